/*
 * Outgoing UDP packet: a byte body addressed to a host and port, tagged with a ServiceFeature type
 * and a session id that keys it while it waits for acknowledgement, plus optional contact numbers.
 * Setters fill it before sending, and release drops its references once it is no longer needed.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Packet extends TextRecord {
    private byte[] body;

    private String host;

    private int port;

    /**
     * 请求类型
     */
    private ServiceFeature type;

    private String sessionId;

    private String[] contacts;

    public String getTypeName() {
        // Maps each listed ServiceFeature to its name for log text; a null or any other type
        // yields "NONE".
        return type == ServiceFeature.NAT ? "NAT"
                : (type == ServiceFeature.SEND_MESSAGES ? "SEND_MESSAGES"
                : (type == ServiceFeature.RECEIVE_MESSAGES ? "RECEIVE_MESSAGES"
                : (type == ServiceFeature.TTL ? "TTL"
                : (type == ServiceFeature.RESPONSE_SERVER ? "RESPONSE_SERVER" : "NONE"))));
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setType(ServiceFeature type) {
        this.type = type;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setContacts(String[] contacts) {
        this.contacts = contacts;
    }

    @Override
    public void release() {
        // Clears the base record first, then drops this packet's own fields; the contacts array is
        // handed to StringUtils.clearArray while the field itself stays set.
        super.release();
        this.type = null;
        this.sessionId = null;
        this.host = null;
        this.body = null;
        StringUtils.clearArray(this.contacts);
    }

    public String getBodyString() {
        // Decodes the whole body with the platform default charset; throws NullPointerException if
        // no body was set.
        return new String(body, 0, body.length);
    }

    public byte[] getBody() {
        return body;
    }

    public InetAddress getHostAddress() {
        // Resolves the host name on every call, which can block on DNS; an unresolvable host is
        // printed and yields null.
        InetAddress addr = null;
        try {
            addr = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return addr;
    }

    public int getPort() {
        return port;
    }

    public ServiceFeature getType() {
        return type;
    }

    public String[] getContacts() {
        return contacts;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The id the server acknowledges this packet with, which is its session id.
     */
    public String getMessageId() {
        return sessionId;
    }
}
