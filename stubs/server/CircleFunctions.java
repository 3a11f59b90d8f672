package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.AppServerStandIn.Fault;
import server.AppServerStandIn.Reply;
import server.AppServerStandIn.User;

/**
 * The circle (group feed) functions of the app-server stand-in. It keeps the circles it is sent
 * with their members and messages, and for each person (by mobile number) the circles they left
 * or lost and their dynamics ("X added you to circle Y"), and answers from what it keeps. A circle
 * is seen by everyone whose number is among its members; the founder is a member of type 1.
 * Pictures, icons and member photos are kept as bytes under URLs of this server (/CircleFile/...);
 * a picture message's bytes arrive by POST at the returned fileserverurl (/CirclePicUpload/token).
 */
public final class CircleFunctions {

	/** The most new messages one GetCircleMsgList reply carries, and the most older ones. */
	static final int NEWER_PAGE = 50;
	static final int OLDER_PAGE = 20;

	static final class Circle {
		final String id;
		final String founderId;
		final String founderMobile;
		String clientId;
		String name;
		String iconId;
		String iconType;
		String iconUrl;
		String desc;
		String notice;
		String updated;
		String memberUpdated;
		int iconVersion;
		/** By mobile number, in the order they joined. */
		final Map<String, Member> members = new LinkedHashMap<>();
		/** Mobile number → {when, deltype (0 removed by the founder, 1 left)}. */
		final Map<String, String[]> removed = new LinkedHashMap<>();
		/** Oldest first. */
		final List<Msg> messages = new ArrayList<>();

		Circle(String id, User founder) {
			this.id = id;
			this.founderId = founder.userId;
			this.founderMobile = founder.mobile;
		}
	}

	static final class Member {
		final String mobile;
		String type = "0";
		String addedBy;
		String updated;
		String photoUrl;
		/** The contact fields as sent (dname, tel, addr, email, ...), unescaped. */
		final List<XmlNode> fields = new ArrayList<>();

		Member(String mobile) {
			this.mobile = mobile;
		}
	}

	static final class Msg {
		final long id;
		final String time;
		final String sender;
		String text;
		String picUrl;
		String picType;
		String picMd5;
		String picSize;

		Msg(long id, String time, String sender) {
			this.id = id;
			this.time = time;
			this.sender = sender;
		}
	}

	static final class Dynamic {
		final String time;
		final String type;
		final String text;

		Dynamic(String time, String type, String text) {
			this.time = time;
			this.type = type;
			this.text = text;
		}
	}

	/** A picture message whose bytes are still to come. */
	static final class Upload {
		final String userId;
		final String circleId;
		final String recentId;
		final String text;
		final String type;
		final String md5;

		Upload(String userId, String circleId, String recentId, String text, String type, String md5) {
			this.userId = userId;
			this.circleId = circleId;
			this.recentId = recentId;
			this.text = text;
			this.type = type;
			this.md5 = md5;
		}
	}

	private static final String[] MEMBER_FIELDS = {"dname", "nname", "fname", "gname", "prefix", "middle", "suffix", "tel",
			"addr", "email", "im", "org", "event", "website", "remark", "ring"};

	private final AppServerStandIn server;
	private final Random random = new Random();
	private final Map<String, Circle> circles = new LinkedHashMap<>();
	/** Mobile number → circle id → when that person left or lost the circle. */
	private final Map<String, Map<String, String>> gone = new HashMap<>();
	/** Mobile number → that person's dynamics, oldest first. */
	private final Map<String, List<Dynamic>> dynamics = new HashMap<>();
	/** Mobile number + "/" + circle id → the newest message id that person has fetched. */
	private final Map<String, Long> readUpTo = new HashMap<>();
	private final Map<String, Upload> uploads = new HashMap<>();
	/** File name → bytes, served under /CircleFile/name. */
	private final Map<String, byte[]> files = new HashMap<>();
	private long lastSecond;
	private int nextCircleId = 1;
	private long nextMessageId = 1;
	private long nextFileId = 1;

