package de.braretix.queue.server.workers;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;

import javax.annotation.Nonnull;

/**
 * Base class for a Google Guice module which
 * binds a worker implementation.
 */
public abstract class WorkerModule extends AbstractModule
{
    /**
     * Binds the given worker class.
     *
     * @param workerClass the class to bind.
     */
    protected void configure(@Nonnull final Class<? extends IWorker> workerClass)
    {
        // Every WorkerModule adds to the same IWorker set. Guice merges these contributions across
        // installed modules, so several workers can coexist.
        final Multibinder<IWorker> workerBinder = Multibinder.newSetBinder(binder(), IWorker.class);
        workerBinder.addBinding().to(workerClass);
    }
}
