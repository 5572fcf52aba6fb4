/*
 * Persistence contract for queue rows: insert a message, read the next one, and change a row's
 * state.
 */
package de.braretix.queue.integration.persistence;

import de.braretix.queue.model.MessageId;
import de.braretix.queue.model.MessageState;
import de.braretix.queue.model.MessageType;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.joda.time.DateTime;

public interface QueueAccessorDAO {

	void enqueue(@Nonnull DateTime createdAt, @Nonnull MessageType type, @Nonnull MessageState state, @Nonnull String data);

	/**
	 * Returns null when no message is available.
	 */
	@CheckForNull
	DBMessage dequeueNext();

	void setState(@Nonnull MessageId id, @Nonnull MessageState state);

}
