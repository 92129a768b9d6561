/*
 * Turns a view pixel into a geodetic model point for location copying. The view's own
 * view-to-world transformation gives a world point. A fresh model-to-world transformation, set to
 * the view's world reference and a new geodetic reference, then converts it to a 3D model point.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Component;
import java.awt.Point;

/**
 * Location copy action for GXY views, which converts view points to geodetic model points.
 */
public final class ViewToModelPointConverter extends CopyLocationAction<ILcdGXYView> {

  /**
   * Scratch point overwritten by each toPoint call; it only holds a meaningful value during one
   * call.
   */
  private final TLcdXYPoint worldPoint = new TLcdXYPoint();

  /**
   * Creates a new action
   */
  public ViewToModelPointConverter(ILcyLucyEnv aLucyEnv, ILcdGXYView aView) {
    // The view also serves as the component, so it must be an AWT Component or the cast throws.
    super(aLucyEnv, aView, (Component) aView);
  }

  @Override
  protected ILcdPoint toPoint(Point aViewPoint, ILcdGXYView aView) throws TLcdOutOfBoundsException {
    ILcdGXYViewXYWorldTransformation v2wTransformation = aView.getGXYViewXYWorldTransformation();
    // Any TLcdOutOfBoundsException from the transformations is passed on to the caller, as the
    // signature declares.
    v2wTransformation.viewAWTPoint2worldSFCT(aViewPoint, worldPoint);

    TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
    transformation.setXYWorldReference(aView.getXYWorldReference());
    transformation.setModelReference(new TLcdGeodeticReference());

    // A new point is made on each call, so callers can keep the result.
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    transformation.worldPoint2modelSFCT(worldPoint, modelPoint);

    return modelPoint;
  }
}
