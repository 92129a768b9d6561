package com.luciad.model;

import java.io.Serializable;

/**
 * This interface specifies a model descriptor, which is information about
 * a model.
 * Examples of model descriptors are a reference to the original path of the
 * model, its datatype or any other role of information.
 * <p>In addition, the model descriptor can contain anything that is specific
 * for a model type.
 */
public interface ILcdModelDescriptor
    extends Serializable {
  /**
   * This method returns the type name of this model descriptor.
   * @return a String object describing the type of this descriptor.
   */
  public String getTypeName();

  /**
   * This method returns a display name of this model descriptor.
   * @return a String object describing the display name of this descriptor.
   */
  public String getDisplayName();

  /**
   * This method returns a source name of this model descriptor.
   * @return a String object describing the data source of this descriptor.
   */
  public String getSourceName();

}
