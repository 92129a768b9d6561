/*
 * Accumulates the primitives produced by ColladaConverter into a single Mesh3D. Each addPrimitive
 * call first builds index lists that point into combined position, normal and texcoord data, then
 * appends each source's value array once, keyed by source id. The vertex, normal and texcoord
 * getters walk those per-kind lists to map a global index back to an array and an offset within
 * it. Materials are stored separately and linked to primitives through the material id given with
 * each primitive. Bounds are computed on first request and cached.
 */
package com.luciad.internal.format.collada.convert;

import com.luciad.format.object3d.BasicMaterial3D;
import com.luciad.format.object3d.Material3D;
import com.luciad.format.object3d.Mesh3D;
import com.luciad.format.object3d.MeshPrimitive3D;
import com.luciad.format.object3d.PrimitiveType3D;
import com.luciad.internal.format.collada.ColladaLoader;
import com.luciad.internal.format.collada.ColladaSemantic;
import com.luciad.internal.format.object3d.mesh.IndexedMeshPrimitive;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.shape.shape3D.MutableBounds3D;
import com.luciad.shape.shape3D.MutablePoint3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// CHECKSTYLE.OFF: RedundantModifier
/**
 * Reads a COLLADA mesh and converts it into a 3D mesh that can be consumed by all 3D related activities
 */
public class GeometryMesh implements Mesh3D {

  private static Logger sLogger = LoggerFactory.getLogger(ColladaLoader.class);

  /**
   * These are the values per item used to scale global indices in the getters. Texcoord start
   * indices instead divide by the source's own component count.
   */
  private final static int POSITION_SIZE = 3;
  private final static int NORMAL_SIZE = 3;
  private final static int TEXCOORD_SIZE = 2;

  /**
   * The total vertex count
   */
  private int vertexCount = 0;

  /**
   * The total normal count
   */
  private int normalCount = 0;

  /**
   * The total texcoord count
   */
  private int texcoordCount = 0;

  /**
   * The total primitive count
   */
  private int primitiveCount = 0;

  /**
   * Keeps track of the primitives' index -> primitive
   */
  private Map<Integer, MeshPrimitive3D> primitives = new HashMap<Integer, MeshPrimitive3D>();

  /**
   * Keeps track of the primitives' index -> material id
   */
  private Map<Integer, String> primitiveMaterialKeys = new HashMap<Integer, String>();

  /**
   * Keeps track of the materials: material id -> material
   */
  private Map<String, Material3D> materials = new HashMap<String, Material3D>();

  /**
   * Positions of each input source
   */
  List<double[]> positionData = new ArrayList<double[]>();

  /**
   * Normal of each input source
   */
  List<double[]> normalData = new ArrayList<double[]>();

  /**
   * Texture coordinates of each input source
   */
  List<double[]> texcoordData = new ArrayList<double[]>();

  /**
   * The stride of each input source
   */
  private Map<double[], Integer> stridesBySource = new HashMap<double[], Integer>();

  /**
   * The start index of each source that has already been loaded, by source id
   */
  private Map<String, Integer> sourceOffsets = new HashMap<String, Integer>();

  /**
   * The bounds
   */
  private MutableBounds3D bounds;

