/*
 * Stores attribute-to-buffer entries in a list and answers the attribute and data lookups of an
 * indexed vertex array. Size, element arrays, locking and origin are left to subclasses. Lookups
 * by attribute scan the list linearly with equals, so their cost grows with the number of
 * attributes.
 */
package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.util.ArrayList;

/**
 * Attribute/buffer pairs in insertion order, with at most one entry per equal attribute. Index i
 * of getVertexAttribute and getData refers to the same pair.
 */
public abstract class BufferList implements ILspIndexedVertexArray {
  private final ArrayList<AttributeBuffer> buffers = new ArrayList<AttributeBuffer>();

  protected BufferList() {
  }

  /**
   * If an equal attribute is already present, its entry is replaced in place and keeps its index;
   * otherwise a new entry is appended. For example, putting A, then B, then A again leaves two
   * entries, with A's newer buffer at index 0. Subclasses validate the buffer before calling this.
   */
  public void put(ILspVertexAttribute attribute, Buffer buffer) {
    int size = buffers.size();
    for (int k = 0; k < size; k++) {
      AttributeBuffer ret = buffers.get(k);
      if (ret.getAttribute().equals(attribute)) {
        buffers.set(k, new AttributeBuffer(attribute, buffer));
        return;
      }
    }
    buffers.add(new AttributeBuffer(attribute, buffer));
  }

  @Override
  public int getVertexAttributeCount() {
    return buffers.size();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute(int i) {
    // An out-of-range i throws IndexOutOfBoundsException from the list.
    return buffers.get(i).getAttribute();
  }

  @Override
  public boolean hasVertexAttribute(ILspVertexAttribute attribute) {
    for (int i = 0; i < buffers.size(); i++) {
      if (buffers.get(i).getAttribute().equals(attribute)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Buffer getData(int i) {
    return buffers.get(i).getBuffer();
  }

  @Override
  public Buffer getData(ILspVertexAttribute attribute) {
    for (int i = 0; i < buffers.size(); i++) {
      AttributeBuffer ret = buffers.get(i);
      if (ret.getAttribute().equals(attribute)) {
        return ret.getBuffer();
      }
    }
    // With no match, the method returns null rather than throwing.
    return null;
  }
}
