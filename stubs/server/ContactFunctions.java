package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.AppServerStandIn.Fault;
import server.AppServerStandIn.Reply;
import server.AppServerStandIn.User;

/**
 * The contacts functions of the app-server stand-in. It keeps each user's contacts backup: the
 * groups (cgid → name) and contacts (ccid → the entry as sent) of the last full backup with the
 * incremental changes applied on top, the time and count of the backup, and a version for every
 * group and contact. For the user's current registration (one phone, one install) it keeps which
 * versions that client holds (what it backed up or downloaded last), so /DownloadChangedContacts
 * answers the changes since then. /GetContactUpdateInfo answers the name cards of registered users
 * whose numbers are among the user's backed-up contacts, changed since the app's last fetch.
 * /UploadContactsStatus keeps the numbers of the user's address book and pushes back the state of
 * the registered users among them.
 */
public final class ContactFunctions {

	/** The most contacts one download reply carries. */
	static final int PAGE = 50;

	/** A kept group or contact: its entry (unescaped) and the version of its last change. */
	static final class Item {
		final XmlNode entry;
		final long version;

		Item(XmlNode entry, long version) {
			this.entry = entry;
			this.version = version;
		}
	}

	/** A download in progress: its pages come from what was there at its first page. */
	static final class Download {
		final boolean changes;
		final List<XmlNode> addGroups = new ArrayList<>();
		final List<XmlNode> updateGroups = new ArrayList<>();
		final List<XmlNode> delGroups = new ArrayList<>();
		/** Full download: the entries; changed download: each with its kind (add, update, del). */
		final List<Object[]> contacts = new ArrayList<>();
		final Map<String, Long> groupVersions;
		final Map<String, Long> contactVersions;

		Download(boolean changes, Backup b) {
			this.changes = changes;
			this.groupVersions = versions(b.groups);
			this.contactVersions = versions(b.contacts);
		}
	}

	/** A user's backup. */
	static final class Backup {
		Map<String, Item> groups = new LinkedHashMap<>();
		Map<String, Item> contacts = new LinkedHashMap<>();
		/** yyyyMMddHHmmss of the last backup (full or incremental); null until the first full backup ends. */
		String time;
		/** A full backup under way: what its batches brought so far, and the last contact number they covered. */
		Map<String, XmlNode> stagedGroups;
		Map<String, XmlNode> stagedContacts;
		int stagedTo;
		/** The registration (verify code) whose held versions these are. */
		String holder;
		Map<String, Long> heldGroups = new LinkedHashMap<>();
		Map<String, Long> heldContacts = new LinkedHashMap<>();
		Download download;
		/** The last page (startno, endno) the client confirmed of a changed download. */
		String confirmed;
	}

	private final AppServerStandIn server;
	/** By the user's mobile number, so a backup outlives an unregistration. */
	final Map<String, Backup> backups = new LinkedHashMap<>();
	/** By the user's mobile number: the address book numbers it sent (key as mobile(), value as sent). */
	final Map<String, Map<String, String>> addressBooks = new LinkedHashMap<>();
	private long nextVersion = 1;

	private ContactFunctions(AppServerStandIn server) {
		this.server = server;
	}

	public static void register(AppServerStandIn server) {
		ContactFunctions c = new ContactFunctions(server);
		c.put("QueryBackupInfo", c::queryBackupInfo);
		c.put("BackupContacts", c::backupContacts);
		c.put("UpdateContacts", c::updateContacts);
		c.put("DownloadContacts", c::downloadContacts);
		c.put("DownloadChangedContacts", c::downloadChangedContacts);
		c.put("ConfirmDownloadChanged", c::confirmDownloadChanged);
		c.put("GetContactUpdateInfo", c::getContactUpdateInfo);
		c.put("UploadContactsStatus", c::uploadContactsStatus);
	}

	private void put(String name, AppServerStandIn.Function f) {
		server.functions.put(name, (uid, req, raw) -> {
			synchronized (this) {
				return f.handle(uid, req, raw);
			}
		});
	}

