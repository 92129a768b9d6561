/*
 * Reads a base attribute into a new ElementTypeInfo whose typeName is the resolved qualified name.
 * The builder then binds each child value into that info.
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

class TypeReferenceHandler extends BasicElementHandler {

  final SchemaBuilder builder;

  public TypeReferenceHandler(SchemaBuilder builder, HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
    this.builder = builder;
  }

  /**
   * Every child is bound by its name, with no filtering here.
   */
  @Override
  public void onChildValue(XmlElement element, Object value, DecodingContext context) {
    TLcdXMLName name = element.getName();
    ElementTypeInfo info = getTypeReference(context);
    builder.bind(info, name, value);
  }

  @Override
  protected Object createValue(XmlElement element, ValueMap attributes, DecodingContext context) {
    // A prefix, if present, is looked up in the PrefixMapping of the prefix scope, and an
    // unprefixed base uses the current namespace.
    String nsURI = (String) context.getValue(ParserKeys.NAMESPACE, ContextScope.NAMESPACE_SCOPE);
    PrefixMapping uriResolver = (PrefixMapping) context.getValue("PrefixMapping", ContextScope.PREFIX_SCOPE);

    TLcdXMLName base = null;
    String baseStr = (String) attributes.get(SchemaNames.BASE);
    // A missing or empty base leaves typeName null, but a new info is still returned.
    if (baseStr != null && !baseStr.equals("")) {
      String baseNS;
      if (SchemaHelper.getPrefix(baseStr) != null) {
        baseNS = uriResolver.getNamespaceURI(SchemaHelper.getPrefix(baseStr));
      } else {
        baseNS = nsURI;
      }

      base = TLcdXMLName.getInstance(baseNS, SchemaHelper.getLocalName(baseStr));
    }
    ElementTypeInfo info = new ElementTypeInfo();
    info.typeName = base;
    return info;
  }

  protected ElementTypeInfo getTypeReference(DecodingContext context) {
    return (ElementTypeInfo) super.getObjectFrom(context);
  }
}
