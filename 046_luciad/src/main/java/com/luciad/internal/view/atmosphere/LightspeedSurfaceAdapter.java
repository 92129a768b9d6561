package com.luciad.internal.view.atmosphere;

import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.shape.editable.BoundsShape;
import com.luciad.shape.editable.Movable3D;
import com.luciad.transformation.ModelToWorldTransformation;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.PlacementException;
import com.luciad.util.TransformationException;
import com.luciad.view.lightspeed.LayerViewRef;

/**
 * Presents a Lightspeed view as a {@link RenderSurface}.
 */
public class LightspeedSurfaceAdapter implements RenderSurface {

  /**
   * Every getter and conversion reads the view's current transformation, so results follow the
   * view as it changes.
   */
  private final LayerViewRef view;

  public LightspeedSurfaceAdapter(LayerViewRef view) {
    this.view = view;
  }

  public LayerViewRef getView() {
    return view;
  }

  public double getScaleX() {
    return ViewScaleUtils.getNormalizedScale(view);
  }

  public double getScaleY() {
    return ViewScaleUtils.getHorizontalScale(view);
  }

  public double getScaleZ() {
    return ViewScaleUtils.getVerticalScale(view);
  }

  @Override
  public int getWidth() {
    return view.getViewToWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return view.getViewToWorldTransformation().getHeight();
  }

  /**
   * Converts a view point to world coordinates, writing the result into aModifiableMovable instead
   * of returning it.
   */
  public void drawShape(ILcdPoint pAffinePoint2, Movable3D aModifiableMovable) {
    view.getViewToWorldTransformation().viewToWorld(pAffinePoint2, aModifiableMovable);
  }

  /**
   * Does the reverse of drawShape: world point to view coordinates, with the result written into
   * aModifiableMovable.
   */
  public void drawShapeOutline(ILcdPoint pAffinePoint2, Movable3D aModifiableMovable) {
    view.getViewToWorldTransformation().worldToView(pAffinePoint2, aModifiableMovable);
  }

  /**
   * Converts view bounds to world bounds, with the result written into pSpace.
   */
  public void paintShape(ViewBounds viewBounds, BoundsShape pSpace) {
    view.getViewToWorldTransformation().viewBoundsToWorld(viewBounds, pSpace);
  }

  /**
   * Does the reverse of paintShape: world bounds to view bounds, with the result written into
   * pSpace.
   */
  public void paintShapeLines(ViewBounds viewBounds, BoundsShape pSpace) {
    view.getViewToWorldTransformation().worldBoundsToView(viewBounds, pSpace);
  }

  public Object getXyzWorldReference() {
    return view.getXYZWorldReference();
  }

  /**
   * Each model-reference conversion builds a new transformation to the view's XYZ world reference,
   * so nothing is cached between calls.
   */
  public void transformShapeToWorld(ILcdModelReference pSourceReference, ILcdPoint pAffinePoint2, Movable3D aModifiableMovable)
      throws TransformationException {
    ((ModelTransformation)createWorldTransformation(pSourceReference)).toWorld(pAffinePoint2, aModifiableMovable);
  }

  public void transformShapeFromWorld(ILcdModelReference pDestinationReference, ILcdPoint pAffinePoint2, Movable3D aModifiableMovable)
      throws TransformationException {
    ((ModelTransformation)createWorldTransformation(pDestinationReference)).fromWorld(pAffinePoint2, aModifiableMovable);
  }

  public void transformPointToWorld(ILcdModelReference pSourceReference, ViewBounds viewBounds, BoundsShape pSpace)
      throws PlacementException {
    ((ModelTransformation)createWorldTransformation(pSourceReference)).boundsToWorld(viewBounds, pSpace);
  }

  public void transformPointFromWorld(ILcdModelReference pDestinationReference, ViewBounds viewBounds, BoundsShape pSpace)
      throws TransformationException {
    ((ModelTransformation)createWorldTransformation(pDestinationReference)).boundsFromWorld(viewBounds, pSpace);
  }

  /**
   * The world reference is read from the view on every call, so a changed reference is picked up
   * by the next conversion.
   */
  private ModelToWorldTransformation createWorldTransformation(ILcdModelReference pSourceReference) {
    return new ModelToWorldTransformation(pSourceReference, view.getXYZWorldReference());
  }
}
