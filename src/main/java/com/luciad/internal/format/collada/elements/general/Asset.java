/*
 * Holds an asset's up axis and unit. The nested enum maps textual axis values to constants and
 * falls back to the Y axis when no value is given.
 */
package com.luciad.internal.format.collada.elements.general;

public class Asset {
  private UpAxis upAxis;
  private AssetUnit unit;

  public UpAxis getUpAxis() {
    return upAxis;
  }

  public void setUpAxis(UpAxis aUpAxis) {
    this.upAxis = aUpAxis;
  }

  public AssetUnit getUnit() {
    return unit;
  }

  public void setUnit(AssetUnit aUnit) {
    this.unit = aUnit;
  }

  public enum UpAxis {
    X_UP_AXIS("X_UP"), Y_UP_AXIS("Y_UP"), Z_UP_AXIS("Z_UP");

    private final String xmlValue;

    UpAxis(String aValue) {
      xmlValue = aValue;
    }

    /**
     * Compares case-insensitively with each constant's stored text, so "z_up" yields Z_UP_AXIS. A
     * null value yields the Y default, and any unrecognized text throws IllegalArgumentException.
     */
    public static UpAxis fromXml(String aXMLValue) {
      UpAxis[] values = values();
      if (aXMLValue == null) {
        return getDefault();
      }
      for (UpAxis value : values) {
        if (value.xmlValue.equalsIgnoreCase(aXMLValue)) {
          return value;
        }
      }
      throw new IllegalArgumentException("Version [" + aXMLValue + "] is not supported");
    }

    public static UpAxis getDefault() {
      return Y_UP_AXIS;
    }
  }
}
