package com.luciad.lucy.realtime;

import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;

/**
 * Interface used to create a simulatable model from its non-simulatable
 * counterpart.
 *
 * @deprecated The concept of simulator models is deprecated.
 */
@Deprecated
public interface ILcySimulatorModelFactory {

  /**
   * <p>Checks if a simulator model can be created from the given model.</p>
   * <p/>
   * <p>Note that this method checks whether the passed <code>aModel</code>
   * argument can be passed to the {@link #createSimulatorModel(ILcdModel)}
   * method successfully. This means not only that this factory is able to create a simulator model from
   * objects with the same class as the given model, but also that the given model instance itself is in a
   * consistent state.</p>
   *
   * @param aModel The model that should be checked.
   * @return Whether an associated ILcdSimulatorModel implementation can be created for the given model.
   * @see #createSimulatorModel(ILcdModel)
   */
  public boolean canCreateSimulatorModel(ILcdModel aModel);

  /**
   * <p>Creates an instance of an ILcdSimulatorModel for the given model if
   * possible. Note that this method should never return <code>null</code> if it
   * previously returned <code>true</code> from {@link
   * #canCreateSimulatorModel(com.luciad.model.ILcdModel)} with the same
   * argument.</p>
   *
   * @param aModel The model based on which an ILcdSimulatorModel should be
   *               created.
   * @return The created ILcdSimulatorModel.
   */
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel);


}
