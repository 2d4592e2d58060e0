/*
 * Carries one flag, hideAd, fixed when the event is built.
 */
package events;

public class BackPressedEvent {
    public final boolean hideAd;

    public BackPressedEvent(boolean hideAd) {
        this.hideAd = hideAd;
    }
}
