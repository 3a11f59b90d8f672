/*
 * UDP transport for packets. start opens a socket on a free local port with a 60-second read
 * timeout, creates a partial wake lock and registers SenderTask and ReceiverTask with TaskManager.
 * enqueue adds packets to the send queue that SenderTask drains. The tasks share this object's
 * socket, wake lock, datagram, buffer and stop flags. stop raises the flags, notifies the queue,
 * closes the socket and drops the callback.
 */
package unnamed;

import android.os.PowerManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpSocketService extends BaseNetService {
	public static final String tag = UdpSocketService.class.getSimpleName(); //自定义的tag

	DatagramSocket socket; // 用于发送或接收 UDP 数据报

	PowerManager.WakeLock wakeLock; //唤醒锁

	final SendQueue sendQueue = new SendQueue(this);

	int timeout = 60 * 1000; //socket的超时时间
	
	boolean closing = false; //是否停止标示
	
	boolean stopped = false; // 停止状态

	int localPort = 0; // 本地端口号

	private final byte[] emptyBuffer = new byte[0]; // 空字节缓冲
	
	// 要发送udp数据报
	final DatagramPacket packet = new DatagramPacket(emptyBuffer, 0);

	private TaskHandle senderTask = new SenderTask(this);

	final byte[] receiveBuffer = new byte[4096]; //接收结果缓冲
	
	private TaskHandle receiverTask = new ReceiverTask(this);

	PacketCallback packetMap;

	/**
	 * 初始化数据包回调
	 * @param packetMap 数据包回调
	 */
	public UdpSocketService(PacketCallback packetMap) {
		super();
		// A null callback throws RuntimeException at construction.
		if (packetMap == null)
			throw new RuntimeException("it can't be null.");
		this.packetMap = packetMap;
	}

	/**
	 * 添加发送和接收任务
	 */
	private void registerTasks() {
		//添加发送任务
		TaskManager.getInstance().addTask(senderTask);
		//添加接收任务
		TaskManager.getInstance().addTask(receiverTask);
	}

	/**
	 * 启动服务
	 */
	public void start() {
		// If opening the socket fails, the exception is printed, and start goes on to create the
		// wake lock and register the tasks.
		try {

			//创建数据报 DatagramSocket 
			socket = new DatagramSocket();
			localPort = socket.getLocalPort();
			AppLog.d(tag, withTag("LocalPort") + localPort);
			socket.setSoTimeout(timeout);//超时时间
			logSocketInfo();
		} catch (SocketException e) {
			e.printStackTrace();
		}

		// start must run before stop, since stop reads wakeLock without a null check.
		wakeLock = this.getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, UdpSocketService.class.getName());

		registerTasks();
	}

	/**
	 * 将要发送的packet对象加入发送队列
	 * @param packet
	 */
	public void enqueue(Packet packet) {
		sendQueue.addPacket(packet);
	}

	/**
	 * 打印发送socket的信息
	 */
	void logSocketInfo() {
		if (socket != null) {
			AppLog.e(tag, "--------------------------------------------------------------------");
			AppLog.d(tag, "Socket - LocalPort: " + socket.getLocalPort());
			AppLog.d(tag, "Socket - RemotePort: " + socket.getPort());
			AppLog.d(tag, "Socket - isBind: " + socket.isBound());
			AppLog.d(tag, "Socket - isClosed: " + socket.isClosed());
			AppLog.d(tag, "Socket - isConnected: " + socket.isConnected());
			AppLog.e(tag, "--------------------------------------------------------------------");
		}
	}

	@Override
	public String getTag() {
		// With this empty tag, withTag("x") yields "[ - x] ".
		return "";
	}

	/**
	 * 停止此socket service的运行
	 */
	public void stop() {
		// The flags are set before the socket closes, so SenderTask, which tests stopped, leaves
		// its loop once its current packet ends.
		closing = true;
		stopped = true;
		sendQueue.notifyWaiters();
		if (socket != null) {
			//断开连接 (the socket is never connected; disconnect would wait for a pending receive, up to the timeout)
			if (socket.isConnected()) socket.disconnect();
			//释放所有与该 DatagramSocket 相关的系统资源
			socket.close();
		}
		packetMap = null;
		if (wakeLock.isHeld()) {
			//释放唤醒锁
			wakeLock.release();
		}
	}
}
