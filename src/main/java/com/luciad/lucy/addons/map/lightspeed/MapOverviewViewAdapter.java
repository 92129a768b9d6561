/*
 * Adapts Lightspeed 2D views to the generic overview support: it reads and sets origin and scale,
 * creates and copies transformations, and converts between view pixels and world coordinates.
 * Every change goes through lookAt on a TLspViewXYZWorldTransformation2D and keeps the view origin
 * and rotation. setViewOrigin and setViewScale change the view's live transformation, while
 * applyOrigin and applyScale change a transformation passed in. The transformation and world
 * reference are cast without checks, so callers pass only views that lspView2DFilter accepts.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.map.OverviewPolygonSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Adapter methods for working with Lightspeed 2D views
 */
class MapOverviewViewAdapter extends OverviewPolygonSupport<ILspView, TLspViewXYZWorldTransformation2D> {

  /**
   * Accepts a view only when it is non-null and has an XY world reference and a 2D transformation,
   * which are exactly the conditions the casts below need.
   */
  static final ILcdFilter<ILspView> lspView2DFilter = new ILcdFilter<ILspView>() {
    @Override
    public boolean accept(ILspView aObject) {
      return aObject != null &&
             aObject.getXYZWorldReference() instanceof ILcdXYWorldReference &&
             aObject.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
    }
  };

  public MapOverviewViewAdapter(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  public TLspViewXYZWorldTransformation2D getViewTransformation(ILspView aView) {
    return toTransformation2D(aView);
  }

  @Override
  public TLspViewXYZWorldTransformation2D combineTransformations(TLspViewXYZWorldTransformation2D aViewWorldTransformationToUpdate, TLspViewXYZWorldTransformation2D aViewWorldTransformationToMatch) {
    // Ignores the transformation to update and returns an independent copy of the one to match, so
    // later edits to the result leave the original alone.
    return aViewWorldTransformationToMatch.clone();
  }

  @Override
  public void applyOrigin(ILcdPoint aWorldOrigin, TLspViewXYZWorldTransformation2D aViewWorldTransformationSFCT) {
    // Only the world origin changes; scaleX and scaleY are passed separately, so differing X and Y
    // scales are kept.
    aViewWorldTransformationSFCT.lookAt(
        aWorldOrigin,
        aViewWorldTransformationSFCT.getViewOrigin(),
        aViewWorldTransformationSFCT.getScaleX(),
        aViewWorldTransformationSFCT.getScaleY(),
        aViewWorldTransformationSFCT.getRotation());
  }

  @Override
  public void applyScale(double aScale, TLspViewXYZWorldTransformation2D aViewWorldTransformationSFCT) {
    // Uses the single-scale form of lookAt, passing aScale while keeping the world origin, view
    // origin and rotation.
    aViewWorldTransformationSFCT.lookAt(aViewWorldTransformationSFCT.getWorldOrigin(),
                                        aViewWorldTransformationSFCT.getViewOrigin(), aScale, aViewWorldTransformationSFCT.getRotation());
  }

  @Override
  public TLspViewXYZWorldTransformation2D createViewTransformation(ILspView aView) {
    return new TLspViewXYZWorldTransformation2D(aView);
  }

  @Override
  public void computeViewBounds(ILcdBounds aWorldBounds, Rectangle aViewRectangleSFCT, TLspViewXYZWorldTransformation2D aTransformation) {
    // The rectangle's current values only seed the bounds object; worldBounds2viewSFCT replaces
    // them, and depth is 0 since the view is flat.
    TLcdXYZBounds bounds = new TLcdXYZBounds(aViewRectangleSFCT.getX(),
                                             aViewRectangleSFCT.getY(),
                                             0,
                                             aViewRectangleSFCT.getWidth(),
                                             aViewRectangleSFCT.getHeight(),
                                             0);
    aTransformation.worldBounds2viewSFCT(aWorldBounds, bounds);
    ILcdPoint location = bounds.getLocation();
    // The int casts truncate toward zero; for example, an x of 10.7 and a width of 99.9 become 10
    // and 99.
    aViewRectangleSFCT.setBounds((int) location.getX(),
                                 (int) location.getY(),
                                 (int) bounds.getWidth(),
                                 (int) bounds.getHeight());
  }

  @Override
  public void convertViewPointToWorld(Point aViewPoint, ILcd3DEditablePoint aWorldPointSFCT, TLspViewXYZWorldTransformation2D aTransformation) {
    // The AWT point is lifted to a 3D view point with z 0 before conversion.
    aTransformation.viewPoint2WorldSFCT(new TLcdXYZPoint(aViewPoint.getX(), aViewPoint.getY(), 0), aWorldPointSFCT);
  }

  @Override
  public ILcdXYWorldReference getViewXYWorldReference(ILspView aView) {
    // Relies on the XY world reference that lspView2DFilter checks.
    return (ILcdXYWorldReference) aView.getXYZWorldReference();
  }

  @Override
  public ILcdPoint getViewOrigin(ILspView aView) {
    return toTransformation2D(aView).getWorldOrigin();
  }

  @Override
  public void setViewOrigin(ILcdPoint aNewWorldOrigin, ILspView aViewSFCT) {
    TLspViewXYZWorldTransformation2D v2w = toTransformation2D(aViewSFCT);
    // Same change as applyOrigin, but applied to the view's live transformation, so the view
    // moves.
    v2w.lookAt(aNewWorldOrigin, v2w.getViewOrigin(), v2w.getScaleX(), v2w.getScaleY(), v2w.getRotation());
  }

  @Override
  public double getViewScale(ILspView aView) {
    return toTransformation2D(aView).getScale();
  }

  @Override
  public void setViewScale(double aNewScale, ILspView aViewSFCT) {
    TLspViewXYZWorldTransformation2D v2w = toTransformation2D(aViewSFCT);
    // Same as applyScale, but on the view's own transformation.
    v2w.lookAt(v2w.getWorldOrigin(), v2w.getViewOrigin(), aNewScale, v2w.getRotation());
  }

  @Override
  public int getViewWidth(ILspView aView) {
    return aView.getWidth();
  }

  @Override
  public int getViewHeight(ILspView aView) {
    return aView.getHeight();
  }

  private TLspViewXYZWorldTransformation2D toTransformation2D(ILspView aView) {
    return (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
  }

}