  /**
   * Adds the given primitive to this mesh
   * @param aInputs the inputs used to create the primitive
   */
  public void addPrimitive(String aMaterialId, PrimitiveType3D aPrimitiveType, int aPrimitiveCount, List<InputSource> aInputs) {
    // get inputs
    InputSource inputPosition = findElement(aInputs, ColladaSemantic.POSITION);
    // A POSITION input is preferred, with a VERTEX input accepted as the fallback. Having neither
    // is an error.
    if (inputPosition == null) {
      // no position input, fall back to the vertex input
      inputPosition = findElement(aInputs, ColladaSemantic.VERTEX);
      if(inputPosition == null) {
        throw new RuntimeException("Missing vertex element");
      }
    }

    InputSource inputNormal = findElement(aInputs, ColladaSemantic.NORMAL);
    InputSource inputTexcoord = findElement(aInputs, ColladaSemantic.TEXCOORD);

    // create indices
    MeshPrimitive3D primitive = createPrimitive(aPrimitiveType, aPrimitiveCount, inputPosition, inputNormal, inputTexcoord);

    // createPrimitive has already run, so start indices for new sources were computed from the
    // combined lengths before these appends. That matches the offsets appendSource records.
    primitives.put(primitiveCount, primitive);
    primitiveMaterialKeys.put(primitiveCount, aMaterialId);

    vertexCount += appendSource(inputPosition, positionData);
    normalCount += appendSource(inputNormal, normalData);
    texcoordCount += appendSource(inputTexcoord, texcoordData);
    primitiveCount++;
  }

  public void addMaterial(String aMaterialId, Material3D aMaterial) {
    materials.put(aMaterialId, aMaterial);
  }

  /**
   * Triangles use 3 indices per primitive and lines use 2. Any other type gets 0, so its index
   * lists come out empty.
   */
  private MeshPrimitive3D createPrimitive(PrimitiveType3D aPrimitiveType, int aPrimitiveCount, InputSource inputPosition, InputSource inputNormal, InputSource inputTexcoord) {
    // start index of the position source
    int startIndex = 0;

    if (sourceOffsets.containsKey(inputPosition.getId())) {
      startIndex = sourceOffsets.get(inputPosition.getId());
    } else {
      // For a source not seen before, the start index equals the data points already combined. For
      // example, 12 position values already present and offset 0 give start index 4.
      startIndex = (inputPosition.getOffset() + getTotalLength(positionData)) / POSITION_SIZE;
    }
    int indexCount = 0;
    if (PrimitiveType3D.TRIANGLES.equals(aPrimitiveType)) {
      indexCount = 3;
    } else if (PrimitiveType3D.LINES.equals(aPrimitiveType)) {
      indexCount = 2;
    }

    List<Integer> positionIndices;
    positionIndices = buildIndices(aPrimitiveCount, indexCount, inputPosition, startIndex);

    // without normals every normal index is -1
    List<Integer> normalIndices;
    if (inputNormal != null) {
      if (sourceOffsets.containsKey(inputNormal.getId())) {
        startIndex = sourceOffsets.get(inputNormal.getId());
      } else {
        startIndex = (inputNormal.getOffset() + getTotalLength(normalData)) / NORMAL_SIZE;
      }
      normalIndices = buildIndices(aPrimitiveCount, indexCount, inputNormal, startIndex);
    } else {
      normalIndices = createFilledIndices(aPrimitiveCount, indexCount);
    }

    List<Integer> texcoordIndices;
    if (inputTexcoord != null) {
      if (sourceOffsets.containsKey(inputTexcoord.getId())) {
        startIndex = sourceOffsets.get(inputTexcoord.getId());
      } else {
        startIndex = (inputTexcoord.getOffset() + getTotalLength(texcoordData)) / inputTexcoord.getComponentCount();
      }
      texcoordIndices = buildIndices(aPrimitiveCount, indexCount, inputTexcoord, startIndex);
    } else {
      texcoordIndices = createFilledIndices(aPrimitiveCount, indexCount);
    }

    return new IndexedMeshPrimitive(aPrimitiveType, positionIndices, normalIndices, texcoordIndices);
  }

