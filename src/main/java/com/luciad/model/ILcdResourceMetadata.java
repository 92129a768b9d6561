package com.luciad.model;

import java.util.List;

/**
 * Interface to retrieve resource metadata details.
 */
public interface ILcdResourceMetadata {

  /**
   * Returns the title of this model.
   *
   * @return the model title.
   */
  String getTitle();

  /**
   * Returns the abstract of this model.
   *
   * @return The model abstract
   */
  String getAbstract();

  /**
   * Returns the set of keywords associated with this model.
   *
   * @return a list of keywords
   */
  List<String> getKeywords();

  /**
   * Returns the format of this model.
   *
   * @return the model format
   */
  String getFormat();

}
