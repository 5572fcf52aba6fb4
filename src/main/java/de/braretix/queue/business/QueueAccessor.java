package de.braretix.queue.business;

import de.braretix.queue.model.MessageType;

import javax.annotation.Nonnull;

/**
 * Write side of the queue; every message enters through enqueue and starts in state NEW.
 */
public interface QueueAccessor {

	/**
	 * Enqueue an element to the queue. State will be set to {@link MessageState#NEW}
	 *
	 * @param type type of the message
	 * @param data message data
	 */
	void enqueue(@Nonnull MessageType type, @Nonnull String data);

}
