/*
 * The smart-home side of the stand-in for the app's server (see AppServer), for running and
 * testing the app here. In place of a server that commands real gateways and devices it keeps,
 * per account, homes with their auth password, online state, remark, modes, devices and their
 * states, and linkages, read at start from /stub/homes.txt; it answers the app's commands by
 * changing that state, and pushes home state, mode and device lists and alarms when told to.
 */
package stub;

import static stub.AppServer.cell;
import static stub.AppServer.encoded;
import static stub.AppServer.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeState {

	static final class Home {
		String id, owner, authPwd, remark, mode = "";
		int state;
		final LinkedHashMap<String, String> modes = new LinkedHashMap<String, String>();
		/** device id -> { id, name, type, unused, state } as the device list sends them */
		final LinkedHashMap<String, String[]> devices = new LinkedHashMap<String, String[]>();
		/** group id (the alarm device) -> "[groupId#groupType][type#id#parentId#order#visible]..." */
		final Map<String, String> linkages = new LinkedHashMap<String, String>();
	}

	private final ImState im;
	private final LinkedHashMap<String, Home> homes = new LinkedHashMap<String, Home>();
	private final Map<String, String> ptz = new LinkedHashMap<String, String>();
	private final List<String> acks = new ArrayList<String>();

	HomeState(List<String[]> records, ImState im) {
		this.im = im;
		for (String[] r : records) {
			if (r[0].equals("home")) {
				Home h = new Home();
				h.id = r[1];
				h.owner = r[2];
				h.authPwd = r[3];
				h.state = Integer.parseInt(r[4]);
				h.remark = r[5];
				homes.put(h.id, h);
			} else if (r[0].equals("mode")) {
				homes.get(r[1]).modes.put(r[2], r[3]);
			} else if (r[0].equals("device")) {
				homes.get(r[1]).devices.put(r[2], new String[] { r[2], r[3], r[4], "0", r[5] });
			} else if (r[0].equals("linkage")) {
				StringBuilder text = new StringBuilder(group(r[2], r[3]));
				for (String entry : r[4].split(";"))
					text.append(group(entry));
				homes.get(r[1]).linkages.put(r[2], text.toString());
			}
		}
	}

	/** False when the code is not a home request. */
	boolean handle(AppServer.Peer peer, int code, List<ArrayList<String>> rows) {
		String user = cell(rows, 0, 0);
		ImState.Account a = im.find(user);
		Home h = homes.get(cell(rows, code == 570 ? 1 : 0, code == 570 ? 0 : 1));
		boolean owned = a != null && h != null && h.owner.equals(a.login);
		String head = group(user, cell(rows, 0, 1));
		switch (code) {
		case 560: {
			StringBuilder body = new StringBuilder(group(user));
			if (a != null)
				for (Home home : homes.values())
					if (home.owner.equals(a.login))
						body.append(group(home.id, "" + home.state, home.remark));
			peer.send(a != null ? 561 : 562, body.toString());
			break;
		}
		case 570:
			if (owned)
				h.remark = cell(rows, 1, 1).trim();
			peer.send(owned ? 571 : 572, group(cell(rows, 1, 0)));
			break;
		case 500:
			peer.send(authorized(h, owned, cell(rows, 1, 1)) ? 501 : 502, head);
			break;
		case 520: {
			StringBuilder body = new StringBuilder(head);
			if (owned)
				for (Map.Entry<String, String> m : h.modes.entrySet())
					body.append(group(m.getKey(), m.getValue()));
			peer.send(owned ? 521 : 522, body.toString());
			break;
		}
		case 510:
			peer.send(owned ? 511 : 512, head + (owned ? deviceRows(h) : ""));
			break;
		case 540: {
			String modeId = cell(rows, 1, 2);
			boolean ok = authorized(h, owned, cell(rows, 1, 1)) && h.modes.containsKey(modeId);
			if (ok)
				h.mode = modeId;
			peer.send(ok ? 541 : 542, head + group(encoded(modeId)));
			break;
		}
		case 550: {
			String devId = cell(rows, 1, 2), action = cell(rows, 1, 3);
			boolean ok = authorized(h, owned, cell(rows, 1, 1)) && h.devices.containsKey(devId);
			// On (1) and off (0) change the state; the other commands only reach the device.
			if (ok && (action.equals("0") || action.equals("1")))
				h.devices.get(devId)[4] = action;
			peer.send(ok ? 551 : 552, head + group(encoded(devId, action)));
			break;
		}
		case 913:
		case 916: {
			String devId = cell(rows, 1, 2);
			boolean ok = authorized(h, owned, cell(rows, 1, 1)) && h.devices.containsKey(devId);
			if (ok)
				h.devices.get(devId)[4] = code == 913 ? "1" : "0";
			peer.send(code + (ok ? 1 : 2), head + group(encoded(devId)));
			break;
		}
		case 575: {
			String groupId = cell(rows, 1, 0);
			String linkage = owned ? h.linkages.get(groupId) : null;
			peer.send(owned ? 576 : 577, head + (linkage != null ? linkage : group(groupId, "1")));
			break;
		}
		case 573: {
			boolean ok = owned && rows.size() > 1;
			if (ok) {
				StringBuilder text = new StringBuilder();
				for (List<String> row : rows.subList(1, rows.size()))
					text.append(group(row.toArray(new String[0])));
				h.linkages.put(cell(rows, 1, 0), text.toString());
			}
			peer.send(573, group(user, cell(rows, 0, 1), ok ? "1" : "0") + group(cell(rows, 1, 0), cell(rows, 1, 1)));
			break;
		}
		case 606:
			ptz.put(cell(rows, 0, 1), cell(rows, 2, 2));
			break;
		case 912:
			acks.add(cell(rows, 0, 1) + "#" + cell(rows, 1, 0));
			break;
		case 1030: {
			// Clears the paired alarm devices (type 4) and their linkages, with the account password.
			boolean ok = owned && h.state != 0 && a.password.equals(cell(rows, 1, 1));
			if (ok)
				h.devices.values().removeIf(d -> {
					boolean alarm = d[2].equals("4");
					if (alarm)
						h.linkages.remove(d[0]);
					return alarm;
				});
			peer.send(ok ? 1031 : 1032, head);
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/** Commands reach only an online home, with its auth password. */
	private static boolean authorized(Home h, boolean owned, String authPwd) {
		return owned && h.state != 0 && h.authPwd.equals(authPwd);
	}

	private static String deviceRows(Home h) {
		StringBuilder rows = new StringBuilder();
		for (String[] d : h.devices.values())
			rows.append(group(d));
		return rows.toString();
	}

	/** The owner's connection, or null while the owner is offline. */
	private AppServer.Peer ownerPeer(Home h) {
		return im.peer(im.find(h.owner));
	}

	void pushHomeState(String homeId, int state) {
		Home h = homes.get(homeId);
		h.state = state;
		AppServer.Peer p = ownerPeer(h);
		if (p != null)
			p.send(state == 0 ? 503 : 504, group(h.id));
	}

	void pushModes(String homeId) {
		Home h = homes.get(homeId);
		StringBuilder body = new StringBuilder(group(h.owner, h.id));
		for (Map.Entry<String, String> m : h.modes.entrySet())
			body.append(group(m.getKey(), m.getValue()));
		AppServer.Peer p = ownerPeer(h);
		if (p != null)
			p.send(1034, body.toString());
	}

	void pushDevices(String homeId) {
		Home h = homes.get(homeId);
		AppServer.Peer p = ownerPeer(h);
		if (p != null)
			p.send(1033, group(h.owner, h.id) + deviceRows(h));
	}

	/** 911 to the online owner; while offline, an alarm row (33) is kept for its next 123. */
	void pushAlarm(String homeId, String devId) {
		Home h = homes.get(homeId);
		String devName = h.devices.get(devId)[1];
		AppServer.Peer p = ownerPeer(h);
		if (p != null)
			p.send(911, group(encoded(h.id, h.owner)) + group(encoded(devId, devName)));
		else
			im.deliver(im.find(h.owner), group(h.id, ImState.now(), "33", devId, devName));
	}

	// ---- changes made at the gateway, which the tests make ----

	/** A device switched at the device itself; the next device list shows it. */
	public void setDeviceState(String homeId, String devId, String state) {
		synchronized (im) {
			homes.get(homeId).devices.get(devId)[4] = state;
		}
	}

	/** The gateway's auth password changed at the gateway. */
	public void setAuthPwd(String homeId, String authPwd) {
		synchronized (im) {
			homes.get(homeId).authPwd = authPwd;
		}
	}

	/** A mode added at the gateway; the next mode list shows it. */
	public void addMode(String homeId, String modeId, String name) {
		synchronized (im) {
			homes.get(homeId).modes.put(modeId, name);
		}
	}

	// ---- state the tests read ----

	public int state(String homeId) {
		synchronized (im) {
			return homes.get(homeId).state;
		}
	}

	public String remark(String homeId) {
		synchronized (im) {
			return homes.get(homeId).remark;
		}
	}

	/** The mode last run, "" before any. */
	public String mode(String homeId) {
		synchronized (im) {
			return homes.get(homeId).mode;
		}
	}

	/** { id, name, type, unused, state }, or null when the home has no such device. */
	public String[] device(String homeId, String devId) {
		synchronized (im) {
			String[] d = homes.get(homeId).devices.get(devId);
			return d == null ? null : d.clone();
		}
	}

	/** "[groupId#groupType][type#id#parentId#order#visible]...", or null. */
	public String linkage(String homeId, String groupId) {
		synchronized (im) {
			return homes.get(homeId).linkages.get(groupId);
		}
	}

	/** The last PTZ option sent for the monitored object. */
	public String ptz(String object) {
		synchronized (im) {
			return ptz.get(object);
		}
	}

	/** "boxId#devId" per alarm the app acknowledged (912). */
	public List<String> acks() {
		synchronized (im) {
			return new ArrayList<String>(acks);
		}
	}
}
