package de.braretix.queue.integration.persistence.ibatis;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Singleton;
import com.ibatis.sqlmap.client.SqlMapClient;

import de.braretix.queue.integration.persistence.DBMessage;
import de.braretix.queue.integration.persistence.QueueAccessorDAO;
import de.braretix.queue.model.MessageId;
import de.braretix.queue.model.MessageState;
import de.braretix.queue.model.MessageType;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class IbatisQueueAccessorDAO implements QueueAccessorDAO {

	private static final Logger LOG = LoggerFactory.getLogger(IbatisQueueAccessorDAO.class);

	/**
	 * Prefix for statement ids in the SQL map, e.g. "Queue." + "enqueue" gives "Queue.enqueue".
	 */
	private static final String NAMESPACE = "Queue.";

	/**
	 * Names of the {@link MessageType}s, the parameter of the dequeueNext statement.
	 */
	private static final ImmutableList<String> TYPE_NAMES = Arrays.stream(MessageType.values()).map(Enum::name)
			.collect(ImmutableList.toImmutableList());

	private final SqlMapClient _sqlMapClient;

	@Inject
	public IbatisQueueAccessorDAO(@Nonnull SqlMapClient sqlMapClient) {
		_sqlMapClient = sqlMapClient;
	}

	@Override
	public void enqueue(DateTime createdAt, MessageType type, MessageState state, String data) {
		ImmutableMap.Builder<String, Object> params = ImmutableMap.builder();
		// Enums are stored by name and the time as java.util.Date, matching what the DBMessage
		// setters parse back.
		params.put("type", type.name()).put("createdAt", createdAt.toDate()).put("state", state.name()).put("data", data);
		try {
			_sqlMapClient.insert(NAMESPACE + "enqueue", params.build());
		} catch (SQLException e) {
			// Insert failures reach the caller, so no message is lost unnoticed.
			throw new IllegalStateException("Could not insert message into queue", e);
		}
	}

	@Override
	public DBMessage dequeueNext() {
		try {
			// Skip 0 rows and take at most 1, so only the first message in the statement's order
			// is fetched. Only rows of known types are asked for, as others can't be read.
			List<DBMessage> resultList = _sqlMapClient.queryForList(NAMESPACE + "dequeueNext", TYPE_NAMES, 0, 1);
			if (resultList.isEmpty()) {
				return null;
			}
			return resultList.get(0);
		} catch (SQLException e) {
			LOG.error("SQL error while dequeueing next message", e);
			return null;
		}catch (RuntimeException e) {
			LOG.error("Error dequeueing next message", e);
			return null;
		}
	}

	@Override
	public void setState(MessageId id, MessageState state) {
		try {
			// The id is passed as a MessageId object, not a long; failures are only logged.
			_sqlMapClient.update(NAMESPACE + "setState", ImmutableMap.of("state", state.name(), "id", id));
		} catch (SQLException e) {
			LOG.error("SQL error while setting state", e);
		}
	}

}
