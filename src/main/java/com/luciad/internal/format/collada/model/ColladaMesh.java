/*
 * Collects COLLADA primitives and their coordinate sources into one mesh, appending the vertex,
 * normal and texture coordinate arrays of all sources to one list per kind. addPrimitive picks
 * sources by semantic and builds a primitive whose index lists are shifted to address those
 * combined lists. It then registers each source once by id, recording the element index where it
 * starts and its stride. The vertex, normal and texture coordinate getters reverse this, turning a
 * mesh-wide element index into the array that holds it and a position inside that array. Styles
 * are found through a material name stored per primitive, looked up among those given to
 * setMaterialStyle.
 */
package com.luciad.internal.format.collada.model;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.TLinColladaDecoder;
import com.luciad.internal.format.object3d.meshes.TLinDefault3DPrimitive;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a COLLADA mesh.
 */
public class ColladaMesh implements ILcdStyled3DMesh {

  /**
   * Warnings are logged under the decoder's logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinColladaDecoder.class);
  private static final int VERTEX_STRIDE = 3;
  private static final int NORMAL_STRIDE = 3;
  private static final int TEXCOORD_STRIDE = 2;
  /**
   * Each count is the sum, over distinct registered sources, of values length divided by that
   * source's stride; a source id seen again adds nothing.
   */
  private int vertexCount = 0;
  private int normalCount = 0;
  private int texCoordCount = 0;
  private int primitiveCount = 0;
  /**
   * Both maps are keyed by the primitive's position in insertion order, 0 to primitiveCount - 1.
   */
  private Map<Integer, ILcd3DPrimitive> primitives = new HashMap<>();
  private Map<Integer, String> primitiveMaterials = new HashMap<>();
  private Map<String, ILcd3DMeshStyle> materialStyles = new HashMap<>();
  //Arrays containing the data for each vertex
  List<double[]> vertexArrays = new ArrayList<>();
  List<double[]> normalArrays = new ArrayList<>();
  List<double[]> texCoordArrays = new ArrayList<>();
  /**
   * Keyed by the array object itself: Java arrays use identity for equals and hashCode, so a
   * lookup succeeds only with the exact array that was registered.
   */
  private Map<double[], Integer> arrayStrides = new HashMap<>();
  //Specifies the start of the indices of each registered source, by source id
  private Map<String, Integer> sourceOffsets = new HashMap<>();
  /**
   * Null until getBounds first runs, then kept.
   */
  private TLcdXYZBounds bounds;

  /**
   * Requires a POSITION source or, failing that, a VERTEX source, and throws otherwise; normals
   * and texture coordinates are optional. The primitive is built before the sources are
   * registered, so for a new source createPrimitive computes the same starting index that
   * registerSource then stores.
   */
  public void addPrimitive(String aMaterial, TLcd3DPrimitiveType aType, int aCount, List<ColladaSource> aSources) {
    ColladaSource vertexSource = findSource(aSources, ColladaConstants.ColladaSemantic.POSITION);
    if (vertexSource == null) {
      vertexSource = findSource(aSources, ColladaConstants.ColladaSemantic.VERTEX);
      if (vertexSource == null) {
        throw new RuntimeException("Missing vertex element");
      }
    }
    ColladaSource normalSource = findSource(aSources, ColladaConstants.ColladaSemantic.NORMAL);
    ColladaSource textureSource = findSource(aSources, ColladaConstants.ColladaSemantic.TEXCOORD);
    ILcd3DPrimitive primitive = createPrimitive(aType, aCount, vertexSource, normalSource, textureSource);

    // primitiveCount serves as the next key and is only incremented after both maps and the counts
    // are updated.
    primitives.put(primitiveCount, primitive);
    primitiveMaterials.put(primitiveCount, aMaterial);

    vertexCount += registerSource(vertexSource, vertexArrays);
    normalCount += registerSource(normalSource, normalArrays);
    texCoordCount += registerSource(textureSource, texCoordArrays);

    primitiveCount++;
  }

