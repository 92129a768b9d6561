package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGXYLayerOrderManager;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * A version of {@link ALcyAsynchronousPaintFacade} which does not provide an asynchronous alternative
 * of standard paint programming. Instead every action is passed onto the standard paint programming
 * thread/method. Thus, it effectively <i>deactivates</i> asynchronous paint programming.
 * <p/>
 * Please note: most of its methods return the <i>standard</i> implementation of the corresponding
 * objects. So, by using this class you get a combination of standard paint programming and the other new
 * features of the Lucy architecture.
 */
public class PassThroughPaintFacade extends ALcyAsynchronousPaintFacade {
  /**
   * The argument itself is returned, so callers never receive an ILcdGXYAsynchronousLayerWrapper
   * from this facade.
   */
  @Override
  public ILcdGXYLayer createGXYAsynchronousLayer(ILcdGXYLayer aLayer) {
    // no new object is created but the standard equivalent is returned
    return aLayer;
  }

  /**
   * The Lightspeed layer is ignored; only the GXY layer is returned.
   */
  @Override
  public ILcdGXYLayer createGXYLspAsynchronousLayer(final ILspLayer aLspLayer, final ILcdGXYLayer aGXYLayer) {
    // no new object is created but the standard equivalent is returned
    return aGXYLayer;
  }

  @Override
  public void invokeLaterOnGXYLayer(final ILcdGXYLayer aAsynchronousLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
    // call the runnable in the EDT
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        aLayerRunnable.run(aAsynchronousLayer);
      }
    });

  }

  @Override
  public void invokeLaterOnGXYLayerInEDT(final ILcdGXYLayer aGXYLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
    // This is the same as invokeLaterOnGXYLayer, because that method already runs on the EDT.
    invokeLaterOnGXYLayer(aGXYLayer, aLayerRunnable);
  }

  @Override
  public void invokeAndWaitOnGXYLayer(final ILcdGXYLayer aAsynchronousLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) throws InterruptedException {
    // calls the runnable in the EDT

    // wrap the runnable in a standard Runnable
    try {
      // This blocks until the runnable has run on the EDT.
      TLcdAWTUtil.invokeAndWaitWithExc(new Runnable() {
        @Override
        public void run() {
          aLayerRunnable.run(aAsynchronousLayer);
        }
      });
    } catch (InvocationTargetException e) {
      // The checked InvocationTargetException is rethrown unchecked, so only InterruptedException
      // is declared.
      throw new RuntimeException(e);
    }
  }

  /**
   * The runnable runs synchronously on the caller's thread, with no thread switch.
   */
  @Override
  public void invokeNowOnGXYLayer(final ILcdGXYLayer aGXYLayer, final ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
    // calls the runnable immediately
    aLayerRunnable.run(aGXYLayer);
  }

  @Override
  public ILcyGXYLayerOrderManager createGXYAsynchronousLayerOrderManager(ILcyGXYLayerOrderManager oldManager) {
    //for simplicity we just return the original manager
    return oldManager;
  }

  @Override
  public ILcdGXYViewLabelPainter createGXYAsynchronousViewLabelPainter(ILcdGXYView aView, ILcdGXYViewLabelPainter aViewLabelPainter) {
    return aViewLabelPainter;
  }

  @Override
  public void setupGXYAsynchronousPaintQueueManager(ILcdGXYView aView) {
    // no setup is done
  }

  /**
   * The filter is ignored; the given provider serves all layers unchanged.
   */
  @Override
  public ILcyLayerStyleProvider createGXYAsynchronousLayerStyleProvider(ILcyLayerStyleProvider aLayerStyleProvider, ILcdFilter aLayerFilter) {
    // no new object is created but the standard equivalent is returned
    return aLayerStyleProvider;
  }
}
