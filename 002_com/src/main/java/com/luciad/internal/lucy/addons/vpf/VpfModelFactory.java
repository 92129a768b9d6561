/*
 * Accepts a data source when the object is a map component, a source descriptor is set, the name
 * ends in "dht", "dht." or "lat" regardless of case, and a decoder panel is found for that
 * component. Handling passes a DataSourceHandler to TLcdAWTUtil.invokeAndWait; the handler checks
 * again and opens that panel.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.ModelDecoder;

import java.io.IOException;

/**
 * Model decoder that opens the VPF decoder panel of a map component for a VPF data source.
 */
class VpfModelFactory extends ModelDecoder {

  private com.luciad.lucy.model.SourceDescriptor modelContext;
  private TLcyVPFDecoderAddOn addOn;

  public VpfModelFactory(com.luciad.lucy.model.SourceDescriptor location, TLcyVPFDecoderAddOn addOn) {
    modelContext = location;
    this.addOn = addOn;
  }

  @Override
  public String getDisplayName() {
    return "VPF";
  }

  @Override
  public boolean canHandleDataSource(String string, Object obj) {
    // For example, "roads.DHT" lowercases to "roads.dht" and passes the name test.
    return obj instanceof ILcyMapComponent
           && modelContext != null
           && (string.toLowerCase().endsWith("dht") || string.toLowerCase().endsWith("dht.") || string.toLowerCase().endsWith("lat"))
           && findDecoder((ILcyMapComponent) obj) != null;
  }

  @Override
  public void handleDataSource(String dataSource, Object dataObject) throws IOException {
    TLcdAWTUtil.invokeAndWait(new DataSourceHandler(this, dataSource, dataObject));
  }

  /**
   * Each call goes through DecoderFacade.createDecoder with this add-on.
   */
  final VpfDecoderPanel findDecoder(ILcyMapComponent component) {
    return DecoderFacade.createDecoder(component, addOn);
  }
}
