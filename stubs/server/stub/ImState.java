/*
 * The IM side of the stand-in for the app's server (see AppServer), for running and testing the
 * app here: accounts, login and forced logout, security questions, profiles, status, friends,
 * groups, remarks, friend requests, chat relay with offline messages, troops. Kept in memory,
 * seeded from /stub/accounts.txt. Every reply is built from the request and this state.
 * A new login forces the account's connection out (24), but for the app's own smart-home
 * connection (SharedServer off): a login by user id from the same host while the account is
 * connected. The first connection then stays the one that gets the account's pushes.
 */
package stub;

import static stub.AppServer.cell;
import static stub.AppServer.group;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Request handling and disconnects run while AppServer holds this object's monitor (dispatch and
 * readLoop synchronize on it). The public readers at the end are synchronized methods, so they
 * take the same monitor and never see a request half applied.
 */
public final class ImState {

	/** Profile cells, in the order the modify-profile request sends them (level aside). */
	public static final int NICK = 0, SIGN = 1, TYPE = 2, PAY = 3, LEVEL = 4, GENDER = 5, BIRTH = 6, ADDR = 7,
			EMAIL = 8, LANG = 9, NATION = 10, PROVINCE = 11, CITY = 12;

	/**
	 * One account, keyed by uid in accounts. The login is a second lookup key that only find()
	 * uses. The stored status is reported only while the account is online (see statusOf).
	 */
	static final class Account {
		final String uid;
		final String login;
		String password;
		/**
		 * Thirteen entries, one per index constant above. These defaults stay wherever
		 * registration sends a blank cell or a seed record leaves a field out.
		 */
		final String[] profile = { " ", " ", "0", "0", "1", "M", "1970-01-01", " ", " ", " ", " ", " ", " " };
		int status = 1;
		final LinkedHashMap<String, String> questions = new LinkedHashMap<String, String>();
		final LinkedHashMap<String, String> groups = new LinkedHashMap<String, String>();
		/** friend uid -> { group id, remark } */
		final LinkedHashMap<String, String[]> friends = new LinkedHashMap<String, String[]>();
		/** uids whose friend request waits for an answer */
		final Set<String> requests = new HashSet<String>();
		/** rows of 123 kept while offline */
		final List<String> messages = new ArrayList<String>();
		/** troop id -> rows of 125 kept while offline */
		final LinkedHashMap<String, List<String>> troopMessages = new LinkedHashMap<String, List<String>>();

		Account(String uid, String login, String password) {
			this.uid = uid;
			this.login = login;
			this.password = password;
			// Every new account starts with group "1". Seeded accounts clear it in the
			// constructor, so only their group records count; registered accounts keep it.
			groups.put("1", "我的好友");
		}
	}

	static final class Troop {
		String id, name, owner, level, type, intro;
		final List<String> members = new ArrayList<String>();
	}

	/**
	 * Insertion order is seed order, then registration order. It decides the order of search
	 * results, and register() scans it for the largest uid.
	 */
	private final LinkedHashMap<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final LinkedHashMap<String, Troop> troops = new LinkedHashMap<String, Troop>();
	/**
	 * uid -> the connection that gets the account's pushes, at most one per account.
	 */
	private final Map<String, AppServer.Peer> online = new HashMap<String, AppServer.Peer>();
	/** uid -> the device's smart-home connection (see the header) */
	private final Map<String, AppServer.Peer> second = new HashMap<String, AppServer.Peer>();

	/**
	 * Records come from readLines, already split on '|'. A group, friend or question record must
	 * come after the user record it names, since accounts.get would otherwise give null.
	 */
	ImState(List<String[]> records) {
		for (String[] r : records) {
			if (r[0].equals("user")) {
				Account a = new Account(r[1], r[2], r[3]);
				a.profile[NICK] = r[4];
				a.profile[SIGN] = r[5];
				a.profile[GENDER] = r[6];
				a.profile[BIRTH] = r[7];
				a.profile[ADDR] = r[8];
				a.profile[EMAIL] = r[9];
				a.profile[LANG] = r[10];
				a.profile[NATION] = r[11];
				a.profile[PROVINCE] = r[12];
				a.profile[CITY] = r[13];
				a.groups.clear();
				accounts.put(a.uid, a);
			} else if (r[0].equals("group")) {
				accounts.get(r[1]).groups.put(r[2], r[3]);
			} else if (r[0].equals("friend")) {
				accounts.get(r[1]).friends.put(r[2], new String[] { r[3], r[4] });
			} else if (r[0].equals("question")) {
				accounts.get(r[1]).questions.put(r[2], r[3]);
			} else if (r[0].equals("troop")) {
				Troop t = new Troop();
				t.id = r[1];
				t.name = r[2];
				t.owner = r[3];
				t.level = r[4];
				t.type = r[5];
				t.intro = r[6];
				// Members are uids separated by commas. 140, 189 and 188 look them up with
				// accounts.get, so each one must be a seeded or registered uid.
				t.members.addAll(Arrays.asList(r[7].split(",")));
				troops.put(t.id, t);
			}
		}
	}

