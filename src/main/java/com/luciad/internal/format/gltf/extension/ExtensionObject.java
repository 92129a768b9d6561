/*
 * Serves as the base for data objects bound from a glTF extension, tying each object to its owning
 * GltfRoot and to its extension's JSON name.
 */
package com.luciad.internal.format.gltf.extension;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;

/**
 * For properties that are defined in extensions.
 */
public class ExtensionObject extends ExtensibleObject {

  @JsonIgnore
  private final String name;

  /**
   * The name is copied from extensionName, so passing a null extensionName throws a
   * NullPointerException.
   */
  public ExtensionObject(GltfRoot document, ExtensionName extensionName) {
    super(document);
    this.name = extensionName.getName();
  }

  @JsonIgnore
  public String getName() {
    return name;
  }

}
