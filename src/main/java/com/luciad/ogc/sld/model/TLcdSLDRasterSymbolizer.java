/*
 * Holds the settings of a raster symbolizer: its only state of its own is an optional channel
 * selection. The superclass constructor tags it with the raster symbolizer data type.
 */
package com.luciad.ogc.sld.model;

/**
 * Draws raster data, with the bands selected by a channel selection.
 */
public class TLcdSLDRasterSymbolizer extends ALcdSLDSymbolizer {

  /**
   * Null means no bands are selected explicitly.
   */
  private TLcdSLDChannelSelection fChannelSelection;

  /**
   * Creates a raster symbolizer without channel selection (the raster's own bands are shown).
   */
  public TLcdSLDRasterSymbolizer() {
    super(TLcdSEDataTypes.RASTER_SYMBOLIZER_TYPE);
  }

  /**
   * Returns the channel selection, or {@code null} for none.
   */
  public TLcdSLDChannelSelection getChannelSelection() {
    return fChannelSelection;
  }

  public void setChannelSelection(TLcdSLDChannelSelection aChannelSelection) {
    fChannelSelection = aChannelSelection;
  }
}
