package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.shape.ILcdPolygon;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * Specifies what {@link TLspCreateController} should create and where it should store it.
 */
public abstract class ALspCreateControllerModel {

  /**
   * Returns the layer to which the created object should be added.
   *
   * @return The layer.
   */
  public abstract ILspInteractivePaintableLayer getLayer(ILspView aView);

  /**
   * Returns the paint representation on which the created object should be displayed.
   * The default implementation returns {@link TLspPaintRepresentation#BODY}
   *
   * @return The paint representation.
   */
  public TLspPaintRepresentation getPaintRepresentation(ILspInteractivePaintableLayer aLayer, ILspView aView) {
    // Subclasses that paint the created object on another representation must override this; the
    // controller looks up the layer's editor and visibility for whatever representation is
    // returned here.
    return TLspPaintRepresentation.BODY;
  }

  /**
   * Creates a new model object. The returned object can be a domain object, but can also be a geometry object.
   *
   * @param aView the view that contains the layer on which the object will be added
   * @param aLayer the layer on which the object will be added
   * @return the created model object
   */
  public abstract Object create(ILspView aView, ILspLayer aLayer);

  /**
   * Hook for when the creation of an object is canceled. The default implementation does nothing.
   *
   * @param aEditContext the current edit context
   */
  public void canceled(TLspEditContext aEditContext) {
  }

  /**
   * This method is called after the creation of an object is finished.
   *
   * @param aEditContext the current edit context
   */
  public void finished(TLspEditContext aEditContext) {
  }

  /**
   * Returns the minimum number of points to create a model object. If the edit context contains a geometry implementing
   * {@link ILcdPolygon} the default minimum is 3, otherwise it is 2.
   *
   * @param aEditContext the current edit context; may not contain geometry yet.
   *
   * @return the minimum point count
   */
  public int getMinimumPointCount(TLspEditContext aEditContext) {
    // The check depends on the geometry already set in the context; before a geometry is assigned
    // this falls through to 2.
    if (aEditContext.getGeometry() instanceof ILcdPolygon) {
      // A polygon needs three vertices to enclose an area, so fewer points cannot finish it.
      return 3;
    }
    // Two points are the least that define any other multi-point shape, such as a line.
    return 2;
  }

  /**
   * Returns the maximum number of points to create a model object. The default maximum is {@link Integer#MAX_VALUE}.
   *
   * @param aEditContext the current edit context; may not contain geometry yet.
   *
   * @return the maximum point count
   */
  public int getMaximumPointCount(TLspEditContext aEditContext) {
    // The controller passes this to the edit context as an upper bound, so returning the largest
    // int leaves the point count effectively unbounded.
    return Integer.MAX_VALUE;
  }
}
