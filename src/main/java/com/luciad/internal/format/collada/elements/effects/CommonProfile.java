/*
 * Holds a common profile: a map of parameters keyed by sid, one technique, a double-sided flag,
 * and images in the order they were added. The constructor creates empty collections, so getParams
 * and getImages never return null. Both return the live collections, and changes made through them
 * show up in the profile.
 */
package com.luciad.internal.format.collada.elements.effects;

import com.luciad.internal.format.collada.elements.images.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a Collada profile_COMMON
 */
public class CommonProfile {

  private Map<String, CommonNewparam> params;
  private PhongShading technique;
  private boolean doubleSided;
  private List<Image> images;

  public CommonProfile() {
    // The profile is single-sided unless setDoubleSided(true) is called.
    doubleSided = false;
    params = new HashMap<String, CommonNewparam>();
    images = new ArrayList<Image>();
  }

  public Map<String, CommonNewparam> getParams() {
    return params;
  }

  /**
   * A second parameter with the same sid replaces the first, so only the last one added for a sid
   * survives.
   */
  public void addParam( CommonNewparam aNewParam ) {
    params.put( aNewParam.getSid(), aNewParam );
  }

  public PhongShading getTechnique() {
    return technique;
  }

  public void setTechnique( PhongShading aTechnique ) {
    technique = aTechnique;
  }

  public void setDoubleSided( boolean aIsDoubleSided ) {
    doubleSided = aIsDoubleSided;
  }

  public boolean isDoubleSided() {
    return doubleSided;
  }

  public List<Image> getImages() {
    return images;
  }

  public void addImage( Image aImage ) {
    // Duplicates are kept, since this is a plain list.
    images.add( aImage );
  }
}
