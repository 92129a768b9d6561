/*
 * Jackson-bound enum type for a schema: a name, a description, a storage value type and a list of
 * values. Values come in through setValues during deserialization or are appended one at a time
 * with addValue, which creates the list on first use. getValues hands out a copy sorted by each
 * value's getValue, so the output is ordered whatever the insertion order was. The value type
 * starts as UINT16's name, and setValueType rejects any name ValueType cannot resolve.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * <p>
 * Defines an enum type belonging to the schema.
 * </p>
 */
@JsonPropertyOrder({
                     "name",
                     "description",
                     "valueType",
                     "values"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class EnumDefinition
  extends ExtensibleObject {

  private static final Logger LOGGER = LoggerFactory.getLogger(EnumDefinition.class);

  // Stored as the name string "UINT16", not as the ValueType constant, because the field and the
  // JSON hold text.
  private static final String DEFAULT_VALUE_TYPE = ValueType.UINT16.getName();

  private List<EnumValue> values;
  private String name;
  private String description;
  private String valueType = DEFAULT_VALUE_TYPE;

  public EnumDefinition() {
    this(null);
  }

  public EnumDefinition(GltfRoot aStExtensionElement) {
    super(aStExtensionElement);
  }

  @JsonProperty(value = "values", required = true)
  public List<EnumValue> getValues() {
    // Sorts a new list and leaves the stored list in insertion order. A null list comes back as
    // null, not empty. The list from toList is unmodifiable, so entries must be added through
    // addValue.
    return Optional.ofNullable(values).map(enumValues -> enumValues.stream().sorted(Comparator.comparing(EnumValue::getValue)).toList()).orElse(null);
  }

  @JsonProperty(value = "values", required = true)
  public void setValues(List<EnumValue> aValues) {
    values = aValues;
  }

  @JsonProperty(value = "name")
  public String getName() {
    return name;
  }

  @JsonProperty(value = "name")
  public void setName(String aName) {
    name = aName;
  }

  @JsonProperty(value = "description")
  public String getDescription() {
    return description;
  }

  @JsonProperty(value = "description")
  public void setDescription(String aDescription) {
    description = aDescription;
  }

  @JsonProperty(value = "valueType")
  public String getValueType() {
    return valueType;
  }

  @JsonProperty(value = "valueType")
  public void setValueType(String aValueType) {
    try {
      // Called only to validate the name. An unknown or null name makes fromName throw; the
      // exception is logged and rethrown before the assignment, so valueType keeps its previous
      // value.
      ValueType.fromName(aValueType);
    } catch (IllegalArgumentException _ex) {
      LOGGER.error("Unsupported value type: " + aValueType);
      throw _ex;
    }
    valueType = aValueType;
  }

  @JsonIgnore
  public void addValue(EnumValue value) {
    // Created lazily so a definition built in code needs no prior setValues call. If setValues
    // already supplied a list, entries go into that caller-owned list itself.
    if (values == null) {
      values = new ArrayList<>();
    }

    values.add(value);
  }

}
