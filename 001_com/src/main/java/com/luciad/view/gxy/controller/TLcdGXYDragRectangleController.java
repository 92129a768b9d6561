package com.luciad.view.gxy.controller;

import com.luciad.internal.util.GhostPainter;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;

import javax.swing.UIManager;

/**
 * To be used as the base class for controllers dragging a rectangle over a GXYView.
 * To draw the rectangle the following coordinates need to be known:
 * <ul>
 * <li>the view coordinates of the mouse event origin
 * <li>the current view coordinates of the mouse cursor
 * <li>the forceToSquare flag.
 * </ul>
 * The rectangle is calculated in the <code>adaptRectangle</code> method given those parameters.
 * <p/>
 * The coordinates of the mouse press and release events are kept in the attributes
 * {@link #fXPressed}, {@link #fYPressed}, {@link #fXReleased} and {@link #fYReleased}.
 * They are made available to the user via the methods {@link #lastXPressed},
 * {@link #lastYPressed}, {@link #lastXReleased} and {@link #lastYReleased}.
 * The calculated rectangle is kept in the attribute {@link #currentRectangle} and is
 * available to the public via the method {@link #getCurrentRectangle}.
 * <p/>
 * This controller is typically extended by a class that defines the logic to be run
 * when the dragged rectangle is released, by overriding {@link #trigger}.
 */
public class TLcdGXYDragRectangleController extends ALcdGXYSmartController implements MouseListener, MouseMotionListener {
  /**
   * This logger is static and setTraceOn may replace it, so switching tracing on one instance
   * affects every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYDragRectangleController.class.getName());

  /**
   * A static counter shared by all instances, used only for design-time names. It starts at 1, so
   * the first design-time instance is named rectangleController1.
   */
  private static int instanceCount = 1;

  /**
   * A value of -1 in both press fields means no drag is in progress. Pan, zoom and release treat
   * -1 as that sentinel, so a real press at coordinate -1 is indistinguishable from none.
   */
  @Deprecated
  protected int fXPressed = -1;
  @Deprecated
  protected int fYPressed = -1;

  @Deprecated
  protected int fXReleased = -1;
  @Deprecated
  protected int fYReleased = -1;

  // ghost properties
  private int ghostLineWidth = 2;
  private Color ghostColor = new Color(0.6f, 0.6f, 0.85f);
  private Rectangle currentRectangle = new Rectangle();
  private boolean forceToSquare = false;
  private boolean xorMode = false;
  private Color xorModeColor = Color.white;
  private boolean haloEnabled = true;
  private boolean repaintOnReleased = true;

  private boolean dragCentered = true;
  /**
   * Threshold in pixels. The ghost is drawn only once the width or the height reaches this value.
   * With 3, a 2x2 drag draws nothing and a 3x1 drag draws the ghost.
   */
  private int mouseDraggedSensitivity = 3;    /* when is something drawn and rubberbanded after press */

  // Halo
  private int haloThickness = 1;
  private Color fHaloColor = new Color(1f, 0.9f, 1f);

  public TLcdGXYDragRectangleController() {
    this(false);
  }

  public TLcdGXYDragRectangleController(boolean aRegisterInstance) {
    if (!Beans.isDesignTime()) {
      setName("Rectangle");
    }
    else {
      setName("rectangleController" + instanceCount);
    }
    ++instanceCount;
    // This call changes a global Swing UI default for the whole application every time an instance
    // is constructed.
    UIManager.put("PopupMenu.consumeEventOnClose", new Boolean(false));
    setShortDescription("Drag a rectangle with the mouse ...");
    if (aRegisterInstance) {
      registerInstance();
    }
  }

  /**
   * Turn diagnostic messages on/off.
   *
   * @param aTraceOn true iff diagnostic messages should be output
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * @return true iff diagnostic messages are being output
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the width of the line used to draw the ghost image of the rectangle.
   */
  public void setGhostLineWidth(int aGhostLineWidth) {
    this.ghostLineWidth = aGhostLineWidth;
  }