	private CircleFunctions(AppServerStandIn server) {
		this.server = server;
	}

	public static void register(AppServerStandIn server) {
		CircleFunctions c = new CircleFunctions(server);
		c.put("GetCircleList", c::getCircleList);
		c.put("CreateCircle", c::createCircle);
		c.put("ModifyCircle", c::modifyCircle);
		c.put("ExitCircle", c::exitCircle);
		c.put("RemoveCircle", c::removeCircle);
		c.put("GetCircleMemberList", c::getCircleMemberList);
		c.put("UpdateCircleMember", c::updateCircleMember);
		c.put("GetCircleMsgList", c::getCircleMsgList);
		c.put("CreateTextMessage", c::createTextMessage);
		c.put("CreatePicMessage", c::createPicMessage);
		c.put("CirclePicUpload", c::circlePicUpload);
		c.put("DeleteCircleMessage", c::deleteCircleMessage);
		c.put("GetCircleDynamicInfo", c::getCircleDynamicInfo);
		c.put("CircleFile", c::circleFile);
	}

	/** A kept picture, icon or photo, as bytes (the uid slot of the path is the file's name). */
	Reply circleFile(String name, XmlNode req, byte[] raw) throws Fault {
		Reply reply = new Reply();
		reply.raw = files.get(name);
		if (reply.raw == null) {
			throw new Fault("7010", "文件不存在");
		}
		return reply;
	}

	private void put(String name, AppServerStandIn.Function f) {
		server.functions.put(name, (uid, req, raw) -> {
			synchronized (this) {
				return f.handle(uid, req, raw);
			}
		});
	}

	// ---- functions ----

	/** 700006: the caller's circles changed since lastupdatetime, and those they lost since then. */
	Reply getCircleList(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		String since = since(b);
		List<Circle> changed = new ArrayList<>();
		for (Circle c : circles.values()) {
			if (c.members.containsKey(u.mobile) && c.updated.compareTo(since) > 0) {
				changed.add(c);
			}
		}
		XmlNode del = new XmlNode("delcircles");
		Map<String, String> lost = gone.get(u.mobile);
		if (lost != null) {
			for (Map.Entry<String, String> e : lost.entrySet()) {
				if (e.getValue().compareTo(since) > 0) {
					del.add(entry(e.getKey()));
				}
			}
		}
		Reply r = new Reply().add("serverupdatetime", now());
		List<Dynamic> mine = dynamics.get(u.mobile);
		if (mine != null && !mine.isEmpty()) {
			r.add("dynamicupdatetime", mine.get(mine.size() - 1).time);
		}
		int start = Math.max(1, (int) number(field(b, "startno"), 1));
		int end = Math.max(start - 1, changed.size());
		r.add("allnum", changed.size()).add("startno", start).add("endno", end);
		if (!del.children.isEmpty()) {
			r.body.add(del);
		}
		XmlNode upd = new XmlNode("updatecircles");
		for (Circle c : changed.subList(Math.min(start - 1, changed.size()), changed.size())) {
			XmlNode e = entry(c.id);
			opt(e, "circlename", c.name);
			opt(e, "founderid", c.founderId);
			opt(e, "foundername", memberName(c, c.founderMobile));
			opt(e, "iconid", c.iconId);
			opt(e, "iconurl", c.iconUrl);
			opt(e, "icontype", c.iconType);
			opt(e, "desc", c.desc);
			opt(e, "notice", c.notice);
			e.add("membernum", c.members.size()).add("memberupdatetime", c.memberUpdated).add("msgnum", c.messages.size())
					.add("unreadmsgnum", unread(c, u.mobile));
			upd.add(e);
		}
		if (!upd.children.isEmpty()) {
			r.body.add(upd);
		}
		return r;
	}

