/*
 * Paints a point shape as an icon, hit-tests it, reports its pixel bounds and moves it in response
 * to edit gestures. The shape is bound through setObject or getGXYEditor, and every other method
 * reads its focus point, so a shape must be bound first. The paint flags choose the icon through
 * getIcon, and paint and boundsSFCT place that icon so its anchor point, or else its center, sits
 * on the projected pixel. Three transient scratch points are reused by paint, isTouched and edit,
 * so calls on one instance must not overlap; clone and readObject recreate them.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.PointIcon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.XYZPoint;
import com.luciad.util.NoBoundsException;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Paints and edits a point shape as an icon, optionally rotated.
 */
class IconPointEditor extends com.luciad.view.gxy.AbstractGXYPainter implements ILcdGXYPainter, ILcdGXYEditor,
                                                               com.luciad.view.gxy.GXYEditorProvider {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(
      IconPointEditor.class.getName());

  /**
   * Pixel positions outside this range on either axis are skipped by paint rather than drawn.
   */
  private static final int MIN_SCREEN = -16383;
  private static final int MAX_SCREEN = 16383;

  /**
   * Default icons: getIcon picks icon or selectionIcon from the paint flags, and paintSnap draws
   * snapIcon.
   */
  private com.luciad.gui.ILcdIcon
      icon = new PointIcon(3, 6, Color.darkGray),
      selectionIcon = new PointIcon(2, 10, Color.magenta),
      snapIcon = new PointIcon(2, 10, Color.magenta);

  /**
   * Transient, so after deserialization it stays null until setObject binds a shape again.
   */
  private transient ILcdShape shape;
  
  private transient XYZPoint tempPoint = new XYZPoint();
  private transient TLcdXYPoint screenPoint = new TLcdXYPoint();
  private transient Point pixelPoint = new Point();

  private static final double DEG_TO_RAD = 0.017453292942564074;

  private double fRotation = 0;
  private boolean rotateWithView = false;

  public IconPointEditor() {
    this("Point");
  }

  public IconPointEditor(String displayName) {
    setDisplayName(displayName);
  }

  @Override
  public void setObject(Object newPoint) {
    // Any non-shape argument fails the cast here; edit further needs the shape to be an
    // ILcd2DEditablePoint.
    this.shape = (ILcdShape) newPoint;
  }

  public final Object getObject() {
    return shape;
  }

  private final ILcdShape getShape() {
    return shape;
  }

  // rotation

  public void setRotation(double fRotation) {
    this.fRotation = fRotation * DEG_TO_RAD;
  }

  /**
   * Returns radians, while setRotation takes degrees and converts them with DEG_TO_RAD.
   */
  public double getRotation() {
    return fRotation;
  }

  public void setRotateWithView(boolean rotateWithView) {
    this.rotateWithView = rotateWithView;
  }

  public boolean isRotateWithView() {
    return rotateWithView;
  }

  @Override
  public void paint(Graphics g, int flags, ILcdGXYContext context) {

    ILcdPoint focusPoint = getShape().getFocusPoint();

    GXYPen gxyPen = context.getGXYPen();

    // Get the icon.
    com.luciad.gui.ILcdIcon icon = getIcon(flags);

    // For flags 0x80 and 0x40, paint only when touched, shifted by the context's delta.
    if ((flags & 0x80) != 0 ||
            (flags & 0x40) != 0) {
      // With these flags the icon is drawn only when touched, and the graphics is shifted by the
      // context delta; the shift is undone after drawing.
      if (!isTouched(g, flags, context))
        return;

      // Translate coordinates.
      g.translate(context.getDeltaX(), context.getDeltaY());
    }

    // Draw icon.
    if (icon != null) {
      try {
        // The pen's pixel position is the placement point, the rotation center and the value
        // checked against the screen range below.
        gxyPen.moveTo(focusPoint, context.getModelXYWorldTransformation(), context.getGXYViewXYWorldTransformation());
        int x = gxyPen.getX();
        int y = gxyPen.getY();

        // Optionally apply the rotation.
        double theta = 0;
        if (rotateWithView || fRotation != 0) {

          double screenX = 0, screenY = 0;
          try {
            context.getModelXYWorldTransformation().modelPoint2worldSFCT(focusPoint, screenPoint);
            context.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(screenPoint, pixelPoint);
            screenX = pixelPoint.getX();
            screenY = pixelPoint.getY();

            // project a second point, one unit further along x, to find the on-screen direction
            tempPoint.move2D(focusPoint);
            tempPoint.translate2D(1, 0);
            context.getModelXYWorldTransformation().modelPoint2worldSFCT(tempPoint, screenPoint);
            context.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(screenPoint, pixelPoint);
          } catch (OutOfBoundsException e) {
          }

          // theta is the on-screen angle of the model's +x direction, and the graphics is rotated
          // by theta minus fRotation about the pen position. For example, if model +x projects
          // straight right, theta is 0 and an fRotation of π/2 turns the icon by -π/2. The
          // opposite rotation after drawing restores the graphics for later painting.
          theta = Math.atan2(pixelPoint.getY() - screenY, pixelPoint.getX() - screenX);
          // Apply rotation.
          double dTheta = -theta + fRotation;
          ((Graphics2D) g).rotate(-dTheta, x, y);
        }

        // only paint when the pixel position lies within the screen range
        if(MIN_SCREEN <= x && x <= MAX_SCREEN && MIN_SCREEN <= y && y <= MAX_SCREEN) {
          Point origin = iconOrigin(icon, x, y);
          icon.paintIcon(null, g, origin.x, origin.y);
        }

        // Remove the applied rotation.
        if (rotateWithView || fRotation != 0) {
          ((Graphics2D) g).rotate(-(theta - fRotation), x, y);
        }

      } catch (OutOfBoundsException e) {
      }
    }

    // The delta shift is removed before the snap icon is drawn, so the snap icon stays at the
    // unshifted position.
    if ((flags & 0x80) != 0 || (flags & 0x40) != 0) {
      // Translate coordinates.
      g.translate(-context.getDeltaX(), -context.getDeltaY());
    }

    // Draw the snap icon when icon is touched.
    if ((flags & 4) != 0)
      paintSnap(g, flags, context);

  }

  /** Paints snap icon for this point if it is touched by snap point.
   */
  protected void paintSnap(Graphics g, int flags, ILcdGXYContext context) {

    ILcdPoint focusPoint = getShape().getFocusPoint();

    GXYPen gxyPen = context.getGXYPen();

    // Draw snap icon
    if (snapIcon != null) {
      try {
        gxyPen.moveTo(focusPoint, context.getModelXYWorldTransformation(), context.getGXYViewXYWorldTransformation());
        int width = snapIcon.getIconWidth();
        int height = snapIcon.getIconHeight();
        // The snap icon is centered on the pen position and ignores any anchor point, unlike the
        // main icon.
        snapIcon.paintIcon(null, g, gxyPen.getX() - width / 2, gxyPen.getY() - height / 2 );
      } catch (OutOfBoundsException e) {
      }
    }
  }

  /**
   * Gets the appropriate icon.
   */
  protected com.luciad.gui.ILcdIcon getIcon(int flags) {

    // The selection flag wins over the others. Flags 1 or 0x10 give the normal icon. Any other
    // flags return null, so paint draws no icon and boundsSFCT throws NoBoundsException.
    if ((flags & 0x20) != 0)
      return selectionIcon;

    if ((flags & 1) != 0 ||
        (flags & 0x10) != 0)
      return icon;

    if ((flags & 2) != 0)
      return null;

    return null;
  }

  @Override
  public boolean isTouched(Graphics g, int flags, ILcdGXYContext context) {

    ILcdPoint focusPoint = getShape().getFocusPoint();

    com.luciad.gui.ILcdIcon icon = getIcon(flags);

    // Only flag 1 enables hit testing; for any other flags the result is false.
    if ((flags & 1) != 0 && icon != null) {
      try {
        context.getModelXYWorldTransformation().modelPoint2worldSFCT( focusPoint, screenPoint );
        context.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT( screenPoint, pixelPoint );

        // p aliases the pixelPoint field, so the shift below also changes that scratch point.
        Point p = pixelPoint;
        if (p == null)
          return false;

        int sx;
        int sy;
        // Half-size of the hit box; a negative sensitivity adds no margin. Example: a 10×10 icon
        // with sensitivity 2 gives sx = sy = 7, so the mouse must be within 7 pixels of the
        // shifted point on each axis.
        if (context.getSensitivity() >= 0) {
          int aperture = context.getSensitivity();
          sx = icon.getIconWidth() / 2 + aperture;
          sy = icon.getIconHeight() / 2 + aperture;
        } else {
          sx = icon.getIconWidth() / 2;
          sy = icon.getIconHeight() / 2;
        }

        // The context delta is subtracted so the mouse is compared against the icon's undisplaced
        // position.
        int x = context.getX() - context.getDeltaX();
        int y = context.getY() - context.getDeltaY();
        double xoff = 0, yoff = 0;
        Point pt = new Point();
        if (icon instanceof ILcdAnchoredIcon) {
          ILcdAnchoredIcon ii = (ILcdAnchoredIcon) icon;
          ii.anchorPointSFCT(pt);
          xoff = pt.x;
          yoff = pt.y;
          double scaleFactor = (double) icon.getIconWidth() / (double) ii.getIconWidth(); // scales the anchor point to the displayed icon size
          // Moves the test point from the anchor to the icon center. Example: a 20×20 icon with
          // anchor (4, 4) and scaleFactor 1 gives pt (6, 6). Non-anchored icons leave pt at (0,
          // 0), because the projected point is already their center.
          pt.setLocation(icon.getIconWidth() / 2.0 - xoff * scaleFactor,
                         icon.getIconHeight() / 2.0 - yoff * scaleFactor);
        }

        p.x += pt.x;
        p.y += pt.y;

        if ((p.x >= x - sx) && (p.y >= y - sy) &&
            (p.x <= x + sx) && (p.y <= y + sy))
          return true;

      } catch (OutOfBoundsException e) {
      }
    }

    return false;
  }

  /**
   * Returns the top-left corner of the icon painted at pixel (aX, aY): the icon's anchor point, or
   * else its center, lies at that pixel.
   */
  private static Point iconOrigin(com.luciad.gui.ILcdIcon aIcon, int aX, int aY) {
    // Example: a plain 10×10 icon at pixel (100, 50) gets origin (95, 45); an anchored icon uses
    // its anchor instead of the center.
    Point anchor = new Point(aIcon.getIconWidth() / 2, aIcon.getIconHeight() / 2);
    if (aIcon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) aIcon).anchorPointSFCT(anchor);
    }
    return new Point(aX - anchor.x, aY - anchor.y);
  }

  @Override
  public void boundsSFCT(Graphics g, int flags, ILcdGXYContext context,
                                final ILcd2DEditableBounds boundingSFCT) throws NoBoundsException {
    ILcdPoint focusPoint = getShape().getFocusPoint();

    GXYPen gxyPen = context.getGXYPen();

    // Get the icon.
    com.luciad.gui.ILcdIcon icon = getIcon(flags);
    if (icon != null) {
      try {
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        gxyPen.moveTo(focusPoint, context.getModelXYWorldTransformation(), context.getGXYViewXYWorldTransformation());
        int x = gxyPen.getX();
        int y = gxyPen.getY();

        Point origin = iconOrigin(icon, x, y);
        // Adds a two-pixel margin on every side. Example: origin (95, 45) with a 10×10 icon gives
        // bounds at (93, 43), sized 14×14.
        boundingSFCT.move2D(origin.x - 2, origin.y - 2);
        boundingSFCT.setWidth(width + 4);
        boundingSFCT.setHeight(height + 4);

      } catch (OutOfBoundsException e) {
        // There are no bounds when the focus point cannot be projected, or when the flags select
        // no icon.
        throw NoBoundsException.getInstance();
      }
    } else {
      throw NoBoundsException.getInstance();
    }

    // The delta shift also applies for flag 0x100, which paint does not check.
    if ((flags & 0x100) != 0 ||
        (flags & 0x80) != 0 ||
        (flags & 0x40) != 0) {
      boundingSFCT.translate2D(context.getDeltaX(), context.getDeltaY());
    }

  }

  @Override
  public boolean supportSnap(Graphics g, ILcdGXYContext context) {
    ILcdPoint focusPoint = getShape().getFocusPoint();

    try {
      // Snapping is supported only when the focus point can be projected to the view.
      context.getGXYPen().moveTo(focusPoint, context.getModelXYWorldTransformation(), context.getGXYViewXYWorldTransformation());
      return true;
    } catch (OutOfBoundsException e) {
    }
    return false;
  }

  @Override
  public Object snapTarget(Graphics g, ILcdGXYContext context) {
    // Flag 1 selects the normal icon for the hit test, so the focus point is the snap target when
    // the mouse lies within that icon's box.
    if (isTouched(g, 1, context))
      return getShape().getFocusPoint();
    return null;
  }

  public void setIcon(com.luciad.gui.ILcdIcon icon) {
    this.icon = icon;
  }

  public com.luciad.gui.ILcdIcon getIcon() {
    return icon;
  }

  public void setSelectionIcon(com.luciad.gui.ILcdIcon selectionIcon) {
    this.selectionIcon = selectionIcon;
  }

  public com.luciad.gui.ILcdIcon getSelectionIcon() {
    return selectionIcon;
  }

  public void setSnapIcon(com.luciad.gui.ILcdIcon snapIcon) {
    this.snapIcon = snapIcon;
  }

  public com.luciad.gui.ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  public boolean edit(Graphics g, int flags, ILcdGXYContext context) {

    // The bound shape must be an editable 2D point, or this cast fails.
    ILcd2DEditablePoint point = (ILcd2DEditablePoint)getShape();

    try {
      if ((flags & 0x40) != 0 || (flags & 0x80) != 0) {

        // With a zero delta there is nothing to move, so false reports that no change was made.
        if (context.getDeltaY() == 0 && context.getDeltaX() == 0)
          return false;

        GXYPen gxyPen = context.getGXYPen();
        gxyPen.moveTo(point.getFocusPoint(),
                     context.getModelXYWorldTransformation(),
                     context.getGXYViewXYWorldTransformation());

        // The new pixel is the current pen pixel plus the delta. It is converted back through
        // world to model coordinates, and the point is moved there.
        pixelPoint.x = gxyPen.getX() + context.getDeltaX();
        pixelPoint.y = gxyPen.getY() + context.getDeltaY();

        context.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(pixelPoint, screenPoint);
        context.getModelXYWorldTransformation().worldPoint2modelSFCT(screenPoint, tempPoint);
        point.move2D(tempPoint);

        return true;
      } else if ( (flags & 0x200) != 0 ) {
        // With flag 0x200 the point is placed directly at the mouse pixel, regardless of its
        // previous position.
        pixelPoint.x = context.getX();
        pixelPoint.y = context.getY();
        context.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT( pixelPoint, screenPoint );
        context.getModelXYWorldTransformation().worldPoint2modelSFCT( screenPoint, tempPoint );
        point.move2D( tempPoint );

        return true;
      }
    } catch (OutOfBoundsException e) {
    }
    // Returns false when no edit flag matched or a projection failed.
    return false;
  }

  public int getCreationClickCount() {
    // A single click creates the point.
    return 1;
  }

  public boolean acceptSnapTarget(Graphics g, ILcdGXYContext context) {
    // This editor never accepts snap targets.
    return false;
  }

  public ILcdGXYEditor getGXYEditor(Object userObject) {
    // Rebinds this instance, so every caller shares one editor bound to the most recent object.
    setObject(userObject);
    return this;
  }

  @Override
  public Object clone() {
    // Gives the clone its own scratch points, so the clone and the original never write into the
    // same objects.
    IconPointEditor clone = (IconPointEditor) super.clone();
    clone.tempPoint = new XYZPoint();
    clone.screenPoint = new TLcdXYPoint();
    clone.pixelPoint = new Point();
    return clone;
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // Transient scratch points are not serialized, so they are recreated here to keep paint,
    // isTouched and edit from meeting null.
    stream.defaultReadObject();
    tempPoint = new XYZPoint();
    screenPoint = new TLcdXYPoint();
    pixelPoint = new Point();
  }
}
