package com.luciad.model;

import java.util.List;

/**
 * Describes a model with a title, a description, keywords and a format.
 *
 * @see Model
 */

public interface ModelDescription {

  /**
   * Returns the title of this <code>ModelDescription</code>. The title should be a concise, human
   * readable title for the model that is described by this <code>ModelDescription</code>.
   *
   * @return the title of this <code>ModelDescription</code>.
   */
  public String getTitle();

  /**
   * Returns a human-readable description of the model that is described by this
   * <code>ModelDescription</code>. The description is typically more comprehensive than the title.
   *
   * @return a human-readable description of the model that is described by this
   * <code>ModelDescription</code>.
   */
  public String getDescription();

  /**
   * Returns the list of keywords associated with this <code>ModelDescription</code>. Each keyword
   * is a <code>String</code> describing the model.
   *
   * @return the list of keywords associated with this <code>ModelDescription</code>
   * @see #getFormat()
   */
  public List<String> getKeywords();

  /**
   * Returns the format of the model described by this <code>ModelDescription</code>.
   *
   * @return the format of the model described by this <code>ModelDescription</code>
   */
  public String getFormat();

}
