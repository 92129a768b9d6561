/*
 * Holds the current WMS image as the content of an adaptive model for a Lightspeed view. The image
 * is computed by a WmsImageDataProvider built from the proxy and references. Update requests are
 * queued on an AsynchronousUpdater, whose task runs the superclass update with a wrapped view
 * context unless the model has been disposed. Model changes invalidate the view through a weakly
 * referenced listener, so this model does not keep the view reachable. getWmsImage returns the
 * single element, or null when the last calculation produced nothing.
 */
package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.painter.adaptive.AdaptiveModel;
import com.luciad.internal.view.lightspeed.painter.adaptive.AsynchronousUpdater;
import com.luciad.internal.view.lightspeed.painter.adaptive.UpdateTask;
import com.luciad.internal.view.lightspeed.util.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.wms.client.lightspeed.TLspWMSLayerBuilder;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.lang.ref.WeakReference;

/**
 * Model for a {@link com.luciad.wms.client.model.ALcdWMSProxy} in a LuciadLightspeed view.
 */
class WmsImageModel extends AdaptiveModel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspWMSLayerBuilder.class);

  /**
   * The task runs on the updater's schedule rather than the caller's thread. It calls the
   * superclass update directly, because this class's own update only enqueues.
   */
  private final AsynchronousUpdater updater = new AsynchronousUpdater(new UpdateTask() {
    @Override
    protected void performUpdate(TLspContext aContext) {
      if (disposed) {
        return;
      }
      WmsImageModel.super.update(new TLinLspViewContext(aContext));
    }
  }, true, 4, "WMSImageModel", true, sLogger);
  /**
   * This is volatile because it is written by dispose and read by the updater task, which may run
   * on another thread.
   */
  private volatile boolean disposed;

  public WmsImageModel(ILcdModelDescriptor aDescriptor, ILspView aView, ALcdWMSProxy aWMSProxy, ILcdModelReference aModelReference, ILcdXYWorldReference aImageReference) {
    super(aDescriptor, new WmsImageDataProvider(aWMSProxy, aModelReference, aImageReference), 0.0);

    addModelListener(new WeakViewInvalidator(aView));
  }

  public WmsImage getWmsImage() {
    // The model holds at most the single image from the data provider, so element 0 is the whole
    // content.
    return size() == 0 ? null : (WmsImage) elementAt(0);
  }

  public void update(TLspContext aContext) {
    updater.update(new TLinAsynchronousContext(aContext));
  }

  public TLspPaintProgress getPaintProgress() {
    return updater.getPaintProgress();
  }

  @Override
  protected double getLODBoundsIncrementFactor(int lod, int maxLODCount) {
    // A zero increment leaves the LOD bounds unexpanded.
    return 0.0;
  }

  @Override
  protected ILcdBounds calculateModelBounds(ILinViewContext aContext, ILcdBounds aWorldBounds) throws TLcdNoBoundsException {
    TLspContext context = ((TLinLspViewContext)aContext).getContext();
    // The model bounds are derived from the full view rectangle, from (0,0) to the view width and
    // height, intersected against this model's bounds.
    return TLinViewUtilitiesInternal.computeModelBoundsFromViewBounds(
        context, context.getModelXYZWorldTransformation(),
        new TLcdXYBounds(0, 0, aContext.getWidth(), aContext.getHeight()),
        getBounds(), true, true, true);
  }

  @Override
  public void dispose() {
    // The flag is set before the updater is disposed, so a task that is already queued or running
    // returns without updating.
    disposed = true;
    super.dispose();
    updater.dispose();
  }

  private static class WeakViewInvalidator implements ILcdModelListener {

    private final WeakReference<ILspView> viewRef;

    public WeakViewInvalidator(ILspView aView) {
      viewRef = new WeakReference<>(aView);
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      ILspView view = viewRef.get();
      if (view != null) {
        // The view is invalidated only while it is still reachable, and the repaint is requested
        // according to its auto-update setting.
        view.invalidate(view.isAutoUpdate(), null, "WMSImage");
      }
    }
  }

}
