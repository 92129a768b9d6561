/*
 * Holds one ShapeVisibilityProvider in a static field shared by all callers; getProvider returns
 * null until setProvider has run.
 */
package com.luciad.internal.lucy.addons.tea.shapevisibility.support;

public class ShapeVisibilityProviderHolder {

  private static ShapeVisibilityProvider sProvider;

  public static ShapeVisibilityProvider getProvider() {
    return sProvider;
  }

  public static void setProvider(ShapeVisibilityProvider aShapeVisibilityProvider) {
    sProvider = aShapeVisibilityProvider;
  }
}
