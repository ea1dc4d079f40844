package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK's event handler (cn.smssdk, not to be had here):
 * SMSSDK calls afterEvent of every registered handler once an operation has ended.
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
