/*
 * Blocking FIFO of byte arrays passed between threads, all guarded by the list's monitor. push
 * appends and wakes one waiter, pop waits once when empty and then takes the head, and wakeAll
 * releases every waiting thread.
 */
package unnamed;

import java.util.LinkedList;

class ByteQueue {
	final PushSession owner;
	
	private LinkedList packets;

	ByteQueue(PushSession owner) {
		this.owner = owner;
		this.packets = new LinkedList();
	}

	private boolean isQueueEmpty() {
		return this.packets.isEmpty();
	}

	public void push(byte[] bytePacket) {
		try {
			synchronized (packets) {
				packets.add(bytePacket);
				LogUtil.verbose(PushSession.TAG, owner.getLogPrefix("ByteQueue") + "add a new byte packet.");
				packets.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] pop() {
		byte[] bytePacket = null;

		try {
			synchronized (packets) {
				if(isQueueEmpty()) {
					LogUtil.verbose(PushSession.TAG, owner.getLogPrefix("ByteQueue") + "queue is empty, then wait next packet.");
					packets.wait();
				}
				// If wakeAll woke this thread with nothing queued, removeFirst throws; the catch
				// below swallows it and pop returns null.
				bytePacket = (byte[])packets.removeFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytePacket;
	}

	public void wakeAll() {
		try {
			synchronized(packets) {
				packets.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
