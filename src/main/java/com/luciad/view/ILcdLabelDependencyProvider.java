package com.luciad.view;

import java.util.List;

/**
 * Service interface to provide depending labels for a label.
 * By implementing this interface certain labels can be made dependent on one or more labels.
 */
public interface ILcdLabelDependencyProvider {

  /**
   * Adds the labels that should be removed if they are not painted and the label with the provided identifier was not painted.
   *
   * @param aLabelIdentifier   The identifier of the label that should trigger the removal if it is missing.
   * @param aDependingLabelsSFCT The list to which any depending labels should be added.
   */
  void getDependingLabelsSFCT( TLcdLabelIdentifier aLabelIdentifier, List<TLcdLabelIdentifier> aDependingLabelsSFCT );

}
