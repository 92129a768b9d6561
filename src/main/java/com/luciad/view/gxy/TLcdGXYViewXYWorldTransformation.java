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
 * This class performs the transformation between the GXYView-coordinate system in Java2D (or AWT)
 * and the World-coordinate system in the Cartesian coordinate system.
 * <p>This class is used by the controller API for view to world and world to view transformations,
 * or in other words, converting screen coordinates to world coordinates and vice versa.</p>
 * <p/>
 * <p>This implementation takes the direction of the y-axis into account. For the world reference point
 * (0,0) and the view reference point (0,0) there is a difference in the direction of the y-axis:
 * <ul>
 *   <li>view coordinate system: the north is down and the south is up</li>
 *   <li>world coordinate system: the north is up and the south is down</li>
 * </ul></p>
 *
 * @see com.luciad.view.gxy.ILcdGXYView
 * @see com.luciad.view.gxy.ILcdGXYView#getGXYViewXYWorldTransformation()
 */
public class TLcdGXYViewXYWorldTransformation implements ILcdGXYViewXYWorldTransformation {

  private Point viewOrigin;
  private ILcdPoint worldOrigin;
  private double scaleX;
  private double scaleY;
  private double fRotation;

  private transient Affine2D viewFromWorld;
  private transient Affine2D worldFromView;

  /**
   * Construct a ILcdGXYViewXYWorldTransformation that is based on the default positions for the
   * view and world origins (e.g. top left in the view and 0,0 in the world system).
   */
  public TLcdGXYViewXYWorldTransformation() {
    this(new Point(), new TLcdXYPoint(), 1.0);
  }

  /**
   * Construct a ILcdGXYViewXYWorldTransformation which places the specified view origin at 0,0
   * in world coordinates and applies the specified scale.
   *
   * @param aViewOrigin the view origin.
   * @param aScale      the scale to be applied on both axis.
   */
  public TLcdGXYViewXYWorldTransformation(Point aViewOrigin, double aScale) {
    this(aViewOrigin, new TLcdXYPoint(), aScale);
  }

  /**
   * Construct a ILcdGXYViewXYWorldTransformation from the specified view and world origins.
   *
   * @param aViewOrigin  the view origin.
   * @param aWorldOrigin the world origin.
   * @param aScale       the scale to be applied on both axis.
   */
  public TLcdGXYViewXYWorldTransformation(Point aViewOrigin, ILcdPoint aWorldOrigin, double aScale) {
    this(aViewOrigin, aWorldOrigin, aScale, 0);
  }

  /**
   * Construct a ILcdGXYViewXYWorldTransformation from a reference GXYView.
   * <p/>
   * The parameters which make up the transformation (origins, scale and rotation) are copied and not
   * dynamically synchronized.
   *
   * @param aGXYView A reference GXYView to copy the transformation parameters from.
   */
  public TLcdGXYViewXYWorldTransformation(ILcdGXYView aGXYView) {
    this(aGXYView.getViewOrigin(),
         aGXYView.getWorldOrigin(),
         aGXYView.getScale(),
         aGXYView instanceof ILcdRotationCapableGXYView ? ((ILcdRotationCapableGXYView) aGXYView).getRotation() : 0);
  }

  /**
   * Construct a ILcdGXYViewXYWorldTransformation from the specified view and world origins
   *
   * @param aViewOrigin  the view origin.
   * @param aWorldOrigin the world origin.
   * @param aScale       the scale to be applied on both axis.
   * @param aRotation    rotation in degrees
   */
  public TLcdGXYViewXYWorldTransformation(Point aViewOrigin,
                                          ILcdPoint aWorldOrigin,
                                          double aScale,
                                          double aRotation) {
    this(aViewOrigin, aWorldOrigin, aScale, aScale, aRotation);
  }

