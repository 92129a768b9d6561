/*
 * Subclass of a that accepts a file only for a map component, when a model is set, the name ends
 * in dht, dht. or lat ignoring case, and VpfDecoders has a decoder for that map and the add-on.
 * Loading runs a LayerActivationTask through invokeAndWait.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;

import java.io.IOException;

/**
 * Accepts VPF files (dht and lat) for map components that have a VPF decoder.
 **/
class VpfModelDescriptor
    extends com.luciad.lucy.model.a {

  private com.luciad.lucy.model.d model;
  private TLcyVPFDecoderAddOn addOn;

  public VpfModelDescriptor(com.luciad.lucy.model.d model, TLcyVPFDecoderAddOn addOn) {
    this.model = model;
    this.addOn = addOn;
  }

  @Override
  public String getDisplayName() {
    return "VPF";
  }

  @Override
  public boolean r(String file, Object object) {
    // The instanceof test guards the cast in getDecoder, and the name checks run before the
    // decoder lookup; for example, roads.DHT passes the name test.
    return object instanceof com.luciad.lucy.map.l &&
           model != null &&
           (file.toLowerCase().endsWith("dht") ||
            file.toLowerCase().endsWith("dht.") ||
            file.toLowerCase().endsWith("lat")) &&
           getDecoder((com.luciad.lucy.map.l) object) != null;
  }

  @Override
  public void s(final String file, final Object object) throws IOException {
    com.luciad.gui.r.invokeAndWait(new LayerActivationTask(this, file, object));
  }

  final VpfDecoder getDecoder(com.luciad.lucy.map.l map) {
    return VpfDecoders.getDecoderModel(map, addOn);
  }

}
