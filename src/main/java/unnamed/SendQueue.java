/*
 * Blocking FIFO of packets for the UDP service's sender: producers call addPacket, the sender
 * thread calls takePacket, and every access locks the queue's own monitor.
 */
package unnamed;

import java.util.LinkedList;

class SendQueue {
  private LinkedList queue;
  final UdpSocketService owner;
  
  SendQueue(UdpSocketService service) {
    this.owner = service;
    queue = new LinkedList();
  }

  private boolean isQueueEmpty() {
    return this.queue.isEmpty();
  }

  public Packet takePacket() {
    Packet packet = null;
    try {
      synchronized (queue)
      {
        // The empty check runs only once: if notifyWaiters wakes a taker while the queue is still
        // empty, removeFirst throws, and the catch returns null, as it also does after an
        // interrupt.
        if (isQueueEmpty()) {
          Logger.debug(UdpSocketService.tag, this.owner.withTag("SenderRunnable") + "queue is empty, then wait next packet.");
          queue.wait();
        }
        packet = (Packet)queue.removeFirst();
        Logger.debug(UdpSocketService.tag, this.owner.withTag("SenderRunnable") + "queue size: " + queue.size());
      }
    } catch (Exception e) {
      e.printStackTrace();
      packet = null;
    }
    
    return packet;
  }

  public void addPacket(Packet packet) {
    try {
      synchronized (queue) {
          queue.add(packet);
          Logger.debug(UdpSocketService.tag, this.owner.withTag("SenderRunnable") + "add a new packet for " + packet.getTypeName());
          // notify wakes at most one waiting taker for each packet added.
          queue.notify();
      }
    }  catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void notifyWaiters() {
    try {
      synchronized (this.queue) {
          queue.notifyAll();
      }
    } catch (Exception e) {
    	e.printStackTrace();
    }
  }
}
