/*
 * Stopwatch that adds up whole seconds across start and end intervals and formats times as Korean
 * hour, minute and second strings. startTime sets the start mark and endTimer sets the end mark.
 * durationTime then adds the elapsed whole seconds to the running total and clears both marks;
 * called without a start mark, it returns the total unchanged. itIsNow_durationTime measures only
 * the live interval from the start mark to now and ignores the stored total.
 */
package kr.dravitro.webviewlibrary.comm;

import java.util.Locale;

public class TimeDuration {
    private long startMillis;
    private long endMillis;
    private int durationSeconds;
    /**
     * Seconds per minute, and also the limit above which seconds are split into minutes.
     */
    private final int limitSeconds = 60;

    public TimeDuration() {
        this.durationSeconds = 0;
        this.startMillis      = 0;
        this.endMillis        = 0;
    }

    public int durationTime() {

        if(startMillis == 0) {
            return durationSeconds;
        }

        // Integer division drops partial seconds, so 2,500 ms adds 2. If endTimer was skipped, end
        // still equals start and nothing is added.
        this.durationSeconds += (endMillis - startMillis)/1000;
        endMillis = startMillis = 0;
        DravitroLog.d("DurationTime video dutation time value : " + durationSeconds);

        return this.durationSeconds;
    }

    public long startTime() {
        startMillis = System.currentTimeMillis();
        DravitroLog.d("video start time value : " + startMillis);

        // Setting end equal to start makes a later durationTime add zero if endTimer is never
        // called.
        endMillis   = startMillis;
        return startMillis;
    }

    public long endTimer() {
        endMillis   = System.currentTimeMillis();
        DravitroLog.d("video end time value : " + endMillis);

        return endMillis;
    }

    public int itIsNow_durationTime() {

        int tempDuration = 0;

        if(startMillis == 0) {
            return tempDuration;
        }

        tempDuration += (int)((System.currentTimeMillis() - startMillis)/1000);

        return tempDuration;
    }

    /**
     * Subtracts the live elapsed seconds from curTime, then splits the rest into units. For
     * example, curTime 200 with 50 s elapsed leaves 150, which becomes 2 minutes 30 seconds and
     * prints as "2분 30초".
     */
    public String getStringFormatedRemainTime(int curTime) {
        int nowDuration = itIsNow_durationTime();
        if(nowDuration > 0) {
            curTime -= nowDuration;
        }
        StringBuilder strBuilder = new StringBuilder();
        int currMin  = 0;
        int currHour = 0;
        int currSec  = curTime;

        // Values of exactly 60 are not split: 60 seconds prints as "60초", and 3600 seconds prints
        // as "60분 0초".
        if(curTime > limitSeconds) {
            currMin = (int) curTime / limitSeconds;
            currSec = (int) curTime % limitSeconds;
        }

        int restMin = currMin;
        if(restMin > 60) {
            currHour = restMin / 60;
            currMin = restMin%60;
        }

        if(currHour != 0) {
            strBuilder.append(String.format(Locale.getDefault(), "%d시 %d분 %d초", currHour, currMin, currSec));
        }else if(currMin != 0) {
            strBuilder.append(String.format(Locale.getDefault(), "%d분 %d초", currMin, currSec));
        }else {
            strBuilder.append(String.format(Locale.getDefault(), "%d초", currSec));
        }
        return strBuilder.toString();
    }


    public String getStringFormattedDurationTime() {

        StringBuilder strBuilder = new StringBuilder();
        int currMin  = 0;
        int currHour = 0;
        // Uses only the live interval since startTime, not the accumulated total.
        int curTime  = itIsNow_durationTime();
        int currSec  = curTime;

        if(curTime > limitSeconds) {
            currMin = (int) currSec / limitSeconds;
            currSec = (int) currSec % limitSeconds;
        }

        int restMin = currMin;
        if(restMin > 60) {
            currHour = restMin / 60;
            currMin = restMin%60;
        }

        if(currHour != 0) {
            strBuilder.append(String.format(Locale.getDefault(), "%d시 %d분 %d초", currHour, currMin, currSec));
        }else if(currMin != 0) {
            strBuilder.append(String.format(Locale.getDefault(), "%d분 %d초", currMin, currSec));
        }else {
            // Prints curTime, which equals currSec here because no split took place.
            strBuilder.append(String.format(Locale.getDefault(), "%d초", curTime));
        }
        return strBuilder.toString();
    }
}
