/*
 * Client side of a UDP push channel to one server. The constructor starts a UdpSocketService and
 * registers a tick listener; outgoing packets are queued on that service and, when they carry a
 * session id, kept in sendPacketMap until a server acknowledgement removes them. Incoming
 * datagrams are copied into a ByteQueue, and the package-private handle methods turn received text
 * into acknowledgements, replies and Handler messages with codes 33 to 39. receivePacketMap
 * remembers push ids seen in the last 60 seconds so repeats can be skipped, and onTick and
 * sendNatPacket prune it. stop releases pending packets and wakes waiting threads.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.PhoneApplication;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PushSession extends BaseNetService implements PacketCallback {
    public static final String TAG = PushSession.class.getSimpleName();

    /**
     * Set true by stop() and not reset anywhere here.
     */
    boolean stopped = false;

    private String userId;
    private String verifyCode;

    /**
     * Target of every packet built here; updateServer can change host and port while running, and
     * only packets built afterwards use the new values.
     */
    String serverHost;
    int serverPort;

    private UdpSocketService udpChannel = null;

    // 已发送、等待服务器确认的Packet
    private final HashMap sendPacketMap = new HashMap();

    // 接受UDP包的Session.
    private final ConcurrentHashMap receivePacketMap = new ConcurrentHashMap();

    /**
     * Receives a copy of each raw datagram from onReceive; stop calls wakeAll on it.
     */
    final ByteQueue packetReceiver = new ByteQueue(this);

    private Handler handler;
    /**
     * Tick listener wrapping this session, added to TaskManager by the constructor.
     */
    private TaskHandle listener = new PickerPacketReceiver(this);

    /**
     * A null or empty port selects 8888, and a non-numeric port throws NumberFormatException
     * before the UDP service exists. The service is started and the listener registered before the
     * constructor returns, so callbacks may arrive as soon as the object is built.
     */
    public PushSession(Handler handler, String userId, String verifyCode, String host, String port) {
        this.handler = handler;
        this.userId = userId;
        this.verifyCode = verifyCode;
        this.serverHost = host;
        this.serverPort = port == null || port.length() == 0 ? 8888 : Integer
                .parseInt(port);

        udpChannel = new UdpSocketService(this);
        udpChannel.start();
        registerListener();
    }

    private int getPacketType(byte[] data, int numRead) {
        if (data == null || numRead == 0) {
            return 2;
        }
        byte buf = data[0];
        if (buf == '@') {
            return (numRead == 7) ? 1 : 2;
        } else {
            return 3;
        }
    }

    /**
     * Runs the parser registered under type in PacketHandlerFactory on the content's
     * default-charset bytes; any failure, including a failed cast, is logged and yields null, so
     * callers must check for null.
     */
    private GroupMessageInfo parsePacket(String content, int type) {
        GroupMessageInfo abs = null;
        try {
            abs = (GroupMessageInfo) PacketHandlerFactory.getInstance()
                    .getHandler(type).parse(new ByteArrayInputStream(
                    content.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, logPrefix("parseServerPacket") + "errors: "
                    + e.getMessage());
        }
        return abs;
    }

    private final Packet buildPacket(byte[] body, String host, int port) {
        return buildPacketWithId(body, null, host, port);
    }

    /**
     * The id becomes the packet's session id, which sendPacket uses as the sendPacketMap key;
     * buildPacket passes null, so its packets are sent but never kept as pending.
     */
    private final Packet buildPacketWithId(byte[] body, String id, String host,
            int port) {
        Packet packet = new Packet();
        packet.setSessionId(id);
        packet.setBody(body);
        packet.setHost(host);
        packet.setPort(port);
        return packet;
    }

    private String buildRequestUrl(String path, String host, int length) {
        return NetworkUtils.buildPostHeader(path, host, AppConfig.getUserAgent(), length);
    }

    /**
     * Appends each non-null segment after a slash: prefix "/SendMessage", user "u1", id "42" gives
     * "/SendMessage/u1/42", and a null user gives "/SendMessage/42".
     */
    private String joinPath(String prefix, String userId, String sessionID) {
        String r = prefix;
        if (userId != null) {
            r += "/" + userId;
        }

        if (sessionID != null) {
            r += "/" + sessionID;
        }
        return r;
    }

    /**
     * Keys and values are paired by position, so both arrays must keep the same order.
     */
    private String buildStatusParams(String code, String msg, String userId,
            String sessionID) {
        String keys[] = { "statuscode", "statusmsg", "userid", "messageid" };
        String values[] = { code, msg, userId, sessionID };
        return NetworkUtils.buildXmlMessage(keys, values, null,
                null);
    }

    /**
     * Acknowledgement for a server push: an XML status body with code 0000, the push's directory
     * name as user id and its file name as message id, preceded by a 200 header.
     */
    private String buildClientResponse(RecipientPair pushRequest) {
        String sessionID = pushRequest.getNumber().getFileName();// msgid
        String params = buildStatusParams(
                "0000", "client ok",
                pushRequest.getNumber().getDirectoryName(), sessionID);
        // The header length is the body's byte count in the default charset, not its character
        // count, so non-ASCII values still give a matching length.
        String header = buildHeader("200 ok", params.getBytes().length);
        String response = header + params;
        return response;
    }

    private void sendMessage(int type, Object obj) {
        sendMessageDelayed(type, obj, 0);
    }

    /**
     * Posts a pooled Message to the Handler with what set to the code and obj to the payload;
     * handler must be non-null.
     */
    private void sendMessageDelayed(int type, Object obj, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = obj;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Removes push ids recorded 60 seconds or more ago, so repeats are only suppressed within that
     * window; an id received at 10000 ms is removed by any call from 70000 ms on.
     */
    private void weedReceivePackets(long step) {
        try {
            if (receivePacketMap != null) {
                int length = receivePacketMap.size();

                // Removing through the map while walking its key set is allowed for
                // ConcurrentHashMap, whose iterators are weakly consistent.
                Iterator iterator = receivePacketMap.keySet().iterator();
                long now = System.currentTimeMillis();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    long current = ((Long) receivePacketMap.get(key))
                            .longValue();
                    // 接收时间超过60秒的记录将被移除
                    if ((now - current) >= 60000L) {
                        receivePacketMap.remove(key);
                        Logger.warn(TAG, "[weed] remove key " + key
                                + " from receivePacketMap.");
                    }
                }
                Logger.info(TAG, "[weed] remain " + length + ", finished.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the packet only if it has a session id and no packet with that id is pending, so for
     * a duplicate id the first packet stays in the map while the new one is still sent; the UDP
     * queue is fed outside the lock.
     */
    private void sendPacket(Packet packet) {
        synchronized (sendPacketMap) {
            String key = packet.getSessionId();
            if (key != null && !sendPacketMap.containsKey(key)) {
                sendPacketMap.put(packet.getSessionId(), packet);
            }
        }
        udpChannel.enqueue(packet);
        Logger.warn(TAG, logPrefix("send") + "already send packet type: "
                + packet.getTypeName());
    }

    private String buildHeader(String code, int bodyLen) {
        return NetworkUtils.buildResponseHeader(code, bodyLen);
    }

    /**
     * NAT packet text: "$%/" + user + "/" + session id + "/" + padded verify code; user "u1", id
     * "X" and a 4-character code give "$%/u1/X/" followed by 16 padding digits and the code.
     */
    private String buildPrefixedRequest(String userId, String sessionID,
            String verifyCode) {
        StringBuffer buf = new StringBuffer("$%/");
        buf.append(userId).append("/").append(sessionID)
                .append("/");
        buf.append(padTo20(verifyCode));
        return buf.toString();
    }

    /**
     * User agent goes in as a header field, and contacts, mobiles, message text and the stored
     * verify code as body fields; the whole XML is then encrypted with CryptoUtil under the fixed
     * key string.
     */
    private String buildContactRequest(String contacts, String mobiles, String burm) {
        String body = NetworkUtils.buildXmlMessage(
                new String[] { "useragent", },
                new String[] { AppConfig.getUserAgent() },
                new String[] { "contact", "clientmsgid", "message",
                        "smsverifycode" }, new String[] { contacts, mobiles, burm,
                        verifyCode });
        String encryptedXml = CryptoUtil.encryptString("YOUR_16_CHAR_KEY",
                body);
        return encryptedXml;
    }

    /**
     * Handles a short server reply whose first character decides the outcome: "N" in either case
     * means the account was activated on another phone and raises ServerException. Otherwise the
     * text from index 2 on is the session id whose pending packet is removed, so "Y:abc" clears
     * pending id "abc". Null or empty text fails inside the try and is only logged.
     */
    final void handleSpyResponse(String text) throws ServerException {
        try {
            Logger.info(TAG, logPrefix("handleSpy") + "take received spy response.");
            String spy = text.substring(0, 1).toUpperCase();
            if (spy.equals("N")) {// 若是
                throw new ServerException(
                        "该帐号已在其他手机激活，如需在本机使用，请重新激活！");
            }
            // A one-character text throws StringIndexOutOfBoundsException here, which is logged
            // rather than rethrown.
            String sessionId = text == null ? "" : text.substring(2);
            if (isPacketPending(sessionId)) {
                removePendingPacket(sessionId);
                Logger.info(TAG, logPrefix("handleSpy") + "remove key <"
                        + sessionId + "> from <sendPacketMap>.");
            } else {
                Logger.warn(TAG, logPrefix("handleSpy") + "sendPacketMap key <"
                        + sessionId + "> not exist.");
            }
        } catch (ServerException e) {
            // Only the activation failure marks the application ready before the exception is
            // passed on to the caller.
            PhoneApplication.getInstance().setReady(true);
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Parses a server push, sends the acknowledgement first, then dispatches by request path
     * unless the same id counts as a repeat. MessageArrived and MessageStatus bodies go through
     * parser 14 and are posted as codes 34 (100 ms later) and 35; UpdateContactsStatus posts 33
     * and UpdateSystemInfo posts 39. Any Throwable, including a malformed push, is printed and
     * swallowed.
     */
    final void handleServerPush(String text) {
        try {
            RecipientPair pushRequest = new RecipientPair(text);
            // 无论成功与否，都要先回复服务器
            try {
                String response = buildClientResponse(pushRequest);
                Logger.info(TAG, logPrefix("handleServerPush")
                        + "send response to server: "
                        + pushRequest.getNumber().getRequestPath());
                Packet rp = buildPacket(response.getBytes(), serverHost, serverPort);
                rp.setType(ServiceFeature.RESPONSE_SERVER);
                sendPacket(rp);
                Logger.info(TAG, logPrefix("handleServerPush")
                        + "send response to server finish.");
            } catch (Exception e) {
                Logger.error(TAG, logPrefix("handleServerPush")
                        + "send response to server occur errors."
                        + e.toString());
            }
            String sessionID = pushRequest.getNumber().getFileName();
            if (sessionID != null) {
                // A repeat is skipped only while isPhoneValid is false; when it is true the push
                // is handled again and its timestamp refreshed.
                if (!pushRequest.isPhoneValid() && receivePacketMap.containsKey(sessionID)) {// 在规定时间内重复接收Packet
                    Logger.warn(TAG, logPrefix("handleServerPush") + sessionID
                            + " has exist in receivePacketMap. \r\n");
                } else {
                    // Recording before dispatch means a later copy within 60 seconds is treated as
                    // a repeat even if this copy's body fails to parse.
                    receivePacketMap.put(sessionID, System.currentTimeMillis());
                    String uri = pushRequest.getNumber().getRequestPath();// 取得uri信息
                    Logger.info(TAG, logPrefix("handleServerPush")
                            + "go on after response finish and server request uri: \r\n"
                            + uri + "\r\n");
                    if (uri.startsWith("/MessageArrived")) {
                        String updBody = pushRequest.getAddress().getText();
                        if (updBody != null) {
                            Logger.debug(TAG, logPrefix("handleServerPush")
                                    + "decode response before parse is: \r\n"
                                    + updBody + "\r\n");
                            GroupMessageInfo upd = parsePacket(updBody, 14);
                            Logger.info(TAG, logPrefix("handleServerPush")
                                    + "parse finish.");
                            if (upd != null && upd.getCount() > 0) {
                                Logger.info(TAG, logPrefix("handleServerPush")
                                        + "server push <"
                                        + upd.getCount() + "> im messages.");
                                upd.setInfo(ImNotifyType.IM_PUSH);

                                sendMessageDelayed(34, upd, 100);
                            } else {
                                Logger.info(TAG, logPrefix("handleServerPush")
                                        + "parse upd body is null.");
                            }
                        } else {
                            Logger.info(TAG, logPrefix("handleServerPush")
                                    + "messgae arrived of server push body is null.");
                        }
                    } else if (uri.startsWith("/MessageStatus")) {
                        String statusBody = pushRequest.getAddress().getText();
                        if (statusBody != null) {
                            Logger.debug(TAG, logPrefix("handleServerPush")
                                    + "decode response before parse is: \r\n"
                                    + statusBody + "\r\n");
                            GroupMessageInfo messages = parsePacket(statusBody, 14);
                            Logger.info(TAG, logPrefix("handleServerPush")
                                    + "parse finish.");
                            if (messages != null && messages.getCount() > 0) {
                                Logger.info(TAG, logPrefix("handleServerPush")
                                        + "server push <"
                                        + messages.getCount() + "> records.");
                                messages.setInfo(ImNotifyType.IM_STATUS);

                                sendMessage(35, messages);
                            } else {
                                Logger.info(TAG, "[ServerPushThread] parse upd body is null.");
                            }
                        } else {
                            Logger.info(TAG, "[ServerPushThread] free message status of server push body is null.");
                        }
                    } else if (uri.startsWith("/UpdateContactsStatus")) {
                        String statusBody = pushRequest.getAddress().getText();
                        if (statusBody != null) {
                            Logger.debug(TAG, "[decodeUdpBody] decode response before parse is: \r\n"
                                    + statusBody + "\r\n");
                            ContactGroupInfo contactGroup = parseContactStatus(statusBody);
                            if (contactGroup != null) {
                                sendMessage(33, contactGroup);
                            } else {
                                Logger.info(TAG, "[ServerPushThread] parse upd body is null.");
                            }
                        } else {
                            Logger.info(TAG, "[ServerPushThread] contacts status of server push body is null.");
                        }
                    } else if (uri.startsWith("/UpdateSystemInfo")) {
                        String infoBody = pushRequest.getAddress().getText();
                        if (infoBody != null) {
                            Logger.debug(TAG, "[decodeUdpBody] decode response before parse is: \r\n"
                                    + infoBody + "\r\n");
                            ActiveActionResult userInfo = parseSystemInfo(infoBody);
                            if (userInfo != null) {
                                sendMessage(39, userInfo);
                            } else {
                                Logger.info(TAG, "[ServerPushThread] parse upd body is null.");
                            }
                        } else {
                            Logger.info(TAG, "[ServerPushThread] system info of server push body is null.");
                        }
                    } else {
                        Logger.warn(TAG, "[ServerPushThread] push URI errors: "
                                + uri);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void registerListener() {
        TaskManager.getInstance().addListener(listener);
    }

    /**
     * Parses the body part of a server reply with parser 13. Return code 0000 clears the pending
     * packet whose id is the trimmed body text and posts any payload as code 36; any other code
     * raises ServerException with the server's message, which leaves this method unchecked through
     * rethrowUnchecked. Other failures, including a null return code, are logged.
     */
    final void handleServerResponse(String text) {
        try {
            String body = NetworkUtils.getBodyPart(text);
            Logger.info(TAG, logPrefix("handleServerResponse")
                    + "take received body and to parse.");
            GroupMessageInfo upd = parsePacket(body, 13);
            Logger.info(TAG, logPrefix("handleServerResponse") + "parse finished.");
            if (upd != null) {
                String errorCode = upd.getReturnCode();
                if (errorCode.equals("0000")) {// 成功
                    String sessionId;
                    if (upd.getBodyText() == null) {
                        sessionId = "";
                    } else {
                        sessionId = upd.getBodyText().trim();
                    }
                    if (isPacketPending(sessionId)) {
                        removePendingPacket(sessionId);
                        Logger.info(TAG, logPrefix("handleServerResponse")
                                + "remove key <" + sessionId
                                + "> from <sendPacketMap>.");
                    } else {
                        Logger.warn(TAG, logPrefix("handleServerResponse")
                                + "sendPacketMap key <" + sessionId
                                + "> not exist.");
                    }
                    if (upd.getPayload() != null) {
                        sendMessage(36, upd.getPayload());
                    }
                } else {
                    throw new ServerException(upd.getReturnMessage());
                }
            } else {
                Logger.info(TAG, logPrefix("handleServerResponse")
                        + "decode upd body is null.");
            }
        } catch (ServerException e) {
            // rethrowUnchecked always throws; the throw statement only marks that control ends
            // here.
            throw rethrowUnchecked(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * 返回给下层API使用的URL地址
     */
    private String getServerAddress() {
        // Host and port joined with a colon, e.g. host "push" and port 8888 give "push:8888".
        return serverHost + ":" + serverPort;
    }

    /**
     * Null ids are never pending, and an id mapped to a null value also counts as not pending.
     */
    private boolean isPacketPending(String sessionId) {
        if (sendPacketMap == null || sessionId == null)
            return false;
        synchronized (sendPacketMap) {
            return sendPacketMap.containsKey(sessionId)
                    && sendPacketMap.get(sessionId) != null;
        }
    }

    /**
     * Runs parser 15 with the fixed code string and flag true on the body's bytes; failures are
     * logged and yield null.
     */
    private ContactGroupInfo parseContactStatus(String body) {
        ContactGroupInfo info = null;
        try {
            info = (ContactGroupInfo) PacketHandlerFactory.getInstance()
                    .getHandler(15)
                    .parse("301032", true, new ByteArrayInputStream(body.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, logPrefix("parseContactState") + "errors: "
                    + e.getMessage());
        }
        return info;
    }

    /**
     * Same pattern as parseContactStatus but with parser 16 and its own fixed code string.
     */
    private ActiveActionResult parseSystemInfo(String body) {
        ActiveActionResult system = null;
        try {
            system = (ActiveActionResult) PacketHandlerFactory.getInstance()
                    .getHandler(16)
                    .parse("101011", true, new ByteArrayInputStream(body.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, logPrefix("parseContactState") + "errors: "
                    + e.getMessage());
        }
        return system;
    }

    /**
     * Left-pads a non-empty value with 20 - length digits from StringUtils.repeatDigit; values of
     * 20 characters or more stay as they are, and null or empty gives an empty string. A
     * 14-character code gets 6 padding digits.
     */
    private String padTo20(String value) {
        String buf = "";
        if (value != null && value.length() != 0) {
            int length = value.length();
            if (length < 20) {
                buf = StringUtils.repeatDigit(Math.abs(20 - length), 0);
            }
            buf = buf + value;
        }
        return buf;
    }

    /**
     * Throws any Throwable without declaring it by casting to an inferred type parameter; the cast
     * is not checked at runtime, so the original exception propagates unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Tick callback: prunes push ids older than 60 seconds.
     */
    @Override
    public void onTick() {
        weedReceivePackets(System.currentTimeMillis());
    }

    /**
     * Removing an absent id changes nothing; notify wakes one thread waiting on sendPacketMap, if
     * any.
     */
    @Override
    public void removePendingPacket(String sessionId) {
        try {
            synchronized (sendPacketMap) {
                sendPacketMap.remove(sessionId);
                sendPacketMap.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each of the given keys from the pending packets.
     */
    @Override
    public void removePendingPacket(String[] keys) {
        if (keys == null)
            return;
        for (int i = 0; i < keys.length; i++) {
            removePendingPacket(keys[i]);
        }
    }

    /**
     * Same port rule as the constructor; packets already built keep their old host and port.
     */
    public void updateServer(String host, String port) {
        this.serverHost = host;
        this.serverPort = port == null || port.length() == 0 ? 8888 : Integer
                .parseInt(port);
    }

    /**
     * Sends a NAT packet whose session id is twenty '0' characters when isOnBack is true and the
     * current formatted time otherwise. The packet stays pending until acknowledged; since
     * sendPacket keeps the first packet per id, repeated background sends share one entry. The
     * finally block prunes receivePacketMap even when building fails.
     */
    public void sendNatPacket(boolean isOnBack) {
        if (userId == null) {
            Logger.warn(TAG, "[TimeThread] userid is null.");
            return;
        }
        try {
            Logger.info(TAG,
                    "[TimeThread] beginning to build NAT packet.");
            String sessionID = null;
            if (isOnBack) {
                sessionID = "00000000000000000000";
            } else {
                sessionID = DateFormatter.formatNow();
            }
            String body = buildPrefixedRequest(userId, sessionID, verifyCode);
            Packet packet = buildPacketWithId(body.getBytes(), sessionID, serverHost, serverPort);
            packet.setType(ServiceFeature.NAT);
            sendPacket(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            weedReceivePackets(System.currentTimeMillis());
        }
    }

    @Override
    public void onReceive(byte[] b) {
        try {
            // Copies the buffer so later writes to the caller's array do not change queued data; a
            // null buffer throws here and is only printed.
            byte[] udpBuffer = b.clone();
            packetReceiver.push(udpBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessagesAsync(String[] messageIds) {
        // Hands the ids to the Handler as code 37 instead of sending them here.
        sendMessage(37, messageIds);
    }

    /**
     * Builds a SendMessage request for the given contacts and sends it to the
     * server.
     */
    public void sendContactMessages(String[] messageIds, String[] burmArray, String text) {
        try {
            // The formatted current time doubles as the session id, so two sends that format to
            // the same time share one key and only the first stays pending.
            String clientMsgId = DateFormatter.formatNow();
            String mobiles = StringUtils.join(burmArray,
                    DateFormatter.formatDate(), ";");
            String contacts = StringUtils.join(messageIds, ";");
            String body = buildContactRequest(contacts, mobiles,
                    text);
            // Header path is /SendMessage/user/clientMsgId, addressed to host:port with the body's
            // length.
            String header = buildRequestUrl(
                    joinPath("/SendMessage", userId,
                            clientMsgId), getServerAddress(), body
                            .length());
            StringBuffer buf = new StringBuffer(header);
            buf.append(body);
            Packet packet = buildPacketWithId(buf.toString().getBytes(), clientMsgId, serverHost, serverPort);
            packet.setType(ServiceFeature.SEND_MESSAGES);
            // The recipient numbers travel with the packet so getPacket callers can read them
            // until release.
            packet.setContacts(burmArray);
            sendPacket(packet);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public TextRecord getPacket(String sessionId) {
        Packet packet = null;
        if (sessionId == null) {
            return packet;
        }
        try {
            synchronized (sendPacketMap) {
                packet = (Packet) sendPacketMap.get(sessionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Stops first, then drops the credentials, so a later sendNatPacket returns early on the null
     * userId.
     */
    public void close() {
        stop();
        userId = null;
        verifyCode = null;
    }

    @Override
    public String getTag() {
        return "";
    }

    String logPrefix(String text) {
        return withTag(text);
    }

    String getLogPrefix(String text) {
        return withTag(text);
    }

    /**
     * Stops the UDP service, sets stopped, wakes waiters on the receive queue and on
     * sendPacketMap, then releases and forgets every pending packet and recorded push id. Released
     * packets lose body, host and type.
     */
    public void stop() {
        if (udpChannel != null) {
            udpChannel.stop();
        }
        stopped = true;
        packetReceiver.wakeAll();
        try {
            synchronized (sendPacketMap) {
                sendPacketMap.notifyAll();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        if (sendPacketMap != null) {
            synchronized (sendPacketMap) {
                Iterator iterator = sendPacketMap.values().iterator();
                while (iterator.hasNext()) {
                    Packet packet = (Packet) iterator.next();
                    packet.release();
                }
                sendPacketMap.clear();
            }
        }
        if (receivePacketMap != null) {
            receivePacketMap.clear();
        }
    }
}
