/*
 * Wraps a parent decoder provider so that service exception report elements are routed to a
 * dedicated parser, while every other element falls through to the parent. The parser is built
 * once in the constructor and reused for each matching element.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.XmlElementDecoder;
import com.luciad.format.xml.XmlElementInfo;
import com.luciad.format.xml.decoder.DecoderContext;
import com.luciad.format.xml.decoder.DecoderProvider;
import com.luciad.format.xml.decoder.DelegatingDecoderProvider;
import com.luciad.internal.ogc.common.service.exception.codec.ExceptionReportParser;

class ExceptionReportReader extends DelegatingDecoderProvider {

  final ExceptionReportParser parser;
  final DecoderContext context;

  ExceptionReportReader(DecoderProvider parent, DecoderContext context) {
    super(parent);
    this.context = context;
    // The parser receives this reader as its provider, so lookups it makes for nested elements
    // come back through getDecoder.
    parser = new ExceptionReportParser(this, this.context);
  }

  // Service exception reports go to the dedicated parser, everything else to the parent provider.
  @Override
  public XmlElementDecoder getDecoder(XmlElementInfo element) {
    // Matching uses only the local name and is case-sensitive, so a ServiceExceptionReport in any
    // namespace goes to the parser.
    if (element.getName().getLocalName().equals("ServiceExceptionReport")) {
      return parser;
    } else {
      return super.getDecoder(element);
    }
  }
}
