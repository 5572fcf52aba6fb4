package de.braretix.queue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.ibatis.sqlmap.client.SqlMapClient;

import de.braretix.queue.server.ServerModule;
import de.braretix.queue.server.workers.VideoThumbnailGeneratorModule;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Joins the modules as App does, on the test properties, and reads the queue table directly.
 */
public final class QueueTestSupport {

	private static Injector _injector;

	private QueueTestSupport() {
	}

	/**
	 * @return the shared injector, its queue table created anew from the shipped schema file.
	 */
	public static synchronized Injector injectorWithEmptyQueue() throws Exception {
		if (_injector == null) {
			_injector = Guice.createInjector(new ServerModule("src/test/resources/queue-test.properties"),
					new VideoThumbnailGeneratorModule());
		}
		execute("DROP TABLE IF EXISTS queue");
		execute(new String(Files.readAllBytes(Paths.get("src/main/resources/queue-schema.sql")), StandardCharsets.UTF_8));
		return _injector;
	}

	/**
	 * @return the state stored in the row holding {@code data}.
	 */
	public static String stateOf(String data) throws SQLException {
		try (Connection con = connection(); PreparedStatement st = con.prepareStatement("SELECT state FROM queue WHERE data = ?")) {
			st.setString(1, data);
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				return rs.getString(1);
			}
		}
	}

	/**
	 * Runs {@code sql} on the test database, past the queue's own statements.
	 */
	public static void execute(String sql) throws SQLException {
		try (Connection con = connection(); Statement st = con.createStatement()) {
			st.execute(sql);
		}
	}

	private static Connection connection() throws SQLException {
		return _injector.getInstance(SqlMapClient.class).getDataSource().getConnection();
	}

}
