/*
 * Read-only view of a queued message, shared by the database-backed and immutable message classes.
 */
package de.braretix.queue.model;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;

public interface IMessage {

	@Nonnull
	MessageId getId();

	@Nonnull
	MessageType getType();

	@Nonnull
	DateTime getCreatedAt();

	@Nonnull
	MessageState getState();

	@Nonnull
	String getData();

}
