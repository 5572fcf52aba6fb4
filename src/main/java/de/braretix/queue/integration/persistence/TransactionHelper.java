/*
 * Transaction boundaries, which QueueManagerImpl calls in the order start, commit, end.
 */
package de.braretix.queue.integration.persistence;

import java.sql.SQLException;

public interface TransactionHelper {
	void startTransaction() throws SQLException;

	void commitTransaction() throws SQLException;

	void endTransaction() throws SQLException;
}
