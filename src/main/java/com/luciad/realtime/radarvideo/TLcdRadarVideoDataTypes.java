/*
 * Builds, once at class load, a data model with a single type whose instances are TLcdRadar
 * objects and which extends the core data object type; the public constant is looked up from that
 * model.
 */
package com.luciad.realtime.radarvideo;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * The data model of radar video: the type of the {@link TLcdRadar} objects that hold the video of
 * a radar. Formats that decode radar video extend {@link #RADAR_VIDEO_DATA_TYPE} with the
 * properties of their records.
 */
public final class TLcdRadarVideoDataTypes {

  /**
   * Must stay above RADAR_VIDEO_DATA_TYPE: static fields initialize in text order, so otherwise
   * the lookup would run on a null model.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  /**
   * The type of a radar holding radar video.
   */
  public static final TLcdDataType RADAR_VIDEO_DATA_TYPE = DATA_MODEL.getDeclaredType("RadarVideoType");

  private TLcdRadarVideoDataTypes() {
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/RadarVideo");
    // The dependency on the core model is what lets the new type name DATA_OBJECT_TYPE as its
    // supertype.
    builder.addDependency(TLcdCoreDataTypes.getDataModel());
    builder.typeBuilder("RadarVideoType")
           .instanceClass(TLcdRadar.class)
           .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE);
    return builder.createDataModel();
  }
}
