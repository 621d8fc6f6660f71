/*
 * Holds the collaborators of a transport scheduler. The constructor stores an Executor, an
 * EventStore, a BackendRegistry, a WorkScheduler and a SynchronizationGuard in public final
 * fields.
 */
package app.scheduler;

import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/** Default implementation of {@link Scheduler}. */
public final class DefaultScheduler implements Scheduler {

  /**
   * The logger is named after TransportRuntime, so its records appear under that name.
   */
  public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

  /**
   * Each field is assigned once in the constructor. No null checks are made, so whatever the
   * caller passes is stored as it is.
   */
  public final Executor executor;
  public final EventStore eventStore;
  public final BackendRegistry backendRegistry;
  public final WorkScheduler workScheduler;
  public final SynchronizationGuard guard;

  /**
   * Creates a new instance.
   */
  public DefaultScheduler(
      Executor executor,
      EventStore eventStore,
      BackendRegistry backendRegistry,
      WorkScheduler workScheduler,
      SynchronizationGuard guard) {
    this.executor = executor;
    this.eventStore = eventStore;
    this.backendRegistry = backendRegistry;
    this.workScheduler = workScheduler;
    this.guard = guard;
  }

}
