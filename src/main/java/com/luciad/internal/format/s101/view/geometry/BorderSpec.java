/*
 * Holds a name, a color and three doubles starting at 0.0; LayerSet creates one.
 */
package com.luciad.internal.format.s101.view.geometry;

final class BorderSpec {
  private String name;
  private double width = 0.0;
  private String color;
  private double top = 0.0;
  private double bottom = 0.0;

}