	/** False when the code is not an IM request. */
	boolean handle(AppServer.Peer peer, int code, List<ArrayList<String>> rows) {
		// For almost every request, the first cell is the caller's user id or login name. find()
		// resolves either, so a is null for an unknown caller.
		String id = cell(rows, 0, 0);
		Account a = find(id);
		switch (code) {
		case 10: register(peer, rows); break;
		case 20: login(peer, a, id, cell(rows, 0, 1)); break;
		case 30:
			// Only the connection registered in online can log the account out this way; a logout
			// sent on another connection changes nothing.
			if (a != null && online.get(a.uid) == peer)
				online.remove(a.uid);
			break;
		// Both answer with the id alone, whatever the account's state.
		case 58: peer.send(58, group(id)); break;
		case 920: peer.send(921, group(id)); break;
		case 123: fetchMessages(peer, a, id); break;
		case 120: chat(peer, a, id, cell(rows, 0, 1), cell(rows, 1, 0)); break;
		case 126: troopChat(peer, a, id, cell(rows, 0, 1), cell(rows, 1, 0)); break;
		// The profile is sent without LEVEL: twelve cells after the uid group.
		case 25:
			if (a == null)
				peer.send(25, group(id));
			else
				peer.send(26, group(a.uid) + group(pick(a.profile, NICK, SIGN, TYPE, PAY, GENDER, BIRTH, ADDR, EMAIL,
						LANG, NATION, PROVINCE, CITY)));
			break;
		// Unlike 25, this reply includes LEVEL, puts LANG before EMAIL and joins uid and profile
		// into one group.
		case 143: {
			Account b = find(cell(rows, 1, 0));
			if (b == null)
				peer.send(145, group(id) + group(cell(rows, 1, 0)));
			else
				peer.send(144, group(id) + group(b.uid + "#" + String.join("#", pick(b.profile, NICK, SIGN, TYPE, PAY,
						LEVEL, GENDER, BIRTH, ADDR, LANG, EMAIL, NATION, PROVINCE, CITY))));
			break;
		}
		case 13: modifyProfile(peer, a, id, rows); break;
		// Row 1 holds the old password, row 2 the new one. An empty new password is refused, and
		// so is a missing row, because cell() gives "".
		case 16: {
			boolean ok = a != null && a.password.equals(cell(rows, 1, 0)) && !cell(rows, 2, 0).isEmpty();
			if (ok)
				a.password = cell(rows, 2, 0);
			peer.send(ok ? 17 : 18, group(id));
			break;
		}
		case 44: {
			if (a != null)
				a.profile[SIGN] = cell(rows, 1, 1);
			peer.send(44, group(id, a != null ? "1" : "0"));
			break;
		}
		case 31: {
			String state = cell(rows, 1, 0);
			// Only a single digit from 1 to 4 is accepted. The reply echoes the requested state
			// with a 1/0 flag either way.
			boolean ok = a != null && state.matches("[1-4]");
			if (ok)
				a.status = Integer.parseInt(state);
			peer.send(31, group(id) + group(state, ok ? "1" : "0"));
			break;
		}
		case 27: {
			StringBuilder body = new StringBuilder();
			// Questions go out in insertion order, and 28 and 29 expect the answers in that same
			// order.
			boolean ok = a != null && !a.questions.isEmpty();
			body.append(group(id, ok ? "1" : "0"));
			if (ok)
				for (String q : a.questions.keySet())
					body.append(group(q));
			peer.send(27, body.toString());
			break;
		}
		case 28: peer.send(28, group(id, a != null && answersMatch(a, rows) ? "1" : "0")); break;
		case 29: {
			// The new password sits in the row after the answers. With two questions, answers are
			// in rows 1 and 2 and the password in row 3.
			boolean ok = a != null && answersMatch(a, rows) && !cell(rows, a.questions.size() + 1, 0).isEmpty();
			if (ok)
				a.password = cell(rows, a.questions.size() + 1, 0);
			peer.send(29, group(id, ok ? "1" : "0"));
			break;
		}
		case 34: setQuestions(peer, a, id, rows); break;
		case 150: {
			StringBuilder body = new StringBuilder(group(id));
			if (a != null)
				for (Map.Entry<String, String> g : a.groups.entrySet())
					body.append(group(g.getKey(), g.getValue()));
			peer.send(a != null ? 151 : 152, body.toString());
			break;
		}
		case 140: {
			StringBuilder body = new StringBuilder(group(id));
			if (a != null)
				for (Map.Entry<String, String[]> f : a.friends.entrySet()) {
					// Each row is uid, status (0 while offline), group id, nick, sign and remark.
					// Every friend uid must be an existing account.
					Account b = accounts.get(f.getKey());
					body.append(group(b.uid, "" + statusOf(b), f.getValue()[0], b.profile[NICK], b.profile[SIGN],
							f.getValue()[1]));
				}
			peer.send(a != null ? 141 : 142, body.toString());
			break;
		}
		case 153: search(peer, id, cell(rows, 1, 0).trim()); break;
		case 146: {
			String fid = cell(rows, 1, 0);
			boolean ok = a != null && a.friends.containsKey(fid);
			if (ok)
				a.friends.get(fid)[1] = cell(rows, 1, 1).trim();
			peer.send(ok ? 147 : 148, group(id) + group(fid));
			break;
		}
		// Moves a friend to another group when both exist. No reply is sent.
		case 176: {
			String fid = cell(rows, 1, 0), gid = cell(rows, 1, 1);
			if (a != null && a.friends.containsKey(fid) && a.groups.containsKey(gid))
				a.friends.get(fid)[0] = gid;
			break;
		}
		case 159: {
			Account b = find(cell(rows, 1, 0));
			// Deletion is mutual, and the other side gets a type "3" notice row, now or on its
			// next 123.
			boolean ok = a != null && b != null && a.friends.containsKey(b.uid);
			if (ok) {
				a.friends.remove(b.uid);
				b.friends.remove(a.uid);
				deliver(b, group(a.uid, now(), "3", a.profile[NICK]));
			}
			peer.send(159, group(id) + group(cell(rows, 1, 0), ok ? "1" : "0"));
			break;
		}
		case 160: {
			Account b = find(cell(rows, 1, 0));
			// Asking oneself or an existing friend fails. Repeated requests collapse into one
			// entry of the requests set.
			boolean ok = a != null && b != null && a != b && !a.friends.containsKey(b.uid);
			if (ok) {
				b.requests.add(a.uid);
				deliver(b, group(a.uid, now(), "0", a.profile[NICK]));
			}
			peer.send(ok ? 161 : 162, group(id) + group(cell(rows, 1, 0)));
			break;
		}
		case 163:
		case 164: answerRequest(peer, code, a, id, find(cell(rows, 1, 0))); break;
		case 187: {
			StringBuilder body = new StringBuilder(group(id, a != null ? "1" : "0"));
			if (a != null)
				for (Troop t : troops.values())
					if (t.members.contains(a.uid))
						body.append(group(t.id, t.name, t.type, t.owner, "" + t.owner.equals(a.uid)));
			peer.send(187, body.toString());
			break;
		}
		case 188: {
			// Here the troop id comes from row 0, cell 1, not from row 1.
			Troop t = troops.get(cell(rows, 0, 1));
			if (t == null) {
				peer.send(188, group(id, cell(rows, 0, 1), "0"));
			} else {
				Account owner = accounts.get(t.owner);
				peer.send(188, group(id, t.id, "1") + group(t.name, t.level, t.type, owner.profile[ADDR], t.intro,
						owner.login, "" + t.members.size(), "0", owner.profile[EMAIL], t.type, owner.profile[NICK]));
			}
			break;
		}
		case 189: {
			Troop t = troops.get(cell(rows, 0, 1));
			boolean ok = t != null && a != null && t.members.contains(a.uid);
			StringBuilder body = new StringBuilder(group(id, cell(rows, 0, 1), ok ? "1" : "0"));
			if (ok)
				for (String m : t.members) {
					Account b = accounts.get(m);
					body.append(group(b.uid, "" + statusOf(b), "0", b.profile[NICK], "0", b.profile[SIGN]));
				}
			peer.send(189, body.toString());
			break;
		}
		// Returning false lets AppServer.dispatch offer the request to HomeState next.
		default:
			return false;
		}
		return true;
	}

