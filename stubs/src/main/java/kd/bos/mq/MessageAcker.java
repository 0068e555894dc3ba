package kd.bos.mq;

/** Stand-in of the platform: tells the queue that a message is done. */
public interface MessageAcker {

    void ack(String messageId);
}
