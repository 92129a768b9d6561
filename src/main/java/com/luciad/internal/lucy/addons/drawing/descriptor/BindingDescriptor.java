package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;

/**
 * Information about the type and data type of some location or value in the domain model.
 */
class BindingDescriptor {
  /**
   * There is no constructor, so both fields start null and stay null until some caller assigns
   * them.
   */
  Class javaType = null;
  TLcdDataType dataType = null;
}
