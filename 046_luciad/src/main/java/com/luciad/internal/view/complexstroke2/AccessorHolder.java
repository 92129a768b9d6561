package com.luciad.internal.view.complexstroke2;

import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;

/**
 * Holds the single {@link ShaderBackend} accessor.
 */
public final class AccessorHolder {

  private static ShaderBackend accessor;

  public static void setAccessor(ShaderBackend anAccessor) {
    // The accessor can be set only once. A second registration throws.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = anAccessor;
  }

  public static ShaderBackend getAccessor() {
    if (accessor != null) {
      return accessor;
    } else {
      // Trigger static initialization, which is expected to register the accessor
      ComplexStrokedLineStyle.newBuilder().build();
      // This is still null if the static initialization did not register an accessor.
      return accessor;
    }
  }

  private AccessorHolder() {
  }

}
