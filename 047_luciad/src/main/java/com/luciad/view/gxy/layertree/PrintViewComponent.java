package com.luciad.view.gxy.layertree;

import com.luciad.util.ILcdFilter;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYView;
import com.luciad.view.graphics.LightweightGXYViewPanel;

class PrintViewComponent extends LightweightGXYViewPanel {

  /**
   * Source view whose layers are copied into this printed view.
   */
  GXYView view;
  ILcdFilter<GXYLayer> configurator;

  public PrintViewComponent() {
    // Antialiased smoothing is turned off for printing.
    setAntiAliasedSmooth(false);
  }
}
