/*
 * A read-only view of one converted mesh. Lookups go by attribute name, primitive number or
 * instance attribute name. The data then comes either as raw bytes per item or, for a compressed
 * mesh, as the single getIndexData block, with the id of each attribute inside it given by
 * getAccessorIndex.
 */
package com.luciad.internal.format.gltf.convert;

import com.luciad.internal.format.gltf.mesh.convert.AccessorInfo;

import java.io.IOException;
import java.util.Collection;

import org.hiranabe.vecmath.Matrix4d;

/**
 * The result of converting one mesh for the glTF writer: the accessors and raw bytes of its vertex
 * attributes, of the index list of each primitive and of the per-instance transforms, and the
 * transforms that place the written positions.
 */
public interface MeshData {

  /** The names of the vertex attributes, in the order they were added. */
  Collection<String> getAttributeNames();

  /**
   * Null when no attribute with that name was added.
   */
  AccessorInfo getAttributeAccessor(String aName);

  /** The raw bytes of the attribute, or null when they are held in compressed index data. */
  byte[] getRawAttributeData(String aName);

  /**
   * Tells whether an index list was recorded for the primitive number; for a primitive without
   * one, getIndexedAccessor returns null.
   */
  boolean hasIndexedAccessor(int aPrimitive);

  AccessorInfo getIndexedAccessor(int aPrimitive);

  /**
   * Null when the indices are held in compressed index data.
   */
  byte[] getRawIndexedData(int aPrimitive);

  /** The names of the per-instance attributes (feature ids, translation, rotation, scale). */
  Collection<String> getTransformNames();

  /**
   * The accessor and the bytes of one instance attribute are both keyed by the same name.
   */
  AccessorInfo getTransformAccessor(String aName);

  byte[] getTransformData(String aName);

  /** The compressed data of the whole mesh, or null when it is written uncompressed. */
  byte[] getIndexData() throws IOException;

  /** The id of the attribute inside the compressed data, -1 when it has none. */
  int getAccessorIndex(String aName);

  /** The transform that maps the written positions back into place, or null. */
  Matrix4d getTransform();

  /** The transform shared by all instances of an instanced mesh, or null. */
  Matrix4d getTileTransform();
}
