/*
 * Base for glTF JSON objects that carry the optional "extensions" and "extras" members. Each
 * subclass passes in the extension names it understands. When Jackson reads an "extensions"
 * object, setExtensions turns each recognised entry into its typed ExtensionObject and links it to
 * the owning GltfRoot; other entries are kept as they were read. The document reference is not
 * serialized, but subclasses use it to turn stored keys into indices. It must be set before
 * setExtensions runs if converted extensions are to receive it.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonPropertyOrder({"extensions", "extras"})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public abstract class ExtensibleObject {

  @JsonIgnore
  private GltfRoot document;

  // Extension names this object knows, fixed at construction. The constructors without this
  // argument leave it empty, so every extension is kept raw and addExtension stores nothing.
  @JsonIgnore
  private final ExtensionName[] extensionTypes;
  private Map<String, Object> extensions;
  private Object extras;

  public ExtensibleObject() {
    this(null, new ExtensionName[]{});
  }

  public ExtensibleObject(GltfRoot document) {
    this(document, new ExtensionName[]{});
  }

  public ExtensibleObject(ExtensionName... extensionTypes) {
    this(null, extensionTypes);
  }

  public ExtensibleObject(GltfRoot document, ExtensionName... extensionTypes) {
    this.document = document;
    this.extensionTypes = extensionTypes;
  }

  @JsonProperty("extensions")
  public Map<String, Object> getExtensions() {
    return extensions;
  }

  @JsonProperty("extensions")
  public void setExtensions(Map<String, Object> extensions) {
    // Rebuilds the map from scratch, so earlier entries, including ones added by addExtension, are
    // dropped.
    this.extensions = new HashMap<>();
    for (Map.Entry<String, Object> entry : extensions.entrySet()) {
      String name = entry.getKey();
      Object obj = entry.getValue();
      boolean added = false;

      for (ExtensionName extensionType : extensionTypes) {
        // Only entries still in Jackson's generic map form are converted; a value that is already
        // a typed object or a scalar is kept unchanged. A new ObjectMapper is created for each
        // converted entry.
        if (extensionType.getName().equals(name) && obj instanceof LinkedHashMap) {
          ObjectMapper objectMapper = new ObjectMapper();
          ExtensionObject convertedValue = objectMapper.convertValue(obj, extensionType.getExtensionClass());
          convertedValue.setDocument(getDocument());
          this.extensions.put(name, convertedValue);
          added = true;
          break;
        }
      }

      if (!added) {
        this.extensions.put(name, obj);
      }
    }
  }

  // Stores the extension under its own name only when that name is registered in extensionTypes.
  // An existing entry with the same name is replaced, and an unregistered extension is ignored
  // without error.
  public void addExtension(ExtensionObject extension) {
    if (this.extensions == null) {
      this.extensions = new HashMap<>();
    }

    for (ExtensionName extensionType : extensionTypes) {
      if (extensionType.getName().equals(extension.getName())) {
        this.extensions.put(extension.getName(), extension);
        break;
      }
    }
  }

  @JsonIgnore
  public ExtensionObject getExtension(ExtensionName extensionName) {
    // Returns null when no extensions were set or the name is absent.
    if (extensions == null) {
      return null;
    }

    return (ExtensionObject) extensions.get(extensionName.getName());
  }

  @JsonProperty("extras")
  public Object getExtras() {
    return extras;
  }

  @JsonProperty("extras")
  public void setExtras(Object extras) {
    this.extras = extras;
  }

  @JsonIgnore
  public void setDocument(GltfRoot document) {
    this.document = document;
  }

  @JsonIgnore
  public GltfRoot getDocument() {
    return document;
  }
}
