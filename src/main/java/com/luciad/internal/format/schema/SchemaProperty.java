/*
 * Jackson-bound description of one schema property: its element type and component type, an
 * optional enum reference, array and count settings, and transforms, bounds, no-data and default
 * values held as untyped objects. setType and setComponentType check their input against
 * AccessorType and ComponentType. An unknown name is logged and rethrown. A known name that fails
 * the sized or property-table check is ignored without error, and the field keeps its previous
 * value. normalized, array and required start as false rather than null.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>
 * A single property of the schema.
 * </p>
 */
@JsonPropertyOrder({
                     "name",
                     "description",
                     "type",
                     "componentType",
                     "count",
                     "enumType",
                     "array",
                     "normalized",
                     "offset",
                     "scale",
                     "max",
                     "min",
                     "required",
                     "noData",
                     "default",
                     "semantic"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class SchemaProperty
  extends ExtensibleObject {

  private static final Logger LOGGER = LoggerFactory.getLogger(SchemaProperty.class);

  // normalized takes its value from a field initializer, while array and required are set in the
  // constructor. Either way, all three read as false for a property that never received these
  // keys.
  private static final boolean FALSE_FLAG_1 = false;
  private static final boolean FALSE_FLAG_2 = false;
  private static final boolean FALSE_FLAG_3 = false;

  private String type;
  private String name;
  private String description;
  private String componentType;
  private String enumType;
  private Boolean array;
  private Integer count;
  private Boolean normalized = FALSE_FLAG_1;
  // Held as Object so Jackson can bind a number, an array or another JSON value here. The class
  // neither converts nor checks these values.
  private Object offset;
  private Object scale;
  private Object max;
  private Object min;
  private Boolean required;
  private Object noData;
  private Object defaultValue;
  private String semantic;

  public SchemaProperty() {
    this(null);
  }

  public SchemaProperty(GltfRoot aStExtensionElement) {
    super(aStExtensionElement);
    this.array = FALSE_FLAG_2;
    this.required = FALSE_FLAG_3;
  }

  @JsonProperty(value = "type", required = true)
  public String getType() {
    return type;
  }

  @JsonProperty(value = "type", required = true)
  public void setType(String aType) {
    try {
      // An unknown name makes fromName throw IllegalArgumentException, which is logged and
      // rethrown. A known name whose isSized is false is dropped silently, so type stays at its
      // earlier value, which is null on a fresh instance.
      if (AccessorType.fromName(aType).isSized()) {
        type = aType;
      }
    } catch (IllegalArgumentException _ex) {
      LOGGER.error("Unsupported type: " + aType);
      throw _ex;
    }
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

  @JsonProperty(value = "componentType")
  public String getComponentType() {
    return componentType;
  }

  @JsonProperty(value = "componentType")
  public void setComponentType(String aComponentType) {
    // Null returns before the lookup, so the field keeps its earlier value; a null argument cannot
    // clear componentType.
    if (aComponentType == null) {
      return;
    }
    try {
      // Works like setType: unknown names are logged and rethrown, and names failing
      // isPropertyTableType are dropped without any error.
      if (ComponentType.fromName(aComponentType).isPropertyTableType()) {
        componentType = aComponentType;
      }
    } catch (IllegalArgumentException _ex) {
      LOGGER.error("Unsupported component type: " + aComponentType);
      throw _ex;
    }
  }

  @JsonProperty(value = "enumType")
  public String getEnumType() {
    return enumType;
  }

  @JsonProperty(value = "enumType")
  public void setEnumType(String aEnumType) {
    enumType = aEnumType;
  }

  @JsonProperty(value = "array")
  public Boolean getArray() {
    return array;
  }

  @JsonProperty(value = "array")
  public void setArray(Boolean aArray) {
    array = aArray;
  }

  @JsonProperty(value = "count")
  public Integer getCount() {
    return count;
  }

  @JsonProperty(value = "count")
  public void setCount(Integer aCount) {
    count = aCount;
  }

  @JsonProperty(value = "normalized")
  public Boolean getNormalized() {
    return normalized;
  }

  @JsonProperty(value = "normalized")
  public void setNormalized(Boolean aNormalized) {
    normalized = aNormalized;
  }

  @JsonProperty(value = "offset")
  public Object getOffset() {
    return offset;
  }

  @JsonProperty(value = "offset")
  public void setOffset(Object aOffset) {
    offset = aOffset;
  }

  @JsonProperty(value = "scale")
  public Object getScale() {
    return scale;
  }

  @JsonProperty(value = "scale")
  public void setScale(Object aScale) {
    scale = aScale;
  }

  @JsonProperty(value = "max")
  public Object getMax() {
    return max;
  }

  @JsonProperty(value = "max")
  public void setMax(Object aMax) {
    max = aMax;
  }

  @JsonProperty(value = "min")
  public Object getMin() {
    return min;
  }

  @JsonProperty(value = "min")
  public void setMin(Object aMin) {
    min = aMin;
  }

  @JsonProperty(value = "required")
  public Boolean getRequired() {
    return required;
  }

  @JsonProperty(value = "required")
  public void setRequired(Boolean aRequired) {
    required = aRequired;
  }

  @JsonProperty(value = "noData")
  public Object getNoData() {
    return noData;
  }

  @JsonProperty(value = "noData")
  public void setNoData(Object aNoData) {
    noData = aNoData;
  }

  // The Java name is defaultValue because default is a keyword; the annotation maps it to the JSON
  // key "default".
  @JsonProperty(value = "default")
  public Object getDefaultValue() {
    return defaultValue;
  }

  @JsonProperty(value = "default")
  public void setDefaultValue(Object aDefaultValue) {
    defaultValue = aDefaultValue;
  }

  @JsonProperty(value = "semantic")
  public String getSemantic() {
    return semantic;
  }

  @JsonProperty(value = "semantic")
  public void setSemantic(String aSemantic) {
    semantic = aSemantic;
  }

}
