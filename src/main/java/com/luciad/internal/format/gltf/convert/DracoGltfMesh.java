/*
 * Works in both directions around one Draco mesh. For reading, setAccessorIndex first maps each
 * glTF attribute name to its Draco attribute id; the read and get methods then fetch one point's
 * values by that id and cast them to the wanted type. For writing, the put and add methods split
 * flat value lists into per-point arrays, add them as new Draco attributes and record the ids,
 * putIndexedBuffer adds triangles, and getIndexData encodes the whole mesh. Both directions share
 * the name-to-id map.
 */
package com.luciad.internal.format.gltf.convert;

import com.google.draco.DracoEncoderBuffer;
import com.google.draco.DracoMesh;
import com.google.draco.DracoStatus;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.gltf.compression.DracoEncoderFactory;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.BufferAccessor;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.gltf3.DracoComponentWriter;
import com.luciad.internal.format.tiled3d.ogc3dtiles.MeshAttribute;

import java.io.IOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.function.DoubleFunction;

/**
 * A Draco-compressed glTF mesh or 3D Tiles point cloud once decoded: the Draco mesh and, for each
 * glTF attribute name (POSITION, NORMAL, TEXCOORD_0, COLOR_0, _BATCHID, or a batch table property),
 * the id of the Draco attribute that holds it (-1 when absent). As the mesh data of the glTF writer
 * it collects the values of a mesh and hands them, Draco-encoded, as its index data.
 */
public class DracoGltfMesh extends AbstractMeshData<List<? extends Number>> {

  private final DracoMesh fDracoMesh = new DracoMesh();
  /**
   * Maps glTF attribute names to Draco attribute ids; a name that is missing here reads as -1.
   */
  private final Map<String, Integer> fAccessorIndices = new HashMap<>();
  /**
   * The fallback point count that addAttribute uses when a call passes none; it is separate from
   * the inherited fPointCount.
   */
  private long fEncodedPointCount;

  public DracoMesh getDracoMesh() {
    return fDracoMesh;
  }

  public void setAccessorIndex(String aName, int aAttributeId) {
    fAccessorIndices.put(aName, aAttributeId);
  }

  @Override
  public int getAccessorIndex(String aName) {
    // Example: after setAccessorIndex("NORMAL", 2), "NORMAL" gives 2 and an unregistered
    // "TEXCOORD_0" gives -1.
    return fAccessorIndices.getOrDefault(aName, -1);
  }

  public int getAttributeId(String aName) {
    return getAccessorIndex(aName);
  }

  public long getPointCount() {
    // Counts the points in the Draco mesh itself, not the count passed to setPointCount.
    return fDracoMesh.numPoints();
  }

  public int getFaceCount() {
    return fDracoMesh.numFaces();
  }

  public void readFace(int aFace, long[] aIndicesSFCT) {
    // Copies as many indices as the array holds and widens each int to long, so a three-element
    // array takes one triangle.
    int[] face = fDracoMesh.face(aFace);
    for (int i = 0; i < aIndicesSFCT.length; i++) {
      aIndicesSFCT[i] = face[i];
    }
  }

  public void readPosition(int aIndex, float[] aPositionSFCT) {
    readFloats(aIndex, getAccessorIndex("POSITION"), aPositionSFCT);
  }

  public void readNormal(int aIndex, float[] aNormalSFCT) {
    readFloats(aIndex, getAccessorIndex("NORMAL"), aNormalSFCT);
  }

  public void readTexCoord(int aIndex, float[] aTexCoordSFCT) {
    // Tries TEXCOORD before TEXCOORD_0, so a mesh registered under either name is read.
    readFloats(aIndex, firstAttributeId("TEXCOORD", "TEXCOORD_0"), aTexCoordSFCT);
  }

  public void readColor(int aIndex, float[] aColorSFCT) {
    readFloats(aIndex, firstAttributeId("COLOR", "COLOR_0"), aColorSFCT);
  }

  public int readBatchId(int aIndex) {
    // Narrowing to int keeps only the low 32 bits, so batch ids outside the int range change
    // value.
    return (int) getBatchId(aIndex);
  }

  public long getBatchId(int aIndex) {
    // Looks up _BATCHID first, then BATCH_ID. A point with no value gets batch id 0; otherwise the
    // first component is truncated toward zero, so 3.9 gives 3.
    double[] value = fDracoMesh.attributeValue(firstAttributeId("_BATCHID", "BATCH_ID"), aIndex);
    return value.length == 0 ? 0 : (long) value[0];
  }

