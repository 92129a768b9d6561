/*
 * Plugs the POL format into Lucy. createBaseFormat builds a TLcyPOLFormat from the Lucy
 * environment and the preferences tool. It stores that format's descriptor and decoder, then adds
 * a service holding both to the environment. createFormatWrapper wraps the base format in
 * com.luciad.lucy.format.X and passes the result through com.luciad.internal.lucy.format.v.a with
 * all flags false.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.ILcyLucyEnv;

public class TLcyPOLDecoderAddOn extends ALcyFormatAddOnPackageProtected {

  static final String CLASS_NAME = "com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn";
  static final String SEPARATOR = ".";
  static final String SHORT_PREFIX =  "TLcyPOLDecoderAddOn.";
  static final String LONG_PREFIX =  "com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn.";

  private com.luciad.format.pol.e polDescriptor;
  private com.luciad.format.pol.c polDecoder;

  /**
   * Default empty constructor
   */
  public TLcyPOLDecoderAddOn() {
    // The short prefix expands to TLcyPOLDecoderAddOn.POLFormat.
    super(com.luciad.lucy.format.B.getLongPrefix(TLcyPOLDecoderAddOn.class), SHORT_PREFIX + "POLFormat.");
  }

  @Override
  com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    TLcyPOLFormat polFormat = new TLcyPOLFormat(getLucyEnv(),
                                               getPreferencesTool().fLs());
    polDescriptor = polFormat.aME();
    polDecoder = polFormat.aMB();
    getLucyEnv().addService(new com.luciad.internal.lucy.addons.i.p(polDescriptor, polDecoder));
    return polFormat;
  }

  @Override
  com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aBaseFormat) {
    return com.luciad.internal.lucy.format.v.a(new com.luciad.lucy.format.X(aBaseFormat, false, false), false, false, null);
  }

  /**
   * This getter and getPolDecoder return null until createBaseFormat has run.
   */
  com.luciad.format.pol.e getPolDescriptor() {
    return polDescriptor;
  }

  com.luciad.format.pol.c getPolDecoder() {
    return polDecoder;
  }

  /**
   * Is called when the add-on gets removed.
   *
   * @param aLucyEnv the Lucy Environment.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }
}
