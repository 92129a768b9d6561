/*
 * A menu and toolbar action that opens a vertical view for the map context's main flight. It
 * listens to map context events: on type 48 it stores the context's main flight and enables itself
 * only when that flight is not null. setEnabled swaps between the normal icon and a disabled copy.
 * Running passes the stored flight to the MultiVerticalViewComponentManager, which must be set
 * through its setter before the action first runs.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.frame.view.ACfmuAction;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;
import selveria.cfmu.map.util.TIconUtil;
import selveria.cfmu.map.vertical.MultiVerticalViewComponentManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class MainFlightVerticalViewAction
extends ACfmuAction
implements ILcdAction, MapContextListener
{
    private static final long serialVersionUID = 3132093245236263200L;
    
    private static final Icon ICON = new TLcdSWIcon(new TLcdGUIIcon((short) 95));
    private MultiVerticalViewComponentManager multiVerticalViewComponentManager;
    private Object mainFlight;
    private Icon icon = ICON;
    /**
     * The disabled look is derived once from the normal icon and reused on every enable toggle.
     */
    private Icon disabledIcon = TIconUtil.createDisabledIcon(icon);
    
    public MainFlightVerticalViewAction()
    {
        super("Vertical View"); //$NON-NLS-1$
        putValue(Action.SHORT_DESCRIPTION, "Vertical View..."); //$NON-NLS-1$
        putValue("Desktop Menu", DesktopMenu.ACTION); //$NON-NLS-1$
        putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR); //$NON-NLS-1$
        // The action starts disabled, with the disabled icon, because no main flight is known
        // until a context event arrives.
        setEnabled(false);
    }
    
    public void setMultiVerticalViewComponentManager(
            MultiVerticalViewComponentManager multiVerticalViewComponentManager)
    {
        this.multiVerticalViewComponentManager = multiVerticalViewComponentManager;
    }
    
    @Override
    public void setEnabled(boolean aEnabled)
    {
        if (aEnabled)
        {
            // The icon is put before super.setEnabled, so listeners told about the enabled change
            // already see the matching icon.
            putValue(Action.SMALL_ICON, icon);
        }
        else
        {
            putValue(Action.SMALL_ICON, disabledIcon);
        }
        
        super.setEnabled(aEnabled);
    }
    
    public void actionPerformed(ActionEvent arg0)
    {
        // A null mainFlight reaches the manager only if the action is run while disabled; a
        // manager that was never set causes a NullPointerException.
        multiVerticalViewComponentManager.showVerticalView(mainFlight);
    }
    
    public Object getMainFlight()
    {
        return mainFlight;
    }
    
    private void setMainFlight(Object mainFlight)
    {
        this.mainFlight = mainFlight;
        // A null flight disables the action, so clearing the main flight in the context greys out
        // the button.
        setEnabled(mainFlight != null);
    }
    
    public void mapContextChanged(MapContextEvent e)
    {
        // 48: the main flight of the context has been set
        if (e.getType() == 48)
        {
            setMainFlight(e.getSourceAsContext().getMainFlight());
        }
    }
    
    protected void perform()
    {
        // The event is ignored by actionPerformed, so passing null is enough.
        actionPerformed(null);
    }
    
}
