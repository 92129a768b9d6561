package com.luciad.internal.ogc.sld.composite;

import com.luciad.ogc.sld.model.StyleContext;
import com.luciad.ogc.sld.view.style.SldStyledView;

/**
 * Holds the single {@link TargetAccessor}.
 */
public final class TargetAccessors {

  /**
   * The internal accessor.
   */
  private static TargetAccessor accessor;

  /**
   * Sets the accessor. It can only be set once.
   *
   * @param accessor the accessor.
   */
  public static void setAccessor(TargetAccessor accessor) {
    // A second call throws even with the same accessor. Passing null leaves the holder unset, so a
    // later call still succeeds.
    if (TargetAccessors.accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    TargetAccessors.accessor = accessor;
  }

  /**
   * Returns the accessor.
   *
   * @return the accessor.
   */
  public static TargetAccessor getAccessor() {
    // The view is created only when no accessor has been set yet.
    if (accessor != null) {
      return accessor;
    }
    // Creating the view sets the accessor as a side effect.
    new SldStyledView(new StyleContext());
    return accessor;
  }

  private TargetAccessors() {
  }
}
