/*
 * Builds a new DocumentContent on every createContent call and exposes one shared instance through
 * getInstance. That instance is the one held by the static ParserFactory, whose provider returns
 * it for every element and whose resolver yields no resources.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.AbstractDocumentParser;
import com.luciad.format.xml.DocumentContent;
import com.luciad.format.xml.ElementDescriptor;
import com.luciad.format.xml.ParseContext;
import com.luciad.format.xml.ParserProvider;
import com.luciad.format.xml.ResourceResolver;
import com.luciad.util.SourceLocator;

/**
 * Document parser that creates a new, empty document content for each document.
 */
public class XmlDocumentParser extends AbstractDocumentParser {

  private static final ParserFactory INSTANCE = new ParserFactory();

  public XmlDocumentParser(ParserProvider aParserFactory, ResourceResolver aResolver) {
    super(aParserFactory, aResolver);
  }

  protected Object createContent(ElementDescriptor aQname, SourceLocator aLocator, ParseContext aContext) {
    return new DocumentContent();
  }

  public static XmlDocumentParser getInstance(){
    return INSTANCE.parser;
  }
}
