package de.braretix.queue.server.workers;

import com.google.common.collect.ImmutableList;

import de.braretix.queue.model.IMessage;
import de.braretix.queue.model.MessageType;
import de.braretix.queue.server.ScriptExecutionException;
import de.braretix.queue.server.ScriptRunner;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Generates thumbnails for video clips.
 */
public class VideoThumbnailGenerator implements IWorker
{
	/**
	 * The root folder of the storage server.
	 */
	private final String _storageServerPath;
	/**
	 * The {@link ScriptRunner} to use.
	 */
	private final ScriptRunner _scriptRunner;

	/**
	 * Creates a new instance.
	 * 
	 * @param storageServerPath
	 *            the root folder of the storage server.
	 * @param scriptRunner
	 *            the {@link ScriptRunner} to use.
	 */
	@Inject
	public VideoThumbnailGenerator(@Nonnull @Named("queue.storageServerPath") final String storageServerPath,
			@Nonnull final ScriptRunner scriptRunner)
	{
		super();
		// The trailing slash lets relative paths be joined by plain concatenation.
		_storageServerPath = storageServerPath + "/";
		_scriptRunner = scriptRunner;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.braretix.queue.server.workers.IWorker#work(de.braretix.queue.model.IMessage)
	 */
	@Override
	public void work(final IMessage message)
	{
		// Data has the form "first##second". Only the first two fields are used; any further
		// fields are ignored.
		final String[] params = message.getData().split("##");
		if (params.length < 2) {
			throw new IllegalArgumentException(message.getData());
		}
		try
		{
			// Any non-zero exit status of the script counts as failure.
			if (_scriptRunner
					.runScript(ImmutableList.of("/video-thumbnails.sh", resolveStoragePath(params[0]),
							resolveStoragePath(params[1])))
					!= 0)
			{
				throw new IllegalStateException("Error executing script");
			}
		}
		catch (ScriptExecutionException e)
		{
			// work() declares no checked exceptions, so the failure is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Resolves a path relative to the storage server root and ensures that it
	 * stays inside that root.
	 * 
	 * @param relativePath
	 *            the path relative to the storage server root.
	 * @return the path below the storage server root.
	 */
	private String resolveStoragePath(final String relativePath)
	{
		final String fullPath = _storageServerPath + relativePath;
		final Path base = Paths.get(_storageServerPath).toAbsolutePath().normalize();
		final Path target = Paths.get(fullPath).toAbsolutePath().normalize();
		// normalize() removes "..", and startsWith compares whole path components. With root
		// "/srv", "../etc/x" becomes "/etc/x" and is rejected. "/srv2" is not under "/srv".
		if (!target.startsWith(base))
		{
			throw new IllegalArgumentException(relativePath);
		}
		// The unnormalized string is what gets passed to the script.
		return fullPath;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.braretix.queue.server.workers.IWorker#getHandledType()
	 */
	@Override
	public MessageType getHandledType()
	{
		return MessageType.GENERATE_VIDEO_THUMBNAIL;
	}

}
