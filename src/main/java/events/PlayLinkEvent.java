/*
 * Carries one link string, fixed when the event is built.
 */
package events;

public class PlayLinkEvent {
    public final String link;

    public PlayLinkEvent(String link) {
        this.link = link;
    }
}
