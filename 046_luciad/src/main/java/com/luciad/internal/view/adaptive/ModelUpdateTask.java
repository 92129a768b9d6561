/*
 * Refreshes every style set of the owning styler for one context, inside a single style-change
 * batch so listeners get at most one notification. Visible model bounds are computed lazily, at
 * most once per run, and only when some style set needs them.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.view.core.context.ContextRunnable;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.transformation.DefaultModelWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.TLspContext;

class ModelUpdateTask extends ContextRunnable {
  final AdaptiveStyler owner;
  final ILcdModelReference modelReference;

  ModelUpdateTask(AdaptiveStyler aStyler, boolean aAsync, ILcdModelReference aModelReference) {
    super(aAsync);
    owner = aStyler;
    modelReference = aModelReference;
  }

  @Override
  protected void runWithContext(TLspContext aContext) {
    ILcdBounds modelBounds = null;

    try {
      // Ended in the finally block, so the batch always closes, and any pending change fires, even
      // if a refresh throws.
      owner.styleListener.beginBatch();

      for (ModelStyleSet modelStyle : owner.styleSets) {
        ILcdBounds mBounds = null;
        boolean requiresBounds = modelStyle.needsBounds();
        if (requiresBounds) {
          if (modelBounds == null) {
            modelBounds = computeModelBounds(aContext);
          }
          mBounds = modelBounds;
        }

        // A style set that needs bounds is skipped when they came back null; one that needs none
        // is refreshed with null bounds.
        if (!requiresBounds || mBounds != null) {
          modelStyle.refresh(aContext, mBounds);
        }
      }
    } finally {
      owner.styleListener.endBatch();
    }

  }

  private ILcdBounds computeModelBounds(TLspContext aContext) {
    // The model reference must be an ILcdGeoReference, or this cast throws a ClassCastException.
    ILcdGeodeticDatum modelGeodesy = ((ILcdGeoReference) modelReference).getGeodeticDatum();
    ILcdModelXYZWorldTransformation modelToGeodetic = new DefaultModelWorldTransformation();
    modelToGeodetic.setXYZWorldReference(aContext.getXYZWorldReference());
    modelToGeodetic.setModelReference(new TLcdGeodeticReference(modelGeodesy));
    // Clips the whole lon-lat extent, starting at -180,-90 and spanning 360 by 180 degrees, to the
    // part the context shows.
    return ViewGlHelper.getVisibleBounds(aContext, new LonLatBounds(-180, -90, 360, 180), modelToGeodetic, true, false);

  }
}
