package unnamed;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

/**
 * Receives datagrams on the service's socket and hands a copy of each to the packet callback.
 * A receive timeout (the socket's 60 s) is the callback's tick.
 */
final class ReceiverTask implements TaskHandle {
	final UdpSocketService receiver;

	ReceiverTask(final UdpSocketService receiver) {
		this.receiver = receiver;
	}

	@Override
	public String getTitle() {
		return "@Service mReceiverRunnable";
	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void run() {
		while (!receiver.stopped) {
			try {
				DatagramPacket packet = new DatagramPacket(receiver.receiveBuffer,
						receiver.receiveBuffer.length);
				receiver.socket.receive(packet);
				byte[] data = new byte[packet.getLength()];
				System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
				AppLog.v(UdpSocketService.tag, receiver.withTag("ReceiverRunnable") + "received "
						+ data.length + " bytes.");
				PacketCallback callback = receiver.packetMap;
				if (callback != null) {
					callback.onReceive(data);
				}
			} catch (SocketTimeoutException e) {
				PacketCallback callback = receiver.packetMap;
				if (callback != null) {
					callback.onTick();
				}
			} catch (Throwable e) {
				if (receiver.stopped) {
					break;
				}
				e.printStackTrace();
				// A socket that failed to open or was closed would fail at once again.
				if (receiver.socket == null || receiver.socket.isClosed()) {
					break;
				}
			}
		}
	}
}
