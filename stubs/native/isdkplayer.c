/*
 * libISdkPlayer stand-in: the real library decodes and shows the cameras' video (a renderer).
 * This file stands in for it so the app's own player code can run here.
 *
 * Players live in a small handle table (handles from 1 up; 0 or an old handle is unknown and
 * tolerated). A live player (StartRTPLay/StartPlay, or relayed data through RecvTransVideo) has a
 * new frame about every 100 ms; UpdateVideo makes it, a 320x240 RGB565 picture with a moving bar,
 * and hands it to the Java method drawImagebyte. Recorder writes the frames to
 * dir + "video" + yyyyMMddHHmmss + ".avi" in this file's own format ("ISDKVID1", width and height
 * as 32-bit little-endian, then raw RGB565 frames); PlayFile reads such a file back at ~10 fps.
 *
 * Build: gcc -shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libISdkPlayer.so isdkplayer.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SLOTS           16
#define FRAME_W         320
#define FRAME_H         240
#define FRAME_BYTES     (FRAME_W * FRAME_H * 2)
#define FRAME_GAP_MS    100
#define BAR_W           32
#define MAGIC           "ISDKVID1"

struct player {
    jint handle;        /* 0 = free */
    int live;           /* frames are coming (live stream) */
    int relayed;        /* frames come from RecvTransVideo data */
    long pending;       /* relayed bytes not yet shown */
    int stopped;
    long long lastFrameMs;
    unsigned frameNo;
    FILE *record;
    uint16_t frame[FRAME_W * FRAME_H];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct player players[SLOTS];
static jint lastHandle;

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

/* The player of a handle, or NULL; call with lock held. */
static struct player *find(jint handle)
{
    struct player *p = &players[handle % SLOTS];
    return handle > 0 && p->handle == handle ? p : NULL;
}

static void closeRecord(struct player *p)
{
    if (p->record != NULL) {
        fclose(p->record);
        p->record = NULL;
    }
}

static void put32(unsigned char *b, uint32_t v)
{
    b[0] = v & 0xff;
    b[1] = (v >> 8) & 0xff;
    b[2] = (v >> 16) & 0xff;
    b[3] = v >> 24;
}

static uint32_t get32(const unsigned char *b)
{
    return b[0] | (uint32_t) b[1] << 8 | (uint32_t) b[2] << 16 | (uint32_t) b[3] << 24;
}

/* Draws the next picture: a yellow bar moving over a dark blue ground. */
static void drawFrame(struct player *p)
{
    int bar = (p->frameNo++ * 8) % FRAME_W;
    for (int y = 0; y < FRAME_H; y++)
        for (int x = 0; x < FRAME_W; x++)
            p->frame[y * FRAME_W + x] = (x >= bar && x < bar + BAR_W) ? 0xFFE0 : 0x18C8;
}

