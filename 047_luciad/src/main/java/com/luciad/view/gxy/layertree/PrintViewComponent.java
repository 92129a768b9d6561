/*
 * A print-side view panel with antialiasing off that also holds the source view and the layer
 * filter used to copy its layers.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LightweightGXYViewPanel;

class PrintViewComponent extends LightweightGXYViewPanel {

  ILcdGXYView view;
  ILcdFilter<ILcdGXYLayer> configurator;

  public PrintViewComponent() {
    setAntiAliasedSmooth(false);
  }
}
