/*
 * Defines the operations DecoderFacade forwards to: creating or attaching a decoder panel for a
 * map component, and supplying the format and the file format, each for a given add-on.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;

/**
 * A decoder implementation, used through <code>DecoderFacade</code>.
 */
public interface DecoderService {

  VpfDecoderPanel createDecoder(ILcyMapComponent mapComponent2, TLcyVPFDecoderAddOn addOn);

  void attachDecoder(ILcyMapComponent mapComponent, TLcyVPFDecoderAddOn addOn);

  ALcyFormat getDataFormat(TLcyVPFDecoderAddOn addOn);

  VpfFileFormat getDataProvider(TLcyVPFDecoderAddOn addOn);

}
