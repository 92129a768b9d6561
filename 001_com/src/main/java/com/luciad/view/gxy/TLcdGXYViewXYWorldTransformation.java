package com.luciad.view.gxy;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>Default implementation of {@link ILcdGXYViewXYWorldTransformation}. It defines a linear transformation
 * between two 2D Cartesian coordinate systems using a reference point in each system
 * ({@link #getWorldOrigin}/{@link #getViewOrigin}), a scale factor along x and y ({@link #getScaleX}/{@link #getScaleY})
 * and a rotation in degrees ({@link #getRotation}).</p>
 *
 * <p>The coordinate system of the view has the x-axis pointing to the right and the y-axis to the bottom.
 * The coordinate system of the world has the x-axis pointing to the right and the y-axis to the top.</p>
 *
 * <p>A view coordinate is transformed to a world coordinate by:
 * <ul>
 *   <li>Translation by the negated view origin</li>
 *   <li>Scaling by the inverse scale factors, inverting the y-axis</li>
 *   <li>Rotation by the negated rotation</li>
 *   <li>Translation by the world origin</li>
 * </ul>
 * The world to view transformation applies the inverse steps in opposite order.
 * </p>
 */
public class TLcdGXYViewXYWorldTransformation implements ILcdGXYViewXYWorldTransformation {

  /**
   * Shared by reference: setViewOrigin(int, int) writes into this Point, so a caller holding the
   * Point passed in or returned by getViewOrigin sees the change, and both matrices are rebuilt
   * only when a setter runs.
   */
  private Point viewOrigin;
  private ILcdPoint worldOrigin;
  private double scaleX;
  private double scaleY;
  private double fRotation;
  /**
   * Both matrices are derived from the fields above and rebuilt by updateTransforms; transient
   * because readObject and clone recompute them instead of storing or sharing them.
   */
  private transient AffineMatrix worldToView;
  private transient AffineMatrix viewToWorld;

  /**
   * The default constructor calls {@link #TLcdGXYViewXYWorldTransformation(java.awt.Point, com.luciad.shape.ILcdPoint, double)}
   * with a default view origin (0,0), the default world origin (0,0) and a default scale factor of
   * 1.
   */
  public TLcdGXYViewXYWorldTransformation() {
    this(new Point(), new TLcdXYPoint(), 1.0);
  }

  /**
   * Constructor calls {@link #TLcdGXYViewXYWorldTransformation(java.awt.Point, com.luciad.shape.ILcdPoint, double, double)} with a default rotation of 0.
   *
   * @param aViewOrigin  view origin point (in view x,y coordinates)
   * @param aWorldOrigin world origin point (in world x,y coordinates)
   * @param aScale       scale factor of the view regarding the corresponding world area
   * @see #setScale(double)
   */
  public TLcdGXYViewXYWorldTransformation(Point aViewOrigin, ILcdPoint aWorldOrigin, double aScale) {
    this(aViewOrigin, aWorldOrigin, aScale, 0.0);
  }

  /**
   * Constructor calls {@link #TLcdGXYViewXYWorldTransformation(java.awt.Point, com.luciad.shape.ILcdPoint, double, double, double)} with the same scale along the x-axis and the y-axis.
   *
   * @param aViewOrigin  view origin point (in view x,y coordinates)
   * @param aWorldOrigin world origin point (in world x,y coordinates)
   * @param aScale       scale factor along both axes of the view regarding the corresponding world area
   * @param aRotation    degree angle to rotate the view field when performing view to world coordinate transformations or vice versa
   * @see #setScale(double)
   */
  public TLcdGXYViewXYWorldTransformation(Point aViewOrigin, ILcdPoint aWorldOrigin, double aScale, double aRotation) {
    this(aViewOrigin, aWorldOrigin, aScale, aScale, aRotation);
  }

  /**
   * Constructs a transformation.
   *
   * @param aViewOrigin  the view origin (in view x,y coordinates)
   * @param aWorldOrigin the world origin (in world x,y coordinates)
   * @param aScaleX      The scale along the x-axis of the view regarding the corresponding world area.
   * @param aScaleY      The scale along the y-axis of the view regarding the corresponding world area.
   * @param aRotation    degree angle to rotate the view field when performing view to world coordinate transformations or vice versa
   */
  public TLcdGXYViewXYWorldTransformation(Point aViewOrigin, ILcdPoint aWorldOrigin,
                                          double aScaleX, double aScaleY, double aRotation) {
    viewOrigin = aViewOrigin;
    worldOrigin = aWorldOrigin;
    scaleX = aScaleX;
    scaleY = aScaleY;
    fRotation = aRotation;
    updateTransforms();
  }

  /**
   * Scales are assigned directly, without updateTransforms; the setRotation call at the end
   * rebuilds the matrices, so it must stay last. A view that is not rotation capable gets rotation
   * 0.
   */
  public void setupFor(ILcdGXYView aGXYView) {
    setViewOrigin(aGXYView.getViewOrigin());
    setWorldOrigin(aGXYView.getWorldOrigin());
    scaleX = TLinGXYViewUtil.getScaleX(aGXYView);
    scaleY = TLinGXYViewUtil.getScaleY(aGXYView);
    setRotation(aGXYView instanceof ILcdRotationCapableGXYView ?
                ((ILcdRotationCapableGXYView) aGXYView).getRotation() : 0);
  }

  public Point getViewOrigin() {
    return viewOrigin;
  }

  /**
   * Mutates the current Point in place rather than replacing it, so any Point given to the
   * constructor or setViewOrigin(Point) is changed as well.
   */
  public void setViewOrigin(int aX, int aY) {
    viewOrigin.x = aX;
    viewOrigin.y = aY;
    updateTransforms();
  }

  public void setViewOrigin(Point aViewOrigin) {
    viewOrigin = aViewOrigin;
    updateTransforms();
  }

  public ILcdPoint getWorldOrigin() {
    return worldOrigin;
  }

  public void setWorldOrigin(double aX, double aY) {
    worldOrigin = new TLcdXYPoint(aX, aY);
    updateTransforms();
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    worldOrigin = aWorldOrigin;
    updateTransforms();
  }

  public double getScale() {
    // Geometric mean for anisotropic scales, e.g. scaleX 4 and scaleY 1 give 2; the distance
    // conversions below rely on this single value.
    return (scaleX == scaleY) ? scaleX : Math.sqrt(scaleX * scaleY);
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  /**
   * Sets both axes to the same value, discarding any anisotropy set through the constructor or
   * setupFor.
   */
  public void setScale(double aScale) {
    scaleX = aScale;
    scaleY = aScale;
    updateTransforms();
  }

  public double getRotation() {
    return fRotation;
  }

  public void setRotation(double aRotation) {
    fRotation = aRotation;
    updateTransforms();
  }

  /**
   * Matrix operations post-multiply, so each call is applied after the ones before it. World to
   * view: translate by minus world origin, rotate, scale with flipped y, translate by view origin.
   * View to world runs the exact inverse steps in reverse order; changing one chain without the
   * other breaks round trips. A scale of 0 makes the inverse scales infinite.
   */
  private void updateTransforms() {
    // Matrices are reused rather than reallocated on every setter call; they are null only in a
    // fresh instance, after deserialization, or after clone clears them.
    if (worldToView == null) {
      worldToView = new AffineMatrix();
    }
    worldToView.setToIdentity();
    worldToView.translate(-worldOrigin.getX(), -worldOrigin.getY());
    // Skipping a zero rotation avoids introducing cos/sin rounding into an otherwise exact scale
    // and translate.
    if (fRotation != 0.0) {
      worldToView.rotate(fRotation * (Math.PI / 180.));
    }
    // inverse y to match top-down rendering in view space
    worldToView.scale(scaleX, -scaleY);
    worldToView.translate(viewOrigin.x, viewOrigin.y);

    if (viewToWorld == null) {
      viewToWorld = new AffineMatrix();
    }
    viewToWorld.setToIdentity();
    viewToWorld.translate(-viewOrigin.x, -viewOrigin.y);
    double inverse_scale_x = 1.0 / scaleX;
    double inverse_scale_y = 1.0 / scaleY;
    // inverse y to match top-down rendering in view space
    viewToWorld.scale(inverse_scale_x, -inverse_scale_y);
    if (fRotation != 0.0) {
      // Negative angle because this undoes the rotation applied in the world to view chain.
      viewToWorld.rotate(-fRotation * (Math.PI / 180.));
    }
    viewToWorld.translate(worldOrigin.getX(), worldOrigin.getY());
  }

  @Override
  public double worldDistance2view(double aWorldDistance) {
    // Uses the combined scale, so with unequal x and y scales the result is exact along neither
    // axis.
    return aWorldDistance * getScale();
  }

  @Override
  public void worldPoint2viewAWTPointSFCT(ILcdPoint aWorldPoint, Point aViewPointSFCT) {
    worldToView.transformToAWTPoint(aWorldPoint, aViewPointSFCT);
  }

  @Override
  public void worldPoint2viewXYPointSFCT(ILcdPoint aWorldPoint, ILcd2DEditablePoint aViewPointSFCT) {
    worldToView.transformPoint(aWorldPoint, aViewPointSFCT);
  }

  @Override
  public void viewAWTPoint2worldSFCT(Point aViewPoint, ILcd2DEditablePoint aWorldPointSFCT) {
    viewToWorld.transformCoords(aViewPoint.x, aViewPoint.y, aWorldPointSFCT);
  }

  @Override
  public void viewXYPoint2worldSFCT(ILcdPoint aViewPoint, ILcd2DEditablePoint aWorldPointSFCT) {
    viewToWorld.transformPoint(aViewPoint, aWorldPointSFCT);
  }

  @Override
  public void viewXYPoint2worldSFCT(int aViewX, int aViewY, ILcd2DEditablePoint aWorldPointSFCT) {
    viewToWorld.transformCoords(aViewX, aViewY, aWorldPointSFCT);
  }

  @Override
  public double viewAWTDistance2world(int aViewDistance) {
    return aViewDistance / getScale();
  }

  @Override
  public double viewXYDistance2world(double aViewDistance) {
    return aViewDistance / getScale();
  }

  /**
   * Under rotation the view rectangle maps to a rotated quadrilateral in world space, so all four
   * corners are transformed and their extremes form the axis aligned world bounds; two corners
   * would not be enough.
   */
  @Override
  public void viewAWTBounds2worldSFCT(Rectangle aViewRectangle, ILcd2DEditableBounds aWorldBoundsSFCT) {
    // transform rectangle's corner points into world coordinate system
    double min_view_x = aViewRectangle.x;
    double min_view_y = aViewRectangle.y;
    double max_view_x = min_view_x + aViewRectangle.width;
    double max_view_y = min_view_y + aViewRectangle.height;

    // Starts the extremes from the first corner so no sentinel values are needed; the order in
    // which corners are visited does not affect the result.
    double world_x = viewToWorld.transformX(min_view_x, max_view_y);
    double world_y = viewToWorld.transformY(min_view_x, max_view_y);
    double min_world_x = world_x;
    double max_world_x = world_x;
    double min_world_y = world_y;
    double max_world_y = world_y;

    world_x = viewToWorld.transformX(min_view_x, min_view_y);
    world_y = viewToWorld.transformY(min_view_x, min_view_y);
    if (world_x < min_world_x) {
      min_world_x = world_x;
    }
    if (world_x > max_world_x) {
      max_world_x = world_x;
    }
    if (world_y < min_world_y) {
      min_world_y = world_y;
    }
    if (world_y > max_world_y) {
      max_world_y = world_y;
    }

    world_x = viewToWorld.transformX(max_view_x, min_view_y);
    world_y = viewToWorld.transformY(max_view_x, min_view_y);
    if (world_x < min_world_x) {
      min_world_x = world_x;
    }
    if (world_x > max_world_x) {
      max_world_x = world_x;
    }
    if (world_y < min_world_y) {
      min_world_y = world_y;
    }
    if (world_y > max_world_y) {
      max_world_y = world_y;
    }

    world_x = viewToWorld.transformX(max_view_x, max_view_y);
    world_y = viewToWorld.transformY(max_view_x, max_view_y);
    if (world_x < min_world_x) {
      min_world_x = world_x;
    }
    if (world_x > max_world_x) {
      max_world_x = world_x;
    }
    if (world_y < min_world_y) {
      min_world_y = world_y;
    }
    if (world_y > max_world_y) {
      max_world_y = world_y;
    }

    aWorldBoundsSFCT.move2D(min_world_x, min_world_y);
    aWorldBoundsSFCT.setWidth(max_world_x - min_world_x);
    aWorldBoundsSFCT.setHeight(max_world_y - min_world_y);

  }

  @Override
  public void viewXYBounds2worldSFCT(ILcdBounds aViewBounds, ILcd2DEditableBounds aWorldBoundsSFCT) {
    double min_view_x = aViewBounds.getMinX();
    double min_view_y = aViewBounds.getMinY();
    double max_view_x = aViewBounds.getMaxX();
    double max_view_y = aViewBounds.getMaxY();

    double world_x = viewToWorld.transformX(min_view_x, max_view_y);
    double world_y = viewToWorld.transformY(min_view_x, max_view_y);
    double min_world_x = world_x;
    double max_world_x = world_x;
    double min_world_y = world_y;
    double max_world_y = world_y;

    world_x = viewToWorld.transformX(min_view_x, min_view_y);
    world_y = viewToWorld.transformY(min_view_x, min_view_y);
    if (world_x < min_world_x) {
      min_world_x = world_x;
    }
    if (world_x > max_world_x) {
      max_world_x = world_x;
    }
    if (world_y < min_world_y) {
      min_world_y = world_y;
    }
    if (world_y > max_world_y) {
      max_world_y = world_y;
    }

    world_x = viewToWorld.transformX(max_view_x, min_view_y);
    world_y = viewToWorld.transformY(max_view_x, min_view_y);
    if (world_x < min_world_x) {
      min_world_x = world_x;
    }
    if (world_x > max_world_x) {
      max_world_x = world_x;
    }
    if (world_y < min_world_y) {
      min_world_y = world_y;
    }
    if (world_y > max_world_y) {
      max_world_y = world_y;
    }

    world_x = viewToWorld.transformX(max_view_x, max_view_y);
    world_y = viewToWorld.transformY(max_view_x, max_view_y);
    if (world_x < min_world_x) {
      min_world_x = world_x;
    }
    if (world_x > max_world_x) {
      max_world_x = world_x;
    }
    if (world_y < min_world_y) {
      min_world_y = world_y;
    }
    if (world_y > max_world_y) {
      max_world_y = world_y;
    }

    aWorldBoundsSFCT.move2D(min_world_x, min_world_y);
    aWorldBoundsSFCT.setWidth(max_world_x - min_world_x);
    aWorldBoundsSFCT.setHeight(max_world_y - min_world_y);
  }

  /**
   * Four corners are transformed for the same reason as in the view to world case; the y flip
   * means world min y maps near view max y.
   */
  @Override
  public void worldBounds2viewAWTSFCT(ILcdBounds aWorldBounds, Rectangle aRectangleSFCT) {
    double world_x = aWorldBounds.getMinX();
    double world_y = aWorldBounds.getMinY();
    double w_width = aWorldBounds.getWidth();
    double w_height = aWorldBounds.getHeight();

    double view_x = worldToView.transformX(world_x, world_y);
    double view_y = worldToView.transformY(world_x, world_y);
    double min_view_x = view_x;
    double max_view_x = view_x;
    double min_view_y = view_y;
    double max_view_y = view_y;

    double y = world_y + w_height;
    double x = world_x + w_width;

    view_x = worldToView.transformX(world_x, y);
    view_y = worldToView.transformY(world_x, y);
    if (view_x < min_view_x) {
      min_view_x = view_x;
    }
    if (view_x > max_view_x) {
      max_view_x = view_x;
    }
    if (view_y < min_view_y) {
      min_view_y = view_y;
    }
    if (view_y > max_view_y) {
      max_view_y = view_y;
    }

    view_x = worldToView.transformX(x, world_y);
    view_y = worldToView.transformY(x, world_y);
    if (view_x < min_view_x) {
      min_view_x = view_x;
    }
    if (view_x > max_view_x) {
      max_view_x = view_x;
    }
    if (view_y < min_view_y) {
      min_view_y = view_y;
    }
    if (view_y > max_view_y) {
      max_view_y = view_y;
    }

    view_x = worldToView.transformX(x, y);
    view_y = worldToView.transformY(x, y);
    if (view_x < min_view_x) {
      min_view_x = view_x;
    }
    if (view_x > max_view_x) {
      max_view_x = view_x;
    }
    if (view_y < min_view_y) {
      min_view_y = view_y;
    }
    if (view_y > max_view_y) {
      max_view_y = view_y;
    }

    // Rounds half away from zero, e.g. 2.5 gives 3 and -2.5 gives -3; plain casting would truncate
    // toward zero and shift negative edges by one pixel.
    int int_min_view_x = (min_view_x >= 0) ? (int) (min_view_x + 0.5) : (int) (min_view_x - 0.5);
    int int_max_view_x = (max_view_x >= 0) ? (int) (max_view_x + 0.5) : (int) (max_view_x - 0.5);
    int int_min_view_y = (min_view_y >= 0) ? (int) (min_view_y + 0.5) : (int) (min_view_y - 0.5);
    int int_max_view_y = (max_view_y >= 0) ? (int) (max_view_y + 0.5) : (int) (max_view_y - 0.5);

    aRectangleSFCT.x = int_min_view_x;
    aRectangleSFCT.y = int_min_view_y;
    // Width and height come from the rounded edges, not the rounded double width, so adjacent
    // rectangles share edges exactly.
    aRectangleSFCT.width = int_max_view_x - int_min_view_x;
    aRectangleSFCT.height = int_max_view_y - int_min_view_y;

  }

  @Override
  public void worldBounds2viewXYSFCT(ILcdBounds aWorldBounds, ILcd2DEditableBounds aViewBoundsSFCT) {
    double min_world_x = aWorldBounds.getMinX();
    double min_world_y = aWorldBounds.getMinY();
    double max_world_x = aWorldBounds.getMaxX();
    double max_world_y = aWorldBounds.getMaxY();

    double view_x = worldToView.transformX(min_world_x, max_world_y);
    double view_y = worldToView.transformY(min_world_x, max_world_y);
    double min_view_x = view_x;
    double max_view_x = view_x;
    double min_view_y = view_y;
    double max_view_y = view_y;

    view_x = worldToView.transformX(min_world_x, min_world_y);
    view_y = worldToView.transformY(min_world_x, min_world_y);
    min_view_x = Math.min(min_view_x, view_x);
    max_view_x = Math.max(max_view_x, view_x);
    min_view_y = Math.min(min_view_y, view_y);
    max_view_y = Math.max(max_view_y, view_y);

    view_x = worldToView.transformX(max_world_x, min_world_y);
    view_y = worldToView.transformY(max_world_x, min_world_y);
    min_view_x = Math.min(min_view_x, view_x);
    max_view_x = Math.max(max_view_x, view_x);
    min_view_y = Math.min(min_view_y, view_y);
    max_view_y = Math.max(max_view_y, view_y);

    view_x = worldToView.transformX(max_world_x, max_world_y);
    view_y = worldToView.transformY(max_world_x, max_world_y);
    min_view_x = Math.min(min_view_x, view_x);
    max_view_x = Math.max(max_view_x, view_x);
    min_view_y = Math.min(min_view_y, view_y);
    max_view_y = Math.max(max_view_y, view_y);

    aViewBoundsSFCT.move2D(min_view_x, min_view_y);
    aViewBoundsSFCT.setWidth(max_view_x - min_view_x);
    aViewBoundsSFCT.setHeight(max_view_y - min_view_y);
  }

  /**
   * Compares the defining parameters, not the matrices. Only other instances of this class can be
   * equal, and hashCode is not overridden alongside it.
   */
  @Override
  public boolean equals(Object aGXYViewXYWorldTransformation) {
    if (aGXYViewXYWorldTransformation instanceof TLcdGXYViewXYWorldTransformation) {
      TLcdGXYViewXYWorldTransformation wvt = (TLcdGXYViewXYWorldTransformation) aGXYViewXYWorldTransformation;
      return viewOrigin.equals(wvt.getViewOrigin()) &&
             worldOrigin.equals(wvt.getWorldOrigin()) &&
             fRotation == wvt.getRotation() &&
             scaleX == wvt.scaleX &&
             scaleY == wvt.scaleY;
    } else {
      return false;
    }
  }

  /**
   * super.clone copies the origin references and the matrix references, so both matrices are
   * cleared and rebuilt here; otherwise a later setter on either copy would change the other's
   * transform.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    TLcdGXYViewXYWorldTransformation clone = (TLcdGXYViewXYWorldTransformation) super.clone();
    clone.viewOrigin = new Point(viewOrigin);
    clone.viewToWorld = null;
    clone.worldToView = null;
    clone.updateTransforms();
    return clone;
  }

  /**
   * Rebuilds the transient matrices after the fields are read; without this every transform method
   * fails with a null matrix.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    updateTransforms();
  }

  /**
   * Row major 2x3 affine matrix: x' = m00*x + m01*y + m02 and y' = m10*x + m11*y + m12. Each
   * operation left-multiplies, so it applies after everything already in the matrix.
   */
  private static final class AffineMatrix {

    private double m00;
    private double m01;
    private double m02;
    private double m10;
    private double m11;
    private double m12;

    final void setToIdentity() {
      m00 = 1.0;
      m01 = 0.0;
      m02 = 0.0;
      m10 = 0.0;
      m11 = 1.0;
      m12 = 0.0;
    }

    /**
     * Adds only to the translation column because the new translation applies after the existing
     * transform.
     */
    final void translate(double aDeltaX, double aDeltaY) {
      m02 += aDeltaX;
      m12 += aDeltaY;
    }

    /**
     * Scales whole rows, including translation, so the translation already present is scaled as
     * well.
     */
    final void scale(double aScaleX, double aScaleY) {
      m00 *= aScaleX;
      m01 *= aScaleX;
      m02 *= aScaleX;
      m10 *= aScaleY;
      m11 *= aScaleY;
      m12 *= aScaleY;
    }

    /**
     * Left-multiplies by the rotation matrix [cos -sin; sin cos]. All new values are computed
     * before any field is written because each row depends on both old rows.
     */
    final void rotate(double aAngle) {
      final double cos = Math.cos(aAngle);
      final double sin = Math.sin(aAngle);
      final double M00 = m00 * cos - m10 * sin;
      final double M01 = m01 * cos - m11 * sin;
      final double M02 = m02 * cos - m12 * sin;
      final double M10 = m00 * sin + m10 * cos;
      final double M11 = m01 * sin + m11 * cos;
      final double M12 = m02 * sin + m12 * cos;

      m00 = M00;
      m01 = M01;
      m02 = M02;
      m10 = M10;
      m11 = M11;
      m12 = M12;
    }

    final void transformPoint(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDestPoint) {
      transformCoords(aSrcPoint.getX(), aSrcPoint.getY(), aDestPoint);
    }

    final void transformCoords(double aX, double aY, ILcd2DEditablePoint aDestPoint) {
      aDestPoint.move2D(transformX(aX, aY), transformY(aX, aY));
    }

    final void transformToAWTPoint(ILcdPoint aSrcPoint, Point aDestPoint) {
      transformCoordsToAWT(aSrcPoint.getX(), aSrcPoint.getY(), aDestPoint);
    }

    /**
     * Same half away from zero rounding as the bounds conversion, so a point and its bounds round
     * consistently.
     */
    final void transformCoordsToAWT(double aX, double aY, Point aDestPoint) {
      double transformed_x = transformX(aX, aY);
      if (transformed_x >= 0) {
        aDestPoint.x = (int) (transformed_x + 0.5);
      } else {
        aDestPoint.x = (int) (transformed_x - 0.5);
      }
      double transformed_y = transformY(aX, aY);
      if (transformed_y >= 0) {
        aDestPoint.y = (int) (transformed_y + 0.5);
      } else {
        aDestPoint.y = (int) (transformed_y - 0.5);
      }
    }

    private double transformY(double aX, double aY) {
      return m10 * aX + m11 * aY + m12;
    }

    private double transformX(double aX, double aY) {
      return m00 * aX + m01 * aY + m02;
    }
  }
}
