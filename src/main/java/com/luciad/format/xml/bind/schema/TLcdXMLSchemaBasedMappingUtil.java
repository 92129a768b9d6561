package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.util.ILcdSelfDescribedFeatured;

/**
 * Contains utility methods for interaction with XML decoding mapping instances.
 */
public class TLcdXMLSchemaBasedMappingUtil {

  private TLcdXMLSchemaBasedMappingUtil() {
  }

  /**
   * The created object is typed by the schema element's type, and its element name is set from the
   * element when it supports ILcdXMLElementInfo, so it encodes under that element.
   */
  @SuppressWarnings("unchecked")
  public static <T> T createObject(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElement aSchemaElement, Class<T> aClass) {
    TLcdXMLSchemaTypeIdentifier typeId = aSchemaElement.getType().getIdentifier();
    ILcdXMLObjectFactory<? extends T> typeObjectFactory = aMapping.getTypeObjectFactoryProvider().getTypeObjectFactory(typeId, aClass, true);
    // The lookup may return null when no factory fits the type and class; that case fails here
    // with a message naming both.
    if (typeObjectFactory == null) {
      throw new IllegalArgumentException("Could not find object factory for XML Schema Type " + typeId + " and Java class " + aClass);
    }

    // A null document context is passed because the object is created outside any decoding.
    T object = typeObjectFactory.createObject(null);
    if (object instanceof ILcdXMLElementInfo) {
      ((ILcdXMLElementInfo) object).setXMLName(aSchemaElement.getIdentifier().getElementName());
    }

    return object;
  }

  /**
   * Creates a Java class instance representing an element that has the given type and name.
   *
   * @param aMapping       the mapping for which the object factory is searched
   * @param aSchemaElement the schema element for which the object needs to be created
   * @return the created ILcdSelfDescribedFeatured instance
   */
  public static ILcdSelfDescribedFeatured createFeaturedObject(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElement aSchemaElement) {
    return createObject(aMapping, aSchemaElement, ILcdSelfDescribedFeatured.class);
  }

}
