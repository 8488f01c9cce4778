/*
 * Maps a count of seconds to a bucket label for analytics. The checks run in ascending order and
 * each bound is inclusive, so 45 fails the 30 check and lands in 31-60s, while 301 falls through
 * to >5min.
 */
package com.jalnoren.utils;

public class AnalysisStrUitl {

    /**
     * 时长分段，统计用
     *
     * @param seconds 秒
     */
    public static String getDuration4Analytics(long seconds) {
        if (seconds <= 0) {
            return "";
        } else if (seconds <= 5) {
            return "1-5s";
        } else if (seconds <= 10) {
            return "6-10s";
        } else if (seconds <= 30) {
            return "11-30s";
        } else if (seconds <= 60) {
            return "31-60s";
        } else if (seconds <= 300) {
            return "1-5min";
        }
        return ">5min";
    }
}
