package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.MapComponent2;

/**
 * A decoder implementation, used through <code>DecoderFacade</code>.
 */
public interface DecoderService {

  /**
   * VpfModelFactory treats a null result as being unable to handle that map component.
   */
  VpfDecoderPanel createDecoder(MapComponent2 mapComponent2, TLcyVPFDecoderAddOn addOn);

  void attachDecoder(MapComponent2 mapComponent, TLcyVPFDecoderAddOn addOn);

  ALcyFormat getDataFormat(TLcyVPFDecoderAddOn addOn);

  VpfFileFormat getDataProvider(TLcyVPFDecoderAddOn addOn);

}
