/*
 * Read-only message view. ReadStatus carries the integer codes that the converters and handlers
 * compare with server read-status fields.
 */
package com.alibaba.wukong.im;

public interface Message {

    long messageId();

    Conversation conversation();

    long senderId();

    long createdAt();

    enum MessageStatus {
        SENDING, SENT
    }

    enum ReadStatus {
        UNREAD(0), READ(1);

        private final int value;

        ReadStatus(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }
    }
}
