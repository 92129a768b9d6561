/*
 * Pairs a default stroke, read from the JSON key default, with a decoration string; both fields
 * are final and set only by the constructor.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class StyleDescriptor implements SymbologyObject {

  private final StrokeDescriptor defaultStyle;
  private final String decoration;

  @JsonCreator
  public StyleDescriptor(@JsonProperty("default") StrokeDescriptor defaultStyle,
                         @JsonProperty("decoration") String decoration
  ) {
    this.defaultStyle = defaultStyle;
    this.decoration = decoration;
  }

  public StrokeDescriptor getDefaultStyle() {
    return defaultStyle;
  }

  public String getDecoration() {
    return decoration;
  }

  public StyleDescriptor copy() {
    try {
      // Shallow copy: the copy shares the same StrokeDescriptor instance.
      return (StyleDescriptor) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // copy calls Object.clone directly, so this delegation does not recurse.
    return copy();
  }

}
