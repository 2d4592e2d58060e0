/*
 * Carries no fields: a receiver learns everything from the type alone.
 */
package events;

public class AdLoadedEvent {
}
