/*
 * Represents an xsd:sequence or xsd:choice as an ordered list of particles and passes most work on
 * to them in that order. Declaring, collecting and binding properties, and collecting codecs,
 * visit each particle's term in list order, so the property index and the shared property iterator
 * advance in step. Reading differs by compositor, writing visits every particle, and child-node
 * iteration chains the particles' node iterators lazily. The PropertyCodec methods forward to the
 * first particle's term, cast to PropertyCodec.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.sun.xml.xsom.XSModelGroup;

import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Codec for model groups, i.e. xsd:sequence or xsd:choice
 */
class ModelGroupCodec implements PropertyCodec, ParticleCodec {
  private final XSModelGroup.Compositor compositor;
  /**
   * List order is schema order and fixes the order of declaration, reading, writing and node
   * iteration.
   */
  private final List<ParticleCodec2> particles;

  public ModelGroupCodec(XSModelGroup.Compositor compositor, List<ParticleCodec2> particles) {
    this.compositor = compositor;
    this.particles = particles;
  }

  @Override
  public void declareProperties(SchemaDataModelBuilder builder, TLcdDataTypeBuilder typeBuilder) {
    for (ParticleCodec2 particle : particles) {
      particle.getTerm().declareProperties(builder, typeBuilder);
    }
  }

  @Override
  public int collectProperties(List<TLcdDataProperty> result, TLcdDataType type, int nextIndex) {
    // Threads the index through each term; for example, two terms that take one property each,
    // starting at 2, return 4.
    for (ParticleCodec2 particle : particles) {
      nextIndex = particle.getTerm().collectProperties(result, type, nextIndex);
    }
    return nextIndex;
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> properties) {
    // Binds through each particle, which forwards to its term, so each term consumes its own
    // properties in order.
    for (ParticleCodec2 particle : particles) {
      particle.bindProperties(properties);
    }
  }

  @Override
  public void collectCodecs(List<ParticleCodec> codecs) {
    for (ParticleCodec2 particle : particles) {
      particle.getTerm().collectCodecs(codecs);
    }
  }

  @Override
  public boolean matchProperties(ParticleCodec termCodec, TLcdXMLSchemaSet schemaInfo, List<TLcdDataProperty> properties) {
    // A model group never matches a term codec itself.
    return false;
  }

  @Override
  public String toString() {
    return compositor.toString() + particles.toString();
  }

  @Override
  public boolean readObject(ILcdDataObject node, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    switch (compositor) {
      // For a choice, the first particle that reads something wins and later particles are not
      // tried; if none reads anything, the result is false.
      case CHOICE -> {
        for (ParticleCodec2 particle : particles) {
          if (particle.readObject(node, reader, context)) {
            return true;
          }
        }
        return false;
      }
      case SEQUENCE -> {
        // For a sequence, the non-short-circuit |= makes every particle try to read in order; the
        // result is true if any particle read something.
        boolean test = false;
        for (ParticleCodec2 particle : particles) {
          test |= particle.readObject(node, reader, context);
        }
        return test;
      }
      // Any other compositor, such as xsd:all, is rejected.
      default -> throw new UnsupportedOperationException("Unsupported order indicator: " + compositor);
    }
  }

  @Override
  public boolean writeObject(ILcdDataObject node, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
    // Writes every particle whatever the compositor, ignores their results, and always reports
    // true.
    for (ParticleCodec2 particle : particles) {
      particle.writeObject(node, writer, context);
    }
    return true;
  }

  @Override
  public Iterator<ILinXMLNode> iterateChildNodes(ILinXMLNode node) {
    return new ModelGroupIterator(node);
  }

  @Override
  public TLcdDataProperty getProperty() {
    // Requires a non-empty particle list whose first term is a PropertyCodec; otherwise the cast
    // or the get fails.
    return ((PropertyCodec) particles.get(0).getTerm()).getProperty();
  }

  @Override
  public void prepareBuildState(SchemaDataModelBuilder builder, PropertyBuildState buildState) {
    ((PropertyCodec) particles.get(0).getTerm()).prepareBuildState(builder, buildState);
  }

  @Override
  public <U> boolean writeValue(U object, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
    return ((PropertyCodec) particles.get(0).getTerm()).writeValue(object, writer, context);
  }

  @Override
  public Object readValue(XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    return ((PropertyCodec) particles.get(0).getTerm()).readValue(reader, context);
  }

  @Override
  public Iterator<ILinXMLNode> childNodes(ILinXMLNode parent, Object object) {
    return ((PropertyCodec) particles.get(0).getTerm()).childNodes(parent, object);
  }

  /**
   * hasNext moves on to the next particle that has nodes, and nextNode does not advance on its
   * own, so hasNext must be called before each next.
   */
  private class ModelGroupIterator implements Iterator {
    private final ILinXMLNode parentNode;
    private final Iterator<ParticleCodec2> particleIterator;
    private Iterator<ILinXMLNode> currentNodes;

    public ModelGroupIterator(ILinXMLNode node) {
      parentNode = node;
      particleIterator = particles.iterator();
      // Starts empty so that the first hasNext call pulls nodes from the first particle.
      currentNodes = TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    }

    @Override
    public boolean hasNext() {
      if (currentNodes.hasNext()) {
        return true;
      }

      // Particles whose node iterators are empty are skipped.
      while (particleIterator.hasNext()) {
        ParticleCodec2 particleCodec = particleIterator.next();
        currentNodes = particleCodec.childNodes(parentNode);
        if (currentNodes.hasNext()) {
          return true;
        }
      }
      return false;
    }

    public ILinXMLNode nextNode() {
      return currentNodes.next();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
      return "ModelGroupIterator[" + particles + "]";
    }

    @Override
    public Object next() {
      return nextNode();
    }
  }
}
