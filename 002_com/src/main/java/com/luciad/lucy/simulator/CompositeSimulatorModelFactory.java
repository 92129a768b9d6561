package com.luciad.lucy.simulator;

import com.luciad.simulation.SimulatorModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;

/**
 * Composite implementation of the ILcySimulatorModelFactory interface.
 * <p/>
 * This ILcySimulatorModelFactory has an internal list of factories. Whenever
 * canCreateSimulatorModel is called on this factory, each of the associated factories is queried
 * for a positive answer. createSimulatorModel uses the first factory that can create a model for
 * the given model. If no factory can create a model, an exception is thrown.
 */
@Deprecated
public class CompositeSimulatorModelFactory extends ElementList<SimulatorModelFactory> implements SimulatorModelFactory {

  private static Logger sLogger = LoggerFactory.getLogger(CompositeSimulatorModelFactory.class.getName());

  public CompositeSimulatorModelFactory() {
  }

  // Maintaining a list with factories

  public CompositeSimulatorModelFactory(ILcyLucyEnv aEnv) {
    super(aEnv, SimulatorModelFactory.class);
  }

  /**
   * Adds a simulator model factory to this factory.
   *
   * @param aFactory The factory to add to the composite factory.
   */
  public void addFactory(SimulatorModelFactory aFactory) {
    add(aFactory);
  }

  /**
   * Removes a simulator model factory from this composite factory.
   *
   * @param aFactory The factory to remove
   */
  public void removeFactory(SimulatorModelFactory aFactory) {
    remove(aFactory);
  }

  /**
   * Returns how many factories are associated with this composite factory.
   *
   * @return The number of factories associated with this composite factory.
   */
  public int getFactoryCount() {
    return getList().size();
  }

  /**
   * Returns the simulator model factory at the given index.
   *
   * @param aIndex The index of the factory
   * @return The factory at the given index.
   * @throws IndexOutOfBoundsException if the index is invalid.
   */
  public SimulatorModelFactory getFactory(int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * Implementation of ILcySimulatorModelFactory. See {@link SimulatorModelFactory}.
   * <p/>
   * In this implementation, the method will return true if at least one of the associated factories
   * returns true from calling that same method.
   *
   * @param aModel The model to check
   * @return <code>true</code> if a simulator model can be created for the given model.
   */
  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    // Factories are asked in list order. An empty list yields false.
    for (SimulatorModelFactory factory : getList()) {
      if (factory.canCreateSimulatorModel(aModel)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Implementation of ILcySimulatorModelFactory. See {@link SimulatorModelFactory}.
   * <p/>
   * In this implementation, the first associated factory that can create a simulator model for the
   * given model is used to create it.
   *
   * @param aModel The model to use to create the model
   * @return The associated simulator model.
   * @throws NullPointerException if the selected factory returns <code>null</code>.
   * @throws IllegalArgumentException if none of the associated factories can create a simulator model.
   */
  @Override
  public SimulatorModel createSimulatorModel(ILcdModel aModel) {
    SimulatorModel result = null;
    List<SimulatorModelFactory> factories = getList();

    // Without trace logging this default is never replaced, so exception messages then show it
    // even when the model has a descriptor.
    String modelDescriptorNameOrDefault = "model without model descriptor";
    if (sLogger.isTraceEnabled()) {
      // A null model or a model without a descriptor keeps the default name.
      if (aModel != null && aModel.getModelDescriptor() != null) {
        modelDescriptorNameOrDefault = aModel.getModelDescriptor().getDisplayName();
      }
      sLogger.trace("createSimulatorModel: model[" + modelDescriptorNameOrDefault + "] ...");
    }
    for (SimulatorModelFactory factory : factories) {

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("createSimulatorModel: model[" + modelDescriptorNameOrDefault + "]: trying[" + factory + "] ...");
      }
      // The first factory that answers true ends the search. If it then returns null, this throws
      // rather than trying later factories.
      if (factory.canCreateSimulatorModel(aModel)) {
        // Call the method to get the model
        result = factory.createSimulatorModel(aModel);

        if (result == null) {
          throw new NullPointerException("ILcySimulatorModelFactory[" + factory + "] returned null from createSimulatorModel with model[" + modelDescriptorNameOrDefault + "] while canCreateSimulatorModel for the same model returned true.");
        } else {
          return result;
        }
      }
    }
    // An empty list also ends here, for example with "none of its 0 associated factories". This
    // message uses the model's string form, not the descriptor name.
    throw new IllegalArgumentException("Composite ILcySimulatorModelFactory could not create ILcdSimulatorModel for model[" + aModel + "] because non of its " + getFactoryCount() + " associated factories could.");
  }

}
