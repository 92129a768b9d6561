/*
 * Adds a name attribute, null until set, to the shared description base; ItemList stores these.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

import com.luciad.ogc.wcs.model.capabilities.DescriptionBase;

/**
 * Capabilities item with a name.
 */
public class NamedItem extends DescriptionBase {

  // attributes
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
