package app.scheduler;

import client.EventClient;
import guard.SyncGuard;
import storage.EventStorage;
import transport.TransportService;
import work.WorkDispatcher;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/** Default implementation of {@link Scheduler}. */
public final class DefaultScheduler implements Scheduler {

  /**
   * The logger is named after TransportService, so its records appear under that name.
   */
  public static final Logger logger = Logger.getLogger(TransportService.class.getName());

  public final Executor executor;
  public final EventStorage eventStore;
  public final EventClient eventClient;
  public final WorkDispatcher workScheduler;
  public final SyncGuard guard;

  /**
   * Creates a new instance.
   */
  public DefaultScheduler(
      Executor executor,
      EventStorage eventStore,
      EventClient eventClient,
      WorkDispatcher workScheduler,
      SyncGuard guard) {
    // Collaborators are stored as given, without null checks.
    this.executor = executor;
    this.eventStore = eventStore;
    this.eventClient = eventClient;
    this.workScheduler = workScheduler;
    this.guard = guard;
  }

}
