package app.scheduler;

/** Schedules event transport; declares no methods. */
public interface Scheduler {
}
