package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;

/**
 * Provides the decoder, format and model of a VPF decoder add-on.
 * The objects are looked up by the decoder's add-on and, where needed,
 * the map component hosting the decoded layers.
 *
 * @see VpfDecoder
 */
public interface VpfDecoderProvider {

  /**
   * Returns the requested decoder for the given map.
   *
   * @param mapComponent The map that will display the models' layers
   * @param decoderAddOn The decoder's add-on that will decode layers for the returned model.
   *
   * @return the decoder for the given map and add-on
   */
  public VpfDecoder getDecoderModel(com.luciad.lucy.map.l mapComponent, TLcyVPFDecoderAddOn decoderAddOn);

  /**
   * Releases the decoder model for the given map and add-on.
   *
   * @param mapComponent The map that will display the models' layers
   * @param decoderAddOn The decoder's add-on that will decode layers for the returned model.
   */
  public void releaseDecoder(com.luciad.lucy.map.l mapComponent, TLcyVPFDecoderAddOn decoderAddOn);

  /**
   * Returns the VPF format bound to the given decoder.
   *
   * @param decoderAddOn The decoder's add-on that will decode layers for the returned model.
   *
   * @return a VPF format for the given decoder.
   */
  public com.luciad.lucy.format.b getFormat(TLcyVPFDecoderAddOn decoderAddOn);


  /**
   * Returns the VPF model bound to the given decoder.
   *
   * @param decoderAddOn The decoder's add-on that will decode layers for the returned model.
   *
   * @return a VPF model for the given decoder.
   */
  public VPFFileFormat getModel(TLcyVPFDecoderAddOn decoderAddOn);
}