  /**
   * Construct a ILcdGXYViewXYWorldTransformation from the specified view and world origins
   *
   * @param aViewOrigin  the view origin.
   * @param aWorldOrigin the world origin.
   * @param aScaleX      the scale x to be applied.
   * @param aScaleY      the scale y to be applied.
   * @param aRotation    rotation in degrees
   */
  public TLcdGXYViewXYWorldTransformation(Point aViewOrigin,
                                          ILcdPoint aWorldOrigin,
                                          double aScaleX,
                                          double aScaleY,
                                          double aRotation) {
    viewOrigin = aViewOrigin;
    worldOrigin = aWorldOrigin;
    scaleX = aScaleX;
    scaleY = aScaleY;
    fRotation = aRotation;
    updateTransforms();
  }

  /**
   * Updates the origins, the scale and the rotation of this ILcdGXYViewXYWorldTransformation to the ones of the
   * supplied ILcdGXYView.
   *
   * @param aGXYView A reference GXYView to copy the transformation parameters from.
   */
  public void setupFor(ILcdGXYView aGXYView) {
    setViewOrigin(aGXYView.getViewOrigin());
    setWorldOrigin(aGXYView.getWorldOrigin());
    // The scale fields are assigned directly, without updateTransforms. The matrices are only
    // brought up to date because setRotation runs last. Keep setRotation, or another updating
    // call, at the end.
    scaleX = TLinGXYViewUtil.getScaleX(aGXYView);
    scaleY = TLinGXYViewUtil.getScaleY(aGXYView);
    setRotation(aGXYView instanceof ILcdRotationCapableGXYView ? ((ILcdRotationCapableGXYView) aGXYView).getRotation() : 0);
  }

  public Point getViewOrigin() {
    return viewOrigin;
  }