  /**
   * Builds an index list starting from the given offset position implied by a previous source
   */
  private List<Integer> buildIndices(int aPrimitiveCount, int pIndexCount, InputSource aInput, int aStartIndex) {
    List<Integer> indices = new ArrayList<Integer>();

    int indexStride = aInput.getIndexStride();
    int indexOffset = aInput.getIndexOffset();

    int[] sourceIndices = aInput.getIndices();
    // sources without indices are read sequentially
    if (sourceIndices == null) {
      // A source without indices is read in order 0..n-1, with stride 1 and offset 0, where n is
      // its number of data points.
      int indexCount = aInput.getValues().length / aInput.getComponentCount();
      sourceIndices = new int[indexCount];
      indexOffset = 0;
      indexStride = 1;
      for (int i = 0; i < indexCount; i++) {
        sourceIndices[i] = i;
      }
    }

    for (int i = 0; i < aPrimitiveCount; i++) {
      for (int j = 0; j < pIndexCount; j++) {
        int index = sourceIndices[i * pIndexCount * indexStride + indexOffset + j * indexStride] + aStartIndex;
        indices.add(index);
      }
    }

    return indices;
  }

  /**
   * Produces primitiveCount * indexCount entries of -1, e.g. 6 for two triangles.
   */
  private List<Integer> createFilledIndices(int aPrimitiveCount, int pIndexCount) {
    List<Integer> indices = new ArrayList<Integer>();
    int indexCount = aPrimitiveCount * pIndexCount;
    for (int i = 0; i < indexCount; i++) {
      indices.add(-1);
    }
    return indices;
  }

  /**
   * Finds an element of the given semantic in the given list of input sources. returns null if no element is found
   */
  private InputSource findElement(List<InputSource> aInputs, ColladaSemantic aSemantic) {
    for (int i = 0; i < aInputs.size(); i++) {
      if(aSemantic.equals(aInputs.get(i).getSemantic())) {
        return aInputs.get(i);
      }
    }
    return null;
  }

  /**
   * Returns the number of data points added, or 0 for a null input or an id already loaded. Its
   * start index is recorded in data-point units, e.g. 12 combined values, offset 0 and 3
   * components give 4.
   */
  private int appendSource(InputSource aInput, List<double[]> aCombinedData) {
    if (aInput == null) {
      return 0;
    }
    // has already been loaded
    if (sourceOffsets.containsKey(aInput.getId())) {
      return 0;
    }

    double[] inputValues = aInput.getValues();
    int inputOffset = aInput.getOffset();
    int componentCount = aInput.getComponentCount();
    int valueCount = inputValues.length / componentCount;
    stridesBySource.put(inputValues, componentCount);
    sourceOffsets.put(aInput.getId(), (getTotalLength(aCombinedData) + inputOffset) / componentCount);
    aCombinedData.add(inputValues);
    return valueCount;
  }

  private int getTotalLength(List<double[]> aValuesList) {
    int length = 0;
    for (int i = 0; i < aValuesList.size(); i++) {
      length += aValuesList.get(i).length;
    }

    return length;
  }

