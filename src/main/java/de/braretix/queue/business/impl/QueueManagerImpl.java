/*
 * Implements the queue operations on top of the DAO. Only dequeueing runs inside a transaction, so
 * reading the next message and marking it IN_PROGRESS are committed together.
 */
package de.braretix.queue.business.impl;

import com.google.inject.Singleton;

import de.braretix.queue.business.QueueManager;
import de.braretix.queue.integration.persistence.DBMessage;
import de.braretix.queue.integration.persistence.QueueAccessorDAO;
import de.braretix.queue.integration.persistence.TransactionHelper;
import de.braretix.queue.model.ImmutableMessage;
import de.braretix.queue.model.MessageId;
import de.braretix.queue.model.MessageState;
import de.braretix.queue.model.MessageType;

import java.sql.SQLException;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class QueueManagerImpl implements QueueManager {

	private static final Logger LOG = LoggerFactory.getLogger(QueueManagerImpl.class);

	private final QueueAccessorDAO _dao;
	private final TransactionHelper _transactionHelper;

	@Inject
	public QueueManagerImpl(@Nonnull QueueAccessorDAO dao, @Nonnull TransactionHelper transactionHelper) {
		_dao = dao;
		_transactionHelper = transactionHelper;
	}

	/**
	 * The creation time comes from the JVM clock at the moment enqueue is called.
	 */
	@Override
	public void enqueue(MessageType type, String data) {
		_dao.enqueue(new DateTime(), type, MessageState.NEW, data);
	}

	/**
	 * Returns null both for an empty queue and when a transaction call throws SQLException, so
	 * callers can't tell the two apart. The copy is built from the row as it was read, so it
	 * carries the state from before the update.
	 */
	@Override
	public ImmutableMessage dequeueNext() {
		try {
			_transactionHelper.startTransaction();
			DBMessage msg = _dao.dequeueNext();
			// Returning here skips the commit, but the finally block still ends the transaction.
			if (msg == null) {
				return null;
			}
			_dao.setState(msg.getId(), MessageState.IN_PROGRESS);
			_transactionHelper.commitTransaction();
			return new ImmutableMessage(msg);
		} catch (SQLException e) {
			LOG.error("Error dequeueing next message", e);
			return null;
		} finally {
			try {
				// Called on every path, including the early null return; a failure here is only
				// logged.
				_transactionHelper.endTransaction();
			} catch (SQLException e) {
				LOG.error("Error ending transaction", e);
			}
		}
	}

	@Override
	public void setState(MessageId id, MessageState state) {
		_dao.setState(id, state);
	}

}
