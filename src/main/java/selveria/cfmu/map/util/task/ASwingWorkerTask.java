/*
 * Runs a task in three phases: an optional hook on the AWT event thread, the abstract background
 * work on whichever thread calls execute, and an optional hook back on the event thread. When
 * given a component, it shows a wait cursor and disables the component before the first hook. It
 * restores the saved cursor and enabled state after the last hook, or straight after a failed or
 * interrupted background phase. Runtime exceptions from either hook are logged and do not stop the
 * sequence.
 */
package selveria.cfmu.map.util.task;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

/**
 * A task that will be run in a background thread.
 * 
 */
public abstract class ASwingWorkerTask implements ITask
{
    private Logger  log        = new Logger(getClass());
    private Component fComponent;

    /**
     * Captured by taskStarted so taskEnded can put the component back as it was; for example, an
     * already disabled component stays disabled.
     */
    private Cursor fOldCursor;
    private boolean fWasEnabled;

    public ASwingWorkerTask()
    {
        this(null);
    }

    /**
     * A null component makes the cursor and enabling steps no-ops, while the hooks still run.
     */
    public ASwingWorkerTask(Component aComponent)
    {
        fComponent = aComponent;
    }

    public final void execute() throws InterruptedException
    {
         runOnAwtThread(new Runnable()
         {
             public void run()
             {
                 taskStarted();
                 try
                 {
                     executeBeforeInAWTThread();
                 }
                 catch (RuntimeException e)
                 {
                     if (log.isEnabledFor(LoggerLevel.ERROR))
                     {
                         log.error(e);
                     }
                 }
             }
         });

        // An interruption already pending stops the task before the background work and skips the
        // after-hook; the component is still restored.
        boolean completed = false;
        try
        {
            TTaskExecutor.checkForInterruption();

            executeInThread();

            TTaskExecutor.checkForInterruption();
            completed = true;
        }
        finally
        {
            // Restoring here is needed only when the background phase threw, because the exception
            // skips the final runnable that would otherwise restore the component.
            if (!completed)
            {
                runOnAwtThread(new Runnable()
                {
                    public void run()
                    {
                        taskEnded();
                    }
                });
            }
        }
        
        runOnAwtThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    executeAfterInAWTThread();
                }
                catch (RuntimeException e)
                {
                    if (log.isEnabledFor(LoggerLevel.ERROR))
                    {
                        log.error(e);
                    }
                }
                finally
                {
                    // Placed in finally so the component is restored even when the after-hook
                    // throws.
                    taskEnded();
                }
            }
        });
    }

    public void executeBeforeInAWTThread()
    {
        // do nothing by default
    }

    public abstract void executeInThread() throws InterruptedException;

    public void executeAfterInAWTThread()
    {
        // do nothing by default
    }

    public String getDescription()
    {
        return toString();
    }

    private void taskStarted()
    {
        if (fComponent != null)
        {
            fOldCursor = fComponent.getCursor();
            fWasEnabled = fComponent.isEnabled();

            fComponent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            fComponent.setEnabled(false);
        }
        
    }

    private void taskEnded()
    {
        if (fComponent != null)
        {
            fComponent.setCursor(fOldCursor);
            fComponent.setEnabled(fWasEnabled);
        }
    }

    /**
     * Runs inline on the event thread; from any other thread it posts the runnable and returns
     * without waiting for it.
     */
    private static void runOnAwtThread(Runnable aRunnable)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            aRunnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(aRunnable);
        }
    }


}