	/** 301043: the time and count of the last backup; a user with none gets an error. */
	Reply queryBackupInfo(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		Backup b = backups.get(user.mobile);
		if (b == null || b.time == null) {
			throw new Fault("1050", "您还没有备份过通讯录");
		}
		return new Reply().add("backtime", b.time).add("backcount", b.contacts.size());
	}

	/**
	 * 301010: one batch of a full backup (groupinfo in the first, contactinfo with allnum, startno,
	 * endno in each). Batches are kept aside until the one that reaches allnum; then they replace
	 * the backup, and the sending client holds all of it.
	 */
	Reply backupContacts(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		XmlNode body = AccountFunctions.body(req);
		XmlNode info = body.child("contactinfo");
		if (info == null) {
			throw new Fault("1000", "请求数据无法解析");
		}
		int all = number(info, "allnum");
		int start = number(info, "startno");
		int end = number(info, "endno");
		Backup b = backups.computeIfAbsent(user.mobile, k -> new Backup());
		if (start == 1) {
			b.stagedGroups = new LinkedHashMap<>();
			b.stagedContacts = new LinkedHashMap<>();
			b.stagedTo = 0;
		} else if (b.stagedContacts == null || start > b.stagedTo + 1) {
			throw new Fault("1052", "备份数据不完整，请重新备份");
		}
		for (XmlNode g : entries(body.child("groupinfo"))) {
			b.stagedGroups.put(g.attrs.get("id"), group(g));
		}
		for (XmlNode e : entries(info)) {
			b.stagedContacts.put(e.attrs.get("id"), AccountFunctions.kept(e));
		}
		b.stagedTo = Math.max(b.stagedTo, end);
		if (end >= all) {
			b.groups = versioned(b.stagedGroups, b.groups);
			b.contacts = versioned(b.stagedContacts, b.contacts);
			b.stagedGroups = null;
			b.stagedContacts = null;
			b.time = AccountFunctions.stamp();
			b.download = null;
			hold(b, user, versions(b.groups), versions(b.contacts));
			AccountFunctions.grant(user, AccountFunctions.TASK_BACKUP);
		}
		return new Reply();
	}

	/**
	 * 301030: incremental changes (groupinfo add/update/del, contactinfo addcontacts,
	 * updatecontacts, delcontacts) applied to the backup; the sending client holds what it sent.
	 */
	Reply updateContacts(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		XmlNode body = AccountFunctions.body(req);
		Backup b = backups.get(user.mobile);
		if (b == null || b.time == null) {
			throw new Fault("1050", "服务器上还没有您的通讯录备份，请先全部备份");
		}
		boolean holds = held(b, user);
		XmlNode groups = body.child("groupinfo");
		XmlNode contacts = body.child("contactinfo");
		for (String action : new String[]{"addgroup", "updategroup"}) {
			for (XmlNode g : entries(groups == null ? null : groups.child(action))) {
				long v = change(b.groups, g.attrs.get("id"), group(g));
				if (holds) {
					b.heldGroups.put(g.attrs.get("id"), v);
				}
			}
		}
		for (XmlNode g : entries(groups == null ? null : groups.child("delgroup"))) {
			b.groups.remove(g.attrs.get("id"));
			b.heldGroups.remove(g.attrs.get("id"));
		}
		for (String action : new String[]{"addcontacts", "updatecontacts"}) {
			for (XmlNode e : entries(contacts == null ? null : contacts.child(action))) {
				long v = change(b.contacts, e.attrs.get("id"), AccountFunctions.kept(e));
				if (holds) {
					b.heldContacts.put(e.attrs.get("id"), v);
				}
			}
		}
		for (XmlNode e : entries(contacts == null ? null : contacts.child("delcontacts"))) {
			b.contacts.remove(e.attrs.get("id"));
			b.heldContacts.remove(e.attrs.get("id"));
		}
		b.time = AccountFunctions.stamp();
		return new Reply();
	}

