/*
 * Creates WcsTextDecoder instances tied to the WCS text type name.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.K;
import com.luciad.format.xml.b.i;
import com.luciad.format.xml.b.k;
import com.luciad.format.xml.n;
import com.luciad.format.xml.s;
import com.luciad.internal.ogc.util.b.d;

class WcsTextDecoderFactory implements d {

  @Override
  public n a(k aCodecCtxt, s aCodecLang, i aParent) {
    // Each decoder gets this factory's type name and null for its exceptions array.
    return new WcsTextDecoder(aCodecCtxt, aCodecLang, aParent, abL(), dic());
  }

  @Override
  public K abL() {
    return WcsBindingNames.WCS_TEXT_TYPE;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
