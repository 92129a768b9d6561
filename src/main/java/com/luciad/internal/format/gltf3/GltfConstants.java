/*
 * Holds the fixed strings and values used when reading and writing glTF and binary GLB content:
 * the magic, extension, version, chunk type tags, material suffixes, image MIME types, vertex
 * attribute names and JSON keys.
 */
package com.luciad.internal.format.gltf3;

import com.luciad.shape.shape3D.TLcdXYZPoint;

public final class GltfConstants {

  /**
   * The four-character tag that opens the header of a binary GLB file.
   */
  public static final String GLTF_MAGIC = "glTF";
  public static final String GLB_EXTENSION = "glb";

  /**
   * Both chunk type tags are four bytes long; BIN is padded with a zero byte so it matches the
   * length of JSON.
   */
  public static final byte[] JSON_CHUNK_TYPE = new byte[]{'J', 'S', 'O', 'N'};
  public static final byte[] BIN_CHUNK_TYPE = new byte[]{'B', 'I', 'N', 0};

  public static final String GLTF_VERSION = "2.0";
  public static final String GENERATOR_NAME = "ExampleVendor";

  // material naming patterns
  public static final String BASE_COLOR_SUFFIX = "-baseColor";
  public static final String METALLIC_ROUGHNESS_SUFFIX = "-metallicRoughness";
  public static final String BLINN_PHONG_SUFFIX = "-blinnPhong";

  public static final String PNG_MIME_TYPE = "image/png";
  public static final String JPEG_MIME_TYPE = "image/jpeg";

  // attributes
  public static final String ATTRIBUTE_NORMAL = "NORMAL";
  public static final String ATTRIBUTE_POSITION = "POSITION";
  public static final String ATTRIBUTE_BATCH_ID = "_BATCHID";
  public static final String ATTRIBUTE_TEXCOORD = "TEXCOORD";
  public static final String ATTRIBUTE_TEXCOORD_PREFIX = ATTRIBUTE_TEXCOORD + '_';
  /**
   * Evaluates to "TEXCOORD_0" because the int 0 is appended as text; ATTRIBUTE_COLOR_0 likewise
   * gives "COLOR_0".
   */
  public static final String ATTRIBUTE_TEXCOORD_0 = ATTRIBUTE_TEXCOORD_PREFIX + 0;
  public static final String ATTRIBUTE_COLOR = "COLOR";
  public static final String ATTRIBUTE_COLOR_0 = ATTRIBUTE_COLOR + '_' + 0;
  public static final String FEATURE_ID_PREFIX = "_FEATURE_ID_";
  /**
   * Gives "_FEATURE_ID_0"; FEATURE_ID_1 below writes out the same prefix with 1 as a literal
   * instead of building it from FEATURE_ID_PREFIX.
   */
  public static final String FEATURE_ID_0 = FEATURE_ID_PREFIX + 0;
  public static final String ATTRIBUTE_ROTATION = "ROTATION";
  public static final String ATTRIBUTE_SCALE = "SCALE";
  public static final String ATTRIBUTE_TRANSLATION = "TRANSLATION";

  public static final String FEATURE_ID_1 = "_FEATURE_ID_1";

  // keys
  public static final String MESH_KEY = "mesh";
  public static final String SHININESS_KEY = "shininess";
  public static final String DIFFUSE_KEY = "diffuse";
  public static final String AMBIENT_KEY = "ambient";
  public static final String EMISSIVE_KEY = "emissive";
  public static final String SPECULAR_KEY = "specular";
  public static final String RTC_CENTER_KEY = "RTC_CENTER";
  public static final String BATCH_LENGTH_KEY = "BATCH_LENGTH";
  public static final String VERSION_KEY = "version";
  public static final TLcdXYZPoint ORIGIN = new TLcdXYZPoint(0.0, 0.0, 0.0);
}
