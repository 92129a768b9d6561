/*
 * Holds one buffer entry of a glTF document for Jackson to read and write, with its required byte
 * length, optional location, name and response type. The type starts as the array-buffer name and
 * can only be replaced by a name that ResponseType recognises. Construction ties the object to a
 * document and to the meshopt buffer-compression extension.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

@JsonPropertyOrder({
                       "byteLength",
                       "uri",
                       "name",
                       "extensions",
                       "extras",
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Buffer2 extends ExtensibleObject {

  private static final Logger LOGGER = LoggerFactory.getLogger(Accessor.class);

  public static String DEFAULT_TYPE = ResponseType.ARRAYBUFFER.getName();

  private Integer byteLength;
  private String uri;
  private String name;
  // Because the class uses NON_DEFAULT inclusion, a type left at this default is not written out
  // on serialization.
  private String type = DEFAULT_TYPE;

  public Buffer2() {
    // Delegates with a null document.
    this(null);
  }

  // Registers the meshopt buffer-compression extension name with the superclass, so that extension
  // can be read from this buffer's extensions block.
  public Buffer2(GltfRoot document) {
    super(document, ExtensionName.EXT_BUFFER_MESHOPT_COMPRESSION);
  }

  @JsonProperty(value = "byteLength", required = true)
  public Integer getByteLength() {
    return byteLength;
  }

  @JsonProperty(value = "byteLength", required = true)
  public void setByteLength(int byteLength) {
    this.byteLength = byteLength;
  }

  @JsonProperty("uri")
  public String getUri() {
    return uri;
  }

  @JsonProperty("uri")
  public void setUri(String uri) {
    this.uri = uri;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("type")
  public String getType() {
    return this.type;
  }

  @JsonProperty("type")
  public void setType(String type) {
    // Only ResponseType.fromName does the checking; an unknown or null name is logged and the
    // exception is rethrown, so the previous type stays in place.
    try {
      ResponseType.fromName(type);
    } catch (IllegalArgumentException e) {
      LOGGER.error("Unsupported type: " + type);
      throw e;
    }
    this.type = type;
  }
}
