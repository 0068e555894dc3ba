package kd.bos.mq;

/** Stand-in of the platform: a consumer the message queue calls once a message. */
public interface MessageConsumer {

    void onMessage(Object message, String messageId, boolean resend, MessageAcker acker);
}
