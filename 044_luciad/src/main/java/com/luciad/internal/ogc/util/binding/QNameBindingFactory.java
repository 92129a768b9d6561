/*
 * Produces QNameBinding parsers registered under the XML Schema QName type with no type arguments.
 * create passes that same name and the null argument array on to each new binding.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.ResourceResolver;
import com.luciad.format.xml.handler.HandlerRegistry;
import com.luciad.format.xml.handler.ValueSink;

/**
 * Creates parsers for QName values
 */
class QNameBindingFactory implements ValueTypeFactory {

  /**
   * Builds a new binding on every call.
   */
  @Override
  public com.luciad.format.xml.ElementParser create(HandlerRegistry aRegistry, ResourceResolver aResolver,
    ValueSink aHandlerSource) {
    return new QNameBinding(aRegistry, aResolver, aHandlerSource, getTypeName(), getArgNames());
  }

  @Override
  public com.luciad.format.xml.XmlName getTypeName() {
    return com.luciad.format.xml.XmlName.create("http://www.w3.org/2001/XMLSchema", "QName");
  }

  @Override
  public com.luciad.format.xml.XmlName[] getArgNames() {
    return null;
  }
}
