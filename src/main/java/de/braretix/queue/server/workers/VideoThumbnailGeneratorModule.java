/*
 * Adds VideoThumbnailGenerator to the Guice multibound set of IWorker implementations.
 */
package de.braretix.queue.server.workers;

public class VideoThumbnailGeneratorModule extends WorkerModule
{
    @Override
    protected void configure()
    {
        configure(VideoThumbnailGenerator.class);
    }

}
