package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.TLcyGXYLspAsynchronousFormatWrapper;
import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class TLcyGXYLspAsynchronousLayerFactory implements ILcdGXYLayerFactory {

  private ILcyLucyEnv fLucyEnv;
  private ILcdGXYLayerFactory baseLayerFactory;
  private TLcyGXYLspAsynchronousFormatWrapper.GXYLspLayerFactory lspLayerFactory;
  private ILcdFilter<ILcdGXYLayer> asynchronousLayerFilter;

  /**
   * Constructs a new layer factory that can apply an <code>ILcdGXYAsynchronousLayerWrapper</code>
   * to layers created by a given base factory.<p>
   *
   * Layers that are accepted by the filter will be wrapped with a
   * <code>ILcdGXYAsynchronousLayerWrapper</code> instance that is used to enable asynchronous
   * paint programming for these layers.<p>
   * 
   * This factory makes use of a <code>TLcyGXYLspAsynchronousFormatWrapper.GXYLspLayerFactory</code> 
   * object to automatically create a Lightspeed layer from a given GXY layer.
   *
   * @param aLucyEnv The lucy environment.
   * @param aGXYLayerFactory The base layer factory to delegate to.
   * @param aLspLayerFactory The base lspLayerFactory to delegate to.
   * @param aAsynchronousLayerFilter The filter that will be used to determine whether layers
   * created by the base factory must be wrapped with an <code>ILcdGXYAsynchronousLayerWrapper</code>
   * instance. If <code>null</code> a filter that accepts all layers will be used.
   */
  public TLcyGXYLspAsynchronousLayerFactory(ILcyLucyEnv aLucyEnv, ILcdGXYLayerFactory aGXYLayerFactory,
                                            TLcyGXYLspAsynchronousFormatWrapper.GXYLspLayerFactory aLspLayerFactory,
                                            ILcdFilter<ILcdGXYLayer> aAsynchronousLayerFilter) {
    fLucyEnv = aLucyEnv;
    baseLayerFactory = aGXYLayerFactory;
    lspLayerFactory = aLspLayerFactory;
    // A null filter is replaced by one that accepts every layer, so wrapLayer can call accept
    // without a null check.
    asynchronousLayerFilter = ensureFilter(aAsynchronousLayerFilter);
  }


  // Implementation of GXYLayerFactory

  /**
   * Creates a new <code>ILcdGXYLayer</code> that can be added to a <code>ILcdGXYView</code> using
   * the given model.
   *
   * @param aModel The specified <code>ILcdModel</code> to use.
   * @return a new <code>ILcdGXYLayer</code> instance to be added to a <code>ILcdGXYView</code>.
   */
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdGXYLayer gxyLayer = baseLayerFactory.createGXYLayer(aModel);
    return wrapLayer(gxyLayer);
  }

  /**
   * Will wrap the given layer with an <code>ILcdGXYAsynchronousLayerWrapper</code> instance if the
   * filter accepts it, or else return the layer unwrapped.
   */
  ILcdGXYLayer wrapLayer(ILcdGXYLayer aGXYLayer) {
    // A null layer from the base factory is returned as null, without consulting the filter or the
    // facade.
    if (aGXYLayer != null &&
        asynchronousLayerFilter.accept(aGXYLayer)) {
      // The facade is looked up on every call rather than kept in a field. With a
      // PassThroughPaintFacade, both branches below return the GXY layer unchanged.
      ALcyAsynchronousPaintFacade facade = fLucyEnv.getMapManager().getAsynchronousPaintFacade();
      // The Lightspeed-backed wrapper is used only when the Lightspeed factory accepts the layer;
      // otherwise the layer gets a plain GXY asynchronous wrapper.
      if(lspLayerFactory.canCreateLayer(aGXYLayer)) {
        ILspLayer lspLayer = lspLayerFactory.createLayer(aGXYLayer);
        return  facade.createGXYLspAsynchronousLayer(lspLayer, aGXYLayer);
      }
      else {
        return facade.createGXYAsynchronousLayer(aGXYLayer);
      }
    } else {
      return aGXYLayer;
    }
  }

  private ILcdFilter<ILcdGXYLayer> ensureFilter(ILcdFilter<ILcdGXYLayer> aFilter) {
    // The fallback filter accepts every layer, so by default every non-null layer is passed to the
    // facade.
    return aFilter != null ? aFilter : new ILcdFilter<ILcdGXYLayer>() {
      public boolean acceptAll(ILcdGXYLayer aLayer) {
        return true;
      }

      @Override
      public boolean accept(ILcdGXYLayer aLayer) {
        return acceptAll(aLayer);
      }
    };
  }
}
