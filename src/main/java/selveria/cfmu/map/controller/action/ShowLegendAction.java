/*
 * Action, bound to Alt+L, that shows the map legend for the given MapProperties in a workspace
 * frame. The frame is built on first use or after it has been disposed; on every call it is
 * resized to 600 by 660, shown and brought to the front.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdImageIcon;

import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.frame.view.CHMIWorkspaceComponentFactory;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.legend.Legend;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ShowLegendAction
        extends ALcdAction {

    private static final long serialVersionUID = 740604322900467750L;
    private FrameAdapter frame;
    private MapProperties mapProperties;

    public ShowLegendAction(MapProperties mapProperties) {
        super("Map Legend");

        // Null properties are rejected at construction instead of failing when the legend is first
        // built.
        if (mapProperties == null) {
            throw new NullPointerException("Session may not be null.");
        }

        // Set the properties
        putValue(Action.SMALL_ICON, new TLcdImageIcon(MapIcons
                .toLcdIconPath("/selveria/cfmu/chmi/view/icon/Legend16.gif")));
        putValue(Action.SHORT_DESCRIPTION, "Map Legend...");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L,
                KeyEvent.ALT_MASK, false));
        this.mapProperties = mapProperties;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this.frame == null || this.frame.isDisposed()) {
            this.frame =
            CHMIWorkspaceComponentFactory.addToWorkspace(new Legend(mapProperties));
            this.frame.setTitle("Map Legend");
            this.frame.setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/Legend16.gif"));
            // Title, icon and resizability are set only when the frame is built; a reused frame
            // keeps them.
            this.frame.setResizable(true);
        }

        // Applied on every call, so any resize the user made is undone each time the legend is
        // reopened.
        this.frame.setSize(600, 660);
        this.frame.setVisible(true);
        this.frame.toFront();
    }

}
