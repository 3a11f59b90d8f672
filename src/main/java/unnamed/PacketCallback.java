package unnamed;

/**
 * What the UDP channel calls back into its session (PushSession): received datagrams, the
 * pending-packet table that the sender's resend loop reads and clears, and the timer tick.
 */
public interface PacketCallback {
    void onReceive(byte[] data);

    TextRecord getPacket(String sessionId);

    void removePendingPacket(String sessionId);

    void removePendingPacket(String[] keys);

    void sendMessagesAsync(String[] messageIds);

    void onTick();
}
