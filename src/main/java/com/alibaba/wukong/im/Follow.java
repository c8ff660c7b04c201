package com.alibaba.wukong.im;

/**
 * One account's follow relation with the signed-in account.
 */
public interface Follow {

    long openId();

    long tag();

    FollowStatus status();

    /**
     * Bits: FOLLOWING means the signed-in account follows openId, FOLLOWER that openId follows it.
     */
    enum FollowStatus {
        NONE(0), FOLLOWING(1), FOLLOWER(2), MUTUAL(3);

        public final int value;

        FollowStatus(int value) {
            this.value = value;
        }

        public boolean includes(FollowStatus other) {
            // True when every bit of other is set: MUTUAL(3) includes FOLLOWING(1) and
            // FOLLOWER(2), and every status includes NONE(0).
            return (value & other.value) == other.value;
        }

        public static FollowStatus fromValue(Integer value) {
            for (FollowStatus s : values()) {
                if (value != null && s.value == value) {
                    return s;
                }
            }
            // A null or unknown value maps to NONE.
            return NONE;
        }
    }
}
