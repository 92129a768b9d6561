/*
 * Turns a screen point on a map into a geodetic point. The view's world transformation maps the
 * screen point to world coordinates. A model-world transformation from the view's world reference
 * to a geodetic reference then gives the returned point.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.point.EditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Point;

/**
 * <p>
 * Map tool that converts a screen point to a point in geodetic coordinates.
 * </p>
 */
public final class ScreenPointToWorldTool extends CopyLocationAction<ILcdGXYView> {

  /**
   * Every call reuses this scratch point for the intermediate world coordinates; each call returns
   * a new point.
   */
  private final TLcdXYPoint modelPoint = new TLcdXYPoint();

  public ScreenPointToWorldTool(ILcyLucyEnv aEnv, ILcdGXYView aMap) {
    super(aEnv, aMap, (Component) aMap);
  }

  @Override
  protected ILcdShape computeShape(Point worldPoint, ILcdGXYView aView) throws TLcdOutOfBoundsException {
    aView.getViewWorldTransformation().viewPointToWorld(worldPoint, modelPoint);

    TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
    transformation.setXYWorldReference(aView.getXYWorldReference());
    transformation.setModelReference(new TLcdGeodeticReference());

    EditablePoint worldZoomPoint = new EditablePoint();
    transformation.worldPoint2modelSFCT(modelPoint, worldZoomPoint);
    return worldZoomPoint;
  }
}
