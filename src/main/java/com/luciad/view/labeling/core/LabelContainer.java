package com.luciad.view.labeling.core;

import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.util.Buffer3;

import java.awt.Rectangle;
import java.util.List;

/**
 * Common interface to all stores that keep occupied labels space.
 *
 */
public interface LabelContainer extends Buffer3 {

  /**
   * Sets the bounds of the current collection.
   *
   * @param aBounds container bounds
   */
  void setBounds(Rectangle aBounds);

  /**
   * Should add the oriented box to the container.
   *
   * @param aLabelBox box to be added.
   */
  void addBox(LabelBox aLabelBox);

  /**
   * Should remove the oriented box from the container.
   *
   * @param aLabelBox box to be removed.
   */
  void removeBox(LabelBox aLabelBox);

  /**
   * Should return the list of all boxes kept.
   *
   * @return list of boxes.
   */
  List<LabelBox> getBoxes();

  /**
   * Adds a label object to this container
   *
   * @param aPlacement object to be added.
   */
  void addPlacement(TLcdLabelPlacement aPlacement);

  /**
   * Removes a label object from this container
   *
   * @param aPlacement object to be removed.
   */
  void removePlacement(TLcdLabelPlacement aPlacement);

  /**
   * Returns all the label objects kept in this container.
   *
   * @return all label objects.
   */
  List<TLcdLabelPlacement> getPlacements();

  /**
   * Returns the status of an object with regard to this container.
   *
   * @param aPlacement to check status for
   * @return the status.
   */
  public VisibilityFlags getStatus(TLcdLabelPlacement aPlacement);
}
