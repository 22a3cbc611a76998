package com.elrarix.weikepai.activity.rebuild.bean;

/**
 * Holder of the prize record type that getShopReport lists.
 */
public class AwardTwoBean {

    /**
     * One prize handed out: the report id, the winner and the prize.
     */
    public static class RecordBean {

        private String report_id;
        private String nickname;
        private String mobile;
        private String title;
        private String time;

        public String getReport_id() {
            return report_id;
        }

        public void setReport_id(String report_id) {
            this.report_id = report_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
