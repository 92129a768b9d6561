/*
 * Copies the attribute values of a service-identification element onto a target object. The nested
 * factory builds decoders for WcsBindingNames.SERVICE_IDENTIFICATION_TYPE. c(...) casts the object
 * bb returns for the target to ag and hands it one string per attribute key, ending with the
 * title.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.K;
import com.luciad.format.xml.b.a;
import com.luciad.format.xml.b.i;
import com.luciad.format.xml.b.k;
import com.luciad.format.xml.e;
import com.luciad.format.xml.q;
import com.luciad.format.xml.s;
import com.luciad.internal.ogc.g.a.b;
import com.luciad.internal.ogc.util.b.d;
import com.luciad.ogc.c.a.ag;
import com.luciad.util.l;

@Deprecated
class ServiceIdentificationDecoder extends a {

  static final d factory = new ServiceIdentificationDecoderFactory();

  public ServiceIdentificationDecoder(k aCodecCtxt, s aCodecLang, i aParent, K aLocalName, K[] aExceptions) {
    super(aCodecCtxt, aCodecLang, aParent, aLocalName, aExceptions);
  }

  /**
   * Each value is read through the accessor's L with a key constant from b and is cast to String,
   * so a non-String value throws ClassCastException.
   */
  protected void c(q aCurrentElement, l aAttributesAccessor, e aTarget) {
    // The target is not created here; the cast requires bb to yield an ag for this decoder's type.
    ag serviceIdentification = (ag) bb(aTarget);
    serviceIdentification.kG((String) aAttributesAccessor.L(b.HgJ));
    serviceIdentification.kH((String) aAttributesAccessor.L(b.HgS));
    serviceIdentification.kI((String) aAttributesAccessor.L(b.HgT));
    serviceIdentification.kJ((String)aAttributesAccessor.L(b.HgI));
    serviceIdentification.kK((String) aAttributesAccessor.L(b.HgO));
    serviceIdentification.setTitle((String) aAttributesAccessor.L(b.HgM));
    String abstraction = (String) aAttributesAccessor.L(b.HgF);
  }

}
