package com.luciad.model;

import java.util.List;
import java.util.Vector;

/**
 * Extension of {@link Model} with list based element operations.
 *
 * @see Model
 */
@Deprecated
public interface LegacyListModel extends ILcdModel {

  /**
   * Inserts the given objects into the model.
   *
   * @param aObjects    the objects to insert.
   * @param aComputePos whether the insert position of each object is computed.
   */
  void insertElements(List aObjects,
                      boolean aComputePos);

  /**
   * Collects the given objects into the model.
   *
   * @param aObjects     the objects to collect.
   * @param aDResultList the list for the result.
   * @return a vector of elements.
   */
  Vector collectElements(List aObjects,
                         List aDResultList);

  /**
   * Finds elements in the model.
   */
  Object findElements(List aObjects,
                      List aElements);

  /**
   * Removes the given objects.
   *
   * @param aObjects the objects to be removed.
   */
  void removeItems(List aObjects);

  /**
   * Adds the given objects.
   *
   * @param aObjects  the objects to be added.
   * @param aComputePos whether the insert position of each object is computed.
   */
  boolean addItems(List aObjects, boolean aComputePos);
}
