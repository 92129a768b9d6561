/*
 * Maps an icon identifier and a size to an animated busy indicator, or to null when either is not
 * recognised. createAnimatedIcon switches first on the identifier, "busy" or "busy_low_contrast",
 * then on the size, and hands off to one private builder per combination. Each builder wraps its
 * frame images in TLcdRotatingIcon and passes the list to AnimatedRotatingIcon with a 90 degree
 * step and the value 75. The 16 pixel builders supply two frames and the 24 and 32 pixel builders
 * supply three.
 */
package com.luciad.gui;

import com.luciad.gui.swing.TLcdRotatingIcon;

import java.util.Arrays;

final class BusyIconFactory implements TLcdIconFactory.AnimatedIconProvider {
  @Override
  public ILcdIcon createAnimatedIcon(String aIconIdentifier, TLcdIconFactory.Size aSize) {
    // A null identifier makes this String switch throw NullPointerException. Any other identifier
    // matches neither case and reaches the null return.
    switch (aIconIdentifier) {
    case "busy":
      // A size not listed here leaves the inner switch, hits the break and returns null. The same
      // holds for the low-contrast switch below.
      switch (aSize) {
      case SIZE_16:
        return createBusyIcon16();
      case SIZE_24:
        return createBusyIcon24();
      case SIZE_32:
        return createBusyIcon32();
      }
      break;
    case "busy_low_contrast":
      switch (aSize) {
      case SIZE_16:
        return createBusyLowContrastIcon16();
      case SIZE_24:
        return createBusyLowContrastIcon24();
      case SIZE_32:
        return createBusyLowContrastIcon32();
      }
      break;
    }
    // This is reached for an unknown identifier, or for a known identifier with an unlisted size,
    // so callers must handle null.
    return null;
  }

  private ILcdIcon createBusyIcon16() {
    TLcdRotatingIcon regular = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_16.png"), false);
    TLcdRotatingIcon rotated = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_16_rotated_45_degrees.png"), false);
    // The 16 pixel busy icon uses two frames and advances 90 degrees, like its low-contrast
    // variant below with the same frame images.
    double rotationStep = Math.toRadians(90);
    return new AnimatedRotatingIcon(Arrays.asList(regular, rotated), rotationStep, 75);
  }

  private ILcdIcon createBusyLowContrastIcon16() {
    TLcdRotatingIcon regular = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_16.png"), false);
    TLcdRotatingIcon rotated = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_16_rotated_45_degrees.png"), false);
    double rotationStep = Math.toRadians(90);
    return new AnimatedRotatingIcon(Arrays.asList(regular, rotated), rotationStep, 75);
  }

  /**
   * Unlike the 16 pixel builder, this one loads three frame images, and the third is added to the
   * list after the other two.
   */
  private ILcdIcon createBusyIcon24() {
    TLcdRotatingIcon regular = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_24.png"), false);
    TLcdRotatingIcon rotated = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_24_rotated_30_degrees.png"), false);
    TLcdRotatingIcon rotated60 = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_24_rotated_60_degrees.png"), false);
    // The step stays at 90 degrees even though there is one more frame than at 16 pixels.
    double rotationStep = Math.toRadians(90);
    return new AnimatedRotatingIcon(Arrays.asList(regular, rotated, rotated60), rotationStep, 75);
  }

  /**
   * Builds the same three-frame structure as createBusyIcon24, using the low-contrast images
   * instead.
   */
  private ILcdIcon createBusyLowContrastIcon24() {
    TLcdRotatingIcon regular = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_24.png"), false);
    TLcdRotatingIcon rotated = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_24_rotated_30_degrees.png"), false);
    TLcdRotatingIcon rotated60 = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_24_rotated_60_degrees.png"), false);
    double rotationStep = Math.toRadians(90);
    return new AnimatedRotatingIcon(Arrays.asList(regular, rotated, rotated60), rotationStep, 75);
  }

  /**
   * Identical to the 24 pixel builder apart from the 32 pixel image paths.
   */
  private ILcdIcon createBusyIcon32() {
    TLcdRotatingIcon regular = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_32.png"), false);
    TLcdRotatingIcon rotated = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_32_rotated_30_degrees.png"), false);
    TLcdRotatingIcon rotated60 = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_32_rotated_60_degrees.png"), false);
    double rotationStep = Math.toRadians(90);
    return new AnimatedRotatingIcon(Arrays.asList(regular, rotated, rotated60), rotationStep, 75);
  }

  /**
   * Mirrors createBusyIcon32 with the low-contrast 32 pixel images.
   */
  private ILcdIcon createBusyLowContrastIcon32() {
    TLcdRotatingIcon regular = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_32.png"), false);
    TLcdRotatingIcon rotated = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_32_rotated_30_degrees.png"), false);
    TLcdRotatingIcon rotated60 = new TLcdRotatingIcon(new TLcdImageIcon("images/icons/busy_low_contrast_32_rotated_60_degrees.png"), false);
    double rotationStep = Math.toRadians(90);
    return new AnimatedRotatingIcon(Arrays.asList(regular, rotated, rotated60), rotationStep, 75);
  }

}
