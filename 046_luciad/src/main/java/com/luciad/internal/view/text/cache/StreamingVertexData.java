/*
 * Presents a non-indexed, writable vertex stream built from chosen vertices of indexed source
 * data. Each source attribute gets an AttributeBuffer. clear resets them all, and appendVertex
 * copies the same source vertex into each one, so all output buffers stay the same length and
 * getSize counts the vertices. The buffers given to the renderer are the AttributeBuffers'
 * outputs, while bounds come straight from the source data.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.rendering.vertex.VertexData;
import com.luciad.view.lightspeed.rendering.vertex.VertexSemantic;
import com.luciad.view.lightspeed.rendering.vertex.WritableVertexData;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;

public class StreamingVertexData implements WritableVertexData, ILspNonIndexedVertexArray {

  private final TLspPrimitiveType primitiveType;
  private final VertexData sourceData;
  private final AttributeBuffer[] attributes;
  /**
   * Name lookup for hasAttribute and getBufferFor; if two attributes share a name, the later one
   * wins.
   */
  private final HashMap<String, AttributeBuffer> attributesByName;
  /**
   * Set by clear and appendVertex and reset through setDirty.
   */
  private boolean dirty = false;
  private int vertexCount = 0;

  public StreamingVertexData(TLspPrimitiveType pType, VertexData pSourceData) {
    sourceData = pSourceData;
    primitiveType = pType;
    attributes = new AttributeBuffer[pSourceData.getAttributeCount()];
    attributesByName = new HashMap<String, AttributeBuffer>(pSourceData.getAttributeCount());
    for (int i = 0; i < attributes.length; i++) {
      ILspVertexAttribute attribute = pSourceData.getAttribute(i);
      Buffer buffer = sourceData.getBuffer(i);

      // Only FLOAT attributes backed by a FloatBuffer and DOUBLE attributes backed by a
      // DoubleBuffer are streamed; any other pairing throws.
      if (attribute.getType() == AttributeType.FLOAT && buffer instanceof FloatBuffer) {
        attributes[i] = new AttributeBuffer<FloatBuffer>(attribute, FloatBufferAccessor.INSTANCE, (FloatBuffer)buffer);
      }
      else if (attribute.getType() == AttributeType.DOUBLE && buffer instanceof DoubleBuffer) {
        attributes[i] = new AttributeBuffer<DoubleBuffer>(attribute, DoubleBufferAccessor.INSTANCE, (DoubleBuffer)buffer);
      }
      else {
        throw new IllegalArgumentException("Unsupported attribute: " + attribute);
      }

      attributesByName.put(attributes[i].getName(), attributes[i]);
    }
  }

  @Override
  public TLspPrimitiveType getPrimitiveType() {
    return primitiveType;
  }

  /**
   * pAttribute must come from this object, since it is cast to AttributeBuffer; only FLOAT
   * attributes accept a transform.
   */
  public void setTransform(ILspVertexAttribute pAttribute, BufferTransform<FloatBuffer> pTransform) {
    if (pAttribute.getType() != AttributeType.FLOAT) {
      throw new IllegalArgumentException("Attribute type is not FLOAT");
    }
    ((AttributeBuffer<FloatBuffer>)pAttribute).setTransform(pTransform);
  }

  public void clear() {
    for (int i = 0; i < attributes.length; i++) {
      attributes[i].clear();
    }
    vertexCount = 0;
    dirty = true;
  }

  /**
   * pVertex is an index into the source data, and every attribute reads that same vertex.
   */
  public void appendVertex(int pVertex) {
    for (int i = 0; i < attributes.length; i++) {
      attributes[i].appendVertex(pVertex);
    }
    vertexCount++;
    dirty = true;
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  @Override
  public void setDirty(boolean pDirty) {
    dirty = pDirty;
  }

  @Override
  public int getAttributeCount() {
    return attributes.length;
  }

  public ILspVertexAttribute getAttributeBySemantic(VertexSemantic pSemantic) {
    // Returns the first attribute with the semantic, or null if none has it.
    for (int i = 0; i < attributes.length; i++) {
      AttributeBuffer attribute = attributes[i];
      if (attribute.getSemantics() == pSemantic) {
        return attribute;
      }
    }
    return null;
  }

  @Override
  public ILspVertexAttribute getAttribute(int i) {
    return attributes[i];
  }

  @Override
  public Buffer getBuffer(int i) {
    // The output view, covering only the appended components.
    return attributes[i].getOutputBuffer();
  }

  @Override
  public boolean hasAttribute(ILspVertexAttribute pAttribute) {
    return attributesByName.containsKey(pAttribute.getName());
  }

  @Override
  public void lock() {

  }

  @Override
  public void unlock() {

  }

  @Override
  public Buffer getBufferFor(ILspVertexAttribute pAttribute) {
    // Matched by name, so pAttribute must name an attribute of this data.
    return attributesByName.get(pAttribute.getName()).getOutputBuffer();
  }

  @Override
  public ILcdPoint getBounds() {
    // Bounds of the whole source data, not only of the appended vertices.
    return sourceData.getBounds();
  }

  @Override
  public int getSize() {
    return vertexCount;
  }

  public double readValue(ILspVertexAttribute attribute, int pIndex, int pComponent) {
    // Reads from the source buffer, so a transform set on the attribute is not reflected.
    return ((AttributeBuffer)attribute).readComponent(pIndex, pComponent);
  }
}