  /**
   * Gets the set width of the line used to draw the ghost image of the rectangle.
   */
  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  /**
   * Sets the color used to draw the ghost image of the rectangle.
   */
  public void setGhostColor(Color aGhostColor) {
    this.ghostColor = aGhostColor;
  }

  /**
   * Gets the set color used to draw the ghost image of the rectangle.
   */
  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Sets if the current rectangle must be forced to square, i.e. widht==height.
   */
  public void setForceToSquare(boolean aForceToSquare) {
    this.forceToSquare = aForceToSquare;
  }

  /**
   * Return true when the current rectangle should be forced to square.
   */
  public boolean isForceToSquare() {
    return forceToSquare;
  }

  /**
   * Drag the rectangle from the center to start with and extend outward as the mouse is dragged.
   */
  public void setDragCentered(boolean aDragCentered) {
    this.dragCentered = aDragCentered;
  }

  /**
   * Returns true iff the drag centered flag is set.
   */
  public boolean isDragCentered() {
    return dragCentered;
  }

  /**
   * Repaints the gxyview when the mouse is released.
   */
  public void setRepaintOnReleased(boolean aRepaintOnReleased) {
    this.repaintOnReleased = aRepaintOnReleased;
  }

  /**
   * Returns true iff we will repaint the gxyview when the mouse is released.
   */
  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  /**
   * Sets XOR mode when drawing the rectangle(s).
   */
  public void setXORMode(boolean aXORMode) {
    this.xorMode = aXORMode;
  }

  /**
   * Returns true iff the XOR mode is set to 'on'.
   */
  public boolean isXORMode() {
    return xorMode;
  }

  /**
   * Sets the XOR mode color to use.
   *
   * @param aXORModeColor XORModeColor
   */
  public void setXORModeColor(Color aXORModeColor) {
    this.xorModeColor = aXORModeColor;
  }


  /**
   * Returns the XOR mode color currently being used.
   *
   * @return Current XOR mode color.
   */
  public Color getXORModelColor() {
    return xorModeColor;
  }


  /**
   * Returns true iff haloing is enabled for rubber-banding.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Toggles haloing. Haloing, is only supported when XOR-mode is disabled.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
  }

  /**
   * Returns the halo color being used.
   *
   * @return Current halo color.
   */
  public Color getHaloColor() {
    return fHaloColor;
  }

  /**
   * PreSets the halo color to use when drawing the ghost geometry.
   *
   * @param aColor Halo color.
   */
  public void setHaloColor(Color aColor) {
    fHaloColor = aColor;
  }

  /**
   * Returns the haloThickness currently being used. HaloThickness is measured in pixels.
   */
  public int getHaloThickness() {
    return haloThickness;
  }

  /**
   * Preset the halo thickness. HaloThickness is measured in pixels.
   *
   * @param aThickness Halothickness.
   */
  public void setHaloThickness(int aThickness) {
    haloThickness = aThickness;
  }

  /**
   * @return Returns the currentRectangle.
   */
  public Rectangle getCurrentRectangle() {
    return currentRectangle;
  }

  /**
   * Get the current threshold for dragging the mouse before it draws a ghost image.
   */
  public int getMouseDraggedSensitivity() {
    return mouseDraggedSensitivity;
  }

  /**
   * Sets theset current threshold for dragging the mouse before it draws a ghost image.
   */
  public void setMouseDraggedSensitivity(int aMouseDraggedSensitivity) {
    mouseDraggedSensitivity = aMouseDraggedSensitivity;
  }

