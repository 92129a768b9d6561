package selveria.cfmu.map.util.task;

/**
 * An object that contains code that we would like to run by a Task Executor.
 * 
 */
public interface ITask
{

    /**
     * This method will be called from a background thread.
     * <b>All actions taken by this method must be thread-safe.</b>
     *
     * @throws InterruptedException if the task execution was interrupted
     */
    public void execute() throws InterruptedException;

    /**
     * Return a description for this task that can be displayed in various places. For example, a stack trace, an error message,
     * a progress bar, etc.
     *
     * @return description for the task
     */
    public String getDescription();

}
