package server;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import server.AppServerStandIn.Fault;
import server.AppServerStandIn.Reply;
import server.AppServerStandIn.User;
import unnamed.CryptoUtil;

/**
 * The profile and points functions of the app-server stand-in. It keeps each user's name card
 * (the contact fields of /UploadUserinfo, with its photo tag and the time of the upload), chosen
 * background, task privilege string, signature history, the feedback it is sent, the points (the
 * daily gift, at most one in 24 hours, and what paid orders brought), the charge orders and the
 * messages a user confirmed, and answers from what it keeps. Card, signature, background and
 * privilege live in User.profile; the recharge channels, the gift and the call charge are what the
 * operator sets in the public fields of this object (AccountFunctions.of(server)). A card charge
 * stays "待确认" and a payment-app order "待支付" until a payment result names it paid: the
 * stand-in never marks an order paid by itself.
 */
public final class AccountFunctions {

	/** A recharge channel as /GetRechargeable lists it. */
	public static final class Channel {
		/** "pay19" (card charge, /ChargePoints) or "ali" (payment app, /ChargeAliCheck). */
		public final String section;
		/** The charge type that the app lists the channel under ("0", "1", "2" cards, "10" payment app). */
		public final String type;
		public final String code;
		public final String name;
		/** Card channels: the lengths of card number and password. */
		public final int cardLength;
		public final int passwordLength;
		/** Payment-app channels: the amount of one order, in yuan. */
		public final int fee;
		/** The channel's text, which the app keeps as its charge type text (must not be empty). */
		public final String text;

		public Channel(String section, String type, String code, String name, int cardLength, int passwordLength, int fee,
				String text) {
			this.section = section;
			this.type = type;
			this.code = code;
			this.name = name;
			this.cardLength = cardLength;
			this.passwordLength = passwordLength;
			this.fee = fee;
			this.text = text;
		}

		String state() {
			return section + "|" + type + "|" + code + "|" + name + "|" + cardLength + "|" + passwordLength + "|" + fee + "|" + text;
		}
	}

	/** A charge order: a card charge or a payment-app order. */
	public static final class Order {
		public final String flowId;
		public final String userId;
		public final Channel channel;
		public final BigDecimal amount;
		public final String time;
		public String cardNo;
		public String province;
		/** The order string handed to the payment app (payment-app orders). */
		public String orderText;
		public String status;
		public String payResult;
		public String paidTime;

		Order(String flowId, String userId, Channel channel, BigDecimal amount, String status) {
			this.flowId = flowId;
			this.userId = userId;
			this.channel = channel;
			this.amount = amount;
			this.status = status;
			this.time = now();
		}
	}

	/** A feedback as it was sent (before sign-in the user id may be the device's). */
	public static final class Feedback {
		public final String userId;
		public final String cellNum;
		public final String email;
		public final String content;
		public final String time = now();

		Feedback(String userId, String cellNum, String email, String content) {
			this.userId = userId;
			this.cellNum = cellNum;
			this.email = email;
			this.content = content;
		}
	}

	/** A user's points, in yuan: the gifts (red points) and what paid orders brought. */
	static final class Points {
		BigDecimal red = BigDecimal.ZERO;
		BigDecimal charged = BigDecimal.ZERO;
		long lastGift;
	}

	static final String STATUS_PAID = "已支付";
	static final long DAY = 24L * 60 * 60 * 1000;
	/** The task flags of the blue-member screen: one '0'/'1' per task. */
	static final String NO_PRIVILEGE = "0000000000";
	/** The card field that does each of the tasks 0 to 6 (task 4, joining a circle, is not the card's). */
	static final String[] CARD_TASKS = {"nname", "photo", "tel", "email", "", "org", "event"};
	static final int TASK_BACKGROUND = 7, TASK_BACKUP = 8;
	/** The card's fields, as ContactRequestBuilder.appendContactFields writes them. */
	static final List<String> CARD_FIELDS = List.of("dname", "nname", "fname", "gname", "prefix", "middle", "suffix", "tel",
			"photo", "group", "addr", "email", "im", "org", "event", "website", "remark", "ring");
	static final List<String> TYPED_FIELDS = List.of("tel", "photo", "addr", "email", "im", "org", "event", "background");

