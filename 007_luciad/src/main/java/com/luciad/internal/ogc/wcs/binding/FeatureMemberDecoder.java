/*
 * Decodes the child elements of a bounding-boxes type into a BoundingBoxes target. The nested
 * factory builds decoders registered under WcsBindingNames.BOUNDING_BOXES_TYPE. For each decoded
 * child, a(...) casts the object bb returns for the target, then chooses a setter by the child's
 * tag name and rejects any other element.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.gml3.b.a.f;
import com.luciad.format.xml.K;
import com.luciad.format.xml.b.a;
import com.luciad.format.xml.b.i;
import com.luciad.format.xml.b.k;
import com.luciad.format.xml.e;
import com.luciad.format.xml.q;
import com.luciad.format.xml.s;
import com.luciad.internal.ogc.util.b.d;
import com.luciad.internal.ogc.wcs.common.capabilities.BoundingBoxes;

@Deprecated
class FeatureMemberDecoder extends a {

  /**
   * Shared factory whose type name also appears in the error message built in a(...).
   */
  static final d factory = new FeatureMemberDecoderFactory();

  public FeatureMemberDecoder(k aCodecCtxt, s aCodecLang, i aParent, K aLocalName, K[] aExceptions) {
    super(aCodecCtxt, aCodecLang, aParent, aLocalName, aExceptions);
  }

  public void a(q aCurrentElement, Object aFeatureMember, e aTarget) {
    BoundingBoxes boundingBoxes = (BoundingBoxes) bb(aTarget);
    K tagName = aCurrentElement.adZ();
    // Tag names are compared with equals on the whole name: a WGS84 box element goes to
    // setWgs84Box and a plain bounding-box element goes to setBoundingBox.
    if (WcsBindingNames.WGS84_BOUNDING_BOX.equals(tagName)) {
      boundingBoxes.setWgs84Box((f) aFeatureMember);
    } else if (WcsBindingNames.BOUNDING_BOX.equals(tagName)) {
      boundingBoxes.setBoundingBox((f) aFeatureMember);
    } else {
      // Any other child element stops decoding with an IllegalArgumentException naming the
      // bounding-boxes type and the unexpected tag.
      throw new IllegalArgumentException("Error while decoding the type <" + factory.abL() + "> : the element <" + tagName + "> is not expected");
    }
  }

}
