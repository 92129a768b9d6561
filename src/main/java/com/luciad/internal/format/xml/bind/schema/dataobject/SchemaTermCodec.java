package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Encodes and decodes a specific directive within a schema structure tree as well as representing a node in such a tree.
 * When reading or writing is done, this interface serves to marshal and unmarshal basic items: simple types
 * (such as simple elements, attributes, ...) and complex types (to nested property lists).
 * The process of building such a structure happens through successive calls to {@link #declareProperties},
 * {@link #collectProperties} and {@link #bindProperties}.
 */
interface SchemaTermCodec {

  /**
   * Allows this structure to declare properties for one or more features of the indicated type.
   */
  void declareProperties(SchemaDataModelBuilder aBuilder, TLcdDataTypeBuilder aType);

  /**
   * Collects the properties declared by this structure from the given type, starting at the given index,
   * and returns the index of the next property.
   */
  int collectProperties(List<TLcdDataProperty> aCollector, TLcdDataType aType, int aNextFeatureToBeDeclared);

  /**
   * Allows this structure to bind its properties from the given iterator. This is done in the order in
   * which the properties have appeared.
   */
  void bindProperties(Iterator<TLcdDataProperty> aProperties);

  /**
   * @param aObject the object to read the properties into.
   * @param aReader the XMLStreamReader from which to read.
   * @param aDocumentContext the document context.
   * @return true if this element represented by this term is read, false if it was not.
   */
  boolean readObject(ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException;

  /**
   * Writes the properties in this sub structure to the XMLStreamWriter.
   */
  boolean writeObject(ILcdDataObject aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException;
}
