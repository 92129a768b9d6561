/*
 * Styles POL objects as lines whose color comes from a palette. The palette index is the object's
 * own color index, or one resolved from its feature code when it has none. Objects are grouped by
 * color so that each distinct color is submitted once with a single line style. Objects of other
 * types receive no style. The palette and resolver must be set before styling.
 */
package com.luciad.format.pol.style;

import com.luciad.format.pol.PolColorIndexResolver;
import com.luciad.format.pol.PolColorPalette;
import com.luciad.format.pol.PolObject;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.LineStyleBuilder;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolStyler extends StyleBase {

  private PolColorPalette palette;
  private PolColorIndexResolver indexResolver;

  public PolColorPalette getPalette() {
    return palette;
  }

  public void setPalette(PolColorPalette aPalette) {
    palette = aPalette;
  }

  public PolColorIndexResolver getIndexResolver() {
    return indexResolver;
  }

  public void setIndexResolver(PolColorIndexResolver aResolver) {
    indexResolver = aResolver;
  }

  /**
   * Callers must pass a PolObject; an index with no palette entry falls back to black. For
   * example, an object without a color and with feature code F uses resolveColorIndex(F) as the
   * palette index.
   */
  private Color colorFor(Object aObject) {
    PolObject polObject = (PolObject) aObject;

    // If the object doesn't have a color set, we need to get the color associated with the default feature to index mapping.
    int colorIndex;
    if (!polObject.hasColor()) {
      colorIndex = indexResolver.resolveColorIndex(polObject.getFeatureCode());
    } else {
      colorIndex = polObject.getColorIndex();
    }
    Color color = palette.getColor(colorIndex);
    if (color == null) {
      color = Color.black;
    }
    return color;
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleBuilder, TLspContext aLayerViewRef) {

    Map<Color, List<PolObject>> colorMap = new HashMap<Color, List<PolObject>>();

    for (Object object : aObjects) {
      // Objects of other types are skipped and get no style.
      if (object instanceof PolObject) {
        Color color = colorFor(object);

        List<PolObject> forColor = colorMap.get(color);
        if (forColor == null) {
          // Sized for the worst case, where every object has this color.
          forColor = new ArrayList<PolObject>(aObjects.size());
          colorMap.put(color, forColor);
        }
        forColor.add((PolObject) object);
      }
    }

    // One builder is reused, with each entry setting its color before creating a style; for
    // example, objects colored red, red and blue lead to two submissions.
    LineStyleBuilder builder = TLspLineStyle.newBuilder();
    for (Map.Entry<Color, List<PolObject>> entry : colorMap.entrySet()) {
      aStyleBuilder.objects(entry.getValue())
                   .style(builder.setColor(entry.getKey()).createLineStyle())
                   .submit();
    }
  }
}
