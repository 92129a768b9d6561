package com.luciad.format.pol;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.AltitudeShape;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFeatured;

/**
 * Represents a POL file entry used by the POL model decoder.
 * An item of this class represents a closed or unclosed trail or polygon.
 * A {@link PolShapeFactory} can create POL entries as well.
 * */
public interface PolEntry extends ILcdDataObject, ILcdShape, AltitudeShape, ILcdFeatured {
  /**
   * Constant declared for implementations.
   */
  public short DEFAULT_VALUE=0;

  /**
   * Each entry carries name, type, unit, altitudes and colour values read from one POL header
   * line.
   */
  public String getName();

  public String getType();

  public String getUnit();

  public String getMinAltitudeLabel();

  public String getMaxAltitudeLabel();

  public int getColorIndex();

  public boolean isClosed();

  public boolean isColorSet();

}
