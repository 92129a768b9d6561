/*
 * Clears a repository shown in a map view as a background task, then optionally runs a follow-up
 * action and resets the stored azimuth preferences. actionPerformed checks that a view is set and
 * queues a task on the default task executor whose execute runs clear() and then finishClear().
 * clear() switches the view's auto update off around the repository clear and restores the
 * previous setting even if clearing throws. Subclasses override clear() to change what is removed
 * while keeping the same follow-up.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.IRepository;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.MapUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.event.ActionEvent;

public class ClearAllAction extends ALcdAction
{
    private static final long serialVersionUID = -7013088967925170259L;
    private static final Logger LOG = new Logger(ClearAllAction.class);
    private ILcdGXYView gxyView;
    private IRepository defaultRepository;
    private ILcdAction postAction;
    private MapProperties mapProperties;

    public ClearAllAction(ILcdGXYView view, IRepository repository, ILcdAction aPostAction, MapProperties aSession)
    {
        super("Clear All");
        this.gxyView = view;
        this.defaultRepository = repository;
        this.postAction = aPostAction;
        this.mapProperties = aSession;
    }

    public void setPostAction(ILcdAction aPostAction)
    {
        this.postAction = aPostAction;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void actionPerformed(final ActionEvent aEvent)
    {
        // Without a view, clear() could neither read nor restore auto update, so the action logs a
        // failure and queues nothing.
        if (this.gxyView == null)
        {
            LOG.fail("actionPerformed: no ILcdGXYView set");
            return;
        }

        // finishClear runs inside the same task right after clear(), so the post action and
        // preference reset only happen once clearing has returned; if clear() throws, they are
        // skipped.
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask()
        {
            public void execute()
            {
                clear();
                finishClear(aEvent);
            }

            /*
             * (non-Javadoc)
             * @see selveria.cfmu.map.util.task.ITask#getDescription()
             */
            public String getDescription()
            {
                return "Clear map";
            }
        });
    }

    protected void clear()
    {

        // Read before disabling so the finally block puts back the caller's setting; a view whose
        // auto update was already off stays off.
        boolean autoUpdate = MapUtil.isAutoUpdate(this.gxyView);
        try
        {
            MapUtil.setAutoUpdate(this.gxyView, false);
            this.defaultRepository.clear();
        } finally
        {
            MapUtil.setAutoUpdate(this.gxyView, autoUpdate);
        }
    }

    private void finishClear(ActionEvent aEvent)
    {
        // The post action runs only when one is set and the map properties ask for a zoom after
        // clearing. When no post action is set, the null check short-circuits and the properties
        // are not read.
        if ((this.postAction != null) && this.mapProperties.isZoomAfterClear())
        {
            this.postAction.actionPerformed(aEvent);
        }

        // removing azimuth information from preference
        PreferenceService.setValue(MapPreferences.StartAzimuth, new Double(0.0));
        PreferenceService.setValue(MapPreferences.AzimuthRange, new Double(360.0));
    }
}