	/** Weak both ways: the server's functions hold this object for as long as the server lives. */
	private static final Map<AppServerStandIn, WeakReference<AccountFunctions>> BY_SERVER =
			Collections.synchronizedMap(new WeakHashMap<>());
	private static long lastSecond;

	private final AppServerStandIn server;
	private final String signKey = Long.toHexString(new Random().nextLong());

	/** Set by the operator: the channels, the note shown with them, the daily gift and the call charge per minute. */
	public final List<Channel> channels = Collections.synchronizedList(new ArrayList<>());
	public String publish = "";
	public String publishDesc = "";
	public String dailyGift = "0.5";
	public String callCharge = "0.1";

	public final List<Feedback> feedback = new ArrayList<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, Points> points = new LinkedHashMap<>();
	/** User id → the signatures the user set, oldest first: {text, time}. */
	final Map<String, List<String[]>> signatures = new LinkedHashMap<>();
	/** User id → the message ids the user confirmed having fetched. */
	final Map<String, Set<String>> confirmedMessages = new LinkedHashMap<>();
	private String channelState = "";
	private String channelTime = now();
	private int nextOrder = 1;

	private AccountFunctions(AppServerStandIn server) {
		this.server = server;
	}

	public static void register(AppServerStandIn server) {
		AccountFunctions a = new AccountFunctions(server);
		BY_SERVER.put(server, new WeakReference<>(a));
		a.put("GetUserinfo", a::getUserinfo);
		a.put("UploadUserinfo", a::uploadUserinfo);
		a.put("UploadPrivilegeInfo", a::uploadPrivilegeInfo);
		a.put("SetUserSignature", a::setUserSignature);
		a.put("UploadUserFeedback", a::uploadUserFeedback);
		a.put("GetGift", a::getGift);
		a.put("ChargePoints", a::chargePoints);
		a.put("QueryPointsInfo", a::queryPointsInfo);
		a.put("GetRechargeable", a::getRechargeable);
		a.put("ChargeAliCheck", a::chargeAliCheck);
		a.put("CheckAliSign", a::checkAliSign);
		a.put("ConfirmGetMsgResult", a::confirmGetMsgResult);
	}

	/** The profile and points side of a server, where the operator sets channels, gift and call charge. */
	public static AccountFunctions of(AppServerStandIn server) {
		WeakReference<AccountFunctions> a = BY_SERVER.get(server);
		return a == null ? null : a.get();
	}

	private void put(String name, AppServerStandIn.Function f) {
		server.functions.put(name, (uid, req, raw) -> {
			synchronized (this) {
				return f.handle(uid, req, raw);
			}
		});
	}

	// ---- profile ----

	/** 600009: the kept card, signature, photo tag, background and privilege. */
	Reply getUserinfo(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = user(server, uid);
		Reply reply = new Reply();
		synchronized (user) {
			for (XmlNode f : card(user)) {
				reply.body.add(wire(f));
			}
			Map<String, String> p = user.profile;
			if (p.get("signature") != null) {
				reply.add("signature", text(p.get("signature")));
			}
			if (p.get("phototag") != null) {
				reply.add("phototag", text(p.get("phototag")));
			}
			if (p.get("background") != null) {
				XmlNode bg = new XmlNode("background");
				bg.attrs.put("type", p.get("background"));
				reply.body.add(bg);
			}
			reply.add("privilege", privilege(user));
		}
		return reply;
	}

