/*
 * Maps an XML schema choice onto one data property, so whichever alternative appears is stored in
 * the same slot. While the schema is built, the property is declared from the build state that all
 * alternatives fill in together. collectProperties and bindProperties then attach that property,
 * taking it from the first alternative. Reading, writing and child-node iteration try the
 * alternatives in list order and stop at the first that succeeds. A repeating choice keeps its
 * values in a Collection, and each value may come from any alternative.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Codec that handles a single choice.
 */
class ChoiceCodec implements PropertyCodec, ParticleCodec {

  /**
   * Alternatives in schema order; this order decides which alternative wins when more than one
   * could read, write or expand a value.
   */
  private final List<ParticleCodec2> particles;
  /**
   * True when the choice itself may repeat; the property then holds a Collection and reading loops
   * over consecutive elements.
   */
  private final boolean multiple;
  private final boolean required;

  /**
   * Null until bindProperties runs; writeObject and iterateChildNodes produce nothing while it is
   * null.
   */
  private TLcdDataProperty property;

  public ChoiceCodec(List<ParticleCodec2> aParticle, boolean aIsMulti, boolean aRequired) {
    particles = aParticle;
    multiple = aIsMulti;
    required = aRequired;
  }

  /**
   * Declares one property for the whole choice, with name, type and multiplicity taken from the
   * state the alternatives fill in. It becomes a list when the choice repeats or the state reports
   * a choice was seen, and it is nullable unless required.
   */
  @Override
  public void declareProperties(SchemaDataModelBuilder aBuilder, TLcdDataTypeBuilder aTypeBuilder) {
    PropertyBuildState cp = new PropertyBuildState(required);
    prepareBuildState(aBuilder, cp);
    TLcdDataPropertyBuilder property = aBuilder.addPropertyForType(aTypeBuilder, cp.textBuffer.toString(), cp.typeIdentifier, multiple || cp.choiceSeen)
                                               .nullable(!cp.required);
    property.annotateFromFactory(cp.choiceAnnotationFactory);
    // Every type recorded by the annotation factory adds its data model as a dependency: a
    // TLcdDataType gives its own model, and a String array names a model builder through its first
    // entry.
    for (Object o : cp.choiceAnnotationFactory.getTypes()) {
      if (o instanceof TLcdDataType) {
        aTypeBuilder.getDataModelBuilder().addDependency(((TLcdDataType) o).getDataModel());
      } else {
        String[] names = (String[]) o;
        aTypeBuilder.getDataModelBuilder().addDependency(aTypeBuilder.getDataModelBuilder().dataModelBuilder(names[0]));
      }
    }
  }

  @Override
  public void prepareBuildState(SchemaDataModelBuilder aBuilder, PropertyBuildState cp) {
    // Each alternative adds to the shared state; the terms are cast to PropertyCodec, so every
    // alternative must implement it.
    for (ParticleCodec2 particle : particles) {
      ((PropertyCodec) particle.getTerm()).prepareBuildState(aBuilder, cp);
    }
    // With a multiple state the gathered type identifier and choice flag are cleared, so in
    // declareProperties the property gets no type identifier and its list flag depends only on
    // this codec's multiple field.
    if (cp.multiple) {
      cp.typeIdentifier = null;
      cp.choiceSeen = false;
    }
  }

  /**
   * All alternatives collect at the same index, and the choice as a whole uses one index slot; for
   * example, called with 3 it passes 3 to each alternative and returns 4.
   */
  @Override
  public int collectProperties(List<TLcdDataProperty> aResult, TLcdDataType aType, int aNextIndex) {
    for (ParticleCodec2 particle : particles) {
      particle.getTerm().collectProperties(aResult, aType,aNextIndex);
    }
    return aNextIndex + 1;
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> aProperties) {
    // Each particle takes its properties from the shared iterator in order; the bound property is
    // then read from the first alternative.
    for (ParticleCodec2 particle : particles) {
      particle.bindProperties(aProperties);
    }
    property = getProperty();
  }

  @Override
  public TLcdDataProperty getProperty() {
    // Delegates to the first alternative, so at least one particle is required.
    return ((PropertyCodec) particles.get(0).getTerm()).getProperty();
  }

  @Override
  public void collectCodecs(List<ParticleCodec> aResultSFCT) {
    for (ParticleCodec2 particle : particles) {
      particle.getTerm().collectCodecs(aResultSFCT);
    }
  }

