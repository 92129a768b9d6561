package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

/**
 * <p><b>Touch controller for dragging rectangles.</b>
 * <p/>
 * <p/>
 * This controller lets the user draw a rectangle by dragging one finger along the screen.
 */
class DragRectangleController extends AbstractTouchController {

  // Initialize logger.
  private static Logger sLogger = LoggerFactory.getLogger(DragRectangleController.class);

  /**
   * Press and release coordinates start at -1 until a first touch sets them; touchPointAvailable
   * overwrites the press pair on every first touch, and nothing shown here ever assigns the
   * release pair.
   */
  protected int fXPressed = -1;
  protected int fYPressed = -1;
  protected int fXReleased = -1;
  protected int fYReleased = -1;
  private int ghostLineWidth = 2;
  private Color ghostColor = new Color(.8f, .8f, 1f);
  private int haloThickness = 1;
  private Color haloColor = new Color(.1f, .1f, .8f);
  /**
   * One mutable rectangle is reused for every drag and handed out as is by getCurrentRectangle, so
   * callers see it change while the drag goes on.
   */
  private Rectangle currentRectangle = new Rectangle();
  private boolean forceToSquare = false;
  private boolean haloEnabled = true;
  private boolean repaintOnReleased = true;
  private boolean dragCentered = false;
  private int minimumDragSize = 3;
  private boolean dragging = false;
  /**
   * Scratch buffer for RGBA components, reused on every paint so no array is allocated per frame.
   */
  private float colorComponents[] = new float[4];

  /**
   * Creates a new drag rectangle controller.
   */
  public DragRectangleController() {
    setName("Touch Drag Rectangle Controller");
    setShortDescription("Drag a rectangle using touch...");
    setIcon(TLcdIconFactory.create("arrow"));
  }

  /**
   * Sets the line width property of the "ghost" that indicates the current state of the drag
   * operation. Defaults to 2.
   *
   * @param aGhostLineWidth The line width for the "ghost".
   */
  public void setGhostLineWidth(int aGhostLineWidth) {
    ghostLineWidth = aGhostLineWidth;
  }

  /**
   * Returns the line width of the rectangular "ghost".
   *
   * @return The line width of the rectangular "ghost".
   */
  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  /**
   * Sets the color of the "ghost" lines to be painted to indicate the current state of the drag
   * operation. Defaults to (light blue).
   *
   * @param aGhostColor The color of the "ghost".
   */
  public void setGhostColor(Color aGhostColor) {
    ghostColor = aGhostColor;
  }

  /**
   * Returns the color used to paint the "ghost".
   *
   * @return The color used to paint the "ghost".
   */
  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Indicates whether this controller considers a drag a rectangle or a square. Default this is
   * set to <code>false</code>
   *
   * @param aSetting If <code>true</code>, this controller extends the rectangle drawn in such way
   *                 that always a square results; otherwise a rectangle interactively follows the
   *                 touch position.
   */
  public void setForceToSquare(boolean aSetting) {
    forceToSquare = aSetting;
  }

  /**
   * Indicates whether this controller is in squaring mode or rectangle mode. Default this is
   * set to <code>false</code>
   *
   * @return <code>true</code>, if this controller extends the rectangle drawn in such way that
   * always a square results; otherwise <code>false</code>.
   */
  public boolean isForceToSquare() {
    return forceToSquare;
  }

  /**
   * Specifies at which location the drag starts. If set to <code>true</code>, the drag will start
   * in the center of the rectangle; otherwise the user needs to touch one of the corners of the
   * resulting rectangle.
   *
   * @param aSetting If <code>true</code>, this controller starts in the center of the resulting
   *                 rectangle; otherwise the touch point defines one of the corner points of the
   *                 rectangle.
   */
  public void setDragCentered(boolean aSetting) {
    dragCentered = aSetting;
  }

  /**
   * Indicates whether this controller starts in the center of the rectangle of in a corner point.
   * Default this is set to <code>false</code>
   *
   * @return <code>true</code>, if  if this controller starts in the center of the rectangle;
   * otherwise <code>false</code>.
   */
  public boolean isDragCentered() {
    return dragCentered;
  }

