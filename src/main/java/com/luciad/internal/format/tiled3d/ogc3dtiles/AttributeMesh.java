package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.gltf3.AccessorType;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * ILcd3DMesh with optional texture, batch, hierarchy, normal and per-batch property data. Every default
 * reports that the feature is absent.
 */
public interface AttributeMesh extends ILcd3DMesh {

  /**
   * If true, this indicates that each vertex also has texture coordinates. The actual textures themselves are
   * obtained using {@link #getImages}.
   * @return texture coordinate presence
   */
  default boolean hasTextures() {
    return false;
  }

  /**
   * A property source, which can be {@code null} if the properties are available using
   * the methods in this class {@link #getPropertyValues(int, MeshAttribute)}.
   * @return the property source, or {@code null}
   */
  default FeatureIdSource<?, ?> getAttributeSource() {
    return null;
  }

  /**
   * @return true if {@link #getParentIndex(int)} provides data.
   */
  default boolean hasHierarchy() {
    // Keep this consistent with getParentIndex. With the defaults, no batch has a parent.
    return false;
  }

  /**
   * @return the amount of batches that exists in this mesh.
   */
  default int getBatchCount() {
    // Zero batches by default, which matches hasBatchIds returning false.
    return 0;
  }

  /**
   * Returns parent or -1 if no parent batch exists.
   *
   * @param aBatchId the batch ID to compute the parent for
   * @return the index of the parent batch ID, or -1 in case there's no parent.
   */
  default int getParentIndex(int aBatchId) {
    return -1;
  }

  /**
   * @return true if the tile contains vertex normals or false if normals are not present or have not been decoded
   */
  default boolean hasNormals() {
    return false;
  }

  /**
   * The metadata columns of this mesh.
   *
   * @return the list of Properties, or an empty list if the ILcd3DMesh does not have properties.
   */
  default List<MeshAttribute> getProperties() {
    // Never null. An empty list means the mesh has no properties.
    return List.of();
  }

  /**
   * The scalar properties, including enum properties without an enum type.
   */
  default List<MeshAttribute> getScalarProperties() {
    // Enum properties without an enum type are treated as plain scalars. Enums with a type are
    // left out.
    return getProperties().stream().filter(p -> p.accessorType.equals(AccessorType.SCALAR) || (p.accessorType.equals(AccessorType.ENUM) && p.enumType == null)).toList();
  }

  /**
   * Retrieves the index for the given property.
   *
   * @param aProperty the property
   * @return a unique identification for a property.
   */
  default int getPropertyIndex(MeshAttribute aProperty) {
    // The default returns 0 for every property. A mesh with more than one property must override
    // this to keep indices unique.
    return 0;
  }

  /**
   * Returns the values of the given property. The list is not {@code null}, but may be empty.
   *
   * @param aPropertyes the property to access the values for.
   * @return the property values
   */
  default List<? extends Number> getPropertyValues(int arrayIndex, MeshAttribute aPropertyes) {
    // Never null. The default returns an empty list for any index and property.
    return Collections.emptyList();
  }

  /**
   * Returns true if the tile has batch ids.
   * @return True if this mesh has batch ids, false otherwise
   */
  default boolean hasBatchIds() {
    return false;
  }

  /**
   * Returns a list with the references to the available images
   *
   * @return images
   */
  default List<TextureRef> getImages() {
    return List.of();
  }

  /**
   * Obtains the image for the specified reference and texture index
   *
   * @param aRef   the ref to get the image for
   * @param aIndex the index of the texture
   * @return the image for reference and index, or {@code null}.
   * @throws IOException if the image can't be loaded
   */
  default BufferedImage getImage(TextureRef aRef, int aIndex) throws IOException {
    // A null image is allowed and is also the default for every reference.
    return null;
  }
}
