/*
 * Gives access to two shared executors, one backed by a single daemon thread and one backed by the
 * AWT event thread. It also offers helpers to run a task on its own thread and to poll the current
 * thread's interrupt flag. The executors are created when the class is loaded.
 */
package selveria.cfmu.map.util.task;

/**
 * Helper methods for TASK executor
 *
 */
public final class TTaskExecutor
{

    private static final ITaskExecutor DEFAULT_TASK_EXECUTOR = new TSingleThreadTaskExecutor("Default task executor");

    private static final ITaskExecutor AWT_TASK_EXECUTOR = new TAWTTaskExecutor();

    private static final Object EXECUTOR_NUMBER_LOCK = new Object();
    private static int DEDICATED_THREAD_NUMBER = 0;

    public static ITaskExecutor getDefaultTaskExecutor()
    {
        return  DEFAULT_TASK_EXECUTOR;
    }

    public static ITaskExecutor getAWTTaskExecutor()
    {
        return AWT_TASK_EXECUTOR;
    }

    /**
     * Each call starts a fresh numbered daemon thread and returns it, so the caller can interrupt
     * it to cancel the task.
     */
    public static Thread executeTaskInNewThread(ITask aTask)
    {
        if (aTask == null)
        {
            throw new NullPointerException();
        }

        Thread thread = createLowPriorityDaemonThread(getDedicatedThreadName(),
                                                      new TExecuteSingleTaskRunnable(aTask, null));
        thread.start();

        return thread;
    }

    /**
     * Uses isInterrupted, which leaves the flag set, so later checks in the same task also throw.
     */
    public static void checkForInterruption() throws InterruptedException
    {
        if (Thread.currentThread().isInterrupted())
        {
            throw new InterruptedException();
        }
        else
        {
            return;
        }
    }

    static String getDedicatedThreadName()
    {
        int threadNumber;
        synchronized (EXECUTOR_NUMBER_LOCK)
        {
            threadNumber = DEDICATED_THREAD_NUMBER++;
        }
        return "Dedicated task execution thread " + threadNumber;
    }

    /**
     * Creates a thread with
     * <ul>
     * <li>low priority</li>
     * <li>daemon</li>
     * </ul>
     */
    static Thread createLowPriorityDaemonThread(String aName, Runnable aRunnable)
    {
        Thread thread = new MyThread(aRunnable, aName);
        // NORM_PRIORITY 5 minus 1 gives 4; the max keeps the value from going below MIN_PRIORITY.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Thread.NORM_PRIORITY - 1));
        thread.setDaemon(true);
        return thread;
    }

    private TTaskExecutor()
    {
        // utility class
    }


    private static class MyThread extends Thread
    {
        public MyThread(Runnable aRunnable, String aName)
        {
            super(aRunnable, aName);
        }

        /**
         * An interrupted task ends quietly. A WrappedRuntimeException still escapes run and goes
         * to the thread's uncaught-exception handling.
         */
        @Override
        public void run()
        {
            try
            {
                super.run();
            }
            catch (TExecuteSingleTaskRunnable.WrappedInterruptedException e)
            {
                // an interrupted task ends the thread silently
            }
        }
    }

}
