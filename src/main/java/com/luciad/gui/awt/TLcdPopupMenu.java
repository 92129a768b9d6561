package com.luciad.gui.awt;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** A popup menu. It is an extension of the popup menu from the AWT library.
*  It adds the following functionality to the menu:
*  <P>
*  <UL>
*    <LI> {@link ILcdAction ILcdAction} instances can be added as menu items,
*         whose enabled state follows that of the action.
*    <LI> Trace messages can be switched on or off.
*  </UL>
*  <P>
**/
public class TLcdPopupMenu extends PopupMenu{

    /**
     * Not final: the trace setters swap in a filtered logger, and because the field is static, an
     * instance's setTraceOn changes tracing for all popup menus.
     */
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPopupMenu.class.getName());

    public static void setClassTraceOn(boolean aClassTraceOn)
    {
        sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
    }

    public void setTraceOn(boolean aTraceOn)
    {
        sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
    }

    public boolean isTraceOn()
    {
        return sLogger.isTraceEnabled();
    }

    /**
     * The label comes from the action's "Name" value, which must be a String or the cast fails;
     * the item starts with the action's current enabled state.
     */
    public void addILcdAction(ILcdAction aAction)
    {
        String action_name = (String) aAction.getValue("Name");
        MenuItem menu_item = new MenuItem(action_name);
        menu_item.addActionListener(aAction);
        menu_item.setEnabled(aAction.isEnabled());
        add(menu_item);

        // Register listener, so when changes in actions
        // are made, the menu is updated.
        //
        MenuItemStateListener property_change_listener = new MenuItemStateListener(menu_item);
        // The listener is never removed, so the action keeps a reference to this menu item for as
        // long as the action lives.
        aAction.addPropertyChangeListener(property_change_listener);
    }

    class MenuItemStateListener implements PropertyChangeListener
    {
        MenuItem menuItem;
        public MenuItemStateListener(MenuItem aMenuItem)
        {
            menuItem = aMenuItem;
        }
        public void propertyChange(PropertyChangeEvent evt)
        {
            if( sLogger.isTraceEnabled() ){
                sLogger.trace( "TLcdPopupMenu: propertyChange ..." );
                sLogger.debug( "propertyChange ..." );
            }
            // Only the "enabled" property is mirrored, compared without case; its new value must
            // be a Boolean.
            if (evt.getPropertyName().equalsIgnoreCase("enabled"))
            {
                boolean enabled = ((Boolean) evt.getNewValue()).booleanValue();
                menuItem.setEnabled(enabled);
                if( sLogger.isTraceEnabled() ){
                    sLogger.trace( "TLcdPopupMenu: propertyChange: " +
                                               "setEnabled["+enabled+"]: "+menuItem.getLabel() );
                }
            }
        }
    }

    public void show(Component aComponent, int aX, int aY)
    {
        Container container;
        // A popup must belong to a component hierarchy before it can be shown, so it is attached
        // to the component itself or, failing that, to its parent container.
        if (aComponent instanceof Container) {
            container = (Container) aComponent;
        } else {
            container = TLcdAWTUtil.findParentContainer(aComponent);
        }
        if (container != null) {
            container.add(this);
        }
        super.show(aComponent, aX, aY);
    }

}
