/*
 * Publishes an element's prefix and namespace attributes in the decoding context, in the prefix
 * and namespace scopes respectively, where the name-resolving handlers read them.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.ContextScope;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.XmlElement;
import com.luciad.util.ValueMap;

class NamespaceHandler extends BasicElementHandler {

  public NamespaceHandler(HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
  }

  /**
   * Each attribute is used as given, so an absent one is passed to putValue as null.
   */
  @Override
  protected void onEndElement(XmlElement element, ValueMap attributes, DecodingContext context) {
    String prefix = (String) attributes.get(SchemaNames.PREFIX);
    String namespace = (String) attributes.get(SchemaNames.NAMESPACE);
    context.putValue(ParserKeys.PREFIX, prefix, ContextScope.PREFIX_SCOPE);
    context.putValue(ParserKeys.NAMESPACE, namespace, ContextScope.NAMESPACE_SCOPE);
  }
}
