package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CryptoUtil;

/**
 * Stand-in for the app's own server, which can't be had: HTTP on 127.0.0.1 for the request/response
 * functions (POST of encrypted, Base64'd XML to /Function[/uid]) and the UDP push channel (keep-alive,
 * free messages, server pushes) on the same port number, with the protocol's cipher shared with the
 * app (unnamed.CryptoUtil). It keeps what it is sent (users, their codes, VoIP accounts, messages)
 * and answers from what it keeps. Start it alone (README): mvn -q compile exec:java -Dexec.mainClass=server.AppServerStandIn
 * -Dexec.classpathScope=compile -Dserver.port=8888 [-Dserver.pushhost=10.0.2.2] (the push address that the
 * login reply names; an emulator reaches the host at 10.0.2.2). Alone, it prints each code SMS that it issues
 * and takes commands on its input (see main).
 */
public class AppServerStandIn {

	/** A function of the HTTP side: the request's XML (null for raw uploads) to the reply's body. */
	public interface Function {
		Reply handle(String uid, XmlNode request, byte[] raw) throws Fault;
	}

	/** A non-0000 status that the app shows as its error. */
	public static class Fault extends Exception {
		final String code;

		public Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A reply: the body's children, and the key that encrypts it. */
	public static class Reply {
		public final XmlNode body = new XmlNode("body");
		public String key = RESPONSE_KEY;
		public final Map<String, String> head = new LinkedHashMap<>();
		/** A file's bytes, sent as they are instead of the XML (picture and icon downloads). */
		public byte[] raw;

		public Reply add(String name, Object value) {
			body.add(name, value);
			return this;
		}
	}

	/** A registered user, as the server keeps it. */
	public static class User {
		public final String userId;
		public final String mobile;
		public String clientPasswd;
		public String userPasswd;
		public String verifyCode;
		public String imei;
		public String voipAccount;
		public String voipPasswd;
		public String subId;
		public String subPasswd;
		public int freeSms = 50;
		public SocketAddress pushAddress;
		/** A contacts status that found no push address, pushed at the next keep-alive. */
		public volatile XmlNode waitingContactsStatus;
		public String pushVerifyCode;
		public final Map<String, String> profile = new LinkedHashMap<>();

		User(String userId, String mobile) {
			this.userId = userId;
			this.mobile = mobile;
		}
	}

	/** A free message, kept as it was sent. */
	public static class Message {
		public final String fromUserId;
		public final String to;
		public final String text;
		public final String clientMsgId;
		public final long time = System.currentTimeMillis();

		Message(String fromUserId, String to, String text, String clientMsgId) {
			this.fromUserId = fromUserId;
			this.to = to;
			this.text = text;
			this.clientMsgId = clientMsgId;
		}
	}

	static final String RESPONSE_KEY = "REPLACE_WITH_KEY";
	static final String[] REQUEST_KEYS = {"ENCRYPTION_KEY", "REQUEST_ENCRYPTION_KEY", "REQUEST_KEY_PLACEHOLDER"};
	static final String SEND_MESSAGE_KEY = "YOUR_16_CHAR_KEY";
	static final String PUSH_KEY = "KEY_PLACEHOLDER_";
	/** The sender number of the server's code SMS and the number that takes registration SMS. */
	public static final String SMS_GATEWAY = "1069055501";

	private final HttpServer http;
	private final DatagramSocket udp;
	private final Thread udpThread;
	private final Random random = new Random();
	public final Map<String, Function> functions = new ConcurrentHashMap<>();
	public final Map<String, User> usersById = new ConcurrentHashMap<>();
	public final Map<String, String> codesByMobile = new ConcurrentHashMap<>();
	/** Registration SMS that reached the gateway: token → sender number. */
	public final Map<String, String> smsRegistrations = new ConcurrentHashMap<>();
	public final List<Message> messages = new ArrayList<>();
	/** The newest client version that the server offers, its text, its tag (0 latest, 1 offer, 2 must) and URL. */
	public String newestVersion = "1.0";
	public String newestVersionDesc = "";
	public String updateTag = "0";
	public String downloadUrl = "http://127.0.0.1/phone.apk";
	/** The behaviour reports received: each one's body (clientinfo, useractions), as sent. */
	public final List<XmlNode> behaviourReports = new ArrayList<>();
	/** The banner that the operator set (the ad source): its pictures, each with its link, and when it was set. */
	private final List<byte[]> bannerPictures = new ArrayList<>();
	private final List<String> bannerLinks = new ArrayList<>();
	private String bannerTime = "";
	private int nextMessageId = 1;

