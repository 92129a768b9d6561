/*
 * Holds one named integer entry of an enum definition, plus an optional description, read from and
 * written to JSON through the annotated getters and setters. Output keeps name, value, description
 * order, and NON_DEFAULT inclusion leaves null fields out.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;
/**
 * <p>
 * Defines a name value pair.
 * </p>
 */
@JsonPropertyOrder({
                     "name",
                     "value",
                     "description"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class EnumValue
  extends ExtensibleObject {

  private String name;
  // Boxed so that a missing value stays null; EnumDefinition.getValues sorts by this value.
  private Integer value;
  private String description;

  // Takes no arguments and passes a null root on to ExtensibleObject.
  public EnumValue() {
    this(null);
  }

  public EnumValue(GltfRoot aStExtensionElement) {
    super(aStExtensionElement);
  }

  @JsonProperty(value = "name", required = true)
  public String getName() {
    return name;
  }

  // Any string is stored, including null or a name already used by another value.
  @JsonProperty(value = "name", required = true)
  public void setName(String aName) {
    name = aName;
  }

  @JsonProperty(value = "value", required = true)
  public Integer getValue() {
    return value;
  }

  // No range or duplicate check happens here; a null stored now only fails later, when
  // EnumDefinition.getValues sorts.
  @JsonProperty(value = "value", required = true)
  public void setValue(Integer aValue) {
    value = aValue;
  }

  @JsonProperty(value = "description")
  public String getDescription() {
    return description;
  }

  @JsonProperty(value = "description")
  public void setDescription(String aDescription) {
    description = aDescription;
  }

}
