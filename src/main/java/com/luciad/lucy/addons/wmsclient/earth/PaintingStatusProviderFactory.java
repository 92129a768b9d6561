/*
 * Reports painting progress for WMS proxy layers in a GXY view by watching the tiled WMS proxy
 * painter that draws them. The factory makes one status source for each qualifying layer. That
 * source finds the layer's painter, listens to it, and finds it again whenever the layer's painter
 * provider property changes. Painter status events are passed on to the source's own listeners,
 * and getStatusSource turns the painter's pending and available tile counts into a progress ratio.
 * All access to the layer goes through the map manager's asynchronous paint facade.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.internal.lucy.addons.wmsclient.WmsLayerDecorator;
import com.luciad.internal.lucy.gui.LayerStatusSource;
import com.luciad.internal.lucy.gui.LayerStatusSourceProvider;
import com.luciad.internal.lucy.gui.PaintingStatus;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakStatusListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.wms.client.gxy.tiled.TLcdGXYTiledWMSProxyPainter;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

class PaintingStatusProviderFactory implements LayerStatusSourceProvider {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PaintingStatusProviderFactory.class.getName());

  private ILcyLucyEnv fLucyEnv;

  public PaintingStatusProviderFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public LayerStatusSource getLayerStatusSource(ILcdLayer aLayer) {
    // Returns null unless the layer is a GXY layer whose model descriptor is a WMS proxy
    // descriptor. Each call builds a new source, which registers a new property listener on the
    // layer.
    if (aLayer instanceof ILcdGXYLayer && aLayer.getModel().getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor) {
      return new LayerPaintingStatus((ILcdGXYLayer) aLayer, fLucyEnv);
    } else {
      return null;
    }
  }

  private static class LayerPaintingStatus implements LayerStatusSource {

    private ILcdGXYLayer gxyLayer;
    /**
     * Stays null when the layer's painter is not a tiled WMS proxy painter; getStatusSource then
     * reports that the status could not be determined.
     */
    private TLcdGXYTiledWMSProxyPainter tiledPainter;
    private ILcyLucyEnv fLucyEnv;
    private TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

    private PropertyChangeListener painterChangeListener = new PainterProviderChangeListener();
    /**
     * Kept as a single instance so refreshPainter can detach it from the previous painter before
     * attaching it to the new one.
     */
    private ILcdStatusListener statusListener = new WeakLayerStatusListener(this);

    private LayerPaintingStatus(ILcdGXYLayer aGXYLayer, ILcyLucyEnv aLucyEnv) {
      this.gxyLayer = aGXYLayer;
      this.fLucyEnv = aLucyEnv;
      // The provider listener is added before refreshPainter, so a later painter provider change
      // on the layer triggers a new lookup.
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(gxyLayer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          aSafeGXYLayer.addPropertyChangeListener(painterChangeListener);
        }
      });
      refreshPainter();
    }

    @Override
    public ILcdLayer getLayer() {
      return gxyLayer;
    }

    /**
     * Detaches from the old painter, then looks for the new one. A decorator layer is checked
     * through its painter provider; any other layer is asked for the painter of its first model
     * element. An empty model leaves tiledPainter null.
     */
    private void refreshPainter() {
      if (tiledPainter != null) {
        tiledPainter.removeStatusListener(statusListener);
      }
      tiledPainter = null;
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(gxyLayer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (aSafeGXYLayer instanceof WmsLayerDecorator) {
            ILcdGXYPainterProvider painterProvider = ((WmsLayerDecorator) aSafeGXYLayer).getGXYPainterProvider();
            if (painterProvider instanceof TLcdGXYTiledWMSProxyPainter) {
              tiledPainter = (TLcdGXYTiledWMSProxyPainter) painterProvider;
            }
          } else {
            Enumeration enumeration = aSafeGXYLayer.getModel().elements();
            if (enumeration.hasMoreElements()) {
              ILcdGXYPainter painter = aSafeGXYLayer.getGXYPainter(enumeration.nextElement());
              if (painter instanceof TLcdGXYTiledWMSProxyPainter) {
                tiledPainter = (TLcdGXYTiledWMSProxyPainter) painter;
              }
            }
          }
        }
      });
      // Reads the field that the runnable above may have set.
      if(tiledPainter != null){
        tiledPainter.addStatusListener(statusListener);
      }
    }

    @Override
    public void addStatusListener(ILcdStatusListener aStatusListener) {
      statusEventSupport.addStatusListener(aStatusListener);
    }

    @Override
    public void removeStatusListener(ILcdStatusListener aStatusListener) {
      statusEventSupport.removeStatusListener(aStatusListener);
    }

    @Override
    public PaintingStatus getStatusSource() {
      if (tiledPainter != null) {
        int pendingTileCount = tiledPainter.getPendingTileCount();
        // Example: with 1 tile pending and 3 available, the ratio is 3 / 4 = 0.75. Because pending
        // is above zero here, the total in availableTileRatio is never zero.
        if (pendingTileCount > 0) {
          return new PaintingStatus(0, "Tiles pending", availableTileRatio(pendingTileCount, tiledPainter.getAvailableTileCount()));
        } else {
          return new PaintingStatus(1, "No tiles pending", 1d);
        }
      } else {
        return new PaintingStatus(1, "Painting status could not be determined.", 1d);
      }
    }

    private double availableTileRatio(int aPendingTileCount, int aAvailableTileCount) {
      int total = aAvailableTileCount + aPendingTileCount;
      return ((double) aAvailableTileCount /total);
    }

    /**
     * Passes each status event from the painter, unchanged, to the listeners registered on the
     * outer status source.
     */
    private static class WeakLayerStatusListener extends ALcdWeakStatusListener<LayerPaintingStatus, TLcdGXYTiledWMSProxyPainter> {

      public WeakLayerStatusListener(LayerPaintingStatus aLayerStatusSource) {
        super(aLayerStatusSource);
      }

      @Override
      protected void statusChangedImpl(LayerPaintingStatus aToModify, TLcdStatusEvent<TLcdGXYTiledWMSProxyPainter> aStatusEvent) {
        aToModify.statusEventSupport.fireStatusEvent(aStatusEvent);
      }
    }

    private class PainterProviderChangeListener implements PropertyChangeListener {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only a painter provider change on the layer makes a new lookup necessary; all other
        // property changes are ignored.
        if("GXYPainterProvider".equals(evt.getPropertyName())){
          refreshPainter();
        }
      }
    }
  }
}
