package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The object contains metadata about the glTF asset.
 */
@JsonPropertyOrder({
    "version", "generator", "copyright", "minVersion", "premultipliedAlpha", "profile", "extensions", "extras"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Asset extends ExtensibleObject {

  private String version;
  private String generator;
  private String copyright;
  private String minVersion;
  private Boolean premultipliedAlpha;
  private Profile profile;

  /**
   * Creates a new {@code Asset}.
   */
  public Asset() {
  }

  /**
   * Creates a new {@code Asset}.
   *
   * @param aVersion
   *          A glTF version.
   * @param aGenerator
   *          The generator that produced the glTF asset.
   */
  public Asset(String aVersion, String aGenerator) {
    version = aVersion;
    generator = aGenerator;
  }

  /**
   * Returns the version of the glTF file.
   *
   * @return The version, in the form {@code <major>.<minor>}.
   */
  @JsonProperty(value = "version", required = true)
  public String getVersion() {
    return version;
  }

  // Assumes "<major>.<minor>"; a null version throws NullPointerException and a non-numeric part
  // throws NumberFormatException. For "2.0" this gives 2.
  @JsonIgnore
  public int getMajorVersion() {
    return Integer.parseInt(version.split("\\.")[0]);
  }

  // For "2.0" this gives 0; a version without a dot throws ArrayIndexOutOfBoundsException.
  @JsonIgnore
  public int getMinorVersion() {
    return Integer.parseInt(version.split("\\.")[1]);
  }

  /**
   * Sets the version of the glTF file.
   *
   * @param aVersion
   *          The version, in the form {@code <major>.<minor>}.
   */
  @JsonProperty(value = "version", required = true)
  public void setVersion(String aVersion) {
    // Stored without checking the format, so the errors only show up later in getMajorVersion or
    // getMinorVersion.
    version = aVersion;
  }

  /**
   * Returns the tool that generated this glTF model.
   *
   * @return The generator that produced the glTF asset.
   */
  @JsonProperty("generator")
  public String getGenerator() {
    return generator;
  }

  /**
   * Sets the tool that generated this glTF model.
   *
   * @param aGenerator
   *          The generator that produced the glTF asset.
   */
  @JsonProperty("generator")
  public void setGenerator(String aGenerator) {
    generator = aGenerator;
  }

  /**
   * Returns the copyright message suitable for display to credit the content creator.
   *
   * @return A copyright message.
   */
  @JsonProperty("copyright")
  public String getCopyright() {
    return copyright;
  }

  /**
   * Sets the copyright message suitable for display to credit the content creator.
   *
   * @param aCopyright
   *          A copyright message.
   */
  @JsonProperty("copyright")
  public void setCopyright(String aCopyright) {
    copyright = aCopyright;
  }

  /**
   * The minimum glTF version that this asset targets in the form {@code <major>.<minor>}.
   *
   * @return The minimum version of the format.
   */
  @JsonProperty("minVersion")
  public String getMinVersion() {
    return minVersion;
  }

  /**
   * Sets the minimum glTF version that this asset targets in the form {@code <major>.<minor>}.
   *
   * @param aMinVersion
   *          The minimum version of the format.
   */
  @JsonProperty("minVersion")
  public void setMinVersion(String aMinVersion) {
    minVersion = aMinVersion;
  }

  // Nullable; with NON_DEFAULT inclusion it is left out when unset.
  @JsonProperty("premultipliedAlpha")
  public Boolean getPremultipliedAlpha() {
    return premultipliedAlpha;
  }

  @JsonProperty("premultipliedAlpha")
  public void setPremultipliedAlpha(Boolean aPremultipliedAlpha) {
    premultipliedAlpha = aPremultipliedAlpha;
  }

  // Nullable; written only when set.
  @JsonProperty("profile")
  public Profile getProfile() {
    return profile;
  }

  @JsonProperty("profile")
  public void setProfile(Profile aProfile) {
    profile = aProfile;
  }

}
