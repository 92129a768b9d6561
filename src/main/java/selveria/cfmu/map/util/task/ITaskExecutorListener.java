package selveria.cfmu.map.util.task;

import java.util.EventListener;

/**
 * Callbacks come on whichever thread the executor fires from: the event thread for the AWT
 * executor, the worker thread for most single-thread executor events.
 */
public interface ITaskExecutorListener extends EventListener
{

    /**
     * A task has been queued, started, finished, cancelled, interrupted or stopped by an exception.
     *
     * @param aEvent event that was fired
     */
    public void taskExecutorChanged(TTaskExecutorEvent aEvent);

}
