package com.luciad.internal.format.structuralmetadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.schema.ClassDefinition;
import com.luciad.internal.format.schema.StructDefinition;

/**
 * The structural metadata extension on root level.
 * Defines a set of property tables and their properties.
 */
@JsonPropertyOrder({"schema", "schemaUri", "propertyTables", "propertyAttributes", "propertyTextures"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class RootStructuralMetadata extends StructuralMetadataBase<ClassDefinition, StructDefinition> {

  /**
   * Creates a RootStructuralMetadata without a {@link GltfRoot}.
   */
  public RootStructuralMetadata() {
    // Used for JSON deserialization; no root is attached yet.
    this(null);
  }

  /**
   * Creates a RootStructuralMetadata for the given {@link GltfRoot}.
   *
   * @param aGltfRoot The {@link GltfRoot} this extension belongs to.
   */
  public RootStructuralMetadata(GltfRoot aGltfRoot) {
    // PropertyTableReader looks up the schema under this extension name, so the root metadata must
    // use it.
    super(aGltfRoot, ExtensionName.EXT_ROOT_STRUCTURAL_METADATA);
  }
}