  /**
   * Adds up each array's length converted to aStride units and returns the first array whose
   * running total passes aIndex, or -1 past the end. For example, arrays of 6 values (stride 3)
   * and 4 values (stride 2) give totals 6 and 12 at aStride 3, so index 9 falls in array 1.
   */
  private int findSourceIndex(List<double[]> aValuesList, int aIndex, int aStride) {
    int summedLength = 0;
    for (int i = 0; i < aValuesList.size(); i++) {
      double[] elementInputValues = aValuesList.get(i);
      int elementStride = stridesBySource.get(elementInputValues);
      if (elementStride == aStride) {
        summedLength += elementInputValues.length;
      } else {
        summedLength += (elementInputValues.length / elementStride) * aStride;
      }
      if (summedLength > aIndex) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Subtracts the scaled lengths of the earlier arrays and converts the remainder to the target
   * array's own stride. Continuing the example, (9 - 6) / 3 = 1, times stride 2, gives value
   * offset 2.
   */
  private int resolveIndexOffset(List<double[]> aValuesList, int aSourceIndex, int aIndex, int aStride) {
    int offset = 0;
    for (int i = 0; i < aSourceIndex; i++) {
      double[] elementInputValues = aValuesList.get(i);
      int elementStride = stridesBySource.get(elementInputValues);
      if (elementStride == aStride) {
        offset += elementInputValues.length;
      } else {
        offset += (elementInputValues.length / elementStride) * aStride;
      }
    }
    double[] inputValues = aValuesList.get(aSourceIndex);
    int stride = stridesBySource.get(inputValues);
    return stride * ((aIndex - offset) / aStride);
  }

  private void applyPosition(double[] aInputValues, int aOffset, EditablePoint3D aPoint) {
    // A stride-3 source supplies x, y and z. Any other stride reads two values and sets z to 0.
    if (stridesBySource.get(aInputValues) == 3) {
      aPoint.move3D(aInputValues[aOffset], aInputValues[aOffset + 1], aInputValues[aOffset + 2]);
    } else {
      aPoint.move3D(aInputValues[aOffset], aInputValues[aOffset + 1], 0);
    }
  }

  @Override
  public int getVertexCount() {
    return vertexCount;
  }

  @Override
  public int getNormalCount() {
    return normalCount;
  }

  @Override
  public int getTexCoordCount() {
    return texcoordCount;
  }

  @Override
  public int getVertexDataCount() {
    return 0;
  }

  @Override
  public void getVertex(int aIndex, EditablePoint3D aPoint) {
    // Converts the vertex number to a value position, finds the array holding it, then the offset
    // within that array.
    int index = aIndex * POSITION_SIZE;
    int inputIndex = findSourceIndex(positionData, index, POSITION_SIZE);
    int offset = resolveIndexOffset(positionData, inputIndex, index, POSITION_SIZE);
    applyPosition(positionData.get(inputIndex), offset, aPoint);
  }

  @Override
  public void getNormal(int aIndex, EditablePoint3D aNormal) {
    int index = aIndex * NORMAL_SIZE;
    int inputIndex = findSourceIndex(normalData, index, POSITION_SIZE);
    int offset = resolveIndexOffset(normalData, inputIndex, index, NORMAL_SIZE);
    applyPosition(normalData.get(inputIndex), offset, aNormal);
  }

  @Override
  public void getTexCoord(int aIndex, ILcd2DEditablePoint aTexcoord) {
    int index = aIndex * TEXCOORD_SIZE;
    int inputIndex = findSourceIndex(texcoordData, index, TEXCOORD_SIZE);
    int offset = resolveIndexOffset(texcoordData, inputIndex, index, TEXCOORD_SIZE);
    double[] inputValues = texcoordData.get(inputIndex);
    // The second coordinate is stored flipped, as 1 - v.
    aTexcoord.move2D(inputValues[offset], 1 - inputValues[offset + 1]);
  }

  @Override
  public void getVertexData(int aIndex, float[] aVertexData) {
    // not implemented
  }

  @Override
  public int getPrimitiveCount() {
    return primitiveCount;
  }

  @Override
  public MeshPrimitive3D getPrimitive(int aIndex) {
    return primitives.get(aIndex);
  }

  public ILcdBounds getBounds() {
    // Computed once from every vertex and cached, so primitives added afterwards do not change the
    // returned bounds.
    if (bounds == null) {
      MutablePoint3D point = new MutablePoint3D();
      bounds = new MutableBounds3D();
      for (int i = 0; i < getVertexCount(); i++) {
        getVertex(i, point);
        bounds.include(point);
      }
    }
    return bounds;
  }

  @Override
  public Material3D getMaterial(int aIndex) {
    // An index with no recorded key logs a warning and returns a fresh BasicMaterial3D. A key that
    // was never registered via addMaterial returns the map's null.
    String effectPath = primitiveMaterialKeys.get(aIndex);
    if (effectPath != null) {
      return materials.get(effectPath);
    } else {
      sLogger.warn("No material is defined for primitive at index " + aIndex + " of the mesh, using default styling.");
      return new BasicMaterial3D();
    }
  }
}
