/*
 * Tests the queue manager against a real database. Before each test the shared test injector
 * recreates an empty queue table. Each test then enqueues through the manager and reads row states
 * straight from the table to check what the manager stored.
 */
package de.braretix.queue.business.impl;

import static de.braretix.queue.QueueTestSupport.stateOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.braretix.queue.QueueTestSupport;
import de.braretix.queue.business.QueueManager;
import de.braretix.queue.model.ImmutableMessage;
import de.braretix.queue.model.MessageState;
import de.braretix.queue.model.MessageType;

import org.junit.Before;
import org.junit.Test;

public class QueueManagerImplTest {

	private QueueManager _manager;

	@Before
	public void setUp() throws Exception {
		// This runs before every test, so no rows carry over from one test to the next, while the
		// injector itself is built once and reused.
		_manager = QueueTestSupport.injectorWithEmptyQueue().getInstance(QueueManager.class);
	}

	@Test
	public void dequeuesOldestNewMessageFirstAndMarksItInProgress() throws Exception {
		_manager.enqueue(MessageType.GENERATE_VIDEO_THUMBNAIL, "first");
		_manager.enqueue(MessageType.GENERATE_VIDEO_THUMBNAIL, "second");

		ImmutableMessage first = _manager.dequeueNext();
		assertEquals("first", first.getData());
		assertEquals(MessageType.GENERATE_VIDEO_THUMBNAIL, first.getType());
		assertEquals("IN_PROGRESS", stateOf("first"));
		assertEquals("NEW", stateOf("second"));

		assertEquals("second", _manager.dequeueNext().getData());
		assertEquals("IN_PROGRESS", stateOf("second"));
		// Both rows are IN_PROGRESS now and none is NEW, so the test expects dequeueNext to return
		// null.
		assertNull(_manager.dequeueNext());
	}

	@Test
	public void rowOfUnknownTypeDoesNotBlockTheQueue() throws Exception {
		// This row is an hour older but has a type outside MessageType. The test expects dequeue
		// to pass it by, leave it NEW, and return the newer message.
		QueueTestSupport.execute("INSERT INTO queue (type, created_at, state, data) VALUES ('OLD_TYPE', now() - interval '1 hour', 'NEW', 'old')");
		_manager.enqueue(MessageType.GENERATE_VIDEO_THUMBNAIL, "message");

		assertEquals("message", _manager.dequeueNext().getData());
		assertEquals("NEW", stateOf("old"));
	}

	@Test(expected = IllegalStateException.class)
	public void failedInsertReachesTheCaller() throws Exception {
		// Once the table is gone the insert cannot succeed, and the test expects that failure to
		// reach the caller as IllegalStateException.
		QueueTestSupport.execute("DROP TABLE queue");

		_manager.enqueue(MessageType.GENERATE_VIDEO_THUMBNAIL, "message");
	}

	@Test
	public void setStateIsStored() throws Exception {
		_manager.enqueue(MessageType.GENERATE_VIDEO_THUMBNAIL, "message");

		_manager.setState(_manager.dequeueNext().getId(), MessageState.FAILED);

		assertEquals("FAILED", stateOf("message"));
	}

}
