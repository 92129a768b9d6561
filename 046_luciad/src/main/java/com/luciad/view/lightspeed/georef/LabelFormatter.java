/*
 * Turns a grid label context into one line of text, choosing a coordinate format from the owning
 * GraticuleStyle by how many decimal digits the line value has.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.util.LonLatFormat;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.text.LabelTextFormatter;

import java.math.BigDecimal;

class LabelFormatter extends LabelTextFormatter {

  final GraticuleStyle graticuleStyle;

  LabelFormatter(GraticuleStyle graticuleStyle) {
    this.graticuleStyle = graticuleStyle;
  }

  @Override
  public String[] getText(Object label, Object hint, TLspContext layerViewRef) {
    LabelContext ctx = (LabelContext) label;
    // The BigDecimal scale counts digits after the point: a value of 30 gives 0 and 0.5 gives 1,
    // and anything past 2 is clamped to 2.
    BigDecimal labelDecimal = new BigDecimal(ctx.getScale());
    int lowestDecimal = labelDecimal.scale();
    if (lowestDecimal > 2) {
      lowestDecimal = 2;
    }

    // Read live from the style's map, so formatters set after construction take effect on the next
    // label.
    LonLatFormat formatter = graticuleStyle.formatters.get(lowestDecimal);
    if (formatter == null) {
      throw new IllegalStateException("No formatter found for " + lowestDecimal + " decimals");
    }
    // Meridians are formatted as longitude; every other category, parallels included, is formatted
    // as latitude.
    if (ctx.getStyle() == GridCategory.MERIDIAN) {
      return new String[]{formatter.formatLon(ctx.getScale())};
    } else {
      return new String[]{formatter.formatLat(ctx.getScale())};
    }
  }
}
