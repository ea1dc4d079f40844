/*
 * Describes one device timer as the timer screens edit it, serializable so it can be passed
 * between screens. Plain fields hold the on and off times, the repeat rule and the socket mask.
 * getRepeatText and getCustomText turn the repeat rule into display text from app resources and
 * the locale's weekday names. equals and hashCode compare only the setting itself, ignoring
 * number, count, tag, enabled state and edit flags.
 */
package com.lorlatix.lingan.mode;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.List;

/**
 * A timer kept on a device. type 1 switches on, 2 off, 3 both; repeatType 12 working days,
 * 13 weekend, 14 the days in customList (0 Monday .. 6 Sunday), else once; controlType the
 * power-strip sockets (K1 2, K2 4, K3 8, K4 16). number is its 1-based place on the device,
 * count how many the device holds (0 none, -1 operator error, -2 too many, -3 duplicate) and
 * singleTage the device's 4-byte tag for it.
 */
public class EFTimer implements Serializable {

    /**
     * A fresh timer switches on and targets sockets 0x1e = 2+4+8+16, so K1 through K4 at once.
     */
    private int type = 1;
    private int openHour;
    private int openMinute;
    private int closeHour;
    private int closeMinute;
    private int repeatType;
    private List<Integer> customList;
    private int controlType = 0x1e;
    private String controlText;
    /**
     * Starts enabled; the enabled state is left out of equals, so an enabled and a disabled timer
     * with the same setting compare equal.
     */
    private boolean state = true;
    private boolean openEdited;
    private boolean closeEdited;
    private int number;
    private int count;
    private byte[] singleTage;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOpenHour() {
        return openHour;
    }

    public void setOpenHour(int openHour) {
        this.openHour = openHour;
    }

    public int getOpenMinute() {
        return openMinute;
    }

    public void setOpenMinute(int openMinute) {
        this.openMinute = openMinute;
    }

    public int getCloseHour() {
        return closeHour;
    }

    public void setCloseHour(int closeHour) {
        this.closeHour = closeHour;
    }

    public int getCloseMinute() {
        return closeMinute;
    }

    public void setCloseMinute(int closeMinute) {
        this.closeMinute = closeMinute;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public List<Integer> getCustomList() {
        return customList;
    }

    public void setCustomList(List<Integer> customList) {
        this.customList = customList;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public String getControlText() {
        return controlText;
    }

    public void setControlText(String controlText) {
        this.controlText = controlText;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isOpenEdited() {
        return openEdited;
    }

    public void setOpenEdited(boolean openEdited) {
        this.openEdited = openEdited;
    }

    public boolean isCloseEdited() {
        return closeEdited;
    }

    public void setCloseEdited(boolean closeEdited) {
        this.closeEdited = closeEdited;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte[] getSingleTage() {
        return singleTage;
    }

    public void setSingleTage(byte[] singleTage) {
        this.singleTage = singleTage;
    }

    public String getRepeatText() {
        switch (repeatType) {
            case 12:
                return App.getAppResources().getString(R.string.working_day);
            case 13:
                return App.getAppResources().getString(R.string.weekend);
            case 14:
                // Only the size is checked: seven entries read as every day, and any other count
                // falls through to the named days.
                return customList != null && customList.size() == 7
                        ? App.getAppResources().getString(R.string.every_day) : getCustomText();
            default:
                return App.getAppResources().getString(R.string.once);
        }
    }

    /** The chosen days, e.g. "Mon Wed Fri". */
    public String getCustomText() {
        StringBuilder text = new StringBuilder();
        if (customList != null) {
            // Short weekday names of the default locale, indexed by the Calendar constants 1..7.
            String[] days = new DateFormatSymbols().getShortWeekdays();
            // E.g. 0 (Monday) gives (0+1)%7+1 = 2 = Calendar.MONDAY, and 6 (Sunday) gives 7%7+1 =
            // 1 = Calendar.SUNDAY.
            for (int day : customList) {
                // Calendar numbers the days from Sunday = 1; here 0 is Monday
                text.append(text.length() == 0 ? "" : " ").append(days[(day + 1) % 7 + 1]);
            }
        }
        // Empty when customList is null or has no entries.
        return text.toString();
    }

    /** Two timers are the same when they do the same thing at the same times. */
    @Override
    public boolean equals(Object o) {
        // Also false for null, since instanceof fails on null.
        if (!(o instanceof EFTimer)) {
            return false;
        }
        EFTimer t = (EFTimer) o;
        // List.equals compares element by element in order, so custom days [0, 2] and [2, 0] make
        // different timers.
        return type == t.type && openHour == t.openHour && openMinute == t.openMinute
                && closeHour == t.closeHour && closeMinute == t.closeMinute && repeatType == t.repeatType
                && controlType == t.controlType && (customList == null ? t.customList == null : customList.equals(t.customList));
    }

    @Override
    public int hashCode() {
        // Uses only int fields that equals also compares, so equal timers always hash alike; e.g.
        // type 1, on at 8:00, off at 22:30 gives ((1*31+8)*31+0)*31 + 22*7 + 30 = 37479 + 154 + 30
        // = 37663.
        return ((type * 31 + openHour) * 31 + openMinute) * 31 + closeHour * 7 + closeMinute;
    }
}