/* Calls thiz.drawImagebyte(data, w, h). */
static void showFrame(JNIEnv *env, jobject thiz, jbyteArray data, jint w, jint h)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID draw = (*env)->GetMethodID(env, cls, "drawImagebyte", "([BII)V");
    (*env)->DeleteLocalRef(env, cls);
    if (draw != NULL)
        (*env)->CallVoidMethod(env, thiz, draw, data, w, h);
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_InitSDK(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_UnInitSDK(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_CreatePlayer(JNIEnv *env, jobject thiz, jint displayMode,
        jint framerate, jint decodeBufTime)
{
    pthread_mutex_lock(&lock);
    if (lastHandle == INT32_MAX)
        lastHandle = 0;
    jint handle = ++lastHandle;
    struct player *p = &players[handle % SLOTS];
    closeRecord(p);
    memset(p, 0, sizeof *p);
    p->handle = handle;
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_DeletePlayer(JNIEnv *env, jobject thiz, jint handle)
{
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL) {
        closeRecord(p);
        p->handle = 0;
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

static jint startLive(jint handle, int relayed)
{
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL && !p->stopped) {
        p->live = 1;
        p->relayed = relayed;
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_StartPlay(JNIEnv *env, jobject thiz, jint handle,
        jstring info, jint port)
{
    return startLive(handle, 0);
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_StartRTPLay(JNIEnv *env, jobject thiz, jint handle,
        jstring serverIp, jint serverPort, jint serverTcpPort, jstring localIp, jint localPort,
        jint localTcpPort)
{
    return startLive(handle, 0);
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_RecvTransVideo(JNIEnv *env, jobject thiz, jint handle,
        jbyteArray data, jint size)
{
    if (startLive(handle, 1) != 0)
        return -1;
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL && size > 0)
        p->pending += size;
    pthread_mutex_unlock(&lock);
    return size;
}

static jint stop(jint handle)
{
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL) {
        p->stopped = 1;
        p->live = 0;
        closeRecord(p);
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_Stop(JNIEnv *env, jobject thiz, jint handle)
{
    return stop(handle);
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_StopTransVideo(JNIEnv *env, jobject thiz, jint handle)
{
    return stop(handle);
}

/* 1 when a new frame is due, 0 when not, -1 for a stopped or unknown player. */
JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_VideoCheck(JNIEnv *env, jobject thiz, jint handle,
        jint dataType)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL && !p->stopped) {
        long long now = nowMs();
        ret = 0;
        if (p->live && (!p->relayed || p->pending > 0) && now - p->lastFrameMs >= FRAME_GAP_MS) {
            p->lastFrameMs = now;
            p->pending = 0;
            ret = 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* Makes the next frame, records it when recording, and hands it to drawImagebyte. */
JNIEXPORT void JNICALL Java_ISdk_ISdkPlayer_UpdateVideo(JNIEnv *env, jobject thiz, jint handle,
        jobject canvas)
{
    jbyteArray data = (*env)->NewByteArray(env, FRAME_BYTES);
    if (data == NULL)
        return;
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL) {
        drawFrame(p);
        (*env)->SetByteArrayRegion(env, data, 0, FRAME_BYTES, (const jbyte *) p->frame);
        if (p->record != NULL)
            fwrite(p->frame, 1, FRAME_BYTES, p->record);
    }
    pthread_mutex_unlock(&lock);
    if (p != NULL)
        showFrame(env, thiz, data, FRAME_W, FRAME_H);
    (*env)->DeleteLocalRef(env, data);
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_Recorder(JNIEnv *env, jobject thiz, jint handle,
        jstring dir)
{
    if (dir == NULL)
        return -1;
    char path[4096];
    char stamp[32];
    time_t now = time(NULL);
    struct tm tm;
    localtime_r(&now, &tm);
    strftime(stamp, sizeof stamp, "%Y%m%d%H%M%S", &tm);
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    int n = snprintf(path, sizeof path, "%svideo%s.avi", d, stamp);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    if (n >= (int) sizeof path)
        return -1;

    int ret = -1;
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL) {
        closeRecord(p);
        p->record = fopen(path, "wb");
        if (p->record != NULL) {
            unsigned char header[16];
            memcpy(header, MAGIC, 8);
            put32(header + 8, FRAME_W);
            put32(header + 12, FRAME_H);
            fwrite(header, 1, sizeof header, p->record);
            ret = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_StopRecorder(JNIEnv *env, jobject thiz, jint handle)
{
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    if (p != NULL)
        closeRecord(p);
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

/* Whether PlayFile on this handle must end: Stop was called or the handle was reused. */
static int mustEnd(jint handle)
{
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    int end = p == NULL || p->stopped;
    pthread_mutex_unlock(&lock);
    return end;
}

/* Plays a recorded file: each frame to drawImagebyte at ~10 fps, until its end or Stop. */
JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_PlayFile(JNIEnv *env, jobject thiz, jint handle,
        jstring file)
{
    if (file == NULL || mustEnd(handle))
        return -1;
    const char *name = (*env)->GetStringUTFChars(env, file, NULL);
    FILE *in = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, file, name);
    if (in == NULL)
        return -1;

    unsigned char header[16];
    if (fread(header, 1, sizeof header, in) != sizeof header || memcmp(header, MAGIC, 8) != 0
            || get32(header + 8) != FRAME_W || get32(header + 12) != FRAME_H) {
        fclose(in);
        return -1;
    }
    jbyte *frame = malloc(FRAME_BYTES);
    jbyteArray data = frame != NULL ? (*env)->NewByteArray(env, FRAME_BYTES) : NULL;
    while (data != NULL && !mustEnd(handle) && fread(frame, 1, FRAME_BYTES, in) == FRAME_BYTES) {
        (*env)->SetByteArrayRegion(env, data, 0, FRAME_BYTES, frame);
        showFrame(env, thiz, data, FRAME_W, FRAME_H);
        if ((*env)->ExceptionCheck(env))
            break;
        for (int waited = 0; waited < FRAME_GAP_MS && !mustEnd(handle); waited += 10)
            sleepMs(10);
    }
    if (data != NULL)
        (*env)->DeleteLocalRef(env, data);
    free(frame);
    fclose(in);
    return 0;
}

/* Saves the player's last frame to strName as a binary PPM picture. */
JNIEXPORT jint JNICALL Java_ISdk_ISdkPlayer_Capture(JNIEnv *env, jobject thiz, jint handle,
        jstring strName)
{
    if (strName == NULL)
        return -1;
    int ret = -1;
    const char *name = (*env)->GetStringUTFChars(env, strName, NULL);
    pthread_mutex_lock(&lock);
    struct player *p = find(handle);
    FILE *out = p != NULL ? fopen(name, "wb") : NULL;
    if (out != NULL) {
        fprintf(out, "P6\n%d %d\n255\n", FRAME_W, FRAME_H);
        for (int i = 0; i < FRAME_W * FRAME_H; i++) {
            uint16_t c = p->frame[i];
            unsigned char rgb[3] = { (c >> 11) << 3, ((c >> 5) & 0x3f) << 2, (c & 0x1f) << 3 };
            fwrite(rgb, 1, 3, out);
        }
        ret = fclose(out) == 0 ? 0 : -1;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, strName, name);
    return ret;
}
