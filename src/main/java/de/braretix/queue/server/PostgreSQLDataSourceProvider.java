/*
 * Builds a Hikari connection pool from four named properties. The driver class is loaded by name
 * before the pool is configured.
 */
package de.braretix.queue.server;

import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.sql.DataSource;

/**
 * Provides a connection pool to PostgreSQL. The following Google Guice property bindings must be
 * available:
 * <ul>
 * <li>JDBC.Driver</li>
 * <li>JDBC.ConnectionURL</li>
 * <li>JDBC.Username</li>
 * <li>JDBC.Password</li>
 * </ul>
 */
@Singleton
public class PostgreSQLDataSourceProvider implements Provider<DataSource> {

	private final String _jdbcUrl;

	private final String _user;

	private final String _password;

	private final String _jdbcDriver;

	@Inject
	public PostgreSQLDataSourceProvider(@Nonnull @Named("JDBC.Driver") String jdbcDriver,
										@Nonnull @Named("JDBC.ConnectionURL") String jdbcUrl,
										@Nonnull @Named("JDBC.Username") String user,
										@Nonnull @Named("JDBC.Password") String password) {
		_jdbcDriver = jdbcDriver;
		_jdbcUrl = jdbcUrl;
		_user = user;
		_password = password;
	}

	/**
	 * Each call loads the driver and creates a new pool. The pool holds at most one connection, so
	 * concurrent callers must share or wait for that single connection.
	 */
	@Override
	public DataSource get() {
		loadJDBCDriver();
		HikariConfig config = new HikariConfig();
		config.setJdbcUrl(_jdbcUrl);
		config.setUsername(_user);
		config.setPassword(_password);
		config.setMaximumPoolSize(1);
		return new HikariDataSource(config);
	}

	/**
	 * An unknown driver class name becomes an IllegalStateException, which makes get fail and with
	 * it the injection of the DataSource.
	 */
	private void loadJDBCDriver() {
		try {
			Class.forName(_jdbcDriver);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Could not load JDBC driver", e);
		}
	}

}
