/*
 * Converts a view pixel position into a geodetic point for CopyLocationAction. It casts a ray from
 * the pixel to the terrain and then transforms the hit world point into a new geodetic reference.
 * When the pixel does not hit the terrain the result is null.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.internal.lucy.map.action.CopyLocationAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Point;

/**
 * Picks a point on the terrain and converts it to geodetic coordinates.
 */
public final class ModelPointPicker
    extends CopyLocationAction<ILspAWTView> {
  private final TLspContext context;

  /**
   * Constructs a new ModelPointPicker for the given view.
   *
   * @param aLucyEnv The LucyEnv.
   * @param aView The view to pick points in.
   */
  public ModelPointPicker(ILcyLucyEnv aLucyEnv, ILspAWTView aView) {
    super(aLucyEnv, aView, aView.getHostComponent());
    // The context is built once with a null layer and this view, and it is reused for every
    // terrain pick.
    context = new TLspContext(null, aView);
  }

  @Override
  protected ILcdPoint toPoint(Point aViewPoint, ILspAWTView aView) throws TLcdOutOfBoundsException {
    // Pixel x and y are used with z 0 as the view-space point for the terrain query.
    TLcdXYZPoint viewPoint = new TLcdXYZPoint(aViewPoint.getX(), aViewPoint.getY(), 0);
    ILspView view = context.getView();
    ILcdPoint worldPoint = view.getServices().getTerrainSupport().getPointOnTerrain(viewPoint, context);
    // No terrain under the pixel, for example when pointing at the sky, yields null instead of a
    // point.
    if (worldPoint == null) {
      return null;
    }

    // The transformation is set up on each call from the view's current world reference, so world
    // reference changes are taken into account.
    TLcdDefaultModelXYZWorldTransformation transfo = new TLcdDefaultModelXYZWorldTransformation();
    transfo.setXYZWorldReference(view.getXYZWorldReference());
    transfo.setModelReference(new TLcdGeodeticReference());

    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    // May throw TLcdOutOfBoundsException, which propagates to the caller as declared.
    transfo.worldPoint2modelSFCT(worldPoint, modelPoint);
    return modelPoint;
  }

}