	/** Body after decoding: [login#password#type#nick#gender#sign#birth#email#province#city#addr#state]. */
	private void register(AppServer.Peer peer, List<ArrayList<String>> rows) {
		// The login is trimmed but the password is not, so surrounding spaces in a password are
		// kept.
		String login = cell(rows, 0, 0).trim();
		String password = cell(rows, 0, 1);
		if (login.isEmpty() || password.isEmpty()) {
			peer.send(12, group("帐号和密码不能为空"));
			return;
		}
		if (find(login) != null) {
			peer.send(12, group("该帐号已被注册"));
			return;
		}
		// The new uid is one more than the largest numeric uid, and at least 10001. With 10001 and
		// 10005 present, the new account gets 10006. A non-numeric uid throws
		// NumberFormatException, which dispatch catches and logs, and no reply is sent.
		int max = 10000;
		for (String uid : accounts.keySet())
			max = Math.max(max, Integer.parseInt(uid));
		Account a = new Account("" + (max + 1), login, password);
		// Request cells 2 to 10 map in this order: cell 2 to TYPE, cell 3 to NICK and so on up to
		// cell 10 to ADDR. Blank cells keep the defaults.
		int[] fields = { TYPE, NICK, GENDER, SIGN, BIRTH, EMAIL, PROVINCE, CITY, ADDR };
		for (int i = 0; i < fields.length; i++)
			if (!cell(rows, 0, i + 2).trim().isEmpty())
				a.profile[fields[i]] = cell(rows, 0, i + 2);
		if (a.profile[NICK].trim().isEmpty())
			a.profile[NICK] = login;
		// The date comes as yyyyMMdd and is kept, as it is read back, as yyyy-MM-dd.
		if (a.profile[BIRTH].matches("\\d{8}"))
			a.profile[BIRTH] = a.profile[BIRTH].replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
		accounts.put(a.uid, a);
		peer.send(11, group(a.uid));
	}

