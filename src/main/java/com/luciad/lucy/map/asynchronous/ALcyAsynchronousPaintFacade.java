package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.map.ILcyGXYLayerOrderManager;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * The facade to asynchronously paint ILcdGXYLayer and ILcdGXYView.
 *
 * @see ILcdGXYAsynchronousLayerRunnable
 */
public abstract class ALcyAsynchronousPaintFacade {

  /**
   * Default constructor of this class
   */
  protected ALcyAsynchronousPaintFacade() {
  }

  /**
   * Returns an asynchronous wrapper for the given GXY layer.
   *
   * @param aLayer the GXY Layer that needs to be wrapped.
   * @return An asynchronous wrapper for the given GXY layer.
   */
  public abstract ILcdGXYLayer createGXYAsynchronousLayer(ILcdGXYLayer aLayer);

  /**
   * Returns an asynchronous wrapper for the given Lightspeed layer and its GXY counterpart.
   *
   * @param aLspLayer the <code>ILspLayer</code>
   * @param aGXYLayer the <code>ILcdGXYLayer</code>
   * @return An asynchronous wrapper for the given GXY Layer.
   */
  public abstract ILcdGXYLayer createGXYLspAsynchronousLayer(ILspLayer aLspLayer, ILcdGXYLayer aGXYLayer);


  /**
   * Invokes the given runnable later, when it is safe to access the GXY layer.
   *
   * @param aGXYLayer  The GXY layer that needs to be modified or accessed
   * @param aRunnable  The runnable that will be run later when it is safe
   * @see ILcdGXYAsynchronousLayerRunnable
   * @see ALcyAsynchronousPaintFacade#invokeAndWaitOnGXYLayer(ILcdGXYLayer, ILcdGXYAsynchronousLayerRunnable)
   * @see ALcyAsynchronousPaintFacade#invokeNowOnGXYLayer(ILcdGXYLayer, ILcdGXYAsynchronousLayerRunnable)
   */
  public abstract void invokeLaterOnGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYAsynchronousLayerRunnable aRunnable);

  /**
   * Invokes the given runnable later on the AWT Event Dispatch Thread (EDT), when it is safe to access the GXY layer.
   *
   * @param aGXYLayer  The GXY layer that needs to be modified or accessed
   * @param aRunnable  The runnable that will be run later when it is safe
   * @see ILcdGXYAsynchronousLayerRunnable
   */
  public abstract void invokeLaterOnGXYLayerInEDT(ILcdGXYLayer aGXYLayer, ILcdGXYAsynchronousLayerRunnable aRunnable);


  /**
   * Invokes the given runnable when it is safe to access the GXY layer and waits for it to finish.
   *
   * @param aGXYLayer  The GXY layer that needs to be modified or accessed
   * @param aRunnable  The runnable that will be run when it is safe
   * @throws InterruptedException When the calling thread is interrupted while waiting
   * @see ILcdGXYAsynchronousLayerRunnable
   * @see ALcyAsynchronousPaintFacade#invokeLaterOnGXYLayer(ILcdGXYLayer, ILcdGXYAsynchronousLayerRunnable)
   * @see ALcyAsynchronousPaintFacade#invokeNowOnGXYLayer(ILcdGXYLayer, ILcdGXYAsynchronousLayerRunnable)
   */
  public abstract void invokeAndWaitOnGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYAsynchronousLayerRunnable aRunnable) throws InterruptedException;


  /**
   * Invokes the given runnable now, on a layer that is safe to modify or access.
   *
   * @param aGXYLayer  The GXY layer that needs to be modified or accessed
   * @param aRunnable  The runnable that will be run
   * @see ILcdGXYAsynchronousLayerRunnable
   */
  public abstract void invokeNowOnGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYAsynchronousLayerRunnable aRunnable);


  /**
   * Returns an asynchronous wrapper for the given GXY layer order manager.
   *
   * @param aGXYLayerOrderManager The layer order manager to wrap.
   * @return An asynchronous wrapper for the given GXY layer order manager.
   */
  public abstract ILcyGXYLayerOrderManager createGXYAsynchronousLayerOrderManager(ILcyGXYLayerOrderManager aGXYLayerOrderManager);

  /**
   * Returns an asynchronous wrapper for the given ILcdGXYViewLabelPainter.
   *
   * @param aGXYView    the view for which the label painter should be returned.
   * @param aLabelPainter the label painter for which an asynchronous wrapper is desired.
   * @return an asynchronous wrapper for aLabelPainter.
   */
  public abstract ILcdGXYViewLabelPainter createGXYAsynchronousViewLabelPainter(ILcdGXYView aGXYView, ILcdGXYViewLabelPainter aLabelPainter);

  /**
   * Installs an asynchronous paint queue manager on the given view.
   *
   * @param aGXYView the ILcdGXYView to set up the asynchronous paint queue manager for.
   */
  public abstract void setupGXYAsynchronousPaintQueueManager(ILcdGXYView aGXYView);

  /**
   * Returns an ILcyLayerStyleProvider that delegates to aLayerStyleProvider and uses
   * aBusyFilter to determine if a layer is busy.
   *
   * @param aLayerStyleProvider The layer style provider that serves styles for ILcdLayers.
   * @param aBusyFilter The filter that determines when a layer is busy.
   * @return An ILcyLayerStyleProvider
   */
  public abstract ILcyLayerStyleProvider createGXYAsynchronousLayerStyleProvider(ILcyLayerStyleProvider aLayerStyleProvider, ILcdFilter aBusyFilter);
}
