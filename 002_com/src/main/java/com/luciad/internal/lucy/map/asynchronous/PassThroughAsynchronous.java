/*
 * AsyncLayerService that applies no asynchronous handling. Layers, layer holders, paint hints and
 * layer mappers are returned exactly as given. Callbacks run either on the AWT event thread,
 * posted or waited for, or directly on the caller's thread.
 */
package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.GXYLayerHolder;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.asynchronous.AsyncLayerService;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.PaintHint;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class PassThroughAsynchronous extends AsyncLayerService {
  @Override
  public ILcdGXYLayer wrapLayerAsync(ILcdGXYLayer aLayer) {
    // Returns the same layer, so TLcyGXYLspAsynchronousLayerFactory hands back its input unchanged
    // on this path.
    return aLayer;
  }

  @Override
  public ILcdGXYLayer resolveLayer(TLspLayer aLayerOrTemporaryLayer, ILcdGXYLayer aResultLayer) {
    // The Lightspeed layer is ignored and the caller receives the GXY layer.
    return aResultLayer;
  }

  @Override
  public void runWhenReady(ILcdGXYLayer aLayer, ILcdGXYAsynchronousLayerRunnable aAction) {
    // Returns at once, and the action runs in a later event on the AWT event thread.
    EventQueue.invokeLater(new InvokeLaterTask(this, aAction, aLayer));
  }

  @Override
  public void runInBackground(ILcdGXYLayer aLayer, ILcdGXYAsynchronousLayerRunnable aAction) {
    // Background work also goes to the event thread, exactly as in runWhenReady.
    runWhenReady(aLayer, aAction);
  }

  @Override
  public void runBlocking(ILcdGXYLayer aLayer, final ILcdGXYAsynchronousLayerRunnable aAction) throws InterruptedException {
    try {
      // Blocks until the callback has run on the event thread, and an InterruptedException from
      // the wait propagates to the caller.
      TLcdAWTUtil.invokeAndWait(new InvokeAndWaitTask(this, aAction, aLayer));
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void runSynchronized(ILcdGXYLayer aGXYLayer, ILcdGXYAsynchronousLayerRunnable aRunnable) {
    // Runs immediately on the calling thread.
    aRunnable.run(aGXYLayer);
  }

  @Override
  public GXYLayerHolder adaptLayer(GXYLayerHolder aGXYLayerHolder) {
    return aGXYLayerHolder;
  }

  @Override
  public PaintHint adaptPaintHint(ILcdGXYView aGXYView, PaintHint aHint) {
    return aHint;
  }

  @Override
  public void refreshLayer(ILcdGXYView aGXYView) {
  }

  @Override
  public LayerItemMapper decorateLayerFilter(LayerItemMapper toolTipProvider, ILcdFilter propertiesFilter) {
    // The properties filter is ignored and the mapper is returned unchanged.
    return toolTipProvider;
  }

}
