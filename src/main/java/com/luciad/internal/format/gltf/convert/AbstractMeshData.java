/*
 * Collects the description of a converted mesh. The setters record an AccessorInfo for each vertex
 * attribute, each primitive's index list and each instance attribute, and the MeshData getters
 * read those maps back. The abstract put methods receive the actual values in the subclass's
 * BufferType, and createAccessor supplies the BufferAccessor that produces them. The defaults of
 * getIndexData (null) and getAccessorIndex (-1) stand for uncompressed data; subclasses that
 * compress override both.
 */
package com.luciad.internal.format.gltf.convert;

import com.luciad.internal.format.gltf.mesh.convert.AccessorInfo;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.BufferAccessor;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.MeshAttribute;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;

/**
 * The mesh data that MeshWriterBuilder fills: it keeps the accessor of each attribute, primitive
 * index list and instance attribute, and the instance bytes; the subclasses keep the vertex and
 * index buffers of their own BufferType (raw bytes, or values handed to a compressor).
 */
public abstract class AbstractMeshData<BufferType> implements MeshData {

  /**
   * Keeps insertion order, so attribute names come back in the order they were first added; adding
   * a name again replaces its accessor but keeps its original place.
   */
  private final Map<String, AccessorInfo> fAttributeAccessors = new LinkedHashMap<>();
  /**
   * Keyed by primitive number; the order does not matter, because lookups go by key only.
   */
  private final Map<Integer, AccessorInfo> fIndexedAccessors = new HashMap<>();
  /**
   * Filled only through putTransform, together with fTransformData under the same name, so both
   * maps always have the same keys.
   */
  private final Map<String, AccessorInfo> fTransformAccessors = new LinkedHashMap<>();
  private final Map<String, byte[]> fTransformData = new HashMap<>();
  private Matrix4d fTransform;
  private Matrix4d fTileTransform;
  private int fPointCount;

  /**
   * Returns the writer that produces values of this subclass's BufferType for an accessor with the
   * given types and count.
   */
  public abstract BufferAccessor<BufferType> createAccessor(ComponentType aComponentType, AccessorType aAccessorType, int aCount);

  public abstract void putIndexedBuffer(int aPrimitive, BufferType aBuffer);

  public abstract void putPosition(long aCount, BufferType aBuffer);

  public abstract void putNormal(long aCount, BufferType aBuffer);

  public abstract void putTexCoord0(long aCount, BufferType aBuffer);

  public abstract void putColor0(long aCount, BufferType aBuffer);

  public abstract void putNamedBuffer(long aCount, BufferType aBuffer, String aName);

  public abstract void putAttributeBuffer(long aCount, BufferType aBuffer, MeshAttribute aAttribute);

  public void setPointCount(int aPointCount) {
    fPointCount = aPointCount;
  }

  public void setTransform(Matrix4d aTransform) {
    fTransform = aTransform;
  }

  @Override
  public Matrix4d getTransform() {
    return fTransform;
  }

  public void setTileTransform(Matrix4d aTileTransform) {
    fTileTransform = aTileTransform;
  }

  @Override
  public Matrix4d getTileTransform() {
    return fTileTransform;
  }

  public void addIndexedAccessor(int aPrimitive, int aCount) {
    // Index lists are always recorded as unsigned 32-bit scalars, whatever the largest index is,
    // and with no bounds.
    fIndexedAccessors.put(aPrimitive, new AccessorInfo(aCount, ComponentType.UNSIGNED_INT, AccessorType.SCALAR, null, null));
  }

  /**
   * The position accessor, with the per-component minimum and maximum that glTF requires for it.
   */
  public void setPositionAccessor(int aCount, List<Float> aMin, List<Float> aMax) {
    // The bound lists are stored as passed and hold one value per component, so three for VEC3.
    fAttributeAccessors.put("POSITION", new AccessorInfo(aCount, ComponentType.FLOAT, AccessorType.VEC3, aMin, aMax));
  }

