package com.luciad.internal.dataobjects;

import com.luciad.datamodel.TLcdDataModelBuilder;

/**
 * A holder of the DataModelAccessor instance.
 * The accessor can be set only once; if it is not set yet, a model builder is constructed to set it.
 */
public class DataModelAccessorHolder {

  public static void setAccessor(DataModelAccessor aAccessor) {
    // Allows only one assignment; a second call throws, even with the same accessor.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static DataModelAccessor getAccessor() {
    if (accessor == null) {
      //A 'real' model builder will set the accessor when constructed.
      new TLcdDataModelBuilder("dummy");
    }
    return accessor;
  }

  private static DataModelAccessor accessor;

  private DataModelAccessorHolder() {
  }


}
