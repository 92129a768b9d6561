package com.luciad.internal.datamodel;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;

/**
 * Internal class used to obtain data model associated with a data model builder.
 */
public class TLinDataModelBuilderAccessor {

  /**
   * Set once, by the data model builder class when it is loaded; a second set throws.
   */
  private static ILcdDataModelBuilderAccessor accessor;

  public static void setAccessor(ILcdDataModelBuilderAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }

    accessor = aAccessor;
  }

  public static ILcdDataModelBuilderAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }

    // Make sure the data model builder class is loaded, and the accessor is set:
    new TLcdDataModelBuilder("dummy");

    return accessor;
  }

  private TLinDataModelBuilderAccessor() {
  }

  public interface ILcdDataModelBuilderAccessor {

    TLcdDataModel getDataModel(TLcdDataModelBuilder aBuilder);

  }
}
