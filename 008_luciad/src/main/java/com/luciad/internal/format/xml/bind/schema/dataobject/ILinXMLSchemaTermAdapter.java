package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Interface for an adapter that defines conversion for a specific term.
 */
public interface ILinXMLSchemaTermAdapter {

  /**
   * Add properties to the type being built.
   *
   * @param aTermContext a name generator context
   * @param aBuilder the data type builder to add the properties to
   */
  void addProperties( ILinXMLSchemaTermContext aTermContext, TLcdDataTypeBuilder aBuilder );

  /**
   * After addProperties, allows knowing which term maps to which property.
   *
   * @param aPropertiesStack the list of properties
   * @param aDataType the data type
   * @param aNextIndex the next index to use
   *
   * @return the next index to use after this term
   */
  int collectTermToPropertyMapping( List<TLcdDataProperty> aPropertiesStack, TLcdDataType aDataType, int aNextIndex );

  /**
   * Copies a STAX subtree to a data object.
   *
   * @param aDataObject a data object
   * @param aReader a stax reader
   * @param aContext the document context
   *
   * @return <code>false</code> when reader has not consumed anything and caller must try other terms
   * @throws XMLStreamException when a format error occurs reading the XML
   */
  boolean unmarshal( ILcdDataObject aDataObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException;

  /**
   * Copies properties of a data object to a STAX subtree.
   *
   * @param aDataObject a data object
   * @param aWriter a stax writer
   * @param aContext the document context
   *
   * @return <code>true</code> when writer has consumed something
   * @throws XMLStreamException when a format error occurs writing the XML
   */
  boolean marshal( ILcdDataObject aDataObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException;

  /**
   * Returns the direct (XSElement) child terms of a node.
   *
   * @param aNode input node for filtering
   *
   * @return iterator of child terms
   */
  public Iterator<ILinXMLNode> getDeclaredChildren( ILinXMLNode aNode );

  /**
   * Initializes the property information of this adapter.
   *
   * @param aPropertyIterator the properties to initialize from
   */
  void initializePropertyInfo( Iterator<TLcdDataProperty> aPropertyIterator );

  /**
   * Adds term adapters to the given list.
   *
   * @param aList a list
   */
  void addTermAdapters( List<ILinXMLSchemaTermAdapter> aList );

  /**
   * Adds a property that matches this adapter.
   *
   * @param aOtherAdapter another term adapter
   * @param aSchemaSet the XML schema set
   * @param aProperties list of properties
   *
   * @return true when a matching property was found
   */
  boolean addMatchingProperty( ILinXMLSchemaTermAdapter aOtherAdapter, TLcdXMLSchemaSet aSchemaSet, List<TLcdDataProperty> aProperties );
}
