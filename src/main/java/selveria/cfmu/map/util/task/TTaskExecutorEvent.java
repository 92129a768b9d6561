/*
 * Describes one change in a task's life under an executor: the source executor, an int type code,
 * the task, and an optional cause.
 */
package selveria.cfmu.map.util.task;

import java.util.EventObject;

public class TTaskExecutorEvent extends EventObject
{
    private static final long serialVersionUID = -7455167982483716045L;

    /**
     * Type codes returned by getType, from QUEUED 0 through EXCEPTION 5.
     */
    public static final int QUEUED = 0;
    public static final int STARTED = 1;
    public static final int FINISHED = 2;
    public static final int CANCELLED = 3;
    public static final int INTERRUPTED = 4;
    public static final int EXCEPTION = 5;

    private final int fType;
    private final ITask fTask;
    /**
     * Null when the event is built with the three-argument constructor.
     */
    private final Throwable fCause;

    public TTaskExecutorEvent(ITaskExecutor aSource, int aType, ITask aTask)
    {
        this(aSource, aType, aTask, null);
    }

    public TTaskExecutorEvent(ITaskExecutor aSource, int aType, ITask aTask, Throwable aCause)
    {
        super(aSource);
        fType = aType;
        fTask = aTask;
        fCause = aCause;
    }

    public int getType()
    {
        return fType;
    }

    public ITask getTask()
    {
        return fTask;
    }

    public Throwable getCause()
    {
        return fCause;
    }

}