  /**
   * Draws the outline of the current rectangle.
   *
   * @param aX       the x coordinate of the left edge of the rectangle
   * @param aY       the y coordinate of the top edge of the rectangle
   * @param aWidth   the width of the rectangle
   * @param aHeight  the height of the rectangle
   * @param aGraphics the graphics to draw onto
   */
  protected void drawGhost(int aX, int aY, int aWidth, int aHeight, Graphics aGraphics) {
    // Either dimension is enough to pass the threshold, so a thin line-like rectangle is still
    // drawn.
    if (aWidth >= mouseDraggedSensitivity
        || aHeight >= mouseDraggedSensitivity) {
      // XOR mode takes precedence over haloing, so the halo settings have no effect while XOR is
      // on.
      if (xorMode) {
        aGraphics.setXORMode(xorModeColor);
        GhostPainter.drawRectangle(aGraphics, ghostLineWidth, ghostColor, aX, aY, aWidth, aHeight);
      }
      else if (haloEnabled) {
        GhostPainter.drawHaloRectangle(aGraphics, ghostLineWidth, ghostColor, haloThickness, fHaloColor, aX, aY, aWidth, aHeight);
      }
      else {
        GhostPainter.drawRectangle(aGraphics, ghostLineWidth, ghostColor, aX, aY, aWidth, aHeight);
      }
      // The graphics are restored to paint mode so that later painting on the same Graphics is not
      // XORed.
      if (xorMode) {
        aGraphics.setPaintMode();
      }
    }
  }

  public void mouseMoved(MouseEvent me) {
    super.mouseMoved(me);
  }

  /**
   * The press point is shifted by the pan delta, so the rectangle's anchor stays on the same world
   * location while the view scrolls under it.
   */
  protected void doPanGXYView(int aDeltaX, int aDeltaY) {
    super.doPanGXYView(aDeltaX, aDeltaY);
    if (fXPressed != -1 && fYPressed != -1) {
      fXPressed += aDeltaX;
      fYPressed += aDeltaY;
    }
  }

  /**
   * The origins and scale are captured before the zoom so that the old press point can be
   * re-projected into the new view. Reading them after calling super would give the post-zoom
   * state.
   */
  protected void doZoomGXYView(double aDoubleFactor) {
    // Keep current GXYView configuration to be able to preserve the view invariant that is at the base of this controller:
    // i.e. that the rectangle is always the same world geometry !
    int vox = getGXYView().getViewOrigin().x;
    int voy = getGXYView().getViewOrigin().y;
    double wox = getGXYView().getWorldOrigin().getX();
    double woy = getGXYView().getWorldOrigin().getY();
    double scale = getGXYView().getScale();

    super.doZoomGXYView(aDoubleFactor);

    if (fXPressed != -1 && fYPressed != -1) {
      Point new_point = new Point();
      updateViewLocationAfterZoomSFCT(scale, vox, voy, wox, woy, fXPressed, fYPressed, new_point);
      fXPressed = new_point.x;
      fYPressed = new_point.y;
    }
  }

  public void mouseDragged(MouseEvent me) {
    super.mouseDragged(me);
    // Uses OR where pan and zoom use AND, so a half-reset press point still adapts the rectangle.
    // The view is repainted on every drag regardless.
    if (fXPressed != -1 || fYPressed != -1) {
      adaptRectangle(me, fXPressed, fYPressed);
    }
    getGXYView().repaint();
  }

