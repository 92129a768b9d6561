package com.luciad.view.labeling.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups all the labels of one collected object.
 * <p/>
 */
class LabelGroup {

  private CollectedObject collectedObject;
  private List<CollectedLabel> labels;
  /**
   * Set once; the group does not add itself to its owner.
   */
  final LabelCollection owner;

  /**
   * Package private constructor. The constructor is intended to be called by the label collection itself.
   *
   * @param aOwner owner label collection
   * @param aCollectedObject collected labeled object being represented by label group
   */
  LabelGroup(LabelCollection aOwner, CollectedObject aCollectedObject) {
    owner = aOwner;
    collectedObject = aCollectedObject;
    labels = new ArrayList<CollectedLabel>();
  }

  /**
   * Returns the collected labeled object instance being represented by this group.
   *
   * @return the collected labeled object info instance
   */
  public CollectedObject getCollectedObject() {
    return collectedObject;
  }

  /**
   * Returns all the labels for this group.
   *
   * @return all existing instances for the domain object of this label group
   */
  public List<CollectedLabel> getLabels() {
    // Returns the live list; LabelCollection adds to it directly.
    return labels;
  }

}
