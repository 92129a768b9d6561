/*
 * Queues tasks for one long-lived low-priority daemon thread that runs them one at a time, in
 * order. Callers schedule through ExecuteRunnable, which stores pending runnables, tasks awaiting
 * a queued or cancelled event, and a UID index. All of these are guarded by the monitor of
 * fPendingRunnables, which also wakes the worker and any waiting callers. The worker fires
 * listener events outside that lock. A task scheduled from the execution thread itself runs
 * inline. A new task with the same UID as one still pending replaces it.
 */
package selveria.cfmu.map.util.task;

import selveria.cfmu.map.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Task executor that queues all tasks to be executed on a single thread.
 *
 */
class TSingleThreadTaskExecutor implements ITaskExecutor
{

    private static Logger LOG = new Logger(TSingleThreadTaskExecutor.class);

    private static Integer EXECUTOR_NUMBER = 0;

    /**
     * Appends a counter that starts at 0 and rises by one each time a name is generated.
     */
    static String getExecutorThreadName()
    {
        int executorNumber;
        synchronized (EXECUTOR_NUMBER)
        {
            executorNumber = EXECUTOR_NUMBER++;
        }
        return "Task executor " + executorNumber;
    }

    private ExecuteRunnable executeRunnable;

    private Thread executionThread;


    TSingleThreadTaskExecutor()
    {
        this(null);
    }

    TSingleThreadTaskExecutor(String aName)
    {
        String name;
        if (aName == null)
        {
            name = getExecutorThreadName();
        }
        else
        {
            name = aName;
        }

        executeRunnable = new ExecuteRunnable();
        // The thread starts at once and waits for work, so an executor is ready as soon as it is
        // constructed.
        executionThread = TTaskExecutor.createLowPriorityDaemonThread(name, executeRunnable);
        executionThread.start();
    }

    public String getDescription()
    {
        return executionThread.getName();
    }

    public void addTaskExecutorListener(ITaskExecutorListener aTaskExecutorListener)
    {
        executeRunnable.addListener(aTaskExecutorListener);
    }

    public void removeTaskExecutorListener(ITaskExecutorListener aTaskExecutorListener)
    {
        executeRunnable.removeListener(aTaskExecutorListener);
    }

    public void executeTask(ITask aTask)
    {
        executeTask(aTask, null);
    }



    public void executeTask(ITask aTask, Object aUID)
    {
        if (aTask == null)
        {
            throw new NullPointerException("Cannot schedule null task");
        }

        executeRunnable.scheduleTask(aTask, aUID);
    }

    public void executeTaskLater(ITask aTask)
    {
        executeTaskLater(aTask, null);
    }

    public void executeTaskLater(ITask aTask, Object aUID)
    {
        // Every call is rejected, including calls with a null task.
        throw new UnsupportedOperationException();
    }

    public void executeTaskAndWait(ITask aTask) throws InterruptedException
    {
        executeTaskAndWait(aTask, null);
    }

    public void executeTaskAndWait(ITask aTask, Object aUID) throws InterruptedException
    {
        if (aTask == null)
        {
            throw new NullPointerException("Cannot schedule null task");
        }

        // On the execution thread, waiting for the queue would block forever behind the task that
        // is making this call.
        if (isTaskExecutionThread())
        {
            // Special case: the task has scheduled another task.
            executeRunnable.scheduleTask(aTask, aUID);
        }
        else
        {
            executeRunnable.scheduleTaskAndWait(aTask, aUID);
        }
    }

    public void cancelTask(ITask aTask)
    {
        executeRunnable.cancelTask(aTask);
    }

    public boolean isTaskExecutionThread()
    {
        return Thread.currentThread().equals(executionThread);
    }

    private class ExecuteRunnable implements Runnable
    {
        /**
         * Only read in the shown code, so the worker loop runs for the life of the thread.
         */
        private volatile boolean fStop;

        /**
         * Holds the running runnable at its head until it finishes. That is why the cancel and
         * wait logic treat fCurrentRunnable specially.
         */
        private final LinkedList<TExecuteSingleTaskRunnable> fPendingRunnables = new LinkedList<TExecuteSingleTaskRunnable>();

