/*
 * Labels each candidate decoder by its display name in the format choice list; objects that are
 * not decoders fail the cast.
 */
package com.luciad.model;

class DecoderFormatter
    implements com.luciad.util.ILcdFormatter {

  final OpenAction owner;

  DecoderFormatter(OpenAction aOwner) {
    owner = aOwner;
  }

  @Override
  public String format(Object aObject) {
    ILcdModelDecoder decoder = (ILcdModelDecoder) aObject;
    return decoder.getDisplayName();
  }

}
