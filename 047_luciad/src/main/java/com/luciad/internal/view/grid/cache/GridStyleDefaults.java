/*
 * Holds default fonts, colours and style indices for grid styling and fills a LabelStyle by the
 * part of its target. applyStyle gives BODY white lines of width 1.0. LABEL gets a bold 10-point
 * font, ThemeStyles.BLACK_HALF text and a faint white halo. OVERLAY gets a bold 12-point white
 * font with a black halo. copyStyleMap makes a two-level copy of a style table.
 */
package com.luciad.internal.view.grid.cache;

import com.luciad.internal.samples.common.ThemeStyles;
import com.luciad.util.K;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class GridStyleDefaults {

  public static final int STYLE_INDEX_1 = 1;
  public static final int STYLE_INDEX_2 = 2;
  public static final int STYLE_INDEX_3 = 3;
  public static final Font SMALL_FONT = createFont(12);
  public static final Font MEDIUM_FONT = createFont(13);
  public static final Font LARGE_FONT = createFont(14);
  /**
   * All three are white, differing only in alpha: 0.5, 0.7 and 0.8.
   */
  public static final Color FAINT_COLOR = new Color(1.0f, 1.0f, 1.0f, .5f);
  public static final Color MEDIUM_COLOR = new Color(1.0f, 1.0f, 1.0f, .7f);
  public static final Color STRONG_COLOR = new Color(1.0f, 1.0f, 1.0f, .8f);
  public static final int DEFAULT_INDEX = STYLE_INDEX_1;

  /**
   * New maps are built at both levels and each LabelStyle is passed to new LabelStyle(...); keys
   * are reused as they are.
   */
  public static <T> Map<T, Map<K, LabelStyle>> copyStyleMap(Map<T, Map<K, LabelStyle>> input) {
    Map<T, Map<K, LabelStyle>> copy = new HashMap<>();
    for (Map.Entry<T, Map<K, LabelStyle>> entryA : input.entrySet()) {
      Map<K, LabelStyle> styleMap = new HashMap<>();
      for (Map.Entry<K, LabelStyle> entryB : entryA.getValue().entrySet()) {
        styleMap.put(entryB.getKey(), new LabelStyle(entryB.getValue()));
      }
      copy.put(entryA.getKey(), styleMap);
    }
    return copy;
  }

  /**
   * Parts other than BODY, LABEL and OVERLAY leave the style untouched; for these three, the
   * listed fields are overwritten.
   */
  public static void applyStyle(PartAxisSource styleTarget, LabelStyle labelStyle) {
    if (styleTarget.getPart() == ShapePart.BODY) {
      labelStyle.setLineColor(Color.white);
      labelStyle.setLineWidth(1.0);
    } else if (styleTarget.getPart() == ShapePart.LABEL) {
      labelStyle.setFont(getLabelFont());
      labelStyle.setTextColor(getLabelColor());
      labelStyle.setFlags(1);
      labelStyle.setLabelHaloColor(getHaloColor());
    } else if (styleTarget.getPart() == ShapePart.OVERLAY) {
      labelStyle.setFont(new Font("Default", Font.BOLD, 12));
      labelStyle.setTextColor(Color.white);
      labelStyle.setFlags(1);
      labelStyle.setLabelHaloColor(Color.black);
    }
  }

  public static Color getHaloColor() {
    return FAINT_COLOR;
  }

  public static Color getLabelColor() {
    return ThemeStyles.BLACK_HALF;
  }

  public static Font getLabelFont() {
    // A new Font object is returned on every call.
    return createFont(10);
  }

  public static Font createFont(int size) {
    return new Font("Default", Font.BOLD, size);
  }
}
