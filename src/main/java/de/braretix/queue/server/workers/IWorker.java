package de.braretix.queue.server.workers;

import de.braretix.queue.model.IMessage;
import de.braretix.queue.model.MessageType;

import javax.annotation.Nonnull;

/**
 * Worker task.
 */
public interface IWorker
{
	/**
	 * Performs the required work.
	 * 
	 * @param message
	 *            the message to process.
	 */
	void work(@Nonnull final IMessage message);

	/**
	 * Determines which message type this worker handles.
	 * 
	 * @return the handled message type.
	 */
	@Nonnull
	MessageType getHandledType();
}
