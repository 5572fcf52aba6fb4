/*
 * Runs the dispatcher end to end with a real ffmpeg. A short clip is generated once into the test
 * storage folder, and every test starts from an empty queue. The thumbnail tests enqueue messages
 * whose data is source and target joined by "##", call run once per message, then check the row
 * state and the files on disk. The last two tests drive the script runner directly.
 */
package de.braretix.queue.server;

import static de.braretix.queue.QueueTestSupport.stateOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.inject.Injector;

import de.braretix.queue.QueueTestSupport;
import de.braretix.queue.business.QueueManager;
import de.braretix.queue.model.MessageType;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DispatcherImplTest {

	private static final File STORAGE = new File("target/test-storage");

	private QueueManager _manager;
	private Dispatcher _dispatcher;
	private Injector _injector;

	@BeforeClass
	public static void makeVideo() throws Exception {
		STORAGE.mkdirs();
		// The lavfi testsrc input makes one second of 160x120 video at 10 frames per second, so no
		// fixture file is needed, and -y overwrites a clip left from an earlier run.
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=160x120:rate=10", new File(STORAGE, "clip.mp4").getPath()).inheritIO().start();
		assertEquals(0, ffmpeg.waitFor());
	}

	@Before
	public void setUp() throws Exception {
		_injector = QueueTestSupport.injectorWithEmptyQueue();
		_manager = _injector.getInstance(QueueManager.class);
		_dispatcher = _injector.getInstance(Dispatcher.class);
	}

	@Test
	public void thumbnailMessageIsWrittenAndFinished() throws Exception {
		File thumbnail = new File(STORAGE, "clip.jpg");
		// The old thumbnail is deleted first, so the length check can pass only if this run wrote
		// the file.
		thumbnail.delete();
		_manager.enqueue(MessageType.GENERATE_VIDEO_THUMBNAIL, "clip.mp4##clip.jpg");

		_dispatcher.run();

		assertEquals("FINISHED", stateOf("clip.mp4##clip.jpg"));
		assertTrue(thumbnail.length() > 0);
	}

	@Test
	public void badThumbnailMessagesFail() throws Exception {
		File outside = new File(STORAGE.getParentFile(), "outside.jpg");
		outside.delete();
		// The three bad cases are a target that leaves storage through "..", data with no "##"
		// separator, and a source file that does not exist.
		String[] bad = {"clip.mp4##../outside.jpg", "clip.mp4", "missing.mp4##missing.jpg"};
		for (String data : bad) {
			_manager.enqueue(MessageType.GENERATE_VIDEO_THUMBNAIL, data);
		}
		for (String data : bad) {
			// Each run handles the oldest NEW message, so the loop checks each bad message in the
			// order it was enqueued.
			_dispatcher.run();
			assertEquals(data, "FAILED", stateOf(data));
		}
		assertFalse(outside.exists());
	}

	@Test(expected = ScriptExecutionException.class)
	public void emptyScriptCommandIsRejected() throws Exception {
		// An empty command list must be refused with ScriptExecutionException rather than started.
		_injector.getInstance(ScriptRunner.class).runScript(ImmutableList.<String>of());
	}

	@Test(timeout = 10000)
	public void scriptWritingMoreThanAPipeHoldsEnds() throws Exception {
		ScriptRunner runner = new ScriptRunnerImpl(() -> "/bin");

		// A million bytes is more than a typical OS pipe buffer holds, so the child can only
		// finish if the runner drains its output while it runs. The timeout turns a hang into a
		// failure, and exit code 0 is expected.
		assertEquals(0, runner.runScript(ImmutableList.of("sh", "-c", "head -c 1000000 /dev/zero")));
	}

}
