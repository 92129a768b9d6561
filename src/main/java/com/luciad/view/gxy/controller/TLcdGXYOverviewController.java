package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.util.ViewStateUndoable;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdXYWorldXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.EventObject;

/**
 * <p>Controls another view in an overview manner.</p>
 *
 */
public class TLcdGXYOverviewController extends ALcdGXYSmartController implements
                                                                           MouseListener,
                                                                           MouseMotionListener{

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYOverviewController.class.getName());
  private static int fNextNumber = 1;
  private static int MODE_RESIZE = 0;
  private static int MODE_MOVE = 1;

  private ILcdGXYView slaveView;

  private int fXPressed = -1;
  private int fYPressed = -1;
  private int previousDragX = -1;
  private int previousDragY = -1;

  private int dragMode = MODE_RESIZE;

  /**
   * The default is above 1, so the thick-band drawing and the border hit test are in effect by
   * default.
   */
  private int lineWidth = 6;
  private Color ghostColor = Color.gray;

  private boolean filled = false;
  /**
   * Alpha 130 keeps the view visible under the fill.
   */
  private Color fillColor = new Color(100, 100, 100, 130);
  private Rectangle currentRectangle = new Rectangle();

  // Caching for the ghost. This has the care of the thickness of the
  // line draw. This allows to know which area to draw to update the view.
  private Rectangle ghostBounds = new Rectangle();
  private Rectangle ghostInnerBounds = new Rectangle();

  private boolean forceToSquare = true;
  private boolean repaintOnReleased = true;
  private boolean dragCentered = true;

  private boolean adjustingSlaveView = false;

  private ILcdXYWorldXYWorldTransformation xyWorldXYWorldTransformation;

  private OverviewSlaveListener slaveViewListener = new OverviewSlaveListener(this);

  /**
   * Create a new overview controller.
   * A slave view must still be attached to it.
   */
  public TLcdGXYOverviewController() {
    this(null, false);
  }

  /**
   * Create a new overview controller to control a slave view.
   *
   * @param aSlaveView The slave view to control in an overview perspective.
   */
  public TLcdGXYOverviewController(ILcdGXYView aSlaveView) {
    this(aSlaveView, false);
  }

  /**
   * Create a new overview controller with the option to register it as an instance.
   *
   * @param aRegisterInstance flag indicating whether the instance should be registered in a list of
   *                          instances.
   */
  public TLcdGXYOverviewController(boolean aRegisterInstance) {
    this(null, aRegisterInstance);
  }

  /**
   * Create a new overview controller from a given view and with the option to register
   * it as an instance.
   */
  public TLcdGXYOverviewController(ILcdGXYView aSlaveView, boolean aRegisterInstance) {
    setSlaveView(aSlaveView);
    if (!Beans.isDesignTime()) {
      setName("Overview");
    } else {
      setName("overviewController" + fNextNumber);
    }
    // The shared counter advances for every instance, outside design time too.
    fNextNumber++;  // increase the name counter
    setIcon(new TLcdGUIIcon((short) 61));
    setShortDescription("Overview and control of another view");
    if (aRegisterInstance) {
      registerInstance();
    }
  }

  /**
   * Sets this controller to traced or untraced.
   * @param aTraceOn a flag indicating whether or not this object should trace.
   */
  public void setTraceOn(boolean aTraceOn) {
    // The returned logger replaces the static field, so the setting applies to every instance.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    // This view is listened to as well; terminateInteraction removes only this registration, while
    // the slave keeps the one from setSlaveView.
    aGXYView.addPropertyChangeListener(slaveViewListener);
    // Start with a frame that matches the slave's current area.
    updateFrameFromSlaveView();
  }

  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    aGXYView.removePropertyChangeListener(slaveViewListener);
    // The repaint redraws the view without the ghost.
    cleanGhost();
  }

  /**
   * Sets the GXY view that will be controlled in an overview manner by this controller.
   * @param aSlaveView The slave view to control.
   */
  public void setSlaveView(ILcdGXYView aSlaveView) {
    // Move the listener from the old slave to the new one, so only one slave drives the frame.
    if (slaveView != null) {
      slaveView.removePropertyChangeListener(slaveViewListener);
    }
    slaveView = aSlaveView;
    if (slaveView != null) {
      slaveView.addPropertyChangeListener(slaveViewListener);

    }
  }

  /**
   * Returns the slave view that is controlled by this controller in an overview manner.
   * @return An ILcdGXYView instance.
   */
  public ILcdGXYView getSlaveView() {
    return slaveView;
  }

  /**
   * Set the color of the ghost frame.
   */
  public void setGhostColor(Color aGhostColor) {
    ghostColor = aGhostColor;
  }

  /**
   * Get the color of the ghost frame.
   */
  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Set the line width used when drawing the ghost frame.
   */
  public void setLineWidth(int aLineWidth) {
    lineWidth = aLineWidth;
  }

  /**
   * Get the line width used when drawing the ghost frame.
   */
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Set whether the ghost overview rectangle shall be filled.
   */
  public void setFilled(boolean aFilled) {
    filled = aFilled;
  }

  /**
   * Returns whether the overview rectangle is filled.
   */
  public boolean isFilled() {
    return filled;
  }

  /**
   * Set the color used to fill the ghost frame.
   */
  public void setFillColor(Color aFillColor) {
    fillColor = aFillColor;
  }

  /**
   * Get the color used to fill the ghost frame.
   */
  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Set whether the rectangle drawn will be forced to square dimensions.
   */
  public void setForceToSquare(boolean aForceToSquare) {
    forceToSquare = aForceToSquare;
  }

  /**
   * Returns whether the drawn rectangle will be forced to square dimensions.
   */
  public boolean isForceToSquare() {
    return forceToSquare;
  }

  /**
   * Set whether the rectangle drawn will be centered at the place the
   * mouse button will be pressed or start drawing.
   */
  public void setDragCentered(boolean aDragCentered) {
    dragCentered = aDragCentered;
  }

  /**
   * Returns whether the drawn rectangle will be centered at the place the
   * mouse button will be pressed or start drawing.
   */
  public boolean isDragCentered() {
    return dragCentered;
  }

  /**
   * Set whether the ghost shall be repainted on mouse up.
   * <p/>
   * The default is true.
   */
  public void setRepaintOnReleased(boolean aRepaintOnReleased) {
    repaintOnReleased = aRepaintOnReleased;
  }

  /**
   * Get whether the ghost shall be repainted on mouse up.
   */
  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  /**
   * Returns the current rectangle used for drawing the overview rectangle
   * in AWT space. Return instance is not a copy, combined use is not advised.
   *
   * @return rectangle used for current overview visualization
   */
  public Rectangle getCurrentRectangle() {
    return currentRectangle;
  }

  public void paint(Graphics aGraphics) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paint ...");
    }

    drawGhost(getCurrentRectangle(), aGraphics);
  }

  public void viewRepaint(ILcdGXYView aGXYView) {
  }

  /**
   * Draw the ghost rectangle for the current rectangle.
   */
  protected void drawGhost(Graphics aGraphics) {
    drawGhostChecked(aGraphics, "drawGhost()");
  }

  private void drawGhostChecked(Graphics aGraphics, String aMessage) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("drawGhost[" + aMessage + "]");
    }

    if (getGXYView() != null) {
      drawGhost(getCurrentRectangle(), aGraphics);
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("drawGhost: getGXYView() is null");
      }
    }
  }

  /**
   * Draw the ghost rectangle
   */
  protected void drawGhost(Rectangle aRectangle, Graphics aGraphics) {
    // Without a graphics context, nothing is drawn.
    if (aGraphics == null) {
      return;
    }
    if (filled) {
      if (fillColor != null) {
        aGraphics.setColor(fillColor);
        // Inset by one pixel so the fill stays inside the frame.
        aGraphics.fillRect(aRectangle.x + 1, aRectangle.y + 1, aRectangle.width - 1, aRectangle.height - 1);
      }
    }

    aGraphics.setColor(ghostColor);
    // With a width of 1 or less, a plain outline is drawn and the hit-test bounds are not
    // refreshed.
    if (getLineWidth() > 1) {
      // delegate the drawing to thick lines
      ghostBounds.x = aRectangle.x;
      ghostBounds.y = aRectangle.y;
      ghostBounds.width = aRectangle.width;
      ghostBounds.height = aRectangle.height;

      Rectangle r = ghostBounds; // working shortcut
      int lw = getLineWidth(); // working shortcut

      // adjust according to the line size
      // x, y represents the top left corner
      if (r.width < 2 * lw) {
        r.x = r.x + r.width / 2 - lw;
        r.width = 2 * lw;
      } else {
        r.x -= lw / 2;
        r.width += lw;
      }
      if (r.height < 2 * lw) {
        r.y = r.y + r.height / 2 - lw;
        r.height = 2 * lw;
      } else {
        r.y -= lw / 2;
        r.height += lw;
      }

      // left
      aGraphics.fillRect(r.x, r.y, lw, r.height);
      // right
      aGraphics.fillRect(r.x + r.width - lw, r.y, lw, r.height);
      // top
      aGraphics.fillRect(r.x, r.y, r.width, lw);
      // bottom
      aGraphics.fillRect(r.x, r.y + r.height - lw, r.width, lw);

      // adjust according to the line size
      ghostInnerBounds.x = r.x + lw;
      // This is the hole inside the bands; mousePressed uses it with ghostBounds to hit-test the
      // border. Its size is 0 when the rectangle was widened to 2*lw.
      ghostInnerBounds.y = r.y + lw;
      ghostInnerBounds.width = r.width - 2 * lw;
      ghostInnerBounds.height = r.height - 2 * lw;
    } else {
      // delegate the drawing to the aGraphics API
      aGraphics.drawRect(aRectangle.x + 1, aRectangle.y + 1, aRectangle.width - 1, aRectangle.height - 1);
    }
  }

  /**
   * Remove the ghost image.
   */
  protected void cleanGhost() {
    if (getGXYView() != null) {
      getGXYView().repaint(); }
  }

  // Implementations of the mouse listener and mouse motion listener interfaces

  public void mousePressed(MouseEvent aMouseEvent) {
    // -1 in both coordinates marks that no press is in progress; a second press before release
    // keeps the first anchor.
    if (fXPressed == -1 && fYPressed == -1) {
      // Move mode when the press lands on the border band between ghostBounds and
      // ghostInnerBounds, or anywhere inside when filled; otherwise a new rectangle is started
      // from the press point. Both bounds are updated only when drawing with a line width above 1,
      // so with thinner lines they stay empty and every press resizes.
      if (ghostBounds.contains(aMouseEvent.getX(), aMouseEvent.getY()) &&
          (filled || !ghostInnerBounds.contains(aMouseEvent.getX(), aMouseEvent.getY()))) {
        dragMode = MODE_MOVE;
      } else {
        dragMode = MODE_RESIZE;
      }
      fXPressed = aMouseEvent.getX();
      fYPressed = aMouseEvent.getY();
    }
  }

  public void mouseMoved(MouseEvent aMouseEvent) {}

  public void mouseDragged(MouseEvent aMouseEvent) {
    int halfWidth, halfHeight, minDim;
    int newX, newY;

    if (dragMode == MODE_MOVE) {
      // Moving keeps the width and height.
      halfWidth = currentRectangle.width;
      halfHeight = currentRectangle.height;
      // The first drag event moves by the offset from the press point, and later ones by the
      // offset from the previous event, so the steps add up to the total mouse movement.
      if (previousDragX == -1 || previousDragY == -1) {
        newX = currentRectangle.x + (aMouseEvent.getX() - fXPressed);
        newY = currentRectangle.y + (aMouseEvent.getY() - fYPressed);
      } else {
        newX = currentRectangle.x + (aMouseEvent.getX() - previousDragX);
        newY = currentRectangle.y + (aMouseEvent.getY() - previousDragY);
      }
    } else {
      if (isForceToSquare()) {
        // find a square size
        if (isDragCentered()) {
          // The square side is twice the smaller offset and is centred on the press point, e.g.
          // press (100,100), drag (130,110): side 20 at (90,90).
          minDim = Math.min(Math.abs(aMouseEvent.getX() - fXPressed), Math.abs(aMouseEvent.getY() - fYPressed));
          halfWidth = 2 * minDim;
          halfHeight = halfWidth;
          newX = fXPressed - halfWidth / 2;
          newY = fYPressed - halfHeight / 2;
        } else {
          // The square side equals the smaller offset and is anchored at the press point toward
          // the drag direction, e.g. press (100,100), drag (80,130): side 20 at (80,100).
          minDim = Math.min(Math.abs(aMouseEvent.getX() - fXPressed), Math.abs(aMouseEvent.getY() - fYPressed));
          halfWidth = minDim;
          halfHeight = halfWidth;
          if (aMouseEvent.getX() < fXPressed) {
            newX = fXPressed - minDim;
          } else {
            newX = fXPressed;
          }
          if (aMouseEvent.getY() < fYPressed) {
            newY = fYPressed - minDim;
          } else {
            newY = fYPressed;
          }
        }
      } else {
        if (isDragCentered()) {
          // Centred on the press point, e.g. press (50,50), drag (60,45): 20 by 10 at (40,45).
          halfWidth = 2 * Math.abs(aMouseEvent.getX() - fXPressed);
          halfHeight = 2 * Math.abs(aMouseEvent.getY() - fYPressed);
          newX = fXPressed - halfWidth / 2;
          newY = fYPressed - halfHeight / 2;
        } else {
          halfWidth = Math.abs(aMouseEvent.getX() - fXPressed);
          halfHeight = Math.abs(aMouseEvent.getY() - fYPressed);
          // Taking the minima keeps width and height non-negative whatever the drag direction.
          newX = Math.min(fXPressed, aMouseEvent.getX());
          newY = Math.min(fYPressed, aMouseEvent.getY());
        }
      }
    }

    // currentRectangle is changed in place, so the instance returned by getCurrentRectangle sees
    // every drag.
    currentRectangle.x = newX;
    currentRectangle.y = newY;
    currentRectangle.width = halfWidth;
    currentRectangle.height = halfHeight;

    if (getGXYView() != null) {
      getGXYView().repaint();
    }

    // Remembered for the next incremental move.
    previousDragX = aMouseEvent.getX();
    previousDragY = aMouseEvent.getY();
  }

  public void mouseClicked(MouseEvent aMouseEvent) {}

  public void mouseEntered(MouseEvent aMouseEvent) {}

  public void mouseExited(MouseEvent aMouseEvent) {}

  public void mouseReleased(MouseEvent aMouseEvent) {
    // Only a press followed by at least one drag adjusts the slave; a plain click leaves it
    // unchanged.
    if (previousDragX != -1 || previousDragY != -1) {
      // Raise the flag around the adjustment so the slave's own change events do not feed back
      // into currentRectangle.
      adjustingSlaveView = true;
      adjustSlaveView(aMouseEvent, currentRectangle);
      adjustingSlaveView = false;
    }

    fXPressed = -1;
    fYPressed = -1;
    previousDragX = -1;
    previousDragY = -1;
  }

  /**
   * Slave view listener implementation
   */
  static class OverviewSlaveListener implements PropertyChangeListener {

    /**
     * A weak reference, so the listener held by the views does not keep the controller alive; once
     * it has been collected, the next event removes the listener from its source view.
     */
    private WeakReference<TLcdGXYOverviewController> controllerRef;
    // When set, the next property change event is ignored
    boolean suppressNext = false;

    public OverviewSlaveListener(TLcdGXYOverviewController aOverviewController) {
      controllerRef = new WeakReference<TLcdGXYOverviewController>(aOverviewController);
    }

    public void setSuppressNext(boolean aBoolean) {
      suppressNext = aBoolean;
    }

    public void propertyChange(PropertyChangeEvent e) {
      // This is a one-shot flag: it skips exactly one event and then clears itself.
      if (suppressNext) {
        suppressNext = false;
        return;
      }

      TLcdGXYOverviewController overview_controller = controllerRef.get();
      if (overview_controller != null){
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("propertyChange[" + e.getPropertyName() + "]: updating frame from GXYView ...");
        }

        // Only events from the slave view or from this controller's own view move the frame.
        if (e.getSource() == overview_controller.getSlaveView() || e.getSource() == overview_controller.getGXYView()) {
          overview_controller.updateFrameFromSlaveView();
        }
      }
      else {
        Object source = e.getSource();
        if (source instanceof ILcdGXYView){
          ILcdGXYView view = (ILcdGXYView) source;
          view.removePropertyChangeListener(this);
        }
      }
    }
  }

  /**
   * Adjust the slave view to the current overview rectangle.
   * @param aRectangleDragged the dragged rectangle in AWT coordinates.
   */
  public void adjustSlaveView(EventObject aEventObject, Rectangle aRectangleDragged) {
    ILcd2DEditableBounds rect_world_bounds;
    ILcdGXYViewXYWorldTransformation vwt_master;

    if (getGXYView() != null && getSlaveView() != null) {
      // Once both views are set, a transformation must be present or this throws.
      if (getXYWorldXYWorldTransformation() == null) {
        throw new NullPointerException("An ILcdXYWorldXYWorldTransformation must be set: is currently null");
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("trigger: CurrentRectangle: " + currentRectangle.x + " " + currentRectangle.y + " " +
                      currentRectangle.width + " " + currentRectangle.height, this);
      }

      ILcdGXYView slave_view = getSlaveView();

      // compute the rectangle transformed to the world
      vwt_master = retrieveGXYViewXYWorldTransformation();
      rect_world_bounds = new TLcdXYBounds();
      vwt_master.viewAWTBounds2worldSFCT(currentRectangle, rect_world_bounds);
      // The same transformation object serves both directions (updateFrameFromSlaveView sets them
      // reversed), so both references must be set again on every call.
      getXYWorldXYWorldTransformation().setSourceXYWorldReference(getGXYView().getXYWorldReference());
      getXYWorldXYWorldTransformation().setDestXYWorldReference(slave_view.getXYWorldReference());
      try {
        // Source and destination are the same bounds object, so the conversion happens in place.
        getXYWorldXYWorldTransformation().sourceWorldBounds2DestWorldSFCT(rect_world_bounds, rect_world_bounds);
      } catch (TLcdOutOfBoundsException ex) {
        // An out-of-bounds conversion leaves the slave view unchanged and fires no undoable event.
        return;
      }

      // Created before the fit so it captures the slave state to restore; only an undoable that
      // can undo is published, any other is discarded with die().
      ViewStateUndoable undoable = new ViewStateUndoable("Change overview", slave_view);

      // update the view
      TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(slave_view, rect_world_bounds);

      // publish the undoable event
      undoable.finish();
      if (undoable.canUndo()) {
        fireUndoableEvent(new TLcdUndoableEvent(this, undoable));
      } else {
        undoable.die();
      }

      // A slave that does not update automatically has to be invalidated to show the new area.
      if (!slave_view.isAutoUpdate()) {
        slave_view.invalidate(true, this, "Overview rectangle changed.");
      }
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("adjustSlaveView: my view or my slave view is null");
      }
    }
  }

  /**
   * Update the overview rectangle from the visible area of the slave view.
   */
  private void updateFrameFromSlaveView() {
    ILcdGXYViewXYWorldTransformation vwt_slave, vwt_master;
    // the current Overview rectangle frame in world space
    Rectangle slave_view_bounds;
    ILcd2DEditableBounds my_view_world_bounds;
    Rectangle frame;

    // The flag is set only while mouseReleased adjusts the slave view; any slave property change
    // that arrives during that call leaves the dragged rectangle untouched instead of recomputing
    // it from the slave.
    if (getGXYView() != null && getSlaveView() != null && !adjustingSlaveView) {
      if (getXYWorldXYWorldTransformation() == null) {
        throw new NullPointerException("An ILcdXYWorldXYWorldTransformation must be set: is currently null");
      }

      // slave bounds
      slave_view_bounds = new Rectangle(0, 0, getSlaveView().getWidth(), getSlaveView().getHeight());

      // compute the rectangle transformed to the world
      vwt_slave = getSlaveView().getGXYViewXYWorldTransformation();
      my_view_world_bounds = new TLcdXYBounds();
      vwt_slave.viewAWTBounds2worldSFCT(slave_view_bounds, my_view_world_bounds);

      // Transformation from one world to the other
      if (getXYWorldXYWorldTransformation() != null) {
        getXYWorldXYWorldTransformation().setSourceXYWorldReference(getSlaveView().getXYWorldReference());
        getXYWorldXYWorldTransformation().setDestXYWorldReference(getGXYView().getXYWorldReference());
        try {
          getXYWorldXYWorldTransformation().sourceWorldBounds2DestWorldSFCT(my_view_world_bounds, my_view_world_bounds);
        } catch (TLcdOutOfBoundsException ex) {
          // An out-of-bounds conversion keeps the previous rectangle and skips the repaint.
          return;
        }
      }

      // now compute the frame in view space
      vwt_master = retrieveGXYViewXYWorldTransformation();
      frame = new Rectangle();
      // Converted into pixels of this controller's view.
      vwt_master.worldBounds2viewAWTSFCT(my_view_world_bounds, frame);

      currentRectangle.x = frame.x;
      currentRectangle.y = frame.y;
      currentRectangle.width = frame.width;
      currentRectangle.height = frame.height;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("updateMyView: getGXYView().repaint() ...");
      }
      getGXYView().repaint();
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("updateMyView: my view or my slave view is null");
      }
    }
  }

  /**
   * Sets the XY world XY world transformation used to transform bounds
   * between the world of this controller's view and the world of the slave view.
   */
  public void setXYWorldXYWorldTransformation(ILcdXYWorldXYWorldTransformation newXYWorldXYWorldTransformation) {
    xyWorldXYWorldTransformation = newXYWorldXYWorldTransformation;
  }

  /**
   * Returns the XY world XY world transformation used to transform bounds
   * between the world of this controller's view and the world of the slave view.
   *
   * @return the Transformer
   */
  public ILcdXYWorldXYWorldTransformation getXYWorldXYWorldTransformation() {
    return xyWorldXYWorldTransformation;
  }
}
