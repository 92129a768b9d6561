package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;
import java.util.List;

/**
 * Helper composite implementation for the {@link com.luciad.view.lightspeed.layer.ILspLayerFactory} data service in Lucy.
 * It allows easily to compose different LightSpeed layer factories.
 */
public class TLcyLspCompositeLayerFactory extends TLcyGenericComposite<ILspLayerFactory> implements ILspLayerFactory {

  /**
   * Constructor proving public access to the class.
   */
  public TLcyLspCompositeLayerFactory() {
  }

  /**
   * Constructor that initializes the instance with the given Lucy environment.
   *
   * @param aLucyEnv The given Lucy environment.
   */
  public TLcyLspCompositeLayerFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILspLayerFactory.class);
  }

  /**
   * This implementation loops over the added layer factories, and returns whether any of those
   * can create layers for the given model.
   *
   * @param aModel a model
   * @return whether layers can be created for the given model
   */
  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // True as soon as any added factory accepts the model. With no factories, the result is false.
    List<ILspLayerFactory> factories = getList();
    for (ILspLayerFactory layerFactory : factories) {
      if (layerFactory.canCreateLayers(aModel)) {
        return true;
      }
    }
    return false;
  }

  /**
   * This implementation loops over the added layer factories, returns the result of
   * the first one capable of creating layers for the given model. If no such layer factory
   * could be found, <code>null</code> is returned.
   *
   * @param aModel a model
   * @return layers for the given model, or <code>null</code>
   */
  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    // The first factory that accepts the model decides. Its result is returned even if null or
    // empty, and later factories are not tried.
    List<ILspLayerFactory> factories = getList();
    for (ILspLayerFactory factory : factories) {
      if (factory.canCreateLayers(aModel)) {
        return factory.createLayers(aModel);
      }
    }
    // Null here means that no added factory accepted the model, or that there are no factories.
    return null;
  }
}
