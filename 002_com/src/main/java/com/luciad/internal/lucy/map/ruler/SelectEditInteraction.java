package com.luciad.internal.lucy.map.ruler;

import com.luciad.gui.F;
import com.luciad.internal.lucy.map.bg;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.b.Y;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This interaction has the standard functionality for selecting and editing objects.
 */
public class SelectEditInteraction extends Y {

    static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(SelectEditInteraction.class.getName());

    /**
     * Whether trace statements are visible or not.
     */
    public static boolean TRACEON = false;

    private int hoverDelay = 300;
    // tootip location offset
    int offsetX = 15, offsetY = 0;

    // selection margin "touch" tolerance
    int touchTolerance = 10;

    private static final int TOUCH_RADIUS = 3;

    /**
     * Declared after hoverDelay so the timer is built with 300 ms, because field initializers run
     * in declaration order.
     */
    private Timer hoverTimer = new Timer(hoverDelay, new HoverSelectListener(this));
    /**
     * One mutable Point is kept and moved on each event; getMouseLocation returns this same
     * object, so readers must copy its coordinates.
     */
    private Point mouseLocation = new Point(0, 0);
    TouchedObjectsTooltip tooltip = new TouchedObjectsTooltip(this);
    Vector touchedObjects = new Vector();
    private boolean hoverEnabled = true;
    private boolean interacting = false;
    JComponent viewComponent;
    private bg painter;

    /**
     * The tooltip is disposed only when this object is collected, not when the interaction
     * terminates.
     */
    public void finalize() throws Throwable {
        super.finalize();
        tooltip.dispose();
    }

    public SelectEditInteraction(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
        this(aMapComponent, true);
    }

    public SelectEditInteraction(com.luciad.lucy.map.ILcyMapComponent aMapComponent, boolean aMultipleAction) {
        super(aMultipleAction);
        painter = new bg(aMapComponent);
        setName(com.luciad.lucy.util.language.TLcyLang.getString("Select / Edit"));
    }

    public boolean getHoverEnabled() {
        return hoverEnabled;
    }

    /**
     * Enabling Hover selection.<br> Can be turned on and off anytime.
     *
     * @param hoverEnabled enables or disables hover selection
     */
    public void setHoverEnabled(boolean hoverEnabled) {
        this.hoverEnabled = hoverEnabled;
        // Enabling starts the timer only while the interaction is active; see startHoverTimer.
        if (this.hoverEnabled) {
            startHoverTimer();
        } else {
            stopHoverTimer();
        }
    }

    /**
     * @param hoverDelay delay in ms for selection of objects when hovering over them. The delay is between the moment
     *                   the mouse hovering over a selectable object and the moment the status tip appears and the object
     *                   gets selected, if the mouse does not move anymore during this delay.
     */
    public void setHoverDelay(int hoverDelay) {
        this.hoverDelay = hoverDelay;
        hoverTimer.setDelay(this.hoverDelay);
    }

    private void startHoverTimer() {
        // The timer only starts between startInteraction and terminateInteraction.
        if (getHoverEnabled() && interacting) {
            hoverTimer.setInitialDelay(hoverDelay);
            hoverTimer.start();
        }
    }

    private void stopHoverTimer() {
        hoverTimer.stop();
        //tooltip may still show
        hideTooltip();
    }

    /**
     * Method which gets called when the interaction is started.
     */
    public void startInteraction(ILcdGXYView aView) {
        // The painter is started before the superclass and terminated after it, so it brackets the
        // superclass interaction.
        painter.startInteraction(aView);
        super.startInteraction(aView);
        // Kept for placing the tooltip on screen; a view that is not a JComponent leaves the
        // previous value in place.
        if (aView instanceof JComponent) {
            viewComponent = (JComponent) aView;
        }
        // This must be set before startHoverTimer, which checks it.
        interacting = true;
        //hover should be enabled by default
        startHoverTimer();
    }//end of startInteraction method