	/** 700001: a new circle, its founder its first member (type 1); circleid and the client's id back. */
	Reply createCircle(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = new Circle(String.valueOf(nextCircleId++), u);
		c.clientId = field(b, "clientcircleid");
		c.name = sent(b, "circlename");
		c.iconId = field(b, "iconid");
		c.desc = sent(b, "desc");
		c.notice = sent(b, "notice");
		setIcon(c, b.child("icon"));
		String when = stamp();
		Member founder = new Member(u.mobile);
		founder.type = "1";
		founder.addedBy = u.mobile;
		founder.updated = when;
		XmlNode dname = new XmlNode("dname");
		dname.text = name(u);
		XmlNode tel = new XmlNode("tel");
		tel.text = u.mobile;
		tel.attrs.put("type", "2");
		founder.fields.add(dname);
		founder.fields.add(tel);
		c.members.put(u.mobile, founder);
		c.updated = when;
		c.memberUpdated = when;
		circles.put(c.id, c);
		regain(u.mobile, c.id);
		return new Reply().add("circleid", c.id).add("clientcircleid", c.clientId == null ? c.id : text(c.clientId));
	}

	/** 700005: the founder changes name, icon, desc or notice; what is not sent stays. */
	Reply modifyCircle(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = circle(field(b, "circleid"));
		founderOnly(c, u, "只有圈子创建者可以修改圈子资料");
		String name = sent(b, "circlename");
		if (name != null && !name.trim().isEmpty()) {
			c.name = name;
		}
		if (field(b, "iconid") != null) {
			c.iconId = field(b, "iconid");
		}
		setIcon(c, b.child("icon"));
		if (sent(b, "desc") != null) {
			c.desc = sent(b, "desc");
		}
		if (sent(b, "notice") != null) {
			c.notice = sent(b, "notice");
		}
		c.updated = stamp();
		return new Reply();
	}

	/** 700002: a member (not the founder) leaves; the founder gets a dynamic. */
	Reply exitCircle(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		Circle c = circle(field(body(req), "circleid"));
		member(c, u);
		if (c.founderMobile.equals(u.mobile)) {
			throw new Fault("7006", "圈子创建者不能退出圈子，请解散圈子");
		}
		String when = stamp();
		c.members.remove(u.mobile);
		c.removed.put(u.mobile, new String[]{when, "1"});
		lose(u.mobile, c.id, when);
		c.updated = when;
		c.memberUpdated = when;
		addDynamic(c.founderMobile, when, "4", name(u) + "退出了圈子“" + c.name + "”");
		return new Reply();
	}

	/** 700004: the founder dissolves the circle; every member loses it and gets a dynamic. */
	Reply removeCircle(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		Circle c = circle(field(body(req), "circleid"));
		founderOnly(c, u, "只有圈子创建者可以解散圈子");
		String when = stamp();
		for (String mobile : c.members.keySet()) {
			lose(mobile, c.id, when);
			if (!mobile.equals(u.mobile)) {
				addDynamic(mobile, when, "3", name(u) + "解散了圈子“" + c.name + "”");
			}
		}
		circles.remove(c.id);
		return new Reply();
	}

	/**
	 * 700003: members changed since lastupdatetime (the founder as type 1), and those removed since; the asker is not
	 * among them (the app adds its own account's record).
	 */
	Reply getCircleMemberList(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = circle(field(b, "circleid"));
		member(c, u);
		String since = since(b);
		List<Member> changed = new ArrayList<>();
		for (Member m : c.members.values()) {
			if (m.updated.compareTo(since) > 0 && !m.mobile.equals(u.mobile)) {
				changed.add(m);
			}
		}
		int start = Math.max(1, (int) number(field(b, "startno"), 1));
		Reply r = new Reply().add("serverupdatetime", now()).add("allnum", changed.size()).add("startno", start)
				.add("endno", Math.max(start - 1, changed.size()));
		XmlNode del = new XmlNode("delmembers");
		for (Map.Entry<String, String[]> e : c.removed.entrySet()) {
			if (e.getValue()[0].compareTo(since) > 0) {
				del.add(entry(e.getKey()).add("deltype", e.getValue()[1]));
			}
		}
		if (!del.children.isEmpty()) {
			r.body.add(del);
		}
		XmlNode upd = new XmlNode("updatemembers");
		for (Member m : changed.subList(Math.min(start - 1, changed.size()), changed.size())) {
			User mu = server.userByMobile(m.mobile);
			XmlNode e = entry(m.mobile).add("membertype", m.type).add("usertype", mu == null ? 0 : 1);
			opt(e, "photo", m.photoUrl);
			if (mu != null) {
				opt(e, "signature", mu.profile.get("signature"));
				opt(e, "sipaccount", mu.voipAccount);
			}
			for (XmlNode f : m.fields) {
				XmlNode copy = leafOf(f.name, f.text);
				for (Map.Entry<String, String> a : f.attrs.entrySet()) {
					copy.attrs.put(a.getKey(), text(a.getValue()).replace("\"", "＂"));
				}
				e.add(copy);
			}
			upd.add(e);
		}
		if (!upd.children.isEmpty()) {
			r.body.add(upd);
		}
		return r;
	}

