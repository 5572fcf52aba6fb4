/*
 * Snapshot of a message: the constructor reads all five values from any IMessage once, and the
 * getters return those values afterwards. QueueManagerImpl uses it to hand out a copy of a
 * DBMessage.
 */
package de.braretix.queue.model;

import com.google.common.base.MoreObjects;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;

public final class ImmutableMessage implements IMessage {

	private final MessageId _id;
	private final MessageType _type;
	private final DateTime _createdAt;
	private final MessageState _state;
	private final String _data;

	/**
	 * Copies the references as they are; a null from the source's getter is stored as null.
	 */
	public ImmutableMessage(@Nonnull IMessage from) {
		_id = from.getId();
		_type = from.getType();
		_createdAt = from.getCreatedAt();
		_state = from.getState();
		_data = from.getData();
	}

	@Override
	public MessageId getId() {
		return _id;
	}

	@Override
	public MessageType getType() {
		return _type;
	}

	@Override
	public DateTime getCreatedAt() {
		return _createdAt;
	}

	@Override
	public MessageState getState() {
		return _state;
	}

	@Override
	public String getData() {
		return _data;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("id", _id)
				.add("_type", _type)
				.add("_data", _data)
				.add("createdAt", _createdAt)
				.add("_state", _state)
				.add("_data", _data)
				.toString();
	}
}
