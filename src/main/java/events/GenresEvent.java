/*
 * Carries one title string, fixed when the event is built.
 */
package events;

public class GenresEvent {
    public final String title;

    public GenresEvent(String title) {
        this.title = title;
    }
}