  public void setNormalAccessor(int aCount) {
    fAttributeAccessors.put("NORMAL", new AccessorInfo(aCount, ComponentType.FLOAT, AccessorType.VEC3, null, null));
  }

  public void setTexCoordAccessor(int aCount) {
    fAttributeAccessors.put("TEXCOORD_0", new AccessorInfo(aCount, ComponentType.FLOAT, AccessorType.VEC2, null, null));
  }

  public void setColorAccessor(int aCount) {
    fAttributeAccessors.put("COLOR_0", new AccessorInfo(aCount, ComponentType.FLOAT, AccessorType.VEC4, null, null));
  }

  public void addScalarAccessor(int aCount, String aName) {
    // Named scalar attributes always get UNSIGNED_INT components.
    fAttributeAccessors.put(aName, new AccessorInfo(aCount, ComponentType.UNSIGNED_INT, AccessorType.SCALAR, null, null));
  }

  public void addAttributeAccessor(int aCount, MeshAttribute aAttribute) {
    // Keyed by the attribute's name, so an attribute named like a standard one, for example
    // POSITION, replaces that accessor.
    fAttributeAccessors.put(aAttribute.getName(), new AccessorInfo(aCount, aAttribute.getComponentType(), aAttribute.getAccessorType(), null, null));
  }

  public void setFeatureIds(int aCount, byte[] aData) {
    // Feature ids are stored as the instance attribute _FEATURE_ID_1, as unsigned 32-bit scalars
    // with the given bytes.
    putTransform("_FEATURE_ID_1", new AccessorInfo(aCount, ComponentType.UNSIGNED_INT, AccessorType.SCALAR, null, null), aData);
  }

  public void setTranslation(int aCount, byte[] aData) {
    putTransform("TRANSLATION", new AccessorInfo(aCount, ComponentType.FLOAT, AccessorType.VEC3, null, null), aData);
  }

  public void setRotation(int aCount, byte[] aData) {
    // A rotation takes four floats per instance, while translation and scale take three.
    putTransform("ROTATION", new AccessorInfo(aCount, ComponentType.FLOAT, AccessorType.VEC4, null, null), aData);
  }

  public void setScale(int aCount, byte[] aData) {
    putTransform("SCALE", new AccessorInfo(aCount, ComponentType.FLOAT, AccessorType.VEC3, null, null), aData);
  }

  private void putTransform(String aName, AccessorInfo aAccessor, byte[] aData) {
    // Both maps use the same name, so a second call with that name replaces both the accessor and
    // the bytes.
    fTransformAccessors.put(aName, aAccessor);
    fTransformData.put(aName, aData);
  }

  @Override
  public Collection<String> getAttributeNames() {
    // keySet is a live view: names added later show up in it, and removing a name through it
    // removes that accessor.
    return fAttributeAccessors.keySet();
  }

  @Override
  public AccessorInfo getAttributeAccessor(String aName) {
    return fAttributeAccessors.get(aName);
  }

  @Override
  public boolean hasIndexedAccessor(int aPrimitive) {
    return fIndexedAccessors.containsKey(aPrimitive);
  }

  @Override
  public AccessorInfo getIndexedAccessor(int aPrimitive) {
    return fIndexedAccessors.get(aPrimitive);
  }

  @Override
  public Collection<String> getTransformNames() {
    return fTransformAccessors.keySet();
  }

  @Override
  public AccessorInfo getTransformAccessor(String aName) {
    return fTransformAccessors.get(aName);
  }

  @Override
  public byte[] getTransformData(String aName) {
    return fTransformData.get(aName);
  }

  @Override
  public byte[] getIndexData() throws IOException {
    // Uncompressed data has no combined index data.
    return null;
  }

  @Override
  public int getAccessorIndex(String aName) {
    // -1 means the attribute has no id inside compressed data.
    return -1;
  }
}
