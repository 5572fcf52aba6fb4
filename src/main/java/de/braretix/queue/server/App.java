/*
 * Starts the queue server. It builds the Guice injector from the properties file named by the
 * first argument, then schedules the dispatcher to run repeatedly on one background thread.
 */
package de.braretix.queue.server;

import com.google.inject.Guice;
import com.google.inject.Injector;

import de.braretix.queue.server.workers.VideoThumbnailGeneratorModule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.slf4j.LoggerFactory;

public class App {

	/**
	 * In seconds: the pause between the end of one dispatch run and the start of the next.
	 */
	private static final long DISPATCHING_DELAY = 5;

	public static void main(@Nonnull String[] args) {
		if (args.length < 1) {
			System.err.println("Please specify the configuration properties file as first parameter.");
			System.exit(1);
		}
		String propsFile = args[0];
		Injector injector = Guice.createInjector(new ServerModule(propsFile), new VideoThumbnailGeneratorModule());
		ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
		// The first run starts at once, and each run handles at most one message.
		executor.scheduleWithFixedDelay(injector.getInstance(Dispatcher.class), 0, DISPATCHING_DELAY, TimeUnit.SECONDS);
		LoggerFactory.getLogger(App.class).info("Queue server up and running...");
	}

}
