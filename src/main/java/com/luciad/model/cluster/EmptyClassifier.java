package com.luciad.model.cluster;

/**
 * Classifies every input to {@code ""}.
 */
class EmptyClassifier implements Classifier {

  /**
   * Every object gets the same classification, so all objects are clustered together under one
   * settings lookup.
   */
  private static final String EMPTY_CLASSIFICATION = "";

  /**
   * @return "" for every domain object
   */
  @Override
  public String getClassification(Object domainObject) {
    return EMPTY_CLASSIFICATION;
  }
}
