/*
 * Copies the label settings of a military symbol style (font, halo, pin, frame, anchor, fill,
 * colors and padding) onto a customizable label painter; configureFromStyle is the generic entry
 * point that forwards to applyStyle.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.gxy.canvas.painter.ALinGXYCustomizableLabelPainter;

/**
 * A customizable label painter for military symbols that takes its settings from a military symbol style.
 */
public class LinMilitarySymbolLabelPainter extends ALinGXYCustomizableLabelPainter<ILinMilitarySymbolStyle> {
  /**
   * Every call overwrites all of these settings, so the painter reflects only the style applied
   * last.
   */
  public void applyStyle(ILinMilitarySymbolStyle aSymbologyStyle) {
    setFont(TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle));
    setHaloEnabled(aSymbologyStyle.isLabelHaloEnabled());
    setHaloThickness(aSymbologyStyle.getLabelHaloThickness());
    setHaloColor(aSymbologyStyle.getLabelHaloColor());
    setWithPin(aSymbologyStyle.isLabelWithPin());
    setFrame(aSymbologyStyle.isLabelWithFrame());
    setWithAnchorPoint(aSymbologyStyle.isLabelWithAnchor());
    setFilled(aSymbologyStyle.isLabelFilled());
    setForeground(aSymbologyStyle.getLabelColor());
    setBackground(aSymbologyStyle.getLabelFilledColor());
    setSelectionColor(aSymbologyStyle.getSelectionColor());
    setFrameColor(aSymbologyStyle.getLabelFrameColor());
    // Padding is fixed at 1 when the label has neither frame nor fill, otherwise it is the style's
    // frame padding: a frame with padding 4 gives 4, but padding 4 with no frame and no fill gives
    // 1.
    setPadding(!aSymbologyStyle.isLabelWithFrame()
               && !aSymbologyStyle.isLabelFilled() ? 1 : aSymbologyStyle.getLabelFramePadding());
  }

  @Override
  public void configureFromStyle(ILinSymbologyStyle style) {
    // The cast throws ClassCastException for a symbology style that is not a military symbol
    // style.
    applyStyle((ILinMilitarySymbolStyle) style);
  }
}