  public void setMaterialStyle(String aMaterial, ILcd3DMeshStyle aMeshStyle) {
    materialStyles.put(aMaterial, aMeshStyle);
  }

  /**
   * Aggregates all sources for the given vertex source and adds them as offsets to the indices of the returned
   * primitive
   */
  private ILcd3DPrimitive createPrimitive(TLcd3DPrimitiveType aType,
                                          int aCount,
                                          ColladaSource aVertexSource,
                                          ColladaSource aNormalSource,
                                          ColladaSource aTextureSource) {

    // A registered id reuses its stored start; otherwise the start is where this source will land
    // once appended, e.g. 18 doubles already held plus accessor offset 0 gives (0 + 18) / 3 = 6.
    int vertexOffset = sourceOffsets.containsKey(aVertexSource.getId()) ? sourceOffsets.get(aVertexSource.getId()) : (aVertexSource.getOffset() + countElements(vertexArrays)) / VERTEX_STRIDE;
    // Only TRIANGLES and LINES set this; any other type, such as POINTS, leaves 0, so every index
    // list for that primitive comes out empty.
    int coordinateCount = 0;
    if (TLcd3DPrimitiveType.TRIANGLES.equals(aType)) {
      coordinateCount = 3;
    } else if (TLcd3DPrimitiveType.LINES.equals(aType)) {
      coordinateCount = 2;
    }

    List<Integer> vertexIndices = resolveIndices(aCount, coordinateCount, aVertexSource, vertexOffset);
    List<Integer> normalIndices;
    if (aNormalSource != null) {
      int normalOffset = sourceOffsets.containsKey(aNormalSource.getId()) ? sourceOffsets.get(aNormalSource.getId()) : (aNormalSource.getOffset() + countElements(normalArrays)) / NORMAL_STRIDE;
      normalIndices = resolveIndices(aCount, coordinateCount, aNormalSource, normalOffset);
    } else {
      // Without a normal source each corner gets -1, keeping this list the same length as the
      // vertex indices.
      normalIndices = createUnsetIndices(aCount, coordinateCount);
    }
    List<Integer> textureIndices;
    if (aTextureSource != null) {
      // Texture starts divide by the source's own stride instead of a fixed value.
      int textureOffset = sourceOffsets.containsKey(aTextureSource.getId()) ? sourceOffsets.get(aTextureSource.getId()) : (aTextureSource.getOffset() + countElements(texCoordArrays)) / aTextureSource.getStride();
      textureIndices = resolveIndices(aCount, coordinateCount, aTextureSource, textureOffset);
    } else {
      textureIndices = createUnsetIndices(aCount, coordinateCount);
    }
    return new TLinDefault3DPrimitive(aType, vertexIndices, normalIndices, textureIndices);
  }


  /**
   * Resolves the indices of the given source for a primitive. Incorporates an offset
   * to cope with different sources starting at different indices.
   */
  private List<Integer> resolveIndices(int aCount,
                                       int aCoordinateCount,
                                       ColladaSource aSource,
                                       int aOffset) {

    List<Integer> result = new ArrayList<>();
    int indexStride = aSource.getIndicesStride();
    int indexOffset = aSource.getIndexOffset();
    int[] indices = aSource.getIndices();

    // Without an index array the values are used in order, one index per element (0, 1, 2, ...),
    // read with stride 1 and offset 0.
    if (indices == null) {
      //If no indexing array was given, generate one
      int indicesCount = aSource.getValues().length / aSource.getStride();
      indices = new int[indicesCount];
      indexOffset = 0;
      indexStride = 1;
      for (int i = 0; i < indicesCount; i++) {
        indices[i] = i;
      }
    }

    // COLLADA index arrays interleave one index per input for each corner. For triangles with
    // indexStride 2 and indexOffset 1, primitive 1 corner 2 reads 3*2*1 + 1 + 2*2 = 11, and the
    // mesh-wide start aOffset is then added.
    for (int i = 0; i < aCount; i++) {
      for (int j = 0; j < aCoordinateCount; j++) {
        result.add((indices[aCoordinateCount * indexStride * i + indexOffset + j * indexStride]) + aOffset);
      }
    }
    return result;
  }

