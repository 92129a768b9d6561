package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Collection;

/**
 * <code>TLcyCompositeGXYLayerFactory</code> is a composite GXYLayer factory. Layer factories
 * that have been added to an instance of this class are consulted, in the order that they've
 * been added, to generate the layer based on the model.
 */
public class TLcyCompositeGXYLayerFactory extends ElementList<ILcdGXYLayerFactory> implements ILcdGXYLayerFactory {

  /**
   * Used only for trace output, so with tracing off creating a layer logs nothing.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcyCompositeGXYLayerFactory.class.getName());

  public TLcyCompositeGXYLayerFactory() {
  }

  public TLcyCompositeGXYLayerFactory(ILcyLucyEnv lucyEnv) {
    super(lucyEnv, ILcdGXYLayerFactory.class);
  }

  public void addLayerFactory(ILcdGXYLayerFactory factory) {
    add(factory);
  }

  public void removeLayerFactory(ILcdGXYLayerFactory factory) {
    remove(factory);
  }

  public int getLayerFactoryCount() {
    return getList().size();
  }

  public ILcdGXYLayerFactory getLayerFactory(int index) {
    return getList().get(index);
  }

  /**
   * Creates the gxy layer for the given model by trying each of the added layer
   * factories, in order that they've been added.
   * @param model the model to encapsulate.
   * @return the gxy layer encapsulating the given model.
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    // This placeholder stays in trace output unless tracing is on and the model has a descriptor;
    // without tracing the real name is never looked up.
    String modelDisplayName = "model without displayname";
    // log trace info about input
    if (sLogger.isTraceEnabled() && model != null && model.getModelDescriptor() != null) {
      modelDisplayName = model.getModelDescriptor().getDisplayName();
      sLogger.trace("createGXYLayer: model[" + modelDisplayName + "]" +
                    "[" + model.getModelDescriptor().getClass() + "]");
    }

    ILcdGXYLayer gxyLayer;
    Collection<ILcdGXYLayerFactory> availableFactories = getList();

    // create the layer with the added layer factories
    gxyLayer = createLayerFromFactories(availableFactories, model, modelDisplayName);

    return gxyLayer;
  }

  /**
   * Create the layer with the first of the given factories that succeeds.
   *
   * @param availableFactories the factories to try, in order
   * @param model to create the gxy layer wrapper around
   * @param modelDisplayName of the given model
   * @return the created layer, or null if none of the factories created one.
   */
  private ILcdGXYLayer createLayerFromFactories(Collection<ILcdGXYLayerFactory> availableFactories, ILcdModel model, String modelDisplayName) {
    // The first factory that returns a non-null layer wins, so the order factories were added in
    // sets their priority.
    for (ILcdGXYLayerFactory factory : availableFactories) {

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("createGXYLayer: model[" + modelDisplayName +
                      "]: trying[" + factory + "] ...");
      }

      ILcdGXYLayer layer = null;

      // try the current layer factory
      try {
        // An IllegalArgumentException counts as a rejection and the next factory is tried; any
        // other exception propagates and stops the search.
        layer = factory.createGXYLayer(model);
      }
      catch (IllegalArgumentException warn) {
        // the factory rejected the model; try the next one
      }

      if (layer != null) {
        // success if the layer was created
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("createGXYLayer: model[" + modelDisplayName +
                        "]: found[" + factory + "] modelRef[" + layer.getModel().getModelReference() +
                        "] modelXYWorldTransfo[" + layer.getModelXYWorldTransfoClass() +
                        "]...");
        }
        return layer;
      }
    }
    // failure if none of the layer factories created a gxy layer
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("createGXYLayer: model[" + modelDisplayName +
                    "]: cannot create: returning null ...");
    }
    // Also returned when no factories are registered; callers must handle a null layer.
    return null;
  }
}
