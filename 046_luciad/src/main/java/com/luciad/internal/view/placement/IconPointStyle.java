package com.luciad.internal.view.placement;

import com.luciad.gui.EmptyIcon;
import com.luciad.internal.view.density.painter.DensitySymbol;
import com.luciad.view.lightspeed.style.DisplacementStyle;

public class IconPointStyle extends IconStyle {
  private static final EmptyIcon defaultIcon = new EmptyIcon();

  public static IconPointStyle create(com.luciad.view.lightspeed.style.IconStyle style, DisplacementStyle displacement, IconAtlasManager painterFactory) {
    IconAtlas styleKey = painterFactory.getAtlas(style);
    // The icon index is found in the atlas by scale and icon, so a given icon at a different scale
    // gets a different slot.
    return new IconPointStyle(style, displacement, styleKey, styleKey.findIndex(style.getScale(), style.getIcon()));
  }

  /**
   * Creates a copy of the given style's source with the default icon, clipping enabled and unit scale,
   * sharing the icon atlas of the given style.
   *
   * @param iconStyle the style to derive from
   *
   * @return the derived style, with icon index 0 and no displacement
   */
  public static IconPointStyle fromStyle(IconStyle iconStyle) {
    com.luciad.view.lightspeed.style.IconStyle lspStyle;
    // Legacy sources are rebuilt through the density symbol builder; all others must be Lightspeed
    // icon styles or the cast fails.
    if (iconStyle.isLegacy()) {
      lspStyle = DensitySymbol.newBuilder().copyFrom(iconStyle.getSource()).setIcon(defaultIcon).setClipped(true).setScale(1).buildDensitySymbol();
    } else {
      lspStyle = ((com.luciad.view.lightspeed.style.IconStyle) iconStyle.getSource())
              .copyBuilder()
              .setIcon(defaultIcon)
              .setClipped(true)
              .setScale(1)
              .createIconStyle();
    }
    // The derived style keeps the original atlas but has no displacement and uses icon index 0.
    return new IconPointStyle(lspStyle, null, iconStyle.getStyleKey(), 0);
  }

  private IconPointStyle(com.luciad.view.lightspeed.style.IconStyle style, DisplacementStyle displacementStyle, IconAtlas styleKey, int iconindex) {
    super(style, displacementStyle, styleKey, iconindex);
  }
}
