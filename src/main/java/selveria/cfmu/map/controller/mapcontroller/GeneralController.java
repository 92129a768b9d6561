/*
 * Merges drag-rectangle zooming, movable-label dragging, tooltip forwarding and an azimuth range
 * interaction into one mouse controller for a map view. An Alt+Ctrl press starts the azimuth
 * controller, which then gets the Alt events and the painting until the next release hands the
 * view back. Otherwise a press records its point and, with Ctrl held, asks the view's label
 * repository for a label there. The rectangle trigger then moves that label by the drag offset, or
 * zooms out or fits the rectangle depending on the vertical drag. The view must be a MapJPanel,
 * since the label code casts it.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYDragRectangleController;
import com.luciad.view.gxy.controller.TLcdGXYZoomController;
import com.luciad.view.map.TLcdAzimuthRangeController;

import selveria.cfmu.map.util.FitTool;
import selveria.cfmu.map.view.gxyview.MapJPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * General Controller.<br>
 * <br>
 */
public class GeneralController extends TLcdGXYDragRectangleController {

    private static final long serialVersionUID = 7347368106860165381L;

    private TLcdAzimuthRangeController azimuthController;
    private TLcdGXYZoomController zoomController;
    /**
     * Point of the last press that reached the else branch of mousePressed, used as the drag start
     * in trigger.
     */
    private int lastY = 0;
    private int lastX = 0;
    /**
     * True only between a Ctrl-press that hits a label and the trigger that moves it; while true,
     * no ghost rectangle is drawn.
     */
    private boolean labelMoving = false;
    /**
     * Set only by an Alt+Ctrl press and cleared on the next release; while true, Alt events,
     * painting and the release go to the azimuth controller.
     */
    private boolean azimuthControllerOn = false;
    private ILcdGXYView gxyView;
    private TooltipController tooltipController;



    public GeneralController(ILcdGXYView aGXYView, TLcdAzimuthRangeController aAzimuthController, TLcdGXYZoomController aZoomController) {
        super();
        this.gxyView = aGXYView;
        this.azimuthController = aAzimuthController;
        this.zoomController = aZoomController;
        
        this.setName("General");
        this.setShortDescription("General mouse behaviour");
        this.setIcon(new TLcdGUIIcon((short) 2));

        // Set the properties of the controller:
        this.setForceToSquare(false);
        this.setDragCentered(false);
        this.setGhostColor(Color.gray);
        this.setIsDragging(false);
    }

    public void setTooltipController(TooltipController tooltipController){
        this.tooltipController = tooltipController; 
    }

    public void mouseClicked(MouseEvent me) {
        // Alt events go to the azimuth controller only while its interaction runs; otherwise they
        // are handled as ordinary events.
        if (this.azimuthControllerOn && (me.getModifiers() & InputEvent.ALT_MASK) != 0) {
            this.azimuthController.mouseClicked(me);
        }
        else {
            super.mouseClicked(me);
        }
    }