  /**
   * This writes into the Point object currently held, which is the same instance that was passed
   * to the constructor or setter and that getViewOrigin returns. A caller holding that Point sees
   * it change.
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

  /**
   * When the axis scales differ, this returns their geometric mean. For example, scaleX 4 and
   * scaleY 1 give 2. The distance conversions use this single value, so with unequal scales they
   * are exact along neither axis.
   */
  public double getScale() {
    return (scaleX == scaleY) ? scaleX : Math.sqrt(scaleX * scaleY);
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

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
   * Update the view-to-world and world-to-view transformation matrices.
   * This method must be called every time the viewer point, the worlds point of reference,
   * the scale or the rotation to be used is changed.
   */
  private void updateTransforms() {

    // first calculate the view from world transform
    if (viewFromWorld == null) {
      viewFromWorld = new Affine2D();
    }
    viewFromWorld.setToIdentity();
    // The world origin is subtracted first so that rotation and scaling happen around it. The view
    // origin is added last, so the world origin always lands exactly on the view origin.
    viewFromWorld.translate(-worldOrigin.getX(), -worldOrigin.getY());
    // The rotation is in degrees and is converted to radians here. It is skipped when zero, which
    // keeps the matrix free of cos and sin rounding.
    if (fRotation != 0) {
      viewFromWorld.rotate(fRotation * (Math.PI / 180.0));
    }
    // Scaling y by -scaleY flips the axis, because world y grows north and view y grows down. Each
    // Affine2D call applies after the steps before it, so a world point is shifted, rotated,
    // scaled and then shifted again. For example, with scale 2, world origin (10,20), view origin
    // (100,50) and no rotation, world (11,21) becomes (1,1), then (2,-2), then view (102,48).
    viewFromWorld.scale(scaleX, -scaleY);
    viewFromWorld.translate(viewOrigin.x, viewOrigin.y);

    // then its inverse for the world from view transform
    if (worldFromView == null) {
      worldFromView = new Affine2D();
    }
    worldFromView.setToIdentity();
    // These are the inverse steps of viewFromWorld in reverse order: undo the view shift, undo the
    // scale and flip, undo the rotation, then add the world origin. Changing the order in one
    // matrix without mirroring it in the other breaks the round trip.
    worldFromView.translate(-viewOrigin.x, -viewOrigin.y);
    // A scale of zero gives infinite factors here, and every view-to-world result becomes infinite
    // or NaN.
    double inverse_scale_x = 1 / scaleX;
    double inverse_scale_y = 1 / scaleY;
    worldFromView.scale(inverse_scale_x, -inverse_scale_y);
    if (fRotation != 0) {
      worldFromView.rotate(-fRotation * (Math.PI / 180.0));
    }
    worldFromView.translate(worldOrigin.getX(), worldOrigin.getY());
  }

  /**
   * Converts a World distance or scale value to a distance in AWT/Java.
   *
   * @param aWorldDistance world distance or world scale value
   * @return the equivalent Java distance or scale value
   */
  @Override
  public double worldDistance2view(double aWorldDistance) {
    return aWorldDistance * getScale();
  }

  /**
   * Converts a world coordinate to a view coordinate. The view coordinate is stored in the referenced view point.
   *
   * @param aWorldPoint     Point containing a world coordinate.
   * @param aViewPointSFCT  Point in which the view coordinate must be stored.
   */
  @Override
  public void worldPoint2viewAWTPointSFCT(ILcdPoint aWorldPoint, Point aViewPointSFCT) {
    viewFromWorld.transformPointToAWT(aWorldPoint, aViewPointSFCT);
  }

  /**
   * Converts a world coordinate to a view coordinate without rounding. The view coordinate is stored
   * in the referenced view point.
   *
   * @param aWorldPoint     Point containing a world coordinate.
   * @param aViewPointSFCT  Point in which the view coordinate must be stored.
   */
  @Override
  public void worldPoint2viewXYPointSFCT(ILcdPoint aWorldPoint, ILcd2DEditablePoint aViewPointSFCT) {
    viewFromWorld.transformPointToXY(aWorldPoint, aViewPointSFCT);
  }

  /**
   * Converts a view point to a world coordinate. The world coordinate is stored in the referenced world point.
   *
   * @param aViewPoint       Point containing a view coordinate.
   * @param aWorldPointSFCT  Point in which the world coordinate must be stored.
   */
  @Override
  public void viewAWTPoint2worldSFCT(Point aViewPoint, ILcd2DEditablePoint aWorldPointSFCT) {
    worldFromView.transformCoordsToXY(aViewPoint.x, aViewPoint.y, aWorldPointSFCT);
  }

  @Override
  public void viewXYPoint2worldSFCT(ILcdPoint aViewPoint, ILcd2DEditablePoint aWorldPointSFCT) {
    worldFromView.transformPointToXY(aViewPoint, aWorldPointSFCT);
  }

  @Override
  public void viewXYPoint2worldSFCT(int aViewX, int aViewY, ILcd2DEditablePoint aWorldPointSFCT) {
    worldFromView.transformCoordsToXY(aViewX, aViewY, aWorldPointSFCT);
  }

  /**
   * Converts a view distance or scale value to a distance in world units.
   *
   * @param aViewDistance view distance or scale value
   * @return the equivalent world distance or scale value
   */
  @Override
  public double viewAWTDistance2world(int aViewDistance) {
    return aViewDistance / getScale();
  }

  @Override
  public double viewXYDistance2world(double aViewDistance) {
    return aViewDistance / getScale();
  }

  /**
   * Calculates the bounds in World coordinates of a bounds in View coordinates.
   * The bounds in World coordinates is stored in the referenced world bounds.
   *
   * @param aViewRectangle Rectangle containing a bounds in View coordinates.
   * @param aWorldBoundsSFCT  Bounds in which the bounds in World coordinates must be stored.
   */
  @Override
  public void viewAWTBounds2worldSFCT(Rectangle aViewRectangle, ILcd2DEditableBounds aWorldBoundsSFCT) {
    // All four corners are mapped and their extremes taken. With the y flip and any rotation, no
    // single corner is guaranteed to be the minimum. The view corner with the largest y maps to
    // the smallest world y when there is no rotation.
    double min_view_x = aViewRectangle.x;
    double min_view_y = aViewRectangle.y;
    double max_view_x = min_view_x + aViewRectangle.width;
    double max_view_y = min_view_y + aViewRectangle.height;

    // The first corner seeds min and max, so the remaining three only need comparisons. An empty
    // rectangle of width and height 0 gives a zero-sized world bounds at that point.
    double world_x = worldFromView.transformX(min_view_x, max_view_y);
    double world_y = worldFromView.transformY(min_view_x, max_view_y);

    // for a normal bounds (i.e. having a positive width and height),
    // the upper-left corner X is min_view_x and Y is min_view_y
    // and the lower-right corner X is max_view_x and Y is max_view_y
    double min_world_x = world_x;
    double max_world_x = world_x;
    double min_world_y = world_y;
    double max_world_y = world_y;

    world_x = worldFromView.transformX(min_view_x, min_view_y);
    world_y = worldFromView.transformY(min_view_x, min_view_y);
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

    world_x = worldFromView.transformX(max_view_x, min_view_y);
    world_y = worldFromView.transformY(max_view_x, min_view_y);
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

    world_x = worldFromView.transformX(max_view_x, max_view_y);
    world_y = worldFromView.transformY(max_view_x, max_view_y);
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
    // Same four-corner min and max as the AWT variant, but with double view coordinates, so no
    // rounding happens.
    double min_view_x = aViewBounds.getLocation().getX();
    double min_view_y = aViewBounds.getLocation().getY();
    double max_view_x = min_view_x + aViewBounds.getWidth();
    double max_view_y = min_view_y + aViewBounds.getHeight();

    double world_x = worldFromView.transformX(min_view_x, max_view_y);
    double world_y = worldFromView.transformY(min_view_x, max_view_y);

    // for a normal bounds (i.e. having a positive width and height),
    // the upper-left corner X is min_view_x and Y is min_view_y
    // and the lower-right corner X is max_view_x and Y is max_view_y
    double min_world_x = world_x;
    double max_world_x = world_x;
    double min_world_y = world_y;
    double max_world_y = world_y;

    world_x = worldFromView.transformX(min_view_x, min_view_y);
    world_y = worldFromView.transformY(min_view_x, min_view_y);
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

    world_x = worldFromView.transformX(max_view_x, min_view_y);
    world_y = worldFromView.transformY(max_view_x, min_view_y);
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

    world_x = worldFromView.transformX(max_view_x, max_view_y);
    world_y = worldFromView.transformY(max_view_x, max_view_y);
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
   * Calculates the bounds in View coordinates of a bounds in World coordinates.
   * The corners are rounded to the nearest pixel.
   * The View coordinates bounds is stored in the referenced View Rectangle.
   *
   * @param aWorldBounds Bounds in World coordinates.
   * @param aRectangleSFCT  Rectangle in which the View coordinates bounds must be stored.
   */
  @Override
  public void worldBounds2viewAWTSFCT(ILcdBounds aWorldBounds, Rectangle aRectangleSFCT) {
    // The corners are mapped as doubles and rounded only at the end. Width and height are the
    // difference of rounded edges, not a rounded difference, so adjacent bounds share a pixel
    // edge.
    double world_x = aWorldBounds.getLocation().getX();
    double world_y = aWorldBounds.getLocation().getY();
    double w_width = aWorldBounds.getWidth();
    double w_height = aWorldBounds.getHeight();

    double view_x = viewFromWorld.transformX(world_x, world_y);
    double view_y = viewFromWorld.transformY(world_x, world_y);

    // for a normal bounds (i.e. having a positive width and height),
    // the upper-left corner X is min_view_x and Y is min_view_y
    // and the lower-right corner X is max_view_x and Y is max_view_y

    double min_view_x = view_x;
    double max_view_x = view_x;
    double min_view_y = view_y;
    double max_view_y = view_y;

    double y = world_y + w_height;
    double x = world_x + w_width;
    view_x = viewFromWorld.transformX(world_x, y);
    view_y = viewFromWorld.transformY(world_x, y);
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

    view_x = viewFromWorld.transformX(x, world_y);
    view_y = viewFromWorld.transformY(x, world_y);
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

    view_x = viewFromWorld.transformX(x, y);
    view_y = viewFromWorld.transformY(x, y);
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

    // Rounds half away from zero, because a plain int cast truncates toward zero. For example, 2.5
    // gives 3 and -2.5 gives -3, while -2.4 gives -2.
    int int_min_view_x = min_view_x >= 0 ? (int) (min_view_x + 0.5) : (int) (min_view_x - 0.5);
    int int_max_view_x = max_view_x >= 0 ? (int) (max_view_x + 0.5) : (int) (max_view_x - 0.5);
    int int_min_view_y = min_view_y >= 0 ? (int) (min_view_y + 0.5) : (int) (min_view_y - 0.5);
    int int_max_view_y = max_view_y >= 0 ? (int) (max_view_y + 0.5) : (int) (max_view_y - 0.5);

    aRectangleSFCT.x = int_min_view_x;
    aRectangleSFCT.y = int_min_view_y;
    aRectangleSFCT.width = int_max_view_x - int_min_view_x;
    aRectangleSFCT.height = int_max_view_y - int_min_view_y;
  }

  /**
   * Calculates the bounds in View coordinates of a bounds in World coordinates.
   * The View coordinates bounds is stored in the referenced View bounds.
   *
   * @param aWorldBounds   Bounds in World coordinates.
   * @param aViewBoundsSFCT   Bounds in which the View coordinates bounds must be stored.
   */
  @Override
  public void worldBounds2viewXYSFCT(ILcdBounds aWorldBounds, ILcd2DEditableBounds aViewBoundsSFCT) {
    // Mapping the corners of a world bounds gives at most its rotated box. The axis-aligned box
    // around the four mapped corners is stored.
    double min_world_x = aWorldBounds.getLocation().getX();
    double min_world_y = aWorldBounds.getLocation().getY();
    double max_world_x = min_world_x + aWorldBounds.getWidth();
    double max_world_y = min_world_y + aWorldBounds.getHeight();

    double view_x = viewFromWorld.transformX(min_world_x, max_world_y);
    double view_y = viewFromWorld.transformY(min_world_x, max_world_y);

    // for a normal bounds (i.e. having a positive width and height),
    // the upper-left corner X is min_view_x and Y is min_view_y
    // and the lower-right corner X is max_view_x and Y is max_view_y

    double min_view_x = view_x;
    double max_view_x = view_x;
    double min_view_y = view_y;
    double max_view_y = view_y;

    view_x = viewFromWorld.transformX(min_world_x, min_world_y);
    view_y = viewFromWorld.transformY(min_world_x, min_world_y);
    min_view_x = Math.min(min_view_x, view_x);
    max_view_x = Math.max(max_view_x, view_x);
    min_view_y = Math.min(min_view_y, view_y);
    max_view_y = Math.max(max_view_y, view_y);

    view_x = viewFromWorld.transformX(max_world_x, min_world_y);
    view_y = viewFromWorld.transformY(max_world_x, min_world_y);
    min_view_x = Math.min(min_view_x, view_x);
    max_view_x = Math.max(max_view_x, view_x);
    min_view_y = Math.min(min_view_y, view_y);
    max_view_y = Math.max(max_view_y, view_y);

    view_x = viewFromWorld.transformX(max_world_x, max_world_y);
    view_y = viewFromWorld.transformY(max_world_x, max_world_y);
    min_view_x = Math.min(min_view_x, view_x);
    max_view_x = Math.max(max_view_x, view_x);
    min_view_y = Math.min(min_view_y, view_y);
    max_view_y = Math.max(max_view_y, view_y);

    aViewBoundsSFCT.move2D(min_view_x, min_view_y);
    aViewBoundsSFCT.setWidth(max_view_x - min_view_x);
    aViewBoundsSFCT.setHeight(max_view_y - min_view_y);
  }

  /**
   * Returns true if the view origin, world origin, rotation and scales are equal.
   *
   * @param aGXYViewXYWorldTransformation the other transformation object to compare against.
   * @return true if equal
   */
  @Override
  public boolean equals(Object aGXYViewXYWorldTransformation) {
    // Compares the origins by their own equals, and rotation and the two scales exactly. The
    // matrices are not compared because they are derived from these fields.
    if (aGXYViewXYWorldTransformation instanceof TLcdGXYViewXYWorldTransformation) {
      TLcdGXYViewXYWorldTransformation wvt = (TLcdGXYViewXYWorldTransformation) aGXYViewXYWorldTransformation;
      return (viewOrigin.equals(wvt.getViewOrigin()) &&
              worldOrigin.equals(wvt.getWorldOrigin()) &&
              fRotation == wvt.getRotation() &&
              scaleX == wvt.scaleX &&
              scaleY == wvt.scaleY);
    } else {
      return false;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies the references to the Affine2D objects. Nulling them forces
    // updateTransforms to build new matrices, so later setter calls on either copy cannot alter
    // the other's matrices.
    TLcdGXYViewXYWorldTransformation clone = (TLcdGXYViewXYWorldTransformation) super.clone();
    clone.viewOrigin = new Point(viewOrigin);
    clone.worldFromView = null;
    clone.viewFromWorld = null;
    clone.updateTransforms();
    return clone;
  }

  /**
   * The matrices are transient and are null after deserialization. They must be rebuilt before any
   * transform method is called.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    updateTransforms();
  }

  /**
   * This is a 2D affine transformation class.
   * It represents the transformations applied in the transform methods of this class,
   * They are represented as a 2*3 matrix.
   */
  private static final class Affine2D {
    /**
     * Row-major 2x3 matrix: x' = m00*x + m01*y + m02 and y' = m10*x + m11*y + m12.
     */
    private double m00;  // scale
    private double m01;  // shear
    private double m02;  // translation
    private double m10;  // shear
    private double m11;  // scale
    private double m12;  // translation

    final void setToIdentity() {
      m00 = 1.0;
      m01 = 0.0;
      m02 = 0.0;
      m10 = 0.0;
      m11 = 1.0;
      m12 = 0.0;
    }

    /**
     * Adds to the translation column only, so the shift applies after all earlier operations.
     */
    final void translate(double aDeltaX, double aDeltaY) {
      m02 += aDeltaX;
      m12 += aDeltaY;
    }

    /**
     * Multiplies whole rows, including the translation, so the scale also applies to any earlier
     * shift. This is what makes the call order equal to the order the steps are applied.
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
     * Left-multiplies by a counterclockwise rotation matrix, with the angle in radians.
     * Temporaries are needed because every new entry reads the old values.
     */
    final void rotate(double aAngle) {
      double cos = Math.cos(aAngle);
      double sin = Math.sin(aAngle);

      double M00 = m00 * cos - m10 * sin;
      double M01 = m01 * cos - m11 * sin;
      double M02 = m02 * cos - m12 * sin;
      double M10 = m00 * sin + m10 * cos;
      double M11 = m01 * sin + m11 * cos;
      double M12 = m02 * sin + m12 * cos;

      m00 = M00; m01 = M01; m02 = M02;
      m10 = M10; m11 = M11; m12 = M12;
    }

    final void transformPointToXY(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDestPoint) {
      transformCoordsToXY(aSrcPoint.getX(), aSrcPoint.getY(), aDestPoint);
    }

    final void transformCoordsToXY(double aX, double aY, ILcd2DEditablePoint aDestPoint) {
      aDestPoint.move2D(transformX(aX, aY), transformY(aX, aY));
    }

    final void transformPointToAWT(ILcdPoint aSrcPoint, Point aDestPoint) {
      transformCoordsToAWT(aSrcPoint.getX(), aSrcPoint.getY(), aDestPoint);
    }

    /**
     * Rounds half away from zero, like worldBounds2viewAWTSFCT. A plain cast would pull negative
     * view coordinates toward zero by up to one pixel.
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
      return (m10 * aX + m11 * aY + m12);
    }

    private double transformX(double aX, double aY) {
      return (m00 * aX + m01 * aY + m02);
    }
  }
}
