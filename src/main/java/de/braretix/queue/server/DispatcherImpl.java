/*
 * Runs one dispatch step: it takes the next message from the queue manager, passes it to every
 * worker registered for its type, and records the outcome as FINISHED or FAILED.
 */
package de.braretix.queue.server;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimaps;
import com.google.inject.Singleton;

import de.braretix.queue.business.QueueManager;
import de.braretix.queue.model.IMessage;
import de.braretix.queue.model.MessageState;
import de.braretix.queue.model.MessageType;
import de.braretix.queue.server.workers.IWorker;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DispatcherImpl implements Dispatcher {

	private static final Logger LOG = LoggerFactory.getLogger(DispatcherImpl.class);

	private final QueueManager _manager;
	private final ImmutableMultimap<MessageType, IWorker> _workers;

	@Inject
	public DispatcherImpl(@Nonnull QueueManager manager, @Nonnull Set<IWorker> workers) {
		_manager = manager;
		// Groups the injected workers by the type each one handles, so several workers can share
		// one type.
		_workers = Multimaps.index(workers, new Function<IWorker, MessageType>() {
			@Override
			public MessageType apply(IWorker worker) {
				return worker.getHandledType();
			}
		});
	}

	@Override
	public void run() {
		LOG.debug("looking for next message in queue");
		IMessage msg = _manager.dequeueNext();
		if (msg == null) {
			return;
		}
		// A type with no workers yields an empty collection, so the message is marked FINISHED
		// without any work being done.
		for (IWorker worker : _workers.get(msg.getType())) {
			try {
				worker.work(msg);
			} catch (RuntimeException ex) {
				LOG.error("Error processing message " + msg.getId(), ex);
				_manager.setState(msg.getId(), MessageState.FAILED);
				return;
			}
		}
		LOG.info("message " + msg.getId() + " processed");
		_manager.setState(msg.getId(), MessageState.FINISHED);
	}

}
