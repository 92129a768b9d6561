/*
 * Registers one encoder each for xs:string, xs:anyURI and xs:QName in a registry. It walks a fixed
 * list of factories and keys each encoder by the factory's element name, argument names and value
 * class.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.XmlRuleList;
import com.luciad.format.xml.binding.ElementTypeRegistry;
import com.luciad.format.xml.binding.EncoderFactory;
import com.luciad.format.xml.binding.EncodingOptions;

/**
 * Registers the element bindings for string, anyURI and QName values.
 */
public class ElementTypes {
  /**
   * Lists the factories that register registers, in this order; the anyType factory is not in the
   * list.
   */
  public static final ElementTypeFactory TYPES[] = new ElementTypeFactory[]{
      StringElement.FACTORY,
      AnyUriElement.FACTORY,
      QNameElement.FACTORY
  };

  public static void register(ElementTypeRegistry aContext, EncoderFactory aBindingFactory, XmlRuleList aRuleList, EncodingOptions anOpts) {
    // Each factory gives one registration, so three entries are added per call.
    for (int i = 0; i < TYPES.length; i++) {
      ElementTypeFactory factory = TYPES[i];
      // The same element name serves as the registry key and as the encoder's own name, so the two
      // always agree.
      aContext.register(factory.getElementName(),
          factory.getArgNames(),
          factory.getValueClass(),
          factory.create(aBindingFactory, aRuleList, anOpts, factory.getElementName(), factory.getArgNames()));
    }
  }
}
