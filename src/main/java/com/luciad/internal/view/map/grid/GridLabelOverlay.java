package com.luciad.internal.view.map.grid;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.text.Format;

/**
 * Overlay type implementation responsible for drawing the grid label based on the given view and specific grid layer style information.
 */
public abstract class GridLabelOverlay {

  /**
   * currentStyle, currentFormatString and currentFormat stay null until styleForScale returns a
   * style; without a style no text is formatted.
   */
  private final TLinGridOverlayLabel label;
  private final String defaultFormatString;
  private final Format defaultFormat;

  private GridIntervalInfo currentStyle;
  private String currentFormatString;
  private Format currentFormat;

  public GridLabelOverlay(String aDefaultFormatString, Format aDefaultFormat) {
    defaultFormatString = aDefaultFormatString;
    defaultFormat = aDefaultFormat;
    label = new TLinGridOverlayLabel(TLinGridOverlayLabel.Alignment.CENTER);
  }

  /**
   * Returns the style information for the given scale.
   *
   * @param aScale the scale for which to return the style info.
   *
   * @return the style info for the given scale, or {@code null} if there is none.
   */
  protected abstract GridIntervalInfo styleForScale(double aScale);

  protected abstract String formatLabel(ILcdGXYContext aContext, String aFormatString, Format aFormat);

  public void paint(TLcdOverlayLayout.Location aLocation, Graphics aGraphics, ILcdGXYContext aContext, ILcdModelReference aModelReference) {
    // The style must be updated first, because updateText formats with the format string and
    // format that it selects.
    updateStyle(aContext, aModelReference);
    updateText(aContext);

    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();
    int lw = label.getSize().width;
    int lh = label.getSize().height;
    int offsetX = computeOffsetX(aLocation, w, lw);
    int offsetY = computeOffsetY(aLocation, h, lh);

    // Requires a Graphics2D. The transform is restored in finally so the translation never leaks
    // into later painting, even if painting the label throws.
    Graphics2D g2d = (Graphics2D) aGraphics;
    AffineTransform oldTransform = g2d.getTransform();
    try {
      g2d.translate(offsetX, offsetY);
      label.paint(aGraphics);
    } finally {
      g2d.setTransform(oldTransform);
    }
  }

  /**
   * NORTH locations sit at the top and SOUTH locations at aH - aLh; all others are centred.
   * Integer division truncates, so (101 - 20) / 2 = 40.
   */
  private int computeOffsetY(TLcdOverlayLayout.Location aLocation, int aH, int aLh) {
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
    }
    return offsetY;
  }

  /**
   * Locations not listed, including NORTH and SOUTH, are centred horizontally.
   */
  private int computeOffsetX(TLcdOverlayLayout.Location aLocation, int aW, int aLw) {
    int offsetX;
    switch (aLocation) {
      case NORTH_WEST:
      case SOUTH_WEST:
      case WEST:
        offsetX = 0;
        break;
      case NORTH_EAST:
      case SOUTH_EAST:
      case EAST:
        offsetX = aW - aLw;
        break;
      default:
        offsetX = (aW - aLw) / 2;
    }
    return offsetX;
  }

  /**
   * Responsible for updating the label text using the current format string and format.
   *
   * @param aContext the currently active {@link ILcdGXYContext}
   */
  private void updateText(ILcdGXYContext aContext) {
    if (currentStyle == null) {
      return;
    }
    String text = formatLabel(aContext, currentFormatString, currentFormat);
    label.setText(text);
  }

  /**
   * Responsible for updating the label style based on the given view and its scale.
   *
   * @param aContext the currently active {@link ILcdGXYContext}
   */
  private void updateStyle(ILcdGXYContext aContext, ILcdModelReference aModelReference) {
    double scale = TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aContext.getGXYView(), aModelReference);
    GridIntervalInfo styleInfo = styleForScale(scale);
    // This is an identity comparison. Changes made in place to the same GridIntervalInfo are never
    // reapplied; only a different instance refreshes the format and label properties.
    if (styleInfo != currentStyle) {
      if (styleInfo != null) {
        currentStyle = styleInfo;

        // Prefer non-null values from the style info to the default format/format string if possible.
        currentFormatString = styleInfo.getFormatString();
        currentFormatString = currentFormatString != null ? currentFormatString : defaultFormatString;
        currentFormat = styleInfo.getFormat();
        currentFormat = currentFormat != null ? currentFormat : defaultFormat;
        applyStyle(styleInfo);
      } else {
        currentStyle = null;
        clearText();
      }
    }
  }

  /**
   * Responsible for applying properties from the active {@link GridIntervalInfo} instance.
   *
   * @param aStyleInfo the currently active style information.
   */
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