  /**
   * Sets the repaint-on-released flag of this controller. By default this is set to
   * <code>true</code>
   *
   * @param aSetting the new value of the flag.
   */
  public void setRepaintOnReleased(boolean aSetting) {
    repaintOnReleased = aSetting;
  }

  /**
   * Returns the repaint-on-released flag of this controller.
   *
   * @return the value of the flag.
   */
  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  /**
   * Indicates whether this controller draws rectangle using a halo effect. By default this is set
   * to <code>true</code>.
   *
   * @return <code>true</code> if the controller paints the rectangle with halo; otherwise
   * <code>false</code>.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Set the rectangle painting mode of this controller.
   *
   * @param aHaloEnabled If <code>true</code>, the rectangle is painted with an additional halo;
   *                     otherwise a simple rectangle is painted.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
  }

  /**
   * Returns the color of the halo effect rendered around the rectangle to be painted to indicate
   * the current state of the drag operation.
   *
   * @return The color of the halo effect.
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * Sets the color of the halo effect rendered around the rectangle to be painted to indicate the
   * current state of the drag operation. Defaults to a (blue).
   *
   * @param aHaloColor The color of the halo effect.
   */
  public void setHaloColor(Color aHaloColor) {
    haloColor = aHaloColor;
  }

  /**
   * Returns the thickness of the halo effect rendered around the rectangle to be painted to
   * indicate the current state of the drag operation.
   *
   * @return The thickness of the halo effect.
   */
  public int getHaloThickness() {
    return haloThickness;
  }

  /**
   * Sets the thickness of the halo effect rendered around the rectangle to be painted to indicate
   * the current state of the drag operation. Defaults to 1.
   *
   * @param aHaloThickness The thickness of the halo effect.
   */
  public void setHaloThickness(int aHaloThickness) {
    haloThickness = aHaloThickness;
  }

  /**
   * Returns the current rectangle drawn by this controller.
   *
   * @return The current rectangle drawn by this controller.
   */
  public Rectangle getCurrentRectangle() {
    return currentRectangle;
  }

  /**
   * Returns the minimum width or height a dragged rectangle must reach before its ghost is
   * painted.
   *
   * @return The minimum size of a dragged rectangle.
   */
  public int getMinimumDragSize() {
    return minimumDragSize;
  }

  /**
   * Sets the minimum width or height a dragged rectangle must reach before its ghost is painted.
   *
   * @param aMinimumDragSize The minimum size of a dragged rectangle.
   */
  public void setMinimumDragSize(int aMinimumDragSize) {
    minimumDragSize = aMinimumDragSize;
  }

  /**
   * Paints a ghost of the rectangle to be defined by this drag controller, as defined by the
   * parameters.
   *
   * @param aX The x coordinate of the upper-left corner of the rectangle.
   * @param aY The y coordinate of the upper-left corner of the rectangle.
   * @param aWidth The width of the rectangle.
   * @param aHeight The height of the rectangle.
   * @param aPaintContext The paint context in which the "ghost" must be painted.
   */
  protected void paintGhost(int aX, int aY, int aWidth, int aHeight, ILcdGLDrawable aPaintContext) {
    // Either dimension reaching the minimum is enough, so a thin 0 by 5 drag with the default
    // minimum of 3 still shows a ghost.
    if (aWidth >= minimumDragSize || aHeight >= minimumDragSize) {
      // Only paint the ghost if a minimum drag distance has passed

      ILcdGL gl = aPaintContext.getGL();
      // Saving all attribute bits lets the point size, line width and color changed below be
      // restored in one pop, so later layers are not affected.
      gl.glPushAttrib(-1);

      // go to pixel coordinates.
      ViewGlHelper.pushPixelViewport(aPaintContext, 0, aPaintContext.getViewBounds().height, aPaintContext.getViewBounds().width, -aPaintContext.getViewBounds().height);

      // The halo is stroked first and wider, so the one pixel ghost line drawn afterwards sits on
      // top of it; with thickness 1 the halo is 3 pixels wide.
      if (haloEnabled) {
        // getRGBComponents fills all four slots including alpha, which glColor4fv reads.
        haloColor.getRGBComponents(colorComponents);
        gl.glColor4fv(colorComponents);
        strokeRectangle(gl, 1 + 2 * haloThickness, aX, aY, aWidth, aHeight);
      }

      // select the color for the drawing.
      ghostColor.getRGBComponents(colorComponents);
      gl.glColor4fv(colorComponents);
      strokeRectangle(gl, 1, aX, aY, aWidth, aHeight);

      // Restore pixel viewport
      ViewGlHelper.popViewport(aPaintContext);

      // This pop must match the push above, and the pixel viewport is popped before it so the two
      // stacks unwind in reverse order.
      gl.glPopAttrib();
    }
  }

