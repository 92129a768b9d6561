/*
 * Sends a ServiceExceptionReport element to a nested exception decoder and leaves every other
 * element to the inherited handling. The nested decoder is built once, with this instance as its
 * parent, and is reused for each matching element.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.b.A;
import com.luciad.format.xml.b.B;
import com.luciad.format.xml.b.i;
import com.luciad.format.xml.n;
import com.luciad.format.xml.q;
import com.luciad.internal.ogc.a.a.a.a.a;

class ServiceExceptionReportDecoder extends A {

  final a exceptionDecoder;
  final B exceptionContext;

  ServiceExceptionReportDecoder(i aParent, B aExceptionContext) {
    super(aParent);
    exceptionContext = aExceptionContext;
    // This must follow the field assignment, because the nested decoder receives the field, which
    // would still be null if this line ran first.
    exceptionDecoder = new a(this, exceptionContext);
  }

  @Override
  public n a(q aElement) {
    // Only the local name is compared, so a ServiceExceptionReport element in any namespace
    // matches.
    if (aElement.adZ().getLocalName().equals("ServiceExceptionReport")) {
      return exceptionDecoder;
    }
    return super.a(aElement);
  }
}
