/*
 * An SLD symbolizer whose S-52 display settings are kept as a data-model property, read and
 * written through the inherited getValue and setValue under the key that TLcdS52SLDDataTypes
 * declares.
 */
package com.luciad.format.s52.sld;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;

/**
 * <p>A symbolizer with S-52 specific properties such as {@link TLcdS52DisplaySettings}.</p>
 */
public class TLcdS52SLDSymbolizer extends ALcdSLDSymbolizer {
  /**
   * Reading S52SymbolizerType here runs the static block of TLcdS52SLDDataTypes first, so the type
   * is built before use.
   */
  public TLcdS52SLDSymbolizer() {
    super( TLcdS52SLDDataTypes.S52SymbolizerType );
  }

  /**
   * Called by the data model's object factory with the type being instantiated.
   */
  public TLcdS52SLDSymbolizer( TLcdDataType aType ) {
    super( aType );
  }

  public TLcdS52DisplaySettings getDisplaySettings() {
    return (TLcdS52DisplaySettings) getValue( TLcdS52SLDDataTypes.displaySettingsKey );
  }

  public void setDisplaySettings( TLcdS52DisplaySettings aDisplaySettings ) {
    setValue( TLcdS52SLDDataTypes.displaySettingsKey, aDisplaySettings );
  }
}
