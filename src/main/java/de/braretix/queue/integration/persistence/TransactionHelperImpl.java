/*
 * Passes each transaction call straight to the injected SqlMapClient, so the transaction state
 * lives in that client and not in this class. SQLExceptions reach the caller unchanged.
 */
package de.braretix.queue.integration.persistence;

import com.google.inject.Singleton;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import javax.annotation.Nonnull;
import javax.inject.Inject;

@Singleton
public class TransactionHelperImpl implements TransactionHelper {

	private final SqlMapClient _transactionManager;

	@Inject
	public TransactionHelperImpl(@Nonnull SqlMapClient transactionManager) {
		_transactionManager = transactionManager;
	}

	@Override
	public void startTransaction() throws SQLException {
		_transactionManager.startTransaction();
	}

	@Override
	public void commitTransaction() throws SQLException {
		_transactionManager.commitTransaction();
	}

	@Override
	public void endTransaction() throws SQLException {
		// In iBATIS, ending a transaction that was not committed rolls it back.
		_transactionManager.endTransaction();
	}

}
