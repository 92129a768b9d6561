/*
 * Holds one glTF sampler: magnification and minification filter codes, two wrap modes and a name.
 * Each setter checks its code against the MagFilter, MinFilter or Wrap table, then logs the bad
 * value and rethrows the IllegalArgumentException, leaving the field unchanged. Filters stay null
 * until set. Both wrap modes start as REPEAT, so under NON_DEFAULT they are written only when
 * changed.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Sampler extends ExtensibleObject {

  private static final Logger LOGGER = LoggerFactory.getLogger(Sampler.class);

  private static final int DEFAULT_WRAP_S = Wrap.REPEAT.getValue();
  private static final int DEFAULT_WRAP_T = Wrap.REPEAT.getValue();

  private Integer magFilter;
  private Integer minFilter;
  /**
   * Initialized here because Sampler declares no constructor; the inherited no-argument one leaves
   * the document null.
   */
  private Integer wrapS = DEFAULT_WRAP_S;
  private Integer wrapT = DEFAULT_WRAP_T;
  private String name;

  @JsonProperty("magFilter")
  public Integer getMagFilter() {
    return magFilter;
  }

  /**
   * Takes a primitive int, so Jackson passes the JSON number directly; the field stays null until
   * this is called.
   */
  @JsonProperty("magFilter")
  public void setMagFilter(int magFilter) {
    try {
      MagFilter.fromValue(magFilter);
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Unsupported magFilter type: " + magFilter);
      throw ex;
    }
    this.magFilter = magFilter;
  }

  @JsonProperty("minFilter")
  public Integer getMinFilter() {
    return minFilter;
  }

  @JsonProperty("minFilter")
  public void setMinFilter(int minFilter) {
    try {
      MinFilter.fromValue(minFilter);
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Unsupported minFilter type: " + minFilter);
      throw ex;
    }
    this.minFilter = minFilter;
  }

  @JsonProperty("wrapS")
  public Integer getWrapS() {
    return wrapS;
  }

  /**
   * Validation runs before assignment, so a rejected value keeps the earlier wrap mode, or REPEAT
   * if it was never set.
   */
  @JsonProperty("wrapS")
  public void setWrapS(int wrapS) {
    try {
      Wrap.fromValue(wrapS);
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Unsupported wrapS type: " + wrapS);
      throw ex;
    }
    this.wrapS = wrapS;
  }

  @JsonProperty("wrapT")
  public int getWrapT() {
    return wrapT;
  }

  @JsonProperty("wrapT")
  public void setWrapT(int wrapT) {
    try {
      Wrap.fromValue(wrapT);
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Unsupported wrapT type: " + wrapT);
      throw ex;
    }
    this.wrapT = wrapT;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }
}
