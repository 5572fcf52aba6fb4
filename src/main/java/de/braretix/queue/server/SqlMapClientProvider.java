/*
 * Builds one iBATIS SqlMapClient from a classpath XML config when constructed, swaps its
 * transaction manager for a JDBC one backed by the injected DataSource, and returns that same
 * client from every get call.
 */
package de.braretix.queue.server;

import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.transaction.TransactionConfig;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.jdbc.JdbcTransactionConfig;

import java.io.IOException;
import java.io.Reader;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.sql.DataSource;

/**
 * Provides a {@link SqlMapClient} instance.
 */
@Singleton
public class SqlMapClientProvider implements Provider<SqlMapClient>
{
	/**
	 * The {@link SqlMapClient}.
	 */
	private final SqlMapClient _sqlMapClient;

	/**
	 * Creates a new instance.
	 * 
	 * @param ds
	 *            the {@link DataSource} to use.
	 */
	@Inject
	public SqlMapClientProvider(@Nonnull final DataSource ds) throws IOException
	{
		final Reader reader = Resources
				.getResourceAsReader("JSW-Queue-Server-SqlMapConfig.xml");
		try
		{
			// The cast is needed because only ExtendedSqlMapClient exposes the delegate whose
			// transaction manager is replaced below.
			final ExtendedSqlMapClient sqlMapClient = (ExtendedSqlMapClient) SqlMapClientBuilder
					.buildSqlMapClient(reader);
			final TransactionConfig txConfig = new JdbcTransactionConfig();
			txConfig.setDataSource(ds);
			// Limits the transaction manager to one concurrent transaction across all users of
			// this shared client.
			txConfig.setMaximumConcurrentTransactions(1);
			sqlMapClient.getDelegate().setTxManager(new TransactionManager(txConfig));
			_sqlMapClient = sqlMapClient;
		}
		finally
		{
			// Runs even when building fails, so the config reader is always released.
			reader.close();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.google.inject.Provider#get()
	 */
	@Override
	public SqlMapClient get()
	{
		return _sqlMapClient;
	}

}