	/** 301020: the backup, PAGE contacts a reply from startno, the groups with the first page. */
	Reply downloadContacts(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		int start = Math.max(1, number(AccountFunctions.body(req), "startno"));
		Backup b = backups.computeIfAbsent(user.mobile, k -> new Backup());
		if (start == 1 || b.download == null || b.download.changes) {
			b.download = new Download(false, b);
			for (Item g : b.groups.values()) {
				b.download.addGroups.add(g.entry);
			}
			for (Item c : b.contacts.values()) {
				b.download.contacts.add(new Object[]{"entry", c.entry});
			}
		}
		Download d = b.download;
		Reply reply = new Reply();
		if (start == 1 && !d.addGroups.isEmpty()) {
			XmlNode groups = new XmlNode("groupinfo");
			for (XmlNode g : d.addGroups) {
				groups.add(AccountFunctions.wire(g));
			}
			reply.body.add(groups);
		}
		XmlNode info = page(d, start);
		for (Object[] c : slice(d, start)) {
			info.add(AccountFunctions.wire((XmlNode) c[1]));
		}
		reply.body.add(info);
		finish(b, user, d, start);
		return reply;
	}

	/**
	 * 301040: what changed in the backup since this client last held it (all of it as additions
	 * for a client that never did): groups with the first page, contacts PAGE a reply.
	 */
	Reply downloadChangedContacts(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		int start = Math.max(1, number(AccountFunctions.body(req), "startno"));
		Backup b = backups.computeIfAbsent(user.mobile, k -> new Backup());
		if (start == 1 || b.download == null || !b.download.changes) {
			boolean holds = held(b, user);
			Map<String, Long> heldGroups = holds ? b.heldGroups : Map.of();
			Map<String, Long> heldContacts = holds ? b.heldContacts : Map.of();
			Download d = new Download(true, b);
			for (Map.Entry<String, Item> g : b.groups.entrySet()) {
				Long v = heldGroups.get(g.getKey());
				if (v == null) {
					d.addGroups.add(g.getValue().entry);
				} else if (v != g.getValue().version) {
					d.updateGroups.add(g.getValue().entry);
				}
			}
			for (String id : heldGroups.keySet()) {
				if (!b.groups.containsKey(id)) {
					d.delGroups.add(idEntry(id));
				}
			}
			for (String id : heldContacts.keySet()) {
				if (!b.contacts.containsKey(id)) {
					d.contacts.add(new Object[]{"delcontacts", idEntry(id)});
				}
			}
			for (Map.Entry<String, Item> c : b.contacts.entrySet()) {
				Long v = heldContacts.get(c.getKey());
				if (v == null) {
					d.contacts.add(new Object[]{"addcontacts", c.getValue().entry});
				} else if (v != c.getValue().version) {
					d.contacts.add(new Object[]{"updatecontacts", c.getValue().entry});
				}
			}
			b.download = d;
		}
		Download d = b.download;
		Reply reply = new Reply();
		if (start == 1 && !(d.addGroups.isEmpty() && d.updateGroups.isEmpty() && d.delGroups.isEmpty())) {
			XmlNode groups = new XmlNode("groupinfo");
			String[] actions = {"addgroup", "updategroup", "delgroup"};
			List<List<XmlNode>> lists = List.of(d.addGroups, d.updateGroups, d.delGroups);
			for (int i = 0; i < actions.length; i++) {
				if (!lists.get(i).isEmpty()) {
					XmlNode action = new XmlNode(actions[i]);
					for (XmlNode g : lists.get(i)) {
						action.add(AccountFunctions.wire(g));
					}
					groups.add(action);
				}
			}
			reply.body.add(groups);
		}
		XmlNode info = page(d, start);
		Map<String, XmlNode> sections = new LinkedHashMap<>();
		for (Object[] c : slice(d, start)) {
			sections.computeIfAbsent((String) c[0], XmlNode::new).add(AccountFunctions.wire((XmlNode) c[1]));
		}
		for (XmlNode section : sections.values()) {
			info.add(section);
		}
		reply.body.add(info);
		finish(b, user, d, start);
		return reply;
	}

