/*
 * libJLTun stand-in: the real library is a P2P tunnel to the home's cameras (a device). This
 * file stands in for that camera and its tunnel so the app's own monitor code can run here.
 *
 * startMonitor returns a session id and, from a native thread, notifies JLTun.monitorNotify:
 * "connecting" (3), then the camera's answer. The answer is chosen by the Java system property
 * jltun.camera, read when startMonitor is called:
 *   p2p (default)  1, result 1, 127.0.0.1 addresses and ports
 *   relay          5; getTransMonitorData then returns a chunk every ~40 ms until the session ends
 *   nocamera/broken/busy   12 with result 0/1/2
 *   fail           -1
 *   silent         no notify at all (the app's own timeout fires)
 * setMonitorParam answers 11 about 100 ms later: result 0 when the camera takes the parameters, 1
 * when it refuses them (a frame type that is no resolution code 1-7, a bitrate or frame rate out
 * of range, or a camera that jltun.camera does not set to p2p or relay). Notifies are at least
 * 100 ms apart, since the Java side hands one shared TunInfo to its callback.
 *
 * Build: gcc -shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libJLTun.so jltun.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define NOTIFY_GAP_MS   100
#define RELAY_CHUNK     1024

static JavaVM *jvm;
static jclass tunClass;
static jmethodID monitorNotifyId;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t notifyLock = PTHREAD_MUTEX_INITIALIZER;
static long long lastNotifyMs;
static jlong lastSid;
static jlong currentSid;      /* the session that may still notify; 0 = none */
static int relayActive;       /* currentSid is a relay session */
static unsigned relaySeq;

enum answer { ANSWER_P2P, ANSWER_RELAY, ANSWER_NOCAMERA, ANSWER_BROKEN, ANSWER_BUSY, ANSWER_FAIL,
    ANSWER_SILENT };

struct job {
    jlong sid;
    enum answer answer;
};

static long long nowMs(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void sleepMs(long ms)
{
    struct timespec ts = { ms / 1000, (ms % 1000) * 1000000L };
    nanosleep(&ts, NULL);
}

static int sessionAlive(jlong sid)
{
    pthread_mutex_lock(&lock);
    int alive = sid != 0 && sid == currentSid;
    pthread_mutex_unlock(&lock);
    return alive;
}

/* Calls JLTun.monitorNotify from an attached thread, keeping the gap to the previous notify. */
static void notifyJava(JNIEnv *env, jlong sid, jint msgType, jint result, const char *src,
                       jint srcPort, const char *dst, jint dstPort)
{
    pthread_mutex_lock(&notifyLock);
    long long wait = lastNotifyMs + NOTIFY_GAP_MS - nowMs();
    if (wait > 0)
        sleepMs((long) wait);
    jstring jsrc = src ? (*env)->NewStringUTF(env, src) : NULL;
    jstring jdst = dst ? (*env)->NewStringUTF(env, dst) : NULL;
    (*env)->CallStaticVoidMethod(env, tunClass, monitorNotifyId, sid, msgType, result, jsrc, srcPort,
                                 jdst, dstPort);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    if (jsrc)
        (*env)->DeleteLocalRef(env, jsrc);
    if (jdst)
        (*env)->DeleteLocalRef(env, jdst);
    lastNotifyMs = nowMs();
    pthread_mutex_unlock(&notifyLock);
}

/* The camera's side of one monitor request. */
static void *monitorThread(void *arg)
{
    struct job job = *(struct job *) arg;
    free(arg);
    JNIEnv *env;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK)
        return NULL;

    sleepMs(200);
    if (job.answer != ANSWER_SILENT && sessionAlive(job.sid)) {
        notifyJava(env, job.sid, 3, 0, NULL, 0, NULL, 0);
        sleepMs(300);
    }
    if (sessionAlive(job.sid)) {
        switch (job.answer) {
        case ANSWER_P2P:
            notifyJava(env, job.sid, 1, 1, "127.0.0.1", 40000, "127.0.0.1", 40002);
            break;
        case ANSWER_RELAY:
            pthread_mutex_lock(&lock);
            relayActive = job.sid == currentSid;
            pthread_mutex_unlock(&lock);
            notifyJava(env, job.sid, 5, 0, NULL, 0, NULL, 0);
            break;
        case ANSWER_NOCAMERA:
        case ANSWER_BROKEN:
        case ANSWER_BUSY:
            notifyJava(env, job.sid, 12, job.answer - ANSWER_NOCAMERA, NULL, 0, NULL, 0);
            break;
        case ANSWER_FAIL:
            notifyJava(env, job.sid, -1, 0, NULL, 0, NULL, 0);
            break;
        case ANSWER_SILENT:     /* the camera never answers */
            break;
        }
    }
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* Answers a parameter change of the current session; arg is the result (0 taken, 1 refused). */
static void *paramThread(void *arg)
{
    jint result = (jint) (intptr_t) arg;
    JNIEnv *env;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    sleepMs(100);
    pthread_mutex_lock(&lock);
    jlong sid = currentSid;
    pthread_mutex_unlock(&lock);
    notifyJava(env, sid, 11, result, NULL, 0, NULL, 0);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static int startDetached(void *(*run)(void *), void *arg)
{
    pthread_t thread;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    int rc = pthread_create(&thread, &attr, run, arg);
    pthread_attr_destroy(&attr);
    return rc;
}

/* The camera's behaviour: System.getProperty("jltun.camera"), "p2p" when unset. */
static enum answer cameraAnswer(JNIEnv *env)
{
    static const char *names[] = { "p2p", "relay", "nocamera", "broken", "busy", "fail", "silent" };
    enum answer answer = ANSWER_P2P;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "jltun.camera");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        for (int i = 0; i < (int) (sizeof names / sizeof names[0]); i++)
            if (strcmp(s, names[i]) == 0)
                answer = (enum answer) i;
        (*env)->ReleaseStringUTFChars(env, value, s);
        (*env)->DeleteLocalRef(env, value);
    }
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, sys);
    return answer;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jvm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "com/fenrirex/mergelife/jni/JLTun");
    if (cls == NULL)
        return JNI_ERR;
    tunClass = (jclass) (*env)->NewGlobalRef(env, cls);
    monitorNotifyId = (*env)->GetStaticMethodID(env, tunClass, "monitorNotify",
                                                "(JIILjava/lang/String;ILjava/lang/String;I)V");
    if (monitorNotifyId == NULL)
        return JNI_ERR;
    return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_com_fenrirex_mergelife_jni_JLTun_initEnv(JNIEnv *env, jclass cls,
        jstring path, jint netType, jstring appId, jint uid, jstring firmware, jstring token)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_fenrirex_mergelife_jni_JLTun_startMonitor(JNIEnv *env, jclass cls,
        jstring devId)
{
    struct job *job = malloc(sizeof *job);
    if (job == NULL)
        return 0;
    job->answer = cameraAnswer(env);
    pthread_mutex_lock(&lock);
    jlong sid = ++lastSid;
    job->sid = sid;
    currentSid = sid;
    relayActive = 0;
    pthread_mutex_unlock(&lock);
    if (startDetached(monitorThread, job) != 0) {
        free(job);
        return 0;
    }
    return sid;
}

