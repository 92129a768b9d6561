/*
 * Holds one glTF texture: image source and sampler references, a name, and integer format,
 * internal format, target and type codes. Identity is a unique id, random for the no-argument
 * constructor; equals and hashCode use it, and getSourceName turns it into an image file name.
 * When a GltfRoot is attached, the source and sampler getters return the document's index for the
 * stored key, so JSON output carries indices. The setters validate codes against Format and
 * ValueType, logging and rethrowing on bad input, and the constructor seeds defaults that
 * class-level NON_DEFAULT then leaves out of the output.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Objects;
import java.util.UUID;

@JsonPropertyOrder({"source", "sampler", "name"})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class GltfTexture extends ExtensibleObject {
  private static final Logger LOGGER = LoggerFactory.getLogger(GltfTexture.class);

  private static final int DEFAULT_FORMAT = Format.RGBA.getValue();
  // The only accepted target; setTarget rejects any other value.
  private static final int DEFAULT_TARGET = 0x0DE1;
  private static final int DEFAULT_TYPE = ValueType.UNSIGNED_BYTE.getValue();

  // Not serialized; it is the sole basis for equality and hashing.
  private final String uniqueId;
  private Object source;
  private Object sampler;
  private String name;
  public Integer target;
  public Integer format;
  public Integer internalFormat;
  public Integer type;

  public GltfTexture() {
    this(null, UUID.randomUUID().toString());
  }

  public GltfTexture(GltfRoot document, String uniqueId) {
    super(document);
    this.uniqueId = uniqueId;
    this.format = DEFAULT_FORMAT;
    this.internalFormat = DEFAULT_FORMAT;
    this.target = DEFAULT_TARGET;
    this.type = DEFAULT_TYPE;
  }

  @JsonIgnore
  public String getUniqueId() {
    return uniqueId;
  }

  @JsonProperty("sampler")
  public Object getSampler() {
    // Without a document, or with no sampler, the raw stored value is returned unchanged.
    if (getDocument() != null && sampler != null) {
      return getDocument().indexOfSamplerKey(sampler);
    }
    return sampler;
  }

  @JsonProperty("sampler")
  public void setSampler(Object sampler) {
    this.sampler = sampler;
  }

  @JsonProperty("source")
  public Object getSource() {
    if (getDocument() != null && source != null) {
      return getDocument().indexOfImageKey(source);
    }

    return source;
  }

  @JsonProperty("source")
  public void setSource(Object source) {
    this.source = source;
  }

  @JsonIgnore
  public Image getSourceImage() {
    if (getDocument() != null && source != null) {
      return getDocument().getImageByKey(source);
    }
    return null;
  }

  @JsonIgnore
  public void setSourceImage(Image source) {
    // Requires an attached document; the result of the document's addImage becomes the stored
    // source key.
    this.source = getDocument().addImage(source);
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("target")
  public Integer getTarget() {
    return target;
  }

  @JsonProperty("target")
  public void setTarget(Integer target) {
    // Comparing the Integer with an int unboxes it, so the check is by value.
    if (target != DEFAULT_TARGET) {
      LOGGER.error("Unsupported target: " + target);
      throw new IllegalArgumentException("Unsupported target: " + target);
    }
    this.target = target;
  }

  @JsonProperty("format")
  public Integer getFormat() {
    return format;
  }

  @JsonProperty("format")
  public void setFormat(Integer format) {
    try {
      // Called only for its exception; the returned constant is ignored.
      Format.fromValue(format);
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Unsupported format: " + format);
      throw ex;
    }
    this.format = format;
  }

  @JsonProperty("internalFormat")
  public Integer getInternalFormat() {
    return internalFormat;
  }

  @JsonProperty("internalFormat")
  public void setInternalFormat(Integer internalFormat) {
    try {
      Format.fromValue(internalFormat);
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Unsupported internal format: " + internalFormat);
      throw ex;
    }
    this.internalFormat = internalFormat;
  }

  @JsonProperty("type")
  public Integer getType() {
    return type;
  }

  @JsonProperty("type")
  public void setType(Integer type) {
    try {
      ValueType.fromValue(type);
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Unsupported type: " + type);
      throw ex;
    }
    this.type = type;
  }

  @JsonIgnore
  public String getSourceName() {
    String sourceName = getUniqueId();

    if (sourceName == null) {
      return null;
    }

    // The suffix check is case-sensitive: id "abc" yields "abc.jpg", "abc.png" is kept, and
    // "abc.PNG" becomes "abc.PNG.jpg".
    if (!sourceName.endsWith(".jpg") && !sourceName.endsWith(".png") && !sourceName.endsWith(".bmp")
        && !sourceName.endsWith(".gif") && !sourceName.endsWith(".jpeg")) {
      return sourceName + ".jpg";
    }
    return sourceName;
  }

  @Override
  public boolean equals(Object o) {
    // Two textures with the same unique id are equal, whatever their source, sampler or formats.
    if (o instanceof GltfTexture) {
      GltfTexture otherTexture = (GltfTexture) o;
      return Objects.equals(getUniqueId(), otherTexture.getUniqueId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getUniqueId());
  }
}
