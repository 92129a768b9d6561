/*
 * Builds animated busy indicators for the names "busy" and "busy_low_contrast" at 16, 24 or 32
 * pixels; other names yield null. Each call creates new RotatingIcon frames from images and hands
 * them to an AnimatedIcon. That icon paints one frame, waits FRAME_DELAY_MS and advances; after
 * the last frame it turns every frame by 90 degrees before the cycle restarts. Because every call
 * builds its own icons, separate resolve calls never share frames or timers.
 */
package com.luciad.gui;

import com.luciad.gui.swing.RotatingIcon;

import java.util.Arrays;

/**
 * Constructs the busy and busy_low_contrast icons.
 */
final class BusyIconFactory implements IconLookup {

  /**
   * Time in milliseconds from painting one frame to advancing to the next; e.g. the three-frame 24
   * pixel icon completes a cycle in 3 × 75 = 225 ms.
   */
  private static final int FRAME_DELAY_MS = 75;

  public ILcdIcon resolve(String iconName, IconSize size) {
    switch (iconName) {
    case "busy":
      switch (size) {
      case SIZE_16:
        return createBusy16();
      case SIZE_24:
        return createBusy24();
      case SIZE_32:
        return createBusy32();
      }
    case "busy_low_contrast":
      switch (size) {
      case SIZE_16:
        return createBusyLowContrast16();
      case SIZE_24:
        return createBusyLowContrast24();
      case SIZE_32:
        return createBusyLowContrast32();
      }
    }
    // Reached for any unrecognised name, so callers must handle a null icon.
    return null;
  }

  /*
   * The busy icon creation methods
   */
  private ILcdIcon createBusy16() {
    // Two frames 45 degrees apart. After each cycle both frames turn another 90 degrees.
    final RotatingIcon iconA = new RotatingIcon(new ScalableImageIcon("images/icons/busy_16.png"), false);
    final RotatingIcon iconB = new RotatingIcon(new ScalableImageIcon("images/icons/busy_16_rotated_45_degrees.png"), false);
    // With two frames per cycle and a 90 degree turn per cycle, a full 360 degree turn takes four
    // cycles, which is 8 frames or 600 ms.
    double rotateAngle = Math.toRadians(90);
    return new AnimatedIcon(Arrays.asList(iconA, iconB), rotateAngle, FRAME_DELAY_MS);
  }

  private ILcdIcon createBusyLowContrast16() {
    final RotatingIcon iconA = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_16.png"), false);
    final RotatingIcon iconB = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_16_rotated_45_degrees.png"), false);
    // Rotates 90 degrees per cycle, like createBusy16.
    double rotateAngle = Math.toRadians(90);
    return new AnimatedIcon(Arrays.asList(iconA, iconB), rotateAngle, FRAME_DELAY_MS);
  }


  private ILcdIcon createBusy24() {
    final RotatingIcon iconA = new RotatingIcon(new ScalableImageIcon("images/icons/busy_24.png"), false);
    final RotatingIcon iconB = new RotatingIcon(new ScalableImageIcon("images/icons/busy_24_rotated_30_degrees.png"), false);
    final RotatingIcon iconC = new RotatingIcon(new ScalableImageIcon("images/icons/busy_24_rotated_60_degrees.png"), false);
    // Three frames per cycle with the same 90 degree turn gives four cycles, 12 frames and 900 ms
    // per full turn, so each frame step covers 30 degrees on average.
    double rotateAngle = Math.toRadians(90);
    return new AnimatedIcon(Arrays.asList(iconA, iconB, iconC), rotateAngle, FRAME_DELAY_MS);
  }

  private ILcdIcon createBusyLowContrast24() {
    final RotatingIcon iconA = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_24.png"), false);
    final RotatingIcon iconB = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_24_rotated_30_degrees.png"), false);
    final RotatingIcon iconC = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_24_rotated_60_degrees.png"), false);
    double rotateAngle = Math.toRadians(90);
    return new AnimatedIcon(Arrays.asList(iconA, iconB, iconC), rotateAngle, FRAME_DELAY_MS);
  }

  /**
   * Same three-frame layout as the 24 pixel icon, only with 32 pixel images.
   */
  private ILcdIcon createBusy32() {
    final RotatingIcon iconA = new RotatingIcon(new ScalableImageIcon("images/icons/busy_32.png"), false);
    final RotatingIcon iconB = new RotatingIcon(new ScalableImageIcon("images/icons/busy_32_rotated_30_degrees.png"), false);
    final RotatingIcon iconC = new RotatingIcon(new ScalableImageIcon("images/icons/busy_32_rotated_60_degrees.png"), false);
    double rotateAngle = Math.toRadians(90);
    return new AnimatedIcon(Arrays.asList(iconA, iconB, iconC), rotateAngle, FRAME_DELAY_MS);
  }

  /**
   * Mirror of createBusy32 with the low contrast images; timing and rotation are identical.
   */
  private ILcdIcon createBusyLowContrast32() {
    final RotatingIcon iconA = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_32.png"), false);
    final RotatingIcon iconB = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_32_rotated_30_degrees.png"), false);
    final RotatingIcon iconC = new RotatingIcon(new ScalableImageIcon("images/icons/busy_low_contrast_32_rotated_60_degrees.png"), false);
    double rotateAngle = Math.toRadians(90);
    return new AnimatedIcon(Arrays.asList(iconA, iconB, iconC), rotateAngle, FRAME_DELAY_MS);
  }


}
