package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Collection;

/**
 * Composite implementation of {@link com.luciad.view.gxy.ILcdGXYLayerFactory}.<p>
 *
 * A composite GXY layer factory is a container for a set of GXY layer factories.<br>
 * Its {@link #createGXYLayer} method returns the first non-null {@link com.luciad.view.gxy.ILcdGXYLayer}
 * created by any of the GXY layer factories in the set.
 */
public class TLcyCompositeGXYLayerFactory extends TLcyGenericComposite<ILcdGXYLayerFactory> implements ILcdGXYLayerFactory {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeGXYLayerFactory.class.getName());

  /**
   * Constructs a composite GXY layer factory.
   */
  public TLcyCompositeGXYLayerFactory() {
  }

  /**
   * Constructs a composite GXY layer factory.
   * @param aLucyEnv the application environment.
   */
  public TLcyCompositeGXYLayerFactory(ILcyLucyEnv aLucyEnv) {
    // The interface class lets the base composite collect factories of this type from the Lucy
    // environment.
    super(aLucyEnv, ILcdGXYLayerFactory.class);
  }

  /**
   * Add a GXY layer factory to this composite GXY layer factory.
   * @param aGXYLayerFactory a GXY layer factory.
   */
  public void addGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    add(aGXYLayerFactory);
  }

  /**
   * Remove a GXY layer factory.
   * @param aGXYLayerFactory the factory to remove.
   * @see #addGXYLayerFactory(ILcdGXYLayerFactory)
   */
  public void removeGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    remove(aGXYLayerFactory);
  }

  /**
   * Returns the number of chained GXY layer factories.
   * @return the number of GXY layer factories.
   */
  public int getGXYLayerFactoryCount() {
    return getList().size();
  }

  /**
   * Return a specific GXY layer factory.
   * @param aIndex the index of the GXY layer factory.
   * @return the GXY layer factory.
   * @see #getGXYLayerFactoryCount()
   */
  public ILcdGXYLayerFactory getGXYLayerFactory(int aIndex) {
    return getList().get(aIndex);
  }

  // Implementation of ILcdGXYLayerFactory
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // This placeholder name is used for trace output only; the real display name is read only when
    // tracing is on and the model and descriptor are non-null.
    String model_name = "model without displayname";
    if (sLogger.isTraceEnabled() && aModel != null && aModel.getModelDescriptor() != null) {
      model_name = aModel.getModelDescriptor().getDisplayName();
      sLogger.trace("createGXYLayer: model[" + model_name + "][" +
                    aModel.getModelDescriptor().getClass() + "]");
    }
    return createLayerWithFactories(getList(), aModel, model_name);
  }

  /**
   * Create a GXY layer with factories from a given collection.
   *
   * @param aCollection a collection of factories.
   * @param aModel the model for which a GXY layer needs to be created.
   * @param aModelName the name of the model.
   *
   * @return a newly created GXY layer. Can be <code>null</code>.
   */
  private ILcdGXYLayer createLayerWithFactories(Collection<ILcdGXYLayerFactory> aCollection, ILcdModel aModel, String aModelName) {
    // Factories are tried in list order, and the first non-null layer is returned.
    for (ILcdGXYLayerFactory gxyLayerFactory : aCollection) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("createGXYLayer: model[" + aModelName + "]:" +
                      " trying[" + gxyLayerFactory + "] ...");
      }
      ILcdGXYLayer gxy_layer = null;
      try {
        // A factory that rejects the model by throwing IllegalArgumentException is treated like
        // one returning null, so the search moves on to the next factory. Other exceptions still
        // propagate.
        gxy_layer = gxyLayerFactory.createGXYLayer(aModel);
      } catch (IllegalArgumentException e) {
      }
      if (gxy_layer != null) {
        if (sLogger.isTraceEnabled()) {
          // The layer's model is dereferenced here, but only when tracing is enabled.
          sLogger.trace("createGXYLayer: model[" + aModelName + "]:" +
                        " found[" + gxyLayerFactory + "]" +
                        " modelRef[" + gxy_layer.getModel().getModelReference() + "]" +
                        " modelXYWorldTransfo[" + gxy_layer.getModelXYWorldTransfoClass() + "]...");
        }
        return gxy_layer;
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("createGXYLayer: model[" + aModelName + "]:" +
                    " cannot create: returning null ...");
    }
    // Null is returned when the list is empty or every factory declined.
    return null;
  }

}