  public List<Float> getPosition(int aIndex) {
    return values(aIndex, getAccessorIndex("POSITION"), v -> (float) v);
  }

  public List<Float> getColor(int aIndex) {
    // Unlike readColor, this also accepts the name RGBA as a last choice.
    return values(aIndex, firstAttributeId("COLOR", "COLOR_0", "RGBA"), v -> (float) v);
  }

  public List<Byte> readByteValues(int aIndex, String aName) {
    return getGenericByteValues(aIndex, aName);
  }

  public List<Integer> readUnsignedValues(int aIndex, String aName) {
    return getGenericIntValues(aIndex, aName);
  }

  public List<Short> readShortValues(int aIndex, String aName) {
    return getGenericShortValues(aIndex, aName);
  }

  public List<Long> readUnsignedIntValues(int aIndex, String aName) {
    // Each double is truncated to a long.
    return values(aIndex, getAccessorIndex(aName), v -> (long) v);
  }

  public List<Float> readFloatValues(int aIndex, String aName) {
    return getGenericFloatValues(aIndex, aName);
  }

  public List<Byte> getGenericByteValues(int aIndex, String aName) {
    // Casting a double to byte goes through int and keeps the low 8 bits, so 200.0 gives -56.
    return values(aIndex, getAccessorIndex(aName), v -> (byte) v);
  }

  public List<Short> getGenericShortValues(int aIndex, String aName) {
    return values(aIndex, getAccessorIndex(aName), v -> (short) v);
  }

  public List<Integer> getGenericIntValues(int aIndex, String aName) {
    return values(aIndex, getAccessorIndex(aName), v -> (int) v);
  }

  public List<Float> getGenericFloatValues(int aIndex, String aName) {
    return values(aIndex, getAccessorIndex(aName), v -> (float) v);
  }

  public List<Double> getGenericDoubleValues(int aIndex, String aName) {
    return values(aIndex, getAccessorIndex(aName), v -> v);
  }

  private int firstAttributeId(String... aNames) {
    // Returns the id of the first name that is registered, in the order given. With only COLOR_0
    // registered, ("COLOR", "COLOR_0") gives that attribute's id.
    for (String name : aNames) {
      int id = getAccessorIndex(name);
      if (id != -1) {
        return id;
      }
    }
    return -1;
  }

  private void readFloats(int aIndex, int aAttributeId, float[] aResultSFCT) {
    double[] value = fDracoMesh.attributeValue(aAttributeId, aIndex);
    // Copies only as many components as both arrays hold: with a 3-component value and a float[4],
    // the fourth element keeps its old value.
    for (int i = 0; i < Math.min(value.length, aResultSFCT.length); i++) {
      aResultSFCT[i] = (float) value[i];
    }
  }

  private <T> List<T> values(int aIndex, int aAttributeId, DoubleFunction<T> aConverter) {
    List<T> result = new ArrayList<>();
    // Builds a new list on each call, with one converted element per component of the point's
    // value.
    for (double v : fDracoMesh.attributeValue(aAttributeId, aIndex)) {
      result.add(aConverter.apply(v));
    }
    return result;
  }

  /**
   * Sets the number of points of a point cloud that is being built for encoding.
   */
  public void setPointCount(long aPointCount) {
    // Only a long argument reaches this overload; an int argument selects AbstractMeshData's
    // setPointCount(int), which leaves fEncodedPointCount unchanged.
    fEncodedPointCount = aPointCount;
  }

  /**
   * Adds the positions (x, y, z per point) of a point cloud that is being built for encoding.
   */
  public void addPositions(long aPointCount, List<Float> aPositions) {
    addAttribute("POSITION", aPointCount, aPositions);
  }

  /**
   * Adds the colors (r, g, b, a in 0..1 per point) of a point cloud that is being built for
   * encoding.
   */
  public void addColors(long aPointCount, List<Float> aColors) {
    addAttribute("COLOR_0", aPointCount, aColors);
  }

  /**
   * Adds a property (one value of the given type per point) of a point cloud that is being built
   * for encoding; its accessor index is found under the property name.
   */
  public void registerGenericAttribute(String aName, TLcdDataType aType, long aPointCount, RandomAccess aValues) {
    // The values must also be a List, because they are cast to one; each element must then be a
    // Number or a Boolean, as addAttribute reads them.
    addAttribute(aName, aPointCount, (List<?>) aValues);
  }

