/*
 * Styles each tile as a half-transparent filled box with a black one-pixel outline. The fill color
 * comes from a fixed cycle of seven colors and is chosen by the tile's level. Geometry comes from
 * the target provider passed in. The style lists are built once in the constructor and are shared
 * by every tile that gets the same color.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.view.culling.TileKey;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

class ColorCyclingStyler extends StyleBase {

  private static final Color[] CYCLE_COLORS = {
          Color.red,
          Color.cyan,
          Color.green,
          Color.orange,
          Color.pink,
          Color.yellow,
          Color.magenta,
  };
  private final List<List<ALspStyle>> cycleStyles;
  private final ALspStyleTargetProvider geometry;

  public ColorCyclingStyler(BoundsStyleTargets aGeometry) {
    this.geometry = aGeometry;
    cycleStyles = new ArrayList<List<ALspStyle>>(CYCLE_COLORS.length);
    TLspLineStyle outline = TLspLineStyle.newBuilder().color(Color.BLACK).width(1f).build(); // same stroke style everywhere
    for (Color color : CYCLE_COLORS) {
      TLspFillStyle fill = TLspFillStyle.newBuilder().color(color).opacity(.5f).build();
      cycleStyles.add(Arrays.asList(outline, fill));
    }
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleTarget, TLspContext aContext) {
    for (Object object : aObjects) {
      TileKey tileKey = (TileKey) object;
      // The level modulo the list size picks the entry: level 0 gives red, level 3 gives orange,
      // and level 7 wraps back to red.
      List<ALspStyle> styles = cycleStyles.get(tileKey.getLevel() % cycleStyles.size());
      aStyleTarget.object(object)
              .geometry(geometry)
              .styles(styles)
              .submit();
    }
  }
}
