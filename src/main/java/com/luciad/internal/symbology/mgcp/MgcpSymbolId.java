/*
 * Lists symbol identifiers, each tied to an SVG resource path derived from its constant name and
 * to a Color2, which is WHITE0100 when none is given.
 */
package com.luciad.internal.symbology.mgcp;

import com.fasterxml.jackson.annotation.JsonValue;

public enum MgcpSymbolId {
  A00001,
  A00011_GREEN0031(Color2.GREEN0031),
  A00012_GREEN0031(Color2.GREEN0031),
  A00013_GREEN0031(Color2.GREEN0031),
  A00014,
  A00015,
  A00016,
  A00017,
  A00018,
  A00019,
  A00020,
  A00024_CYAN00031(Color2.CYAN00031),
  A00025_CYAN00031(Color2.CYAN00031),
  A00027,
  A00028,
  A00029,
  A00030,
  A00031,
  A00032,
  A00033,
  A00034,
  A00035,
  A00036,
  A00042,
  A00043,
  A00044,
  A00047,
  A00047_CYAN00031(Color2.CYAN00031),
  A00050,
  A00061,
  A00062,
  A00063,
  A00065,
  A00118_DBROWN007(Color2.DBROWN007),
  A00118_GREEN0007(Color2.GREEN0007),
  A00124_GREEN0042(Color2.GREEN0042),
  A00126,
  ;

  private String svgPath;
  private Color2 color;

  MgcpSymbolId() {
    this(Color2.WHITE0100);
  }

  MgcpSymbolId(Color2 color) {
    // name() is already set during the constructor, so A00011_GREEN0031 maps to
    // svg/mgcp/A00011_GREEN0031.svg, and A00047 and A00047_CYAN00031 get different files.
    this.svgPath = "svg/mgcp/" + this.name() + ".svg";
    this.color = color;
  }

  public String getSource() {
    return svgPath;
  }

  public Color2 getColor() {
    return color;
  }

  // Serialized by constant name.
  @JsonValue
  @Override
  public String toString() {
    return super.name();
  }
}