    public void mouseDragged(MouseEvent me) {
        if (this.azimuthControllerOn && (me.getModifiers() & InputEvent.ALT_MASK) != 0) {
            this.azimuthController.mouseDragged(me);
        }
        else if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            super.mouseDragged(me);
        }
    }

    public void mouseEntered(MouseEvent me) {
        if (this.azimuthControllerOn && (me.getModifiers() & InputEvent.ALT_MASK) != 0) {
            this.azimuthController.mouseEntered(me);
        }
        else {
            super.mouseEntered(me);
        }
    }

    public void mouseExited(MouseEvent me) {
        if (this.azimuthControllerOn && (me.getModifiers() & InputEvent.ALT_MASK) != 0) {
            this.azimuthController.mouseExited(me);
        }
        else {
            super.mouseExited(me);
        }
    }

    public void mouseMoved(MouseEvent me) {
        if (this.azimuthControllerOn && (me.getModifiers() & InputEvent.ALT_MASK) != 0) {
            this.azimuthController.mouseMoved(me);
        }
        else if (this.tooltipController != null) {
        	this.tooltipController.mouseMoved(me);
        }
        else {
            super.mouseMoved(me);
        }
    }

    public void mousePressed(MouseEvent me) {
        this.labelMoving = false;
        // An Alt press without Ctrl while azimuth mode is off is ignored entirely, neither
        // starting azimuth mode nor a rectangle.
        if (!this.azimuthControllerOn && (me.getModifiers() & InputEvent.ALT_MASK) != 0) {
            if ((me.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
                this.azimuthControllerOn = true;
                this.azimuthController.startInteraction(this.getGXYView());
                this.azimuthController.mousePressed(me);
            }
        }
        else {
            this.lastY = me.getY();
            this.lastX = me.getX();
            if ((me.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
                this.labelMoving = ((MapJPanel)this.getGXYView()).getMovableLabelRepository().retrieveLabelOnPoint(new Point(this.lastX, this.lastY));
            }
            super.mousePressed(me);
        }
    }

    public void mouseReleased(MouseEvent me) {
        if (this.azimuthControllerOn) {
            // Order matters: this controller leaves the view, the azimuth controller finishes its
            // release and leaves, then this controller is restarted before the flag is cleared.
            this.terminateInteraction(this.getGXYView());
            this.azimuthController.mouseReleased(me);
            this.azimuthController.terminateInteraction(this.getGXYView());
            this.startInteraction(this.getGXYView());
            this.azimuthControllerOn = false;
        }
        else {
            super.mouseReleased(me);
        }
    }

    public void paint(Graphics aGraphics) {
        if (this.azimuthControllerOn) {
            this.azimuthController.paint(aGraphics);
        }
        else {
            super.paint(aGraphics);
        }
    }

    public ILcdGXYView getGXYView() {
        return this.gxyView;
    }

    public void trigger(MouseEvent me, Rectangle aRectangleDragged) {
        // Acts only for button-1 drags, so rectangles from other buttons neither move labels nor
        // zoom.
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            super.trigger(me, aRectangleDragged);

            if (this.labelMoving) {
                // Offset from the press point, e.g. pressed at (100,50) and released at (130,40)
                // moves the label by (30,-10).
                int dX = me.getX() - this.lastX;
                int dY = me.getY() - this.lastY;
                ((MapJPanel)this.getGXYView()).getMovableLabelRepository().moveLabel(dX, dY);
                ((MapJPanel)this.getGXYView()).invalidate(true, this, "");
                this.labelMoving = false;
            }
            else {
                // The zoom controller is briefly installed on the view for the unzoom and then
                // swapped back below.
                this.terminateInteraction(this.getGXYView());
                this.zoomController.startInteraction(this.getGXYView());
                int dY = me.getY() - this.lastY;
                // Only vertical movement decides: press at y=200 and release at y=150 gives -50
                // and zooms out, release at y=260 gives 60 and fits the rectangle, and a change of
                // 2 pixels or less does neither.
                if (dY < -2) {
                    this.zoomController.unzoom(aRectangleDragged);
                }
                else if (dY > 2) {
                    FitTool.getInstance().fitToViewBounds(this.getGXYView(), aRectangleDragged);
                }
                this.zoomController.terminateInteraction(this.getGXYView());
                this.startInteraction(this.getGXYView());
            }
        }
    }
    
    /**
     * Draw the ghost rectangle. We only do this it the label is not moving.
     * 
     * @param x x-coordinate as window space coordinate
     * @param y y-coordinate as window space coordinate
     * @param width the width of the rectangle to draw
     * @param height the height of the rectangle to draw
     * @param graphics graphics to draw into
     */
    protected void drawGhost(int x, int y, int width, int height,
                             java.awt.Graphics graphics) {

        // While a label is being dragged the rectangle outline is hidden, so only the label
        // appears to move.
        if(!this.labelMoving) {
            super.drawGhost(x,  y,  width, height, graphics);
        }
    }
}
