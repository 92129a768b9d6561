/*
 * Holds one effect's id, name and common profile, plus its own image list and sid-keyed parameter
 * map. These are kept apart from the collections inside CommonProfile. Both collections are
 * created at field initialisation, so they are never null, and the getters hand out the live
 * objects.
 */
package com.luciad.internal.format.collada.elements.effects;

import com.luciad.internal.format.collada.elements.images.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a Collada Effect.
 */
public class Effect {

  private String id;
  private String fName;
  private CommonProfile commonProfile;
  private List<Image> images = new ArrayList<Image>();

  /**
   * Keyed by sid, so adding a parameter whose sid is already present overwrites the earlier entry.
   */
  private Map<String, CommonNewparam> params = new HashMap<String, CommonNewparam>();

  public String getId() {
    return id;
  }

  public void setId( String aId ) {
    id = aId;
  }

  public String getName() {
    return fName;
  }

  public void setName( String aName ) {
    fName = aName;
  }

  public CommonProfile getCommonProfile() {
    return commonProfile;
  }

  public void setCommonProfile( CommonProfile aCommonProfile ) {
    commonProfile = aCommonProfile;
  }

  public Map<String, CommonNewparam> getParams() {
    return params;
  }

  public void addParam( CommonNewparam aNewParam ) {
    params.put( aNewParam.getSid(), aNewParam );
  }

  public List<Image> getImages() {
    // Returns the list itself, so additions made through it count just like addImage.
    return images;
  }

  public void addImage( Image aImage ) {
    images.add( aImage );
  }
}