	/** By login name or user id; a new login pushes 24 to the old connection (see the header). */
	private void login(AppServer.Peer peer, Account a, String id, String password) {
		// An unknown account and a wrong password give the same reply, 22.
		if (a == null || !a.password.equals(password)) {
			peer.send(22, group(id));
			return;
		}
		AppServer.Peer old = online.get(a.uid);
		// This is the case the header describes: another live connection, a login by uid rather
		// than login name, from the same host. The old connection keeps the pushes, gets no 24,
		// and the status is left alone.
		if (old != null && old != peer && id.equals(a.uid) && old.host().equals(peer.host())) {
			second.put(a.uid, peer);
		} else if (online.put(a.uid, peer) != peer) {
			a.status = 1;
			if (old != null)
				old.send(24, group(a.uid));
		}
		peer.send(21, group(a.uid, a.profile[NICK], a.profile[SIGN]));
	}

	/** Reply 123 with the kept rows, then each troop's kept rows as 125. */
	private void fetchMessages(AppServer.Peer peer, Account a, String id) {
		// The rows are the account's, whether it was asked for by user id or login name.
		StringBuilder body = new StringBuilder(group(a != null ? a.uid : id));
		if (a != null) {
			for (String row : a.messages)
				body.append(row);
			// Cleared once copied into the reply, so each kept row is delivered once.
			a.messages.clear();
		}
		peer.send(123, body.toString());
		if (a != null) {
			for (Map.Entry<String, List<String>> e : a.troopMessages.entrySet())
				peer.send(125, group(e.getKey()) + String.join("", e.getValue()));
			a.troopMessages.clear();
		}
	}

	private void chat(AppServer.Peer peer, Account a, String from, String to, String text) {
		Account b = find(to);
		// An unknown sender or recipient gets 122. The recipient gets a type "30" row through
		// deliver, so an offline recipient finds it on its next 123.
		if (a == null || b == null) {
			peer.send(122, group(from, to));
			return;
		}
		peer.send(121, group(from, to));
		deliver(b, group(a.uid, now(), "30", text));
	}

