/*
 * An SLD symbolizer that stores S-52 display settings as a value under the model's
 * display-settings key; the no-argument constructor binds it to the symbolizer type built by
 * S52SymbolizerModel.
 */
package com.luciad.format.s52.sld;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.ogc.sld.model.SldSymbolizer;

/**
 * This is an S52 Symbolizer instance.
 */
public class S52Symbolizer extends SldSymbolizer {
  public S52Symbolizer() {
    super(S52SymbolizerModel.symbolizerType);
  }

  public S52Symbolizer(TLcdDataType type) {
    super(type);
  }

  public DisplaySettings getDisplaySettings() {
    return (DisplaySettings) getValue(S52SymbolizerModel.DISPLAY_SETTINGS_KEY);
  }

  public void setDisplaySettings(DisplaySettings displaySettings) {
    setValue(S52SymbolizerModel.DISPLAY_SETTINGS_KEY, displaySettings);
  }
}
