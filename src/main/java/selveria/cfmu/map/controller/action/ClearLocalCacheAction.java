/*
 * A menu and toolbar action that rebuilds the local disk cache of a map in a background task once
 * the user confirms. The constructor sets the display values and builds one repository helper from
 * the map's data manager, a cache codec and the local cache file name, bound to the map context.
 * On confirmation the task sends a start state to the map state listener, reinitializes the cache
 * with the map's status listener, refreshes the view cache and then sends an end state. A
 * cancelled dialog is only logged at debug level.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.map.MapStateEvent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.service.datamanagement.DataManagerRepositoryHelper;
import selveria.cfmu.map.service.local.LocalCacheFileInfo;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class ClearLocalCacheAction extends ALcdAction implements Action
{
    private static final long serialVersionUID = 9184457294406982850L;

    /**
     * One static object passed to the executor with every task, so every run of this action, from
     * any instance, is submitted under the same key.
     */
    private static final Object CLEAR_LOCAL_CACHE_UID = new Object();

    private static final Logger LOG = new Logger(ClearLocalCacheAction.class);

    private Map map;

    private DataManagerRepositoryHelper dataManagerRepositoryHelper;

    /**
     * Creates the action reinitializing the local disk cache of a map.
     * 
     * @param map the map whose local cache is cleared.
     */
    public ClearLocalCacheAction(final Map map)
    {
        this.putValue(Action.NAME, "Repair local data");
        this.putValue(Action.SMALL_ICON, ChmiIconManager
                .getIcon("/selveria/cfmu/chmi/view/icon/menu_delete_trans_16.gif"));
        this.putValue(Action.LONG_DESCRIPTION, "Repair local data");
        this.putValue(Action.SHORT_DESCRIPTION, "Repair local data");

        this.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

        this.map = map;
        // Built once per action and reused for every later run of the repair.
        this.dataManagerRepositoryHelper = new DataManagerRepositoryHelper(map.getDataManager(), new MapCacheCodec(), LocalCacheFileInfo
                .getName());
        this.dataManagerRepositoryHelper.setMapContext(map.getMapContext());
    }

    /*
     * (non-Javadoc)
     * @see com.luciad.gui.ALcdAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent aEvent)
    {
        final int questionResult = CHMIOptionPane.showConfirmDialog(this.map,
                                                                    "Clearing the local cache is only necessary in case of problems.",
                                                                    "Are you sure you want to proceed? (it might take some time)",
                                                                    "Map : reinitialize", JOptionPane.OK_CANCEL_OPTION);
        // The dialog uses OK_CANCEL_OPTION; JOptionPane.YES_OPTION and OK_OPTION share the same
        // value, so this test matches OK. Cancel or closing the dialog goes to the else branch.
        if (questionResult == JOptionPane.YES_OPTION)
        {
            TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask()
            {
                @SuppressWarnings("synthetic-access")
                public void execute()
                {
                    // Fires the map reinitialize start state
                    MapStateListener mapStateListener = ClearLocalCacheAction.this.map.getMapStateListener();
                    // The map may have no state listener; the state events are then skipped, but
                    // the cache is still rebuilt.
                    if (mapStateListener != null)
                    {
                        mapStateListener.stateChanged(new MapStateEvent(4));
                    }

                    ClearLocalCacheAction.this.dataManagerRepositoryHelper.reinitializeLocalDiskCache(ClearLocalCacheAction.this.map
                            .getStatusListener());

                    // Refresh view
                    ClearLocalCacheAction.this.map.getMapViewObserver().updateCacheImmediately();

                    // Fires the map reinitialize end state
                    if (mapStateListener != null)
                    {
                        // Sent to the same listener read at the start of the task. If
                        // reinitialization or the refresh throws, no end state is sent.
                        mapStateListener.stateChanged(new MapStateEvent(1));
                    }
                }

                /*
                 * (non-Javadoc)
                 * @see selveria.cfmu.map.util.task.ITask#getDescription()
                 */
                public String getDescription()
                {
                    return "Reinitializing local disk cache";
                }
            }, CLEAR_LOCAL_CACHE_UID);
        } else
        {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
                LOG.debug("User has cancelled the clear.");
            }
        }
    }
}
