/*
 * Groups several tasks under one description and runs them one after another on the calling
 * thread, in array order.
 */
package selveria.cfmu.map.util.task;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TCompositeTask implements ITask
{

    private static final Logger LOG = new Logger(TCompositeTask.class);

    private List<ITask> tasks = new ArrayList<ITask>();

    private String fDescription;

    /**
     * Null entries are skipped; a null array throws NullPointerException when its length is read.
     */
    public TCompositeTask(String aDescription, ITask[] newTasks) throws NullPointerException
    {
        super();
        fDescription = aDescription;
        for (int i = 0; i < newTasks.length; i++)
        {
            ITask task = newTasks[i];
            if (task != null)
            {
                this.tasks.add(task);
            }
        }
    }

    public String getDescription()
    {
        return fDescription;
    }

    public void execute() throws InterruptedException
    {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Composite task [" + fDescription + "] finished");
        }
        for (Iterator<ITask> elements = tasks.iterator(); elements.hasNext();)
        {
            ITask currentTask = elements.next();
            // An exception from any task propagates at once, so the remaining tasks do not run.
            currentTask.execute();
        }
    }

}
