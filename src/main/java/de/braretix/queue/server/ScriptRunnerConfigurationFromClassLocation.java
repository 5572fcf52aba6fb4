package de.braretix.queue.server;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * {@link ScriptRunner.ScriptRunnerConfiguration} deriving scripts directory from the location of the class file of this class.
 *
 */
public class ScriptRunnerConfigurationFromClassLocation implements ScriptRunner.ScriptRunnerConfiguration {

	private final String _scriptDir;

	public ScriptRunnerConfigurationFromClassLocation() throws UnsupportedEncodingException {
		// Location of the JAR or class directory this class was loaded from; the URL path may
		// contain percent escapes.
		File file = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath());
		String path;
		if (file.isFile()) {
			// if we are running from a JAR file, scripts are located in the same directory
			path = file.getParentFile().getPath();
		} else {
			path = file.getPath();
		}
		// Decodes escapes such as %20 back into characters; a plus sign stays one, as a URL path
		// doesn't stand for a space with it.
		_scriptDir = URLDecoder.decode(path.replace("+", "%2B"), Charsets.UTF_8.name());
	}

	@Override
	public String getScriptDir() {
		return _scriptDir;
	}

}
