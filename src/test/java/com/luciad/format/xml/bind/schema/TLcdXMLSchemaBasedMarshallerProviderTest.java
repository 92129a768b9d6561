/*
 * Builds a small schema mapping in which one head element has two substitutes, each with its own
 * global type. It registers type marshallers for those types and then asks
 * TLcdXMLSchemaBasedMarshallerProvider which element to write for objects of two classes. The
 * chosen element is read back from the TLcdXMLMarshallerAdapter that the provider returns.
 */
package com.luciad.format.xml.bind.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import java.util.List;
import javax.xml.namespace.QName;
import org.junit.jupiter.api.Test;

/**
 * A head element whose substitutes have type marshallers for related classes: an object is written
 * as the substitute registered for its most specific class.
 */
class TLcdXMLSchemaBasedMarshallerProviderTest {

  @Test
  void headElementIsWrittenAsTheSubstituteOfTheMostSpecificClass() {
    TLcdXMLSchemaBasedMapping mapping = new TLcdXMLSchemaBasedMapping();
    TLcdXMLSchemaElement head = element(mapping, "geometry", null);
    TLcdXMLSchemaElement circle = element(mapping, "circle", head);
    TLcdXMLSchemaElement dome = element(mapping, "dome", head);
    // ILcdCircle goes on the resolver's class priority list because the circle marshaller below is
    // registered for that interface and not for a concrete class.
    mapping.getJavaClassResolver().registerClassPriorityList(List.of(ILcdCircle.class));
    TLcdXMLTypeMarshallerProvider types = new TLcdXMLTypeMarshallerProvider(mapping.getJavaClassResolver());
    types.registerTypeMarshaller(circle.getType().getIdentifier(), ILcdCircle.class, (aObject, aWriter, aContext) -> { });
    types.registerTypeMarshaller(dome.getType().getIdentifier(), TLcdLonLatHeightDome.class, (aObject, aWriter, aContext) -> { });
    TLcdXMLSchemaBasedMarshallerProvider provider = new TLcdXMLSchemaBasedMarshallerProvider(mapping, types);

    // A dome is also a circle, but the substitute registered for its own class wins.
    assertEquals(dome.getIdentifier().getElementName(), ((TLcdXMLMarshallerAdapter<?>) provider.getMarshaller(head.getIdentifier().getElementName(), TLcdLonLatHeightDome.class)).getElementName());
    // TLcdLonLatCircle matches only the marshaller registered for ILcdCircle, so the provider
    // writes it as the circle element.
    assertEquals(circle.getIdentifier().getElementName(), ((TLcdXMLMarshallerAdapter<?>) provider.getMarshaller(head.getIdentifier().getElementName(), TLcdLonLatCircle.class)).getElementName());
  }

  /**
   * Creates a global element called aName in urn:test, with its own global type called aName plus
   * "Type". The element substitutes for aHead when aHead is not null. The element is registered in
   * the mapping's schema set so the provider can find it.
   */
  private static TLcdXMLSchemaElement element(TLcdXMLSchemaBasedMapping aMapping, String aName, TLcdXMLSchemaElement aHead) {
    QName name = new QName("urn:test", aName);
    TLcdXMLSchemaType type = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName("urn:test", aName + "Type")), null);
    TLcdXMLSchemaElement element = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(name), type, aHead);
    aMapping.getSchemaSet().registerElement(element);
    return element;
  }
}