        /**
         * Tasks whose queued event has not been fired yet; the worker thread drains this list and
         * fires the events.
         */
        private final List<ITask> fQueuedTasks = new LinkedList<ITask>();

        private final List<ITask> fCanceledTasks = new LinkedList<ITask>();

        private final TTaskExecutorListenerSupport fListenerSupport = new TTaskExecutorListenerSupport(TSingleThreadTaskExecutor.this);

        private TExecuteSingleTaskRunnable fCurrentRunnable;

        /**
         * Maps each UID only to a runnable that is still pending; the worker drops the entry when
         * it picks that runnable up.
         */
        private Map<Object, TExecuteSingleTaskRunnable> fTasksByUID = new HashMap<Object, TExecuteSingleTaskRunnable>();

        public ExecuteRunnable()
        {
            super();
        }

        public void addListener(ITaskExecutorListener aListener)
        {
            fListenerSupport.addListener(aListener);
        }

        public void removeListener(ITaskExecutorListener aListener)
        {
            fListenerSupport.removeListener(aListener);
        }

        public void scheduleTaskAndWait(ITask aTask, Object aUID) throws InterruptedException
        {
            Runnable runnable = scheduleTask(aTask, aUID);
            if (runnable != null)
            {
                synchronized (fPendingRunnables)
                {
                    // Ends when the runnable has finished, or when it left the queue without
                    // running, through cancelTask or replacement by a task with the same UID.
                    while (fPendingRunnables.contains(runnable) || runnable.equals(fCurrentRunnable))
                    {
                        fPendingRunnables.wait();
                    }
                }
            }
        }

        public Runnable scheduleTask(ITask aTask, Object aUID)
        {
            if (aTask == null)
            {
                throw new NullPointerException();
            }

            TExecuteSingleTaskRunnable runnable = new TExecuteSingleTaskRunnable(aTask, aUID);

            boolean executeNow = isTaskExecutionThread();

            synchronized (fPendingRunnables)
            {
                if (aUID != null)
                {
                    // Example: A is scheduled with UID "x", then B with "x" before A starts. A
                    // leaves the queue, a cancelled event is queued for A, and B takes its place.
                    TExecuteSingleTaskRunnable previousRunnable = fTasksByUID.get(aUID);
                    if (previousRunnable != null)
                    {
                        fPendingRunnables.remove(previousRunnable);
                        fCanceledTasks.add(previousRunnable.getTask());
                    }

                    // An inline run is never registered, so it cannot be replaced. It still
                    // cancels any pending runnable with the same UID.
                    if (!executeNow)
                    {
                        fTasksByUID.put(aUID, runnable);
                    }
                }

                if (!executeNow)
                {
                    fPendingRunnables.addLast(runnable);
                    fQueuedTasks.add(aTask);
                }

                // Wakes the worker, which also has cancelled-task events to deliver even when
                // nothing new was queued.
                fPendingRunnables.notifyAll();
            }

            if (!executeNow)
            {
                return runnable;
            }
            else
            {
                LOG.debug("Executing task '" + aTask.getDescription() + "' immediately.");
                runRunnable(runnable);
                return null;
            }
        }

