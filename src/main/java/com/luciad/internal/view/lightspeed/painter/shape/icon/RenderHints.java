/*
 * Holds an icon rendering switch, read once from a system property when the class initializes.
 * Boolean.parseBoolean accepts "true" in any case, and any other value leaves the switch off.
 */
package com.luciad.internal.view.lightspeed.painter.shape.icon;

/**
 * Rendering settings for painting icons into icon atlases.
 */
public final class RenderHints {

  /**
   * Whether icons are painted anti-aliased into an icon atlas. Off unless the system property
   * com.luciad.view.lightspeed.style.icon.useAntiAliasing is true.
   */
  public static final boolean ANTI_ALIASING = Boolean.parseBoolean(System.getProperty("com.luciad.view.lightspeed.style.icon.useAntiAliasing", Boolean.toString(false)));

  /**
   * Never instantiated; only the static flag is read.
   */
  private RenderHints() {
  }
}
