// Stand-in (API service): a listener registered on a channel.
package app.api;

final class ListenerRegistration {
}
