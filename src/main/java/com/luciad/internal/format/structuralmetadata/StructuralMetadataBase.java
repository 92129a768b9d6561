package com.luciad.internal.format.structuralmetadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.schema.ArrayDefinition;
import com.luciad.internal.format.schema.FormatSchema;

import java.util.List;

/**
 * The base of the  structural metadata extension.
 * Defines a set of property tables and their properties.
 */
@JsonPropertyOrder({"schema", "schemaUri", "propertyTables", "propertyAttributes", "propertyTextures"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public abstract class StructuralMetadataBase<PAT, TAT> extends ExtensionObject {
  // All fields stay null until set, and NON_DEFAULT inclusion leaves null or empty ones out of the
  // JSON.
  private FormatSchema schema;
  private String schemaUri;
  // Property tables use ArrayDefinition at both levels; only attributes and textures vary through
  // PAT and TAT.
  private List<ArrayDefinition> propertyTables;
  private List<PAT> propertyAttributes;
  private List<TAT> propertyTextures;

  // Package-private, so only subclasses in this package can create an instance without a root.
  StructuralMetadataBase(ExtensionName name) {
    this(null, name);
  }

  // The name decides which extension key this object is registered under on its root.
  public StructuralMetadataBase(GltfRoot aGltfRoot, ExtensionName name) {
    super(aGltfRoot, name);
  }

  @JsonProperty("schema")
  public FormatSchema getSchema() {
    return schema;
  }

  @JsonProperty("schema")
  public void setSchema(FormatSchema aSchema) {
    schema = aSchema;
  }

  @JsonProperty("schemaUri")
  public String getSchemaUri() {
    return schemaUri;
  }

  @JsonProperty("schemaUri")
  public void setSchemaUri(String aSchemaUri) {
    schemaUri = aSchemaUri;
  }

  /**
   * This object must be of integer if used in PrimitiveStructuralMetadata.
   */
  @JsonProperty("propertyTextures")
  public List<TAT> getPropertyTextures() {
    return propertyTextures;
  }

  /**
   * This object must be of integer if used in PrimitiveStructuralMetadata.
   */
  @JsonProperty("propertyTextures")
  public void setPropertyTextures(List<TAT> aPropertyTextures) {
    propertyTextures = aPropertyTextures;
  }

  @JsonProperty("propertyTables")
  public List<ArrayDefinition> getPropertyTables() {
    return propertyTables;
  }

  @JsonProperty("propertyTables")
  public void setPropertyTables(List<ArrayDefinition> aPropertyTables) {
    propertyTables = aPropertyTables;
  }

  /**
   * This object must be of integer if used in PrimitiveStructuralMetadata.
   */
  @JsonProperty("propertyAttributes")
  public void setPropertyAttributes(List<PAT> aPropertyAttributes) {
    // The list is stored as given, without a copy.
    this.propertyAttributes = aPropertyAttributes;
  }

  /**
   * This object must be of integer if used in PrimitiveStructuralMetadata.
   */
  @JsonProperty("propertyAttributes")
  public List<PAT> getPropertyAttributes() {
    return propertyAttributes;
  }
}
