/*
 * Wraps a term codec with occurrence bounds. Declaring, collecting and binding properties, writing
 * and child-node iteration all forward directly to the term, and only reading consults maxOccurs
 * to decide how many times to call the term.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Codec for particles, i.e. terms with occurrence information.
 */
class ParticleCodec2 implements SchemaTermCodec {
  private final int minOccurs;
  private final int maxOccurs;
  private final ParticleCodec term;

  public ParticleCodec2(int minOccurs, int maxOccurs, ParticleCodec term) {
    this.minOccurs = minOccurs;
    this.maxOccurs = maxOccurs;
    this.term = term;
  }

  public int getMaxOccurs() {
    return maxOccurs;
  }

  public int getMinOccurs() {
    return minOccurs;
  }

  public ParticleCodec getTerm() {
    return term;
  }

  @Override
  public void declareProperties(SchemaDataModelBuilder builder, TLcdDataTypeBuilder type) {
    term.declareProperties(builder, type);
  }

  @Override
  public int collectProperties(List<TLcdDataProperty> result, TLcdDataType type, int nextFeatureIndex) {
    return term.collectProperties(result, type, nextFeatureIndex);
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> properties) {
    term.bindProperties(properties);
  }

  @Override
  public boolean readObject(ILcdDataObject node, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    int occurrence = 0;
    // Repeats term reads until an end element, maxOccurs reads, or a read that consumes nothing.
    // For example, with maxOccurs 2 and three matching elements, two are read and the third is
    // left for the next particle; the result is true if at least one occurrence was read.
    while (!reader.isEndElement() && occurrence < maxOccurs) {
      if (!term.readObject(node, reader, context)) {
        break;
      }
      occurrence++;
    }
    return occurrence > 0;
  }

  @Override
  public boolean writeObject(ILcdDataObject node, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
    // Writing is a single call to the term, so any repeated values are left to the term to write.
    return term.writeObject(node, writer, context);
  }

  public Iterator<ILinXMLNode> childNodes(ILinXMLNode node) {
    return term.iterateChildNodes(node);
  }

  @Override
  public String toString() {
    return term.toString();
  }
}
