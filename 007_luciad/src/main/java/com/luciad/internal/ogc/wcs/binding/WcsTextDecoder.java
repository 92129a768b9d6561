/*
 * Fills a WCS text target from a single attribute. The nested factory builds decoders for
 * WcsBindingNames.WCS_TEXT_TYPE, and c(...) fetches the WCS_TEXT_VALUE attribute, casts it to
 * String and passes it to the target's RF.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.K;
import com.luciad.format.xml.b.a;
import com.luciad.format.xml.b.i;
import com.luciad.format.xml.b.k;
import com.luciad.format.xml.e;
import com.luciad.format.xml.q;
import com.luciad.format.xml.s;
import com.luciad.internal.ogc.util.b.d;
import com.luciad.ogc.wcs.a.a.t;
import com.luciad.util.l;

@Deprecated
class WcsTextDecoder extends a {

  static final d factory = new WcsTextDecoderFactory();

  public WcsTextDecoder(k aCodecCtxt, s aCodecLang, i aParent, K aLocalName, K[] aExceptions) {
    super(aCodecCtxt, aCodecLang, aParent, aLocalName, aExceptions);
  }

  protected void c(q aCurrentElement, l aAttributesAccessor, e aTarget) {
    t wcsText = (t) bb(aTarget);
    // A non-String attribute value makes the cast throw ClassCastException before RF is called.
    wcsText.RF((String) aAttributesAccessor.L(WcsBindingNames.WCS_TEXT_VALUE));
  }

}
