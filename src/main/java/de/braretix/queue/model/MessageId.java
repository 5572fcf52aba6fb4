/*
 * Wraps a message's numeric id. Two ids are equal exactly when their long values match, and
 * hashCode agrees with that.
 */
package de.braretix.queue.model;

import com.google.common.base.Objects;

public class MessageId {

	private long _id;

	/**
	 * Leaves the id at 0.
	 */
	@Deprecated
	public MessageId() {
	}

	public MessageId(long id) {
		_id = id;
	}

	public long getId() {
		return _id;
	}

	@Override
	public String toString() {
		return String.valueOf(_id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_id);
	}

	@Override
	public boolean equals(Object obj) {
		return (this == obj) || (obj != null && (obj instanceof MessageId) && (this._id == ((MessageId)obj)._id));
	}
}