  @Override
  public boolean matchProperties(ParticleCodec aTermCodec, TLcdXMLSchemaSet aSchemaInfo, List<TLcdDataProperty> aProperties) {
    if (aTermCodec instanceof ChoiceCodec) {
      List<ParticleCodec2> otherParticles = ((ChoiceCodec) aTermCodec).particles;
      if (otherParticles.size() != particles.size()) {
        return false;
      }

      for (int i = 0; i < particles.size(); i++) {
        if (particles.get(i).getTerm().matchProperties(otherParticles.get(i).getTerm(), aSchemaInfo, aProperties)) {
          //One of the particles matched, so considering our choice matched.
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean readObject(ILcdDataObject aNode, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if (multiple) {
      return readMultiple(aNode, aReader, aContext);
    } else {
      return readSingle(aNode, aReader, aContext);
    }
  }

  /**
   * Appends to any collection already on the node, and creates and stores an ArrayList only when
   * the first value is read; returns true when at least one value was read.
   */
  private boolean readMultiple(ILcdDataObject aNode, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    Collection<Object> collection = (Collection<Object>) aNode.getValue(property);
    boolean result = false;

    // Keeps reading while the reader is on a start element; a null from every alternative ends the
    // loop.
    while (aReader.isStartElement()) {
      Object value = readValue(aReader, aContext);

      if (value == null) {
        //No element available
        break;
      }

      result = true;
      if (collection == null) {
        collection = new ArrayList<>();
        aNode.setValue(property, collection);
      }
      collection.add(value);
    }

    return result;
  }

  @Override
  public Object readValue(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    for (ParticleCodec2 particle : particles) {
      Object value = ((PropertyCodec) particle.getTerm()).readValue(aReader, aContext);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  private boolean readSingle(ILcdDataObject aNode, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The first alternative that reads something wins, and later ones are not tried.
    for (ParticleCodec2 particle : particles) {
      if (particle.readObject(aNode, aReader, aContext)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean writeObject(ILcdDataObject aNode, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if (property == null) {
      return false;
    }
    // A repeating choice writes every collection element through writeValue and returns false at
    // the first element no alternative can write, with the earlier elements already written; a
    // value that is not a Collection writes nothing and returns false.
    if (multiple) {
      if (!aNode.hasValue(property)) {
        return false;
      }

      Object value = aNode.getValue(property);
      if (value instanceof Collection<?>) {
        Collection<?> values = (Collection<?>) value;
        for (Object o : values) {
          if (!writeValue(o, aWriter, aContext)) {
            return false;
          }
        }
        return true;
      }
    } else {
      // A single choice lets each alternative write from the node in turn until one reports
      // success.
      for (ParticleCodec2 particle : particles) {
        ParticleCodec term = particle.getTerm();
        if (term.writeObject(aNode, aWriter, aContext)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public Iterator<ILinXMLNode> iterateChildNodes(ILinXMLNode aNode) {
    if (property == null) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR; //No property available
    } else {
      ILcdDataObject dataObject = (ILcdDataObject) aNode.getUnderlyingObject();
      if (dataObject.hasValue(property)) {
        Object value = dataObject.getValue(property);
        if (value != null) {
          if (!multiple) {
            return childNodes(aNode, value);
          } else {
            Collection<?> values = (Collection<?>) value;
            // This check matters because ChoiceIterator takes the first value in its constructor.
            if (!values.isEmpty()) {
              return new ChoiceIterator(aNode, values.iterator());
            }
          }
        }
      }
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    }
  }

  @Override
  public String toString() {
    return "choice" + particles.toString();
  }

  /**
   * Joins the child nodes of successive collection values into one sequence and skips values that
   * yield no child nodes.
   */
  private class ChoiceIterator implements Iterator {
    private Iterator<?> valueIterator;
    private Iterator<ILinXMLNode> nodeIterator;
    private ILinXMLNode parentNode;

    /**
     * Requires a non-empty value iterator, because the first value is taken at once.
     */
    public ChoiceIterator(ILinXMLNode aParent, Iterator<?> aValueIterator) {
      valueIterator = aValueIterator;
      parentNode = aParent;
      nodeIterator = childNodes(aParent, aValueIterator.next());
      if (!nodeIterator.hasNext()) {
        //The first value has no children: move on to a later value that has
        hasNext();
      }
    }

    @Override
    public boolean hasNext() {
      // hasNext is what moves to later values: it replaces nodeIterator with the children of each
      // following value until one has nodes, while next only reads from the current nodeIterator.
      if (nodeIterator.hasNext()) {
        return true;
      } else {
        while (valueIterator.hasNext()) {
          nodeIterator = childNodes(parentNode, valueIterator.next());
          if (nodeIterator.hasNext()) {
            return true;
          }
        }
        return false;
      }
    }

    public ILinXMLNode nextNode() {
      return nodeIterator.next();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
      return nextNode();
    }
  }

  @Override
  public Iterator<ILinXMLNode> childNodes(ILinXMLNode aParent, Object aObject) {
    for (ParticleCodec2 particle : particles) {
      Iterator<ILinXMLNode> result = ((PropertyCodec) particle.getTerm()).childNodes(aParent, aObject);
      if (result.hasNext()) {
        return result;
      }
    }
    return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
  }

  @Override
  public <U> boolean writeValue(U aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    for (ParticleCodec2 particle : particles) {
      if (((PropertyCodec) particle.getTerm()).writeValue(aObject, aWriter, aContext)) {
        return true;
      }
    }
    return false;
  }
}
