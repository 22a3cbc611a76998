package com.elrarix.weikepai.activity.rebuild.bean;

/**
 * Holder of the prize record type that getShopReport lists.
 */
public class AwardTwoBean {

    /**
     * One prize handed out: the winner, the prize and the time.
     */
    public static class RecordBean {

        private String nickname;
        private String mobile;
        private String title;
        private String time;

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