  /**
   * Draws a rectangle stroke with given line width.
   *
   * @param aGl The current glContext
   * @param aWidth the line width
   * @param aPosX x coordinate of top left corner
   * @param aPosY y coordinate of top left corner
   * @param aSizeX the rectangle width
   * @param aSizeY the rectangle height
   */
  private void strokeRectangle(ILcdGL aGl, int aWidth, int aPosX, int aPosY, int aSizeX, int aSizeY) {
    // A line loop wider than one pixel leaves notches at the corners, so the corners are filled
    // with square points of the same size first.
    if (aWidth > 1) {
      // Draw the corners manually
      aGl.glPointSize(aWidth);
      // 0 is the points primitive
      aGl.glBegin(0);
      emitRectangleVertices(aGl, aPosX, aPosY, aSizeX, aSizeY);
      aGl.glEnd();
    }

    // Only draw 4 lines for the edges; 2 is the line loop primitive
    aGl.glLineWidth(aWidth);
    aGl.glBegin(2);
    emitRectangleVertices(aGl, aPosX, aPosY, aSizeX, aSizeY);
    aGl.glEnd();
  }

  /**
   * emits vertices for a rectangle
   */
  private void emitRectangleVertices(ILcdGL aGl, int aPosX, int aPosY, int aSizeX, int aSizeY) {
    // The 0.5 offset puts each vertex at a pixel center, so one pixel lines land on exactly one
    // row or column of pixels.
    aGl.glVertex2f(0.5f + aPosX, 0.5f + aPosY);
    aGl.glVertex2f(0.5f + aPosX + aSizeX, 0.5f + aPosY);
    aGl.glVertex2f(0.5f + aPosX + aSizeX, 0.5f + aPosY + aSizeY);
    aGl.glVertex2f(0.5f + aPosX, 0.5f + aPosY + aSizeY);
  }

  /**
   * Update the drawn rectangle (needed by paintGhost).
   *
   * @param aEndPoint The current drag position, i.e. end corner of the drawn rectangle.
   * @param aStartX The start X coordinate of the drawn rectangle.
   * @param aStartY The start Y coordinate of the drawn rectangle.
   */
  protected void updateCurrentRectangle(TLcdTouchPoint aEndPoint, final int aStartX, final int aStartY) {

    // Computes the screen bounds of the drag from its start and the current touch; the result
    // always has a non-negative width and height.
    int rectX, rectY, rectW, rectH;

    if (isForceToSquare()) {
      if (isDragCentered()) {
        // Draw a square using the centered option
        rectW = (int) (2 * Math.min(Math.abs(aEndPoint.getLocation().getX() - aStartX), Math.abs(aEndPoint.getLocation().getY() - aStartY)));
        rectH = rectW;
        // Integer halving with an odd size puts the extra pixel on the right and bottom, which
        // keeps the square centered on the start.
        rectX = aStartX - rectW / 2;
        rectY = aStartY - rectH / 2;
      } else {
        // Draw a square
        rectW = (int) Math.min(Math.abs(aEndPoint.getLocation().getX() - aStartX), Math.abs(aEndPoint.getLocation().getY() - aStartY));
        rectH = rectW;
        // Look for the corner
        rectX = (aEndPoint.getLocation().getX() < aStartX) ? aStartX - rectW : aStartX;
        rectY = (aEndPoint.getLocation().getY() < aStartY) ? aStartY - rectH : aStartY;
      }
    } else { // must draw a rectangle
      if (isDragCentered()) {
        // Draw a centered rectangle
        rectW = (int) (2 * Math.abs(aEndPoint.getLocation().getX() - aStartX));
        rectH = (int) (2 * Math.abs(aEndPoint.getLocation().getY() - aStartY));
        rectX = aStartX - rectW / 2;
        rectY = aStartY - rectH / 2;
      } else {
        // Draw a non centered rectangle
        rectW = (int) Math.abs(aEndPoint.getLocation().getX() - aStartX);
        rectH = (int) Math.abs(aEndPoint.getLocation().getY() - aStartY);
        // Taking the minimum lets a drag in any direction give a top-left corner with a positive
        // size.
        rectX = (int) Math.min(aStartX, aEndPoint.getLocation().getX());
        rectY = (int) Math.min(aStartY, aEndPoint.getLocation().getY());
      }
    }

    int actualRectHeight = rectH;
    int actualRectWidth = rectW;
    // Bounds are discrete: no floating point coordinates
    getCurrentRectangle().x = rectX;
    getCurrentRectangle().y = rectY;
    getCurrentRectangle().width = actualRectWidth;
    getCurrentRectangle().height = actualRectHeight;
  }

