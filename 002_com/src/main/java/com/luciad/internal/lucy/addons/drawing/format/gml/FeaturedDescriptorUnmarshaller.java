package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptorBuilder;
import com.luciad.lucy.util.properties.ALcyProperties;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a property-descriptor list into a drawing model descriptor, keyed by the element's "name"
 * attribute as namespace.
 */
class FeaturedDescriptorUnmarshaller extends AbstractXmlBinder {

  private String sourceName;
  private ALcyProperties sourceType;

  public FeaturedDescriptorUnmarshaller(TLcdXMLSchemaBasedDecoder aComplexType, String aSourceName, ALcyProperties aSourceType) {
    super( aComplexType );
    sourceName = aSourceName;
    sourceType = aSourceType;
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    DrawingModelDescriptorBuilder descriptorCreator = new DrawingModelDescriptorBuilder(sourceName, sourceType);
    // Source and display names are left empty; only the namespace and properties come from this
    // element.
    descriptorCreator.setSourceName( "" );
    descriptorCreator.setDisplayName( "" );
    descriptorCreator.setNamespace( aStreamReader.getAttributeValue( null, "name" ) );
    // unmarshall the properties
    aStreamReader.nextTag();
    // Each property descriptor is expected as name element, type element, then closing tags; the
    // cursor moves by fixed steps, so any extra element or whitespace-only text breaks the walk.
    while (aStreamReader.getName().equals(ElementNames.PROPERTY_DESCRIPTOR)) {

      aStreamReader.nextTag(); // Move to the property name element.
      aStreamReader.next();    // Move to its characters.
      String propertyName = aStreamReader.getText(); 

      aStreamReader.nextTag(); // End of the property name element.
      aStreamReader.nextTag(); // Move to the property type element.

      aStreamReader.next();    // Move to its characters.
      String propertyClassName = aStreamReader.getText(); 

      // Use the replacement class name, if one is registered.
      String sConvertedClassName = DrawingConstants.CLASS_NAME_REPLACEMENTS.get(propertyClassName);
      // An unknown class is only logged, and the property is still added with a null class.
      Class propertyClass = null;
      try {
        propertyClass = Class.forName(sConvertedClassName == null?propertyClassName:sConvertedClassName);
      }
      catch (ClassNotFoundException e) {
        DrawingConstants.sLogger.warn("Featured descriptor class " + propertyClassName + " could not be found.");
      }

      // Three steps close the type element and the descriptor element, then land on the next
      // descriptor or on whatever ends the loop.
      aStreamReader.nextTag(); // Go to next tag.
      aStreamReader.nextTag(); // Go to next tag.
      aStreamReader.nextTag(); // Go to next tag.

      descriptorCreator.addProperty( propertyName, propertyClass);
    }
    return descriptorCreator.createDescriptor();
  }
}