  /**
   * -1 marks a corner with no coordinate of this kind; aCount * aCoordinateCount entries are
   * produced.
   */
  private List<Integer> createUnsetIndices(int aCount, int aCoordinateCount) {
    List<Integer> noCoordinateIndexList = new ArrayList<>();
    for (int i = 0; i < aCount * aCoordinateCount; i++) {
      noCoordinateIndexList.add(-1);
    }
    return noCoordinateIndexList;
  }

  /**
   * Finds the source with the specified semantic
   */
  private ColladaSource findSource(List<ColladaSource> aSources, ColladaConstants.ColladaSemantic aSemantic) {
    // Returns the first source in list order with that semantic, or null if none has it.
    for (int i = 0; i < aSources.size(); i++) {
      if (aSemantic.equals(aSources.get(i).getSemantic())) {
        return aSources.get(i);
      }
    }
    return null;
  }

  /**
   * Adds the resource array to the given destination, and keeps track of its source IDs and counts its contents
   *
   * @return the number of elements in the resource array
   */
  private int registerSource(ColladaSource aSource, List<double[]> aDestinationList) {
    // A null source, or one whose id an earlier primitive already registered, contributes nothing,
    // so shared sources are stored and counted once.
    if (aSource == null) return 0;
    //If the source has already been added, do not count it twice
    if (sourceOffsets.containsKey(aSource.getId())) {
      return 0;
    }
    double[] values = aSource.getValues();
    int offset = aSource.getOffset();
    int stride = aSource.getStride();
    int count = values.length / stride;
    arrayStrides.put(values, stride);
    // The start is stored in elements of this source's stride: 9 doubles held plus offset 0 with
    // stride 3 gives 3.
    sourceOffsets.put(aSource.getId(), (countElements(aDestinationList) + offset) / stride);
    aDestinationList.add(values);
    return count;
  }

  /**
   * Counts raw doubles across the arrays, without the padding that findArrayIndex and localOffset
   * apply.
   */
  private int countElements(List<double[]> aArrays) {
    int length = 0;
    for (int i = 0; i < aArrays.size(); i++) {
      length += aArrays.get(i).length;
    }
    return length;
  }

  /**
   * Turns a position measured in target-stride units into an index inside array aIndex. Earlier
   * arrays count as their element count times aTargetStride; the remainder is divided by
   * aTargetStride and scaled by the array's own stride. For texture coordinates (target 2) after a
   * stride-2 array of 8 values, position 10 in a stride-3 array gives 3 * ((10 - 8) / 2) = 3.
   */
  private int localOffset(List<double[]> aArrays, int aIndex, int aOffset, int aTargetStride) {
    int length = 0;
    for (int i = 0; i < aIndex; i++) {
      double[] source = aArrays.get(i);
      int sourceStride = arrayStrides.get(source);
      if (sourceStride == aTargetStride) {
        length += aArrays.get(i).length;
      } else {
        length += (source.length / sourceStride) * aTargetStride;
      }
    }
    double[] source = aArrays.get(aIndex);
    int sourceStride = arrayStrides.get(source);
    return sourceStride * ((aOffset - length) / aTargetStride);
  }

