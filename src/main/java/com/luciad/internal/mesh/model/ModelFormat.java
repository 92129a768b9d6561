package com.luciad.internal.mesh.model;

/**
 * An enumeration of supported model formats.
 * Provides functionality to retrieve the file extension of each format.
 */
public enum ModelFormat {

  /**
   * The OBJ file format.
   */
  OBJ(".obj"),

  /**
   * The binary glTF file format.
   */
  GLB_GLTF(".glb"),

  /**
   * Building Information Modeling (BIM) data.
   */
  BIM(".bim");

  /**
   * Includes the leading dot, for example ".glb", so it can be appended directly to a base file
   * name.
   */
  private final String _extension;

  ModelFormat(String extension) {
    _extension = extension;
  }

  /**
   * Gets the file extension of this format.
   *
   * @return the file extension of this format
   */
  public String getExtension() {
    return _extension;
  }
}
