/*
 * Merges the element and attribute declarations gathered from group and attributeGroup children
 * into the AttributeRegistry that is the current object.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.XmlElement;

class ComplexGroupHandler extends BasicElementHandler {

  public ComplexGroupHandler(HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
  }

  /**
   * Children other than group and attributeGroup are ignored. Empty lists are skipped, so
   * addElements and addAttributes receive at least one entry. The Vector contents are copied into
   * fresh arrays, keeping their order.
   */
  @Override
  public void onChildValue(XmlElement element, Object value, DecodingContext context) {
    if (SchemaNames.isGroup(element.getName()) || SchemaNames.isAttributeGroup(element.getName())) {
      ElementTypeInfo info = (ElementTypeInfo) value;
      if (info.elements.size() > 0) {
        ElementDecl[] elements = new ElementDecl[info.elements.size()];
        info.elements.copyInto(elements);
        getComplexGroup(context).addElements(elements);
      }
      if (info.attributes.size() > 0) {
        AttributeRegistry[] attributes = new AttributeRegistry[info.attributes.size()];
        info.attributes.copyInto(attributes);
        getComplexGroup(context).addAttributes(attributes);
      }
    }
  }

  private AttributeRegistry getComplexGroup(DecodingContext context) {
    return (AttributeRegistry) super.getObjectFrom(context);
  }
}