  /**
   * Walks the arrays with the same padded lengths as localOffset and returns the first whose
   * cumulative end passes aOffset; in the example above, 8 then 8 + 3*2 = 14 > 10 selects array 1.
   * Returns -1 when aOffset lies past all arrays, which the getters pass on to list lookups that
   * then throw.
   */
  private int findArrayIndex(List<double[]> aArrays, int aOffset, int aTargetStride) {
    int totalLength = 0;
    for (int i = 0; i < aArrays.size(); i++) {
      double[] source = aArrays.get(i);
      int sourceStride = arrayStrides.get(source);
      //To give all coordinates the same element length to keep the index from being interpreted as misaligned, pad lower length elements
      if (sourceStride == aTargetStride) {
        totalLength += source.length;
      } else {
        totalLength += (source.length / sourceStride) * aTargetStride;
      }
      if (totalLength > aOffset) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Stride 3 gives x, y and z; any other stride reads only two values and sets z to 0.
   */
  private void moveToPoint(double[] aCoordinates, int aOffset, ILcd3DEditablePoint aPoint) {
    int sourceStride = arrayStrides.get(aCoordinates);
    if (sourceStride == 3) {
      aPoint.move3D(aCoordinates[aOffset], aCoordinates[aOffset + 1], aCoordinates[aOffset + 2]);
    } else {
      aPoint.move3D(aCoordinates[aOffset], aCoordinates[aOffset + 1], 0.0);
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
    return texCoordCount;
  }

  @Override
  public int getColorCount() {
    return 0;
  }

  @Override
  public void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertex) {
    // The vertex index is scaled to double positions before its array is located.
    int index = aIndex * VERTEX_STRIDE;
    int arrayIndex = findArrayIndex(vertexArrays, index, VERTEX_STRIDE);
    int offset = localOffset(vertexArrays, arrayIndex, index, VERTEX_STRIDE);
    double[] vertexArray = vertexArrays.get(arrayIndex);
    moveToPoint(vertexArray, offset, aVertex);
  }

  @Override
  public void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormal) {
    int index = aIndex * NORMAL_STRIDE;
    int arrayIndex = findArrayIndex(normalArrays, index, NORMAL_STRIDE);
    int offset = localOffset(normalArrays, arrayIndex, index, NORMAL_STRIDE);
    double[] normalArray = normalArrays.get(arrayIndex);
    moveToPoint(normalArray, offset, aNormal);
  }

  @Override
  public void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoord) {
    int index = aIndex * TEXCOORD_STRIDE;
    int arrayIndex = findArrayIndex(texCoordArrays, index, TEXCOORD_STRIDE);
    int offset = localOffset(texCoordArrays, arrayIndex, index, TEXCOORD_STRIDE);
    double[] textureArray = texCoordArrays.get(arrayIndex);
    // Reads the pair directly and flips v, so a stored 0.25 becomes 0.75.
    aTexCoord.move2D(textureArray[offset], 1 - textureArray[offset + 1]);
  }

  /**
   * No color data is kept, so aColorSFCT is left unchanged.
   */
  @Override
  public void getColorSFCT(int aIndex, float[] aColorSFCT) {
  }

  @Override
  public int getPrimitiveCount() {
    return primitiveCount;
  }

  @Override
  public ILcd3DPrimitive getPrimitive(int aIndex) {
    // An index outside 0 to primitiveCount - 1 gets null from the map.
    return primitives.get(aIndex);
  }

  /**
   * Computed on the first call by visiting every vertex and then cached, so primitives added
   * afterwards are not reflected.
   */
  public ILcdBounds getBounds() {
    if (bounds == null) {
      // One point is reused as the output of every getVertexSFCT call.
      ILcd3DEditablePoint point = new TLcdXYZPoint();
      bounds = new TLcdXYZBounds();
      for (int i = 0; i < getVertexCount(); i++) {
        getVertexSFCT(i, point);
        bounds.setToIncludePoint3D((ILcdPoint) point);
      }
    }
    return bounds;
  }

  @Override
  public ILcd3DMeshStyle getStyleForPrimitive(int aPrimitiveIndex) {
    // A primitive with a material name but no style registered for that name yields null; one
    // without a name gets a new default style on each call.
    String material = primitiveMaterials.get(aPrimitiveIndex);
    if (material != null) {
      return materialStyles.get(material);
    } else {
      sLogger.warn("No material is defined for primitive at index " + aPrimitiveIndex + " of the mesh, using default styling.");
      return new TLcd3DMeshStyle();
    }
  }
}
