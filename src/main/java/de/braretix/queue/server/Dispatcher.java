/*
 * Marker type for the periodic task that processes queued messages.
 */
package de.braretix.queue.server;

public interface Dispatcher extends Runnable {

}