	/**
	 * 600012: the card (contact fields and phototag), answered with the privilege in the head;
	 * 600017 (uploadtype 1): the background's number, answered with the status alone.
	 */
	Reply uploadUserinfo(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = user(server, uid);
		XmlNode body = body(req);
		Reply reply = new Reply();
		if (body.child("uploadtype") != null) {
			XmlNode bg = body.child("background");
			String type = bg == null ? null : bg.attrs.get("type");
			if (!"1".equals(body.child("uploadtype").text.trim()) || type == null || !type.matches("\\d+")) {
				throw new Fault("1060", "背景设置不正确");
			}
			synchronized (user) {
				user.profile.put("background", type);
			}
			grant(user, TASK_BACKGROUND);
			return reply;
		}
		List<XmlNode> card = new ArrayList<>();
		for (XmlNode f : body.children) {
			if (CARD_FIELDS.contains(f.name)) {
				card.add(kept(f));
			}
		}
		if (card.isEmpty()) {
			throw new Fault("1062", "名片内容不能为空");
		}
		XmlNode cardNode = new XmlNode("card");
		for (XmlNode f : card) {
			cardNode.add(escaped(f));
		}
		synchronized (user) {
			user.profile.put("card", cardNode.toXml());
			user.profile.put("updatetime", stamp());
			XmlNode tag = body.child("phototag");
			if (tag != null && !unescape(tag.text.trim()).isEmpty()) {
				user.profile.put("phototag", unescape(tag.text.trim()));
			}
		}
		for (int i = 0; i < CARD_TASKS.length; i++) {
			for (XmlNode f : card) {
				if (f.name.equals(CARD_TASKS[i]) && !f.text.isEmpty()) {
					grant(user, i);
					break;
				}
			}
		}
		reply.head.put("privilege", privilege(user));
		return reply;
	}

	/** 600016: entries {@code <action type="index">0|1</action>} set the task flags; answers the flags. */
	Reply uploadPrivilegeInfo(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = user(server, uid);
		XmlNode body = body(req);
		List<XmlNode> actions = new ArrayList<>();
		for (XmlNode entry : body.children) {
			for (XmlNode action : entry.children) {
				if (action.name.equals("action")) {
					actions.add(action);
				}
			}
		}
		if (actions.isEmpty()) {
			throw new Fault("1061", "权限数据不正确");
		}
		for (XmlNode action : actions) {
			String index = action.attrs.get("type");
			String value = action.text.trim();
			if (index == null || !index.matches("\\d{1,2}") || !value.matches("[01]")) {
				throw new Fault("1061", "权限数据不正确");
			}
		}
		for (XmlNode action : actions) {
			setPrivilege(user, Integer.parseInt(action.attrs.get("type")), action.text.trim().charAt(0));
		}
		return new Reply().add("privilege", privilege(user));
	}

	/** 700014: a new signature joins the user's history; the current one again is refused. */
	Reply setUserSignature(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = user(server, uid);
		String text = sent(body(req), "signature");
		if (text == null || text.trim().isEmpty()) {
			throw new Fault("1022", "签名不能为空");
		}
		synchronized (user) {
			if (text.equals(user.profile.get("signature"))) {
				throw new Fault("1021", "与当前签名相同");
			}
			user.profile.put("signature", text);
		}
		signatures.computeIfAbsent(user.userId, k -> new ArrayList<>()).add(new String[]{text, now()});
		return new Reply();
	}

	/** 600006 (no user id in the path): kept as sent. */
	Reply uploadUserFeedback(String uid, XmlNode req, byte[] raw) throws Fault {
		XmlNode body = body(req);
		String content = sent(body, "content");
		if (content == null || content.trim().isEmpty()) {
			throw new Fault("1070", "反馈内容不能为空");
		}
		feedback.add(new Feedback(sent(body, "userid"), sent(body, "cellnum"), sent(body, "email"), content));
		return new Reply();
	}

	// ---- points ----

	/** 800003: the daily gift, once in 24 hours (1027 otherwise); answers the gift and all red points. */
	Reply getGift(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = verified(server, uid, req);
		Points p = points(user);
		long nowMillis = System.currentTimeMillis();
		if (p.lastGift > 0 && nowMillis - p.lastGift < DAY) {
			throw new Fault("1027", "今天已经领过积分了，请明天再来");
		}
		BigDecimal gift = money(dailyGift);
		p.red = p.red.add(gift);
		p.lastGift = nowMillis;
		Reply reply = new Reply();
		reply.body.add(points("1", plain(gift))).add("allredpoints", plain(p.red));
		return reply;
	}

