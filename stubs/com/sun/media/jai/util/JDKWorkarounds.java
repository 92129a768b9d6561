/*
 * Stand-in for the Java Advanced Imaging utilities (com.sun.media.jai.util, not served by Maven
 * Central).
 */
package com.sun.media.jai.util;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

/**
 * Checks that the JDK's own classes do not make.
 */
public final class JDKWorkarounds {

  private JDKWorkarounds() {
  }

  /**
   * True if the color model can read the samples of the sample model (no color model fits all).
   */
  public static boolean areCompatibleDataModels(SampleModel aSampleModel, ColorModel aColorModel) {
    if (aSampleModel == null || aColorModel == null) {
      return true;
    }
    return aColorModel.isCompatibleSampleModel(aSampleModel) ||
           aColorModel.getNumComponents() == aSampleModel.getNumBands();
  }
}