  private void addAttribute(String aName, long aPointCount, List<?> aValues) {
    // A positive count wins; zero or less falls back to the count from setPointCount.
    long pointCount = aPointCount > 0 ? aPointCount : fEncodedPointCount;
    // Components per point come from integer division: 12 values over 4 points give 3, and with 13
    // values the last one is never read. With no points, an empty attribute is added.
    int components = pointCount > 0 ? (int) (aValues.size() / pointCount) : 0;
    List<double[]> perPoint = new ArrayList<>();
    for (int point = 0; point < pointCount; point++) {
      double[] value = new double[components];
      for (int c = 0; c < components; c++) {
        Object v = aValues.get(point * components + c);
        // Booleans become 1 or 0; any other element must be a Number, or the cast throws
        // ClassCastException.
        value[c] = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).doubleValue();
      }
      perPoint.add(value);
    }
    // Every call adds a new Draco attribute, even for a name that is already present; the name
    // then maps to the newest id.
    setAccessorIndex(aName, fDracoMesh.addAttribute(perPoint));
  }

  @Override
  @SuppressWarnings("unchecked")
  public BufferAccessor<List<? extends Number>> createAccessor(ComponentType aComponentType, AccessorType aAccessorType, int aCount) {
    // Compressed values are produced by a DracoComponentWriter for the given component type.
    return new DracoComponentWriter(aComponentType);
  }

  /**
   * The attributes are part of the encoded data, so there are no raw bytes.
   */
  @Override
  public byte[] getRawAttributeData(String aName) {
    return null;
  }

  /**
   * The indices are part of the encoded data, so there are no raw bytes.
   */
  @Override
  public byte[] getRawIndexedData(int aPrimitive) {
    return null;
  }

  @Override
  public void putIndexedBuffer(int aPrimitive, List<? extends Number> aIndices) {
    // Reads the list in groups of three as triangles of the one Draco mesh, whatever the primitive
    // number. With 7 indices, two faces are added and the seventh index is left out.
    for (int i = 0; i + 2 < aIndices.size(); i += 3) {
      fDracoMesh.addFace(new int[]{aIndices.get(i).intValue(), aIndices.get(i + 1).intValue(), aIndices.get(i + 2).intValue()});
    }
  }

  @Override
  public void putPosition(long aCount, List<? extends Number> aBuffer) {
    addAttribute("POSITION", aCount, aBuffer);
  }

  @Override
  public void putNormal(long aCount, List<? extends Number> aBuffer) {
    addAttribute("NORMAL", aCount, aBuffer);
  }

  @Override
  public void putTexCoord0(long aCount, List<? extends Number> aBuffer) {
    addAttribute("TEXCOORD_0", aCount, aBuffer);
  }

  @Override
  public void putColor0(long aCount, List<? extends Number> aBuffer) {
    addAttribute("COLOR_0", aCount, aBuffer);
  }

  @Override
  public void putNamedBuffer(long aCount, List<? extends Number> aBuffer, String aName) {
    addAttribute(aName, aCount, aBuffer);
  }

  @Override
  public void putAttributeBuffer(long aCount, List<? extends Number> aBuffer, MeshAttribute aAttribute) {
    addAttribute(aAttribute.getName(), aCount, aBuffer);
  }

  /**
   * The Draco-encoded mesh.
   *
   * @throws IOException when the encoder fails
   */
  @Override
  public byte[] getIndexData() throws IOException {
    DracoEncoderBuffer buffer = new DracoEncoderBuffer();
    // A new encoder encodes the whole mesh on every call, so calling this twice encodes twice.
    DracoStatus status = new DracoEncoderFactory().createEncoder().EncodeMeshToBuffer(fDracoMesh, buffer);
    // Any status other than OK becomes an IOException carrying Draco's message.
    if (status.code() != DracoStatus.Code.OK) {
      throw new IOException(status.getErrorMsg());
    }
    List<Byte> bytes = buffer.byteBuffer();
    byte[] result = new byte[bytes.size()];
    for (int i = 0; i < result.length; i++) {
      // Unboxes each Byte, one at a time, into the result array.
      result[i] = bytes.get(i);
    }
    return result;
  }
}
