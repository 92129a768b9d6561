/*
 * Turns a glTF mesh primitive into a flat list of VertexIndex entries, one per vertex reference in
 * drawing order, with the primitive type taken from the glTF mode. The list is built either from a
 * Draco mesh, when one is given, or from the primitive's index accessor, or as 0 to n-1 over the
 * positions when there is no index accessor. Each entry also carries flags for which of position,
 * normal, texture coordinate and color attributes exist; these are computed once per mesh.
 * getElement and primitiveAt return entries by their place in the list.
 */
package com.luciad.internal.format.gltf;

import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.format.gltf.convert.DracoGltfMesh;
import com.luciad.internal.format.gltf.json.Accessor;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfMeshPrimitive;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.gltf3.PrimitiveMode;
import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.Endianness;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A mesh consisting of a series of primitives. The interpretation
 * of the primitives depends on the {@link #getPrimitiveType() primitive type}. Each primitive can be retrieved by index using
 * {@link #getElement(int)}.
 * </p>
 */
public class PrimitiveMesh implements ILcd3DPrimitive {

  private static final Logger LOGGER = LoggerFactory.getLogger(PrimitiveMesh.class);

  private final TLcd3DPrimitiveType header;
  private final List<VertexIndex> primitives;

  /**
   * Creates a mesh.
   *
   * @param aMeshPrimitive a gltf mesh primitive, holding how to resolve to positions for each vertex based on their index.
   * @param aDracoMesh     an optional Draco mesh.
   */
  public PrimitiveMesh(GltfMeshPrimitive aMeshPrimitive,
                       DracoGltfMesh aDracoMesh) {
    // fromValue maps the numeric glTF mode to its enum constant, which supplies the primitive
    // type.
    this.header = PrimitiveMode.fromValue(aMeshPrimitive.getMode()).getGlMode();
    // A Draco mesh takes priority; the accessors are only read when it is null.
    this.primitives = aDracoMesh == null ?
                      buildPrimitivesFromAccessors(aMeshPrimitive) :
                      buildPrimitivesFromMeshData(aDracoMesh);
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return header;
  }

  @Override
  public int getElementCount() {
    return primitives.size();
  }

  public VertexIndex primitiveAt(int aIndex) {
    return primitives.get(aIndex);
  }

  private static List<VertexIndex> buildPrimitivesFromAccessors(GltfMeshPrimitive aMeshPrimitive) {
    List<VertexIndex> vertices = new ArrayList<>();

    // Determine once which vertex attributes are present
    boolean hasPositions = aMeshPrimitive.getAttributes().get("POSITION") != null;
    boolean hasNormals = aMeshPrimitive.getAttributes().get("NORMAL") != null;
    // Either "TEXCOORD" or "TEXCOORD_0" marks texture coordinates as present, and likewise "COLOR"
    // or "COLOR_0" for colors.
    boolean hasTexCoords = aMeshPrimitive.getAttributes().get("TEXCOORD") != null || aMeshPrimitive.getAttributes().get("TEXCOORD_0") != null;
    boolean hasColors = aMeshPrimitive.getAttributes().get("COLOR") != null || aMeshPrimitive.getAttributes().get("COLOR_0") != null;

    GltfRoot gltfDocument = aMeshPrimitive.getDocument();
    Object accessorIndices = aMeshPrimitive.getIndices();
    Accessor indicesAccessor = (gltfDocument != null && accessorIndices != null) ? gltfDocument.getAccessorByKey(accessorIndices) : null;
    Object positionAccessorIndex = aMeshPrimitive.getAttributes().get("POSITION");
    Accessor positionAccessor = (gltfDocument != null && positionAccessorIndex != null) ? gltfDocument.getAccessorByKey(positionAccessorIndex) : null;

    // Positions are required because they set the vertex count that bounds every index.
    if (positionAccessor == null) {
      throw new UnsupportedOperationException("No position accessor found.");
    }
    int vertexCount = positionAccessor.getCount();
    if (indicesAccessor == null) {
      // Non-indexed geometry gets one entry per position, e.g. 3 positions give entries 0, 1, 2.
      for (int i = 0; i < vertexCount; ++i) {
        vertices.add(new VertexIndex(i, hasPositions, hasNormals, hasTexCoords, hasColors));
      }
    } else {
      AccessorType accessorType = indicesAccessor.getAccessorType();
      // Index data must be scalar and, below, unsigned byte, short or int.
      if (accessorType != AccessorType.SCALAR) {
        throw new UnsupportedOperationException(String.format("Expected an indices accessor with type %s, but got %s.",
                                                              AccessorType.SCALAR.getName(),
                                                              accessorType.getName()));
      }
      ComponentType componentType = indicesAccessor.getComponentTypeEnum();
      if (componentType != ComponentType.UNSIGNED_INT && componentType != ComponentType.UNSIGNED_SHORT && componentType != ComponentType.UNSIGNED_BYTE) {
        throw new UnsupportedOperationException(String.format("Expected an accessor with componentType %s, %s or %s, but got %s.",
                                                              ComponentType.UNSIGNED_INT.getName(),
                                                              ComponentType.UNSIGNED_SHORT.getName(),
                                                              ComponentType.UNSIGNED_BYTE.getName(),
                                                              componentType.getName()));
      }
      BufferData bufferData = indicesAccessor.getBufferData();
      ByteBuffer buffer = bufferData.getDecodedBuffer();
      // With no stride given, indices are packed, e.g. UNSIGNED_SHORT gives a stride of 2.
      int stride = AccessorStrides.resolveStride(indicesAccessor, bufferData, componentType.getByteLength());
      int offset = indicesAccessor.getByteOffset();

      // glTF stores binary buffer data in little-endian order.
      Endianness byteOrder = Endianness.LITTLE_ENDIAN;

      for (int j = 0; j < indicesAccessor.getCount(); ++j) {
        // Absolute byte position of index j, e.g. offset 8, stride 2, j 3 gives 14; the absolute
        // get calls leave the buffer position unchanged.
        int start = offset + j * stride;
        byte[] values;
        switch (componentType) {
          case UNSIGNED_BYTE:
            values = new byte[]{buffer.get(start)};
            break;
          case UNSIGNED_SHORT:
            values = new byte[]{buffer.get(start), buffer.get(start + 1)};
            break;
          case UNSIGNED_INT:
            values = new byte[]{buffer.get(start), buffer.get(start + 1), buffer.get(start + 2), buffer.get(start + 3)};
            break;
          default:
            throw new IllegalArgumentException(String.format("Unsupported component type: %s", indicesAccessor.getComponentTypeEnum()));
        }

        long v;
        switch (componentType) {
          case UNSIGNED_BYTE:
            // Read as unsigned, so byte 0xFF gives 255 rather than -1.
            v = ByteDecoder.toUnsigned(values[0]);
            break;
          case UNSIGNED_SHORT:
            v = ByteDecoder.decodeUnsignedShort(byteOrder, values[0], values[1]);
            break;
          case UNSIGNED_INT:
            // A long holds the whole unsigned int range up to 4294967295 before the range checks
            // below.
            v = ByteDecoder.decodeUnsignedInt(byteOrder, values[0], values[1], values[2], values[3]);
            break;
          default:
            throw new IllegalArgumentException(String.format("Unsupported component type: %s", indicesAccessor.getComponentTypeEnum()));
        }
        // Indices must fit an int and point at an existing position; with 4 positions, index 4
        // throws.
        if (v < Integer.MAX_VALUE) {
          if (v < vertexCount) {
            vertices.add(new VertexIndex((int) v, hasPositions, hasNormals, hasTexCoords, hasColors));
          } else {
            throw new IllegalArgumentException("Read a primitive index that is out of bounds (no position exists with that index): " + v);
          }
        } else {
          throw new IllegalArgumentException("Read a primitive index that is too large to fit an int: " + v);
        }
      }
    }
    return vertices;
  }

  private static List<VertexIndex> buildPrimitivesFromMeshData(DracoGltfMesh aMesh) {
    List<VertexIndex> vertices = new ArrayList<>();
    // Determine once which vertex attributes are present
    boolean hasPositions = aMesh.getAccessorIndex("POSITION") != -1;
    boolean hasNormals = aMesh.getAccessorIndex("NORMAL") != -1;
    boolean hasTexCoords = aMesh.getAccessorIndex("TEXCOORD") != -1 || aMesh.getAccessorIndex("TEXCOORD_0") != -1;
    boolean hasColors = aMesh.getAccessorIndex("COLOR") != -1 || aMesh.getAccessorIndex("COLOR_0") != -1;

    int faceCount = aMesh.getFaceCount();
    //In case of a point cloud expand the point indexes so we get an index like normal meshes
    if (faceCount == 0) {
      // A point cloud has no faces, so each point gets one entry in order, as for non-indexed
      // accessors.
      int primitiveCount = (int) aMesh.getPointCount();
      for (int i = 0; i < primitiveCount; ++i) {
        vertices.add(new VertexIndex(i, hasPositions, hasNormals, hasTexCoords, hasColors));
      }
    } else {
      // Each face gives three entries in the order readFace writes them, e.g. 2 faces give 6
      // entries; the array is reused for every face.
      long[] indices = new long[3];
      for (int i = 0; i < faceCount; ++i) {
        aMesh.readFace(i, indices);

        for (long vertex : indices) {
          vertices.add(new VertexIndex((int) vertex, hasPositions, hasNormals, hasTexCoords, hasColors));
        }
      }
    }
    return vertices;
  }

  @Override
  public ILcd3DPrimitiveElement getElement(int aIndex) {
    // Returns the same entry as primitiveAt.
    return primitiveAt(aIndex);
  }
}
