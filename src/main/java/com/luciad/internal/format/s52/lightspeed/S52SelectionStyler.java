/*
 * Adds selection highlighting for S-57 areas and lines on top of the inherited selection styling.
 * The overridden transform hooks move fill styles to z-order -3, drop plain line styles and keep
 * complex stroked line styles unchanged. style() first runs the inherited styling and then submits
 * extra styles: areas get a repeated white diagonal hatch at z-order -2 plus a 2.5-wide outline at
 * z-order -1, and lines get only that outline. Both extra styles are static and are shared by
 * every instance.
 */
package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Selection styler that renders a white hatch pattern over selected areas,
 * and adds extra stroking to selected areas and lines.
 * </p>
 */
public class S52SelectionStyler extends TLinSelectionStyler {
  /**
   * Built once in the static block; its texture is a LineIcon tile repeated over the area.
   */
  private static final TLspFillStyle areaStyle;
  private static final TLspLineStyle lineStyle;

  static {
    // The z-order of -2 ranks the hatch between the transformed original fills (-3) and the
    // selection outline (-1).
    areaStyle = TLspFillStyle.newBuilder()
                             .color(DEFAULT_FILL_COLOR)
                             .textureIcon(new LineIcon())
                             .textureCoordinatesMode(ILspTexturedStyle.TextureCoordinatesMode.VIEW_SCALED)
                             .repeatTexture(true)
                             .zOrder(-2)
                             .build();
    lineStyle = TLspLineStyle.newBuilder()
                             .color(DEFAULT_LINE_COLOR)
                             .width(2.5)
                             .zOrder(-1)
                             .build();
  }

  public S52SelectionStyler(ILspStyler aDelegate) {
    super(aDelegate);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    super.style(aObjects, aStyleCollector, aContext);
    for (Object object : aObjects) {
      // Areas get both the hatch and the outline, and lines only the outline. Any other object
      // keeps only what super.style submitted.
      if (object instanceof TLcdS57Area) {
        aStyleCollector.object(object).styles(areaStyle, lineStyle).submit();
      } else if (object instanceof TLcdS57Line) {
        aStyleCollector.object(object).styles(lineStyle).submit();
      }
    }
  }

  @Override
  protected List<TLspFillStyle> transformFillStyle(TLspFillStyle aFillStyle) {
    // Builds a new fill style from the given one, with only its z-order changed to -3, which ranks
    // it below the hatch.
    return Collections.singletonList(aFillStyle.asBuilder().zOrder(-3).build());
  }

  @Override
  protected List<TLspLineStyle> transformLineStyle(TLspLineStyle aLineStyle) {
    // Suppress the line styles
    return Collections.emptyList();
  }

  @Override
  protected List<TLspComplexStrokedLineStyle> transformComplexStrokedLineStyle(TLspComplexStrokedLineStyle aDefaultStyle) {
    // Keep the complex stroked line style unchanged
    return Collections.singletonList(aDefaultStyle);
  }

  /**
   * A 15x15 tile holding one white line from (x+15, y) to (x, y+15). Repeated as a texture, it
   * gives a continuous diagonal hatch.
   */
  private static class LineIcon implements ILcdIcon {
    @Override
    public int getIconWidth() {
      return 15;
    }

    @Override
    public int getIconHeight() {
      return 15;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(Color.white);
      g.drawLine(x + getIconWidth(), y, x, y + getIconHeight());
    }

    @Override
    public Object clone() {
      // Returns itself instead of a copy; the class has no fields to duplicate.
      return this;
    }
  }
}
