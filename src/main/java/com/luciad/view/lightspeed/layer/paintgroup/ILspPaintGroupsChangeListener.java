package com.luciad.view.lightspeed.layer.paintgroup;

import java.util.List;

/**
 * Implement this interface to receive callbacks when the set of paint groups changes.
 */
public interface ILspPaintGroupsChangeListener {

  /**
   * Prepares the painting for the given paint group changes.
   * <p/>
   * The given callback can be called either immediately within this method (i.e. synchronously)
   * or at any later time (i.e. asynchronously), once the changes are ready to be committed.
   *
   * @param aChangesToProcess new changes to process.
   * @param aUserObject       a reusable user object
   * @param aCallback         a callback object, to be called when the changes are ready
   */
  void prepareChanges(List<TLspPaintGroupsChangedEvent> aChangesToProcess, Object aUserObject, Callback aCallback);

  /**
   * Commits the changes prepared in the
   * {@link #prepareChanges(List, Object, Callback) prepareChanges} step.
   *
   * @param aUserObject The user-object specified in the
   *                    {@link #prepareChanges(List, Object, Callback) prepareChanges} step
   */
  void commitChanges(Object aUserObject);

  /**
   * Callback that is notified when prepared paint group changes are ready to be committed.
   */
  interface Callback {

    /**
     * Notifies that the changes passed to the {@link #prepareChanges(List, Object, Callback) prepareChanges(…)} step
     * are ready.
     *
     * @param aUserObject The user-object specified in the
     *                    {@link #prepareChanges(List, Object, ILspPaintGroupsChangeListener.Callback) prepareChanges(…)} step.
     */
    void changesReady(Object aUserObject);
  }
}
