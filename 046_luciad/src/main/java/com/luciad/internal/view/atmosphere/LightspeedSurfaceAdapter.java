/*
 * Exposes a TLspContext as a RenderSurface, forwarding size, scale and coordinate conversions to
 * that context. Conversions between view and world coordinates go through the context's
 * view-to-XYZ-world transformation. Conversions between a model reference and the world build a
 * new ModelToWorldTransformation for each call, from the given reference to the context's XYZ
 * world reference. Every conversion writes its result into the caller's editable point or bounds
 * (the last argument) instead of returning it. Several method names do not match their effect, so
 * read each body before choosing which one to call.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ModelToWorldTransformation;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Presents a Lightspeed view as a {@link RenderSurface}.
 */
public class LightspeedSurfaceAdapter implements RenderSurface {

  private final TLspContext view;

  public LightspeedSurfaceAdapter(TLspContext view) {
    this.view = view;
  }

  public TLspContext getView() {
    return view;
  }

  /**
   * Returns the normalized scale rather than a per-axis value.
   */
  public double getScaleX() {
    return ViewScaleUtils.getNormalizedScale(view);
  }

  /**
   * Returns the horizontal scale, although the name ends in Y.
   */
  public double getScaleY() {
    return ViewScaleUtils.getHorizontalScale(view);
  }

  /**
   * Returns the vertical scale.
   */
  public double getScaleZ() {
    return ViewScaleUtils.getVerticalScale(view);
  }

  @Override
  public int getWidth() {
    return view.getViewXYZWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return view.getViewXYZWorldTransformation().getHeight();
  }

  /**
   * Converts the given view point to world coordinates and stores it in the second argument;
   * nothing is drawn.
   */
  public void drawShape(ILcdPoint pAffinePoint2, ILcd3DEditablePoint aModifiableMovable) {
    view.getViewXYZWorldTransformation().viewPoint2WorldSFCT(pAffinePoint2, aModifiableMovable);
  }

  /**
   * The opposite direction: the given world point is converted to view coordinates into the second
   * argument.
   */
  public void drawShapeOutline(ILcdPoint pAffinePoint2, ILcd3DEditablePoint aModifiableMovable) {
    view.getViewXYZWorldTransformation().worldPoint2ViewSFCT(pAffinePoint2, aModifiableMovable);
  }

  /**
   * Converts view-space bounds to world bounds, stored in pSpace.
   */
  public void paintShape(ILcdBounds viewBounds, ILcd3DEditableBounds pSpace) {
    view.getViewXYZWorldTransformation().viewBoundsToWorld(viewBounds, pSpace);
  }

  /**
   * Converts the first bounds from world to view coordinates into pSpace, despite the parameter
   * name viewBounds.
   */
  public void paintShapeLines(ILcdBounds viewBounds, ILcd3DEditableBounds pSpace) {
    view.getViewXYZWorldTransformation().worldBoundsToView(viewBounds, pSpace);
  }

  public Object getXyzWorldReference() {
    return view.getXYZWorldReference();
  }

  /**
   * Maps a point from the source model reference into the view's XYZ world and throws if the point
   * lies outside the transformation's domain.
   */
  public void transformShapeToWorld(ILcdModelReference pSourceReference, ILcdPoint pAffinePoint2, ILcd3DEditablePoint aModifiableMovable)
      throws TLcdOutOfBoundsException {
    ((ModelTransformation)createWorldTransformation(pSourceReference)).toWorld(pAffinePoint2, aModifiableMovable);
  }

  public void transformShapeFromWorld(ILcdModelReference pDestinationReference, ILcdPoint pAffinePoint2, ILcd3DEditablePoint aModifiableMovable)
      throws TLcdOutOfBoundsException {
    ((ModelTransformation)createWorldTransformation(pDestinationReference)).fromWorld(pAffinePoint2, aModifiableMovable);
  }

  /**
   * Despite the name, this converts bounds, not a point; it throws TLcdNoBoundsException where the
   * other conversions throw TLcdOutOfBoundsException.
   */
  public void transformPointToWorld(ILcdModelReference pSourceReference, ILcdBounds viewBounds, ILcd3DEditableBounds pSpace)
      throws TLcdNoBoundsException {
    ((ModelTransformation)createWorldTransformation(pSourceReference)).boundsToWorld(viewBounds, pSpace);
  }

  public void transformPointFromWorld(ILcdModelReference pDestinationReference, ILcdBounds viewBounds, ILcd3DEditableBounds pSpace)
      throws TLcdOutOfBoundsException {
    ((ModelTransformation)createWorldTransformation(pDestinationReference)).boundsFromWorld(viewBounds, pSpace);
  }

  /**
   * Nothing is cached, so each call builds a fresh transformation. The parameter acts as the
   * source reference for the to-world methods and as the destination for the from-world methods.
   */
  private ModelToWorldTransformation createWorldTransformation(ILcdModelReference pSourceReference) {
    return new ModelToWorldTransformation(pSourceReference, view.getXYZWorldReference());
  }
}
