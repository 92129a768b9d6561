/*
 * Draws one text label for a map grid, placed against an edge, a corner or the middle of the view.
 * On each paint the subclass picks a style for the view's scale in meters. The shared label takes
 * that style's colors, halo and font only when the picked style object changes. The subclass then
 * formats fresh text with the style's format or the default one, and the label's measured size
 * sets its offset under a temporary translation of the graphics.
 */
package com.luciad.internal.view.map.grid;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Renders a grid label on a view.
 */
public abstract class GridLabelPainter {

  private final TLinGridOverlayLabel label;
  private final String defaultFormat;

  /**
   * Last style returned by getStyleInfo, compared by identity, so returning the same instance
   * again skips re-applying the style; when it becomes null the label text is cleared and no
   * longer reformatted.
   */
  private GridIntervalInfo styleInfo;
  private String format;

  public GridLabelPainter(String aDefaultFormat) {
    defaultFormat = aDefaultFormat;
    label = new TLinGridOverlayLabel(TLinGridOverlayLabel.Alignment.CENTER);
  }

  /**
   * Returns the style info for the given scale.
   */
  protected abstract GridIntervalInfo getStyleInfo(double aScale);

  /**
   * Formats the text for the given context.
   */
  protected abstract String formatLabel(ILcdGXYContext aContext, String aFormat);

  /**
   * Paints the grid label on the given context.
   */
  public void paint(TLcdOverlayLayout.Location aLocation, Graphics aGraphics, ILcdGXYContext aContext) {
    // The style must be updated before the text, because updateText reads the format chosen here.
    updateStyle(aContext);
    updateText(aContext);

    // align the label with the given location
    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();
    int lw = label.getSize().width;
    int lh = label.getSize().height;
    // Example: an 800 by 600 view and a 100 by 20 label at EAST give offsets 700 and 290, since
    // EAST falls into the vertical default case.
    int offsetX = horizontalOffset(aLocation, w, lw);
    int offsetY = verticalOffset(aLocation, h, lh);

    Graphics2D g2d = (Graphics2D) aGraphics;
    AffineTransform oldTransform = g2d.getTransform();
    // The translation is undone in finally, so later painting on the same graphics is not shifted
    // even if the label throws.
    try {
      g2d.translate(offsetX, offsetY);
      label.paint(aGraphics);
    } finally {
      //restore the original transform
      g2d.setTransform(oldTransform);
    }
  }

  private int verticalOffset(TLcdOverlayLayout.Location aLocation, int aH, int aLh) {
    int offsetY;
    switch (aLocation) {
      case NORTH:
      case NORTH_WEST:
      case NORTH_EAST:
        offsetY = 0;
        break;
      case SOUTH:
      case SOUTH_WEST:
      case SOUTH_EAST:
        offsetY = aH - aLh;
        break;
      default:
        offsetY = (aH - aLh) / 2;
        break;
    }
    return offsetY;
  }

  private int horizontalOffset(TLcdOverlayLayout.Location aLocation, int aW, int aLw) {
    return switch (aLocation) {
      case NORTH_WEST, SOUTH_WEST, WEST -> 0;
      case NORTH_EAST, SOUTH_EAST, EAST -> aW - aLw;
      default -> (aW - aLw) / 2;
    };
  }

  private void updateText(ILcdGXYContext aContext) {
    if (styleInfo == null) {
      return;
    }
    String text = formatLabel(aContext, format);
    label.setText(text);
  }

  private void updateStyle(ILcdGXYContext aContext) {
    double scale = TLinGeodeticGridReferenceUtil.getScaleInMeters(aContext.getGXYView());
    GridIntervalInfo styleInfo = getStyleInfo(scale);
    if (styleInfo != this.styleInfo) {
      if (styleInfo != null) {
        this.styleInfo = styleInfo;
        format = styleInfo.getFormatString();
        // A style without its own format string falls back to the default given to the
        // constructor.
        if (format == null) {
          format = defaultFormat;
        }
        applyStyle(styleInfo);
      } else {
        this.styleInfo = null;
        clearText();
      }
    }
  }

  private void applyStyle(GridIntervalInfo aStyleInfo) {
    label.setHaloColor(aStyleInfo.getLabelHaloColor());
    label.setHaloThickness(aStyleInfo.getLabelHaloThickness());
    label.setFont(aStyleInfo.getFont());
    label.setTextColor(aStyleInfo.getLabelColor());
  }

  private void clearText() {
    label.setText("");
  }

}
