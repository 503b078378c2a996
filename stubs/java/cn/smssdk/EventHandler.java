package cn.smssdk;

/**
 * Stand-in for SMSSDK, which is not served: told the result of getting or submitting a
 * verification code. The app overrides afterEvent.
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
