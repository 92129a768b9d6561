/*
 * A style rule (symbolizer) whose only own setting is a DisplaySettings value, kept in the
 * inherited generic value store under the displaySettings property name that S101SymbolizerModel
 * declares.
 */
package com.luciad.format.s101.symbolizer;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;

public class S101Symbolizer extends ALcdSLDSymbolizer {

  public S101Symbolizer() {
    // Takes its type from S101SymbolizerModel, which also registers this constructor as the
    // factory for new instances of that type.
    super(S101SymbolizerModel.symbolizerType);
  }

  public S101Symbolizer(TLcdDataType type) {
    super(type);
  }

  public DisplaySettings getDisplaySettings() {
    return (DisplaySettings) getValue(S101SymbolizerModel.displaySettingsProperty);
  }

  public void setDisplaySettings(DisplaySettings displaySettings) {
    setValue(S101SymbolizerModel.displaySettingsProperty, displaySettings);
  }
}
