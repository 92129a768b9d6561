/*
 * Builds on E with the name, filter and short prefix it is given and answers false to every encode
 * query; TLcyS57Format creates it with a null filter.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.p.E;
import com.luciad.util.ILcdFilter;

/**
 * Domain object codec that encodes no objects.
 */
class TLcyS57DomainObjectCodec extends E {

  final TLcyS57Format format;

  TLcyS57DomainObjectCodec(final TLcyS57Format aFormat, final String aPrefixedBaseName, ILcdFilter aFormatFilter, String aShortPrefix) {
    super(aPrefixedBaseName, aFormatFilter, aShortPrefix);
    format = aFormat;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.c.a aContext, Object aObject, Object aHint) {
    return false;
  }
}
