// Stand-in for Google datatransport's work scheduler.
package work;

public interface WorkDispatcher {
}
