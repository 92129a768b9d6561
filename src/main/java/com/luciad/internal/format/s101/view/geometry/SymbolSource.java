/*
 * Holds three strings, a space defaulting to PortrayalCRS, rotation 0.0 and two scales of 1.0;
 * LayerSet owns one.
 */
package com.luciad.internal.format.s101.view.geometry;

final class SymbolSource {
  private String first;
  private String second;
  private String third;
  private ExtendedSpace space = ExtendedSpace.PortrayalCRS;
  private double rotation = 0.0;
  private double scale = 1.0;
  private double scaleFactor = 1.0;

}
