/*
 * Wraps one task as a Runnable that can be cancelled before or during its run. Cancellation works
 * through a flag and a reference to the running thread, both guarded by one lock. Because
 * Runnable.run cannot throw checked exceptions, run converts the task's InterruptedException and
 * RuntimeException into two distinct wrapper types. Callers can then tell an interruption from a
 * failure.
 */
package selveria.cfmu.map.util.task;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

/**
 * Simple wrapper for an ITask that runs it and wraps the exceptions it throws.
 * 
 */
class TExecuteSingleTaskRunnable implements Runnable
{
    private static Logger LOG = new Logger(TExecuteSingleTaskRunnable.class);

    private ITask fTask;
    private Object uid;

    private final Object threadLock = new Object();
    private Thread thread;
    /**
     * Records a cancel that arrives before run starts; run then refuses to execute the task at
     * all.
     */
    private boolean interrupted = false;

    public TExecuteSingleTaskRunnable(ITask aTask, Object aUID)
    {
        fTask = aTask;
        this.uid = aUID;
    }

    public ITask getTask()
    {
        return fTask;
    }

    /**
     * Interrupts the running thread if there is one, so a task that checks for interruption stops
     * early.
     */
    public void cancel()
    {
        synchronized (threadLock)
        {
            if (thread != null)
            {
                thread.interrupt();
            }
            interrupted = true;
        }
    }

    public Object getUID()
    {
        return uid;
    }

    public void run()
    {
        try
        {
            synchronized (threadLock)
            {
                thread = Thread.currentThread();
                // Checked under the same lock as cancel, so a cancel that arrives just before this
                // point is never lost.
                if (interrupted || thread.isInterrupted())
                {
                    throw new InterruptedException();
                }
            }

            fTask.execute();
        }
        catch (InterruptedException e)
        {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
                LOG.debug("Current task [" + fTask.getDescription() + "] was canceled");
            }
            throw new WrappedInterruptedException(e);
        }
        catch (RuntimeException e)
        {
            if (LOG.isEnabledFor(LoggerLevel.ERROR))
            {
                LOG.error("Exception occurred while executing task [" + fTask.getDescription() + "]: " + e.getMessage(), e);
            }
            throw new WrappedRuntimeException(e);
        }
        finally
        {
            // Clearing the thread stops a later cancel from interrupting a thread that may already
            // be running something else.
            synchronized (threadLock)
            {
                thread = null;
            }
        }
    }

    public String toString()
    {
        return fTask.toString();
    }



    /**
     * Thrown when an InterruptedException is passed up from the contained ITask to the TExecuteSingleTaskRunnable#run.
     */
    public static class WrappedInterruptedException extends RuntimeException
    {
        private static final long serialVersionUID = 319814835199625969L;

        private WrappedInterruptedException(InterruptedException aCause)
        {
            super(aCause);
        }

    }

    /**
     * Thrown when an arbitrary RuntimeException is passed up from the contained ITask to the TExecuteSingleTaskRunnable#run.
     */
    public static class WrappedRuntimeException extends RuntimeException
    {
        private static final long serialVersionUID = 8080079863241672720L;

        private WrappedRuntimeException(RuntimeException aCause)
        {
            super(aCause);
        }

    }


}
