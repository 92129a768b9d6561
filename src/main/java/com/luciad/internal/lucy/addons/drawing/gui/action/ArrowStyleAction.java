/*
 * Format bar action for one arrowhead combination on lines. The constructor inspects the given
 * marker pair, where the value none at an end means no marker there, and picks one of four small
 * icons and a matching label. computeStyle rebuilds an object's style with that marker pair,
 * canChangeStyle accepts only objects whose SLD symbolizer is a line symbolizer, and
 * applyDefaultStyle does the same for the default line style. The four icon classes share static
 * painters that draw a 50 by 8 pixel line with optional heads at each end.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.drawing.sld.MarkerPairStyle;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ArrowStyleAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractFormatAction<S, T> {
  /**
   * The line is inset ARROW_OFFSET pixels from each side and ARROW_LINE_COUNT pixels thick; that
   * count also sets how many times each arrow stroke is drawn side by side.
   */
  private static final int ICON_WIDTH = 50;
  private static final int ICON_HEIGHT = 8;
  private static final int ARROW_OFFSET = 2;
  private static final int ARROW_LINE_COUNT = 2;

  /**
   * Indexed by the constructor: 0 no markers, 1 start only, 2 end only, 3 both.
   */
  private static final String[] MARKER_NAMES = {
      TLcyLang.getString("No Arrow"),
      TLcyLang.getString("Begin"),
      TLcyLang.getString("End"),
      TLcyLang.getString("Both")
  };

  private final MarkerPairStyle markerStyle;

  public ArrowStyleAction(TLcyDrawingAddOn aDrawingAddOn, MarkerPairStyle aMarkerStyle,
                          ALcyFormatBar aFormatBar, S aView, HighlightHolder aHighlightHolder) {
    super(aDrawingAddOn, aView, aFormatBar, aHighlightHolder, TLcyLang.getString("change arrow"));
    markerStyle = aMarkerStyle;
    updateActiveState();

    // Determine the icon
    String markerStart = aMarkerStyle.getMarkerStart();
    String markerEnd = aMarkerStyle.getMarkerEnd();
    Color regularColor = SamplesUtil.getDefaultColor();
    // The comparison ignores case; a start of none with any other end value, for example, selects
    // the end-arrow icon and the End label.
    if ("none".equalsIgnoreCase(markerStart)) {
      if ("none".equalsIgnoreCase(markerEnd)) {
        setIcon(new PlainLineIcon(regularColor));
        setName(MARKER_NAMES[0]);
      } else {
        setIcon(new EndArrowIcon(regularColor));
        setName(MARKER_NAMES[2]);
      }
    } else {
      if ("none".equalsIgnoreCase(markerEnd)) {
        setIcon(new StartArrowIcon(regularColor));
        setName(MARKER_NAMES[1]);
      } else {
        setIcon(new BothArrowsIcon(regularColor));
        setName(MARKER_NAMES[3]);
      }
    }
  }

  @Override
  protected boolean matchesHighlight(Object aObject) {
    // The highlight is expected to hold a MarkerPairStyle, since the cast throws for anything
    // else, and a match is decided by equals.
    MarkerPairStyle otherStyle = (MarkerPairStyle) aObject;
    return markerStyle.equals(otherStyle);
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles aNewStyleRepo) {
    TLcdSLDFeatureTypeStyle newLineStyle = aNewStyleRepo.getLineStyle();
    // The marker pair is merged into the repository's current line style and the result is stored
    // back in the same repository.
    aNewStyleRepo.setLineStyle(TLinSLDStyleUtil.createMarkerStyle(newLineStyle, markerStyle));
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    return TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle()) instanceof TLcdSLDLineSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    return TLinSLDStyleUtil.createMarkerStyle(aDomainObject.getStyle(), markerStyle);
  }

  /**
   * Icon for the no-arrow choice: the center line only.
   */
  private static class PlainLineIcon implements ILcdIcon {

    private final Color color;

    private PlainLineIcon(Color aColor) {
      color = aColor;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(color);
      paintCenterLine(g2d, x, y);
    }

    @Override
    public int getIconWidth() {
      return ICON_WIDTH;
    }

    @Override
    public int getIconHeight() {
      return ICON_HEIGHT;
    }

    @Override
    public Object clone() {
      // Clone failures are rethrown unchecked; all four icon classes handle cloning the same way.
      try {
        return super.clone();
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  private static class StartArrowIcon implements ILcdIcon {

    private final Color color;

    private StartArrowIcon(Color aColor) {
      color = aColor;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(color);
      paintCenterLine(g2d, x, y);
      paintStartArrow(g2d, x, y);
    }

    @Override
    public int getIconWidth() {
      return ICON_WIDTH;
    }

    @Override
    public int getIconHeight() {
      return ICON_HEIGHT;
    }

    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  private static class EndArrowIcon implements ILcdIcon {

    private final Color color;

    private EndArrowIcon(Color aColor) {
      color = aColor;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(color);
      paintCenterLine(g2d, x, y);
      paintEndArrow(g2d, x, y);
    }

    @Override
    public int getIconWidth() {
      return ICON_WIDTH;
    }

    @Override
    public int getIconHeight() {
      return ICON_HEIGHT;
    }

    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  private static class BothArrowsIcon implements ILcdIcon {

    private final Color color;

    private BothArrowsIcon(Color aColor) {
      color = aColor;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(color);
      paintCenterLine(g2d, x, y);
      paintStartArrow(g2d, x, y);
      paintEndArrow(g2d, x, y);
    }

    @Override
    public int getIconWidth() {
      return ICON_WIDTH;
    }

    @Override
    public int getIconHeight() {
      return ICON_HEIGHT;
    }

    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }
  }

  private static void paintCenterLine(Graphics2D g2d, int x, int y) {
    // With the constants, the bar starts at x+2, y+3 and is 46 pixels wide and 2 high, covering
    // rows y+3 and y+4.
    g2d.fillRect(x + ARROW_OFFSET, y + ARROW_OFFSET + 1, ICON_WIDTH - ARROW_OFFSET * 2, ARROW_LINE_COUNT);
  }

  private static void paintStartArrow(Graphics2D g2d, int x, int y) {
    // Tip at x+2 with wings reaching 6 pixels to the right: one stroke from (x+2, y+3) up to (x+8,
    // y), the other from (x+2, y+5) down to (x+8, y+7); the loop repeats them one pixel further
    // right for a 2 pixel stroke.
    int offset = ARROW_OFFSET;
    int deltaX = offset * 3;
    int startX = x + ARROW_OFFSET;
    for (int i = 0; i < ARROW_LINE_COUNT; i++) {
      g2d.drawLine(startX + i, y + offset + 1, startX + i + deltaX, y);
      g2d.drawLine(startX + i, offset + y + 1 + 2, startX + i + deltaX, y + ICON_HEIGHT - 1);
    }
  }

  private static void paintEndArrow(Graphics2D g2d, int x, int y) {
    int offset = ARROW_OFFSET;
    int deltaX = offset * 3;
    // Mirror of the start arrow: startX is x+46, the right end of the bar, and the wings run 6
    // pixels back to the left, ending at rows y and y+7.
    int startX = x + ICON_WIDTH - ARROW_OFFSET - ARROW_LINE_COUNT;
    for (int i = 0; i < ARROW_LINE_COUNT; i++) {
      g2d.drawLine(startX, y + offset + 1, startX - deltaX, y);
      g2d.drawLine(startX - i, offset + y + 1 + 2, startX - deltaX - i, y + ICON_HEIGHT - 1);
    }
  }

}
