/*
 * Creates FeatureMemberDecoder instances bound to the bounding-boxes type name, so callers can
 * build one on demand from a context, language and parent.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.K;
import com.luciad.format.xml.b.i;
import com.luciad.format.xml.b.k;
import com.luciad.format.xml.n;
import com.luciad.format.xml.s;
import com.luciad.internal.ogc.util.b.d;

class FeatureMemberDecoderFactory implements d {

  @Override
  public n a(k aCodecCtxt, s aCodecLang, i aParent) {
    // Each decoder gets this factory's own type name and null for its exceptions array.
    return new FeatureMemberDecoder(aCodecCtxt, aCodecLang, aParent, abL(), dic());
  }

  @Override
  public K abL() {
    return WcsBindingNames.BOUNDING_BOXES_TYPE;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
