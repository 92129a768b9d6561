package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Specialized painter for (radar) MSDZone shapes.
 */
public class TLcdMSDZonePainter extends TLcdRadarPainter {

  /**
   * Font used to measure the label shift when no style is available.
   */
  private static final Font LABEL_FONT = new Font("Lucida Sans", Font.PLAIN, 12);

  /**
   * Creates a new painter.
   *
   * @param aCanvas A canvas which has methods for painting basic shapes.
   * @param aArgs   A property tree that contains the settings for painting this symbol
   *                (stroke, icon, ...).
   */
  public TLcdMSDZonePainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    super(aCanvas, aArgs);
  }

  /**
   * Disabled because the shift is computed in createZoneLabels and an edit would be overwritten.
   */
  @Override
  protected boolean isLabelShiftSupported() {
    // The shift is fixed by the labels created below; it must not be edited.
    return false;
  }

  @Override
  protected List<TLinPropertyTree> createZoneLabels(int aPointIndex, int aCircleIndex, double aCircleRadius, List<String> aAltitudes, ILinMilitarySymbolStyle aStyle) {
    List<TLinPropertyTree> labels = new ArrayList<>();

    // first add a throughput number to the center of the circle
    labels.add(TLinPropertyTree.create("{" +
                             "  \"text\": \"" + (aCircleIndex + 1) + "\"," +
                             "  \"location\": \"CENTER\"" +
                             "} "));

    // measure the width of a single digit in the label font of the style, or the default font
    FontRenderContext fontRenderContext = new FontRenderContext(null, false, false);
    // A null style falls back to the fixed default font for this measurement.
    TextLayout dummyHeightLayout = new TextLayout(String.valueOf(0), aStyle != null ? TLinGraphicStyleSupport.getLabelFont(aStyle) : LABEL_FONT, fontRenderContext);

    // determine the label content, based on the index of the circle
    String labelText = "[uniqueDesignation:" + aCircleIndex + "|@uniqueDesignation:" + aCircleIndex + "@\\n]";
    // shift the label by twice the width of a digit
    labels.add(TLinPropertyTree.create("{" +
                                       "  \"text\": \"" + labelText + "\"," +
                                       "  \"shift\": \"" + 2*dummyHeightLayout.getBounds().getWidth() + "\"" +
                                       "} "));

    return labels;
  }
}
