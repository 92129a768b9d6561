package com.luciad.format.mif;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFeatured;

/**
 * <p/>
 * Interface that provides a model independent read access to MIF objects
 * (points, lines, text, groups...).
 */

public interface ILcdMIFShape extends ILcdDataObject, ILcdShape, ILcdFeatured {
  /**
   * Type codes returned by getMIFType; TLcdMIFModelDescriptor repeats the values 0 to 9 and must
   * stay in step with them.
   */
  public static final short POINT = 0;
  public static final short LINE = 1;
  public static final short PLINE = 2;
  public static final short REGION = 3;
  public static final short ARC = 4;
  public static final short TEXT = 5;
  public static final short RECT = 6;
  public static final short ROUNDRECT = 7;
  public static final short ELLIPSE = 8;
  public static final short MULTIPOINT = 9;
  /**
   * COLLECTION and NONE have no counterpart among the geometry constants of the model descriptor,
   * except COLLECTION, which it reuses.
   */
  public static final short COLLECTION = 10;
  public static final short NONE = 11;

  public short getMIFType( );
}
