/*
 * Exposes one tile's vertex data to the renderer as a single float buffer with a list of vertex
 * attributes, plus the data buffer to draw from. In shared mode it keeps one data buffer per level
 * of detail, indexed by Lod ordinal; setLod switches the current buffer and marks the data dirty.
 * Otherwise only the first buffer given is used. Readiness, upload state and resource resolution
 * are delegated to the vertex layout, and bounds, origin and tile width to the tile data. lock and
 * unlock guard access through a reentrant lock.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tiling.data.TileData;
import com.luciad.internal.earth.tiling.core.Lod;
import com.luciad.internal.earth.tiling.core.VertexLayout;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.rendering.buffer.AttributeType;
import com.luciad.view.lightspeed.rendering.buffer.BufferAccess;
import com.luciad.view.lightspeed.rendering.buffer.BufferSet;
import com.luciad.view.lightspeed.rendering.buffer.DataBuffer;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TerrainVertexData implements BufferSet, BufferAccess {
  private final Lock mutex = new ReentrantLock();
  private final TileData buffer;
  private final List<ILspVertexAttribute> attributes;
  private final int size;
  private final int stride;
  private final DataBuffer[] buffers;

  private final VertexLayout layout;
  private final boolean shared;
  private final ILspVertexAttribute positionAttribute;
  private final ILspVertexAttribute texCoordAttribute;

  private boolean dirty = false;

  private DataBuffer currentBuffer;
  private Lod lod;

  public TerrainVertexData(DataBuffer[] aBuffers, List<ILspVertexAttribute> aAttributes, TileData aData, int aStride, VertexLayout aLayout, boolean aShared) {
    buffer = aData;
    stride = aStride;
    // The vertex count is the float capacity divided by the stride, rounded down: 1200 floats with
    // a stride of 6 give 200 vertices.
    size = buffer.getVertices().capacity() / stride;

    attributes = aAttributes;

    layout = aLayout;
    shared = aShared;

    lod = Lod.DEFAULT;
    buffers = shared ? aBuffers : null;
    // A shared instance starts at the buffer for Lod.DEFAULT; a non-shared one keeps no array and
    // uses aBuffers[0] throughout.
    currentBuffer = shared ? aBuffers[Lod.DEFAULT.ordinal()] : aBuffers[0];

    // These lookups need attributes to be assigned already, which is why that assignment comes
    // first; a type with no matching attribute leaves the field null.
    positionAttribute = findAttribute(AttributeType.POSITION);
    texCoordAttribute = findAttribute(AttributeType.TEXTURE_COORDINATES);
  }

  public DataBuffer getCurrentBuffer() {
    // In shared mode this reads the array at the current Lod, which setLod keeps equal to
    // currentBuffer.
    return shared ? buffers[lod.ordinal()] : currentBuffer;
  }

  @Override
  public int getBufferCount() {
    return 1;
  }

  @Override
  public DataBuffer getDataBuffer(int aBufferId) {
    // The buffer ID is ignored because getBufferCount reports a single buffer.
    return currentBuffer;
  }

  @Override
  public int getAttributeCount() {
    return attributes.size();
  }

  @Override
  public ILspVertexAttribute getAttribute(int aIndex) {
    return attributes.get(aIndex);
  }

  @Override
  public boolean hasAttribute(ILspVertexAttribute aAttribute) {
    return attributes.contains(aAttribute);
  }

  @Override
  public void lock() {
    mutex.lock();
  }

  @Override
  public void unlock() {
    mutex.unlock();
  }

  public FloatBuffer getBuffer() {
    return buffer.getVertices();
  }

  public FloatBuffer getBufferAt(int aIndex) {
    // Every index and every attribute map to the same vertex buffer, which all attributes share.
    return buffer.getVertices();
  }

  public FloatBuffer getAttributeBuffer(ILspVertexAttribute aAttribute) {
    return buffer.getVertices();
  }

  @Override
  public ILcdPoint getOrigin() {
    return buffer.getOrigin();
  }

  @Override
  public int getSize() {
    return size;
  }

  public int getStride() {
    return stride;
  }

  public ILspVertexAttribute findAttribute(AttributeType aType) {
    for (int ii = 0; ii < attributes.size(); ii++) {
      ILspVertexAttribute attribute = attributes.get(ii);
      if (attribute.getType() == aType) {
        return attribute;
      }
    }
    return null;
  }

  public ILspVertexAttribute getPositionAttribute() {
    return positionAttribute;
  }

  public ILspVertexAttribute getTexCoordAttribute() {
    return texCoordAttribute;
  }

  public ILspVertexAttribute findAttributeByName(String aName) {
    for (int ii = 0; ii < attributes.size(); ii++) {
      ILspVertexAttribute attribute = attributes.get(ii);
      // Because the test calls aName.equals, an attribute with a null name never matches.
      if (aName.equals(attribute.getName())) {
        return attribute;
      }
    }
    return null;
  }

  public ILcdBounds getBounds() {
    return buffer.getBounds();
  }

  public int getTileWidth() {
    return buffer.getTileWidth();
  }

  public boolean hasLevel(int aGridWidth) {
    return buffer.hasLevel(aGridWidth);
  }

  public boolean isReady() {
    return layout.isReady();
  }

  public boolean needsUpload() {
    return !layout.isUploaded();
  }

  public boolean isShared() {
    return shared;
  }

  public boolean isMapped() {
    return buffer.isMapped();
  }

  public VertexLayout getLayout() {
    return layout;
  }

  public void setLod(Lod aLod) {
    if (lod != aLod) {
      lod = aLod;
      // The per-LOD array exists only in shared mode, so this switch relies on shared mode; the
      // dirty flag stays set until a caller clears it with setDirty(false).
      currentBuffer = buffers[aLod.ordinal()];
      setDirty(true);
    }
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  @Override
  public void setDirty(boolean aDirty) {
    dirty = aDirty;
  }

  public Object resolve(Object aResource) {
    return layout.resolve(aResource);
  }

  @Override
  public Buffer getVertexBuffer(ILspVertexAttribute aVertexAttribute) {
    return getAttributeBuffer(aVertexAttribute);
  }

  @Override
  public Buffer getVertexBuffer(int aIndex) {
    return getBufferAt(aIndex);
  }


}
