/*
 * Creates one XmlDocumentParser in its constructor, wired to this provider and to a NullResolver.
 * getParser hands that same instance back for any element descriptor, and
 * XmlDocumentParser.getInstance exposes it.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.ElementDescriptor;
import com.luciad.format.xml.ElementParser;
import com.luciad.format.xml.ParserProvider;

/**
 * Provides the same shared document parser for every element.
 */
class ParserFactory implements ParserProvider {

  XmlDocumentParser parser;

  public ParserFactory() {
    parser = new XmlDocumentParser(this, new NullResolver(this));
  }

  public ElementParser getParser(ElementDescriptor aQname) {
    return parser;
  }
}
