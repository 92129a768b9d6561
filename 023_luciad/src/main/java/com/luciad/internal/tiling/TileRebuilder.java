/*
 * Collects the triangles that fall in one cell of a split into a new mesh of the input's type.
 * Original faces keep their vertex data, remapped through per-attribute maps so that data shared
 * by several faces is added to the output once. Split pieces carry their own interpolated values,
 * which are appended directly. Every call to add must come before build, which reindexes the
 * result and locks the instance.
 */
package com.luciad.internal.tiling;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;

import java.util.HashMap;
import java.util.function.IntUnaryOperator;

class TileRebuilder {

  // the built result
  private final Mesh output;
  /**
   * Set by build; any later add throws.
   */
  private boolean built = false;
  // mappings between indices in the input and output meshes
  private final HashMap<Integer, Integer> positionMap = new HashMap<>();
  private final HashMap<Integer, Integer> secondaryPositionMap = new HashMap<>();
  private final HashMap<Integer, Integer> tertiaryPositionMap = new HashMap<>();
  private final HashMap<Integer, Integer> metadataMap = new HashMap<>();
  private final HashMap<Integer, Integer> firstIndexMap = new HashMap<>();
  private final HashMap<Integer, Integer> secondIndexMap = new HashMap<>();
  // functions that add new items to the result when an item has not been mapped yet
  private final IntUnaryOperator addPosition;
  private final IntUnaryOperator addSecondaryPosition;
  private final IntUnaryOperator addTertiaryPosition;
  private final IntUnaryOperator addMetadata;
  private final IntUnaryOperator addFirstIndex;
  private final IntUnaryOperator addSecondIndex;
  // functions that map input indices to result indices
  private final IntUnaryOperator mapPosition;
  private final IntUnaryOperator mapSecondaryPosition;
  private final IntUnaryOperator mapTertiaryPosition;
  private final IntUnaryOperator mapMetadata;
  private final IntUnaryOperator mapFirstIndex;
  private final IntUnaryOperator mapSecondIndex;

  TileRebuilder(Mesh input) {
    output = new Mesh(input.getMeshType());
    // initialize adders
    addPosition = index -> output.addPosition(input.getPosition(index).cloneAs3DEditablePoint());
    addSecondaryPosition = index -> output.addUv(input.getUv(index).cloneAs2DEditablePoint());
    addTertiaryPosition = index -> output.addNormal(input.getNormal(index).cloneAs3DEditablePoint());
    addMetadata = index -> output.addUserData(input.getUserData(index));
    addFirstIndex = index -> output.addMaterial(input.getMaterial(index));
    addSecondIndex = index -> output.addMetadata(input.getMetadata(index));
    // initialize mappers
    mapPosition = index -> positionMap.computeIfAbsent(index, addPosition::applyAsInt);
    mapSecondaryPosition = index -> secondaryPositionMap.computeIfAbsent(index, addSecondaryPosition::applyAsInt);
    mapTertiaryPosition = index -> tertiaryPositionMap.computeIfAbsent(index, addTertiaryPosition::applyAsInt);
    mapMetadata = index -> metadataMap.computeIfAbsent(index, addMetadata::applyAsInt);
    mapFirstIndex = index -> firstIndexMap.computeIfAbsent(index, addFirstIndex::applyAsInt);
    // Any negative identifier index becomes -1 without a lookup or an addition to the output.
    mapSecondIndex = index -> index < 0 ? -1 : secondIndexMap.computeIfAbsent(index, addSecondIndex::applyAsInt);
  }

  final void add(Object o) {
    if (built) {
      throw new IllegalStateException("already built");
    }

    if (o instanceof MaterialProvider) {
      addTileNode((MaterialProvider) o);
      return;
    }

    addSplitNode((SplitNode) o);
  }

  /**
   * Interpolated values have no input index to map, so each vertex attribute is appended anew with
   * no sharing; only the material and identifier indices refer to input data and go through the
   * maps.
   */
  private void addSplitNode(SplitNode node) {
    MeshFaceBuilder builder = MaterialProvider.newBuilder().setMesh(output);


    for (int index = 0; index < 3; index++) {
      builder.setPositionIndex(index, output.addPosition(node.getPosition(index)));
      // Secondary
      if (node.hasSecondaryPositions()) {
        builder.setUvIndex(index, output.addUv(node.getSecondaryPosition(index)));
      }
      //Tertiary
      if (node.hasTertiaryPositions()) {
        builder.setNormalIndex(index, output.addNormal(node.getTertiaryPosition(index)));
      }
      // Metadata
      if (node.hasMetadata()) {
        builder.setMetadataIndex(index, output.addUserData(node.getMetadata(index)));
      }

      // The node's position index is stored unmapped as the face group, the same value the
      // splitter read from the original face's group.
      builder.setGroup(index, node.getPositionIndex(index));
    }
    builder.setMaterialIndex(mapFirstIndex.applyAsInt(node.getFirstIndex()));
    builder.setIdentifierIndex(mapSecondIndex.applyAsInt(node.getSecondIndex()));

    output.addFace(builder.build());
  }

  private void addTileNode(MaterialProvider triangle) {
    // The builder starts from the original face; the loop below replaces its indices with ones
    // valid in the output mesh.
    MeshFaceBuilder builder = triangle.toBuilder().setCopyMode(true).setMesh(output);
    for (int index = 0; index < 3; index++) {
      //Positions
      int positionIndex = triangle.getPositionIndex(index);
      builder.setPositionIndex(index, mapPosition.applyAsInt(positionIndex));
      // Secondary
      if (triangle.hasUVs()) {
        int secondaryPositionIndex = triangle.getUVIndex(index);
        builder.setUvIndex(index, mapSecondaryPosition.applyAsInt(secondaryPositionIndex));
      }
      //Tertiary
      if (triangle.hasNormals()) {
        int tertiaryPositionIndex = triangle.getNormalIndex(index);
        builder.setNormalIndex(index, mapTertiaryPosition.applyAsInt(tertiaryPositionIndex));
      }
      // Metadata
      if (triangle.hasMetadata()) {
        int metadataIndex = triangle.getMetadataIndex(index);
        builder.setMetadataIndex(index, mapMetadata.applyAsInt(metadataIndex));
      }
    }

    builder.setMaterialIndex(mapFirstIndex.applyAsInt(triangle.getMaterialIndex()));
    builder.setIdentifierIndex(mapSecondIndex.applyAsInt(triangle.getIdentifierIndex()));

    output.addFace(builder.build());
  }

  public Mesh build() {
    // The finally marks the instance built even if reindexing throws, and a cell that received no
    // faces yields null rather than an empty mesh.
    try {
      output.reindex();
      return (output.getFaceCount() > 0) ? output : null;
    } finally {
      built = true;
    }
  }

}
