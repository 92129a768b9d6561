package com.luciad.model.cluster;

/**
 * Assigns a classification to domain objects; objects are only clustered with objects of the same
 * classification, and the classification selects the cluster settings.
 */
public interface Classifier {

  /**
   * Returns the classification of the given domain object.
   *
   * @param domainObject the object to classify
   * @return its classification
   */
  String getClassification(Object domainObject);
}
