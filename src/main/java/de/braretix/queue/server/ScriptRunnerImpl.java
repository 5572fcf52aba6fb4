/*
 * Runs an external script from the configured scripts directory as a separate process, waits for
 * it to exit, logs its output and returns its exit value.
 */
package de.braretix.queue.server;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptRunnerImpl implements ScriptRunner {

	private static final Logger LOG = LoggerFactory.getLogger(ScriptRunnerImpl.class);

	private final ScriptRunnerConfiguration _conf;

	@Inject
	public ScriptRunnerImpl(@Nonnull ScriptRunnerConfiguration conf) {
		_conf = conf;
	}

	@Override
	public int runScript(ImmutableList<String> cmdArray) throws ScriptExecutionException {
		// An empty list has no script name, so the call fails before any process is started.
		if (cmdArray.size() < 1) {
			throw new ScriptExecutionException("At least script name is required");
		}

		try {
			// The first entry is replaced by the full path. For example, a script dir of /opt/q
			// and the list ["thumb.sh", "42"] are executed as ["/opt/q/thumb.sh", "42"].
			StringBuilder script = new StringBuilder(_conf.getScriptDir());
			script.append("/").append(cmdArray.get(0));
			String[] execCmdArray = new String[cmdArray.size()];
			cmdArray.toArray(execCmdArray);
			execCmdArray[0] = script.toString();
			Process process = Runtime.getRuntime().exec(execCmdArray);
			// Both streams are read while the script runs, stdout on a thread of its own, so a full
			// pipe can't block it. Stderr is logged at info and stdout at debug.
			FutureTask<String> output = new FutureTask<>(() -> IOUtils.toString(process.getInputStream()));
			new Thread(output).start();
			// Reads stderr on this thread until the process closes it; waitFor then blocks until
			// the process exits.
			String errors = IOUtils.toString(process.getErrorStream());
			process.waitFor();
			if (LOG.isInfoEnabled()) {
				LOG.info(errors);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug(output.get());
			}
			// A non-zero exit value is returned to the caller, not thrown.
			return process.exitValue();
		} catch (IOException e) {
			throw new ScriptExecutionException("Error running script " + cmdArray.get(0), e);
		} catch (InterruptedException e) {
			throw new ScriptExecutionException("Interrupted while running script " + cmdArray.get(0), e);
		} catch (ExecutionException e) {
			// Unwraps the failure raised while reading stdout on the helper thread.
			throw new ScriptExecutionException("Error running script " + cmdArray.get(0), e.getCause());
		}
	}

}
