package com.luciad.internal.format.s52.gxy;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * PointPainter paints and edits the focus point of a shape as an icon.
 */
class PointPainter extends ALcdGXYPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PointPainter.class.getName() );

  /**
   * Icons are painted only when the pen lands within plus or minus 0x3fff pixels (16383) on both
   * axes.
   */
  private static final int MIN_COORDINATE = -0x3fff;
  private static final int MAX_COORDINATE = 0x3fff;

  private ILcdIcon icon = new TLcdSymbol(3, 6, Color.darkGray);
  private ILcdIcon selectionIcon = new TLcdSymbol(2, 10, Color.magenta);
  private ILcdIcon snapIcon = new TLcdSymbol(2, 10, Color.magenta);

  private transient ILcdShape shape;
  private transient TLcdXYZPoint modelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint worldPoint = new TLcdXYPoint();
  private transient Point viewPoint = new Point();

  private static final double DEG2RAD = 0.017453292942564074;
  // The rotation angle of the point, in radians.
  private double rotation = 0.0;
  // When this flag is on, this point painter will rotate the icon with the map.
  private boolean rotationEnabled = false;

  /**
   * Constructs a point painter.
   */
  public PointPainter() {
    this( "Point" );
  }

  /**
   * Constructs a point painter with the specified display name.
   *
   * @param aDisplayName the display name for the painter.
   */
  public PointPainter(String aDisplayName) {
    setDisplayName( aDisplayName );
  }

  @Override
  public void setObject(Object aObject) {
    shape = (ILcdShape) aObject;
  }

  public final Object getObject() {
    return shape;
  }

  private final ILcdShape getShape() {
    return shape;
  }

  /**
   * Sets a rotation for the point in degrees.
   *
   * @param aRotation the rotation angle of this point in degrees
   */
  public void setRotation(double aRotation) {
    rotation = aRotation * DEG2RAD;
  }

  /**
   * Returns the rotation angle of this point, in radians.
   *
   * @return the rotation angle of this point.
   * @see #setRotationEnabled(boolean)
   */
  public double getRotation() {
    return rotation;
  }

  /**
   * Sets the value of the rotation flag, which defines whether the point will be rotated with the map.
   *
   * @param aRotate indicates whether the point is rotated with the map.
   * @see #setRotation(double)
   */
  public void setRotationEnabled(boolean aRotate) {
    rotationEnabled = aRotate;
  }

  /**
   * Returns the value of the rotation flag.
   *
   * @return the value of the rotation flag
   * @see #setRotationEnabled(boolean)
   */
  public boolean isRotationEnabled() {
    return rotationEnabled;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPoint point = getShape().getFocusPoint();
    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
    ILcdIcon icon = getIcon(aMode);

    // Translated drawing modes are painted only when the point is touched, and they are offset by
    // the context delta; the same translation is undone below.
    if ((aMode & 0x80) != 0 || (aMode & 0x40) != 0) {
      if (!isTouched(aGraphics, aMode, aGXYContext)) {
        return;
      }
      aGraphics.translate(aGXYContext.getDeltaX(), aGXYContext.getDeltaY());
    }

    // paint only if icon != null;
    if (icon != null) {
      try {
        gxy_pen.moveTo(point,
                aGXYContext.getModelXYWorldTransformation(),
                aGXYContext.getGXYViewXYWorldTransformation());
        int x = gxy_pen.getX();
        int y = gxy_pen.getY();
        double north_rotation = 0.0;
        // The north rotation is measured by projecting the point and the point shifted one model
        // unit along x, then taking the angle between the two view positions.
        if ((rotationEnabled || rotation != 0.0) && TLcdSystemPropertiesUtil.isJava2()) {
          double x1 = 0;
          double y1 = 0;
          try {
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(point, worldPoint);
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
            x1 = viewPoint.getX();
            y1 = viewPoint.getY();
            modelPoint.move2D(point);
            modelPoint.translate2D(1.0, 0.0); //make a relative displacement to see where this point would land
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(modelPoint, worldPoint);
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
          } catch (TLcdOutOfBoundsException e) {/* ignored */}
          north_rotation = Math.atan2(viewPoint.getY() - y1, viewPoint.getX() - x1);
          // The rotation is applied here and reversed after the icon is painted, so the graphics
          // leave this method unrotated.
          GraphicsRotator.rotate2(aGraphics, -north_rotation + rotation, x, y);
        }

        if (MIN_COORDINATE <= x && x <= MAX_COORDINATE && MIN_COORDINATE <= y && y <= MAX_COORDINATE) {
          Point origin = iconOrigin(icon, x, y);
          icon.paintIcon(null, aGraphics, origin.x, origin.y);
        }
        if ((rotationEnabled || rotation != 0.0) && TLcdSystemPropertiesUtil.isJava2()) {
          GraphicsRotator.rotate2(aGraphics, north_rotation - rotation, x, y);
        }
      } catch (TLcdOutOfBoundsException e) {}
    }

    if ((aMode & 0x80) != 0 || (aMode & 0x40) != 0) {
      aGraphics.translate(-aGXYContext.getDeltaX(), -aGXYContext.getDeltaY());
    }
    if ((aMode & 4) != 0) {
      paintSnap(aGraphics, aMode, aGXYContext);
    }
  }

  protected void paintSnap(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    ILcdPoint point = getShape().getFocusPoint();
    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();

    if (snapIcon != null) {
      try {
        gxy_pen.moveTo(point,
                aGXYContext.getModelXYWorldTransformation(),
                aGXYContext.getGXYViewXYWorldTransformation());
        int i_w = snapIcon.getIconWidth();
        int i_h = snapIcon.getIconHeight();

        snapIcon.paintIcon(null, aGraphics, gxy_pen.getX() - i_w / 2, gxy_pen.getY() - i_h / 2);
      } catch (TLcdOutOfBoundsException e) {/*ignore*/}
    }
  }

  /**
   * The selection flag takes priority over the other flags; every mode that is not listed gets no
   * icon.
   */
  protected ILcdIcon getIcon(int aMode) {
    if ((aMode & 0x20) != 0) {
      return selectionIcon;
    } else if (((aMode & 1) != 0) || ((aMode & 0x10) != 0)) {
      return icon;
    } else if ((aMode & 2) != 0) {
      return null;
    } else {
      return null;
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    ILcdPoint point = getShape().getFocusPoint();
    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();

    ILcdIcon icon = getIcon(aState);

    // Only mode bit 1 with an icon counts as a hit. The tolerance is half the smaller icon side,
    // for example 3 for a 6x10 icon.
    if ((aState & 1) != 0 && icon != null) {
      // The context delta is subtracted from the mouse position, so a point being dragged is hit
      // at its original spot.
      return gxy_pen.isTouched(
              point,
              aGXYContext.getX() - aGXYContext.getDeltaX(),
              aGXYContext.getY() - aGXYContext.getDeltaY(),
              Math.min(icon.getIconWidth() / 2, icon.getIconHeight() / 2),
              aGXYContext.getModelXYWorldTransformation(),
              aGXYContext.getGXYViewXYWorldTransformation());

    }

    return false;
  }

  /**
   * Returns where an icon is painted for the given pen position: an anchored icon so that its
   * anchor lands on the pen position, any other icon centered on it.
   */
  private static Point iconOrigin(ILcdIcon aIcon, int aX, int aY) {
    Point anchor = new Point(aIcon.getIconWidth() / 2, aIcon.getIconHeight() / 2);
    if (aIcon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) aIcon).anchorPointSFCT(anchor);
    }
    return new Point(aX - anchor.x, aY - anchor.y);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics,
                         int aMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {

    ILcdPoint point = getShape().getFocusPoint();
    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
    ILcdIcon icon = getIcon(aMode);
    // With no icon for this mode there is nothing to bound, so the shared no-bounds exception is
    // thrown.
    if (icon == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    try {
      int icon_width = icon.getIconWidth();
      int icon_height = icon.getIconHeight();

      gxy_pen.moveTo(point,
              aGXYContext.getModelXYWorldTransformation(),
              aGXYContext.getGXYViewXYWorldTransformation());

      // The bounds are the icon placed as paint places it, centered on the pen or at its anchor,
      // plus 2 pixels of margin on each side. For example, a 6x6 icon centered at (100,100) gives
      // an origin of (95,95) and a size of 10x10.
      Point origin = iconOrigin(icon, gxy_pen.getX(), gxy_pen.getY());
      aBoundsSFCT.move2D(origin.x - 2, origin.y - 2);

      aBoundsSFCT.setWidth(icon_width + 4);
      aBoundsSFCT.setHeight(icon_height + 4);

    } catch (TLcdOutOfBoundsException ex) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Unlike paint, bit 0x100 also shifts the bounds by the delta.
    if ((aMode & 0x100) != 0 ||
            (aMode & 0x80) != 0 ||
            (aMode & 0x40) != 0) {
      aBoundsSFCT.translate2D(aGXYContext.getDeltaX(), aGXYContext.getDeltaY());
    }
  }

  /**
   * @return <code>true</code> if the focus point can be transformed to view coordinates
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    try {
      ILcdPoint point = getShape().getFocusPoint();
      aGXYContext.getGXYPen().moveTo(point,
              aGXYContext.getModelXYWorldTransformation(),
              aGXYContext.getGXYViewXYWorldTransformation());
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Mode 1 is passed so that the normal icon and its tolerance decide the snap hit.
    return isTouched(aGraphics, 1, aGXYContext) ? getShape().getFocusPoint() : null;
  }


  /**
   * Sets the icon for this painter.
   *
   * @param aIcon the icon
   */
  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
  }

  /**
   * Returns the icon for this painter.
   *
   * @return the icon.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the selection icon for this painter.
   *
   * @param aSelectionIcon the selection icon
   */
  public void setSelectionIcon(ILcdIcon aSelectionIcon) {
    selectionIcon = aSelectionIcon;
  }

  /**
   * Returns the selection icon for this painter.
   *
   * @return the selection icon.
   */
  public ILcdIcon getSelectionIcon() {
    return selectionIcon;
  }

  /**
   * Sets the snap icon for this painter.
   *
   * @param aSnapIcon the snap icon
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    snapIcon = aSnapIcon;
  }

  /**
   * Returns the snap icon for this painter.
   *
   * @return the snap icon.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    // The object being edited must be a 2D editable shape, or this cast fails.
    ILcd2DEditableShape shape_2d = (ILcd2DEditableShape) getShape();

    try {
      // Translate modes move the focus point by the drag delta measured in view pixels; a zero
      // delta leaves the shape unchanged and returns false.
      if ((aMode & 0x40) != 0 || (aMode & 0x80) != 0) {
        if ((aGXYContext.getDeltaY() != 0) || (aGXYContext.getDeltaX() != 0)) {

          ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
          gxy_pen.moveTo(shape_2d.getFocusPoint(),
                  aGXYContext.getModelXYWorldTransformation(),
                  aGXYContext.getGXYViewXYWorldTransformation());

          viewPoint.x = gxy_pen.getX() + aGXYContext.getDeltaX();
          viewPoint.y = gxy_pen.getY() + aGXYContext.getDeltaY();

          aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(viewPoint, worldPoint);
          aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);

          shape_2d.move2D(modelPoint);

          return true;
        }
      } else {

        // Creation (bit 0x200) places the point directly under the mouse.
        if (((aMode & 0x200) != 0)) {

          viewPoint.x = aGXYContext.getX();
          viewPoint.y = aGXYContext.getY();
          aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(viewPoint, worldPoint);
          aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);

          shape_2d.move2D(modelPoint);

          return true;
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }

    return false;
  }

  public int getCreationClickCount() {
    return 1;
  }

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  // implementations for the ILcdGXYEditorProvider interface

  public ILcdGXYEditor getGXYEditor(Object aObject) {
    setObject(aObject);
    return this;
  }


  @Override
  public Object clone() {
    // The scratch points are recreated so that clones never share mutable working state.
    PointPainter clone = (PointPainter) super.clone();
    // clone transient fields
    clone.modelPoint = new TLcdXYZPoint();
    clone.worldPoint = new TLcdXYPoint();
    clone.viewPoint = new Point();

    return clone;
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // read all non-transient fields
    stream.defaultReadObject();

    // recreate/reinit transient fields
    modelPoint = new TLcdXYZPoint();
    worldPoint = new TLcdXYPoint();
    viewPoint = new Point();
  }

  private static class GraphicsRotator {

    /**
     * The angle is negated here, so callers pass the rotation in the opposite sense.
     */
    public static void rotate2(Graphics aGraphics, double aRotation, int aX, int aY) {
      ((Graphics2D) aGraphics).rotate(-aRotation, aX, aY);
    }
  }

}
