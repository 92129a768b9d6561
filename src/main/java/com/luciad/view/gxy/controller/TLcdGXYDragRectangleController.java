package com.luciad.view.gxy.controller;

import com.luciad.internal.util.RectanglePainter;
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
 *
 * <p>A scene <code>ALcdGXYController</code> defining the minimal functionality for Drag
 * interaction with <code>ALcdGXYView</code>.</p>
 *
 *
 * <p>Additional to the <code>ALcdGXYController</code>, actions are added when the mouse is pressed:
 *  drag a rectangle and release mouse button to get a selection rectangle.</p>
 *
 * <p><b>Summary of methods to override:</b></p>
 * <ul>
 * <li><code>trigger(MouseEvent, Rectangle)</code></li>
 * <li><code>undo()</code></li>
 * </ul>
 *
 * <p><b>Ghost customization:</b></p>
 * <p>The ghost of the current rectangle can be customized by means of the ghost properties, such as the  <b>GhostColor</b> and <b>GhostLineWidth</b> properties.
 * The properties <b>XORMode</b> and <b>HaloEnabled</b> provide a means to choose between three different painting modes:</p>
 * <ul>
 * <li>Plain mode <br>In this mode a line is plainly drawn around the current rectangle.</li>
 * <li>Halo mode<br>In this mode, a line is drawn around the current rectangle,
 * and a fading halo is placed around it.</li>
 * <li>XORMode<br> In this mode, the line is drawn in XORMode, in the color specified by the <b>XORModeColor</b> property.</li>
 * </ul>
 *
 * <p>By default, Halo mode is enabled.</p>
 *
 *
 * <p><b>Undo:</b></p>
 * <p>Undo is not supported by this controller.</p>
 *
 * @see com.luciad.view.gxy.controller.ALcdGXYController
 */