	/**
	 * 700007/700008/700009: delmember (founder only), addmember (any member; a registered number
	 * then sees the circle and gets a dynamic), updatemember (founder, whoever added the entry, or
	 * the member themself).
	 */
	Reply updateCircleMember(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = circle(field(b, "circleid"));
		member(c, u);
		XmlNode add = b.child("addmember");
		XmlNode upd = b.child("updatemember");
		XmlNode del = b.child("delmember");
		boolean founder = c.founderMobile.equals(u.mobile);
		if (del != null && !founder) {
			throw new Fault("7003", "只有圈子创建者可以移除成员");
		}
		for (XmlNode e : entries(upd)) {
			Member m = c.members.get(mobile(e.attrs.get("id")));
			if (m == null) {
				throw new Fault("7009", "该成员不在圈子中");
			}
			if (!founder && !u.mobile.equals(m.addedBy) && !u.mobile.equals(m.mobile)) {
				throw new Fault("7003", "无权修改该成员资料");
			}
		}
		String when = stamp();
		for (XmlNode e : entries(del)) {
			String mobile = mobile(e.attrs.get("id"));
			if (mobile.equals(c.founderMobile) || c.members.remove(mobile) == null) {
				continue;
			}
			c.removed.put(mobile, new String[]{when, "0"});
			lose(mobile, c.id, when);
			addDynamic(mobile, when, "2", name(u) + "把你移出了圈子“" + c.name + "”");
		}
		for (XmlNode e : entries(add)) {
			String mobile = mobile(e.attrs.get("id"));
			if (mobile.isEmpty()) {
				continue;
			}
			Member m = c.members.get(mobile);
			if (m == null) {
				m = new Member(mobile);
				m.addedBy = u.mobile;
				String type = field(e, "membertype");
				m.type = mobile.equals(c.founderMobile) ? "1" : type == null || type.equals("1") ? "0" : type;
				c.members.put(mobile, m);
				c.removed.remove(mobile);
				regain(mobile, c.id);
				if (!mobile.equals(u.mobile)) {
					addDynamic(mobile, when, "1", name(u) + "邀请你加入了圈子“" + c.name + "”");
				}
			}
			keepFields(c, m, e);
			m.updated = when;
		}
		for (XmlNode e : entries(upd)) {
			Member m = c.members.get(mobile(e.attrs.get("id")));
			keepFields(c, m, e);
			m.updated = when;
		}
		c.updated = when;
		c.memberUpdated = when;
		return new Reply();
	}

	/** 700010/700021 (actiontype 0: newer than messageid) and 700015 (1: older than messageid), newest first. */
	Reply getCircleMsgList(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = circle(field(b, "circleid"));
		member(c, u);
		long ref = number(field(b, "messageid"), 0);
		List<Msg> page = new ArrayList<>();
		if ("1".equals(field(b, "actiontype"))) {
			for (int i = c.messages.size() - 1; i >= 0 && page.size() < OLDER_PAGE; i--) {
				if (ref <= 0 || c.messages.get(i).id < ref) {
					page.add(c.messages.get(i));
				}
			}
		} else {
			page = newerThan(c, ref);
			markRead(c, u.mobile);
		}
		return messages(c, page);
	}

