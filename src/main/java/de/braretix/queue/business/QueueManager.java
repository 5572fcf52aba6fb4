package de.braretix.queue.business;

import de.braretix.queue.model.ImmutableMessage;
import de.braretix.queue.model.MessageId;
import de.braretix.queue.model.MessageState;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Adds the consumer side: a dequeued message stays in the queue, and its progress is tracked only
 * through state changes made with setState.
 */
public interface QueueManager extends QueueAccessor {

	/**
	 * Dequeue the next message. Does not remove the message from the queue but sets the state to
	 * {@link MessageState#IN_PROGRESS}.
	 *
	 * @return next message, or {@code null} if there is no message to dequeue.
	 */
	@CheckForNull
	ImmutableMessage dequeueNext();

	/**
	 * Sets the state of message with id {@code id} to {@code state}
	 *
	 * @param id message id
	 * @param state state to set
	 */
	void setState(@Nonnull MessageId id, @Nonnull MessageState state);

}
