package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Interface for an adapter that can process a choice term of an XML schema.
 */
public interface ILinXMLSchemaChoiceTermAdapter {

  /**
   * Called for configuration of the choice property defined by this choice term adapter.
   *
   * @param aDataContext a name generator context
   * @param aChoiceProperty container of the choice property to initialize
   */
  public void initializeChoiceProperty( ILinXMLSchemaTermContext aDataContext, ChoiceProperty aChoiceProperty );

  /**
   * Returns the choice property of this choice term adapter.
   *
   * @return the choice property
   */
  public TLcdDataProperty getProperty();

  /**
   * Reads one choice member from the reader.
   *
   * @param aReader a stax reader
   * @param aContext the document context
   *
   * @return the processed data value for the property
   *
   * @throws XMLStreamException when a format error occurs reading the XML
   */
  public Object unmarshalSingle( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException;

  /**
   * Writes a single item as a member of this choice.
   *
   * @param aItem a data object member
   * @param aWriter a stax writer
   * @param aContext the document context
   *
   * @return true when this adapter wrote the item
   * @throws XMLStreamException when a format error occurs writing the XML
   */
  public <U> boolean marshalSingle( U aItem, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException;

  /**
   * Writes a data object into a choice term.
   *
   * @param aDataObject a data object
   * @param aWriter a stax writer
   * @param aContext the document context
   *
   * @return true when choice matches this adapter
   *
   * @throws XMLStreamException when a format error occurs writing the XML
   */
  boolean marshal( ILcdDataObject aDataObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException;

  /**
   * Returns an iterator over the (XSElement) values that can directly appear within this property for the choice.
   *
   * @param aNode input node for filtering
   * @param aParent parent object
   *
   * @return iterator
   */
  public Iterator<ILinXMLNode> getDeclaredChildren( ILinXMLNode aNode, Object aParent );

  /**
   * Structure to help with the configuration of a choice.
   */
  static class ChoiceProperty {

    /**
     * The fields are package-private and mutable, so any class in this package can change them.
     * Each container starts with its own empty text buffer.
     */
    StringBuilder text = new StringBuilder();
    /**
     * valueSet and processed both start false. The constructor sets only required and
     * annotationFactory, so typeIdentifier stays null until something assigns it.
     */
    boolean valueSet = false;
    boolean required;
    boolean processed = false;
    TLcdXMLSchemaTypeIdentifier typeIdentifier;
    TLinXMLSchemaChoiceAnnotationFactory annotationFactory;

    /**
     * Creates a container with a choice property.
     *
     * @param aRequired true when a member of this choice is required
     */
    ChoiceProperty( boolean aRequired ) {
      required = aRequired;
      // Each container is built with its own new factory, so no two containers share one at
      // construction.
      annotationFactory = new TLinXMLSchemaChoiceAnnotationFactory();
    }
  }
}
