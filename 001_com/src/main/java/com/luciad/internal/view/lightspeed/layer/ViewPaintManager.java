package com.luciad.internal.view.lightspeed.layer;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

/**
 * Shared per-view resource that combines the GXY view resources with an earth raster painter.
 */
public class ViewPaintManager {

  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  private static final TLcdLonLatBounds worldBounds = new TLcdLonLatBounds(-180, -90, 360, 180);
  ViewResourceManager gxyManager;
  private EarthRasterPainter rasterPainter;

  private final ProgressViewAdapter viewListener;

  private static class ProgressViewAdapter extends ALspViewAdapter {
    private double scaleFactor = -1.0;
    private TLcdStatusEvent.Progress progress = null;
  }

  public ViewPaintManager(ILspView aView) {
    // initialize runs before the view listener is created and registered.
    initialize(aView);
    viewListener = new ProgressViewAdapter();
    aView.addViewListener(viewListener);
  }

  private void initialize(ILspView aView) {
    // Guard so the GXY resources and the raster painter are created only once per instance.
    if (gxyManager == null) {
      gxyManager = new ViewResourceManager(aView);
      rasterPainter = new EarthRasterPainter(aView);
    }
  }


  public DualGraphicsBufferedView getGXYView() {
    return gxyManager.getGXYView();
  }

  /**
   * Gets the lock object that should be entered to synchronize access to data managed by this manager.
   *
   * @return the lock object that should be entered to synchronize access to data managed by this manager.
   */
  public Object getSyncLock() {
    return gxyManager.getSyncLock();
  }

  public void updatePaintRepresentation(TLspPaintRepresentationState aPaintRepresentationState, Boolean aRepaint) {
    gxyManager.updatePaintRepresentation(aPaintRepresentationState, aRepaint);
    // The raster tile set is marked dirty after every paint representation update, whatever
    // aRepaint is.
    rasterPainter.invalidate();
  }

  public void invalidate(boolean aRepaint) {
    gxyManager.invalidate(aRepaint);
    // Invalidation always dirties the raster painter, even when aRepaint is false.
    rasterPainter.invalidate();
  }

  /**
   * After this call both managers are null, so every other method of this instance fails with a
   * NullPointerException.
   */
  public void destroy() {
    rasterPainter.destroy();
    rasterPainter = null;
    gxyManager = null;
  }

  /**
   * Computes the model bounds for the whole-world lon/lat bounds in the given view.
   * @return the computed model bounds.
   */
  final ILcdBounds computeModelBounds(ILspView aView) {
    // transformation from the geodetic reference to the view's world reference
    TLcdDefaultModelXYZWorldTransformation m2w = new TLcdDefaultModelXYZWorldTransformation();
    // The model side is lon/lat on a default geodetic datum, matching the whole-world bounds
    // below.
    m2w.setModelReference(geodeticReference);
    m2w.setXYZWorldReference(aView.getXYZWorldReference());
    return TLinViewUtilitiesInternal.viewBounds2ModelBounds(new TLspContext(null, aView), worldBounds, m2w, true,
        true);
  }

  public void updateWorldTransformation(ILcdXYZWorldReference aWorldReference,
                                        TLspViewXYZWorldTransformation2D aTransformation) {
    // Only XY world references reach the GXY view. Any other world reference leaves it unchanged.
    if (aWorldReference instanceof ILcdXYWorldReference) {
      gxyManager.updateWorldTransformation((ILcdXYWorldReference) aWorldReference, aTransformation);
    }
  }
}