    /**
     * Method which gets called when the interaction is terminated.
     */
    public void terminateInteraction(ILcdGXYView aView) {
        // The timer is stopped and the tooltip hidden before the superclass ends the interaction.
        stopHoverTimer();
        interacting = false;
        super.terminateInteraction(aView);
        painter.terminateInteraction(aView);
    }//end of terminateInteraction method

    public void viewRepaint(ILcdGXYView aView) {
        super.viewRepaint(aView);
        painter.viewRepaint(aView);
    }

    public void paint(Graphics aGraphics) {
        super.paint(aGraphics);
        painter.paint(aGraphics);
    }

    // Mouse handlers:

    /**
     * Method which gets called when the mouse enters the view.
     */
    public void mouseEntered(MouseEvent aMouseEvent) {
        // Middle-button events are dropped here and in every mouse handler below, reaching neither
        // the superclass nor the hover logic.
        if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
            return;
        }
        super.mouseEntered(aMouseEvent);
        if (getHoverEnabled()) {
            scheduleHover(aMouseEvent);
        }
    }//end of mouseEntered method

    /**
     * Method which gets called when the mouse exits the view.
     */
    public void mouseExited(MouseEvent aMouseEvent) {
        if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
            return;
        }
        super.mouseExited(aMouseEvent);
        // Leaving the view cancels any pending hover and hides the tooltip without scheduling a
        // new one.
        hoverTimer.stop();
        hideTooltip();
    }//end of mouseExited method

    public void mouseDragged(MouseEvent aMouseEvent) {
        if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
            return;
        }
        super.mouseDragged(aMouseEvent);
        if (getHoverEnabled()) {
            scheduleHover(aMouseEvent);
        }
    }//end of mouseDragged method

    public void mouseMoved(MouseEvent aMouseEvent) {
        if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
            return;
        }
        super.mouseMoved(aMouseEvent);
        if (getHoverEnabled()) {
            scheduleHover(aMouseEvent);
        }
    }//end of mouseMoved method

    public void mousePressed(MouseEvent aMouseEvent) {
        if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
            return;
        }
        super.mousePressed(aMouseEvent);
    }//end of mousePressed method

    public void mouseReleased(MouseEvent aMouseEvent) {
        if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
            return;
        }
        super.mouseReleased(aMouseEvent);
    }//end of mouseReleased method

    public void mouseClicked(MouseEvent aMouseEvent) {
        if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
            return;
        }
        super.mouseClicked(aMouseEvent);
    }//end of mouseClicked method

    /**
     * Each mouse event restarts the countdown, so a hover fires only after hoverDelay ms without
     * movement: with 300 ms, moves at t=0 and t=200 fire at t=500.
     */
    private void scheduleHover(MouseEvent aMouseEvent) {
        // reset timer to pop hovering event
        mouseLocation.move(aMouseEvent.getX(), aMouseEvent.getY());
        hoverTimer.stop();
        hoverTimer.setInitialDelay(hoverDelay);
        hoverTimer.start();
    }

    final Point getMouseLocation() {
        return mouseLocation;
    }

    private void hideTooltip() {
        if (tooltip != null) {
            tooltip.setVisible(false);
        }

    }

    private boolean tooltipEnabled = true;

    /**
     * Enables or disables the tooltip.
     *
     * @param enabled when false, the tooltip will be disabled
     */

    public void setTooltipEnabled(boolean enabled) {
        tooltipEnabled = enabled;
    }

    public boolean getTooltipEnabled() {
        return tooltipEnabled;
    }

    protected F createEditor() {
        return new com.luciad.internal.lucy.n.c<>(
                com.luciad.lucy.util.language.TLcyLang.getString("Edit Objects"),
                getGXYView()
        );
    }

    // static var
    static int counter = 0;
    static com.luciad.shape.shape2D.ILcd2DEditableBounds defaultLineShape = new TLcdXYBounds();
    static com.luciad.shape.shape2D.ILcd2DEditablePoint defaultPointShape = new TLcdXYPoint();
    static ILcd3DEditablePoint defaultShape = new aj();

}//end of SelectEditInteraction class