	private void troopChat(AppServer.Peer peer, Account a, String from, String troopId, String text) {
		Troop t = troops.get(troopId);
		// Only a member may post. Others get flag "0" and a text in a second group.
		if (a == null || t == null || !t.members.contains(a.uid)) {
			peer.send(126, group(from, troopId, "0") + group("不是该群成员"));
			return;
		}
		peer.send(126, group(from, troopId, "1"));
		// The row is built once, so every member gets the same timestamp. The sender is skipped,
		// and offline members keep it under the troop id.
		String row = group(t.id, a.uid, now(), "130", text);
		for (String m : t.members) {
			if (m.equals(a.uid))
				continue;
			AppServer.Peer p = online.get(m);
			if (p != null)
				p.send(125, group(t.id) + row);
			else
				accounts.get(m).troopMessages.computeIfAbsent(t.id, k -> new ArrayList<String>()).add(row);
		}
	}

	/** Body after decoding: [uid][nick#password#sign#type#payType#gender#birth#addr#email#lang#nation#province#city]. */
	private void modifyProfile(AppServer.Peer peer, Account a, String id, List<ArrayList<String>> rows) {
		// Checks run in order: unknown account, then the password in row 1, cell 1, then at least
		// 13 cells. The password check cannot throw on a short row, because cell() gives "" for a
		// missing cell.
		String error = a == null ? "用户不存在" : !a.password.equals(cell(rows, 1, 1)) ? "密码错误"
				: rows.size() < 2 || rows.get(1).size() < 13 ? "资料不完整" : null;
		if (error != null) {
			peer.send(15, group(id) + group(error));
			return;
		}
		List<String> r = rows.get(1);
		// -1 skips the password cell, so this request never changes the password. LEVEL is not in
		// the list and stays as it was.
		int[] fields = { NICK, -1, SIGN, TYPE, PAY, GENDER, BIRTH, ADDR, EMAIL, LANG, NATION, PROVINCE, CITY };
		for (int i = 0; i < fields.length; i++)
			if (fields[i] >= 0)
				a.profile[fields[i]] = r.get(i);
		// The date comes as yyyyMMdd and is kept, as it is read back, as yyyy-MM-dd.
		if (a.profile[BIRTH].matches("\\d{8}"))
			a.profile[BIRTH] = a.profile[BIRTH].replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
		peer.send(14, group(a.uid));
	}

	/** Rows 1.. hold the answers, in the order the questions were given. */
	private static boolean answersMatch(Account a, List<ArrayList<String>> rows) {
		// An account without questions never matches, so 28 and 29 fail for it.
		if (a.questions.isEmpty())
			return false;
		// Answers are read from row 1 on, one per question. Extra rows, such as the new password
		// in 29, are ignored here.
		int i = 1;
		for (String answer : a.questions.values())
			if (!answer.equals(cell(rows, i++, 0)))
				return false;
		return true;
	}

	/** Body after decoding: [user#0] then one [question#answer] per question. */
	private void setQuestions(AppServer.Peer peer, Account a, String id, List<ArrayList<String>> rows) {
		// At least one pair is required. One blank question or answer rejects the whole request,
		// and the old questions stay.
		boolean ok = a != null && rows.size() > 1;
		for (int i = 1; ok && i < rows.size(); i++)
			ok = !cell(rows, i, 0).trim().isEmpty() && !cell(rows, i, 1).trim().isEmpty();
		if (ok) {
			// The accepted set replaces all earlier questions.
			a.questions.clear();
			for (int i = 1; i < rows.size(); i++)
				a.questions.put(cell(rows, i, 0), cell(rows, i, 1));
		}
		peer.send(34, group(id, ok ? "1" : "0"));
	}

	/** By user id or login name, or the nickname holding the text. */
	private void search(AppServer.Peer peer, String id, String text) {
		StringBuilder found = new StringBuilder();
		// Each account appears at most once, in account order. The empty-text guard is needed
		// because every nickname contains "".
		for (Account b : accounts.values())
			if (b.uid.equals(text) || b.login.equals(text) || (!text.isEmpty() && b.profile[NICK].contains(text)))
				found.append(group(b.uid, b.profile[NICK]));
		if (found.length() == 0)
			peer.send(155, group(id) + group("没有找到该用户"));
		else
			peer.send(154, group(id) + found);
	}

