package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;

/**
 * Utility class providing access to VPF format, model and decoders.
 */
public abstract class VpfDecoders {

  // The VpfDecoderProvider for all decoders
  public static VpfDecoderProvider instance;

  /**
   * instance is assigned by the add-on's static initializer. When it is still null, loading that
   * class is used to run the initializer.
   */
  private static VpfDecoderProvider getDelegate() {
    if (instance != null) {
      return instance;
    } else {
      //call static initializer
      try {
        // Class.forName with only a name initializes the class, running its static initializer.
        Class.forName(TLcyVPFDecoderAddOn.class.getName());
      } catch (ClassNotFoundException exception) {
        // The checked exception is rethrown unchecked, so callers of the static methods need no
        // throws clause.
        throw new RuntimeException(exception);
      }
      com.luciad.internal.lucy.util.f.w(instance, "Internal error!");
      return instance;
    }
  }

  /**
   * Returns the requested VPF decoder for the given layer.
   *
   * @param panel         The layer panel for which the decoder is requested.
   * @param decoderAddOn  The decoder's add-on.
   *
   * @return the decoder.
   */
  public static VpfDecoder getDecoderFor(VpfLayerPanel panel, TLcyVPFDecoderAddOn decoderAddOn) {
    com.luciad.lucy.map.l mapComponent = panel.getMapComponent();

    return getDecoderModel(mapComponent, decoderAddOn);
  }

  /**
   * Returns the requested VPF decoder for the given map component.
   *
   * @param mapComponent  The desired map component.
   * @param decoderAddOn  The decoder's add-on.
   *
   * @return the decoder.
   */
  public static VpfDecoder getDecoderModel(com.luciad.lucy.map.l mapComponent, TLcyVPFDecoderAddOn decoderAddOn) {
    // Every static method goes through getDelegate, so the first call of any of them triggers the
    // add-on loading.
    return getDelegate().getDecoderModel(mapComponent, decoderAddOn);
  }

  /**
   * Releases all resources related to the given decoder.
   *
   * @param mapComponent  The desired map component.
   * @param decoderAddOn  The decoder's add-on.
   */
  public static void releaseDecoder(com.luciad.lucy.map.l mapComponent, TLcyVPFDecoderAddOn decoderAddOn) {
    getDelegate().releaseDecoder(mapComponent, decoderAddOn);
  }

  /**
   * Returns the VPF Lucy format that corresponds to the given VPF decoder.
   *
   * @param decoderAddOn  The decoder's add-on.
   *
   * @return the VPF Lucy format.
   */
  public static com.luciad.lucy.format.b getFormat(TLcyVPFDecoderAddOn decoderAddOn) {
    return getDelegate().getFormat(decoderAddOn);
  }

  /**
   * Returns the VPF model that corresponds to the given VPF decoder.
   *
   * @param decoderAddOn  The decoder's add-on.
   *
   * @return the VPF model.
   */
  public static VPFFileFormat getModel(TLcyVPFDecoderAddOn decoderAddOn) {
    return getDelegate().getModel(decoderAddOn);
  }
}