	public AppServerStandIn(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
		http.createContext("/", this::serve);
		udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), http.getAddress().getPort()));
		udpThread = new Thread(this::receiveDatagrams, "push-stand-in");
		udpThread.setDaemon(true);
		registerAccountFunctions();
		CircleFunctions.register(this);
		ContactFunctions.register(this);
		AccountFunctions.register(this);
	}

	public static AppServerStandIn start(int port) throws IOException {
		AppServerStandIn server = new AppServerStandIn(port);
		server.http.start();
		server.udpThread.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The text of the settings file AppData/sa.txt that points the app here. */
	public String address() {
		return "127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		udp.close();
	}

	public User userByMobile(String mobile) {
		for (User u : usersById.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		String uid = path.length > 1 ? path[1] : null;
		byte[] raw = readAll(exchange.getRequestBody());
		Function function = functions.get(path[0]);
		XmlNode request = decrypt(raw);
		XmlNode response = new XmlNode("response");
		XmlNode head = new XmlNode("head");
		response.add(head);
		String key = RESPONSE_KEY;
		try {
			if (function == null) {
				throw new Fault("9999", "unknown function " + path[0]);
			}
			Reply reply = function.handle(uid, request, raw);
			if (reply.raw != null) {
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, reply.raw.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(reply.raw);
				}
				return;
			}
			head.add("statuscode", "0000").add("statusmsg", "");
			for (Map.Entry<String, String> h : reply.head.entrySet()) {
				head.add(h.getKey(), h.getValue());
			}
			response.add(reply.body);
			key = reply.key;
		} catch (Fault f) {
			head.add("statuscode", f.code).add("statusmsg", f.getMessage());
			response.add(new XmlNode("body"));
		}
		byte[] out = CryptoUtil.encryptString(key, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + response.toXml())
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The request's XML, under whichever key of the app's call families opens it (Base64 text or raw bytes). */
	XmlNode decrypt(byte[] raw) {
		List<String> keys = new ArrayList<>(List.of(REQUEST_KEYS));
		for (User u : usersById.values()) {
			keys.add(u.clientPasswd);
			keys.add(u.userPasswd);
		}
		String text = new String(raw, StandardCharsets.UTF_8).trim();
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			data = raw;
		}
		for (byte[] candidate : new byte[][]{data, raw}) {
			for (String key : keys) {
				if (key == null || candidate.length == 0 || candidate.length % 8 != 0) {
					continue;
				}
				String xml = CryptoUtil.decryptBytesToString(CryptoUtil.keyFromString(key), candidate, candidate.length).trim();
				if (xml.startsWith("<?xml") || xml.startsWith("<request")) {
					return XmlNode.parse(xml);
				}
			}
		}
		return null;
	}

	static String field(XmlNode request, String name) {
		String value = request == null ? null : request.find(name);
		return value == null || value.isEmpty() || value.equals("null") ? null : value;
	}

	private User signedIn(String uid) throws Fault {
		User user = uid == null ? null : usersById.get(uid);
		if (user == null) {
			throw new Fault("2001", "用户不存在");
		}
		return user;
	}

	// ---- account functions ----

	private void registerAccountFunctions() {
		functions.put("ClientAuth", (uid, req, raw) -> {
			String mobile = field(req, "mobilenum");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				throw new Fault("1002", "手机号码不正确");
			}
			String code = field(req, "smsverifycode");
			if (code == null) {
				String issued = String.format("%04d", random.nextInt(10000));
				codesByMobile.put(mobile, issued);
				if (console) {
					System.out.println("code SMS to " + mobile + " from " + SMS_GATEWAY + ": " + codeSms(mobile));
				}
				return new Reply().add("sms_notice_num", SMS_GATEWAY);
			}
			if (!code.equals(codesByMobile.get(mobile))) {
				throw new Fault("1003", "验证码错误");
			}
			codesByMobile.remove(mobile);
			return accountSettings(register(mobile, field(req, "imei"), code));
		});
		functions.put("GetSMSRegInfo", (uid, req, raw) -> {
			String token = String.format("%08d", random.nextInt(100000000));
			if (console) {
				System.out.println("registration SMS " + token + " expected at " + SMS_GATEWAY + " (type: sms <phone's number> " + token + ")");
			}
			return new Reply().add("sms_reg_num", SMS_GATEWAY).add("sms_reg_content", token).add("sms_reg_code", token);
		});
		functions.put("CheckSMSRegResult", (uid, req, raw) -> {
			String token = field(req, "sms_reg_code");
			String mobile = token == null ? null : smsRegistrations.remove(token);
			if (mobile == null) {
				throw new Fault("1010", "正在注册，请稍候");
			}
			// the app keeps no code from this registration: its keep-alive carries none
			return accountSettings(register(mobile, field(req, "imei"), null));
		});
		functions.put("GetNewestVersion", (uid, req, raw) -> new Reply().add("clientversion", newestVersion)
				.add("clientverdesc", newestVersionDesc).add("clientupdatetag", updateTag).add("downloadaddr", downloadUrl));
		functions.put("UnReg", (uid, req, raw) -> {
			User user = signedIn(uid);
			usersById.remove(user.userId);
			return new Reply();
		});
		functions.put("GetVoipAccount", (uid, req, raw) -> {
			User user = signedIn(uid);
			if (user.voipAccount == null) {
				user.voipAccount = "8" + user.userId + String.format("%04d", random.nextInt(10000));
				user.voipPasswd = Long.toHexString(random.nextLong());
				user.subId = "s" + user.userId;
				user.subPasswd = Long.toHexString(random.nextLong());
			}
			Reply reply = new Reply().add("voipaccount", user.voipAccount).add("voippasswd", user.voipPasswd)
					.add("loginaddr", "127.0.0.1").add("loginport", port()).add("subid", user.subId).add("subpasswd", user.subPasswd);
			reply.key = user.clientPasswd;
			return reply;
		});
		functions.put("GetBannerInfo", (uid, req, raw) -> banner());
		functions.put("BannerFile", (uid, req, raw) -> bannerFile(uid));
		functions.put("UploadUserBehavior", (uid, req, raw) -> {
			XmlNode body = req == null ? null : req.child("body");
			if (body == null || body.child("useractions") == null) {
				throw new Fault("1000", "请求数据无法解析");
			}
			synchronized (behaviourReports) {
				behaviourReports.add(body);
			}
			if (console) {
				System.out.println("behaviour report: " + body.toXml());
			}
			return new Reply();
		});
	}

	/** The operator sets the banner: the pictures, each with its link (none: no banner). */
	public synchronized void setBanner(List<byte[]> pictures, List<String> links) {
		bannerPictures.clear();
		bannerPictures.addAll(pictures);
		bannerLinks.clear();
		bannerLinks.addAll(links);
		bannerTime = new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date());
	}

	/** 600019: the banner as the operator set it, its pictures served under /BannerFile/index. */
	synchronized Reply banner() {
		Reply reply = new Reply().add("lastupdatetime", bannerTime).add("display", bannerPictures.isEmpty() ? 0 : 1)
				.add("starttime", bannerTime);
		for (int i = 0; i < bannerPictures.size(); i++) {
			XmlNode url = new XmlNode("url");
			url.attrs.put("link", bannerLinks.get(i));
			url.text = "http://" + address() + "/BannerFile/" + i;
			reply.body.add(url);
		}
		return reply;
	}

	synchronized Reply bannerFile(String index) throws Fault {
		Reply reply = new Reply();
		int i = index == null || !index.matches("\\d+") ? -1 : Integer.parseInt(index);
		if (i < 0 || i >= bannerPictures.size()) {
			throw new Fault("7010", "文件不存在");
		}
		reply.raw = bannerPictures.get(i);
		return reply;
	}

	/** A number's registration (the app takes a user's id for the phone number): a new user, or the same user on a new phone (whose old phone is then told so). */
	User register(String mobile, String imei, String verifyCode) {
		User user = userByMobile(mobile);
		if (user == null) {
			user = new User(mobile, mobile);
			user.clientPasswd = Long.toHexString(random.nextLong());
			user.userPasswd = Long.toHexString(random.nextLong());
			usersById.put(user.userId, user);
		}
		user.imei = imei;
		user.verifyCode = verifyCode;
		return user;
	}

	Reply accountSettings(User user) {
		return new Reply().add("userid", user.userId).add("clientpasswd", user.clientPasswd).add("userpasswd", user.userPasswd)
				.add("appserverip", System.getProperty("server.pushhost", "127.0.0.1")).add("appserverudpport", port()).add("appservertcpport", port())
				.add("sipserverip", "127.0.0.1").add("sipserverport", port()).add("nattimeout", 240)
				.add("stunserverip", "127.0.0.1").add("stunserverport", port()).add("clientversion", newestVersion)
				.add("clientverdesc", newestVersionDesc).add("clientupdatetag", updateTag).add("downloadaddr", downloadUrl)
				.add("mobilenum", user.mobile).add("freesmsnum", user.freeSms).add("freesmsdesc", "免费短信" + user.freeSms + "条")
				.add("invitemsg", "我在用免费电话和短信，快来一起用吧").add("maxqunfanum", 20)
				.add("callcharge", AccountFunctions.of(this) == null ? "0" : AccountFunctions.of(this).callCharge); // the operator's
	}

	/** The text of the SMS that brings a number its issued code (the app reads the 4 characters after the colon). */
	public String codeSms(String mobile) {
		return "验证码:" + codesByMobile.get(mobile) + "，请在60秒内输入";
	}

	/** A registration SMS that reached the gateway (as the carrier would hand it on). */
	public void smsToGateway(String fromMobile, String text) {
		smsRegistrations.put(text.trim(), fromMobile);
	}

	// ---- UDP push channel ----

	private void receiveDatagrams() {
		byte[] buf = new byte[8192];
		while (!udp.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				String reply = onDatagram(text, packet.getSocketAddress());
				if (reply != null) {
					send(reply, packet.getSocketAddress());
				}
			} catch (SocketException e) {
				return;
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void send(String text, SocketAddress to) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		udp.send(new DatagramPacket(data, data.length, to));
	}

	/** Keep-alive: "$%/uid/sid/code" → "Y:sid", or "N:..." when the user is active on another phone. */
	String onDatagram(String text, SocketAddress from) {
		if (text.startsWith("$%/")) {
			String[] p = text.substring(3).split("/");
			User user = usersById.get(p[0]);
			String sid = p.length > 1 ? p[1] : "";
			String code = p.length > 2 ? p[2].replaceFirst("^0+", "") : "";
			if (user == null || (user.verifyCode != null && !user.verifyCode.replaceFirst("^0+", "").equals(code))) {
				return "N:" + sid;
			}
			user.pushAddress = from;
			if (user.waitingContactsStatus != null && push(user, "/UpdateContactsStatus", user.waitingContactsStatus)) {
				user.waitingContactsStatus = null;
			}
			return "Y:" + sid;
		}
		if (text.startsWith("POST /SendMessage/")) {
			String[] p = text.substring("POST /SendMessage/".length(), text.indexOf(' ', 6 + 12)).split("/");
			User user = usersById.get(p[0]);
			int bodyAt = text.indexOf("\r\n\r\n");
			String body = bodyAt < 0 ? "" : text.substring(bodyAt + 4).trim();
			XmlNode req = XmlNode.parse(CryptoUtil.decryptString(SEND_MESSAGE_KEY, body).trim());
			XmlNode head = new XmlNode("head").add("statuscode", user == null ? "2001" : "0000")
					.add("statusmsg", user == null ? "用户不存在" : "").add("userid", p[0]).add("messageid", p.length > 1 ? p[1] : "");
			XmlNode reply = new XmlNode("response").add(head);
			if (user != null) {
				String text2 = field(req, "message");
				String contacts = field(req, "contact");
				for (String to : contacts == null ? new String[0] : contacts.split(";")) {
					messages.add(new Message(user.userId, to, text2, p.length > 1 ? p[1] : ""));
					user.freeSms = Math.max(0, user.freeSms - 1);
					User target = userByMobile(to);
					if (target != null) {
						pushMessage(target, user.mobile, text2);
					}
				}
				reply.add(new XmlNode("body").add("freesmsnum", user.freeSms).add("totalnum", messages.size()));
				pushStatus(user, field(req, "clientmsgid"));
			}
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply.toXml();
			return "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + xml.getBytes(StandardCharsets.UTF_8).length
					+ "\r\n\r\n" + xml;
		}
		return null;
	}

	/** A server push of /MessageArrived to the user's phone (where its keep-alive came from). */
	public boolean pushMessage(User to, String fromMobile, String text) {
		XmlNode entry = new XmlNode("entry").add("contact", fromMobile).add("message", text)
				.add("arrivedtime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()))
				.add("clientmsgid", String.valueOf(nextMessageId)).add("msgstatus", "0").add("errorcode", "").add("errordesc", "");
		return push(to, "/MessageArrived", new XmlNode("body").add("totalnum", 1).add(entry));
	}

	/**
	 * A server push of /MessageStatus to the sender: each message it sent (its client ids, each sent with the time after
	 * it) has gone out (status 1).
	 */
	boolean pushStatus(User to, String clientIds) {
		String[] ids = clientIds == null ? new String[0] : clientIds.split(";");
		XmlNode body = new XmlNode("body").add("totalnum", ids.length);
		for (String id : ids) {
			body.add(new XmlNode("entry").add("clientmsgid", id.replaceFirst("\\d{14}$", "")).add("msgstatus", "1")
					.add("errorcode", "").add("errordesc", ""));
		}
		return push(to, "/MessageStatus", body);
	}

	boolean push(User to, String path, XmlNode body) {
		if (to.pushAddress == null) {
			return false;
		}
		String messageId = String.valueOf(nextMessageId++);
		XmlNode xml = new XmlNode("request").add(new XmlNode("head").add("statuscode", "0000").add("statusmsg", "")
				.add("userid", to.userId).add("messageid", messageId)).add(body);
		String encrypted = CryptoUtil.encryptString(PUSH_KEY, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml.toXml());
		String packet = "POST " + path + "/" + to.userId + "/" + messageId + " HTTP/1.1\r\nHost: " + address()
				+ "\r\nContent-Type: text/plain\r\nContent-Length: " + encrypted.length() + "\r\n\r\n" + encrypted;
		try {
			send(packet, to.pushAddress);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Set when run alone: the code SMS are printed for the operator, who hands them to the phone. */
	static boolean console;

	/**
	 * Alone, the operator types commands: "version TAG [VERSION [URL]]" (the answer of /GetNewestVersion:
	 * 0 latest, 1 offer, 2 must update), "push TO FROM TEXT" (a free message pushed to a signed-in
	 * number), "sms FROM TEXT" (a registration SMS that reached the gateway), "banner [PICTURE LINK]..."
	 * (the banner: picture files, each with its link), "users".
	 */
	public static void main(String[] args) throws Exception {
		AppServerStandIn server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8888")));
		console = true;
		System.out.println("app server stand-in on " + server.address() + " (HTTP and UDP); put that in AppData/sa.txt");
		System.out.println("commands: version TAG [VERSION [URL]] | push TO FROM TEXT | sms FROM TEXT | banner [PICTURE LINK]... | users");
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+", 4);
			if (w[0].equals("version") && w.length > 1) {
				server.updateTag = w[1];
				server.newestVersion = w.length > 2 ? w[2] : server.newestVersion;
				server.downloadUrl = w.length > 3 ? w[3] : server.downloadUrl;
				System.out.println("version answer " + server.updateTag + " " + server.newestVersion + " " + server.downloadUrl);
			} else if (w[0].equals("push") && w.length > 3) {
				User to = server.userByMobile(w[1]);
				System.out.println(to != null && server.pushMessage(to, w[2], w[3]) ? "pushed" : "no push session for " + w[1]);
			} else if (w[0].equals("sms") && w.length > 2) {
				server.smsToGateway(w[1], line.trim().split("\\s+", 3)[2]);
				System.out.println("registration SMS from " + w[1]);
			} else if (w[0].equals("banner")) {
				String[] b = line.trim().split("\\s+");
				List<byte[]> pictures = new ArrayList<>();
				List<String> links = new ArrayList<>();
				for (int i = 1; i + 1 < b.length; i += 2) {
					pictures.add(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(b[i])));
					links.add(b[i + 1]);
				}
				server.setBanner(pictures, links);
				System.out.println("banner of " + pictures.size() + " pictures");
			} else if (w[0].equals("users")) {
				for (User u : server.usersById.values()) {
					System.out.println(u.userId + " push " + u.pushAddress + " voip " + u.voipAccount);
				}
			} else if (!w[0].isEmpty()) {
				System.out.println("commands: version TAG [VERSION [URL]] | push TO FROM TEXT | sms FROM TEXT | banner [PICTURE LINK]... | users");
			}
		}
		Thread.currentThread().join();
	}
}
