package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A branch in the codec tree that encodes a single property of a data object.
 */
interface PropertyCodec extends ParticleCodec {
  
  /**
   * Called to allow for compilation of state that is local to the property.
   */
  void prepareBuildState(SchemaDataModelBuilder aBuilder, PropertyBuildState aBuildState);

  /**
   * Returns the encoded property.
   */
  TLcdDataProperty getProperty();

  /**
   * Reads the value of the property from XML.
   * This would return an object of the type used for property values.
   */
  Object readValue(XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException;
  
  /**
   * Writes the value of the property to XML.
   * @return true if something was written, false if not.
   */
  <U> boolean writeValue(U aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException;

  /**
   * Returns an iterator over nodes representing the elements for which this codec is responsible (including
   * any child elements).
   */
  Iterator<ILinXMLNode> childNodes(ILinXMLNode parent, Object aValue);

  /**
   * A helper class to collect state during structure compiling.
   */
  class PropertyBuildState {

    /**
     * Temporary buffer in which to concatenate text inside a property.
     */
    StringBuilder textBuffer = new StringBuilder();

    /**
     * Whether this property is required.
     */
    boolean required;

    /**
     * True if this property can occur multiple times.
     */
    boolean multiple = false;

    /**
     * Whether a choice has been seen above the current position.
     */
    boolean choiceSeen = false;

    /**
     * The type for the property. It may be different for different occurrences (= particles) and some consolidation
     * has to take place.
     */
    TLcdXMLSchemaTypeIdentifier typeIdentifier;

    /**
     * Factory for choice annotations.
     */
    TLinXMLSchemaChoiceAnnotationFactory choiceAnnotationFactory;

    /**
     * The flags multiple and choiceSeen start false, and typeIdentifier stays null until a
     * particle sets it. The required flag is fixed by the caller.
     */
    PropertyBuildState(boolean aRequired) {
      required = aRequired;
      // Each build state gets its own factory instance, so choice annotations are never collected
      // through a factory that another property uses.
      choiceAnnotationFactory = new TLinXMLSchemaChoiceAnnotationFactory();
    }
  }
}
