package de.braretix.queue.model;

/**
 * Names are persisted and parsed back with valueOf; renaming a constant breaks existing rows.
 */
public enum MessageType {

	/**
	 * Generate/update the thumbnail of an existing video.
	 */
	GENERATE_VIDEO_THUMBNAIL;

}
