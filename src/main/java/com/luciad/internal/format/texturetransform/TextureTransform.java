/*
 * Jackson-bound texture transform extension with an offset, a rotation, a scale and a texture
 * coordinate index; their defaults give the identity transform. The offset, rotation and scale
 * setters replace null with the shared defaults, so their getters never return null and toMatrix
 * can index them directly. toMatrix combines the three parts into one 3x3 homogeneous matrix for
 * 2D texture coordinates.
 */
package com.luciad.internal.format.texturetransform;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import org.hiranabe.vecmath.Matrix3d;

/**
 * Defines a texture transform (this is a GLTF extension).
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class TextureTransform extends ExtensionObject {

  private static final Logger LOGGER = LoggerFactory.getLogger(TextureTransform.class);

  /**
   * These arrays are shared by every instance that has not set its own. Arrays returned by
   * getOffset and getScale must therefore not be changed in place.
   */
  private static final double[] DEFAULT_OFFSET = {0, 0};
  private static final double DEFAULT_ROTATION = 0;
  private static final double[] DEFAULT_SCALE = {1, 1};
  private static final int DEFAULT_TEX_COORD = 0;

  private double[] offset = DEFAULT_OFFSET;
  private Double rotation = DEFAULT_ROTATION;
  private double[] scale = DEFAULT_SCALE;
  private int texCoord = DEFAULT_TEX_COORD;

  public TextureTransform() {
    this(null);
  }

  public TextureTransform(GltfRoot aStExtensionElement) {
    super(aStExtensionElement, ExtensionName.EXT_TEXTUREINFO_TEXTURE_TRANSFORM);
  }


  @JsonProperty("texCoord")
  public int getTexCoord() {
    return texCoord;
  }

  @JsonProperty("texCoord")
  public void setTexCoord(int aTexCoord) {
    // Only indices above 0 log a warning; every value, including negatives, is stored.
    if (aTexCoord > 0) {
      LOGGER.warn("Texture coordinate index {} encountered, indices greater than 0 are not fully supported", aTexCoord);
    }
    texCoord = aTexCoord;
  }

  @JsonProperty("scale")
  public double[] getScale() {
    return scale;
  }

  @JsonProperty("scale")
  public void setScale(double[] aScale) {
    if (aScale == null) {
      scale = DEFAULT_SCALE;
      return;
    }
    scale = aScale;
  }

  @JsonProperty("rotation")
  public Double getRotation() {
    return rotation;
  }

  @JsonProperty("rotation")
  public void setRotation(Double aRotation) {
    if (aRotation == null) {
      rotation = DEFAULT_ROTATION;
      return;
    }
    rotation = aRotation;
  }

  @JsonProperty("offset")
  public double[] getOffset() {
    return offset;
  }

  @JsonProperty("offset")
  public void setOffset(double[] aOffset) {
    if (aOffset == null) {
      offset = DEFAULT_OFFSET;
      return;
    }
    offset = aOffset;
  }

  /**
   * Combines offset, rotation and scale into one matrix (offset * rotation * scale).
   */
  @JsonIgnore
  public Matrix3d toMatrix() {
    // Scale goes on the diagonal, the rotation angle is taken in radians, and the offset fills the
    // third column as a translation.
    Matrix3d scaling = new Matrix3d(getScale()[0], 0.0, 0.0,
                                    0.0, getScale()[1], 0.0,
                                    0.0, 0.0, 1.0);
    Matrix3d rotation = new Matrix3d(Math.cos(getRotation()), -Math.sin(getRotation()), 0.0,
                                     Math.sin(getRotation()), Math.cos(getRotation()), 0.0,
                                     0.0, 0.0, 1.0);
    Matrix3d offset = new Matrix3d(1.0, 0.0, getOffset()[0],
                                   0.0, 1.0, getOffset()[1],
                                   0.0, 0.0, 1.0);
    // Right-multiplying identity by offset, rotation, then scaling gives T·R·S, so a point is
    // scaled first, rotated second and translated last. Example: with scale {2,2}, rotation 0 and
    // offset {0.5,0}, the point (1,1) becomes (2,2) and then (2.5,2).
    Matrix3d matrix = new Matrix3d();
    matrix.setIdentity();
    matrix.mul(offset);
    matrix.mul(rotation);
    matrix.mul(scaling);
    return matrix;
  }

}
