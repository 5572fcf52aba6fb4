/*
 * Mutable message filled from a database row. The setters take raw column values and convert them
 * to model types, and the getters expose them through IMessage. A getter returns null for any
 * field whose setter hasn't run.
 */
package de.braretix.queue.integration.persistence;

import de.braretix.queue.model.IMessage;
import de.braretix.queue.model.MessageId;
import de.braretix.queue.model.MessageState;
import de.braretix.queue.model.MessageType;

import java.util.Date;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;

public class DBMessage implements IMessage {

	private MessageId _id;
	private MessageType _type;
	private DateTime _createdAt;
	private MessageState _state;
	private String _data;

	public void setId(long id) {
		_id = new MessageId(id);
	}

	/**
	 * valueOf throws IllegalArgumentException for a name that matches no MessageType constant.
	 */
	public void setType(@Nonnull String type) {
		_type = MessageType.valueOf(type);
	}

	/**
	 * Keeps only the epoch milliseconds; the DateTime is in the JVM's default time zone.
	 */
	public void setCreatedAt(@Nonnull Date createdAt) {
		_createdAt = new DateTime(createdAt.getTime());
	}

	public void setState(@Nonnull String state) {
		_state = MessageState.valueOf(state);
	}

	public void setData(@Nonnull String data) {
		_data = data;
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

}
