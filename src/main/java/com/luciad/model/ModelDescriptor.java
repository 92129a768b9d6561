/*
 * Serializable description of a model by type, display and source name.
 */
package com.luciad.model;

import java.io.Serializable;

public interface ModelDescriptor extends Serializable {

  public String getTypeName();

  public String getDisplayName();

  public String getSourceName();

}
