/*
 * Runs tasks on the AWT event dispatch thread and reports each task's progress to registered
 * listeners. Every scheduling method rejects null, fires a queued event on the caller's thread,
 * and wraps the task in a runnable. That runnable fires the started event and then the finished,
 * interrupted or exception event on the event thread. The UID arguments are accepted but never
 * used.
 */
package selveria.cfmu.map.util.task;

import selveria.cfmu.map.util.Logger;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class TAWTTaskExecutor implements ITaskExecutor
{
    private static final Logger LOG = new Logger(TAWTTaskExecutor.class);
    
    private TTaskExecutorListenerSupport listenerSupport = new TTaskExecutorListenerSupport(this);
    
    public void addTaskExecutorListener(ITaskExecutorListener aTaskExecutorListener)
    {
        listenerSupport.addListener(aTaskExecutorListener);
    }

    public void removeTaskExecutorListener(ITaskExecutorListener aTaskExecutorListener)
    {
        listenerSupport.removeListener(aTaskExecutorListener);
    }

    /**
     * Tasks here cannot be withdrawn: once posted to the event queue they always run.
     */
    public void cancelTask(ITask aTask)
    {
        // no-op
    }

    public void executeTask(ITask aTask)
    {
        executeTask(aTask, null);
    }

    public void executeTask(ITask aTask, Object aUID)
    {
        if (aTask==null)
        {
            throw new NullPointerException("Cannot schedule null task");
        }

        MyTaskRunnable runnable = new MyTaskRunnable(aTask);

        listenerSupport.fireTaskQueued(aTask);

        // On the event thread the task runs synchronously before this call returns, so its events
        // fire in the order queued, started, finished.
        if (SwingUtilities.isEventDispatchThread())
        {
            LOG.debug("Executing task '" + aTask.getDescription() + "' immediately.");
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public void executeTaskLater(ITask aTask)
    {
        executeTaskLater(aTask, null);
    }

    /**
     * Unlike executeTask, this always posts the task, even from the event thread, so it runs only
     * after the current event has been handled.
     */
    public void executeTaskLater(ITask aTask, Object aUID)
    {
        if (aTask==null)
        {
            throw new NullPointerException("Cannot schedule null task");
        }

        MyTaskRunnable runnable = new MyTaskRunnable(aTask);
        listenerSupport.fireTaskQueued(aTask);
        SwingUtilities.invokeLater(runnable);
    }

    public void executeTaskAndWait(ITask aTask) throws InterruptedException
    {
        executeTaskAndWait(aTask, null);
    }

    public void executeTaskAndWait(ITask aTask, Object aUID) throws InterruptedException
    {
        if (aTask==null)
        {
            throw new NullPointerException("Cannot schedule null task");
        }

        MyTaskRunnable runnable = new MyTaskRunnable(aTask);
        listenerSupport.fireTaskQueued(aTask);

        if (SwingUtilities.isEventDispatchThread())
        {
            LOG.debug("Executing task '" + aTask.getDescription() + "' immediately.");
            runnable.run();
        }
        else
        {
            try
            {
                // Blocks until the event thread has run the task. The task's own interruption and
                // runtime exceptions are already turned into events by MyTaskRunnable, so only
                // other throwables, such as Errors, arrive here as InvocationTargetException.
                SwingUtilities.invokeAndWait(runnable);
            }
            catch (InvocationTargetException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Turns the task's outcome into exactly one terminal event; an InterruptedException or
     * RuntimeException is reported and not rethrown.
     */
    private class MyTaskRunnable implements Runnable
    {
        private final ITask task;
        
        public MyTaskRunnable(ITask aTask)
        {
            super();
            task = aTask;
        }

        public void run()
        {
            listenerSupport.fireTaskStarted(task);
            try
            {
                task.execute();
                listenerSupport.fireTaskFinished(task);
            }
            catch (InterruptedException e)
            {
                listenerSupport.fireTaskInterrupted(task);
            }
            catch (RuntimeException e)
            {
                listenerSupport.fireTaskStoppedDueToException(task, e);
            }           
        }
    }
}
