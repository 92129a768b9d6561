package selveria.cfmu.chmi.desktop;

import java.awt.Component;
import java.awt.Point;
import javax.swing.JPopupMenu;

/**
 * Stand-in for the air-traffic host's frame listener adapter (callbacks of a desktop frame; both do nothing by default): only the members the map plug-in calls.
 */
public class FrameAdapterAdapter {

    /** Called when the user asks to close the frame; the frame stays open unless this disposes it. */
    public void frameClosingRequested(FrameAdapter aFrame) {
    }

    /** Called before the frame's popup menu is shown, so that items can be added to it. */
    public void popupToBeShown(FrameAdapter aFrame, Component aInvoker, Point aLocation, JPopupMenu aPopup) {
    }
}
