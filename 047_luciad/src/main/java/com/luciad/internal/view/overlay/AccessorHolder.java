package com.luciad.internal.view.overlay;

/**
 * <p><b>This API is subject to change and should not be used in client code. It is used internally only.</b></p>
 * End users should not rely on any APIs in the <code>internal</code> package.
 */
public final class AccessorHolder {
  private static LabelPropertyAccessor accessor;

  /**
   * Can be set only once; a second call throws, even with the same accessor.
   */
  public static void setAccessor(LabelPropertyAccessor newAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = newAccessor;
  }

  public static LabelPropertyAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else {
      // Instantiating initializes the view class, which is expected to register the accessor
      new DefaultAccessor();
      return accessor;
    }
  }

  private AccessorHolder() {
  }
}