	/** 700012: a text message; back come the messages newer than recentmessageid (or the new one alone). */
	Reply createTextMessage(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = circle(field(b, "circleid"));
		member(c, u);
		String text = sent(b, "message");
		if (text == null || text.trim().isEmpty()) {
			throw new Fault("7008", "消息内容不能为空");
		}
		Msg m = post(c, u, text);
		return messages(c, sentReply(c, u, field(b, "recentmessageid"), m));
	}

	/** 700013: a picture message is noted; its bytes are to be POSTed to fileserverurl (this server). */
	Reply createPicMessage(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = circle(field(b, "circleid"));
		member(c, u);
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		uploads.put(token, new Upload(u.userId, c.id, field(b, "recentmessageid"), sent(b, "message"), field(b, "pictype"),
				field(b, "picmd5")));
		return new Reply().add("fileserverurl", "http://" + server.address() + "/CirclePicUpload/" + token).add("token", token);
	}

	/** 700016: the picture's raw bytes at /CirclePicUpload/token; the message is posted with them. */
	Reply circlePicUpload(String token, XmlNode req, byte[] raw) throws Fault {
		Upload up = token == null ? null : uploads.remove(token);
		if (up == null) {
			throw new Fault("7007", "图片上传已失效，请重新发送");
		}
		if (raw == null || raw.length == 0) {
			throw new Fault("7011", "图片上传失败");
		}
		User u = user(up.userId);
		Circle c = circle(up.circleId);
		member(c, u);
		Msg m = post(c, u, up.text);
		m.picType = up.type == null ? "0" : up.type;
		m.picMd5 = up.md5;
		m.picSize = String.valueOf(raw.length);
		m.picUrl = file("pic" + m.id + ".jpg", raw);
		return messages(c, sentReply(c, u, up.recentId, m));
	}

	/** 700017: the sender or the founder deletes a message. */
	Reply deleteCircleMessage(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		XmlNode b = body(req);
		Circle c = circle(field(b, "circleid"));
		member(c, u);
		long id = number(field(b, "currentmessageid"), -1);
		Msg found = null;
		for (Msg m : c.messages) {
			if (m.id == id) {
				found = m;
			}
		}
		if (found == null) {
			throw new Fault("7005", "消息不存在");
		}
		if (!found.sender.equals(u.mobile) && !c.founderMobile.equals(u.mobile)) {
			throw new Fault("7004", "无权删除他人的消息");
		}
		c.messages.remove(found);
		c.updated = stamp();
		return new Reply();
	}

