package com.luciad.format.mif;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFeatured;

/**
 * Common interface for all MIF shapes, which are both data objects and
 * featured objects.
 */
public interface MifShape
    extends ILcdDataObject, ILcdShape, ILcdFeatured {

  /**
   * The getShapeType() values range over these twelve constants, 0 to 11. Because MifShape is also
   * a FeatureSet, the encoder writes its attribute rows from its features.
   */
  static final short OBJECT_TYPE_0  = 0;

  static final short OBJECT_TYPE_1  = 1;

  static final short OBJECT_TYPE_2  = 2;

  static final short OBJECT_TYPE_3  = 3;

  static final short OBJECT_TYPE_4  = 4;

  static final short OBJECT_TYPE_5  = 5;

  static final short OBJECT_TYPE_6  = 6;

  static final short OBJECT_TYPE_7  = 7;

  static final short OBJECT_TYPE_8  = 8;

  static final short OBJECT_TYPE_9  = 9;

  static final short OBJECT_TYPE_10 = 10;

  static final short OBJECT_TYPE_11 = 11;


  /**
   * Returns the shape type of this MIF shape, one of the OBJECT_TYPE_ constants.
   *
   * @return the shape type.
   */
  short getShapeType();
}
