/*
 * Checked exception for script runs, with or without an underlying cause; ScriptRunnerImpl throws
 * both forms.
 */
package de.braretix.queue.server;

import javax.annotation.Nonnull;

public class ScriptExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptExecutionException(@Nonnull String message, @Nonnull Throwable cause) {
		super(message, cause);
	}

	public ScriptExecutionException(@Nonnull String message) {
		super(message);
	}
	

}
