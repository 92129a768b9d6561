/*
 * Routes decoder requests to one shared DecoderService held in a static field. The service is
 * fetched lazily. If none is installed, loading TLcyVPFDecoderAddOn is relied on to set the field,
 * and a service still missing after that is reported as an internal error.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;

/**
 * This class is here to switch between the different decoder implementations.
 */
public abstract class DecoderFacade {

  public static DecoderService decoder;

  private static DecoderService getDecoder() {
    if (decoder != null) {
      return decoder;
    }

    // Loading the add-on class is expected to install the decoder
    try {
      // Class.forName with a class name runs static initializers only on the class's first
      // initialization, so if the class was already initialized without setting decoder, the
      // precondition below fails.
      Class.forName(TLcyVPFDecoderAddOn.class.getName());
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    Preconditions.checkPresent(decoder, "Internal error!");

    return decoder;
  }

  public static VpfDecoderPanel createDecoder(VpfContentPanel contentPanel, TLcyVPFDecoderAddOn addOn) {
    return createDecoder(contentPanel.getMapComponent(), addOn);
  }

  public static VpfDecoderPanel createDecoder(ILcyMapComponent mapComponent, TLcyVPFDecoderAddOn addOn) {
    return getDecoder().createDecoder(mapComponent, addOn);
  }

  public static void attachDecoder(ILcyMapComponent mapComponent, TLcyVPFDecoderAddOn addOn) {
    getDecoder().attachDecoder(mapComponent, addOn);
  }

  public static ALcyFormat getDataFormat(TLcyVPFDecoderAddOn addOn) {
    return getDecoder().getDataFormat(addOn);
  }

  public static VpfFileFormat getDataProvider(TLcyVPFDecoderAddOn addOn) {
    return getDecoder().getDataProvider(addOn);
  }

}
