/*
 * Holds an S52 fill description that S52FillStyleBuilder fills in once: a color token, a
 * transparency defaulting to OPAQUE, an optional pattern icon and an optional secondary style. It
 * turns this into a FillStyleImpl per color type on first request. The cache is keyed by color
 * type only, so the provider passed on the first request for a type fixes the cached style for
 * later calls.
 */
package com.luciad.format.s52;

class S52FillStyle {

  public static final int OPAQUE = 255;
  private String colorToken;
  private int transparency = OPAQUE;
  private SharedSymbol icon;
  private S52FillStyle secondaryFillStyle;
  /**
   * Indexed by color type, so aColorType must lie in 0 to 5.
   */
  private FillStyleImpl[] styleCache = new FillStyleImpl[6];

  private S52FillStyle(){
  }

  public FillStyleImpl getFillStyle(ILcdS52ColorProvider aColorProvider, int aColorType) {
    // The unsynchronized read skips locking once an entry is filled; the second check under the
    // lock stops two threads from building the same entry.
    if (styleCache[aColorType] == null) {
      synchronized (this) {
        if (styleCache[aColorType] == null) {
          FillStyleImpl.FillStyleBuilder coloredFillStyle = new FillStyleImpl.FillStyleBuilder();
          coloredFillStyle.setColorToken(colorToken);
          coloredFillStyle.setTransparency(transparency);
          if (secondaryFillStyle != null) {
            // The secondary style is resolved recursively with the same provider and color type.
            coloredFillStyle.setSecondaryFillStyle(secondaryFillStyle.getFillStyle(aColorProvider, aColorType));
          }
          if (icon != null) {
            coloredFillStyle.setPatternIcon(icon.createSymbol(aColorProvider, aColorType));
          }
          styleCache[aColorType] = coloredFillStyle.build();
        }
      }
    }
    return styleCache[aColorType];
  }

  public SharedSymbol getIcon() {
    return icon;
  }

  public String getColorToken() {
    return colorToken;
  }

  public int getTransparency() {
    return transparency;
  }

  public S52FillStyle getSecondaryFillStyle() {
    return secondaryFillStyle;
  }

  static class S52FillStyleBuilder {
    /**
     * build returns this same instance, so setters called after build still change the returned
     * style.
     */
    private S52FillStyle style = new S52FillStyle();

    public S52FillStyle build() {
      return style;
    }

    public void setIcon(SharedSymbol aIcon) {
      style.icon = aIcon;
    }

    public void setColorToken(String aColorToken) {
      style.colorToken = aColorToken;
    }

    public void setTransparency(int aTransparency) {
      style.transparency = aTransparency;
    }

    public void setSecondaryFillStyle(S52FillStyle aSecondaryFillStyle) {
      style.secondaryFillStyle = aSecondaryFillStyle;
    }
  }
}