	/**
	 * 800004 (body under the user's own key): a card charge on a card channel becomes an order
	 * that waits for the card's confirmation; answers its number, amount and fee.
	 */
	Reply chargePoints(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = user(server, uid);
		XmlNode body = body(req != null ? req : decryptWithSignatures(user, raw));
		String type = sent(body, "chargetype");
		String code = sent(body, "provinces");
		String cardNo = sent(body, "cardno");
		String cardPw = sent(body, "cardpw");
		Channel channel = channel("pay19", code);
		if (channel == null || !channel.type.equals(type)) {
			throw new Fault("1028", "充值通道不存在");
		}
		BigDecimal amount = positive(sent(body, "amount"));
		if (cardNo == null || cardPw == null || (channel.cardLength > 0 && cardNo.length() > channel.cardLength)
				|| (channel.passwordLength > 0 && cardPw.length() > channel.passwordLength)) {
			throw new Fault("1032", "充值卡卡号或密码不正确");
		}
		Order order = new Order(flowId(), user.userId, channel, amount, "待确认");
		order.cardNo = cardNo;
		order.province = code;
		orders.put(order.flowId, order);
		Reply reply = new Reply();
		reply.body.add(points("0", order.flowId)).add(points("1", plain(amount)))
				.add("chargepoints", "订单号" + order.flowId + "，充值卡确认后到账").add("callcharge", callCharge)
				.add("chargered", channel.fee);
		return reply;
	}

	/** 800005: the user's red and charged points and the call charge. */
	Reply queryPointsInfo(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = verified(server, uid, req);
		Points p = points(user);
		Reply reply = new Reply();
		reply.body.add(points("1", plain(p.red))).add(points("0", plain(p.charged)))
				.add("chargepoints", plain(p.charged)).add("callcharge", callCharge).add("chargered", plain(p.red));
		return reply;
	}

	/** 800006: the operator's channels, unless the app already has them (same lastupdatetime). */
	Reply getRechargeable(String uid, XmlNode req, byte[] raw) throws Fault {
		user(server, uid);
		String since = sent(body(req), "lastupdatetime");
		List<Channel> now;
		synchronized (channels) {
			now = new ArrayList<>(channels);
		}
		StringBuilder state = new StringBuilder(publish + "|" + publishDesc);
		for (Channel c : now) {
			state.append('\n').append(c.state());
		}
		if (!state.toString().equals(channelState)) {
			channelState = state.toString();
			channelTime = stamp();
		}
		Reply reply = new Reply().add("lastupdatetime", channelTime);
		if (channelTime.equals(since)) {
			return reply;
		}
		reply.add("publish", text(publish)).add("publishdesc", text(publishDesc));
		for (String section : new String[]{"pay19", "ali"}) {
			XmlNode list = new XmlNode(section);
			Map<String, XmlNode> entries = new LinkedHashMap<>();
			for (Channel c : now) {
				if (!c.section.equals(section)) {
					continue;
				}
				XmlNode entry = entries.computeIfAbsent(c.type, t -> {
					XmlNode e = new XmlNode("entry");
					e.attrs.put("type", t);
					list.add(e);
					return e;
				});
				XmlNode channel = new XmlNode("channel");
				channel.attrs.put("code", attr(c.code));
				channel.attrs.put("name", attr(c.name));
				if (section.equals("pay19")) {
					channel.attrs.put("cardno", String.valueOf(c.cardLength));
					channel.attrs.put("passwd", String.valueOf(c.passwordLength));
				} else {
					channel.attrs.put("fee", String.valueOf(c.fee));
				}
				channel.text = text(c.text);
				entry.add(channel);
			}
			if (!list.children.isEmpty()) {
				reply.body.add(list);
			}
		}
		return reply;
	}

	/** 800009: an order on a payment-app channel; answers its flow id and the signed order string (Base64). */
	Reply chargeAliCheck(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = verified(server, uid, req);
		Channel channel = channel("ali", sent(body(req), "channelid"));
		if (channel == null) {
			throw new Fault("1028", "充值通道不存在");
		}
		if (channel.fee <= 0) {
			throw new Fault("1029", "充值金额不正确");
		}
		// The app deletes every "null" from a reply, so a sign that happens to hold it gets a new flow id.
		while (true) {
			Order order = new Order(flowId(), user.userId, channel, BigDecimal.valueOf(channel.fee), "待支付");
			String fields = "out_trade_no=\"" + order.flowId + "\"&subject=\"" + channel.name + "\"&body=\"" + channel.text
					+ "\"&total_fee=\"" + channel.fee + "\"";
			order.orderText = fields + "&sign=\"" + md5(fields + signKey) + "\"&sign_type=\"MD5\"";
			String sign = Base64.getEncoder().encodeToString(order.orderText.getBytes(StandardCharsets.UTF_8));
			if (!sign.contains("null")) {
				orders.put(order.flowId, order);
				return new Reply().add("flowid", order.flowId).add("sign", sign);
			}
		}
	}

