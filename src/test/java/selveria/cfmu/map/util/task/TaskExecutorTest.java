/*
 * Exercises TSingleThreadTaskExecutor through the ITaskExecutor interface, using Step tasks that
 * block on a latch to hold the single thread while further tasks are queued behind it. A listener
 * records each event as type and description. In these tests type 1 comes before a task runs and
 * type 2 after it, as the ordering check implies; 3 marks the replaced task and 4 the cancelled
 * one. executeTaskAndWait on a final task serves as a barrier: since tasks run in order on one
 * thread, its return means all earlier tasks are finished.
 */
package selveria.cfmu.map.util.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The map's background task executor (TTaskExecutor.getDefaultTaskExecutor, a single-thread
 * executor on which the cache updates, queries and dossier actions run): tasks run one at a time in
 * order, a pending task is replaced by a newer one with the same UID, a failing task does not stop
 * the executor, and a running task can be cancelled. Each test uses its own executor of that class.
 */
@Timeout(20)
class TaskExecutorTest {

  /** A task that records its name when it runs and can be held until released. */
  private static final class Step implements ITask {
    final String name;
    final List<String> log;
    /**
     * started is counted down on entry, so a test can wait until the task occupies the executor's
     * thread; release, when set, holds the task there until it is counted down.
     */
    final CountDownLatch started = new CountDownLatch(1);
    final CountDownLatch release;

    Step(String aName, List<String> aLog, CountDownLatch aRelease) {
      name = aName;
      log = aLog;
      release = aRelease;
    }

    @Override
    public void execute() throws InterruptedException {
      started.countDown();
      if (release != null) {
        release.await();
      }
      // Reached only if the wait was not interrupted, so a cancelled task leaves no log entry.
      log.add(name);
    }

    @Override
    public String getDescription() {
      return name;
    }
  }

  private static List<String> events(ITaskExecutor aExecutor) {
    List<String> events = new CopyOnWriteArrayList<>();
    aExecutor.addTaskExecutorListener(e -> events.add(e.getType() + ":" + e.getTask().getDescription()));
    return events;
  }

  @Test
  void tasksRunInOrderOnOneThreadAndWaitBlocksUntilDone() throws InterruptedException {
    ITaskExecutor executor = new TSingleThreadTaskExecutor("test executor");
    List<String> events = events(executor);
    List<String> log = new CopyOnWriteArrayList<>();
    List<Thread> threads = new CopyOnWriteArrayList<>();
    CountDownLatch release = new CountDownLatch(1);
    // first is held by the latch, so second is queued behind it and can run only afterwards.
    Step first = new Step("first", log, release);

    executor.executeTask(first);
    executor.executeTask(new ITask() {
      @Override
      public void execute() {
        threads.add(Thread.currentThread());
        log.add("second");
      }

      @Override
      public String getDescription() {
        return "second";
      }
    });
    // Releasing only after first has started makes sure that first held the thread while second
    // waited.
    assertTrue(first.started.await(5, TimeUnit.SECONDS));
    release.countDown();
    executor.executeTaskAndWait(new Step("third", log, null));

    assertEquals(List.of("first", "second", "third"), log);
    // Only the second task records its thread, and the executor's one thread carries the name
    // given to the constructor.
    assertEquals("test executor", threads.get(0).getName());
    assertTrue(events.containsAll(List.of("1:first", "2:first", "2:second", "2:third")), events.toString());
    assertTrue(events.indexOf("2:first") < events.indexOf("1:second"), events.toString());
  }

  @Test
  void pendingTaskIsReplacedByANewerOneWithTheSameUid() throws InterruptedException {
    ITaskExecutor executor = new TSingleThreadTaskExecutor("test executor");
    List<String> events = events(executor);
    List<String> log = new CopyOnWriteArrayList<>();
    CountDownLatch release = new CountDownLatch(1);
    Step busy = new Step("busy", log, release);
    executor.executeTask(busy, "update");
    // busy must already be running, not pending, so that the replacement rule applies only to the
    // two tasks queued after it.
    assertTrue(busy.started.await(5, TimeUnit.SECONDS));

    // The running task keeps going; of the two queued behind it with its UID only the newer runs.
    executor.executeTask(new Step("old", log, null), "update");
    executor.executeTask(new Step("new", log, null), "update");
    release.countDown();
    executor.executeTaskAndWait(new Step("end", log, null));

    assertEquals(List.of("busy", "new", "end"), log);
    assertTrue(events.contains("3:old"), events.toString());
  }

  @Test
  void failingTaskIsReportedAndTheNextOneStillRuns() throws InterruptedException {
    ITaskExecutor executor = new TSingleThreadTaskExecutor("test executor");
    List<TTaskExecutorEvent> failures = new CopyOnWriteArrayList<>();
    executor.addTaskExecutorListener(e -> {
      if (e.getType() == TTaskExecutorEvent.EXCEPTION) {
        failures.add(e);
      }
    });
    IllegalStateException fault = new IllegalStateException("no server");
    List<String> log = new CopyOnWriteArrayList<>();

    executor.executeTask(new ITask() {
      @Override
      public void execute() {
        throw fault;
      }

      @Override
      public String getDescription() {
        return "failing";
      }
    });
    // The failing task was queued first, so this task running shows that the thread survived its
    // exception.
    executor.executeTaskAndWait(new Step("after", log, null));

    assertEquals(List.of("after"), log);
    assertEquals(1, failures.size());
    // The fault arrives wrapped twice in the event's cause chain.
    assertSame(fault, failures.get(0).getCause().getCause());
  }

  @Test
  void runningTaskIsInterruptedWhenCancelled() throws InterruptedException {
    ITaskExecutor executor = new TSingleThreadTaskExecutor("test executor");
    List<String> events = events(executor);
    List<String> log = new CopyOnWriteArrayList<>();
    // The latch is never released, so the task can leave its await only by being interrupted.
    Step endless = new Step("endless", log, new CountDownLatch(1));
    executor.executeTask(endless);
    assertTrue(endless.started.await(5, TimeUnit.SECONDS));

    // Cancelling interrupts the running task's await, so it ends without logging and the executor
    // moves on to next.
    executor.cancelTask(endless);
    executor.executeTaskAndWait(new Step("next", log, null));

    assertEquals(List.of("next"), log);
    assertTrue(events.contains("4:endless"), events.toString());
  }
}
