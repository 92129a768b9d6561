/*
 * Lists the LAS point data record formats 0 through 10 with the optional field groups each
 * carries, and derives from those flags both the byte size of one record and a data model
 * describing one decoded point. A constant's position doubles as its format ID: fromFormatId
 * indexes values(), and LasReader's header check uses the same count, so the constants must stay
 * in ID order. Size and model are built once in the constructor and shared by every point of that
 * format.
 */
package com.luciad.internal.format.las;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import java.awt.Color;

/**
 * LAS Point Data Format.
 */
public enum PointFormat {
  /**
   * Flags in order: 20-byte core (otherwise 22 bytes), GPS time, RGB colour, waveform packet,
   * near-infrared.
   */
  POINT_FORMAT_0(true, false, false, false, false),
  POINT_FORMAT_1(true, true, false, false, false),
  POINT_FORMAT_2(true, false, true, false, false),
  POINT_FORMAT_3(true, true, true, false, false),
  POINT_FORMAT_4(true, true, false, true, false),
  POINT_FORMAT_5(true, true, true, true, false),
  POINT_FORMAT_6(false, true, false, false, false),
  POINT_FORMAT_7(false, true, true, false, false),
  POINT_FORMAT_8(false, true, true, false, true),
  POINT_FORMAT_9(false, true, false, true, false),
  POINT_FORMAT_10(false, true, true, true, true),
  ;

  private final boolean coreSize20;
  private final boolean gpsTime;
  private final boolean colorData;
  private final boolean waveData;
  private final boolean nirData;

  private final int recordSize;
  private final TLcdDataModel dataModel;

  PointFormat(boolean aHasCoreSize20, boolean aHasGPSTime, boolean aHasColorData, boolean aHasWaveData, boolean aHasNIRData) {
    this.coreSize20 = aHasCoreSize20;
    this.gpsTime = aHasGPSTime;
    this.colorData = aHasColorData;
    this.waveData = aHasWaveData;
    this.nirData = aHasNIRData;

    // The flag fields are assigned first because createDataModel reads them through the getters;
    // calling it earlier would see them all false.
    this.recordSize = computeRecordSize(aHasCoreSize20, aHasGPSTime, aHasColorData, aHasWaveData, aHasNIRData);
    this.dataModel = createDataModel();
  }

  private String typeName() {
    return "LAS_" + name();
  }

  private TLcdDataModel createDataModel() {
    // Each constant builds its own model named LAS holding one point type, named LAS_ plus the
    // constant name, which getDataType later looks up by that same name.
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder("LAS");
    TLcdDataTypeBuilder typeBuilder = dataModelBuilder.typeBuilder(typeName());

    typeBuilder.addProperty("Height",               TLcdCoreDataTypes.FLOAT_TYPE);
    typeBuilder.addProperty("Intensity",            TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("ReturnNumber",         TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("NumberOfReturns",      TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("ClassificationFlags",  TLcdCoreDataTypes.BYTE_TYPE);
    typeBuilder.addProperty("ScanDirection",        TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("EdgeOfFlightLine",     TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("Classification",       TLcdCoreDataTypes.BYTE_TYPE);
    typeBuilder.addProperty("UserData",             TLcdCoreDataTypes.BYTE_TYPE);
    typeBuilder.addProperty("ScanAngle",            TLcdCoreDataTypes.FLOAT_TYPE);
    typeBuilder.addProperty("PointSourceId",        TLcdCoreDataTypes.INTEGER_TYPE);

    // Always declared, even for formats whose records carry no extra bytes.
    typeBuilder.addProperty("ExtraBytes",           TLcdCoreDataTypes.BYTE_ARRAY_TYPE);

    // Only the 22-byte core formats, 6 through 10, get a scanner channel property.
    if (hasScannerChannel()) {
      typeBuilder.addProperty("ScannerChannel", TLcdCoreDataTypes.BYTE_TYPE);
    }

    if (getGpsTime()) {
      typeBuilder.addProperty("GPSTime", TLcdCoreDataTypes.DOUBLE_TYPE);
    }

    if (hasColor()) {
      // Color is declared as its own type in the same model, with java.awt.Color as the class of
      // its values.
      TLcdDataTypeBuilder colorType = dataModelBuilder.typeBuilder("Color")
          .superType(TLcdCoreDataTypes.OBJECT_TYPE)
          .instanceClass(Color.class);
      typeBuilder.addProperty("Color", colorType);
    }

    if (getNirData()) {
      typeBuilder.addProperty("NIR", TLcdCoreDataTypes.INTEGER_TYPE);
    }

    if (getWaveData()) {
      typeBuilder.addProperty("ReturnPointWaveformLocation", TLcdCoreDataTypes.FLOAT_TYPE);
      typeBuilder.addProperty("Xt", TLcdCoreDataTypes.FLOAT_TYPE);
      typeBuilder.addProperty("Yt", TLcdCoreDataTypes.FLOAT_TYPE);
      typeBuilder.addProperty("Zt", TLcdCoreDataTypes.FLOAT_TYPE);
    }

    return dataModelBuilder.createDataModel();
  }


  private static int computeRecordSize(boolean aHasCoreSize20, boolean aHasGPSTime, boolean aHasColorData, boolean aHasWaveData, boolean aHasNIRData) {
    // Worked sizes: format 3 is 20 + 8 + 6 = 34 bytes, and format 10 is 22 + 8 + 6 + 29 + 2 = 67
    // bytes, where the waveform group adds 1 + 8 + 5 × 4 = 29.
    int size = aHasCoreSize20 ? 20 : 22;
    if (aHasGPSTime) size += 8; // a double
    if (aHasColorData) size += 3 * 2; // r,g,b is coded in 3 shorts
    if (aHasWaveData) size += 1 + 8 + 4 + 4 + 4 + 4 + 4;
    if (aHasNIRData) size += 2;

    return size;
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  public TLcdDataType getDataType() {
    // Returns the single point type declared in this constant's own model.
    return dataModel.getDeclaredType(typeName());
  }

  public int getRecordSize() {
    return recordSize;
  }

  public boolean getCoreSize20() {
    return coreSize20;
  }

  public boolean getGpsTime() {
    return gpsTime;
  }

  public boolean hasColor() {
    return colorData;
  }

  public boolean getWaveData() {
    return waveData;
  }

  public boolean getNirData() {
    return nirData;
  }

  public boolean hasScannerChannel() {
    return !getCoreSize20();
  }

  public static PointFormat fromFormatId(int aFormat) {
    // Same range as LasReader's header check, but reported as IllegalArgumentException rather than
    // IOException.
    if (aFormat < 0 || aFormat >= values().length) {
      throw new IllegalArgumentException("Invalid format ID");
    }
    return values()[aFormat];
  }
}
