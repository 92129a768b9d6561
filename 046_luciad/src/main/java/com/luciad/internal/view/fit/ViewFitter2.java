package com.luciad.internal.view.fit;

import com.luciad.internal.validation.ReferenceValidator;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ModelTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.FitException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Arrays;
import java.util.Collection;

/**
 * Fits a view to bounds or to layers.
 */
public class ViewFitter2 extends ViewFitBase {

  private static Logger sLogger = LoggerFactory.getLogger(ViewFitter2.class);

  /**
   * For render styles other than these two types, the view is left unchanged.
   */
  public static void fitViewToBounds(ILspView aView, ILcdBounds aBounds) {
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      ZoomToFitUtil.zoomToFit(aView, aBounds);
    } else if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      CameraFitter.fitCameraToShape(aView, aBounds);
    }
  }

  public static void fitViewToBoundsWithTransform(ILspView aView, ILcdBounds aWorldBounds, ILcdModelXYZWorldTransformation aTransformation, FitMode aMode) throws TLcdNoBoundsException {
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      ZoomToFitUtil.zoomToFitTransformed(aView, aWorldBounds, aTransformation, aMode);
    } else if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      CameraFitter.fitCameraToTransformedShape(aView, aWorldBounds, aTransformation, aMode);
    }
  }

  /**
   * Fits the view to the given model bounds, expressed in the given bounds reference.
   *
   * @param aLightspeedView2 the view to be fit
   * @param aBounds          the bounds to fit to
   * @param aBoundsReference the reference of the bounds
   *
   * @throws FitException if the reference is not supported or the view could not be fit
   */
  public void fitViewToModelBounds(ILspView aLightspeedView2, ILcdBounds aBounds, ILcdModelReference aBoundsReference) throws FitException {
    if (!ReferenceValidator.isSupported(aBoundsReference, aLightspeedView2.getXYZWorldReference())) {
      throw new FitException("Unsupported reference");
    }

    // The one-element array is an out-parameter: prepareBounds may replace the reference in which
    // the scaled bounds are expressed.
    ILcdModelReference[] out = {null};
    ILcdBounds scaledBounds = prepareBounds(aBounds, aBoundsReference, out);
    aBoundsReference = out[0];

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Fitting view to model bounds: " + scaledBounds + " (added " + getMarginRatio() + " margin) in " + aBoundsReference, this);
    }
    try {
      ModelTransformation lTransformation = new ModelTransformation();
      // A null reference means the bounds are taken to be in the view's world reference.
      lTransformation.setModelReference((aBoundsReference == null ? (ILcdModelReference) aLightspeedView2.getXYZWorldReference() : aBoundsReference));
      lTransformation.setXYZWorldReference(aLightspeedView2.getXYZWorldReference());

      fitViewToBoundsWithTransform(aLightspeedView2, scaledBounds, lTransformation, FitMode.COMPLETE_AREA);
    } catch (TLcdNoBoundsException e) {
      // The placement failure is kept as the cause, so the original reason is not lost.
      FitException fe = new FitException("Could not fit to " + scaledBounds + " in " + aBoundsReference);
      fe.initCause(e);
      throw fe;
    }
  }

  /**
   * Fits the view to the given view layers.
   * @param aLightspeedView2 the view
   * @param aLayers the layers to zoom to
   * @throws FitException if it could not fit
   * @throws PlacementException if it could not fit
   */
  public void fitViewToLayers(ILspView aLightspeedView2, ILspLayer... aLayers) throws FitException, TLcdNoBoundsException {
    fitViewToLayerCollection(aLightspeedView2, Arrays.asList(aLayers));
  }

  /**
   * Fits the view to the given view layers.
   * @param aLightspeedView2 the view
   * @param aLayers the layers to zoom to
   * @throws FitException if it could not fit
   * @throws PlacementException if it could not fit
   */
  public void fitViewToLayerCollection(ILspView aLightspeedView2, Collection<ILspLayer> aLayers) throws FitException, TLcdNoBoundsException {
    // Layer labels are traced one per line, so a failed fit can be related to the layers that were
    // passed.
    sLogger.trace("Fitting the following layers:");
    for (ILspLayer viewLayer : aLayers) {
      sLogger.trace(viewLayer.getLabel());
    }
    // All layer bounds are expressed in one common reference, so that they can be joined into a
    // single box before fitting.
    ILcdModelReference modelReference = BoundsFitter.commonReference(aLayers, aLightspeedView2);
    ILcdBounds bounds = BoundsFitter.fitToLayers(aLayers, aLightspeedView2, modelReference);
    fitViewToModelBounds(aLightspeedView2, bounds, modelReference);
  }


}