        /**
         * Attempt to cancel a task.
         *
         * @param aTask task to cancel
         */
        public void cancelTask(ITask aTask)
        {
            if (aTask == null)
            {
                throw new NullPointerException();
            }

            synchronized (fPendingRunnables)
            {
                if (fCurrentRunnable != null)
                {
                    // Cancelling the running task interrupts it. Its outcome is then reported by
                    // runRunnable as an interrupted event, not as a cancelled one.
                    if (fCurrentRunnable.getTask().equals(aTask))
                    {
                        fCurrentRunnable.cancel();
                    }
                }

                int nbRemovedRunnables = 0;
                for (Iterator<TExecuteSingleTaskRunnable> pendingTasksIterator = fPendingRunnables.iterator(); pendingTasksIterator.hasNext();)
                {
                    TExecuteSingleTaskRunnable runnable = pendingTasksIterator.next();
                    if (runnable != fCurrentRunnable && runnable.getTask().equals(aTask))
                    {
                        pendingTasksIterator.remove();
                        nbRemovedRunnables++;
                    }
                }
                for (Iterator<Object> keys = fTasksByUID.keySet().iterator(); keys.hasNext();)
                {
                    Object key = keys.next();
                    if (fTasksByUID.get(key).getTask().equals(aTask))
                    {
                        keys.remove();
                    }
                }

                // One cancelled event per removed runnable, so a task queued twice and removed
                // twice is reported twice.
                for (int i = 0; i < nbRemovedRunnables; i++)
                {
                    fCanceledTasks.add(aTask);
                }

                fPendingRunnables.notifyAll();
            }

        }

        public void run()
        {
            List<ITask> queuedTasks = new ArrayList<ITask>();
            List<ITask> canceledTasks = new ArrayList<ITask>();

            while (!fStop)
            {
                synchronized (fPendingRunnables)
                {
                    // Interrupts of this idle wait are logged and ignored, and the wait continues.
                    while (!fStop && fPendingRunnables.isEmpty() && fCanceledTasks.isEmpty() && fQueuedTasks.isEmpty())
                    {
                        try
                        {
                            fPendingRunnables.wait();
                        }
                        catch (InterruptedException interruptedException)
                        {
                            LOG.debug("Our wait was rudely interrupted.");
                        }
                    }

                    // Copies the pending events to local lists so listeners are called after the
                    // lock is released and cannot block schedulers.
                    queuedTasks.addAll(fQueuedTasks);
                    fQueuedTasks.clear();
                    canceledTasks.addAll(fCanceledTasks);
                    fCanceledTasks.clear();
                    if (!fPendingRunnables.isEmpty())
                    {
                        // while out of synch block, task can be canceled
                        fCurrentRunnable = fPendingRunnables.getFirst();
                        if (fCurrentRunnable.getUID() != null)
                        {
                            // Removing the mapping now means a later task with the same UID cannot
                            // cancel this runnable while it runs.
                            fTasksByUID.remove(fCurrentRunnable.getUID());
                        }
                    }
                }

                for (int i = 0; i < queuedTasks.size(); i++)
                {
                    fListenerSupport.fireTaskQueued(queuedTasks.get(i));
                }
                queuedTasks.clear();

                for (int i = 0; i < canceledTasks.size(); i++)
                {
                    fListenerSupport.fireTaskCancelled(canceledTasks.get(i));
                }
                canceledTasks.clear();

                if (fCurrentRunnable != null)
                {
                    try
                    {
                        runRunnable(fCurrentRunnable);
                    }
                    finally
                    {
                        // Removal happens only after the run, so waiters in scheduleTaskAndWait
                        // see the runnable as pending until it has finished.
                        synchronized (fPendingRunnables)
                        {
                            fPendingRunnables.remove(fCurrentRunnable);
                            fCurrentRunnable = null;
                            fPendingRunnables.notifyAll(); // notify threads waiting in #scheduleTaskAndWait
                        }
                    }
                }
            }
        }

        private void runRunnable(TExecuteSingleTaskRunnable aRunnable)
        {
            try
            {
                // Clears an interrupt left by cancelling an earlier task, so it does not hit this
                // one.
                Thread.interrupted(); // make sure thread is not interrupted

                fListenerSupport.fireTaskStarted(aRunnable.getTask());
                aRunnable.run();

                fListenerSupport.fireTaskFinished(aRunnable.getTask());
            }
            catch (TExecuteSingleTaskRunnable.WrappedInterruptedException e)
            {
                fListenerSupport.fireTaskInterrupted(aRunnable.getTask());
            }
            catch (TExecuteSingleTaskRunnable.WrappedRuntimeException e)
            {
                fListenerSupport.fireTaskStoppedDueToException(aRunnable.getTask(), e);
            }
        }

    }

}