  /** Calculate the rectangle parameters and set them in the member {@link #currentRectangle}.
   * @param me          the mouse event
   * @param aXPressed   the x coordinate at mouse press
   * @param aYPressed   the y coordinate at mouse press
   */
  protected void adaptRectangle( MouseEvent me , int aXPressed , int aYPressed ){
    // Worked example with press at (100,100) and mouse at (130,110). Centered gives a 60x20
    // rectangle at (70,90). Uncentered gives 30x20 at (100,100). Square and centered gives 20x20
    // at (90,90).
    int width;
    int height;
    int x;
    int y;

    if ( isForceToSquare() ){
      if ( isDragCentered() ){
        // In the centered modes the size is doubled, so the press point stays in the middle. An
        // odd size is impossible here because width is always even.
        width  = 2*Math.min( Math.abs(me.getX() - aXPressed), Math.abs(me.getY() - aYPressed ));
        height = width;
        x = aXPressed - width / 2;
        y = aYPressed - height / 2;
      }
      else {
        // The square takes the shorter side and is placed in the quadrant the mouse moved toward,
        // with the press point as its corner.
        width  = Math.min( Math.abs(me.getX() - aXPressed), Math.abs(me.getY() - aYPressed ));
        height = width;
        if ( me.getX() < aXPressed ){
          x = aXPressed - width;
        }
        else {
          x = aXPressed;
        }
        if ( me.getY() < aYPressed ){
          y = aYPressed - height;
        }
        else {
          y = aYPressed;
        }
      }
    }
    else {
      if ( isDragCentered() ){
        width  = 2*Math.abs(me.getX() - aXPressed);
        height = 2*Math.abs(me.getY() - aYPressed);
        x = aXPressed - width / 2;
        y = aYPressed - height / 2;
      }
      else {
        width  = Math.abs(me.getX() - aXPressed);
        height = Math.abs(me.getY() - aYPressed);
        x = Math.min( aXPressed, me.getX());
        y = Math.min( aYPressed, me.getY());
      }
    }
    // The existing Rectangle instance is mutated rather than replaced, so callers holding the
    // result of getCurrentRectangle see every change.
    getCurrentRectangle().x = x;
    getCurrentRectangle().y = y;
    getCurrentRectangle().width = width;
    getCurrentRectangle().height = height;
  }

  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);

    // The ghost is only painted while dragging, and painting with a null Graphics is ignored.
    if (isDragging() && aGraphics != null) {
      drawGhost(currentRectangle.x, currentRectangle.y, currentRectangle.width, currentRectangle.height, aGraphics);
    }
  }

  public void mousePressed(MouseEvent me) {
    super.mousePressed(me);
    // Release coordinates are reset on every press, so lastXReleased and lastYReleased return -1
    // during a drag.
    fXReleased = -1;
    fYReleased = -1;

    // Only the first press of a drag sets the anchor. Extra presses, for example a second button
    // held during the drag, keep the original point until release or focus loss.
    if (fXPressed == -1 && fYPressed == -1) {
      fXPressed = me.getX();
      fYPressed = me.getY();
      currentRectangle.setBounds(fXPressed, fYPressed, 0, 0);
    }
  }

  /**
   * Gets the 'x' coordinate of the last press mouse event on the GXYView, or -1 when there is none.
   */
  public int lastXPressed() {
    return fXPressed;
  }

  /**
   * Gets the 'y' coordinate of the last press mouse event on the GXYView, or -1 when there is none.
   */
  public int lastYPressed() {
    return fYPressed;
  }

  /**
   * Gets the 'x' coordinate of the last release mouse event, ie the 'x' coordinate of the last button released on GXYView
   */
  public int lastXReleased() {
    return fXReleased;
  }

  /**
   * Gets the 'y' coordinate of the last release mouse event, ie the 'y' coordinate of the last button released on GXYView
   */
  public int lastYReleased() {
    return fYReleased;
  }

  public void mouseReleased(MouseEvent me) {
    super.mouseReleased(me);

    fXReleased = me.getX();
    fYReleased = me.getY();

    // The repaint happens before the press point is cleared and before trigger runs, so subclasses
    // see the final rectangle after the view has been asked to repaint.
    if (isRepaintOnReleased()) {
      getGXYView().repaint();
    }

    // The press point is cleared before trigger, so lastXPressed returns -1 inside trigger.
    // Subclasses should use the rectangle argument instead.
    fXPressed = -1;
    fYPressed = -1;
    // Trigger runs on every release, even one without a drag, so the rectangle may be 0x0 or may
    // still hold a value from an earlier drag.
    trigger(me, currentRectangle);
  }

  /**
   * Called when the mouse is released after dragging a rectangle.
   * To be overridden in a concrete subclass; this implementation only traces the rectangle.
   *
   * @param aMouseEvent the mouse release event that triggers this controller.
   * @param aRectangleDragged the rectangle dragged by the mouse.
   */
  public void trigger(MouseEvent aMouseEvent, Rectangle aRectangleDragged) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGXYDragRectangleController: trigger: CurrentRectangle: " + currentRectangle.x + " " + currentRectangle.y + " " + currentRectangle.width + " " + currentRectangle.height , this);
    }
  }

  public void undo() {
    sLogger.trace("Undo Not Supported By This Controller ...");
  }

  /**
   * Losing focus abandons the drag anchor without triggering.
   */
  void focusLost() {
    super.focusLost();
    fXPressed = -1;
    fYPressed = -1;
  }

}