	/**
	 * 800011: the payment app's result for an order. Only an order this server issued to the user
	 * (1030 otherwise, and the app drops it), whose result says resultStatus 9000 and names the
	 * order as paid (its out_trade_no, success="true", its total_fee), is confirmed and credited
	 * once; any other result leaves it unpaid.
	 */
	Reply checkAliSign(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = user(server, uid);
		XmlNode body = body(req);
		Order order = orders.get(String.valueOf(sent(body, "flowid")));
		if (order == null || !order.userId.equals(user.userId) || order.orderText == null) {
			throw new Fault("1030", "订单不存在");
		}
		if (STATUS_PAID.equals(order.status)) {
			return new Reply();
		}
		String result = sent(body, "sign");
		order.payResult = result;
		boolean paid = result != null && result.contains("resultStatus={9000}")
				&& result.contains("out_trade_no=\"" + order.flowId + "\"") && result.contains("success=\"true\"")
				&& (!result.contains("total_fee=") || result.contains("total_fee=\"" + order.channel.fee + "\""));
		if (!paid) {
			throw new Fault("1031", "订单尚未支付成功");
		}
		order.status = STATUS_PAID;
		order.paidTime = now();
		Points p = points(user);
		p.charged = p.charged.add(order.amount);
		return new Reply();
	}

	/** 800008: the ids ("a;b;c") of the offline messages the user has fetched. */
	Reply confirmGetMsgResult(String uid, XmlNode req, byte[] raw) throws Fault {
		User user = user(server, uid);
		String ids = sent(body(req), "msgids");
		if (ids == null) {
			throw new Fault("1080", "没有要确认的消息");
		}
		Set<String> confirmed = confirmedMessages.computeIfAbsent(user.userId, k -> new LinkedHashSet<>());
		for (String id : ids.split(";")) {
			if (!id.trim().isEmpty()) {
				confirmed.add(id.trim());
			}
		}
		return new Reply();
	}

	// ---- helpers (also used by ContactFunctions) ----

	static User user(AppServerStandIn server, String uid) throws Fault {
		User user = uid == null ? null : server.usersById.get(uid);
		if (user == null) {
			throw new Fault("2001", "用户不存在");
		}
		return user;
	}

	/** The user of the path, who sends the code of the registration (vercode) where it had one; 1004 otherwise. */
	static User verified(AppServerStandIn server, String uid, XmlNode req) throws Fault {
		User user = user(server, uid);
		if (user.verifyCode != null && !user.verifyCode.equals(sent(body(req), "vercode"))) {
			throw new Fault("1004", "验证码不正确");
		}
		return user;
	}

	static XmlNode body(XmlNode req) throws Fault {
		XmlNode body = req == null ? null : req.child("body");
		if (body == null) {
			throw new Fault("1000", "请求数据无法解析");
		}
		return body;
	}