public class TLcdGXYDragRectangleController extends ALcdGXYSmartController implements MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYDragRectangleController.class.getName());

  private static int fNextNumber = 1;

  /**
   * -1 in both coordinates means no drag is in progress.
   */
  protected int fXPressed = -1;
  protected int fYPressed = -1;

  protected int fXReleased = -1;
  protected int fYReleased = -1;

  private int ghostLineWidth = 2;
  private Color ghostColor = new Color(0.6F, 0.6F, 0.85F);
  private Rectangle currentRectangle = new Rectangle();
  private boolean forceToSquare = false;
  private boolean xorMode = false;
  private Color xorModeColor = Color.white;
  private boolean haloEnabled = true;
  private boolean repaintOnReleased = true;
  private boolean dragCentered = true;
  private int mouseDraggedSensitivity = 3;
  /** Halo style */
  private int haloThickness = 1;
  private Color haloColor = new Color(1, 0.9F, 1);

  /**
   * Creates a new <code>TLcdGXYDragRectangleController</code>.
   */
  public TLcdGXYDragRectangleController() {
    this(false);
  }

  /**
   * Creates a new <code>TLcdGXYDragRectangleController</code>.
   * @param aRegisterInstance whether to register this instance.
   */
  public TLcdGXYDragRectangleController(boolean aRegisterInstance) {
    // The static counter is shared by all instances and advances on every construction, including
    // outside design time.
    if (!Beans.isDesignTime())
      setName("Rectangle");
    else
      setName("rectangleController"+fNextNumber);
    fNextNumber++;

    // This is a global Swing default and affects every popup menu in the application: the click
    // that closes a popup is passed on instead of being consumed.
    UIManager.put("PopupMenu.consumeEventOnClose", new Boolean(false));

    setShortDescription("Drag a rectangle with the mouse ...");

    if (aRegisterInstance) registerInstance();
  }

  public void setTraceOn(boolean aTraceOn) {
    this.sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the line width used for drawing the ghost.
   */
  public void setGhostLineWidth(int aGhostLineWidth) {
    ghostLineWidth = aGhostLineWidth;
  }

  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

    /**
   * Sets the color that is used for drawing the ghost.
   */
  public void setGhostColor(Color aGhostColor) {
    ghostColor = aGhostColor;
  }

  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Sets whether drawing should force squares instead of arbitrary rectangles.
   */
  public void setForceToSquare(boolean aForceToSquare) {
    forceToSquare = aForceToSquare;
  }

  public boolean isForceToSquare() {
    return forceToSquare;
  }

  /**
   * Sets whether the point where the user presses the mouse is the center of the rectangle,
   * instead of one of its corners.
   */
  public void setDragCentered(boolean aDragCentered) {
    dragCentered = aDragCentered;
  }

  public boolean isDragCentered() {
    return dragCentered;
  }

  /**
   * Sets whether the view will be repainted on mouseReleased.
   */
  public void setRepaintOnReleased(boolean aRepaintOnReleased) {
    repaintOnReleased = aRepaintOnReleased;
  }

  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  public void setXORMode(boolean aXORMode) {
    xorMode = aXORMode;
  }

  public boolean isXORMode() {
    return xorMode;
  }

  public void setXORModeColor(Color aXORModeColor) {
    xorModeColor = aXORModeColor;
  }

  public Color getXORModelColor() {
    return xorModeColor;
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color aColor) {
    haloColor = aColor;
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int aThickness) {
    haloThickness = aThickness;
  }

  public Rectangle getCurrentRectangle() {
    return currentRectangle;
  }

  public int getMouseDraggedSensitivity() {
    return mouseDraggedSensitivity;
  }

  public void setMouseDraggedSensitivity(int aMouseDraggedSensitivity) {
    mouseDraggedSensitivity = aMouseDraggedSensitivity;
  }

  /** Draws a ghost of a rectangle.
	 * This method can be overridden to draw a different ghost of the rubber band.
   * This base implementation draws the ghost in the way defined by the ghost properties
   *
   * @param aX the x coordinate of the ghost
   * @param aY the y coordinate of the ghost
   * @param aWidth the width of the ghost rectangle
   * @param aHeight the height of the ghost rectangle
   * @param aGraphics to draw the ghost
   */
  protected void drawGhost(int aX, int aY, int aWidth, int aHeight, Graphics aGraphics) {

    // The ghost is skipped until at least one side reaches the sensitivity. With the default of 3,
    // a 2 by 5 rectangle is drawn, a 2 by 2 one is not.
    if ((aWidth >= mouseDraggedSensitivity) || (aHeight >= mouseDraggedSensitivity)) {

      if (xorMode) {
          aGraphics.setXORMode(xorModeColor);
          RectanglePainter.drawPlainRectangle(aGraphics, ghostLineWidth, ghostColor, aX, aY, aWidth, aHeight);
      } else {
          if (!haloEnabled) {
              RectanglePainter.drawPlainRectangle(aGraphics, ghostLineWidth, ghostColor, aX, aY, aWidth, aHeight);
          } else {
              RectanglePainter.drawHaloRectangle(aGraphics, ghostLineWidth, ghostColor, haloThickness, haloColor, aX, aY, aWidth, aHeight);
          }
      }

      // XOR is switched off again so painting done later on the same Graphics is not XOR-combined.
      if (xorMode)
        aGraphics.setPaintMode();
    }
  }

  public void mouseMoved(MouseEvent me) {
    super.mouseMoved(me);
  }

  /**
   * The pressed point is in view pixels, so it is shifted by the pan delta to stay on the same
   * content.
   */
  protected void doPanGXYView(int aDeltaX, int aDeltaY) {
    super.doPanGXYView(aDeltaX, aDeltaY);

    // move the pressed point along with the view
    if (fXPressed != -1 && fYPressed != -1) {
      fXPressed += aDeltaX;
      fYPressed += aDeltaY;
    }

  }

  /**
   * Origins and scale must be read before super.doZoomGXYView changes them; the pressed point is
   * then mapped from the old view to the new one, so the drag stays anchored to the same world
   * location.
   */
  protected void doZoomGXYView(double aDoubleFactor) {
    int vox = getGXYView().getViewOrigin().x;
    int voy = getGXYView().getViewOrigin().y;

    double wox = getGXYView().getWorldOrigin().getX();
    double woy = getGXYView().getWorldOrigin().getY();

    double scale = getGXYView().getScale();

    // change scale
    super.doZoomGXYView(aDoubleFactor);

    // recompute the pressed point for the new scale
    if (fXPressed != -1 && fYPressed != -1) {
      Point new_point = new Point();
      updateViewLocationAfterZoomSFCT(scale, vox, voy, wox, woy, fXPressed, fYPressed, new_point);
      fXPressed = new_point.x;
      fYPressed = new_point.y;
    }
  }

  /**
   * The check uses "or" while the pan and zoom hooks use "and"; both coordinates are always set
   * and cleared together, so either test means a drag anchor exists. The view is repainted on
   * every drag event, even without an anchor.
   */
  public void mouseDragged(MouseEvent me) {
    super.mouseDragged(me);

    if (fXPressed != -1 || fYPressed != -1) {
      adaptRectangle(me, fXPressed, fYPressed);
    }
    getGXYView().repaint();
  }

  /**
   * Worked numbers with press (100,50) and mouse (130,40). Centered: w=60, h=20, x=70, y=40.
   * Corner: w=30, h=10, x=100, y=40. Centered square: side 2*min(30,10)=20, x=90, y=40. Corner
   * square: side 10, x=100, y=40. Width and height are never negative.
   */
  protected void adaptRectangle(MouseEvent me, int aXPressed, int aYPressed) {
    int w, h, x, y;

    if (isForceToSquare()) {

      if (isDragCentered()) {
        w = 2 * Math.min(Math.abs(me.getX() - aXPressed), Math.abs(me.getY() - aYPressed));
        h = w;
        x = aXPressed - (w / 2);
        y = aYPressed - (h / 2);
      } else {
        w = Math.min(Math.abs(me.getX() - aXPressed), Math.abs(me.getY() - aYPressed));
        h = w;
        if (me.getX() < aXPressed)
          x = aXPressed - w;
        else
          x = aXPressed;

        if (me.getY() < aYPressed)
          y = aYPressed - (h);
        else
          y = aYPressed;
      }

    } else { // not forced to square

      if (isDragCentered()) {
        w = 2 * Math.abs(me.getX() - aXPressed);
        h = 2 * Math.abs(me.getY() - aYPressed);
        x = aXPressed - (w / 2);
        y = aYPressed - (h / 2);
      } else {
        w = Math.abs(me.getX() - aXPressed);
        h = Math.abs(me.getY() - aYPressed);
        x = Math.min(aXPressed, me.getX());
        y = Math.min(aYPressed, me.getY());
      }
    }

    // The shared rectangle is changed in place rather than replaced, so any caller holding
    // getCurrentRectangle sees the update.
    getCurrentRectangle().x = x;
    getCurrentRectangle().y = y;
    getCurrentRectangle().width = w;
    getCurrentRectangle().height = h;

  }

  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);

    // The ghost is drawn only during a drag, on top of whatever the superclass paints.
    if (isDragging()) {
      if (aGraphics != null)
        drawGhost(currentRectangle.x, currentRectangle.y, currentRectangle.width, currentRectangle.height, aGraphics);
    }
  }

  // --- LISTENERS ---

  public void mousePressed(MouseEvent me) {
    super.mousePressed(me);

    // The released point is reset so lastXReleased() returns -1 while a new drag is in progress.
    fXReleased = -1;
    fYReleased = -1;
    // A press during a drag keeps the original anchor; only a press with no drag in progress
    // starts a new rectangle, at zero size.
    if ((fXPressed == -1) && (fYPressed == -1)){
      // start dragging
      fXPressed = me.getX();
      fYPressed = me.getY();
      currentRectangle.setBounds(fXPressed, fYPressed, 0, 0);
    }
  }
  public int lastXPressed(){
    return fXPressed;
  }

  public int lastYPressed(){
    return fYPressed;
  }

  public int lastXReleased(){
    return fXReleased;
  }

  public int lastYReleased(){
    return fYReleased;
  }

  public void mouseReleased(MouseEvent me) {
    super.mouseReleased(me);

    fXReleased = me.getX();
    fYReleased = me.getY();

    if (isRepaintOnReleased()) {
        getGXYView().repaint();
    }

    // The anchor is cleared before trigger runs, so overrides see lastXPressed() and
    // lastYPressed() as -1. The rectangle passed in is the live instance and the next drag
    // overwrites it, so copy it to keep it.
    fXPressed = -1;
    fYPressed = -1;

    trigger(me, currentRectangle);
  }


  public void trigger(MouseEvent aMouseEvent, Rectangle aRectangleDragged) {
    // overwrite this method (called if rectangle is drawn and mouse is released)
    if (sLogger.isTraceEnabled()) sLogger.trace("TLcdGXYDragRectangleController: trigger: CurrentRectangle: " + currentRectangle.x + " " + currentRectangle.y + " " + currentRectangle.width + " " + currentRectangle.height, this);
  }

  public void undo() {
    sLogger.trace("Undo Not Supported By This Controller ..."); // overwrite this method
  }

  /**
   * Clearing the anchor makes the next press start a new rectangle.
   */
  void stopDragging() {
    super.stopDragging();
    fXPressed = -1;
    fYPressed = -1;
  }
}
