/*
 * Creates ServiceIdentificationDecoder instances tied to the service-identification type name.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.K;
import com.luciad.format.xml.b.i;
import com.luciad.format.xml.b.k;
import com.luciad.format.xml.n;
import com.luciad.format.xml.s;
import com.luciad.internal.ogc.util.b.d;

class ServiceIdentificationDecoderFactory implements d {

  @Override
  public n a(k aCodecCtxt, s aCodecLang, i aParent) {
    // Each new decoder gets this factory's own type name and a null exceptions array.
    return new ServiceIdentificationDecoder(aCodecCtxt, aCodecLang, aParent, abL(), dic());
  }

  @Override
  public K abL() {
    return WcsBindingNames.SERVICE_IDENTIFICATION_TYPE;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
