package unnamed;

/**
 * Takes the received datagrams from the session's queue in order and routes each by its first
 * characters: a reply to a sent message ("HTTP"), a server push ("POST"/"GET") or a keep-alive
 * answer ("Y:"/"N:").
 */
final class PickerPacketReceiver implements TaskHandle {
	final PushSession session;

	PickerPacketReceiver(final PushSession session) {
		this.session = session;
	}

	@Override
	public String getTitle() {
		return "@Service mPickerRunnable";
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
		while (!session.stopped) {
			try {
				byte[] bytes = session.packetReceiver.pop();
				if (bytes == null) {
					continue;
				}
				String text = new String(bytes);
				LogUtil.verbose(PushSession.TAG, session.getLogPrefix("PickerRunnable")
						+ "pick packet: \r\n" + text + "\r\n");
				switch (NetworkUtils.detectMessageType(text)) {
				case 27:
					session.handleServerResponse(text);
					break;
				case 26:
					session.handleServerPush(text);
					break;
				case 28:
					session.handleSpyResponse(text);
					break;
				default:
					LogUtil.verbose(PushSession.TAG, session.getLogPrefix("PickerRunnable")
							+ "unknown packet dropped.");
					break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
