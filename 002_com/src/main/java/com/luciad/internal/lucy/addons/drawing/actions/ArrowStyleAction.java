/*
 * Applies one fixed pair of start and end line markers to drawing styles and draws the matching 50
 * by 8 pixel preview icon. The constructor picks the icon and name from which heads are "none".
 * isApplicable limits the action to line symbolizers, and applyStyle and createStyle add the
 * marker pair to a style. The static paint helpers are shared by the four icon classes, which
 * combine a line with zero, one or two heads.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.MarkerPair;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.symbolizer.LineSymbolizer;
import com.luciad.ogc.sld.symbolizer.Symbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * This action sets an arrow style on line symbolizers.
 */
public class ArrowStyleAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleActionBase<S, T> {
  /**
   * Width and height must match the 50 and 8 that the icon classes report, since the paint helpers
   * draw inside these bounds.
   */
  private static final int ICON_WIDTH = 50;
  private static final int ICON_HEIGHT = 8;
  private static final int ARROW_SIZE = 2;
  private static final int ARROW_LINE_COUNT = 2;

  /**
   * Index 0 is none, 1 begin, 2 end and 3 both, and the constructor picks entries by these
   * positions.
   */
  private static final String[] ARROW_NAMES = {
      Language.getString("No Arrow"),
      Language.getString("Begin"),
      Language.getString("End"),
      Language.getString("Both")
  };

  private final MarkerPair arrowStyle;

  public ArrowStyleAction(TLcyDrawingAddOn aAddOn,
                          MarkerPair aArrowStyle,
                          ALcyFormatBar aLayerProperty,
                          S aView,
                          HighlightModel aHighlightModel) {
    super(aAddOn, aView, aLayerProperty, aHighlightModel, Language.getString("change arrow"));
    arrowStyle = aArrowStyle;
    updateActive();

    String begin = aArrowStyle.getStartHead();
    String end = aArrowStyle.getEndHead();

    Color color = SamplesUtil.getIconColor();
    // A head counts as an arrow unless it equals "none" ignoring case, so a null head also counts
    // as an arrow. For example, a start of "none" with any other end value gives the end icon and
    // name index 2.
    if ("none".equalsIgnoreCase(begin)) {
      if ("none".equalsIgnoreCase(end)) {
        setIcon(new NoArrowIcon(color));
        setName(ARROW_NAMES[0]);
      } else {
        setIcon(new EndArrowIcon(color));
        setName(ARROW_NAMES[2]);
      }
    } else {
      if ("none".equalsIgnoreCase(end)) {
        setIcon(new BeginArrowIcon(color));
        setName(ARROW_NAMES[1]);
      } else {
        setIcon(new BothArrowsIcon(color));
        setName(ARROW_NAMES[3]);
      }
    }
  }

  @Override
  protected boolean accepts(final Object aSource) {
    // The source must be a MarkerPair; any other type throws ClassCastException.
    MarkerPair arrowStyle = (MarkerPair) aSource;
    return this.arrowStyle.equals(arrowStyle);
  }

  @Override
  public void applyStyle(final ModelStyles aStyles) {
    aStyles.setLineStyle(DrawingStyles.withArrows(aStyles.getLineStyle(), arrowStyle));
  }

  @Override
  public boolean isApplicable(final SldDomainObject aDomainObject,
                              final ILcdModel aModelContext) {
    // Casting to Object keeps the instanceof check compiling whatever return type
    // getBaseSymbolizer declares.
    return (Object) DrawingStyles.getBaseSymbolizer(aDomainObject.getSymbolizer()) instanceof LineSymbolizer;
  }

  @Override
  public Symbolizer createStyle(final SldDomainObject aDomainObject,
                                final ILcdModel aModelContext) {
    return DrawingStyles.withArrows(aDomainObject.getSymbolizer(), arrowStyle);
  }

  static void paintLine(final Graphics2D aGraphics, final int aX, final int aY) {
    // With the constants this fills x+2..x+47 on rows y+3 and y+4, a 46 by 2 bar centred
    // vertically in the icon.
    aGraphics.fillRect(aX + ARROW_SIZE, aY + ICON_HEIGHT / 2 - 1, ICON_WIDTH - ARROW_SIZE * 2, 2);
  }

  static void paintStartArrow(final Graphics2D aGraphics, final int aX, final int aY) {
    int sx = aX + ARROW_SIZE;

    int sy = aY + ICON_HEIGHT / 2 - 1;
    int arrowWidth = ARROW_SIZE * 3;
    for (int i = 0; i < ARROW_LINE_COUNT; i++) {
      // Each pass draws two strokes from the tip points (x+2+i, y+3) and (x+2+i, y+5) back to the
      // top and bottom edges at x+8+i, giving a two-pixel-thick head pointing left.
      aGraphics.drawLine(sx + i, sy, sx + i + arrowWidth, aY);
      aGraphics.drawLine(sx + i, sy + ARROW_SIZE, sx + i + arrowWidth, aY + ICON_HEIGHT - 1);
    }
  }

  static void paintEndArrow(final Graphics2D aGraphics, final int aX, final int aY) {
    int sx = aX + ICON_WIDTH - ARROW_SIZE * 2;
    int sy = aY + ICON_HEIGHT / 2 - 1;
    int arrowWidth = ARROW_SIZE * 3;
    for (int i = 0; i < ARROW_LINE_COUNT; i++) {
      // Mirrors the start head: the tip sits at x+46-i and the strokes run back to x+40-i on rows
      // y and y+7.
      aGraphics.drawLine(sx - i, sy, sx - arrowWidth - i, aY);
      aGraphics.drawLine(sx - i, sy + ARROW_SIZE, sx - arrowWidth - i, aY + ICON_HEIGHT - 1);
    }
  }
}
