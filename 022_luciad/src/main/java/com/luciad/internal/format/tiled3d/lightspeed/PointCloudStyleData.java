/*
 * Carries what PointCloudLayerPainter derives per style: the built aj style, its label, its
 * property and secondary property collections, and its icons. Only the constructor sets the
 * fields, and the getters return the same references, so the collections stay shared with whoever
 * supplied them.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.gui.j;
import com.luciad.internal.util.f.a;
import com.luciad.internal.util.f.k;
import com.luciad.view.lightspeed.k.aj;

import java.util.Collection;
import java.util.List;

class PointCloudStyleData {

  private aj style;
  private String label;
  private Collection<a> properties;
  private Collection<k> secondaryProperties;
  private List<j> icons;

  public PointCloudStyleData(aj style,
                             String label,
                             Collection<a> properties,
                             Collection<k> secondaryProperties,
                             List<j> icons) {
    this.style = style;
    this.label = label;
    this.properties = properties;
    this.secondaryProperties = secondaryProperties;
    this.icons = icons;
  }

  public aj getStyle() {
    return style;
  }

  public String getLabel() {
    return label;
  }

  public Collection<a> getProperties() {
    return properties;
  }

  public Collection<k> getSecondaryProperties() {
    return secondaryProperties;
  }

  public List<j> getIcons() {
    return icons;
  }
}
