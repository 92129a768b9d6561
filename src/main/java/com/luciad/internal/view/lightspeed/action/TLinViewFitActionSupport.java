package com.luciad.internal.view.lightspeed.action;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Arrays;
import java.util.Collection;

/**
 * Support class for view fit actions.
 */

public class TLinViewFitActionSupport extends ViewFitActionBase {

  /**
   * Declared here although no call in this class logs through it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinViewFitActionSupport.class);

  /**
   * Changes the current <code>ILspView</code>' view xyz world transformation
   * to view the given <A HREF="ILcdBounds.html">bounds</A>.
   * Depending on the view's xyz world transformation, a 2D or a 3D fit is performed.
   *
   * @param aView             the <code>ILspView</code> for which to fit the given <code>ILcdBounds</code>.
   * @param aModelBounds      the model bounds to fit on the view.
   * @param aTransformation   the model world transformation to transform the model bounds with
   * @param aViewFitConstraint strategy how to fit the view to the bounds.
   * @see TLspViewXYZWorldTransformation2D
   * @see TLspViewXYZWorldTransformation3D
   */
  public static void fitOnModelBounds( ILspView aView,
                                       ILcdBounds aModelBounds,
                                       ILcdModelXYZWorldTransformation aTransformation,
                                       ViewFitConstraint aViewFitConstraint)
          throws TLcdNoBoundsException {
    // The fit type follows the class of the current transformation; for any other transformation
    // type nothing is changed.
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      ViewFitHelper.fitOnModelBounds(aView, aModelBounds, aTransformation, aViewFitConstraint);
    } else if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      // Both helpers may throw TLcdNoBoundsException when the model bounds cannot be transformed
      // to world bounds.
      ViewFitUtil.fitOnModelBounds(aView, aModelBounds, aTransformation, aViewFitConstraint);
    }
  }

  /**
   * Fits the view on the layers' bounds, widened by the fit margin.
   *
   * @param aView   the view
   * @param aLayers the layers
   * @throws TLcdNoBoundsException    if none of the layers has bounds
   * @throws TLcdOutOfBoundsException if the bounds cannot be determined in the view
   */
  public void fitOnLayers(ILspView aView, ILspLayer[] aLayers) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    fitOnLayers(aView, Arrays.asList(aLayers));
  }

  /**
   * Fits the view on the layers' bounds, widened by the fit margin.
   *
   * @param aView   the view
   * @param aLayers the layers
   * @throws TLcdNoBoundsException    if none of the layers has bounds
   * @throws TLcdOutOfBoundsException if the bounds cannot be determined in the view
   */
  public void fitOnLayers(ILspView aView, Collection<ILspLayer> aLayers) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    fitOnWorldBounds(aView, withFitMargin(getWorldBounds(aView, aLayers)));
  }

  /**
   * Fits the view on the given bounds, in the given model reference, widened by the fit margin.
   *
   * @param aView            the view
   * @param aModelBounds     the bounds
   * @param aModelReference  the reference of the bounds
   * @throws TLcdOutOfBoundsException if the bounds cannot be expressed in the view's world
   */
  public void fitOnModelBounds(ILspView aView, ILcdBounds aModelBounds, ILcdModelReference aModelReference) throws TLcdOutOfBoundsException {
    fitOnWorldBounds(aView, withFitMargin(getWorldBounds(aView, aModelBounds, aModelReference)));
  }

  /**
   * Fits the view on the given world bounds: a 2D fit or a 3D fit, depending on the view's
   * transformation.
   */
  public static void fitOnWorldBounds(ILspView aView, ILcdBounds aWorldBounds) {
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      ViewFitter.fitOnWorldBounds(aView, aWorldBounds);
    } else if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      ViewFitUtil.fitOnWorldBounds(aView, aWorldBounds);
    }
  }

  /**
   * Returns a copy of the view's transformation, fitted on the given world bounds; the view itself
   * is left as it is.
   */
  public static ALspViewXYZWorldTransformation createFittedTransformation(ILspView aView, ILcdBounds aWorldBounds) {
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      return ViewFitter.fitCopyOnWorldBounds(aView, aWorldBounds);
    }
    return ViewFitUtil.createFittedTransformation(aView, aWorldBounds);
  }

  /**
   * Returns the union of the world bounds of the given layers in the view. Layers without bounds
   * are left out.
   *
   * @throws TLcdNoBoundsException if none of the layers has bounds
   */
  public static ILcdBounds getWorldBounds(ILspView aView, Collection<ILspLayer> aLayers) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    ILcd3DEditableBounds union = null;
    for (ILspLayer layer : aLayers) {
      ILcdBounds bounds;
      try {
        bounds = layer.getBounds(new TLspContext(layer, aView));
      } catch (TLcdNoBoundsException e) {
        continue;
      }
      if (bounds == null || !bounds.isDefined()) {
        continue;
      }
      if (union == null) {
        union = bounds.cloneAs3DEditableBounds();
      } else {
        union.setTo3DUnion(bounds);
      }
    }
    if (union == null) {
      throw new TLcdNoBoundsException("None of the layers has bounds");
    }
    return union;
  }

  /**
   * Returns the given bounds, in the given model reference, in the view's world reference.
   */
  public static ILcdBounds getWorldBounds(ILspView aView, ILcdBounds aModelBounds, ILcdModelReference aModelReference) throws TLcdOutOfBoundsException {
    ILcdModelXYZWorldTransformation transformation = new TLcdDefaultModelXYZWorldTransformation(aModelReference, aView.getXYZWorldReference());
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    try {
      transformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
    } catch (TLcdNoBoundsException e) {
      throw new TLcdOutOfBoundsException("The bounds cannot be expressed in the view's world reference: " + e.getMessage());
    }
    return worldBounds;
  }
}
