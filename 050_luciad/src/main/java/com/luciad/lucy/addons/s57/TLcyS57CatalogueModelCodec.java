/*
 * Builds on F with the name, format filter, decoder and short prefix it is given, and answers
 * false to every encode query whatever the context, object or hint. TLcyS57Format creates it with
 * a null format filter and the format's first model decoder.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.p.F;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

/**
 * Model codec that encodes no models.
 */
class TLcyS57CatalogueModelCodec extends F {

  final TLcyS57Format format;

  TLcyS57CatalogueModelCodec(final TLcyS57Format aFormat,
                             final String aPrefixedBaseName,
                             final ILcdFilter aFormatFilter,
                             ILcdModelDecoder aModelDecoder,
                             String aShortPrefix) {
    super(aPrefixedBaseName, aFormatFilter, aModelDecoder, aShortPrefix);
    format = aFormat;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.c.a aContext, Object aObject, Object aHint) {
    return false;
  }

}
