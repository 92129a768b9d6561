package com.luciad.lucy.realtime;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

/**
 * An {@link com.luciad.lucy.realtime.ILcySimulatorModelFactory} implementation that delegates object creation
 * to other, nested, ILcySimulatorModelFactory implementations.
 *
 * @see com.luciad.realtime.ILcdSimulatorModel
 * @see com.luciad.lucy.realtime.ILcySimulatorModelFactory
 *
 * @deprecated The concept of simulator models is deprecated.
 */
@Deprecated
public class TLcyCompositeSimulatorModelFactory extends TLcyGenericComposite<ILcySimulatorModelFactory> implements ILcySimulatorModelFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeSimulatorModelFactory.class.getName());

  /**
   * Creates a new composite simulator model factory that stores its
   * ILcySimulatorModelFactory instances itself.
   */
  public TLcyCompositeSimulatorModelFactory() {
  }

  /**
   * Creates a new composite simulator model factory that acts as a substitute for a single
   * ILcySimulatorModelFactory service in the given Lucy Environment.
   */
  public TLcyCompositeSimulatorModelFactory(ILcyLucyEnv aLucyEnv) {
    // In this mode the delegates are the ILcySimulatorModelFactory services registered in the
    // environment, so add and remove change that registry.
    super(aLucyEnv, ILcySimulatorModelFactory.class);
  }

  /**
   * Registers the given model factory with this composite factory.
   */
  public void addSimulatorModelFactory(ILcySimulatorModelFactory aSimulatorModelFactory) {
    add(aSimulatorModelFactory);
  }

  /**
   * Unregisters the given model factory from this composite factory.
   */
  public void removeSimulatorModelFactory(ILcySimulatorModelFactory aSimulatorModelFactory) {
    remove(aSimulatorModelFactory);
  }

  /**
   * Returns the amount of ILcySimulatorModelFactory instances that are registered with this composite factory.
   */
  public int getSimulatorModelFactoryCount() {
    return getList().size();
  }

  /**
   * Returns the ILcySimulatorModelFactory with the given index.
   *
   * @param aIndex The index to retrieve a model factory for.
   * @return The model factory.
   */
  public ILcySimulatorModelFactory getSimulatorModelFactory(int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * Returns whether any of the delegate model factories can create a simulator model for the given model.
   */
  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    // Factories are asked in list order, and the first one that accepts the model ends the search.
    List<ILcySimulatorModelFactory> factories = getList();
    for (ILcySimulatorModelFactory factory : factories) {
      if (factory.canCreateSimulatorModel(aModel)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates a simulator model for the given model. If more than one of the delegate model factories can create
   * a simulator model for the given model, the first one in the list is used. If the delegate model
   * factory returns null, an exception is thrown.
   *
   * @param aModel The model to create a simulator model for.
   * @return The created simulator model.
   * @throws java.lang.IllegalArgumentException If no suitable factory can be found.
   */
  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    List<ILcySimulatorModelFactory> factories = getList();

    String model_name = "model without model descriptor";

    // The display name is only looked up when trace logging is on. Otherwise the messages below
    // keep the placeholder text.
    if (sLogger.isTraceEnabled()) {
      if (aModel != null && aModel.getModelDescriptor() != null) {
        model_name = aModel.getModelDescriptor().getDisplayName();
      }
      sLogger.trace("createSimulatorModel: model[" + model_name + "] ...");
    }

    for (ILcySimulatorModelFactory modelFactory : factories) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("createSimulatorModel: model[" + model_name + "]: trying[" + modelFactory + "] ...");
      }
      // This composite relies on the contract that a true canCreate result implies a non-null
      // create result. A breach is reported as NullPointerException rather than falling through to
      // later factories.
      if (modelFactory.canCreateSimulatorModel(aModel)) {
        ILcdSimulatorModel simulator_model = modelFactory.createSimulatorModel(aModel);
        if (simulator_model == null) {
          throw new NullPointerException("ILcySimulatorModelFactory[" + modelFactory + "] returned null from createSimulatorModel with model[" + model_name + "] while canCreateSimulatorModel for the same model returned true.");
        } else {
          return simulator_model;
        }
      }

    }
    // This is reached for an empty factory list too, and also when a null model is rejected by
    // every factory.
    throw new IllegalArgumentException("Composite ILcySimulatorModelFactory could not create ILcdSimulatorModel for model[" + aModel + "] because non of its " + getSimulatorModelFactoryCount() + " associated factories could.");
  }
}
