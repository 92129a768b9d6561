/*
 * Runs tasks through the default task executor and records, from inside each step, which thread
 * the step ran on and how its component looked. Steps appends the before, work and after steps in
 * order to a thread-safe list. runOnDefaultExecutor waits first for the work and then for the
 * event queue, so the assertions see all three steps and the restored component. The cases cover a
 * normal run, an after step that throws and work that throws.
 */
package selveria.cfmu.map.util.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The map's background tasks with a before and after step on the event thread (ASwingWorkerTask, as
 * the popup actions and the dossier explorer run them on the default task executor): the work runs
 * off the event thread between the two steps, the component it belongs to is disabled with a wait
 * cursor meanwhile, and afterwards gets back the state it had, also when the after step fails.
 */
@Timeout(20)
class SwingWorkerTaskTest {

  /**
   * The button is kept so the work step can read its enabled state and cursor; afterFault, when
   * not null, is thrown from the after step.
   */
  private static final class Steps extends ASwingWorkerTask {
    final List<String> steps = new CopyOnWriteArrayList<>();
    final JButton button;
    final RuntimeException afterFault;

    Steps(JButton aButton, RuntimeException aAfterFault) {
      super(aButton);
      button = aButton;
      afterFault = aAfterFault;
    }

    @Override
    public void executeBeforeInAWTThread() {
      steps.add("before on EDT " + EventQueue.isDispatchThread());
    }

    @Override
    public void executeInThread() throws InterruptedException {
      // The before step is only posted to the event thread, not awaited: let it run first.
      try {
        EventQueue.invokeAndWait(() -> { });
      } catch (InvocationTargetException e) {
        throw new IllegalStateException(e);
      }
      // Reads the button from the worker thread while the task holds it: it is expected to be
      // disabled with a wait cursor.
      steps.add("work on EDT " + EventQueue.isDispatchThread() + ", enabled " + button.isEnabled()
          + ", wait cursor " + (button.getCursor().getType() == Cursor.WAIT_CURSOR));
    }

    @Override
    public void executeAfterInAWTThread() {
      steps.add("after on EDT " + EventQueue.isDispatchThread());
      if (afterFault != null) {
        throw afterFault;
      }
    }
  }

  /**
   * executeTaskAndWait returns once the work is done; the empty invokeAndWait then returns only
   * after every event queued before it has run, the after step included.
   */
  private static void runOnDefaultExecutor(ITask aTask) throws Exception {
    TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(aTask);
    // the after step was posted to the event thread
    EventQueue.invokeAndWait(() -> { });
  }

  @Test
  void workRunsOffTheEventThreadWhileItsComponentIsBusy() throws Exception {
    JButton button = new JButton("Find");
    Steps task = new Steps(button, null);

    runOnDefaultExecutor(task);

    assertEquals(List.of("before on EDT true", "work on EDT false, enabled false, wait cursor true", "after on EDT true"),
        task.steps);
    assertTrue(button.isEnabled());
    assertEquals(Cursor.DEFAULT_CURSOR, button.getCursor().getType());
  }

  @Test
  void componentGetsItsStateBackWhenTheAfterStepFails() throws Exception {
    JButton button = new JButton("Find");
    // Starting disabled shows that the component gets back its earlier state rather than simply
    // being enabled.
    button.setEnabled(false);
    Steps task = new Steps(button, new IllegalStateException("view closed"));

    runOnDefaultExecutor(task);

    // All three steps ran even though the after step threw.
    assertEquals(3, task.steps.size());
    assertFalse(button.isEnabled());
    assertEquals(Cursor.DEFAULT_CURSOR, button.getCursor().getType());
  }

  @Test
  void componentGetsItsStateBackWhenTheWorkFails() throws Exception {
    JButton button = new JButton("Find");

    runOnDefaultExecutor(new ASwingWorkerTask(button) {
      @Override
      public void executeInThread() {
        throw new IllegalStateException("no server");
      }
    });

    assertTrue(button.isEnabled());
    assertEquals(Cursor.DEFAULT_CURSOR, button.getCursor().getType());
  }
}
