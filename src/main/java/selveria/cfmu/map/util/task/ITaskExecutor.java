package selveria.cfmu.map.util.task;

public interface ITaskExecutor
{

    /**
     * Add a task execution listener.  This listener will be notified on future events dealing with this object.
     *
     * @param aListener listener to add
     */
    public void addTaskExecutorListener(ITaskExecutorListener aListener);

    /**
     * Remove a task execution listener.  This listener will no longer be notified on future events dealing with this object.
     *
     * @param aListener listener to remove
     */
    public void removeTaskExecutorListener(ITaskExecutorListener aListener);

    /**
     * Each executeTask variant throws NullPointerException for a null task. A non-null UID lets an
     * executor that tracks UIDs replace a pending task with the same UID.
     */
    public void executeTask(ITask aTask) throws NullPointerException;

    public void executeTask(ITask aTask, Object aUID) throws NullPointerException;

    public void executeTaskLater(ITask aTask) throws NullPointerException;

    public void executeTaskLater(ITask aTask, Object aUID) throws NullPointerException;


    /**
     * Blocks until the task has run. An executor may run it inline when called from its own
     * execution thread.
     */
    public void executeTaskAndWait(ITask aTask) throws InterruptedException, NullPointerException;

    public void executeTaskAndWait(ITask aTask, Object aUID) throws InterruptedException, NullPointerException;

    public void cancelTask(ITask aTask) throws NullPointerException;

}
