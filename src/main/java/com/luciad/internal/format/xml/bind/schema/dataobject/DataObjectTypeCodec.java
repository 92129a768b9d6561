/*
 * Encodes and decodes one XML Schema complex type to and from a data object by combining the
 * codecs for its attributes, its optional simple content and its optional particle (element
 * content). Every pass walks the parts in the same fixed order: attributes first, then simple
 * content, then the particle. Because of that order, the properties declared by defineProperties,
 * listed by listProperties and consumed by bindProperties line up position by position. Reading
 * and writing are split into an attribute step and a content step, which the type marshaller and
 * unmarshaller call around the base type's own handling. The node methods expose the bound
 * object's attributes and children as ILinXMLNode trees.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

class DataObjectTypeCodec {

  private final TLcdXMLSchemaTypeIdentifier typeId;
  private final List<AttributeCodec> attributeCodecs;
  private final SimpleTypeCodec simpleTypeCodec;
  private final ParticleCodec2 particleCodec;
  /**
   * Subset of attributeCodecs holding only the ID-type codecs, built on first use; null until
   * indexedAttributeCodecs() first runs.
   */
  private List<AttributeCodec> indexedAttributeCodecs;
  /**
   * Set by bindProperties; until then it stays null and toString prints "unknown".
   */
  private TLcdDataType dataType;

  public DataObjectTypeCodec(TLcdXMLSchemaTypeIdentifier aTypeId, List<AttributeCodec> aAttributeCodecs, SimpleTypeCodec aSimpleTypeCodec, ParticleCodec2 aParticleCodec) {
    typeId = aTypeId;
    attributeCodecs = aAttributeCodecs;
    simpleTypeCodec = aSimpleTypeCodec;
    particleCodec = aParticleCodec;
  }

  public String toString() {
    return typeId + "<>" + (dataType != null ? dataType : "unknown");
  }

  public TLcdXMLSchemaTypeIdentifier getTypeId() {
    return typeId;
  }


  /**
   * Hands one shared iterator to each part in turn, so each codec takes the properties it needs
   * and the next codec starts where the previous one stopped. The list must therefore be in the
   * same order that defineProperties produced.
   */
  public void bindProperties(List<TLcdDataProperty> aPropertyBinding, TLcdDataType aDataType) {
    dataType = aDataType;

    Iterator<TLcdDataProperty> it = aPropertyBinding.iterator();
    for (AttributeCodec attributeCodec : attributeCodecs) {
      attributeCodec.bindProperties(it);
    }
    if (simpleTypeCodec != null) {
      simpleTypeCodec.bindProperties(it);
    }
    if (particleCodec != null) {
      particleCodec.bindProperties(it);
    }
  }

  public void defineProperties(SchemaDataModelBuilder aTypeBuilder, TLcdDataTypeBuilder aDataType) {
    for (AttributeCodec attributeCodec : attributeCodecs) {
      attributeCodec.declareProperties(aTypeBuilder, aDataType);
    }
    if (simpleTypeCodec != null) {
      simpleTypeCodec.declareProperties(aTypeBuilder, aDataType);
    }
    if (particleCodec != null) {
      particleCodec.declareProperties(aTypeBuilder, aDataType);
    }
  }

  /**
   * Threads a running index through the parts: each collectProperties call appends the properties
   * of aType starting at i and returns the next free index. For example, if the attribute codecs
   * leave i at 2, the simple type codec appends property 2 and passes 3 on to the particle codec.
   */
  public List<TLcdDataProperty> listProperties(TLcdDataType aType) {
      List<TLcdDataProperty> dp = new ArrayList<TLcdDataProperty>();
      int i = 0;
      for (AttributeCodec attributeCodec: attributeCodecs) {
        i = attributeCodec.collectProperties(dp, aType, i);
      }
      if (simpleTypeCodec != null) {
        i = simpleTypeCodec.collectProperties(dp, aType, i);
      }
      if (particleCodec != null) {
        i = particleCodec.collectProperties(dp, aType, i);
      }
      return dp;
    }

  /**
   * Returns an empty list when there is no particle; otherwise the particle's term adds the
   * element codecs it contains.
   */
  public List<ParticleCodec> getChildElements() {
    List<ParticleCodec> result = new ArrayList<ParticleCodec>();
    if (particleCodec != null) {
      particleCodec.getTerm().collectCodecs(result);
    }
    return result;
  }

  public SimpleTypeCodec getSimpleTypeCodec() {
    return simpleTypeCodec;
  }

  public List<AttributeCodec> getAttributeCodecs() {
    return attributeCodecs;
  }

  /**
   * Called before readContent, while the reader still sits on the element's start tag, since
   * attributes belong to that event.
   */
  public void readAttributes(ILcdDataObject aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {
    for (AttributeCodec attributeCodec : attributeCodecs) {
      attributeCodec.readObject(aObject, aStreamReader, aXMLDocumentContext);
    }
  }

  /**
   * When both are present, simple content is read before the particle's content.
   */
  public void readContent(ILcdDataObject aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {
    if (simpleTypeCodec != null) {
      simpleTypeCodec.readObject(aObject, aStreamReader, aXMLDocumentContext);
    }
    if (particleCodec != null) {
      particleCodec.readObject(aObject, aStreamReader, aXMLDocumentContext);
    }

  }

  public void writeAttributes(ILcdDataObject aObject, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {
   for (AttributeCodec attributeCodec : attributeCodecs) {
      attributeCodec.writeObject(aObject, aStreamWriter, aXMLDocumentContext);
    }
  }

  public void writeContent(ILcdDataObject aObject, XMLStreamWriter aStreamWriter, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {

    if (simpleTypeCodec != null) {
      simpleTypeCodec.writeObject(aObject, aStreamWriter, aXMLDocumentContext);
    }
    if (particleCodec != null) {
      particleCodec.writeObject(aObject, aStreamWriter, aXMLDocumentContext);
    }
  }


  /**
   * Returns the shared empty iterator when there are no attribute codecs, so no list is built;
   * otherwise each codec adds its nodes for the underlying object, in codec order.
   */
  public Iterator<ILinXMLNode> getAttributeNodes(ILinXMLNode aDataObjectNode) {
    if (attributeCodecs.isEmpty()) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    } else {
      List<ILinXMLNode> result = new ArrayList<ILinXMLNode>();
      for (AttributeCodec attributeCodec : attributeCodecs) {
        attributeCodec.collectAttributeNodes(aDataObjectNode.getUnderlyingObject(), result);
      }
      return result.iterator();
    }
  }

  /**
   * Asks the attribute codecs in order and returns the first non-null node, or null if none
   * matches aField.
   */
  public ILinXMLNode getAttributeNode(ILinXMLNode aDataObjectNode, QName aField) {
    for (AttributeCodec attributeCodec : attributeCodecs) {
      ILinXMLNode result = attributeCodec.getAttributeNode(aDataObjectNode.getUnderlyingObject(), aField);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  /**
   * Simple content takes precedence: the particle's child nodes are used only when there is no
   * simple type codec, and an empty iterator is returned when neither exists.
   */
  public Iterator<ILinXMLNode> getChildNodes(ILinXMLNode aDataObjectNode) {
    if (simpleTypeCodec != null) {
      return simpleTypeCodec.createNodes(aDataObjectNode);
    } else {
      return particleCodec != null ? particleCodec.childNodes(aDataObjectNode) : TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    }
  }

  /**
   * The index counts only ID-type attribute codecs, not all attributes. For example, with
   * attributes [a, id, b] where only id is an ID type, index 0 refers to id. The value is cast to
   * String.
   */
  public String getAttributeValue(ILinXMLNode aTreeNode, int iAttribute) {
    return (String) indexedAttributeCodecs().get(iAttribute).getValue((ILcdDataObject) aTreeNode.getUnderlyingObject());
  }

  /**
   * aTreeNode is not used; the count is the number of ID-type attribute codecs, which is the same
   * for every node of this type.
   */
  public int getAttributeCount(ILinXMLNode aTreeNode) {
    return indexedAttributeCodecs().size();
  }

  /**
   * Built on the first call and cached, so later changes to the attributeCodecs list are not
   * reflected.
   */
  private List<AttributeCodec> indexedAttributeCodecs() {
    if (indexedAttributeCodecs == null) {
      List<AttributeCodec> result = new ArrayList<AttributeCodec>(1);
      for (AttributeCodec attributeCodec : attributeCodecs) {
        if (attributeCodec.isIdType()) {
          result.add(attributeCodec);
        }
      }
      indexedAttributeCodecs = result;
    }
    return indexedAttributeCodecs;
  }
}
