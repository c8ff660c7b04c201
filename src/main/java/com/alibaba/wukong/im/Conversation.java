/*
 * Identifies a conversation and defines the typing command and typing type codes exchanged with
 * the server.
 */
package com.alibaba.wukong.im;

public interface Conversation {

    String conversationId();

    enum TypingCommand {
        TYPING(1), CANCEL(2);

        private final int value;

        TypingCommand(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }

        /**
         * Only 2 maps to CANCEL; 1, 0 and any other unknown value all give TYPING.
         */
        public static TypingCommand fromValue(int value) {
            return value == 2 ? CANCEL : TYPING;
        }
    }

    enum TypingType {
        TEXT(1), AUDIO(2);

        private final int value;

        TypingType(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }

        /**
         * Only 2 maps to AUDIO; any other value, known or not, gives TEXT.
         */
        public static TypingType fromValue(int value) {
            return value == 2 ? AUDIO : TEXT;
        }
    }
}
