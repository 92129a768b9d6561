/*
 * Models a glTF technique: a required program, a name, and maps of parameters, attributes,
 * uniforms and render states, written in a fixed member order. The helper getters read material
 * values from a uniforms map supplied by the caller. Each first collects the names of parameters
 * declared with a given ParameterType code, then takes the one matching the requested name and
 * converts that uniform's value. The parameters must be set before any helper is called.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@JsonPropertyOrder({"name", "parameters", "attributes", "program", "uniforms", "states", "extensions", "extras"})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Technique extends ExtensibleObject {

  private String program;
  private String name;

  // Keyed by parameter name; the helpers look these names up in the uniforms maps passed to them.
  private Map<String, Parameter> parameters;
  private Map<String, Object> attributes;
  private Map<String, Object> uniforms;

  private Map<String, Object> states;

  @JsonProperty(value = "program", required = true)
  public String getProgram() {
    return program;
  }

  @JsonProperty(value = "program", required = true)
  public void setProgram(String program) {
    this.program = program;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("parameters")
  public Map<String, Parameter> getParameters() {
    return parameters;
  }

  @JsonProperty("parameters")
  public void setParameters(Map<String, Parameter> parameters) {
    this.parameters = parameters;
  }

  @JsonProperty("attributes")
  public Map<String, Object> getAttributes() {
    return attributes;
  }

  @JsonProperty("attributes")
  public void setAttributes(Map<String, Object> attributes) {
    this.attributes = attributes;
  }

  @JsonProperty("uniforms")
  public Map<String, Object> getUniforms() {
    return uniforms;
  }

  @JsonProperty("uniforms")
  public void setUniforms(Map<String, Object> uniforms) {
    this.uniforms = uniforms;
  }

  @JsonProperty("states")
  public Map<String, Object> getStates() {
    return states;
  }

  @JsonProperty("states")
  public void setStates(Map<String, Object> states) {
    this.states = states;
  }

  @JsonIgnore
  private List<String> findParameterNames(ParameterType type) {
    // Compares each parameter's type code by value with the enum's code; the result follows the
    // map's iteration order.
    return parameters.entrySet().stream()
        .filter(es -> es.getValue().getType() == type.getValue())
        .map(Map.Entry::getKey)
        .collect(Collectors.toList());
  }

  @JsonIgnore
  public double getFloatParameter(Map<String, Object> uniforms, String parameterType) {
    List<String> names = findParameterNames(ParameterType.FLOAT);

    // Returns NaN when no FLOAT parameter has that name or the uniform has no value. For a FLOAT
    // parameter "shininess" and uniforms {shininess: 50}, the result is 50.0. A non-numeric value
    // throws ClassCastException.
    return names.stream().
        filter(uniform -> uniform.equals(parameterType))
        .findFirst()
        .map(uniforms::get)
        .map(o -> ((Number) o).doubleValue())
        .orElse(Double.NaN);
  }

  @JsonIgnore
  public String getTextureParameter(Map<String, Object> uniforms, String name) {
    List<String> paramNames = findParameterNames(ParameterType.SAMPLER_2D);
    // At most one SAMPLER_2D parameter is allowed; the name argument appears only in the exception
    // message.
    if (paramNames.size() > 1) {
      throw new UnsupportedOperationException(
          String.format("Only a single texture per material is supported. Material %s has %d textures.", name, paramNames.size())
      );
    }
    // Null when no texture parameter is declared or its uniform is missing; otherwise the uniform
    // value cast to String.
    return !paramNames.isEmpty() ? (String) uniforms.get(paramNames.get(0)) : null;
  }

  @JsonIgnore
  public Color getColorParameter(Map<String, Object> uniforms, String parameterType) {
    // A FLOAT_VEC3 match wins over FLOAT_VEC4, and alpha is read only in the second lookup.
    Color fromVec3 = findParameterNames(ParameterType.FLOAT_VEC3).stream()
        .filter(uniform -> uniform.equals(parameterType))
        .findFirst()
        .map(uniforms::get)
        .map(o -> {
          ObjectMapper objectMapper = new ObjectMapper();
          // The uniform value is converted to a list, and its first three numbers become red,
          // green and blue as floats. AWT Color requires each to be between 0 and 1, so [1.0, 0.5,
          // 0.0] gives those components while [255, 128, 0] throws IllegalArgumentException.
          List values = objectMapper.convertValue(o, ArrayList.class);
          return new Color(((Number) values.get(0)).floatValue(), ((Number) values.get(1)).floatValue(), ((Number) values.get(2)).floatValue());
        })
        .orElse(null);
    if (fromVec3 != null) {
      return fromVec3;
    }
    // Returns null when neither a vec3 nor a vec4 parameter with that name has a value.
    return findParameterNames(ParameterType.FLOAT_VEC4).stream()
        .filter(uniform -> uniform.equals(parameterType))
        .findFirst()
        .map(uniforms::get)
        .map(o -> {
          ObjectMapper objectMapper = new ObjectMapper();
          List values = objectMapper.convertValue(o, ArrayList.class);
          return new Color(((Number) values.get(0)).floatValue(), ((Number) values.get(1)).floatValue(), ((Number) values.get(2)).floatValue(),
              ((Number) values.get(3)).floatValue());
        })
        .orElse(null);
  }
}
