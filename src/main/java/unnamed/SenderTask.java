/*
 * Task that drains UdpSocketService's send queue until stopped is set. For each packet it fills
 * the service's shared DatagramPacket and sends it up to four times, waiting 1, 2, 4 and 8 seconds
 * after the sends. It stops resending once the message id leaves packetMap; an entry still present
 * after the last wait counts as a failure. The wake lock is held only around each send call.
 */
package unnamed;

import com.brinofen.phone.R;

final class SenderTask implements TaskHandle {
	final UdpSocketService sender;

	SenderTask(final UdpSocketService sender) {
		this.sender = sender;
	}

	@Override
	public String getTitle() {
		return "@Service mSenderRunnable";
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
		while (!sender.stopped) {
			Packet request = null;
			try {
				//从发送队列里获取一个Packet
				request = sender.sendQueue.takePacket();
				// A null from takePacket goes back to the loop test, so a stop can end the loop
				// without a packet.
				if (request == null) {
					continue;
				}

				AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "get send packet: \r\n" + request.getBodyString() + "\r\n");
				//转换为字节流
				byte[] content = request.getBody();
				//设置数据报内容
				sender.packet.setData(content);
				//地址赋值
				sender.packet.setAddress(request.getHostAddress());
				//端口赋值
				sender.packet.setPort(request.getPort());
				//取得消息ID
				String messageId = request.getMessageId();
				
				int current = 0;

				// 依次间隔1、2、4、8秒，最多发送4次
				for (int i = 1; i <= 8; i = (int) Math.pow(2, current)) {
					AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "coming in send looper, this is " + i + " times.");
					sender.wakeLock.acquire();
					//发送数据报
					sender.socket.send(sender.packet);
					if (sender.wakeLock.isHeld()) {
						//释放唤醒锁
						sender.wakeLock.release();
					}
					AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "send over and sleep.");
					try {
						Thread.sleep(i * 1000);
					} catch (InterruptedException e) {
					}
					AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "go on executing, after sleep " + i * 1000 + " ms.");
					// A packet with no message id is sent once and not tracked.
					if (messageId == null) {
						AppLog.i(UdpSocketService.tag, sender.withTag("SenderRunnable") + "messageid is null, maybe it's ttl packet or removed it, so break the looper.");
						break;
					}
					//根据消息ID从MAP中获取数据包，获取不到则终止
					if (sender.packetMap.getPacket(messageId) == null) {
						AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "can't get packet from <sendPacketMap> by <" + messageId
								+ ">, maybe had removed, so break for looper.");
						break;
					}
					AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "found send packet <" + messageId + "> from <sendPacketMap>, need resend.");
					current++;
				}

				if (messageId != null) {
					//发送结束后仍能获取到数据包，视为发送失败
					if (sender.packetMap.getPacket(messageId) != null) {
						// For a failed SEND_MESSAGES packet, the contacts' SMS status is saved as
						// "900" with the failure text, and the contacts' pending entry is removed
						// too.
						if(request.getType()==ServiceFeature.SEND_MESSAGES){
							//更新状态为失败
							AccountDataDao.getInstance().saveSmsStatus(request.getContacts(), "900", AppConfig.getResourceString(R.string.cloudmessage_yx_failure));
							if (sender.packetMap != null) {
								sender.packetMap.removePendingPacket(request.getContacts());
							}
						}
						sender.packetMap.removePendingPacket(messageId);
						AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "send 4 timms and break looper, remove key <" + messageId
								+ "> from <sendPacketMap>.");
					}

				}
				AppLog.v(UdpSocketService.tag, sender.withTag("SenderRunnable") + "send packet messageid: <" + messageId + "> finish.");
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (sender.wakeLock.isHeld()) {
					//释放唤醒锁
					sender.wakeLock.release();
				}
			}
		}

	}
}