	/** 301041: the page (startno, endno) of a changed download that the app has stored. */
	Reply confirmDownloadChanged(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		XmlNode body = AccountFunctions.body(req);
		Backup b = backups.get(user.mobile);
		if (b == null) {
			throw new Fault("1050", "您还没有备份过通讯录");
		}
		b.confirmed = number(body, "startno") + "-" + number(body, "endno");
		return new Reply();
	}

	/**
	 * 600015: the name cards of the registered users whose numbers stand among the user's backed-up
	 * contacts and changed after lastupdatetime (all of them without one), from startno; each entry
	 * is keyed by the number as the user has it, with the friend's own number and card time.
	 */
	Reply getContactUpdateInfo(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		XmlNode body = AccountFunctions.body(req);
		String since = AccountFunctions.sent(body, "lastupdatetime");
		int start = Math.max(1, number(body, "startno"));
		String serverTime = AccountFunctions.now();
		Map<String, String> numbers = new LinkedHashMap<>();
		Backup b = backups.get(user.mobile);
		for (Item c : b == null ? List.<Item>of() : b.contacts.values()) {
			for (XmlNode f : c.entry.children) {
				if (f.name.equals("tel") && !mobile(f.text).isEmpty()) {
					numbers.putIfAbsent(mobile(f.text), f.text);
				}
			}
		}
		List<Object[]> found = new ArrayList<>();
		for (User friend : server.usersById.values()) {
			String asKept = numbers.get(mobile(friend.mobile));
			String time;
			synchronized (friend) {
				time = friend.profile.get("card") == null ? null : friend.profile.get("updatetime");
			}
			if (friend == user || asKept == null || time == null || (since != null && time.compareTo(since) <= 0)) {
				continue;
			}
			found.add(new Object[]{time, asKept, friend});
		}
		found.sort((x, y) -> ((String) x[0]).compareTo((String) y[0]));
		XmlNode info = new XmlNode("contactinfo").add("allnum", found.size()).add("startno", start)
				.add("endno", found.size());
		for (Object[] f : found.subList(Math.min(start - 1, found.size()), found.size())) {
			XmlNode entry = new XmlNode("entry");
			entry.attrs.put("id", AccountFunctions.attr((String) f[1]));
			for (XmlNode field : AccountFunctions.card((User) f[2])) {
				entry.add(AccountFunctions.wire(field));
			}
			entry.add("newcellnumber", ((User) f[2]).mobile).add("userupdatetime", f[0]);
			info.add(entry);
		}
		Reply reply = new Reply().add("serverupdatetime", serverTime);
		reply.body.add(info);
		return reply;
	}

	/**
	 * 301032: numbers of the user's address book (contacts, joined by commas), kept with those it
	 * sent before. The state of each registered user among them (status 1, with the card's time,
	 * photo tag and signature) is pushed to the user's phone as /UpdateContactsStatus, or at its next
	 * keep-alive when the server has no push address for it yet.
	 */
	Reply uploadContactsStatus(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = AccountFunctions.user(server, uid);
		String sent = AccountFunctions.sent(AccountFunctions.body(req), "contacts");
		Map<String, String> numbers = addressBooks.computeIfAbsent(user.mobile, k -> new LinkedHashMap<>());
		for (String n : sent == null ? new String[0] : sent.split(",")) {
			if (!mobile(n).isEmpty()) {
				numbers.put(mobile(n), n.trim());
			}
		}
		List<XmlNode> entries = new ArrayList<>();
		for (User friend : server.usersById.values()) {
			String asKept = numbers.get(mobile(friend.mobile));
			if (friend != user && asKept != null) {
				XmlNode entry = new XmlNode("entry").add("contact", asKept).add("status", 1);
				synchronized (friend) {
					for (String field : new String[]{"updatetime", "phototag", "signature"}) {
						if (friend.profile.get(field) != null) {
							entry.add(field, AccountFunctions.text(friend.profile.get(field)));
						}
					}
				}
				entries.add(entry);
			}
		}
		XmlNode body = new XmlNode("body").add("totalnum", entries.size()).add("serverupdatetime", AccountFunctions.now());
		for (XmlNode entry : entries) {
			body.add(entry);
		}
		user.waitingContactsStatus = body;
		if (server.push(user, "/UpdateContactsStatus", body)) {
			user.waitingContactsStatus = null;
		}
		return new Reply();
	}

