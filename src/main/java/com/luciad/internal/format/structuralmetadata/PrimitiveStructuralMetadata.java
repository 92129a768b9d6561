package com.luciad.internal.format.structuralmetadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
/**
 * The structural metadata extension on primitive level.
 * Defines a set of property tables and their properties.
 */
@JsonPropertyOrder({"schema", "schemaUri", "propertyTables", "propertyAttributes", "propertyTextures"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class PrimitiveStructuralMetadata extends StructuralMetadataBase<Integer, Integer> {

  /**
   * Creates a PrimitiveStructuralMetadata without a {@link GltfRoot}.
   */
  public PrimitiveStructuralMetadata() {
    // Used for JSON deserialization; no root is attached yet.
    this(null);
  }

  /**
   * Creates a PrimitiveStructuralMetadata for the given {@link GltfRoot}.
   *
   * @param aGltfRoot The {@link GltfRoot} this extension belongs to.
   */
  public PrimitiveStructuralMetadata(GltfRoot aGltfRoot) {
    // At this level attributes and textures are plain Integer entries rather than schema
    // definitions.
    super(aGltfRoot, ExtensionName.EXT_PRIM_STRUCTURAL_METADATA);
  }
}
