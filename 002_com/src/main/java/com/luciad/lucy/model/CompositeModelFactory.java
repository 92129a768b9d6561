/*
 * Tries a sequence of model factories in list order and returns the first model that one of them
 * creates. A factory signals that it cannot handle the input by throwing IllegalArgumentException;
 * that exception is swallowed and the next factory is tried. Only when every factory has failed
 * does createModel throw its own IllegalArgumentException. The factories come from ElementList:
 * with an ILcyLucyEnv they are the ModelFactory services registered in its service registry,
 * otherwise they are the ones added to this instance.
 */
package com.luciad.lucy.model;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;

/**
 * This factory groups a number of {@link ModelFactory}s into
 * a single factory. The factories are tried in order; the first one that
 * creates a model is used.
 */
public class CompositeModelFactory extends ElementList<ModelFactory> implements ModelFactory {

  private static Logger LOGGER = LoggerFactory.getLogger(CompositeModelFactory.class.getName());

  public CompositeModelFactory() {
  }

  public CompositeModelFactory(ILcyLucyEnv aLucyEnv) {
    // With an environment, addFactory and removeFactory write to the environment's service
    // registry under the ModelFactory type. getList then reflects every ModelFactory service
    // registered there, not only the ones added through this instance.
    super(aLucyEnv, ModelFactory.class);
  }

  ///////////////////////////// ILcdModelFactory implementation

  @Override
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    if (LOGGER.isTraceEnabled()) {
      String modelReference = (aModelReference != null ? aModelReference.toString() : "null");
      LOGGER.trace("createModel: model descriptor [" + aModelDescriptor + "] model reference [" + modelReference + "] ...");
    }
    return tryCreateModel(getList(), aModelDescriptor, aModelReference);
  }

  /////////////////////////////////////////////

  public void addFactory(ModelFactory aFactory) {
    add(aFactory);
  }

  public void removeFactory(ModelFactory aFactory) {
    remove(aFactory);
  }

  /**
   * Returns the number of factories in this collection.
   */
  public int getFactoryCount() {
    return getList().size();
  }

  /**
   * Returns the factory at the given index.
   */
  public ModelFactory getFactory(int aIndex) {
    return getList().get(aIndex);
  }

  private ILcdModel tryCreateModel(Collection<ModelFactory> aFactories, ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    // Computed once, outside the loop, so the trace messages and the final error message can print
    // a null reference as "null".
    String modelReference = (aModelReference != null ? aModelReference.toString() : "null");
    for (ModelFactory factory : aFactories) {
      try {
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("createModel: model descriptor [" + aModelDescriptor + "] model reference [" + modelReference + "]: trying [" + factory + " ...");
        }
        ILcdModel model = factory.createModel(aModelDescriptor, aModelReference);
        // Null is not an accepted answer. A factory must either return a model or throw
        // IllegalArgumentException to hand the request on to the next factory.
        Preconditions.checkNotNull(model, "ILcdModelFactory [" + factory + "] returned null " +
                                          "from the createModel method. It should either return a non-null model, " +
                                          "or throw an IllegalArgumentException.");
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("createModel: model descriptor [" + aModelDescriptor + "] model reference [" + modelReference + "]: found [" + factory + " ...");
        }
        return model;
      } catch (IllegalArgumentException ignore) {
      }
    }
    // Also reached when the list is empty, so a composite without factories rejects every request.
    throw new IllegalArgumentException("No suitable ILcdModelFactory found for model descriptor [" + aModelDescriptor + "] model reference [" + modelReference + "]");
  }

}