	// ---- helpers ----

	private static int number(XmlNode node, String name) throws Fault {
		String v = AccountFunctions.sent(node, name);
		try {
			return v == null ? 0 : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fault("1000", "请求数据无法解析");
		}
	}

	/** The entry children (with an id) of a list element, or none. */
	private static List<XmlNode> entries(XmlNode list) {
		List<XmlNode> entries = new ArrayList<>();
		for (XmlNode e : list == null ? List.<XmlNode>of() : list.children) {
			String id = e.attrs.get("id");
			if (e.name.equals("entry") && id != null && !id.isEmpty() && !id.equals("null")) {
				entries.add(e);
			}
		}
		return entries;
	}

	private static XmlNode group(XmlNode sent) {
		XmlNode g = idEntry(AccountFunctions.unescape(sent.attrs.get("id")));
		String name = sent.attrs.get("name");
		g.attrs.put("name", name == null ? "" : AccountFunctions.unescape(name));
		return g;
	}

	private static XmlNode idEntry(String id) {
		XmlNode e = new XmlNode("entry");
		e.attrs.put("id", id);
		return e;
	}

	/** The new items, keeping the version of each that came back unchanged. */
	private Map<String, Item> versioned(Map<String, XmlNode> now, Map<String, Item> before) {
		Map<String, Item> items = new LinkedHashMap<>();
		for (Map.Entry<String, XmlNode> e : now.entrySet()) {
			Item old = before.get(e.getKey());
			boolean same = old != null && old.entry.toXml().equals(e.getValue().toXml());
			items.put(e.getKey(), same ? old : new Item(e.getValue(), nextVersion++));
		}
		return items;
	}

	/** Puts an item (a new version unless unchanged) and returns its version. */
	private long change(Map<String, Item> items, String id, XmlNode entry) {
		Item old = items.get(id);
		if (old != null && old.entry.toXml().equals(entry.toXml())) {
			return old.version;
		}
		Item item = new Item(entry, nextVersion++);
		items.put(id, item);
		return item.version;
	}

	private static Map<String, Long> versions(Map<String, Item> items) {
		Map<String, Long> v = new LinkedHashMap<>();
		for (Map.Entry<String, Item> e : items.entrySet()) {
			v.put(e.getKey(), e.getValue().version);
		}
		return v;
	}

	/** Whether the held versions are those of the user's current registration. */
	private static boolean held(Backup b, User user) {
		return b.holder != null && b.holder.equals(String.valueOf(user.verifyCode));
	}

	private static void hold(Backup b, User user, Map<String, Long> groups, Map<String, Long> contacts) {
		b.holder = String.valueOf(user.verifyCode);
		b.heldGroups = new LinkedHashMap<>(groups);
		b.heldContacts = new LinkedHashMap<>(contacts);
	}

	/** The contactinfo of a page: allnum, startno, endno (allnum 0: startno 1, endno 0). */
	private static XmlNode page(Download d, int start) {
		int all = d.contacts.size();
		return new XmlNode("contactinfo").add("allnum", all).add("startno", all == 0 ? 1 : start)
				.add("endno", Math.min(all, start + PAGE - 1));
	}

	private static List<Object[]> slice(Download d, int start) {
		int all = d.contacts.size();
		return d.contacts.subList(Math.min(start - 1, all), Math.min(all, start + PAGE - 1));
	}

	/** After the last page the client holds what the download started from. */
	private static void finish(Backup b, User user, Download d, int start) {
		if (start + PAGE - 1 >= d.contacts.size()) {
			hold(b, user, d.groupVersions, d.contactVersions);
			b.download = null;
		}
	}

	/** A number as the key: digits only, without a leading 86 on a 13-digit number. */
	static String mobile(String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}
}
