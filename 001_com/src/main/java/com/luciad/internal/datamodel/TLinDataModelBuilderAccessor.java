package com.luciad.internal.datamodel;

/**
 * Holds the accessor for data model builder methods.
 */
public class TLinDataModelBuilderAccessor {

  public interface ILcdDataModelBuilderAccessor {
  }

  private static ILcdDataModelBuilderAccessor accessor;

  /**
   * Sets the accessor for data model builder methods. The accessor can only be set once.
   *
   * @param aAccessor the accessor to set.
   */
  public static void setAccessor(ILcdDataModelBuilderAccessor aAccessor) {
    // Once a non-null accessor is set, any later call throws. A null argument leaves the accessor
    // settable.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }
}
