package com.luciad.internal.samples.common.undo;

import com.luciad.model.ILcdModel;

import java.util.Map;

/**
 * Generic state that can be reverted and reapplied.
 */
public interface UndoableState {

  /**
   * Collects the state of the encapsulated domain object and the optional model.
   *
   * @param aStateMap map to store the state in
   * @param aModel the optional model to collect the state from.
   *
   * @throws UndoStateException when the current state of the undoable cannot be read.
   */
  void storeState(Map aStateMap, ILcdModel aModel) throws UndoStateException;

  /**
   * Reverts the encapsulated domain object and the optional model to the provided state of objects.
   *
   * @param aStateMap state to revert the objects to
   * @param aModel the optional model to revert the state in
   *
   * @throws UndoStateException when the state cannot be applied to the encapsulated domain
   *                            object and the provided model.
   */
  void restoreState(Map aStateMap, ILcdModel aModel) throws UndoStateException;

}
