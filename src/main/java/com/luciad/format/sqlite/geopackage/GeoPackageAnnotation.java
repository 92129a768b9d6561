/*
 * Immutable holder for four annotation strings: the constructor stores name, title, description
 * and subtitle unchanged, and each getter returns its value as stored, including null, since no
 * argument is checked.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * An annotation holding a name, title, description and subtitle.
 */
public class GeoPackageAnnotation implements ILcdAnnotation {

  private String name;
  private String title;
  private String description;
  private String subtitle;

  public GeoPackageAnnotation(String name, String title, String description, String subtitle) {
    this.name = name;
    this.title = title;
    this.description = description;
    this.subtitle = subtitle;
  }

  public String getDescription() {
    return description;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }
}
