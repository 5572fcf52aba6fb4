package de.braretix.queue.server;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;

/**
 * Helper class to run external scripts.
 *
 */
public interface ScriptRunner {

	/**
	 * Runs the script specified in {@code cmdArray}.<br>
	 * Takes the first entry of {@code cmdArray} as script path (relative to the scripts directory)
	 * and all additional elements as script parameters.
	 *
	 * @return script's exit value
	 * @throws ScriptExecutionException if something goes wrong while running the script.
	 */
	int runScript(@Nonnull ImmutableList<String> cmdArray) throws ScriptExecutionException;

	/**
	 * Supplies the base directory that script names are resolved against. A slash is appended to
	 * it, so no trailing separator is expected.
	 */
	interface ScriptRunnerConfiguration {

		@Nonnull String getScriptDir();

	}

}
