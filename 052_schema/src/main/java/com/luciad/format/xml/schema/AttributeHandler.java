/*
 * Fills a TypeDefinition from the children of a schema element, and also records every child
 * value, through the builder, on a per-element ElementTypeInfo kept as handler state.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.XmlElement;

import java.util.Vector;

class AttributeHandler extends BasicElementHandler {

  final SchemaBuilder builder;


  public AttributeHandler(SchemaBuilder builder, HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
    this.builder = builder;
  }

  /**
   * Every child is bound to the owner info first. A base child then sets the base type name taken
   * from its ElementTypeInfo, a union child sets the member types, and a list child sets the item
   * type.
   */
  @Override
  public void onChildValue(XmlElement element, Object value, DecodingContext context) {
    TLcdXMLName name = element.getName();
    ElementTypeInfo owner = getAttributeOwner(context);
    builder.bind(owner, name, value);

    if (SchemaNames.isBase(name)) {
      getAttribute(context).setBase(((ElementTypeInfo) value).typeName);
    }
    // A union child's value is expected to be a Vector of TLcdXMLName, and a list child's value
    // a single TLcdXMLName.
    if (SchemaNames.isUnion(name)) {
      // Example: a Vector of two names becomes a two-element array in the same order.
      TLcdXMLName[] memberTypes = new TLcdXMLName[((Vector) value).size()];
      ((Vector) value).copyInto(memberTypes);
      getAttribute(context).setMemberTypes(memberTypes);
    } else if (SchemaNames.isList(name)) {
      getAttribute(context).setItemType((TLcdXMLName) value);
    }
  }

  protected TypeDefinition getAttribute(DecodingContext context) {
    return (TypeDefinition) super.getObjectFrom(context);
  }

  @Override
  protected Object newContext() {
    // The owner info that onChildValue binds into, read back through getContextObject.
    return new ElementTypeInfo();
  }

  private ElementTypeInfo getAttributeOwner(DecodingContext context) {
    return (ElementTypeInfo) super.getContextObject(context);
  }
}
