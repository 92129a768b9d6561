/*
 * Names a set of fixed colors, each with a draw color and a halo color; the one-argument
 * constructor reuses the draw color as the halo.
 */
package com.luciad.internal.symbology.mgcp;

import com.fasterxml.jackson.annotation.JsonValue;

import java.awt.Color;

public enum Color2 {
  /**
   * In most names the trailing digits give the alpha as a percent of 255, e.g. 107/255 ≈ 42% in
   * BLACK0042 and 17/255 ≈ 7% in BLACK0007.
   */
  BLACK0000(new Color(0, 0, 0, 0)),
  BLACK0100(new Color(0, 0, 0, 255)),
  BLACK0007(new Color(0, 0, 0, 17)),
  BLACK0012(new Color(0, 0, 0, 30)),
  BLACK0021(new Color(0, 0, 0, 53)),
  BLACK0042(new Color(0, 0, 0, 107)),
  BLACK0054(new Color(0, 0, 0, 137)),
  LBLUE0100(new Color(40, 22, 111, 255)),
  LBLUE0012(new Color(40, 22, 111, 30)),
  LBLUE0042(new Color(40, 22, 111, 107)),
  CYAN00100(new Color(0, 159, 218, 255)),
  CYAN00004(new Color(0, 159, 218, 10)),
  /**
   * The halo is opaque and close to the translucent color laid over white: for the green channel,
   * 255 − 0.31 × (255 − 159) ≈ 225.
   */
  CYAN00031(new Color(0, 159, 218, 79), new Color(176, 225, 244)),
  DBROWN100(new Color(120, 35, 39, 255)),
  DBROWN007(new Color(120, 35, 39, 17), new Color(247, 242, 241)),
  DBROWN012(new Color(120, 35, 39, 30)),
  DBROWN021(new Color(120, 35, 39, 53)),
  DBROWN042(new Color(120, 35, 39, 107)),
  DBROWN054(new Color(120, 35, 39, 137)),
  GREEN0100(new Color(63, 156, 53, 255)),
  GREEN0007(new Color(63, 156, 53, 17), new Color(240, 247, 239)),
  GREEN0012(new Color(63, 156, 53, 30)),
  GREEN0031(new Color(63, 156, 53, 79), new Color(196, 224, 192)),
  GREEN0042(new Color(63, 156, 53, 107)),
  WHITE0100(new Color(255, 255, 255, 255)),
  RED9998(new Color(255, 0, 0, 192)),
  RED9999(Color.RED),
  ;

  private Color color;
  private Color haloColor;

  Color2(Color color) {
    this(color, color);
  }

  Color2(Color color, Color haloColor) {
    this.color = color;
    this.haloColor = haloColor;
  }

  public Color getColor() {
    return color;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  // Serialized by constant name.
  @JsonValue
  @Override
  public String toString() {
    return super.name();
  }
}