	/** 163 accepts, 164 refuses the request b sent; b gets a notice either way. */
	private void answerRequest(AppServer.Peer peer, int code, Account a, String id, Account b) {
		// remove() both checks for the request and uses it up, so a second answer to the same
		// request fails.
		if (a == null || b == null || !a.requests.remove(b.uid)) {
			peer.send(code, group(id, "2") + group("没有该好友请求"));
			return;
		}
		if (code == 163) {
			// Both directions are added; putIfAbsent leaves an existing friend entry, with its
			// group and remark, unchanged.
			befriend(a, b);
			befriend(b, a);
		}
		// The notice row has type "1" for accepted and "2" for refused.
		deliver(b, group(a.uid, now(), code == 163 ? "1" : "2", a.profile[NICK]));
		peer.send(code, group(id, "1") + group(b.uid));
	}

	private static void befriend(Account a, Account b) {
		if (a.groups.isEmpty())
			a.groups.put("1", "我的好友");
		// The friend goes into the first group in insertion order with an empty remark. Group "1"
		// is created first when the account has no groups.
		a.friends.putIfAbsent(b.uid, new String[] { a.groups.keySet().iterator().next(), "" });
	}

	/** A 123 row: pushed when b is online, else kept for b's next 123 request. */
	void deliver(Account b, String row) {
		// b must not be null. A pushed row carries b's uid in front, as the 123 reply does.
		AppServer.Peer p = online.get(b.uid);
		if (p != null)
			p.send(123, group(b.uid) + row);
		else
			b.messages.add(row);
	}

	void disconnected(AppServer.Peer peer) {
		// The closed connection is dropped from second first. That way, if it was itself someone's
		// second connection, it can never be promoted below.
		second.values().removeIf(p -> p == peer);
		// The keys are copied because entries are removed from online while looping.
		for (String uid : new ArrayList<String>(online.keySet()))
			if (online.get(uid) == peer) {
				online.remove(uid);
				// The device's other connection takes over (it may be the device logging in again).
				if (second.containsKey(uid))
					online.put(uid, second.remove(uid));
			}
	}

	Account find(String id) {
		// Lookup by uid comes first, so a login name equal to some account's uid resolves to that
		// uid's account.
		Account a = accounts.get(id);
		if (a != null)
			return a;
		for (Account b : accounts.values())
			if (b.login.equals(id))
				return b;
		return null;
	}

	AppServer.Peer peer(Account a) {
		return online.get(a.uid);
	}

	private int statusOf(Account a) {
		// An offline account reports 0, whatever status it last set.
		return online.containsKey(a.uid) ? a.status : 0;
	}

	private static String[] pick(String[] values, int... index) {
		String[] out = new String[index.length];
		for (int i = 0; i < index.length; i++)
			out[i] = values[index[i]];
		return out;
	}

	static String now() {
		// Uses the server's default time zone, at second precision.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- state the tests read (each by user id or login name) ----

	public synchronized String uid(String id) {
		Account a = find(id);
		return a == null ? null : a.uid;
	}

	public synchronized String password(String id) {
		// The id must name an account; unlike uid(), an unknown id throws NullPointerException
		// here and in the other readers.
		return find(id).password;
	}

	public synchronized String[] profile(String id) {
		// Returns a copy, so a test cannot change the stored profile.
		return find(id).profile.clone();
	}

	public synchronized int status(String id) {
		return statusOf(find(id));
	}

	public synchronized Map<String, String> questions(String id) {
		return new LinkedHashMap<String, String>(find(id).questions);
	}

	/** friend uid -> group id */
	public synchronized Map<String, String> friends(String id) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String[]> f : find(id).friends.entrySet())
			out.put(f.getKey(), f.getValue()[0]);
		return out;
	}

	public synchronized String remark(String id, String friendUid) {
		String[] f = find(id).friends.get(friendUid);
		return f == null ? null : f[1];
	}

	/** The rows kept for the user's next 123 request, then those kept for its troops (125). */
	public synchronized List<String> pending(String id) {
		// Only reads the kept rows. Unlike fetchMessages, it does not clear them.
		Account a = find(id);
		List<String> out = new ArrayList<String>(a.messages);
		for (List<String> rows : a.troopMessages.values())
			out.addAll(rows);
		return out;
	}
}
