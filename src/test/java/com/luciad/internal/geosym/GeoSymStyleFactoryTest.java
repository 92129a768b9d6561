/*
 * Builds a style factory over a provider that returns the same vector icon for both the border and
 * the fill of every area, then checks which of the icon's two colors each style takes.
 */
package com.luciad.internal.geosym;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import java.awt.Color;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

/**
 * An area whose GeoSym rule uses one icon for its border and its fill gets the icon's line color
 * for the border and its fill color for the fill.
 */
class GeoSymStyleFactoryTest {

  @Test
  void fillsAnAreaWithTheFillColorOfTheIconItsBorderAlsoUses() {
    // The line color and the fill color differ, so each assertion shows which of the two was read.
    TLcdVectorIcon icon = new TLcdVectorIcon() {
      @Override
      public Color getDefaultLineColor() {
        return Color.BLUE;
      }

      @Override
      public Color getDefaultFillColor() {
        return Color.GREEN;
      }
    };
    // Both overrides ignore the feature, which is why the null feature passed below is enough.
    TLinGeoSymProvider provider = new TLinGeoSymProvider(new HashMap<>(), null, null) {
      @Override
      public ILcdIcon getAreaLineIcon(ILcdVPFFACCFeature aFeature) {
        return icon;
      }

      @Override
      public ILcdIcon getAreaFillIcon(ILcdVPFFACCFeature aFeature) {
        return icon;
      }
    };
    GeoSymStyleFactory factory = new GeoSymStyleFactory(provider);

    // The border style must take the line color, blue, and the fill style must take the fill
    // color, green, even though one icon serves both.
    assertEquals(Color.BLUE, ((TLcdGXYPainterColorStyle) factory.getAreaBorderStyle(null)).getDefaultColor());
    assertEquals(Color.GREEN, ((TLcdGXYPainterColorStyle) factory.getAreaFillStyle(null)).getDefaultColor());
  }
}
