package com.luciad.view;

import java.util.List;

/**
 * Provides the labels that depend on a given label.
 */
public interface DependingLabelProvider {

  /**
   * Adds the labels depending on the given label to the given list.
   *
   * @param aObject        the label
   * @param aLocatorVector the list to which the depending labels are added
   */
  public void getDependingLabelsSFCT(ObjectLocator aObject, List<ObjectLocator> aLocatorVector);
}
