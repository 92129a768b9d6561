/*
 * Resolves an element's type attribute to a qualified name and makes that name the element's
 * value.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.ContextScope;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.PrefixMapping;
import com.luciad.format.xml.XmlElement;
import com.luciad.util.ValueMap;

/**
 * The value is the TLcdXMLName given by the type attribute, or null when that attribute is
 * missing or empty.
 */
class TypeNameHandler extends BasicElementHandler {

  public TypeNameHandler(HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
  }

  @Override
  protected Object createValue(XmlElement element, ValueMap attributes, DecodingContext context) {
    // Unprefixed names take the namespace from the namespace scope, and prefixed ones are resolved
    // through the PrefixMapping in the prefix scope. Example: "xs:string" becomes string in the
    // namespace bound to xs.
    String nsURI = (String) context.getValue(ParserKeys.NAMESPACE, ContextScope.NAMESPACE_SCOPE);
    PrefixMapping uriResolver = (PrefixMapping) context.getValue("PrefixMapping", ContextScope.PREFIX_SCOPE);

    TLcdXMLName base = null;
    String baseStr = (String) attributes.get(SchemaNames.TYPE);
    if (baseStr != null && !baseStr.equals("")) {
      String baseNS;
      if (SchemaHelper.getPrefix(baseStr) != null) {
        baseNS = uriResolver.getNamespaceURI(SchemaHelper.getPrefix(baseStr));
      } else {
        baseNS = nsURI;
      }
      base = TLcdXMLName.getInstance(baseNS, SchemaHelper.getLocalName(baseStr));
    }
    return base;
  }
}
