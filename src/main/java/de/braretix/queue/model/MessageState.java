package de.braretix.queue.model;

/**
 * Lifecycle: NEW on enqueue, IN_PROGRESS on dequeue, then FINISHED or FAILED.
 */
public enum MessageState {
	/**
	 * Message is added to the queue but not processed yet.
	 */
	NEW,
	/**
	 * Message was taken from the queue and is currently processed.
	 */
	IN_PROGRESS,
	/**
	 * Message has been fully processed.
	 */
	FINISHED,
	/**
	 * Processing of the message failed
	 */
	FAILED;
}