JNIEXPORT void JNICALL Java_com_fenrirex_mergelife_jni_JLTun_stopMonitor(JNIEnv *env, jclass cls,
        jlong sid, jstring devId)
{
    pthread_mutex_lock(&lock);
    if (sid == currentSid) {
        currentSid = 0;
        relayActive = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fenrirex_mergelife_jni_JLTun_uninit(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    currentSid = 0;
    relayActive = 0;
    pthread_mutex_unlock(&lock);
}

/* One chunk of the relayed stream, or null when no relay session is running. */
JNIEXPORT jbyteArray JNICALL Java_com_fenrirex_mergelife_jni_JLTun_getTransMonitorData(JNIEnv *env,
        jclass cls)
{
    sleepMs(40);
    pthread_mutex_lock(&lock);
    int active = relayActive;
    unsigned seq = relaySeq++;
    pthread_mutex_unlock(&lock);
    if (!active)
        return NULL;
    jbyte chunk[RELAY_CHUNK];
    for (int i = 0; i < RELAY_CHUNK; i++)
        chunk[i] = (jbyte) (seq + i);
    jbyteArray data = (*env)->NewByteArray(env, RELAY_CHUNK);
    if (data != NULL)
        (*env)->SetByteArrayRegion(env, data, 0, RELAY_CHUNK, chunk);
    return data;
}

JNIEXPORT jint JNICALL Java_com_fenrirex_mergelife_jni_JLTun_setMonitorParam(JNIEnv *env, jclass cls,
        jstring devId, jint frameType, jint bps, jint fps)
{
    enum answer camera = cameraAnswer(env);
    int taken = frameType >= 1 && frameType <= 7 && bps > 0 && bps <= 2048 && fps >= 1 && fps <= 30
            && (camera == ANSWER_P2P || camera == ANSWER_RELAY);
    return startDetached(paramThread, (void *) (intptr_t) (taken ? 0 : 1)) == 0 ? 0 : -1;
}
