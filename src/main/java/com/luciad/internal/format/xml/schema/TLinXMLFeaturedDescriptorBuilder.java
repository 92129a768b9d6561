package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.schema.TLcdXMLSchemaUtil;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Vector;

/**
 * Creates ILcdFeaturedDescriptors from XML Schema Complex Types. The schema types of the
 * different fields are mapped to Java types.
 *
 * @see com.luciad.util.ILcdFeaturedDescriptor
 */
@Deprecated
public class TLinXMLFeaturedDescriptorBuilder {

  private TLcdXMLSchemaUtil schemaUtil;

/**
 * Creates a builder that uses the given schema provider.
 */
  public TLinXMLFeaturedDescriptorBuilder(ILcdXMLSchemaProvider aSchemaProvider) {
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
  }

/**
 * Creates an ILcdFeaturedDescriptor for the given TLcdXMLSchemaType. Elements
 * for which the accept method returns false will be ignored.
 *
 * @param aType The schema type for which the descriptor will be created.
 * @return The ILcdFeaturedDescriptor for the given schema type.
 */
  public ILcdFeaturedDescriptor createFeaturedDescriptor(TLcdXMLSchemaType aType) {

    // The two vectors are filled together, so index i of names matches index i of classes.
    Vector names_vector = new Vector();
    Vector classes_vector = new Vector();

    // Ensure that we also include fields of base types
    while (aType != null) {
      // Walks from aType up its base types, so a type's own elements come before inherited ones;
      // names are not deduplicated across levels.
      for (int i = 0; i < aType.getElementCount(); i++) {
        TLcdXMLSchemaElement element = aType.getElement(i);

        TLcdXMLSchemaType type = element.getType();

        if (accept(element)) {
          // Only the local name is kept; elements from different namespaces with the same local
          // name give equal names.
          names_vector.addElement(element.getName().getLocalName());
          classes_vector.addElement(getJavaClass(type));
        }
      }
      aType = aType.getBaseType();
    }

    String[] names = new String[names_vector.size()];
    Class[] classes = new Class[classes_vector.size()];
    names_vector.copyInto(names);
    classes_vector.copyInto(classes);

    return new FeaturedDescriptorImpl(names, classes);
  }

  /**
   * This method is used not include certain elements in the ILcdFeaturedDescriptors created by
   * this builder. It can be overridden by subclasses. The default implementation returns "true"
   * to include all elements.
   *
   * @param aElement The element to check
   * @return true if the element should be included, false if not.
   */
  public boolean accept(TLcdXMLSchemaElement aElement) {
    return true;
  }

  /**
   * Returns the Java class for the given XML type. This method can be overridden by subclasses to
   * return a different mapping. The default implementation returns "ILcdFeatured.class" for XML
   * types that have no corresponding Java class.
   *
   * @param aType The XML type for which the Java class will be returned
   * @return The Java class for the given XML type
   */
  public Class<?> getJavaClass(TLcdXMLSchemaType aType) {
    Class java_type = TLinXMLDatatypeMap.getJavaType( aType );
    if ( java_type == null ) {
      // getJavaType gives null for anyType and unmapped types, and such fields are typed
      // ILcdFeatured. A mixed union gives Object, which is kept.
      java_type = ILcdFeatured.class;
    }
    return java_type;
  }
}
