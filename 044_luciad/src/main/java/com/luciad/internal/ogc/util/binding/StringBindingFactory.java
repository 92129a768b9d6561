/*
 * Builds StringBinding parsers keyed by the string type in the XML Schema namespace with null type
 * arguments. Each new parser gets that name and the null argument array through the five-argument
 * constructor.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.ResourceResolver;
import com.luciad.format.xml.handler.HandlerRegistry;
import com.luciad.format.xml.handler.ValueSink;

/**
 * Creates parsers for the content of an element of the
 * built-in xs:string data type
 */
class StringBindingFactory implements ValueTypeFactory {

  /**
   * Each call yields a new parser that shares the registry, resolver and sink given.
   */
  @Override
  public com.luciad.format.xml.ElementParser create(HandlerRegistry aRegistry, ResourceResolver aResolver,
                                                  ValueSink aHandlerSource) {
    return new StringBinding(aRegistry, aResolver, aHandlerSource, getTypeName(), getArgNames());
  }

  @Override
  public com.luciad.format.xml.XmlName getTypeName() {
    return com.luciad.format.xml.XmlName.create("http://www.w3.org/2001/XMLSchema", "string");
  }

  @Override
  public com.luciad.format.xml.XmlName[] getArgNames() {
    return null;
  }
}
