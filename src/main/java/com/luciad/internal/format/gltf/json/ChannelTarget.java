package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * node and id are two names for the same target index; either setter writes both fields so they
 * stay equal.
 */
@JsonPropertyOrder({
                   "path", "node", "id"
                   })
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)

public class ChannelTarget extends ExtensibleObject {
  private static final Logger logger = LoggerFactory.getLogger(ChannelTarget.class);
  private String path;
  private Integer node;

  // Kept so that input using "id" instead of "node" is still read.
  private Integer id;

  /**
   * Returns the animation path of this channel
   *
   * @return The animation path of this channel
   */
  @JsonProperty(value = "path", required = true)
  public String getPath() {
    return path;
  }

  /**
   * Sets the animation path of this channel. Supported values are weights, translation, rotation, scale.
   *
   * @param aPath The animation path of this channel
   */
  @JsonProperty(value = "path", required = true)
  public void setPath(String aPath) {
    try {
      // Only validates the name; the String is stored, not the enum. null and unknown names throw
      // before path changes.
      AnimationPath.fromName(aPath);
    } catch (IllegalArgumentException e) {
      logger.error("Unsupported path: " + aPath);
      throw e;
    }
    path = aPath;
  }

  /**
   * Returns the index of the application object which is controlled by this channel target
   *
   * @return The index of the application object which is controlled by this channel target
   */
  @JsonProperty("node")
  public Integer getNode() {
    return node;
  }

  /**
   * Sets the index of the application object which is controlled by this channel target
   *
   * @param aNode The index of the application object which is controlled by this channel target
   */
  @JsonProperty("node")
  public void setNode(int aNode) {
    node = aNode;
    // Written too so that getId agrees with the node just set.
    id = aNode;
  }

  /**
   * Returns the application object which is controlled by this channel target. Is the same as "node".
   *
   * @return The application object which is controlled by this channel target.
   */
  @JsonProperty("id")
  public Integer getId() {
    // Prefers node; because both setters write both fields, the two only differ if neither setter
    // was called.
    return node != null ? node : id;
  }

  /**
   * Sets the application object which is controlled by this channel target.
   *
   * @param aId The application object which is controlled by this channel target.
   */
  @JsonProperty("id")
  public void setId(int aId) {
    node = aId;
    id = aId;
  }
}
