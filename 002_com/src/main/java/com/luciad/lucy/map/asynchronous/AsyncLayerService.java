package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.map.GXYLayerHolder;
import com.luciad.lucy.map.LayerFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerNode;
import com.luciad.view.gxy.GXYPaintHint;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.lightspeed.layer.LayerPresentation;

/**
 * An asynchronous helper that helps to make a layer asynchronous.
 * Its purpose is to hide the differences between asynchronous layers,
 * synchronous layers, decorated layers, proxied layers, ...
 */
public abstract class AsyncLayerService {

  protected AsyncLayerService() {
  }

  /**
   * Wraps a layer asynchronously. The result is a proxy for the layer.
   * @param aLayer the layer to wrap
   * @return A new layer proxy that runs asynchronously
   */
  public abstract ILcdGXYLayer wrapLayerAsync(ILcdGXYLayer aLayer);

  /**
   * Resolves a layer in a presentation. If it has been decorated, this will
   * return the top level decorator for this layer in the presentation. If it
   * is wrapped in an asynchronous proxy, it will return the original layer.
   * If it has an asynchronous sibling in the presentation, it will return that
   * @param aPresentation The presentation to use
   * @param aLayer The layer to resolve, can be a decorator, a proxy or another layer
   * @return A layer, resolved through the presentation
   */
  public abstract ILcdGXYLayer resolveLayer(LayerPresentation aPresentation, ILcdGXYLayer aLayer);

  /**
   * Runs a given task on the thread of the given layer. This may be a non-swing
   * thread, so visual updates need to be delayed until the swing thread becomes
   * available again.
   * @param aLayer The layer who's thread to use
   * @param aTask The task to run
   */
  public abstract void runWhenReady(ILcdGXYLayer aLayer, ILcdGXYAsynchronousLayerRunnable aTask);

  /**
   * Ads an asynchronous layer if available to the given layer holder if
   * it doesn't already contain one and this layer supports layer viewing.
   * @param aLayerHolder The layer holder to take as reference.
   * @return A new layer holder or the original, with or without another layer, based on the original layer
   */
  public abstract GXYLayerHolder adaptLayer(GXYLayerHolder aLayerHolder);

  /**
   * Makes sure the paint hint for the given layer has asynchronous versions
   * @param aNewParent The layer to use to get the asynchronous versions from
   * @param aOldPaintHint The old paint hint to get the settings from
   * @return A new paint hint with (possibly) updated layer objects
   */
  public abstract GXYPaintHint adaptPaintHint(GXYLayerNode aNewParent, GXYPaintHint aOldPaintHint);

  /**
   * Runs the given task in the background. It will be ran on the layer's
   * thread, but will lock only as long as needed.
   * @param aLayer The layer who's thread to use
   * @param aTask The task to run
   */
  public abstract void runInBackground(ILcdGXYLayer aLayer, ILcdGXYAsynchronousLayerRunnable aTask);

  /**
   * Runs the given task in a blocking way.
   * The current thread will wait until it can be executed,
   * but the layer's thread will not block for long
   * @param aLayer The layer who's thread to use
   * @param aTask The task to run
   * @throws InterruptedException When interrupted while waiting
   */
  public abstract void runBlocking(ILcdGXYLayer aLayer, ILcdGXYAsynchronousLayerRunnable aTask) throws InterruptedException;

  /**
   * Runs the given task in a synchronous way. The current thread will wait until
   * the task is complete, but so will the layer's thread.
   * @param aLayer The layer who's thread to use
   * @param aTask The task to run
   */
  public abstract void runSynchronized(ILcdGXYLayer aLayer, ILcdGXYAsynchronousLayerRunnable aTask);

  /**
   * Refreshes the layer if it's asynchronous. Does the layer itself otherwise
   * @param aALayer The layer to refresh
   */
  public abstract void refreshLayer(GXYLayerNode aALayer);

  /**
   * Wraps a layer filter into a filter that will be applied when modifying
   * asynchronous layers. To the delegate filter, the call will
   * be made ON the layer thread.
   * @param aSource The source of the filter for chaining
   * @param aDelegateFilter The filter to delegate to
   * @return A new Layer filter to be used with a iterator
   */
  public abstract LayerFilter decorateLayerFilter(LayerFilter aSource, ILcdFilter aDelegateFilter);
}
