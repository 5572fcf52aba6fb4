/*
 * Guice configuration for the server. It loads the properties file as UTF-8, binds each property
 * as a named string constant, and maps each service interface to its implementation or provider.
 * The named constants supply the JDBC settings that PostgreSQLDataSourceProvider injects.
 */
package de.braretix.queue.server;

import com.google.common.base.Charsets;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.ibatis.sqlmap.client.SqlMapClient;

import de.braretix.queue.business.QueueManager;
import de.braretix.queue.business.impl.QueueManagerImpl;
import de.braretix.queue.integration.persistence.QueueAccessorDAO;
import de.braretix.queue.integration.persistence.TransactionHelper;
import de.braretix.queue.integration.persistence.TransactionHelperImpl;
import de.braretix.queue.integration.persistence.ibatis.IbatisQueueAccessorDAO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;

public class ServerModule extends AbstractModule {

	private final String _propsFile;

	public ServerModule(@Nonnull String propsFile) {
		_propsFile = propsFile;
	}

	@Override
	protected void configure() {
		// A missing or unreadable file makes configure fail with IllegalStateException, which
		// stops injector creation in App.
		Properties props = new Properties();
		FileInputStream fileInput = null;
		Reader propsReader = null;
		try {
			fileInput = new FileInputStream(_propsFile);
			propsReader = new InputStreamReader(fileInput, Charsets.UTF_8);
			props.load(propsReader);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("Could not load properties", e);
		} catch (IOException e) {
			throw new IllegalStateException("Could not load properties", e);
		} finally {
			// closeQuietly ignores null and any close error, so this also works when opening
			// failed partway.
			IOUtils.closeQuietly(propsReader);
			IOUtils.closeQuietly(fileInput);
		}
		Names.bindProperties(binder(), props);

		// These bindings set no scope. Classes annotated @Singleton get one instance, and the
		// others, such as ScriptRunnerImpl, are created anew for each injection.
		bind(QueueManager.class).to(QueueManagerImpl.class);
		bind(QueueAccessorDAO.class).to(IbatisQueueAccessorDAO.class);
		bind(SqlMapClient.class).toProvider(SqlMapClientProvider.class);
		bind(TransactionHelper.class).to(TransactionHelperImpl.class);
		bind(DataSource.class).toProvider(PostgreSQLDataSourceProvider.class);
		bind(Dispatcher.class).to(DispatcherImpl.class);
		bind(ScriptRunner.class).to(ScriptRunnerImpl.class);
		bind(ScriptRunner.ScriptRunnerConfiguration.class).to(ScriptRunnerConfigurationFromClassLocation.class);
	}

}
