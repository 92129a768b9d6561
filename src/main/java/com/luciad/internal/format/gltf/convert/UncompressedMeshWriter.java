/*
 * Stores uncompressed mesh buffers as raw byte arrays in two maps, one keyed by attribute name and
 * one by primitive index. The put methods fill these maps and the getRaw methods read them back,
 * returning null for anything never stored. The put methods ignore their id argument, and a later
 * buffer put under the same key replaces the earlier one.
 */
package com.luciad.internal.format.gltf.convert;

import java.util.HashMap;
import java.util.Map;

import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.BufferAccessor;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.gltf3.DefaultBufferAccessor;
import com.luciad.internal.format.tiled3d.ogc3dtiles.MeshAttribute;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Keeps each buffer as the raw byte array from its accessor, keyed by attribute name for vertex
 * data and by primitive index for index data.
 */
public class UncompressedMeshWriter extends AbstractMeshData<byte[]> {

  private static final Logger LOGGER = LoggerFactory.getLogger(UncompressedMeshWriter.class);

  /**
   * Vertex buffers under names such as POSITION, NORMAL, TEXCOORD_0, COLOR_0 or a custom attribute
   * name.
   */
  private final Map<String, byte[]> bufferByName = new HashMap<>();
  /**
   * Index buffers keyed by the primitive's position in the mesh, so primitives without an index
   * buffer have no entry.
   */
  private final Map<Integer, byte[]> bufferByIndex = new HashMap<>();

  @Override
  public BufferAccessor<byte[]> createAccessor(ComponentType componentType, AccessorType accessorType, int viewCount) {
    // Each accessor produces a byte array, which matches this writer's buffer type.
    return new DefaultBufferAccessor(componentType, accessorType, viewCount);
  }

  @Override
  public byte[] getRawAttributeData(String name) {
    return bufferByName.get(name);
  }

  @Override
  public byte[] getRawIndexedData(int primitiveId) {
    return bufferByIndex.get(primitiveId);
  }

  @Override
  public void putIndexedBuffer(int primitiveID, byte[] buffer) {
    bufferByIndex.put(primitiveID, buffer);
  }

  /**
   * The id, such as a vertex count, is not stored; only the buffer is kept under the fixed name.
   */
  @Override
  public void putPosition(long id, byte[] buffer) {
    bufferByName.put("POSITION", buffer);
  }

  @Override
  public void putNormal(long id, byte[] buffer) {
    bufferByName.put("NORMAL", buffer);
  }

  @Override
  public void putTexCoord0(long id, byte[] buffer) {
    bufferByName.put("TEXCOORD_0", buffer);
  }

  @Override
  public void putColor0(long id, byte[] buffer) {
    bufferByName.put("COLOR_0", buffer);
  }

  @Override
  public void putNamedBuffer(long id, byte[] buffer, String name) {
    bufferByName.put(name, buffer);
  }

  @Override
  public void putAttributeBuffer(long id, byte[] buffer, MeshAttribute attribute) {
    // An empty attribute buffer is dropped, so getRawAttributeData returns null for that
    // attribute's name.
    if (buffer.length > 0) {
      String name = attribute.getName();
      bufferByName.put(name, buffer);
    }
  }
}