  // Layered implementation ------------------------------------------------------------------------

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, ILspView aView, TLspPaintPhase aRenderConfig) {
    // Must not paint in the transparent pass.
    if (aRenderConfig.getPaintOpacity() == PaintOpacity.TRANSPARENT) {
      return TLspPaintProgress.COMPLETE;
    }

    // Must not paint if we're currently draping.
    if (aRenderConfig.getPaintDraping() == PaintDraping.DRAPING) {
      return TLspPaintProgress.COMPLETE;
    }

    // The ghost is painted only between the first move and the release, so a plain tap draws
    // nothing.
    if (isDragging()) {
      paintGhost(currentRectangle.x, currentRectangle.y, currentRectangle.width, currentRectangle.height, aPaintContext);
    }

    return TLspPaintProgress.COMPLETE;
  }

// Implementations for AbstractTouchController

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(final List<TLcdTouchPoint> aStartPoints, TLcdTouchPoint aStartPoint) {
    // With no point tracked yet this is the first finger; its position becomes the drag start and
    // the rectangle shrinks to an empty one there.
    if (getTouchPointIDs().size() == 0) {
      // only react on first touches, ignore multi-touch
      fXPressed = aStartPoint.getLocation().x;
      fYPressed = aStartPoint.getLocation().y;
      currentRectangle.setBounds(fXPressed, fYPressed, 0, 0);
      return Collections.singletonList(aStartPoint);
    }
    //noinspection SuspiciousMethodCalls
    Long sentinel = (Long) getTouchPointIDs().get(0);
    for (TLcdTouchPoint touchPoint : aStartPoints) {
      // This compares a primitive ID against a boxed Long, which unboxes the sentinel, so the
      // comparison is by value.
      if (touchPoint.getID() == sentinel) {
        return Collections.singletonList(touchPoint);
      }
    }
    throw new IllegalStateException("Tracked point not found!");
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aPoints, TLcdTouchPoint aTouchPoint) {
    if (aPoints.size() > 1) {
      throw new IllegalStateException("Cannot track more than 1 point!");
    }
    // start dragging
    updateCurrentRectangle(aTouchPoint, fXPressed, fYPressed);
    // The rectangle is updated before the flag is set, so a paint that sees dragging as true also
    // sees a rectangle from the current drag.
    dragging = true;
    return aPoints;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aPoints, TLcdTouchPoint aTouchPoint) {
    if (aPoints.size() > 2) {
      throw new IllegalStateException("Cannot track more that 1 point!");
    }
    dragging = false;
    // The flag is cleared before the callback, so no further ghost is painted once the rectangle
    // is reported.
    onRectangleDragged(aTouchPoint, currentRectangle);
    return Collections.emptyList();
  }

  // Template methods

  public void onRectangleDragged(TLcdTouchPoint aTouchPoint, Rectangle aRectangle) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGXYDragRectangleController: trigger: CurrentRectangle: " + currentRectangle.x + " " + currentRectangle.y + " " + currentRectangle.width + " " + currentRectangle.height, this);
    }
  }

  // Accessors

  protected void setIsDragging(boolean aDragging) {
    dragging = aDragging;
  }

  protected boolean isDragging() {
    return dragging;
  }
}