	/** A value of a plain request (written unescaped by the app), or null when absent, empty or "null". */
	static String sent(XmlNode body, String name) {
		XmlNode n = body.child(name);
		String v = n == null ? null : n.text.trim();
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	/** The kept card of a user (unescaped fields), or an empty list. Profile "card" holds it as escaped XML. */
	static List<XmlNode> card(User user) {
		String xml;
		synchronized (user) {
			xml = user.profile.get("card");
		}
		List<XmlNode> card = new ArrayList<>();
		for (XmlNode f : xml == null ? List.<XmlNode>of() : XmlNode.parse(xml).children) {
			card.add(kept(f));
		}
		return card;
	}

	/** A kept node with its text and attributes escaped, so that it can be kept as XML text. */
	static XmlNode escaped(XmlNode kept) {
		XmlNode e = new XmlNode(kept.name);
		for (Map.Entry<String, String> a : kept.attrs.entrySet()) {
			e.attrs.put(a.getKey(), escape(a.getValue()));
		}
		for (XmlNode c : kept.children) {
			e.add(escaped(c));
		}
		e.text = escape(kept.text);
		return e;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String privilege(User user) {
		synchronized (user) {
			return user.profile.getOrDefault("privilege", NO_PRIVILEGE);
		}
	}

	/** Marks a task of the user done. */
	static void grant(User user, int task) {
		setPrivilege(user, task, '1');
	}

	private static void setPrivilege(User user, int index, char value) {
		synchronized (user) {
			StringBuilder p = new StringBuilder(privilege(user));
			while (p.length() <= index) {
				p.append('0');
			}
			p.setCharAt(index, value);
			user.profile.put("privilege", p.toString());
		}
	}

	/**
	 * A field as the server keeps it: a copy with entities of the app's escapeXml undone and each
	 * type= attribute an integer (the app's parsers fail on any other).
	 */
	static XmlNode kept(XmlNode sent) {
		XmlNode k = new XmlNode(sent.name);
		for (Map.Entry<String, String> a : sent.attrs.entrySet()) {
			k.attrs.put(a.getKey(), unescape(a.getValue()));
		}
		if (TYPED_FIELDS.contains(sent.name)) {
			String type = k.attrs.get("type");
			k.attrs.put("type", type != null && type.trim().matches("-?\\d+") ? type.trim() : "0");
		}
		for (XmlNode c : sent.children) {
			k.add(kept(c));
		}
		k.text = sent.children.isEmpty() ? unescape(sent.text.trim()) : "";
		return k;
	}

	/** A kept node as a reply carries it: the app escapes every '&' itself and can't take '<' or a '"' in an attribute. */
	static XmlNode wire(XmlNode kept) {
		XmlNode w = new XmlNode(kept.name);
		for (Map.Entry<String, String> a : kept.attrs.entrySet()) {
			w.attrs.put(a.getKey(), attr(a.getValue()));
		}
		for (XmlNode c : kept.children) {
			w.add(wire(c));
		}
		w.text = text(kept.text);
		return w;
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	static String text(String s) {
		return s == null ? "" : s.replace("<", "＜");
	}

	static String attr(String s) {
		return text(s).replace("\"", "＂");
	}

	/** The server time now (yyyyMMddHHmmss), never before a stamp already given out. */
	static synchronized String now() {
		lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond);
		return format(lastSecond);
	}

	/** The time of a change: later than every time given out before, so "changed since" misses none. */
	static synchronized String stamp() {
		lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond + 1);
		return format(lastSecond);
	}

	private static String format(long second) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(second * 1000));
	}

	private Points points(User user) {
		return points.computeIfAbsent(user.userId, k -> new Points());
	}

	private static XmlNode points(String type, String value) {
		XmlNode p = new XmlNode("points");
		p.attrs.put("type", type);
		p.text = value;
		return p;
	}

	private Channel channel(String section, String code) {
		synchronized (channels) {
			for (Channel c : channels) {
				if (c.section.equals(section) && c.code.equals(code)) {
					return c;
				}
			}
		}
		return null;
	}

	private String flowId() {
		return now() + String.format("%04d", nextOrder++ % 10000);
	}

	private static BigDecimal money(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static BigDecimal positive(String value) throws Fault {
		BigDecimal amount = value == null ? BigDecimal.ZERO : money(value);
		if (amount.signum() <= 0) {
			throw new Fault("1029", "充值金额不正确");
		}
		return amount;
	}

	private static String plain(BigDecimal value) {
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}

	/** The ChargePoints body, which the app encrypts with the user's signature rather than a fixed key. */
	private XmlNode decryptWithSignatures(User user, byte[] raw) {
		List<String> keys = new ArrayList<>();
		synchronized (user) {
			keys.add(user.profile.get("signature"));
		}
		for (String[] s : signatures.getOrDefault(user.userId, List.of())) {
			keys.add(s[0]);
		}
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(new String(raw, StandardCharsets.UTF_8).trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (String key : keys) {
			if (key == null || data.length == 0 || data.length % 8 != 0) {
				continue;
			}
			String xml = CryptoUtil.decryptBytesToString(CryptoUtil.keyFromString(key), data, data.length).trim();
			if (xml.startsWith("<?xml") || xml.startsWith("<request")) {
				return XmlNode.parse(xml);
			}
		}
		return null;
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
