package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.view.Map;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action used to asynchronously force a query and a drawing of a set of environment objects.
 */
public class RefreshCacheAction extends ALcdAction implements Action {

    private static final long serialVersionUID = -102587134793314468L;
    private Map map;
    private ILcdBounds areaOfInterest;
    private boolean boundsIsCurrentView;
    private IStatusListener statusListener;
    /**
     * Set from outside through setBusy; while true, actionPerformed does nothing.
     */
    private boolean busy = false;

    /**
     * Create a new refresh action for the desktop manager.
     * 
     * @param aName The name of this action.
     * @param map The map object onto which it should be applied.
     * @param areaOfInterest The bounds that should be queried and refreshed.
     * @param boundsIsCurrentView <code>true</code> if the areaOfInterest is meant to be the current
     *            view.
     */
    public RefreshCacheAction(String aName, Map map, ILcdBounds areaOfInterest, boolean boundsIsCurrentView) {
        super();
        setName(aName);
        this.map = map;
        this.areaOfInterest = areaOfInterest;
        this.boundsIsCurrentView = boundsIsCurrentView;

        putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        putValue("Desktop Menu", DesktopMenu.ACTION);
    }

    /**
     * Sets a status listener that will catch the messages that define the evolution of the refresh
     * action. The refresh action will execute the progress messages on this listener.
     */
    public void setStatusListener(IStatusListener aStatusListener) {
        statusListener = aStatusListener;
    }

    public void doAction() {

    }

    public boolean isActive() {
        return false;
    }

    public boolean isAllowed() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        if (!busy) {
            // restart the timer of the map view observer when not refreshing the current view
            if (!boundsIsCurrentView) {
                // Restarted only when querying the configured refresh bounds, not the current
                // view.
                this.map.getMapViewObserver().restartTimer();
            }
            // statusListener may still be null if setStatusListener was never called.
            map.getMapViewObserver().forceQuery(getQueryBounds(), statusListener);
        }
    }

    /**
     * @return the bounds the view queries fro data
     */
    protected ILcdBounds getQueryBounds() {
        ILcdBounds queryBounds;
        // With boundsIsCurrentView the stored areaOfInterest is used; otherwise the
        // "RefreshBounds" map property is read anew on every call, so changes to it are picked up.
        if (boundsIsCurrentView) {
            queryBounds = areaOfInterest;
        } else {
            queryBounds = PropertiesParser.getPropertyAsBounds(map.getMapProperties(), "RefreshBounds");
        }
        return queryBounds;
    }

    /**
     * Indicate the busy status to the action, as to not be able to launc another refresh action
     * when this one is already busy refreshing
     * 
     * @param aBusy the busy status, true if busy
     */
    public void setBusy(boolean aBusy) {
        busy = aBusy;
        //fire property change for enabled 
        setEnabled(!aBusy);
    }

    /**
     * Updates both the 'enabled' property and fires a PropertyChangeEvent for this property.
     * 
     * @param aValue the new value for the 'enabled' property
     */
    @Override
    public void setEnabled(boolean aValue) {
        boolean old = isEnabled();
        super.setEnabled(aValue);
        // Stores and fires "enabled" explicitly, so listeners that watch the action's key values
        // also see the change.
        super.putValue("enabled", aValue ? Boolean.TRUE : Boolean.FALSE);
        super.firePropertyChange("enabled", old ? Boolean.TRUE : Boolean.FALSE, aValue ? Boolean.TRUE : Boolean.FALSE);
    }
}
