/*
 * Builds the GetFeatureInfo response data model once in a static initializer and exposes its types
 * and properties as constants. MimeTypeListener fills response objects through these properties.
 * MimeTypeListener.acceptsObject and ModelReferenceParser recognise responses and their models by
 * identity with DATA_TYPE and DATA_MODEL.
 */
package com.luciad.internal.samples.wms.common;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * The data model of WMS GetFeatureInfo responses: each response is a data object holding the
 * clicked location (its geometry), the name of the queried layer, the format (MIME type) of the
 * response and the response itself, as the server sent it.
 */
public final class PlaybackPanel {

  /**
   * These names are used both to build the types and to look them up in the created model, so both
   * uses must stay in step.
   */
  private static final String RESPONSE_TYPE_NAME = "FeatureInfoResponseType";
  private static final String LOCATION_TYPE_NAME = "LocationType";

  public static final TLcdDataModel DATA_MODEL;

  /**
   * The type of the GetFeatureInfo responses.
   */
  public static final TLcdDataType DATA_TYPE;

  /**
   * The (primitive) type of the location of a response: an {@link ILcdPoint}.
   */
  public static final TLcdDataType SHAPE_DATA_TYPE;

  /**
   * The clicked location, in the geodetic reference of the response model; the geometry of the response.
   */
  public static final TLcdDataProperty LOCATION_PROPERTY;

  /**
   * The MIME type of the response (for example text/html or text/plain).
   */
  public static final TLcdDataProperty CONTENT_FORMAT_PROPERTY;

  /**
   * The name of the queried layer.
   */
  public static final TLcdDataProperty NAME_PROPERTY;

  /**
   * The response as the server sent it (a byte array).
   */
  public static final TLcdDataProperty CONTENT_PROPERTY;

  static {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("com.luciad.internal.samples.wms.getfeatureinfo");

    TLcdDataTypeBuilder locationType = modelBuilder.typeBuilder(LOCATION_TYPE_NAME);
    // A primitive type holds a plain Java value, here a point, rather than a data object with
    // properties of its own.
    locationType.primitive(true).instanceClass(ILcdPoint.class);

    TLcdDataTypeBuilder byteArrayType = modelBuilder.typeBuilder("ContentType");
    byteArrayType.primitive(true).instanceClass(byte[].class);

    TLcdDataTypeBuilder responseType = modelBuilder.typeBuilder(RESPONSE_TYPE_NAME);
    // These property names must match the getProperty lookups after the model is created.
    responseType.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    responseType.addProperty("contentFormat", TLcdCoreDataTypes.STRING_TYPE);
    responseType.addProperty("content", byteArrayType);
    responseType.addProperty("location", locationType);

    // The model is created only after every type is defined. The constants are then read from the
    // created model, not from the builders.
    DATA_MODEL = modelBuilder.createDataModel();
    DATA_TYPE = DATA_MODEL.getDeclaredType(RESPONSE_TYPE_NAME);
    SHAPE_DATA_TYPE = DATA_MODEL.getDeclaredType(LOCATION_TYPE_NAME);
    NAME_PROPERTY = DATA_TYPE.getProperty("name");
    CONTENT_FORMAT_PROPERTY = DATA_TYPE.getProperty("contentFormat");
    CONTENT_PROPERTY = DATA_TYPE.getProperty("content");
    LOCATION_PROPERTY = DATA_TYPE.getProperty("location");
    // The location is the geometry of a response, so painters and labels find it.
    DATA_TYPE.addAnnotation(new TLcdHasGeometryAnnotation(LOCATION_PROPERTY));
  }

  private PlaybackPanel() {
  }
}
