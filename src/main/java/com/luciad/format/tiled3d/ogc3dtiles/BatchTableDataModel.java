/*
 * Builds, once at class load, a data model holding six vector types, three derived from the core
 * float array type and three from the core double array type, and exposes each as a constant. The
 * static block runs in a fixed order: the types are declared on the builder, the model is created,
 * and only then are the declared types looked up by the same names and annotated with their
 * component count. getDataModel returns that single shared model.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.ComponentCount;

/**
 * The ogc3dtiles batch table data model.
 * <p>
 * It declares vector types of 2, 3 and 4 float or double components.
 */
public class BatchTableDataModel {

  private static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType VEC2_FLOAT_TYPE;
  public static final TLcdDataType VEC3_FLOAT_TYPE;
  public static final TLcdDataType VEC4_FLOAT_TYPE;

  public static final TLcdDataType VEC2_DOUBLE_TYPE;
  public static final TLcdDataType VEC3_DOUBLE_TYPE;
  public static final TLcdDataType VEC4_DOUBLE_TYPE;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("OGC3DTilesBatchTable");

    builder.typeBuilder("Vec2FloatType").superType(TLcdCoreDataTypes.FLOAT_ARRAY_TYPE);
    builder.typeBuilder("Vec3FloatType").superType(TLcdCoreDataTypes.FLOAT_ARRAY_TYPE);
    builder.typeBuilder("Vec4FloatType").superType(TLcdCoreDataTypes.FLOAT_ARRAY_TYPE);

    builder.typeBuilder("Vec2DoubleType").superType(TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE);
    builder.typeBuilder("Vec3DoubleType").superType(TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE);
    builder.typeBuilder("Vec4DoubleType").superType(TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE);

    // The type constants below are taken from the created model, not from the builder, so each
    // lookup name must match a name declared above exactly.
    DATA_MODEL = builder.createDataModel();

    VEC2_FLOAT_TYPE = DATA_MODEL.getDeclaredType("Vec2FloatType");
    // The component count is attached as an annotation on the model type itself, so every user of
    // the constant sees it; the float and double families use the same counts, 2, 3 and 4.
    VEC2_FLOAT_TYPE.addAnnotation(new ComponentCount(2));

    VEC3_FLOAT_TYPE = DATA_MODEL.getDeclaredType("Vec3FloatType");
    VEC3_FLOAT_TYPE.addAnnotation(new ComponentCount(3));

    VEC4_FLOAT_TYPE = DATA_MODEL.getDeclaredType("Vec4FloatType");
    VEC4_FLOAT_TYPE.addAnnotation(new ComponentCount(4));

    VEC2_DOUBLE_TYPE = DATA_MODEL.getDeclaredType("Vec2DoubleType");
    VEC2_DOUBLE_TYPE.addAnnotation(new ComponentCount(2));

    VEC3_DOUBLE_TYPE = DATA_MODEL.getDeclaredType("Vec3DoubleType");
    VEC3_DOUBLE_TYPE.addAnnotation(new ComponentCount(3));

    VEC4_DOUBLE_TYPE = DATA_MODEL.getDeclaredType("Vec4DoubleType");
    VEC4_DOUBLE_TYPE.addAnnotation(new ComponentCount(4));
  }

  /**
   * Gets the batch table data model.
   *
   * @return The batch table data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}
