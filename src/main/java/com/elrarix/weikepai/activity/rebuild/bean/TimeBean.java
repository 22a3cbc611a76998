package com.elrarix.weikepai.activity.rebuild.bean;

/**
 * One weekday of the usable-time picker and whether it is selected (1) or not (0).
 */
public class TimeBean {

    private int week;
    private int selected;

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * One usable time period, start and end as "HH:mm".
     */
    public static class Period {

        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
