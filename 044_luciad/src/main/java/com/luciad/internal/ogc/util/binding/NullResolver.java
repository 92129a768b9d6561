/*
 * Answers every resource lookup with null; ParserFactory builds its shared parser with one of
 * these.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.ElementDescriptor;
import com.luciad.format.xml.Resource;
import com.luciad.format.xml.ResourceResolver;

/**
 * Resource resolver that does nothing
 */
class NullResolver implements ResourceResolver {

  final ParserFactory owner;

  NullResolver(ParserFactory aParserFactory) {
    owner = aParserFactory;
  }

  public Resource resolveResource(ElementDescriptor aQName) {
    return null;
  }
}