	/** 700011: the caller's dynamics since lastupdatetime, newest first (msginfo is always there). */
	Reply getCircleDynamicInfo(String uid, XmlNode req, byte[] raw) throws Fault {
		User u = user(uid);
		String since = since(body(req));
		XmlNode info = new XmlNode("msginfo");
		List<XmlNode> list = new ArrayList<>();
		List<Dynamic> mine = dynamics.get(u.mobile);
		for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
			Dynamic d = mine.get(i);
			if (d.time.compareTo(since) > 0) {
				list.add(new XmlNode("entry").add("msgtime", d.time).add("msgtype", d.type).add("message", text(d.text)));
			}
		}
		info.add("msgnum", list.size());
		info.children.addAll(list);
		Reply r = new Reply().add("servertime", now());
		r.body.add(info);
		return r;
	}

	// ---- what is kept ----

	private Msg post(Circle c, User u, String text) {
		Msg m = new Msg(nextMessageId++, stamp(), u.mobile);
		m.text = text;
		c.messages.add(m);
		c.updated = m.time;
		return m;
	}

	/** The reply to a new message: what is newer than the sender's recent id, or the new one alone. */
	private List<Msg> sentReply(Circle c, User u, String recentId, Msg m) {
		long ref = number(recentId, 0);
		List<Msg> list = new ArrayList<>();
		if (ref > 0) {
			list = newerThan(c, ref);
		} else {
			list.add(m);
		}
		markRead(c, u.mobile);
		return list;
	}

	private List<Msg> newerThan(Circle c, long ref) {
		List<Msg> list = new ArrayList<>();
		for (int i = c.messages.size() - 1; i >= 0 && list.size() < NEWER_PAGE; i--) {
			if (c.messages.get(i).id > ref) {
				list.add(c.messages.get(i));
			}
		}
		return list;
	}

	private void markRead(Circle c, String mobile) {
		if (!c.messages.isEmpty()) {
			readUpTo.put(mobile + "/" + c.id, c.messages.get(c.messages.size() - 1).id);
		}
	}

	private int unread(Circle c, String mobile) {
		long read = readUpTo.getOrDefault(mobile + "/" + c.id, 0L);
		int n = 0;
		for (Msg m : c.messages) {
			if (m.id > read && !m.sender.equals(mobile)) {
				n++;
			}
		}
		return n;
	}

	private void keepFields(Circle c, Member m, XmlNode entry) {
		m.fields.clear();
		for (XmlNode f : entry.children) {
			if (f.name.equals("photo")) {
				byte[] photo = decodeBase64(f.text);
				if (photo != null) {
					m.photoUrl = file("member" + c.id + "_" + m.mobile + "_" + nextFileId++ + ".jpg", photo);
				}
			} else if (List.of(MEMBER_FIELDS).contains(f.name)) {
				XmlNode kept = new XmlNode(f.name);
				kept.text = unescape(f.text.trim());
				for (Map.Entry<String, String> a : f.attrs.entrySet()) {
					kept.attrs.put(a.getKey(), unescape(a.getValue()));
				}
				m.fields.add(kept);
			}
		}
	}

	private void setIcon(Circle c, XmlNode icon) {
		byte[] data = icon == null ? null : decodeBase64(icon.text);
		if (data != null) {
			c.iconUrl = file("icon" + c.id + "_" + ++c.iconVersion + ".jpg", data);
		}
		String type = icon == null ? null : icon.attrs.get("type");
		if (type != null && !type.isEmpty() && !type.equals("null")) {
			c.iconType = type;
		}
	}

	private String file(String name, byte[] data) {
		files.put(name, data);
		return "http://" + server.address() + "/CircleFile/" + name;
	}

	private void lose(String mobile, String circleId, String when) {
		gone.computeIfAbsent(mobile, k -> new LinkedHashMap<>()).put(circleId, when);
	}

	private void regain(String mobile, String circleId) {
		Map<String, String> lost = gone.get(mobile);
		if (lost != null) {
			lost.remove(circleId);
		}
	}

	private void addDynamic(String mobile, String when, String type, String text) {
		dynamics.computeIfAbsent(mobile, k -> new ArrayList<>()).add(new Dynamic(when, type, text));
	}

	// ---- replies ----

	private Reply messages(Circle c, List<Msg> page) {
		XmlNode info = new XmlNode("msginfo").add("allnum", c.messages.size()).add("msgnum", page.size());
		for (Msg m : page) {
			XmlNode e = entry(String.valueOf(m.id)).add("msgtime", m.time).add("memberid", m.sender);
			opt(e, "dname", memberName(c, m.sender));
			Member sender = c.members.get(m.sender);
			opt(e, "photo", sender == null ? null : sender.photoUrl);
			opt(e, "message", m.text);
			if (m.picUrl != null) {
				e.add("picurl", m.picUrl).add("thumbnailurl", m.picUrl).add("midurl", m.picUrl);
				opt(e, "pictype", m.picType);
				opt(e, "picmd5", m.picMd5);
				opt(e, "picsize", m.picSize);
			}
			info.add(e);
		}
		Reply r = new Reply().add("servertime", now()).add("circleupdatetime", c.updated)
				.add("memberupdatetime", c.memberUpdated);
		r.body.add(info);
		return r;
	}

	private static XmlNode entry(String id) {
		XmlNode e = new XmlNode("entry");
		e.attrs.put("id", text(id).replace("\"", "＂"));
		return e;
	}

	private static XmlNode leafOf(String name, String value) {
		XmlNode n = new XmlNode(name);
		n.text = text(value);
		return n;
	}

	private static void opt(XmlNode parent, String name, String value) {
		if (value != null && !value.trim().isEmpty()) {
			parent.add(leafOf(name, value));
		}
	}

	/** The name a member goes by in a circle: the dname kept for them, their own, or their number. */
	private String memberName(Circle c, String mobile) {
		Member m = c.members.get(mobile);
		if (m != null) {
			for (XmlNode f : m.fields) {
				if (f.name.equals("dname") && !f.text.isEmpty()) {
					return f.text;
				}
			}
		}
		User u = server.userByMobile(mobile);
		return u == null ? mobile : name(u);
	}

	private static String name(User u) {
		for (String key : new String[]{"dname", "nname", "nickname", "name"}) {
			String v = u.profile.get(key);
			if (v != null && !v.trim().isEmpty()) {
				return v;
			}
		}
		return u.mobile;
	}

	// ---- requests ----

	private User user(String uid) throws Fault {
		User u = uid == null ? null : server.usersById.get(uid);
		if (u == null) {
			throw new Fault("2001", "用户不存在");
		}
		return u;
	}

	private Circle circle(String id) throws Fault {
		Circle c = id == null ? null : circles.get(id);
		if (c == null) {
			throw new Fault("7001", "圈子不存在");
		}
		return c;
	}

	private static void member(Circle c, User u) throws Fault {
		if (!c.members.containsKey(u.mobile)) {
			throw new Fault("7002", "您不是该圈子的成员");
		}
	}

	private static void founderOnly(Circle c, User u, String message) throws Fault {
		member(c, u);
		if (!c.founderMobile.equals(u.mobile)) {
			throw new Fault("7003", message);
		}
	}

	private static XmlNode body(XmlNode req) throws Fault {
		if (req == null) {
			throw new Fault("9998", "请求无法解析");
		}
		XmlNode b = req.child("body");
		return b == null ? new XmlNode("body") : b;
	}

	private static List<XmlNode> entries(XmlNode list) {
		List<XmlNode> out = new ArrayList<>();
		if (list != null) {
			for (XmlNode e : list.children) {
				if (e.name.equals("entry") && e.attrs.get("id") != null) {
					out.add(e);
				}
			}
		}
		return out;
	}

	private static String field(XmlNode node, String name) {
		String v = AppServerStandIn.field(node, name);
		return v == null ? null : unescape(v);
	}

	/** A body child's text as sent, "" included; null when it is absent or the app's "null". */
	private static String sent(XmlNode b, String name) {
		XmlNode n = b.child(name);
		String v = n == null ? null : n.text.trim();
		return v == null || v.equals("null") ? null : unescape(v);
	}

	private static String since(XmlNode b) {
		String v = field(b, "lastupdatetime");
		return v == null ? "" : v;
	}

	private static long number(String value, long otherwise) {
		try {
			return value == null ? otherwise : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A member's number as the key: digits only, without a leading 86 on a 13-digit number. */
	static String mobile(String id) {
		String digits = id == null ? "" : id.replaceAll("[^0-9]", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits.isEmpty() && id != null ? id.trim() : digits;
	}

	private static byte[] decodeBase64(String text) {
		if (text == null || text.trim().isEmpty() || text.trim().equals("null")) {
			return null;
		}
		try {
			byte[] data = java.util.Base64.getMimeDecoder().decode(text.trim());
			return data.length == 0 ? null : data;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/**
	 * Text as the app can read it back: it escapes every '&' itself before parsing, so entities
	 * can't be sent and a '<' in kept text is sent as its full-width form.
	 */
	private static String text(String s) {
		return s == null ? "" : s.replace("<", "＜");
	}

	// ---- server time ----

	/** The server time now, never before a stamp already given out. */
	private String now() {
		lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond);
		return format(lastSecond);
	}

	/** The time of a change: later than every time given out before, so "changed since" misses none. */
	private String stamp() {
		lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond + 1);
		return format(lastSecond);
	}

	private static String format(long second) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(second * 1000));
	}
}
