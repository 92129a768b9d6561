package com.luciad.internal.fusion.core.util;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.ILfnFailureHandler;
import com.luciad.fusion.tilestore.ILfnServiceFailureHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadataVisitor;
import com.luciad.fusion.tilestore.metadata.ELfnDataDensity;
import com.luciad.fusion.tilestore.metadata.TLfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnResolution;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinDeleteAssetSource;
import com.luciad.internal.fusion.core.TLinDeleteTile;
import com.luciad.internal.fusion.core.TLinGetAssetSource;
import com.luciad.internal.fusion.core.TLinGetResourceMetadata;
import com.luciad.internal.fusion.core.TLinGetTile;
import com.luciad.internal.fusion.core.TLinPutAssetSource;
import com.luciad.internal.fusion.core.TLinPutTile;
import com.luciad.internal.fusion.core.model.ELinLTSClosure;
import com.luciad.internal.fusion.core.model.ELinLTSColorSpace;
import com.luciad.internal.fusion.core.model.ELinLTSDataDensity;
import com.luciad.internal.fusion.core.model.ELinLTSDirection;
import com.luciad.internal.fusion.core.model.ELinLTSSamplingMode;
import com.luciad.internal.fusion.core.model.ELinLTSType;
import com.luciad.internal.fusion.core.model.TLinLTSAssetInfo;
import com.luciad.internal.fusion.core.model.TLinLTSAssetMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSAssetPart;
import com.luciad.internal.fusion.core.model.TLinLTSAxis;
import com.luciad.internal.fusion.core.model.TLinLTSBand;
import com.luciad.internal.fusion.core.model.TLinLTSBoundingBox;
import com.luciad.internal.fusion.core.model.TLinLTSColorBand;
import com.luciad.internal.fusion.core.model.TLinLTSColorPalette;
import com.luciad.internal.fusion.core.model.TLinLTSColorPaletteEntry;
import com.luciad.internal.fusion.core.model.TLinLTSCoverageMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSDimension;
import com.luciad.internal.fusion.core.model.TLinLTSDouble;
import com.luciad.internal.fusion.core.model.TLinLTSFiltersByScale;
import com.luciad.internal.fusion.core.model.TLinLTSGeoReference;
import com.luciad.internal.fusion.core.model.TLinLTSInterval;
import com.luciad.internal.fusion.core.model.TLinLTSLong;
import com.luciad.internal.fusion.core.model.TLinLTSMeasurementBand;
import com.luciad.internal.fusion.core.model.TLinLTSNumber;
import com.luciad.internal.fusion.core.model.TLinLTSOnlineResource;
import com.luciad.internal.fusion.core.model.TLinLTSParameter;
import com.luciad.internal.fusion.core.model.TLinLTSPutResourceMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSRasterAssetMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSRasterAssetPart;
import com.luciad.internal.fusion.core.model.TLinLTSRasterCoverageMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSReplicationSettings;
import com.luciad.internal.fusion.core.model.TLinLTSResolution;
import com.luciad.internal.fusion.core.model.TLinLTSResourceMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSScaleFilterPair;
import com.luciad.internal.fusion.core.model.TLinLTSServiceMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSString;
import com.luciad.internal.fusion.core.model.TLinLTSThemeMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSTileSetStructure;
import com.luciad.internal.fusion.core.model.TLinLTSUnitOfMeasure;
import com.luciad.internal.fusion.core.model.TLinLTSValue;
import com.luciad.internal.fusion.core.model.TLinLTSVectorAssetMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSVectorAssetPart;
import com.luciad.internal.fusion.core.model.TLinLTSVectorCoverageDataModel;
import com.luciad.internal.fusion.core.model.TLinLTSVectorCoverageMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSVectorDataModel;
import com.luciad.internal.fusion.core.model.TLinLTSVectorDataProperty;
import com.luciad.internal.fusion.core.model.TLinLTSVectorDataType;
import com.luciad.internal.fusion.core.model.TLinLTSVectorEnumeration;
import com.luciad.internal.fusion.core.model.TLinLTSVectorEnumerationType;
import com.luciad.internal.fusion.core.table.ILinDataTypeMapper;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.xml.TLinXMLUtil;
import com.luciad.internal.fusion.tilestore.metadata.TLinReplicationSettings;
import com.luciad.internal.ogc.se.model11.TLinSE11DataTypes;
import com.luciad.internal.ogc.sld.xml.TLinSEDataModelTransformationFactory;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMeasureTypeCode;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcd2DBoundsIndexedModelTreeNode;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Paths;
import java.security.DigestException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

/**
 * Static conversion and geometry helpers that translate tile store metadata to and from its XML
 * data objects, plus bounds, URI, exception and timing utilities. The class holds no per-call
 * state; it is not meant to be instantiated.
 */
public final class TLinCoreUtil {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALfnEnvironment.class);

  public static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  public static final String DO_NOT_UPDATE_GLOBAL_UPDATE_SEQUENCE_USER_DATA_KEY = "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence";
  public static final String REPLICATION_AREA_OF_INTEREST_MAPPING_USER_DATA_KEY = "com.luciad.fusion.engine.replication.areaOfInterestMapping";
  public static final String REPLICATION_SETTINGS_USER_DATA_KEY = "com.luciad.fusion.engine.replication.replicationSettings";
  public static final String LAST_COMPLETE_GLOBAL_UPDATE_SEQUENCE_USER_DATA_KEY = "com.luciad.fusion.engine.replication.lastCompleteGlobalUpdateSequence";

  private static final Map<ColorSpace, ELinLTSColorSpace> awtToLtsColorSpace = new HashMap<ColorSpace, ELinLTSColorSpace>(5);
  private static final Map<ELinLTSColorSpace, ColorSpace> ltsToAwtColorSpace = new HashMap<ELinLTSColorSpace, ColorSpace>(5);

  private static final TLcdGridReference latLonGridReference;
  private static final TLcdGridReference lonLatGridReference;

  public static final String GEODETIC_REFERENCE_EPSG = "EPSG:4326";
  public static final int MAX_LEVEL_COUNT = 24;
  public static final int MAX_MAX_LEVEL = 23;
  public static final int MIN_MIN_LEVEL = 0;

  static {
    awtToLtsColorSpace.put(ColorSpace.getInstance(ColorSpace.CS_GRAY), ELinLTSColorSpace.GRAY);
    awtToLtsColorSpace.put(ColorSpace.getInstance(ColorSpace.CS_CIEXYZ), ELinLTSColorSpace.CIEXYZ);
    awtToLtsColorSpace.put(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), ELinLTSColorSpace.LINEAR_RGB);
    awtToLtsColorSpace.put(ColorSpace.getInstance(ColorSpace.CS_PYCC), ELinLTSColorSpace.PYCC);
    awtToLtsColorSpace.put(ColorSpace.getInstance(ColorSpace.CS_sRGB), ELinLTSColorSpace.SRGB);

    // Builds the inverse map. This relies on the five AWT color spaces mapping to distinct LTS
    // values.
    for (Map.Entry<ColorSpace, ELinLTSColorSpace> colorSpaceToXML : awtToLtsColorSpace.entrySet()) {
      ltsToAwtColorSpace.put(colorSpaceToXML.getValue(), colorSpaceToXML.getKey());
    }

    // Separate datum instances give each grid reference its own object before its axis-order
    // metadata is set.
    latLonGridReference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(new TLcdGeodeticDatum());
    lonLatGridReference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(new TLcdGeodeticDatum());
    latLonGridReference.setModelReferenceMetadata(TLinReferenceUtil.WGS84_LAT_LON.getModelReferenceMetadata());
    lonLatGridReference.setModelReferenceMetadata(TLinReferenceUtil.WGS84_LON_LAT.getModelReferenceMetadata());
  }

  private TLinCoreUtil() {
  }

  /**
   * <p>Returns whether two bounds are exactly equal in 2D.</p>
   *
   * @param aBounds1 the first bounds, can be <code>null</code>
   * @param aBounds2 the second bounds, can be <code>null</code>
   * @return <code>true</code> if the bounds are equal in 2D
   */
  public static boolean equals2D(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    return equals2D(aBounds1, aBounds2, 0);
  }

  /**
   * <p>Returns whether a 2D point is equal to another 2D point within a given tolerance per coordinate.</p>
   *
   * @param aPoint1    the first point
   * @param aPoint2    the second point
   * @param aTolerance the allowed difference per coordinate
   * @return <code>true</code> if the points are equal within the tolerance
   */
  public static boolean equals2D(ILcdPoint aPoint1, ILcdPoint aPoint2, double aTolerance) {
    return Math.abs(aPoint1.getX() - aPoint2.getX()) <= aTolerance && Math.abs(aPoint1.getY() - aPoint2.getY()) <= aTolerance;
  }

  /**
   * <p>Returns whether a 3D point is equal to another 3D point within a given tolerance per coordinate.</p>
   *
   * @param aPoint1    the first point
   * @param aPoint2    the second point
   * @param aTolerance the allowed difference per coordinate
   * @return <code>true</code> if the points are equal within the tolerance
   */
  public static boolean equals3D(ILcdPoint aPoint1, ILcdPoint aPoint2, double aTolerance) {
    return Math.abs(aPoint1.getX() - aPoint2.getX()) <= aTolerance && Math.abs(aPoint1.getY() - aPoint2.getY()) <= aTolerance &&
           Math.abs(aPoint1.getZ() - aPoint2.getZ()) <= aTolerance;
  }

  /**
   * <p>Returns whether two bounds are equal in 2D, comparing location and size within a given tolerance.</p>
   *
   * @param aBounds1   the first bounds, can be <code>null</code>
   * @param aBounds2   the second bounds, can be <code>null</code>
   * @param aTolerance the allowed difference per value
   * @return <code>true</code> if the bounds are equal within the tolerance
   */
  public static boolean equals2D(ILcdBounds aBounds1, ILcdBounds aBounds2, double aTolerance) {
    if (aBounds1 == null || aBounds2 == null) {
      return aBounds1 == aBounds2;
    }
    return Math.abs(aBounds1.getLocation().getX() - aBounds2.getLocation().getX()) <= aTolerance &&
           Math.abs(aBounds1.getLocation().getY() - aBounds2.getLocation().getY()) <= aTolerance &&
           Math.abs(aBounds1.getWidth() - aBounds2.getWidth()) <= aTolerance &&
           Math.abs(aBounds1.getHeight() - aBounds2.getHeight()) <= aTolerance;
  }

  /**
   * <p>Returns whether two bounds are exactly equal in 3D.</p>
   *
   * @param aBounds1 the first bounds, can be <code>null</code>
   * @param aBounds2 the second bounds, can be <code>null</code>
   * @return <code>true</code> if the bounds are equal in 3D
   */
  public static boolean equals3D(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    return equals3D(aBounds1, aBounds2, 0);
  }

  /**
   * <p>Returns whether two bounds are equal in 3D, comparing location and size within a given tolerance.</p>
   *
   * @param aBounds1   the first bounds, can be <code>null</code>
   * @param aBounds2   the second bounds, can be <code>null</code>
   * @param aTolerance the allowed difference per value
   * @return <code>true</code> if the bounds are equal within the tolerance
   */
  public static boolean equals3D(ILcdBounds aBounds1, ILcdBounds aBounds2, double aTolerance) {
    if (aBounds1 == null || aBounds2 == null) {
      return aBounds1 == aBounds2;
    }
    return Math.abs(aBounds1.getLocation().getX() - aBounds2.getLocation().getX()) <= aTolerance &&
           Math.abs(aBounds1.getLocation().getY() - aBounds2.getLocation().getY()) <= aTolerance &&
           Math.abs(aBounds1.getLocation().getZ() - aBounds2.getLocation().getZ()) <= aTolerance &&
           Math.abs(aBounds1.getWidth() - aBounds2.getWidth()) <= aTolerance &&
           Math.abs(aBounds1.getHeight() - aBounds2.getHeight()) <= aTolerance &&
           Math.abs(aBounds1.getDepth() - aBounds2.getDepth()) <= aTolerance;
  }

  /**
   * <p>Returns whether two geo references are equal, using
   * {@link com.luciad.reference.ILcdGeoReference#equals(Object)}.</p>
   * <p>Also returns <code>true</code> if both references are lat-lon, or both references are
   * lon-lat.</p>
   *
   * @param aRef1 the first geo reference, can be <code>null</code>.
   * @param aRef2 the second geo reference, can be <code>null</code>.
   * @return <code>true</code> if both references are <code>null</code>, or both references are
   * equal, or both are lat-lon, or both are lon-lat; <code>false</code> otherwise.
   */
  public static boolean equals(ILcdGeoReference aRef1, ILcdGeoReference aRef2) {
    if (aRef1 == null || aRef2 == null) {
      return aRef1 == aRef2;
    }
    if (aRef1.equals(aRef2)) {
      return true;
    }
    if (isLatLonReference(aRef1) && isLatLonReference(aRef2)) {
      return true;
    }
    return isLonLatReference(aRef1) && isLonLatReference(aRef2);
  }

  /**
   * Checks if the given reference is "wgs84.latlon" or "wgs84.latlon.grid".
   *
   * @param aRef the reference to check
   * @return <code>true</code> if <code>aRef</code> represents "wgs84.latlon" or
   * "wgs84.latlon.grid", <code>false</code> otherwise
   */
  private static boolean isLatLonReference(ILcdGeoReference aRef) {
    return aRef.equals(TLinReferenceUtil.WGS84_LAT_LON) || aRef.equals(latLonGridReference);
  }

  /**
   * Checks if the given reference is "wgs84.lonlat" or "wgs84.lonlat.grid"
   *
   * @param aRef the reference to check
   * @return <code>true</code> if <code>aRef</code> represents "wgs84.lonlat" or
   * "wgs84.lonlat.grid", <code>false</code> otherwise
   */
  private static boolean isLonLatReference(ILcdGeoReference aRef) {
    return aRef.equals(TLinReferenceUtil.WGS84_LON_LAT) || aRef.equals(lonLatGridReference);
  }

  /**
   * Formats a tile store metadata resource with a specified id.
   *
   * @param aTileStoreMetadata <tt>TLfnTileStoreMetadata</tt> object which is to be formatted.
   * @return the formatted <tt>TLinLTSServiceMetadata</tt>
   */
  public static TLinLTSServiceMetadata formatTileStoreMetadata(TLfnTileStoreMetadata aTileStoreMetadata) {
    TLinLTSServiceMetadata xmlTileStoreMetadata = new TLinLTSServiceMetadata();
    xmlTileStoreMetadata.setId(aTileStoreMetadata.getId());
    xmlTileStoreMetadata.setName(aTileStoreMetadata.getName());
    xmlTileStoreMetadata.setAbstract(aTileStoreMetadata.getAbstract());
    xmlTileStoreMetadata.getKeyword().addAll(aTileStoreMetadata.getKeywords());

    return xmlTileStoreMetadata;
  }

  /**
   * Converts the given XML metadata to a tile store metadata object.
   * <p/>
   * Both representations are data objects containing the fields defined in the LTS specification.
   *
   * @param aXMLServiceMetadata XML data object to be converted
   * @return the converted tile store metadata object
   * @throws ParseException when the metadata cannot be parsed
   */
  public static TLfnTileStoreMetadata parseTileStoreMetadata(TLinLTSServiceMetadata aXMLServiceMetadata) throws ParseException {
    return TLfnTileStoreMetadata.newBuilder()
                                .id(aXMLServiceMetadata.getId())
                                .name(aXMLServiceMetadata.getName())
                                .abstract_(aXMLServiceMetadata.getAbstract())
                                .keywords(aXMLServiceMetadata.getKeyword())
                                .build();
  }

  /**
   * Converts the given geo reference to an XML geo reference data object.
   *
   * @param aGeoReference      the given geo reference
   * @param aGeoReferenceCodec the geo reference codec used to encode the given geo reference
   * @return the geo reference data object
   */
  public static TLinLTSGeoReference formatGeoReference(ILcdGeoReference aGeoReference, TLinCompositeModelReferenceCodec aGeoReferenceCodec) {
    if (aGeoReference == null) {
      return null;
    }
    String encodedGeoReference = aGeoReferenceCodec.formatModelReference((ILcdModelReference) aGeoReference);
    TLinLTSGeoReference xmlGeoReference = new TLinLTSGeoReference();
    xmlGeoReference.setValueObject(encodedGeoReference);
    return xmlGeoReference;
  }

  /**
   * Converts the given data format into a LuciadFusion geo reference.
   *
   * @param aXMLGeoReference   the geo reference data structure
   * @param aGeoReferenceCodec the codec used to parse the model reference
   * @return the geo reference
   * @throws java.text.ParseException when the geoReference's valueObject cannot be parsed
   */
  public static ILcdGeoReference parseGeoReference(TLinLTSGeoReference aXMLGeoReference, TLinCompositeModelReferenceCodec aGeoReferenceCodec) throws ParseException {
    if (aXMLGeoReference == null) {
      return null;
    }
    ILcdGeoReference geoReference = (ILcdGeoReference) aGeoReferenceCodec.parseModelReference(aXMLGeoReference.getValueObject());
    if (geoReference == null) {
      throw new ParseException("Cannot decode a geo reference [" + aXMLGeoReference.getValueObject() + "]", -1);
    }
    return geoReference;
  }

  /**
   * Converts the given bounding box to an XML bounding box data object.
   *
   * @param aBoundingBox the given bounding box
   * @return the bounding box data object
   */
  public static TLinLTSBoundingBox formatBoundingBox(ILcdBounds aBoundingBox) {
    TLinLTSBoundingBox xmlBoundingBox = new TLinLTSBoundingBox();
    xmlBoundingBox.setX(aBoundingBox.getLocation().getX());
    xmlBoundingBox.setY(aBoundingBox.getLocation().getY());
    xmlBoundingBox.setWidth(aBoundingBox.getWidth());
    xmlBoundingBox.setHeight(aBoundingBox.getHeight());
    return xmlBoundingBox;
  }

  /**
   * Converts the given XML bounding box to the "normal" bounding box object.
   *
   * @param aXMLBoundingBox the XML bounding box object
   * @return the "normal" bounding box object
   */
  public static ILcdBounds parseBoundingBox(TLinLTSBoundingBox aXMLBoundingBox) {
    return new TLcdXYBounds(
        aXMLBoundingBox.getX(),
        aXMLBoundingBox.getY(),
        aXMLBoundingBox.getWidth(),
        aXMLBoundingBox.getHeight()
    );
  }

  private static ELinLTSDataDensity toXmlDataDensity(ELfnDataDensity aDataDensity) {
    if (aDataDensity == null) {
      return null;
    }

    switch (aDataDensity) {
    case OVERVIEW:
      return ELinLTSDataDensity.OVERVIEW;
    case DETAIL:
      return ELinLTSDataDensity.DETAIL;
    default:
      throw new IllegalArgumentException("Unknown data density: " + aDataDensity);
    }
  }

  private static ELfnDataDensity fromXmlDataDensity(ELinLTSDataDensity aXMLDataDensity) {
    if (aXMLDataDensity == null) {
      return null;
    }
    switch (aXMLDataDensity) {
    case OVERVIEW:
      return ELfnDataDensity.OVERVIEW;
    case DETAIL:
      return ELfnDataDensity.DETAIL;
    default:
      throw new IllegalArgumentException("Unknown data density: " + aXMLDataDensity);
    }
  }

  private static ELinLTSSamplingMode toXmlSamplingMode(ELcdImageSamplingMode aSamplingMode) {
    if (aSamplingMode == null) {
      return null;
    }

    switch (aSamplingMode) {
    case AREA:
      return ELinLTSSamplingMode.AREA;
    case POINT:
      return ELinLTSSamplingMode.POINT;
    default:
      throw new IllegalArgumentException("Unknown sampling mode: " + aSamplingMode);
    }
  }

  private static ELcdImageSamplingMode fromXmlSamplingMode(ELinLTSSamplingMode aXMLSamplingMode) {
    if (aXMLSamplingMode == null) {
      return null;
    }
    switch (aXMLSamplingMode) {
    case AREA:
      return ELcdImageSamplingMode.AREA;
    case POINT:
      return ELcdImageSamplingMode.POINT;
    default:
      throw new IllegalArgumentException("Unknown sampling mode: " + aXMLSamplingMode);
    }
  }

  private static TLinLTSTileSetStructure toXmlTileSetStructure(TLfnRasterAssetMetadata.TileSetStructure aTileSetStructure) {
    if (aTileSetStructure == null) {
      return null;
    }

    TLinLTSTileSetStructure xmlTileSetStructure = new TLinLTSTileSetStructure();
    xmlTileSetStructure.setTileFormat(aTileSetStructure.getTileFormat());
    xmlTileSetStructure.setTileWidth(aTileSetStructure.getTileWidth());
    xmlTileSetStructure.setTileHeight(aTileSetStructure.getTileHeight());
    xmlTileSetStructure.setLevelCount(aTileSetStructure.getLevelCount());
    xmlTileSetStructure.setLevel0RowCount(aTileSetStructure.getLevel0RowCount());
    xmlTileSetStructure.setLevel0ColumnCount(aTileSetStructure.getLevel0ColumnCount());
    return xmlTileSetStructure;
  }

  private static TLfnRasterAssetMetadata.TileSetStructure fromXmlTileSetStructure(TLinLTSTileSetStructure aXMLTileSetStructure) {
    if (aXMLTileSetStructure == null) {
      return null;
    }
    return new TLfnRasterAssetMetadata.TileSetStructure(
        aXMLTileSetStructure.getTileFormat(),
        aXMLTileSetStructure.getTileWidth(),
        aXMLTileSetStructure.getTileHeight(),
        aXMLTileSetStructure.getLevelCount(),
        aXMLTileSetStructure.getLevel0RowCount(),
        aXMLTileSetStructure.getLevel0ColumnCount()
    );
  }

  public static String parseFormat(String aFormat) {
    // Currently no conversion needed
    return aFormat;
  }

  /**
   * Converts the given theme metadata to an XML theme metadata data object.
   *
   * @param aTheme the given theme metadata
   * @return the theme metadata data object
   */
  public static TLinLTSThemeMetadata formatTheme(TLfnThemeMetadata aTheme) {
    TLinLTSThemeMetadata xmlTheme = new TLinLTSThemeMetadata();
    formatResourceBase(aTheme, xmlTheme);
    xmlTheme.getResourceId().addAll(aTheme.getResourceIds());
    xmlTheme.getKeyword().addAll(aTheme.getKeywords());
    return xmlTheme;
  }

  private static void formatResourceBase(ALfnResourceMetadata aResource, TLinLTSResourceMetadata aXMLResource) {
    aXMLResource.setId(aResource.getId());
    aXMLResource.setName(aResource.getName());
    aXMLResource.setAbstract(aResource.getAbstract());
    aXMLResource.setUpdateSequence(aResource.getUpdateSequence());
    aXMLResource.setGlobalUpdateSequence(aResource.getGlobalUpdateSequence());
    aXMLResource.setMD_Metadata(aResource.getISO19115Metadata());
  }

  /**
   * Converts the given XML theme metadata data object to a {@link
   * com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata}
   *
   * @param aXMLTheme the given XML theme metadata data object
   * @return the theme metadata
   * @throws ParseException when the theme metadata cannot be parsed
   */
  public static TLfnThemeMetadata parseTheme(TLinLTSThemeMetadata aXMLTheme) throws ParseException {
    return TLfnThemeMetadata.newBuilder()
                            .id(aXMLTheme.getId())
                            .name(aXMLTheme.getName())
                            .updateSequence(aXMLTheme.getUpdateSequence())
                            .abstract_(aXMLTheme.getAbstract())
                            .resourceIds(aXMLTheme.getResourceId())
                            .keywords(aXMLTheme.getKeyword())
                            .globalUpdateSequence(aXMLTheme.getGlobalUpdateSequence())
                            .iso19115Metadata(aXMLTheme.getMD_Metadata())
                            .build();
  }

  /**
   * Converts the given resource metadata to an XML resource metadata data object.
   *
   * @param aResource          the given resource metadata
   * @param aGeoReferenceCodec the geo reference codec used to encode the model references
   * @return the resource metadata data object
   */
  public static TLinLTSResourceMetadata formatResource(ALfnResourceMetadata aResource, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    // The visitor sets its result for each known metadata type; any other type leaves the result
    // null.
    TLinCoreUtil.ResourceFormatter visitor = new TLinCoreUtil.ResourceFormatter(aGeoReferenceCodec, aPathPrefixes, aDataTypeMapperRegistry);
    aResource.accept(visitor);
    return visitor.getResult();
  }

  /**
   * Converts the given resource metadata data object to a resource metadata.
   *
   * @param aXMLResourceMetadata the resource metadata data object
   * @param aGeoReferenceCodec   the geo reference codec used to parse the model references
   * @return the resource metadata
   * @throws ParseException when the resource metadata cannot be parsed
   */
  public static ALfnResourceMetadata parseResource(TLinLTSResourceMetadata aXMLResourceMetadata, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) throws ParseException {
    // Assets are checked before coverages and themes; any other XML resource type throws.
    if (aXMLResourceMetadata instanceof TLinLTSAssetMetadata) {
      return TLinCoreUtil.parseAsset((TLinLTSAssetMetadata) aXMLResourceMetadata, aGeoReferenceCodec, aPathPrefixes, aDataTypeMapperRegistry);
    } else if (aXMLResourceMetadata instanceof TLinLTSCoverageMetadata) {
      return TLinCoreUtil.parseCoverage((TLinLTSCoverageMetadata) aXMLResourceMetadata, aGeoReferenceCodec, aDataTypeMapperRegistry);
    } else if (aXMLResourceMetadata instanceof TLinLTSThemeMetadata) {
      return TLinCoreUtil.parseTheme((TLinLTSThemeMetadata) aXMLResourceMetadata);
    }
    throw new IllegalArgumentException("Unsupported resource type " + aXMLResourceMetadata);
  }

  /**
   * Converts the given asset metadata to an XML asset metadata data object.
   *
   * @param aAsset             the given asset metadata
   * @param aGeoReferenceCodec the geo reference codec used to encode the model references
   * @return the asset metadata data object, or <code>null</code> for an unsupported asset type
   */
  public static TLinLTSAssetMetadata formatAsset(ALfnAssetMetadata aAsset, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    if (aAsset instanceof TLfnRasterAssetMetadata) {
      return TLinCoreUtil.formatRasterAsset((TLfnRasterAssetMetadata) aAsset, aGeoReferenceCodec, aPathPrefixes);
    } else if (aAsset instanceof TLfnVectorAssetMetadata) {
      return TLinCoreUtil.formatVectorAsset((TLfnVectorAssetMetadata) aAsset, aGeoReferenceCodec, aPathPrefixes, aDataTypeMapperRegistry);
    }
    return null;
  }

  public static TLinLTSVectorAssetMetadata formatVectorAsset(TLfnVectorAssetMetadata aAsset, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    TLinLTSVectorAssetMetadata xmlVectorAsset = new TLinLTSVectorAssetMetadata();
    formatAssetBase(aAsset, xmlVectorAsset, aGeoReferenceCodec, aPathPrefixes);

    Collection<TLfnVectorAssetMetadata.VectorAssetPart> assetParts = aAsset.getAssetParts();
    for (TLfnVectorAssetMetadata.VectorAssetPart part : assetParts) {
      TLinLTSVectorAssetPart xmlVectorAssetPart = new TLinLTSVectorAssetPart();
      formatAssetPartBase(part, xmlVectorAssetPart, aPathPrefixes);
      xmlVectorAssetPart.setScaleDenominator(part.getScaleDenominator());
      xmlVectorAsset.getAssetPart().add(xmlVectorAssetPart);
    }

    TLcdDataModel dataModel = aAsset.getDataModel();
    if (dataModel != null) {
      xmlVectorAsset.setVectorDataModel(TLinCoreUtil.formatVectorDataModel(dataModel, dataModel.getName(), aDataTypeMapperRegistry));
    }

    return xmlVectorAsset;
  }

  public static TLinLTSVectorDataModel formatVectorDataModel(TLcdDataModel aDataModel, String aModelName, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    if (aModelName == null) {
      throw new NullPointerException("Unnamed model");
    }
    TLinLTSVectorDataModel xmlDataModel = new TLinLTSVectorDataModel();
    xmlDataModel.setName(aModelName);
    xmlDataModel.setDisplayName(aDataModel.getDisplayName());

    List<TLinLTSVectorDataType> xmlVectorDataTypes = xmlDataModel.getVectorDataType();
    List<TLinLTSVectorEnumerationType> xmlVectorEnumTypes = xmlDataModel.getVectorEnumerationType();

    // A type can be both an enumeration and non-primitive; it is then written in both lists.
    for (TLcdDataType dataType : aDataModel.getDeclaredTypes()) {
      if (dataType.isEnumeration()) {
        xmlVectorEnumTypes.add(formatEnumerationType(dataType, aDataTypeMapperRegistry));
      }
      if (!dataType.isPrimitive() && !dataType.isAbstract()) {
        xmlVectorDataTypes.add(formatDataType(dataType, aDataTypeMapperRegistry));
      }
    }

    return xmlDataModel;
  }

  private static TLinLTSVectorEnumerationType formatEnumerationType(TLcdDataType aDataType, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    TLinLTSVectorEnumerationType xmlVectorEnumerationType = new TLinLTSVectorEnumerationType();
    xmlVectorEnumerationType.setName(aDataType.getName());
    xmlVectorEnumerationType.setDisplayName(aDataType.getDisplayName());
    ILinDataTypeMapper baseTypeMapper = aDataTypeMapperRegistry.getMapper(aDataType);
    xmlVectorEnumerationType.setBaseType(getMapperTypeName(baseTypeMapper));
    List<TLinLTSVectorEnumeration> xmlVectorEnumerations = xmlVectorEnumerationType.getVectorEnumeration();

    Set possibleValues = aDataType.getPossibleValues();
    for (Object value : possibleValues) {
      TLinLTSVectorEnumeration xmlVectorEnumeration = new TLinLTSVectorEnumeration();
      Object tableColumnValue = baseTypeMapper.getTableColumnValue(value);
      String valueText = toColumnValueText(tableColumnValue);
      xmlVectorEnumeration.setValue(valueText);
      xmlVectorEnumeration.setDisplayName(aDataType.getDisplayName(value));
      xmlVectorEnumerations.add(xmlVectorEnumeration);
    }

    return xmlVectorEnumerationType;
  }

  private static String toColumnValueText(Object aTableColumnValue) {
    return aTableColumnValue.toString();
  }

  private static Object parseColumnValue(String aTableColumnValue, TableColumnType aTableColumnType) {
    switch (aTableColumnType) {
    case BOOLEAN:
      return Boolean.parseBoolean(aTableColumnValue);
    case BYTE:
      return Byte.parseByte(aTableColumnValue);
    case DOUBLE:
      return Double.parseDouble(aTableColumnValue);
    case FLOAT:
      return Float.parseFloat(aTableColumnValue);
    case INTEGER:
    case COMPACT_INTEGER:
      return Integer.parseInt(aTableColumnValue);
    case LONG:
    case COMPACT_LONG:
      return Long.parseLong(aTableColumnValue);
    case SHORT:
      return Short.parseShort(aTableColumnValue);
    case STRING:
      return aTableColumnValue;
    default:
      throw new IllegalStateException("Unsupported column type");
    }
  }

  public static String getDataModelName(TLcdDataModel aDataModel, String aModelNamePrefix) {
    // A null data model yields just the prefix; otherwise, for example, "pre:model".
    return aDataModel != null ? aModelNamePrefix + ':' + aDataModel.getName() : aModelNamePrefix;
  }

  public static TLcdDataModel getDataModel(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      return ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getDataModel();
    }
    return null;
  }

  private static TLinLTSVectorDataType formatDataType(TLcdDataType aDataType, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    TLinLTSVectorDataType xmlVectorDataType = new TLinLTSVectorDataType();
    xmlVectorDataType.setName(aDataType.getName());
    xmlVectorDataType.setDisplayName(aDataType.getDisplayName());
    List<TLinLTSVectorDataProperty> xmlProperties = xmlVectorDataType.getVectorDataProperty();

    for (TLcdDataProperty dataProperty : aDataType.getProperties()) {
      TLinLTSVectorDataProperty xmlDataProperty = new TLinLTSVectorDataProperty();
      xmlDataProperty.setName(dataProperty.getName());
      xmlDataProperty.setDisplayName(dataProperty.getDisplayName());
      String typeName;
      TLcdDataType propType = dataProperty.getType();
      if (propType.isEnumeration()) {
        typeName = propType.getName();
      } else {
        ILinDataTypeMapper mapper = aDataTypeMapperRegistry.getMapper(propType);
        typeName = getMapperTypeName(mapper);
      }

      xmlDataProperty.setType(typeName);
      xmlDataProperty.setNullable(dataProperty.isNullable());
      xmlProperties.add(xmlDataProperty);
    }
    return xmlVectorDataType;
  }

  private static String getMapperTypeName(ILinDataTypeMapper aDataTypeMapper) {
    return aDataTypeMapper.getDataType().getDataModel().getName() + "." + aDataTypeMapper.getDataType().getName();
  }

  private static ILinDataTypeMapper getMapperForTypeName(String aTypeName, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    // Only the simple type name after the last dot is used for lookup, so the model part written
    // by getMapperTypeName is ignored. Example: "models.Integer" looks up "Integer".
    int lastIndexOf = aTypeName.lastIndexOf('.');
    return aDataTypeMapperRegistry.getMapper(aTypeName.substring(lastIndexOf + 1));
  }

  /**
   * Converts the given asset metadata to an XML raster asset metadata data object.
   *
   * @param aAsset             the given asset metadata
   * @param aGeoReferenceCodec the geo reference codec used to encode the model references
   * @return the raster asset metadata data object
   */
  public static TLinLTSRasterAssetMetadata formatRasterAsset(TLfnRasterAssetMetadata aAsset, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes) {
    TLinLTSRasterAssetMetadata xmlRasterAsset = new TLinLTSRasterAssetMetadata();
    formatAssetBase(aAsset, xmlRasterAsset, aGeoReferenceCodec, aPathPrefixes);

    Collection<TLfnRasterAssetMetadata.RasterAssetPart> assetParts = aAsset.getAssetParts();
    for (TLfnRasterAssetMetadata.RasterAssetPart assetPart : assetParts) {
      TLinLTSRasterAssetPart xmlAssetPart = new TLinLTSRasterAssetPart();
      formatAssetPartBase(assetPart, xmlAssetPart, aPathPrefixes);
      formatResolutions(assetPart.getResolutions(), xmlAssetPart.getResolution());
      formatParameters(assetPart.getParameters(), xmlAssetPart.getParameter());
      xmlAssetPart.setSamplingMode(toXmlSamplingMode(assetPart.getSamplingMode()));
      xmlAssetPart.setTileSetStructure(toXmlTileSetStructure(assetPart.getTileSetStructure()));
      formatDimensions(assetPart.getDimensions(), xmlAssetPart.getDimension());
      formatBandSemantics(assetPart.getBandSemantics(), xmlAssetPart.getBand());

      // -1 means no index, and the element is then omitted from the XML.
      int index = assetPart.getIndex();
      if (index != -1) {
        xmlAssetPart.setIndex(index);
      }

      xmlRasterAsset.getAssetPart().add(xmlAssetPart);
    }
    return xmlRasterAsset;
  }

  private static void formatAssetPartBase(ALfnAssetMetadata.AssetPart aAssetPart, TLinLTSAssetPart aXMLAssetPart, Map<String, String> aPathPrefixes) {
    aXMLAssetPart.setLocation(formatOnlineResource(aAssetPart.getLocation(), aPathPrefixes));
    aXMLAssetPart.setBoundingBox(formatBoundingBox(aAssetPart.getBoundingBox()));

    URI root = aAssetPart.getRoot();
    if (root != null) {
      aXMLAssetPart.setRoot(formatOnlineResource(root, aPathPrefixes));
    }
  }

  private static void formatAssetBase(ALfnAssetMetadata aAsset, TLinLTSAssetMetadata aXMLAsset, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes) {
    formatResourceBase(aAsset, aXMLAsset);
    aXMLAsset.setGeoReference(formatGeoReference(aAsset.getGeoReference(), aGeoReferenceCodec));
    aXMLAsset.setClippingShape(aAsset.getClippingShape());

    int minScaleDenominator = aAsset.getMinScaleDenominator();
    if (minScaleDenominator != -1) {
      aXMLAsset.setMinScaleDenominator(minScaleDenominator);
    }
    int maxScaleDenominator = aAsset.getMaxScaleDenominator();
    if (maxScaleDenominator != -1) {
      aXMLAsset.setMaxScaleDenominator(maxScaleDenominator);
    }
    aXMLAsset.setType(String.valueOf(aAsset.getType()));
    for (ELfnDataType supportedCoverageType : aAsset.getSupportedCoverageTypes()) {
      aXMLAsset.getSupportedCoverageType().add(String.valueOf(supportedCoverageType));
    }
    aXMLAsset.setFormat(aAsset.getFormat());

    URI root = aAsset.getRoot();
    if (root != null) {
      aXMLAsset.setRoot(formatOnlineResource(root, aPathPrefixes));
    }

    URI location = aAsset.getLocation();
    if (location != null) {
      aXMLAsset.setLocation(formatOnlineResource(location, aPathPrefixes));
    }

    formatFeatureTypeStyles(aAsset.getFeatureTypeStyles(), aXMLAsset.getFeatureTypeStyle());
  }

  private static TLinLTSOnlineResource formatOnlineResource(URI aURI, Map<String, String> aPathPrefixes) {
    TLinLTSOnlineResource onlineResource = new TLinLTSOnlineResource();
    TLcdXLinkSimpleLink xLinkSimpleLink = new TLcdXLinkSimpleLink();
    xLinkSimpleLink.setHref(abbreviatePathPrefixes(aURI, aPathPrefixes));
    onlineResource.setLinkInfo(xLinkSimpleLink);
    return onlineResource;
  }

  /**
   * Converts the given XML vector data model data object to a {@link TLcdDataModel}
   *
   * @param aXMLVectorDataModel the given XML vector data model data object
   * @return the vector data model
   */
  public static TLcdDataModel parseVectorDataModel(TLinLTSVectorDataModel aXMLVectorDataModel, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aXMLVectorDataModel.getName());

    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(displayNameProvider);

    String displayName = aXMLVectorDataModel.getDisplayName();
    displayNameProvider.setDisplayName(builder, displayName);

    List<TLinLTSVectorEnumerationType> xmlVectorEnumerationTypes = aXMLVectorDataModel.getVectorEnumerationType();
    Set<String> enumTypeNames = new HashSet<String>();
    for (TLinLTSVectorEnumerationType xmlEnumerationType : xmlVectorEnumerationTypes) {
      String name = xmlEnumerationType.getName();
      enumTypeNames.add(name);
      // Enumeration types are rebuilt as primitive types whose instance class is that of the base
      // mapper. Their names are recorded so properties can refer to them by name.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(name).primitive(true);
      displayNameProvider.setDisplayName(typeBuilder, xmlEnumerationType.getDisplayName());
      ILinDataTypeMapper baseTypeMapper = getMapperForTypeName(xmlEnumerationType.getBaseType(), aDataTypeMapperRegistry);
      typeBuilder.instanceClass(baseTypeMapper.getDataType().getInstanceClass());

      List<TLinLTSVectorEnumeration> enumerationValues = xmlEnumerationType.getVectorEnumeration();
      // Enumeration values are parsed from text by the base column type and then mapped to
      // property values. parseColumnValue throws NumberFormatException on text that does not fit.
      Object[] values = new Object[enumerationValues.size()];
      TableColumnType tableColumnType = baseTypeMapper.getTableColumnType();

      for (int i = 0; i < values.length; i++) {
        TLinLTSVectorEnumeration enumeration = enumerationValues.get(i);
        Object tableColumnValue = parseColumnValue(enumeration.getValue(), tableColumnType);
        values[i] = baseTypeMapper.getPropertyValue(tableColumnValue);
        displayNameProvider.setDisplayName(typeBuilder, values[i], enumeration.getDisplayName());
      }
      typeBuilder.possibleValues(values);
    }

    List<TLinLTSVectorDataType> xmlVectorDataTypes = aXMLVectorDataModel.getVectorDataType();
    for (TLinLTSVectorDataType xmlDataType : xmlVectorDataTypes) {
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(xmlDataType.getName());
      displayNameProvider.setDisplayName(typeBuilder, xmlDataType.getDisplayName());
      // Every non-enumeration data type is rebuilt with ILcdShapeList as its instance class.
      typeBuilder.instanceClass(ILcdShapeList.class);
      List<TLinLTSVectorDataProperty> xmlDataProperties = xmlDataType.getVectorDataProperty();
      for (TLinLTSVectorDataProperty xmlDataProperty : xmlDataProperties) {
        boolean nullable = xmlDataProperty.getNullable();
        String propName = xmlDataProperty.getName();
        String propTypeName = xmlDataProperty.getType();
        TLcdDataPropertyBuilder propertyBuilder;
        if (enumTypeNames.contains(propTypeName)) {
          propertyBuilder = typeBuilder.addProperty(propName, propTypeName);
        } else {
          ILinDataTypeMapper mapper = getMapperForTypeName(propTypeName, aDataTypeMapperRegistry);
          propertyBuilder = typeBuilder.addProperty(propName, mapper.getDataType());
        }
        propertyBuilder.nullable(nullable);
        displayNameProvider.setDisplayName(propertyBuilder, xmlDataProperty.getDisplayName());
      }
    }

    return builder.createDataModel();
  }

  /**
   * Converts the specified XML representation of an asset metadata into an {@link
   * ALfnAssetMetadata} object.
   * <p/>
   * Both representations are known in the LTS specification:
   * <ul>
   * <li>{@link TLinLTSRasterAssetMetadata} corresponds to a {@link TLfnRasterAssetMetadata}</li>
   * <li>{@link TLinLTSVectorAssetMetadata} corresponds to a {@link TLfnVectorAssetMetadata}</li>
   * </ul>
   *
   * @param aXMLAsset          the XML asset
   * @param aGeoReferenceCodec the model reference codec used to decode the model references
   * @return an {@link ALfnAssetMetadata} containing all information of the specified asset data
   * @throws ParseException when the asset's geoReference cannot be parsed
   */
  public static ALfnAssetMetadata parseAsset(TLinLTSAssetMetadata aXMLAsset, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) throws ParseException {
    if (aXMLAsset instanceof TLinLTSRasterAssetMetadata) {
      return parseAsset((TLinLTSRasterAssetMetadata) aXMLAsset, aGeoReferenceCodec, aPathPrefixes);
    } else if (aXMLAsset instanceof TLinLTSVectorAssetMetadata) {
      return parseAsset((TLinLTSVectorAssetMetadata) aXMLAsset, aGeoReferenceCodec, aPathPrefixes, aDataTypeMapperRegistry);
    }
    throw new IllegalArgumentException("Illegal XML asset metadata class: " + aXMLAsset.getClass().getName());
  }

  /**
   * Converts the given XML data object, containing asset metadata, data to an {@link
   * com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata}.
   *
   * @param aXMLAsset          the XML asset
   * @param aGeoReferenceCodec the model reference codec used to decode the model references
   * @return an {@link com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata} containing all information of the specified asset data
   * @throws ParseException when the asset's geoReference cannot be parsed
   */
  public static TLfnRasterAssetMetadata parseAsset(TLinLTSRasterAssetMetadata aXMLAsset, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes) throws ParseException {
    List<TLinLTSAssetPart> xmlAssetParts = aXMLAsset.getAssetPart();

    ILcdGeoReference geoReference = parseGeoReference(aXMLAsset.getGeoReference(), aGeoReferenceCodec);
    String format = aXMLAsset.getFormat();

    TLfnRasterAssetMetadata.Builder assetMetadataBuilder = TLfnRasterAssetMetadata.newBuilder();

    for (TLinLTSAssetPart xmlAssetPart : xmlAssetParts) {
      List<TLfnResolution> resolutions = Collections.emptyList();
      List<TLcdEarthMultivaluedDataParameter> parameters = Collections.emptyList();
      // Non-raster parts keep these defaults: AREA sampling, no tile structure, and index -1.
      ELcdImageSamplingMode samplingMode = ELcdImageSamplingMode.AREA;
      com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata.TileSetStructure tileSetStructure = null;
      List<ILcdDimension<?>> dimensions = Collections.emptyList();
      List<? extends ALcdBandSemantics> bandSemantics = Collections.emptyList();
      int index = -1;

      if (xmlAssetPart instanceof TLinLTSRasterAssetPart) {
        TLinLTSRasterAssetPart xmlRasterAssetPart = (TLinLTSRasterAssetPart) xmlAssetPart;

        resolutions = parseResolutions(xmlRasterAssetPart.getResolution());
        parameters = parseParameters(xmlRasterAssetPart.getParameter());
        samplingMode = fromXmlSamplingMode(xmlRasterAssetPart.getSamplingMode());
        tileSetStructure = fromXmlTileSetStructure(xmlRasterAssetPart.getTileSetStructure());
        dimensions = parseDimensions(xmlRasterAssetPart.getDimension());
        bandSemantics = parseBandSemanticsList(xmlRasterAssetPart.getBand());
        Integer xmlIndex = xmlRasterAssetPart.getIndex();
        if (xmlIndex != null) {
          index = xmlIndex;
        }
      }

      TLfnRasterAssetMetadata.RasterAssetPart.Builder assetPartBuilder = assetMetadataBuilder.addAssetPart();
      assetPartBuilder.root(getAssetPartRoot(xmlAssetPart, aPathPrefixes))
                      .location(resolvePathPrefixes(getAssetPartLocation(xmlAssetPart), aPathPrefixes))
                      .boundingBox(parseBoundingBox(xmlAssetPart.getBoundingBox()))
                      .resolutions(resolutions)
                      .dimensions(dimensions)
                      .parameters(parameters)
                      .samplingMode(samplingMode)
                      .tileSetStructure(tileSetStructure)
                      .index(index)
                      .bandSemantics(bandSemantics);
    }

    // valueOf throws IllegalArgumentException for an unknown or null type string.
    ELfnDataType type = ELfnDataType.valueOf(aXMLAsset.getType());
    Collection<ELfnDataType> supportedCoverageTypes = parseSupportedCoverageTypes(aXMLAsset.getSupportedCoverageType());

    // Absent scale denominators are represented as -1. formatAssetBase omits -1 when writing, so
    // the value round-trips.
    int minScaleDenominator = aXMLAsset.getMinScaleDenominator() != null ? aXMLAsset.getMinScaleDenominator() : -1;
    int maxScaleDenominator = aXMLAsset.getMaxScaleDenominator() != null ? aXMLAsset.getMaxScaleDenominator() : -1;

    TLinLTSOnlineResource xmlRoot = aXMLAsset.getRoot();
    if (xmlRoot != null) {
      assetMetadataBuilder.root(resolveOnlineResource(xmlRoot, aPathPrefixes));
    }

    TLinLTSOnlineResource xmlLocation = aXMLAsset.getLocation();
    if (xmlLocation != null) {
      assetMetadataBuilder.location(resolveOnlineResource(xmlLocation, aPathPrefixes));
    }

    List<TLcdSLDFeatureTypeStyle> xmlFeatureTypeStyle = aXMLAsset.getFeatureTypeStyle();
    List<TLcdSLDFeatureTypeStyle> featureTypeStyles = parseFeatureTypeStyles(xmlFeatureTypeStyle);

    return assetMetadataBuilder.type(type)
                               .format(format)
                               .supportedCoverageTypes(supportedCoverageTypes)
                               .geoReference(geoReference)
                               .clippingShape(aXMLAsset.getClippingShape())
                               .minScaleDenominator(minScaleDenominator)
                               .maxScaleDenominator(maxScaleDenominator)
                               .id(aXMLAsset.getId())
                               .name(aXMLAsset.getName())
                               .abstract_(aXMLAsset.getAbstract())
                               .updateSequence(aXMLAsset.getUpdateSequence())
                               .globalUpdateSequence(aXMLAsset.getGlobalUpdateSequence())
                               .iso19115Metadata(aXMLAsset.getMD_Metadata())
                               .featureTypeStyles(featureTypeStyles)
                               .build();
  }

  /**
   * Extracts the location of an asset part from the given XML asset part structure.
   *
   * @param xmlAssetPart the XML asset part structure
   * @return the location of the asset part
   */
  private static URI getAssetPartLocation(TLinLTSAssetPart xmlAssetPart) {
    // Assumes the location link is a simple XLink; a missing href makes URI.create throw.
    return URI.create(((TLcdXLinkSimpleLink) xmlAssetPart.getLocation().getLinkInfo()).getHref());
  }

  /**
   * Parses the given collection of supported coverage types in String format to a collection of
   * {@link ELfnDataType} elements.
   *
   * @param aToBeParsed the supported coverage types in String format
   * @return a collection of {@link ELfnDataType} elements.
   */
  private static Collection<ELfnDataType> parseSupportedCoverageTypes(Collection<String> aToBeParsed) {
    // Capacity is at least 1, since ArrayList accepts 0 but this avoids a zero-capacity start.
    List<ELfnDataType> supportedCoverageTypes = new ArrayList<ELfnDataType>(Math.max(1, aToBeParsed.size()));
    for (String supportedCoverageType : aToBeParsed) {
      supportedCoverageTypes.add(ELfnDataType.valueOf(supportedCoverageType));
    }
    return supportedCoverageTypes;
  }

  /**
   * Extracts the root URI of a part from the given XML asset part structure.
   *
   * @param aXMLAssetPart the XML asset part structure
   * @return the root in URI format of the asset part
   */
  private static URI getAssetPartRoot(TLinLTSAssetPart aXMLAssetPart, Map<String, String> aPathPrefixes) {
    TLinLTSOnlineResource xmlRoot = aXMLAssetPart.getRoot();
    if (xmlRoot != null) {
      return resolveOnlineResource(xmlRoot, aPathPrefixes);
    }
    return null;
  }

  private static URI resolveOnlineResource(TLinLTSOnlineResource aOnlineResource, Map<String, String> aPathPrefixes) {
    return URI.create(resolvePathPrefixes(URI.create(((TLcdXLinkSimpleLink) aOnlineResource.getLinkInfo()).getHref()), aPathPrefixes));
  }

  /**
   * Converts the specified user data object to an {@link com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata} object.
   *
   * @param aXMLAsset          the user data object
   * @param aGeoReferenceCodec the model reference codec used to convert the geo reference data object to an {@link
   *                           ILcdGeoReference}
   * @return an {@link com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata} containing all information of the specified asset user data
   * @throws ParseException when the asset's geoReference cannot be parsed
   */
  public static TLfnVectorAssetMetadata parseAsset(TLinLTSVectorAssetMetadata aXMLAsset, TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) throws ParseException {
    TLfnVectorAssetMetadata.Builder builder = TLfnVectorAssetMetadata.newBuilder();

    List<TLinLTSAssetPart> xmlAssetParts = aXMLAsset.getAssetPart();
    for (TLinLTSAssetPart xmlAssetPart : xmlAssetParts) {
      builder.addAssetPart()
             .root(getAssetPartRoot(xmlAssetPart, aPathPrefixes))
             .location(resolvePathPrefixes(getAssetPartLocation(xmlAssetPart), aPathPrefixes))
             .boundingBox(parseBoundingBox(xmlAssetPart.getBoundingBox()))
             .scaleDenominator(((TLinLTSVectorAssetPart) xmlAssetPart).getScaleDenominator());
    }

    builder.geoReference(parseGeoReference(aXMLAsset.getGeoReference(), aGeoReferenceCodec))
           .format(aXMLAsset.getFormat());

    ELfnDataType type = ELfnDataType.valueOf(aXMLAsset.getType());
    Integer xmlMinScaleDenominator = aXMLAsset.getMinScaleDenominator();
    int minScaleDenominator = xmlMinScaleDenominator != null ? xmlMinScaleDenominator : -1;
    Integer xmlMaxScaleDenominator = aXMLAsset.getMaxScaleDenominator();
    int maxScaleDenominator = xmlMaxScaleDenominator != null ? xmlMaxScaleDenominator : -1;

    builder.type(type)
           .supportedCoverageTypes(parseSupportedCoverageTypes(aXMLAsset.getSupportedCoverageType()))
           .clippingShape(aXMLAsset.getClippingShape())
           .minScaleDenominator(minScaleDenominator)
           .maxScaleDenominator(maxScaleDenominator)
           .id(aXMLAsset.getId())
           .name(aXMLAsset.getName())
           .abstract_(aXMLAsset.getAbstract())
           .updateSequence(aXMLAsset.getUpdateSequence())
           .globalUpdateSequence(aXMLAsset.getGlobalUpdateSequence())
           .iso19115Metadata(aXMLAsset.getMD_Metadata())
           .featureTypeStyles(parseFeatureTypeStyles(aXMLAsset.getFeatureTypeStyle()));

    TLinLTSVectorDataModel vectorDataModel = aXMLAsset.getVectorDataModel();
    if (vectorDataModel != null) {
      builder.dataModel(parseVectorDataModel(vectorDataModel, aDataTypeMapperRegistry));
    }
    return builder.build();
  }

  /**
   * Duplicates a list of byte buffers.
   *
   * @param aByteBuffers The byte buffers
   * @return duplicated byte buffers
   */
  public static ByteBuffer[] duplicateByteBuffers(ByteBuffer[] aByteBuffers) {
    ByteBuffer[] target = new ByteBuffer[aByteBuffers.length];
    for (int i = 0; i < target.length; i++) {
      target[i] = aByteBuffers[i].duplicate();
    }
    return target;
  }

  public static String toString(TLinLTSPutResourceMetadata aPutResourceMetadata) {
    return "PUT/" + aPutResourceMetadata.getResourceMetadata().getName();
  }

  public static String toString(TLinPutTile aPutTile) {
    TLfnTileCoordinates tileCoordinates = aPutTile.getCoordinates();
    return "PUT/" + aPutTile.getCoverageId() + "/" + tileCoordinates.getRow() + ":" + tileCoordinates.getColumn() + "@" + tileCoordinates.getLevel();
  }

  public static String toString(TLinGetTile aGetTile, long aModificationTime) {
    TLfnTileCoordinates tileCoordinates = aGetTile.getCoordinates();
    return "GET/" + aGetTile.getCoverageId() + "/" + tileCoordinates.getRow() + ":" + tileCoordinates.getColumn() + "@" + tileCoordinates.getLevel() + "/" + aModificationTime;
  }

  public static String toString(TLinDeleteTile aDeleteTile) {
    TLfnTileCoordinates tileCoordinates = aDeleteTile.getCoordinates();
    return "DELETE/" + aDeleteTile.getCoverageId() + "/" + tileCoordinates.getRow() + ":"
           + tileCoordinates.getColumn() + "@" + tileCoordinates.getLevel();
  }

  public static String toString(TLinPutAssetSource aPutDataFragment) {
    return "PUT/" + aPutDataFragment.getAssetId() + "/" + aPutDataFragment.getRelativePath();
  }

  public static String toString(TLinGetAssetSource aGetDataFragment) {
    return "GET/" + aGetDataFragment.getAssetId() + "/" + aGetDataFragment.getRelativePath();
  }

  public static String toString(TLinDeleteAssetSource aDeleteDataFragment) {
    return "DELETE/" + aDeleteDataFragment.getAssetId() + "/" + aDeleteDataFragment.getRelativePath();
  }

  public static String toString(TLinGetResourceMetadata aGetResourceMetadata) {
    return "GET/" + aGetResourceMetadata.getId();
  }

  /**
   * Transfers all bytes from one channel to the other.
   *
   * @param aSource       readable byte channel
   * @param aTarget       writable byte channel
   * @param aMiscTempBuff byte buffer to temporarily store bytes during the transfer
   * @return number of bytes transferred
   * @throws java.io.IOException on io problems
   */
  public static long transfer(ReadableByteChannel aSource, WritableByteChannel aTarget, ByteBuffer aMiscTempBuff) throws IOException {
    // Loops until end of stream. A non-blocking target may write only part of the buffer, so
    // compact keeps any unwritten bytes for a later write.
    long bytesTransferred = 0;
    int bytesRead = aSource.read(aMiscTempBuff);
    while (bytesRead != -1) {
      aMiscTempBuff.flip();
      bytesTransferred += aTarget.write(aMiscTempBuff);
      aMiscTempBuff.compact();
      bytesRead = aSource.read(aMiscTempBuff);
    }
    aMiscTempBuff.flip();
    while (aMiscTempBuff.hasRemaining()) {
      bytesTransferred += aTarget.write(aMiscTempBuff);
    }
    aMiscTempBuff.clear();
    return bytesTransferred;
  }

  /**
   * Converts the given XML data object, containing coverage metadata, to a coverage metadata
   * object.
   *
   * @param aXMLCoverage            the coverage data object
   * @param aGeoReferenceCodec      the model reference codec used to decode the geo reference
   * @param aDataTypeMapperRegistry the registry of data type mappers used for vector data models
   * @return a coverage metadata object (corresponding to the actual type of the given XML data
   * object)
   * @throws ParseException when the geo reference cannot be parsed
   */
  public static ALfnCoverageMetadata parseCoverage(TLinLTSCoverageMetadata aXMLCoverage, TLinCompositeModelReferenceCodec aGeoReferenceCodec, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) throws ParseException {
    ILcdGeoReference geoReference = parseGeoReference(aXMLCoverage.getGeoReference(), aGeoReferenceCodec);
    String format = parseFormat(aXMLCoverage.getFormat());
    String formatVersion = aXMLCoverage.getFormatVersion();

    List<TLinLTSAssetInfo> xmlAssetInfos = aXMLCoverage.getAssetInfo();
    List<ALfnCoverageMetadata.AssetInfo> assetInfos = new LinkedList<ALfnCoverageMetadata.AssetInfo>();
    for (TLinLTSAssetInfo xmlAssetInfo : xmlAssetInfos) {
      assetInfos.add(new ALfnCoverageMetadata.AssetInfo(xmlAssetInfo.getId(), xmlAssetInfo.getStatus()));
    }

    ALfnCoverageMetadata.Builder builder;

    if (aXMLCoverage instanceof TLinLTSRasterCoverageMetadata) {
      TLinLTSRasterCoverageMetadata xmlRasterCoverage = (TLinLTSRasterCoverageMetadata) aXMLCoverage;
      Boolean preserveAssetOrder = xmlRasterCoverage.getPreserveAssetOrder();
      // Absent optional booleans default to false. The format methods write only TRUE, so both
      // sides agree.
      if (null == preserveAssetOrder) {
        preserveAssetOrder = false;
      }
      List<ALcdBandSemantics> bandSemantics = parseBandSemanticsList(xmlRasterCoverage.getBand());
      ILcdBounds areaOfInterest = null;
      if (xmlRasterCoverage.getClippingAreaOfInterest() != null) {
        areaOfInterest = parseBoundingBox(xmlRasterCoverage.getClippingAreaOfInterest());
      }
      builder = TLfnRasterCoverageMetadata.newBuilder()
                                          .tileWidth(xmlRasterCoverage.getTileWidth())
                                          .tileHeight(xmlRasterCoverage.getTileHeight())
                                          .dimensions(parseDimensions(xmlRasterCoverage.getDimension()))
                                          .parameters(parseParameters(xmlRasterCoverage.getParameter()))
                                          .samplingMode(fromXmlSamplingMode(xmlRasterCoverage.getSamplingMode()))
                                          .preserveAssetOrder(preserveAssetOrder)
                                          .bandSemantics(bandSemantics)
                                          .areaOfInterest(areaOfInterest);
    } else if (aXMLCoverage instanceof TLinLTSVectorCoverageMetadata) {
      TLinLTSVectorCoverageMetadata xmlVectorCoverage = (TLinLTSVectorCoverageMetadata) aXMLCoverage;
      List<TLcdDataModel> vectorDataModels = new ArrayList<TLcdDataModel>();
      TLinLTSVectorCoverageDataModel xmlVectorCoverageDataModel = xmlVectorCoverage.getVectorCoverageDataModel();
      List<TLinLTSVectorDataModel> xmlVectorDataModels = xmlVectorCoverageDataModel.getVectorDataModel();
      for (TLinLTSVectorDataModel xmlVectorDataModel : xmlVectorDataModels) {
        vectorDataModels.add(parseVectorDataModel(xmlVectorDataModel, aDataTypeMapperRegistry));
      }

      builder = TLfnVectorCoverageMetadata.newBuilder()
                                          .maxLevel(xmlVectorCoverage.getMaxLevel())
                                          .lineSimplificationFactor(xmlVectorCoverage.getLineSimplificationFactor())
                                          .areaSimplificationFactor(xmlVectorCoverage.getAreaSimplificationFactor())
                                          .forceLinearInterpolation(xmlVectorCoverage.getForceLinearInterpolation())
                                          .dataModel(TLcdDataModelBuilder.createAnonymousDataModel(vectorDataModels));
      TLinLTSFiltersByScale filtersByScale = xmlVectorCoverage.getFiltersByScale();
      if (filtersByScale != null) {
        Map<Integer, TLcdOGCFilter> filters = new TreeMap<Integer, TLcdOGCFilter>();
        List<TLinLTSScaleFilterPair> levelFilterPairs = filtersByScale.getScaleFilterPair();
        for (TLinLTSScaleFilterPair levelFilterPair : levelFilterPairs) {
          // A TreeMap keeps the filters sorted by scale denominator; a duplicate denominator keeps
          // the last filter.
          filters.put(levelFilterPair.getScaleDenominator(), levelFilterPair.getFilter());
        }
        ((TLfnVectorCoverageMetadata.Builder) builder).filters(filters);
      }
    } else if (aXMLCoverage instanceof TLinLTSCoverageMetadata) {
      builder = TLfnCoverageMetadata.newBuilder();
    } else {
      throw new IllegalArgumentException("Illegal XML coverage metadata class: " + aXMLCoverage.getClass().getName());
    }
    Boolean ignoreNonFatalFailures = aXMLCoverage.getIgnoreNonFatalFailures();
    if (ignoreNonFatalFailures == null) {
      ignoreNonFatalFailures = false;
    }
    Boolean assetSourcesInTileStore = aXMLCoverage.getAssetSourcesInTileStore();
    if (assetSourcesInTileStore == null) {
      assetSourcesInTileStore = false;
    }
    List<TLcdSLDFeatureTypeStyle> featureTypeStyles = parseFeatureTypeStyles(aXMLCoverage.getFeatureTypeStyle());

    String xmlType = aXMLCoverage.getType();
    // Type is optional for coverages; the level-0 counts use -1L when absent.
    ELfnDataType type = xmlType != null ? ELfnDataType.valueOf(aXMLCoverage.getType()) : null;
    return (ALfnCoverageMetadata) builder.type(type)
                  .level0RowCount(aXMLCoverage.getLevel0RowCount() != null ? aXMLCoverage.getLevel0RowCount().longValue() : -1L)
                  .level0ColumnCount(aXMLCoverage.getLevel0ColumnCount() != null ? aXMLCoverage.getLevel0ColumnCount().longValue() : -1L)
                  .boundingBox(parseBoundingBox(aXMLCoverage.getBoundingBox()))
                  .geoReference(geoReference)
                  .assetInfos(assetInfos)
                  .scaleDenominators(aXMLCoverage.getScaleDenominator())
                  .dataDensity(fromXmlDataDensity(aXMLCoverage.getDataDensity()))
                  .messageDigestAlgorithm(aXMLCoverage.getMessageDigestAlgorithm())
                  .ignoreNonFatalFailures(ignoreNonFatalFailures)
                  .assetSourcesInTileStore(assetSourcesInTileStore)
                  .featureTypeStyles(featureTypeStyles)
                  .tileFormat(format, formatVersion)
                  .id(aXMLCoverage.getId())
                  .name(aXMLCoverage.getName())
                  .abstract_(aXMLCoverage.getAbstract())
                  .updateSequence(aXMLCoverage.getUpdateSequence())
                  .iso19115Metadata(aXMLCoverage.getMD_Metadata())
                  .globalUpdateSequence(aXMLCoverage.getGlobalUpdateSequence())
                  .build();
  }

  /**
   * Converts the tile store replication settings to an XML replication settings data object.
   *
   * @param aReplicationSettings the given tile store replication settings
   * @param aGeoReferenceCodec   the geo reference codec used to encode the model references
   * @return the replication settings data object, or <code>null</code> if no replication settings
   * were given
   */
  public static TLinLTSReplicationSettings formatReplicationSettings(TLinReplicationSettings aReplicationSettings, TLinCompositeModelReferenceCodec aGeoReferenceCodec) {
    if (aReplicationSettings == null) {
      return null;
    }

    TLinLTSReplicationSettings xmlReplicationSettings = new TLinLTSReplicationSettings();
    // The master URI is written without path-prefix abbreviation.
    xmlReplicationSettings.setMasterTileStoreUri(formatOnlineResource(aReplicationSettings.getMasterTileStoreUri(), Collections.<String, String>emptyMap()));
    xmlReplicationSettings.setAreaOfInterest(aReplicationSettings.getAreaOfInterest());
    xmlReplicationSettings.setAreaOfInterestGeoReference(formatGeoReference(aReplicationSettings.getAreaOfInterestGeoReference(), aGeoReferenceCodec));
    return xmlReplicationSettings;
  }

  /**
   * Converts the given XML replication settings data object to a LuciadFusion model.
   *
   * @param aXMLReplicationSettings the XML replication settings
   * @param aGeoReferenceCodec      the geo reference codec used to parse the model references
   * @return the tile store replication settings, or <code>null</code> when no replication settings
   * were specified
   * @throws ParseException when the geo reference cannot be decoded
   */
  public static TLinReplicationSettings parseReplicationSettings(TLinLTSReplicationSettings aXMLReplicationSettings, TLinCompositeModelReferenceCodec aGeoReferenceCodec) throws ParseException {
    if (aXMLReplicationSettings == null) {
      return null;
    }

    TLinReplicationSettings.Builder builder = TLinReplicationSettings.newBuilder();
    builder.masterTileStoreUri(((TLcdXLinkSimpleLink) aXMLReplicationSettings.getMasterTileStoreUri().getLinkInfo()).getHref());
    builder.areaOfInterestGeoReference(parseGeoReference(aXMLReplicationSettings.getAreaOfInterestGeoReference(), aGeoReferenceCodec));
    builder.areaOfInterest(aXMLReplicationSettings.getAreaOfInterest());
    return builder.build();
  }

  /**
   * Configured for S-52 display settings; used in both directions for feature type styles.
   */
  private static TLcdTransformer createS52Transformer() {
    TLcdTransformer transformer = TLinSEDataModelTransformationFactory.createSuperTo11Transformer(Collections.emptyList());
    TLinXMLUtil.configureForS52DisplaySettings(transformer);
    return transformer;
  }

  private static List<TLcdEarthMultivaluedDataParameter> parseParameters(List<TLinLTSParameter> aXMLParameters) {
    List<TLcdEarthMultivaluedDataParameter> result = new ArrayList<TLcdEarthMultivaluedDataParameter>(aXMLParameters.size());
    for (TLinLTSParameter xmlParameter : aXMLParameters) {
      TLcdEarthMultivaluedDataParameter parameter = new TLcdEarthMultivaluedDataParameter(xmlParameter.getId(),
                                                                                          xmlParameter.getName(),
                                                                                          xmlParameter.getUnit()
      );
      result.add(parameter);
    }
    return result;
  }

  private static List<TLfnResolution> parseResolutions(List<TLinLTSResolution> aXMLResolutions) {
    List<TLfnResolution> result = new ArrayList<TLfnResolution>(aXMLResolutions.size());
    for (TLinLTSResolution xmlResolution : aXMLResolutions) {
      TLfnResolution resolution = new TLfnResolution(xmlResolution.getX(), xmlResolution.getY());
      result.add(resolution);
    }
    return result;
  }

  private static void formatBandSemantics(List<? extends ALcdBandSemantics> aAllBandSemantics, List<TLinLTSBand> aXMLBands) {
    for (ALcdBandSemantics bandSemantics : aAllBandSemantics) {
      TLinLTSBand xmlBand;
      if (bandSemantics instanceof ALcdBandMeasurementSemantics) {
        ALcdBandMeasurementSemantics measurementBandSemantics = (ALcdBandMeasurementSemantics) bandSemantics;
        TLinLTSMeasurementBand xmlMeasurementBand = new TLinLTSMeasurementBand();
        TLinLTSUnitOfMeasure xmlUOM = formatUnitOfMeasure(measurementBandSemantics.getUnitOfMeasure());
        xmlMeasurementBand.setUnitOfMeasure(xmlUOM);
        xmlBand = xmlMeasurementBand;
      } else if (bandSemantics instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorBandSemantics = (ALcdBandColorSemantics) bandSemantics;
        TLinLTSColorBand xmlColorBand = new TLinLTSColorBand();
        xmlColorBand.setAlphaPremultiplied(colorBandSemantics.isAlphaPremultiplied());
        // A color space outside the five mapped ones gives null here.
        xmlColorBand.setColorSpace(awtToLtsColorSpace.get(colorBandSemantics.getColorSpace()));
        xmlColorBand.setComponentIndex(colorBandSemantics.getComponentIndex());
        xmlColorBand.setType(colorBandSemantics.getType().toString());
        // A palette is written only for PALETTE_INDEX bands; parseColorModel returns null when it
        // is absent.
        if (colorBandSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
          xmlColorBand.setColorPalette(formatColorPalette(colorBandSemantics));
        }
        xmlBand = xmlColorBand;
      } else {
        throw new IllegalArgumentException("Unknown band semantics type: " + bandSemantics);
      }
      // These common fields are set after the subtype-specific branch so they apply to both band
      // kinds.
      xmlBand.setMaxValue(toXmlNumber(bandSemantics.getMaxValue()));
      xmlBand.setMinValue(toXmlNumber(bandSemantics.getMinValue()));
      xmlBand.setDataType2(bandSemantics.getDataType().toString());
      xmlBand.setSignificantBits(bandSemantics.getNumSignificantBits());
      xmlBand.setNoDataValue(toXmlNumber(bandSemantics.getNoDataValue()));
      xmlBand.setNormalized(bandSemantics.isNormalized());
      xmlBand.setNormalizedRangeMaxValue(toXmlNumber(bandSemantics.getNormalizedRangeMaxValue()));
      xmlBand.setNormalizedRangeMinValue(toXmlNumber(bandSemantics.getNormalizedRangeMinValue()));
      aXMLBands.add(xmlBand);
    }
  }

  private static TLinLTSColorPalette formatColorPalette(ALcdBandColorSemantics aColorSemantic) {
    IndexColorModel palette = aColorSemantic.getPalette();
    int arraySize = palette.getMapSize();
    byte[] reds = new byte[arraySize];
    byte[] greens = new byte[arraySize];
    byte[] blues = new byte[arraySize];
    byte[] alphas = new byte[arraySize];
    palette.getReds(reds);
    palette.getGreens(greens);
    palette.getBlues(blues);
    palette.getAlphas(alphas);

    TLinLTSColorPalette colorPalette = new TLinLTSColorPalette();
    List<TLinLTSColorPaletteEntry> colorPaletteEntries = colorPalette.getColorPaletteEntry();
    for (int index = 0; index < reds.length; index++) {
      TLinLTSColorPaletteEntry entry = new TLinLTSColorPaletteEntry();
      // The int cast sign-extends, so channel values above 127 are written as negative numbers.
      // parseColorModel restores them with byteValue.
      entry.setRed((int) reds[index]);
      entry.setGreen((int) greens[index]);
      entry.setBlue((int) blues[index]);
      entry.setAlpha((int) alphas[index]);
      colorPaletteEntries.add(entry);
    }
    return colorPalette;
  }

  private static TLinLTSNumber toXmlNumber(Number aNumber) {
    if (aNumber == null) {
      return null;
    }
    TLinLTSNumber xmlNumber = new TLinLTSNumber();
    xmlNumber.setValueObject(aNumber.toString());
    // The XML type is taken from the runtime class's simple name, such as "Integer" or "Double". A
    // Number subclass that ELinLTSType does not know fails here.
    xmlNumber.setType(ELinLTSType.fromValue(aNumber.getClass().getSimpleName()));
    return xmlNumber;
  }

  private static List<ALcdBandSemantics> parseBandSemanticsList(List<TLinLTSBand> aXMLBands) {
    List<ALcdBandSemantics> bandSemantics = new ArrayList<ALcdBandSemantics>(aXMLBands.size());
    for (TLinLTSBand xmlBand : aXMLBands) {
      bandSemantics.add(parseBandSemantics(xmlBand));
    }
    return bandSemantics;
  }

  private static ALcdBandSemantics parseBandSemantics(TLinLTSBand aXMLBand) {
    ALcdBandSemantics.DataType dataType = ALcdBandSemantics.DataType.valueOf(aXMLBand.getDataType2());
    if (aXMLBand instanceof TLinLTSMeasurementBand) {
      TLinLTSMeasurementBand xmlMeasurementBand = (TLinLTSMeasurementBand) aXMLBand;
      return TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                                .dataType(dataType)
                                                .maxValue(parseNumber(xmlMeasurementBand.getMaxValue()))
                                                .minValue(parseNumber(xmlMeasurementBand.getMinValue()))
                                                .noDataValue(parseNumber(xmlMeasurementBand.getNoDataValue()))
                                                .normalized(xmlMeasurementBand.getNormalized())
                                                .normalizedRangeMaxValue(parseNumber(xmlMeasurementBand.getNormalizedRangeMaxValue()))
                                                .normalizedRangeMinValue(parseNumber(xmlMeasurementBand.getNormalizedRangeMinValue()))
                                                .significantBits(xmlMeasurementBand.getSignificantBits())
                                                .unitOfMeasure(parseUnitOfMeasure(xmlMeasurementBand.getUnitOfMeasure()))
                                                .build();
    } else if (aXMLBand instanceof TLinLTSColorBand) {
      TLinLTSColorBand xmlColorBand = (TLinLTSColorBand) aXMLBand;
      return TLcdBandColorSemanticsBuilder.newBuilder()
                                          .dataType(dataType)
                                          .noDataValue(parseNumber(xmlColorBand.getNoDataValue()))
                                          .normalized(xmlColorBand.getNormalized())
                                          .normalizedRangeMaxValue(parseNumber(xmlColorBand.getNormalizedRangeMaxValue()))
                                          .normalizedRangeMinValue(parseNumber(xmlColorBand.getNormalizedRangeMinValue()))
                                          .significantBits(xmlColorBand.getSignificantBits())
                                          .alphaPremultiplied(xmlColorBand.getAlphaPremultiplied())
                                          .componentIndex(xmlColorBand.getComponentIndex())
                                          .type(ALcdBandColorSemantics.Type.valueOf(xmlColorBand.getType()))
                                          .colorSpace(ltsToAwtColorSpace.get(xmlColorBand.getColorSpace()))
                                          .colorModel(parseColorModel(dataType, xmlColorBand.getColorPalette()))
                                          .buildSingleBandSemantic();
    } else {
      throw new IllegalArgumentException("Illegal XML band: " + aXMLBand);
    }
  }

  private static ColorModel parseColorModel(ALcdBandSemantics.DataType aDataType, TLinLTSColorPalette aColorPalette) {
    if (aColorPalette == null) {
      return null;
    }
    List<TLinLTSColorPaletteEntry> colorPaletteEntry = aColorPalette.getColorPaletteEntry();
    int colorCount = colorPaletteEntry.size();
    byte[] red = new byte[colorCount];
    byte[] green = new byte[colorCount];
    byte[] blue = new byte[colorCount];
    byte[] alpha = new byte[colorCount];
    int index = 0;
    for (TLinLTSColorPaletteEntry color : colorPaletteEntry) {
      // byteValue keeps only the low 8 bits, so 255 round-trips as the byte -1. This matches
      // formatColorPalette, which writes signed bytes widened to int (for example -1).
      red[index] = color.getRed().byteValue();
      green[index] = color.getGreen().byteValue();
      blue[index] = color.getBlue().byteValue();
      alpha[index] = color.getAlpha().byteValue();
      index++;
    }
    // The palette's bit size comes from the band data type, so the entry count must fit in that
    // many bits. IndexColorModel rejects a bit size outside its supported range.
    return new IndexColorModel(aDataType.getSizeInBits(), red.length, red, green, blue, alpha);
  }

  private static Number parseNumber(TLinLTSNumber aXMLNumber) {
    if (aXMLNumber == null) {
      return null;
    }
    String xmlText = aXMLNumber.getValueObject();
    switch (aXMLNumber.getType()) {
    case BYTE:
      return Byte.parseByte(xmlText);
    case SHORT:
      return Short.parseShort(xmlText);
    case INTEGER:
      return Integer.parseInt(xmlText);
    case LONG:
      return Long.parseLong(xmlText);
    case FLOAT:
      return Float.parseFloat(xmlText);
    case DOUBLE:
      return Double.parseDouble(xmlText);
    default:
      throw new IllegalArgumentException("Unsupported type: " + aXMLNumber.getType());
    }
  }

  private static TLinLTSAxis formatAxis(TLcdDimensionAxis aAxis) {
    if (aAxis == null) {
      return null;
    }
    TLinLTSAxis xmlAxis = new TLinLTSAxis();
    xmlAxis.setDirection(aAxis.isPositive() ? ELinLTSDirection.POSITIVE : ELinLTSDirection.NEGATIVE);
    xmlAxis.setName(aAxis.getDisplayName());
    xmlAxis.setType(aAxis.getType().getName());
    xmlAxis.setUnitOfMeasure(formatUnitOfMeasure(aAxis.getUnit()));
    return xmlAxis;
  }

  private static TLcdDimensionAxis parseAxis(TLinLTSAxis aXMLAxis) {
    if (aXMLAxis == null) {
      return null;
    }
    boolean positive = aXMLAxis.getDirection() == ELinLTSDirection.POSITIVE;
    String xmlType = aXMLAxis.getType();
    Class type;
    try {
      type = Class.forName(xmlType);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Illegal XML type: " + xmlType + " not found");
    }
    return TLcdDimensionAxis
        .newBuilder()
        .type(type)
        .positive(positive)
        .displayName(aXMLAxis.getName())
        .unit(parseUnitOfMeasure(aXMLAxis.getUnitOfMeasure()))
        .build();
  }

  private static TLinLTSUnitOfMeasure formatUnitOfMeasure(ILcdISO19103UnitOfMeasure aUOM) {
    if (aUOM == null) {
      return null;
    }
    TLinLTSUnitOfMeasure xmlUOM = new TLinLTSUnitOfMeasure();
    xmlUOM.setName(aUOM.getUOMName());
    xmlUOM.setSymbol(aUOM.getUOMSymbol());
    xmlUOM.setStandardUnit(aUOM.getNameOfStandardUnit());
    TLcdISO19103MeasureTypeCode measureTypeCode = aUOM.getMeasureType();
    xmlUOM.setMeasureTypeCode(measureTypeCode != null ? measureTypeCode.getName() : null);
    // The offset is the standard-unit value of zero in this unit. It is stored so that
    // parseUnitOfMeasure can rebuild the same linear conversion.
    double offset = aUOM.convertToStandard(0);
    xmlUOM.setToStandardOffset(offset);
    // Derives the linear scale from two conversions. Example: for a unit with standard = 2 * value
    // + 3, the offset is convertToStandard(0) = 3, convertFromStandard(1 + 3) = 0.5, and the scale
    // is 1 / 0.5 = 2. This assumes the unit's conversion is linear.
    double scale = 1. / aUOM.convertFromStandard(1 + offset);
    xmlUOM.setToStandardScale(scale);
    return xmlUOM;
  }

  private static ILcdISO19103UnitOfMeasure parseUnitOfMeasure(TLinLTSUnitOfMeasure aXMLUOM) {
    if (aXMLUOM == null) {
      return null;
    }
    return TLcdUnitOfMeasureFactory.createUnitOfMeasure(
        aXMLUOM.getName(),
        aXMLUOM.getSymbol(),
        TLinMeasureTypeCode.forName(aXMLUOM.getMeasureTypeCode()),
        aXMLUOM.getStandardUnit(),
        aXMLUOM.getToStandardScale(),
        aXMLUOM.getToStandardOffset()
    );
  }

  /**
   * Converts the given dimension interval to an XML structure representing that interval
   *
   * @param aInterval the interval to convert
   * @return the XML representation of <code>aInterval</code>, or <code>null</code> when <code>aInterval</code>
   * is <code>null</code>
   */
  private static Object formatInterval(TLcdDimensionInterval aInterval) {
    if (aInterval == null) {
      return null;
    }
    // A single-value interval is written as a bare value rather than a TLinLTSInterval.
    // parseInterval tells the two apart by instanceof.
    if (aInterval.isSingleValue()) {
      return formatIntervalValue(aInterval.getMin());
    }
    // Interval
    TLinLTSInterval xmlInterval = new TLinLTSInterval();
    xmlInterval.setMin(formatIntervalValue(aInterval.getMin()));
    xmlInterval.setMax(formatIntervalValue(aInterval.getMax()));
    xmlInterval.setMinClosure(formatClosure(aInterval.getClosureMin()));
    xmlInterval.setMaxClosure(formatClosure(aInterval.getClosureMax()));
    return xmlInterval;
  }

  /**
   * Converts an XML structure to a <code>TLcdDimensionInterval</code>.
   *
   * @param aXMLInterval the XML representation of an interval
   * @param aType        the type for the <code>TLcdDimensionInterval</code> to create
   * @return the <code>TLcdDimensionInterval</code> corresponding to <code>aXMLInterval</code>; <code>null</code>
   * when <code>aXMLInterval</code> is <code>null</code>
   */
  private static TLcdDimensionInterval parseInterval(Object aXMLInterval, Class aType, ILcdISO19103UnitOfMeasure aUOM) {
    if (aXMLInterval == null) {
      return null;
    }
    if (aXMLInterval instanceof TLinLTSInterval) {
      TLinLTSInterval xmlRegularInterval = (TLinLTSInterval) aXMLInterval;
      Comparable min = parseIntervalValue(xmlRegularInterval.getMin(), aType, aUOM);
      Comparable max = parseIntervalValue(xmlRegularInterval.getMax(), aType, aUOM);
      TLcdDimensionInterval.Closure minClosure = parseClosure(xmlRegularInterval.getMinClosure());
      TLcdDimensionInterval.Closure maxClosure = parseClosure(xmlRegularInterval.getMaxClosure());
      return TLcdDimensionInterval.create(aType, min, minClosure, max, maxClosure);
    }
    if (aXMLInterval instanceof TLinLTSValue) {
      TLinLTSValue xmlSingularInterval = (TLinLTSValue) aXMLInterval;
      Comparable value = parseIntervalValue(xmlSingularInterval, aType, aUOM);
      return TLcdDimensionInterval.createSingleValue(aType, value);
    }
    throw new IllegalArgumentException("Illegal XML interval: " + aXMLInterval);
  }

  /**
   * Returns a TLinLTSLong for a date or an integral type Object, a TLinLTSDouble for a floating point
   * type Object or measure, or a TLinLTSString for a String.
   *
   * @param aValue the value to convert
   * @return an object convertable to a TLinLTSLong, TLinLTSDouble or TLinLTSString
   */
  private static TLinLTSValue formatIntervalValue(Object aValue) {
    if (aValue == null) {
      return null;
    }
    if (aValue instanceof Date) {
      TLinLTSLong longValue = new TLinLTSLong();
      longValue.setValue(((Date) aValue).getTime());
      return longValue;
    }
    // A TLcdISO19103Measure is written as its plain double. The unit is restored on parse from the
    // axis unit, not from the value.
    if (aValue instanceof Double || aValue instanceof Float || aValue instanceof TLcdISO19103Measure) {
      TLinLTSDouble doubleValue = new TLinLTSDouble();
      doubleValue.setValue(((Number) aValue).doubleValue());
      return doubleValue;
    }
    if (aValue instanceof Long || aValue instanceof Integer || aValue instanceof Short) {
      TLinLTSLong longValue = new TLinLTSLong();
      longValue.setValue(((Number) aValue).longValue());
      return longValue;
    }
    if (aValue instanceof String) {
      TLinLTSString stringValue = new TLinLTSString();
      stringValue.setValue(String.valueOf(aValue));
      return stringValue;
    }
    throw new IllegalArgumentException("Illegal type: " + (aValue.getClass().getName()) + " for value: " + aValue);
  }

  private static Comparable parseIntervalValue(TLinLTSValue aXMLValue, Class aType, ILcdISO19103UnitOfMeasure aUOM) {
    if (aXMLValue == null) {
      return null;
    }
    Comparable value;
    if (aXMLValue instanceof TLinLTSLong) {
      Long longValue = ((TLinLTSLong) aXMLValue).getValue();
      // A long can carry a Date, Integer or Short; narrowing via intValue or shortValue silently
      // truncates values outside the target range. Those returns skip the assignability check
      // below.
      if (aType.equals(Date.class)) {
        return new Date(longValue);
      }
      if (aType.equals(Integer.class)) {
        return longValue.intValue();
      }
      if (aType.equals(Short.class)) {
        return longValue.shortValue();
      }
      value = longValue;
    } else if (aXMLValue instanceof TLinLTSDouble) {
      Double doubleValue = ((TLinLTSDouble) aXMLValue).getValue();
      if (aType.equals(Float.class)) {
        return doubleValue.floatValue();
      }
      if (aType.equals(TLcdISO19103Measure.class)) {
        return new TLcdISO19103Measure(doubleValue, aUOM);
      }
      value = doubleValue;
    } else if (aXMLValue instanceof TLinLTSString) {
      value = ((TLinLTSString) aXMLValue).getValue();
    } else {
      throw new IllegalArgumentException("Illegal XML value, not of: " + aXMLValue.getClass());
    }
    // Rejects a value whose decoded Java type does not fit the axis type. For example, a string
    // value on a Double axis fails here.
    if (!aType.isAssignableFrom(value.getClass())) {
      throw new IllegalArgumentException("Illegal value: " + value + " is not assignable from: " + aType);
    }
    return value;
  }

  private static ELinLTSClosure formatClosure(TLcdDimensionInterval.Closure aClosure) {
    // Relies on each Closure constant's name matching an ELinLTSClosure constant.
    return ELinLTSClosure.valueOf(aClosure.toString());
  }

  private static TLcdDimensionInterval.Closure parseClosure(ELinLTSClosure aXMLClosure) {
    String xmlName = aXMLClosure.toString();
    // Closure names are upper-cased to match the TLcdDimensionInterval.Closure constants.
    // formatClosure relies on the reverse mapping being spelled exactly like
    // ELinLTSClosure.valueOf expects.
    String name = xmlName.toUpperCase();
    return TLcdDimensionInterval.Closure.valueOf(name);
  }

  private static void formatDimensions(List<ILcdDimension<?>> aDimensions, List<TLinLTSDimension> aXMLDimensions) {
    for (ILcdDimension dimension : aDimensions) {
      TLinLTSDimension xmlDimension = new TLinLTSDimension();
      TLcdDimensionAxis axis = dimension.getAxis();
      xmlDimension.setAxis(formatAxis(axis));
      List<TLcdDimensionInterval> intervals = dimension.getValues();
      for (TLcdDimensionInterval interval : intervals) {
        xmlDimension.getInterval().add(formatInterval(interval));
      }
      aXMLDimensions.add(xmlDimension);
    }
  }

  private static List<ILcdDimension<?>> parseDimensions(List<TLinLTSDimension> aXMLDimensions) {
    ArrayList<ILcdDimension<?>> result = new ArrayList<ILcdDimension<?>>(aXMLDimensions.size());
    for (TLinLTSDimension xmlDimension : aXMLDimensions) {
      TLcdDimensionAxis axis = parseAxis(xmlDimension.getAxis());
      List<Object> xmlIntervals = xmlDimension.getInterval();
      List<TLcdDimensionInterval> intervals = new ArrayList<TLcdDimensionInterval>(xmlIntervals.size());
      for (Object xmlInterval : xmlIntervals) {
        intervals.add(parseInterval(xmlInterval, axis.getType(), axis.getUnit()));
      }
      TLcdDimension.Builder<Object> builder = TLcdDimension.newBuilder().axis(axis);
      for (TLcdDimensionInterval interval : intervals) {
        builder.addInterval(interval);
      }
      result.add(builder.build());
    }
    return result;
  }

  /**
   * Converts the given coverage metadata to an XML coverage metadata data object.
   *
   * @param aCoverage          the given coverage metadata. It can be an instance of {@link com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata},
   *                           {@link com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata} or {@link TLfnCoverageMetadata}.
   * @param aGeoReferenceCodec the geo reference codec used to encode the coverage's geo reference
   * @return the coverage metadata data object, or <code>null</code> for an unsupported coverage type
   */
  public static TLinLTSCoverageMetadata formatCoverage(ALfnCoverageMetadata aCoverage, TLinCompositeModelReferenceCodec aGeoReferenceCodec, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    if (aCoverage instanceof TLfnRasterCoverageMetadata) {
      return formatRasterCoverage((TLfnRasterCoverageMetadata) aCoverage, aGeoReferenceCodec);
    } else if (aCoverage instanceof TLfnVectorCoverageMetadata) {
      return formatVectorCoverage((TLfnVectorCoverageMetadata) aCoverage, aGeoReferenceCodec, aDataTypeMapperRegistry);
    } else if (aCoverage instanceof TLfnCoverageMetadata) {
      return formatCoverage((TLfnCoverageMetadata) aCoverage, aGeoReferenceCodec);
    }
    return null;
  }

  public static TLinLTSRasterCoverageMetadata formatRasterCoverage(TLfnRasterCoverageMetadata aCoverage, TLinCompositeModelReferenceCodec aGeoReferenceCodec) {
    TLinLTSRasterCoverageMetadata xmlRasterCoverage = new TLinLTSRasterCoverageMetadata();
    xmlRasterCoverage.setTileWidth(aCoverage.getTileWidth());
    xmlRasterCoverage.setTileHeight(aCoverage.getTileHeight());
    if (aCoverage.isPreserveAssetOrder()) {
      xmlRasterCoverage.setPreserveAssetOrder(Boolean.TRUE);
    }

    formatParameters(aCoverage.getParameters(), xmlRasterCoverage.getParameter());
    formatDimensions(aCoverage.getDimensions(), xmlRasterCoverage.getDimension());
    formatBandSemantics(aCoverage.getBandSemantics(), xmlRasterCoverage.getBand());

    if (aCoverage.getAreaOfInterest() != null) {
      xmlRasterCoverage.setClippingAreaOfInterest(formatBoundingBox(aCoverage.getAreaOfInterest()));
    }
    xmlRasterCoverage.setSamplingMode(toXmlSamplingMode(aCoverage.getSamplingMode()));
    formatCoverageBase(aCoverage, xmlRasterCoverage, aGeoReferenceCodec);
    return xmlRasterCoverage;
  }

  public static TLinLTSCoverageMetadata formatCoverage(TLfnCoverageMetadata aCoverage, TLinCompositeModelReferenceCodec aGeoReferenceCodec) {
    TLinLTSCoverageMetadata xmlCoverage = new TLinLTSCoverageMetadata();
    formatCoverageBase(aCoverage, xmlCoverage, aGeoReferenceCodec);
    return xmlCoverage;
  }

  public static TLinLTSVectorCoverageMetadata formatVectorCoverage(TLfnVectorCoverageMetadata aCoverage, TLinCompositeModelReferenceCodec aGeoReferenceCodec, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    TLinLTSVectorCoverageMetadata xmlCoverage = new TLinLTSVectorCoverageMetadata();
    formatCoverageBase(aCoverage, xmlCoverage, aGeoReferenceCodec);

    TLinLTSVectorCoverageDataModel xmlVectorCoverageDataModel = new TLinLTSVectorCoverageDataModel();
    if (aCoverage.getDataModel() != null) {
      List<TLinLTSVectorDataModel> xmlDataModels = xmlVectorCoverageDataModel.getVectorDataModel();
      // The lists are cleared first so the coverage model's dependencies are written exactly once,
      // one XML model each.
      xmlDataModels.clear();
      Set<TLcdDataModel> declaredDependencies = aCoverage.getDataModel().getDeclaredDependencies();
      for (TLcdDataModel model : declaredDependencies) {
        xmlDataModels.add(formatVectorDataModel(model, model.getName(), aDataTypeMapperRegistry));
      }
    }
    xmlCoverage.setVectorCoverageDataModel(xmlVectorCoverageDataModel);

    xmlCoverage.setMaxLevel(aCoverage.getMaxLevel());
    xmlCoverage.setLineSimplificationFactor(aCoverage.getLineSimplificationFactor());
    xmlCoverage.setAreaSimplificationFactor(aCoverage.getAreaSimplificationFactor());
    xmlCoverage.setForceLinearInterpolation(aCoverage.isForceLinearInterpolation());

    Map<Integer, TLcdOGCFilter> filters = aCoverage.getFilters();
    TLinLTSFiltersByScale filtersByScale = new TLinLTSFiltersByScale();
    List<TLinLTSScaleFilterPair> scaleFilterPairs = filtersByScale.getScaleFilterPair();
    Set<Map.Entry<Integer, TLcdOGCFilter>> entries = filters.entrySet();
    // The filters element is written only when there is at least one filter; parsing treats a
    // missing element as no filters.
    if (!entries.isEmpty()) {
      for (Map.Entry<Integer, TLcdOGCFilter> entry : entries) {
        TLinLTSScaleFilterPair pair = new TLinLTSScaleFilterPair();
        pair.setScaleDenominator(entry.getKey());
        pair.setFilter(entry.getValue());
        scaleFilterPairs.add(pair);
      }
      xmlCoverage.setFiltersByScale(filtersByScale);
    }

    ILcdIntList xmlScaleDenominators = xmlCoverage.getScaleDenominator();
    xmlScaleDenominators.clear();
    xmlScaleDenominators.addAll(aCoverage.getScaleDenominators());

    return xmlCoverage;
  }

  private static void formatCoverageBase(ALfnCoverageMetadata aCoverage, TLinLTSCoverageMetadata aXMLCoverage, TLinCompositeModelReferenceCodec aGeoReferenceCodec) {
    formatResourceBase(aCoverage, aXMLCoverage);
    ELfnDataType type = aCoverage.getType();
    if (type != null) {
      aXMLCoverage.setType(type.toString());
    }
    aXMLCoverage.setLevel0RowCount(aCoverage.getLevel0RowCount());
    aXMLCoverage.setLevel0ColumnCount(aCoverage.getLevel0ColumnCount());
    aXMLCoverage.setBoundingBox(formatBoundingBox(aCoverage.getBoundingBox()));
    aXMLCoverage.setFormat(aCoverage.getFormat());
    aXMLCoverage.setFormatVersion(aCoverage.getFormatVersion());
    aXMLCoverage.setGeoReference(formatGeoReference(aCoverage.getGeoReference(), aGeoReferenceCodec));
    aXMLCoverage.setDataDensity(toXmlDataDensity(aCoverage.getDataDensity()));
    aXMLCoverage.setMessageDigestAlgorithm(aCoverage.getMessageDigestAlgorithm());
    if (aCoverage.isIgnoreNonFatalFailures()) {
      aXMLCoverage.setIgnoreNonFatalFailures(Boolean.TRUE);
    }
    if (aCoverage.isAssetSourcesInTileStore()) {
      aXMLCoverage.setAssetSourcesInTileStore(Boolean.TRUE);
    }

    formatFeatureTypeStyles(aCoverage.getFeatureTypeStyles(), aXMLCoverage.getFeatureTypeStyle());

    Collection<ALfnCoverageMetadata.AssetInfo> assets = aCoverage.getAssetInfos();
    aXMLCoverage.getAssetInfo().clear();
    for (ALfnCoverageMetadata.AssetInfo asset : assets) {
      TLinLTSAssetInfo xmlAsset = new TLinLTSAssetInfo();
      xmlAsset.setId(asset.getId());
      xmlAsset.setStatus(asset.getStatus());
      aXMLCoverage.getAssetInfo().add(xmlAsset);
    }

    aXMLCoverage.getScaleDenominator().clear();
    aXMLCoverage.getScaleDenominator().addAll(aCoverage.getScaleDenominators());
  }

  /**
   * The target list is cleared first, so the styles replace any existing ones. A new transformer
   * is created per style.
   */
  public static void formatFeatureTypeStyles(List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles, List aXMLFeatureTypeStyles) {
    aXMLFeatureTypeStyles.clear();
    for (TLcdSLDFeatureTypeStyle featureTypeStyle : aFeatureTypeStyles) {
      // The styles are no data objects: they are transformed as the SE 1.1 type that holds them.
      aXMLFeatureTypeStyles.add(createS52Transformer().transform(featureTypeStyle, TLinSE11DataTypes.FeatureTypeStyleType, new java.util.HashMap<Object, Object>()));
    }
  }

  /**
   * Accepts styles either already in SLD model form or as SE 1.1 data objects, converting the
   * latter back. Other objects are silently skipped.
   */
  public static List<TLcdSLDFeatureTypeStyle> parseFeatureTypeStyles(List aXMLFeatureTypeStyles) {
    if (aXMLFeatureTypeStyles.size() == 0) {
      return Collections.emptyList();
    }

    List<TLcdSLDFeatureTypeStyle> featureTypeStyles = new ArrayList<TLcdSLDFeatureTypeStyle>();
    for (Object xlmFeatureTypeStyle : aXMLFeatureTypeStyles) {
      if (xlmFeatureTypeStyle instanceof TLcdSLDFeatureTypeStyle) {
        featureTypeStyles.add((TLcdSLDFeatureTypeStyle) xlmFeatureTypeStyle);
      } else if (xlmFeatureTypeStyle instanceof ILcdDataObject && TLinSE11DataTypes.FeatureTypeStyleType.equals(((ILcdDataObject) xlmFeatureTypeStyle).getDataType())) {
        featureTypeStyles.add((TLcdSLDFeatureTypeStyle) createS52Transformer().getInverse().transform((ILcdDataObject) xlmFeatureTypeStyle));
      }
    }
    return featureTypeStyles;
  }

  private static void formatParameters(List<TLcdEarthMultivaluedDataParameter> aParameters, List<TLinLTSParameter> aXMLParameters) {
    for (TLcdEarthMultivaluedDataParameter parameter : aParameters) {
      TLinLTSParameter xmlParameter = new TLinLTSParameter();
      xmlParameter.setId(parameter.getId());
      xmlParameter.setName(parameter.getName());
      xmlParameter.setUnit(parameter.getUnit());
      aXMLParameters.add(xmlParameter);
    }
  }

  private static void formatResolutions(List<TLfnResolution> aResolutions, List<TLinLTSResolution> aXMLResolutions) {
    for (TLfnResolution resolution : aResolutions) {
      TLinLTSResolution ltsResolution = new TLinLTSResolution();
      ltsResolution.setX(resolution.getX());
      ltsResolution.setY(resolution.getY());
      aXMLResolutions.add(ltsResolution);
    }
  }

  /**
   * Awaits the completion of the future.
   *
   * @param aFuture the future to await completion of
   * @throws IOException          when an I/O problem occurs
   * @throws TLfnServiceException when a LuciadFusion service error occurs
   * @throws InterruptedException when this thread is interrupted while awaiting future completion
   */
  public static void await(Future aFuture) throws IOException, TLfnServiceException, InterruptedException {
    try {
      aFuture.get();
    } catch (ExecutionException e) {
      // Unwraps the task's cause so callers see the original checked or runtime exception instead
      // of ExecutionException.
      throw launderThrowable(e.getCause());
    }
  }

  /**
   * Launders the specified throwable. Digest exceptions are not expected and are reported as an
   * illegal checked exception.
   *
   * @param aDirtyThrowable the throwable to launder
   * @return a runtime exception that can safely be thrown
   * @throws IOException          when the throwable is an I/O exception
   * @throws TLfnServiceException when the throwable is produced by a LuciadFusion service
   * @throws InterruptedException when the throwable is an interrupted exception
   */
  public static RuntimeException launderThrowable(Throwable aDirtyThrowable) throws IOException, TLfnServiceException, InterruptedException {
    // Always throws; the declared return type only lets callers write "throw
    // launderThrowable(...)" so the compiler sees the branch end. A checked type not listed is
    // wrapped in IllegalArgumentException.
    if (aDirtyThrowable instanceof RuntimeException) {
      throw (RuntimeException) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof Error) {
      throw (Error) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof IOException) {
      throw (IOException) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof TLfnServiceException) {
      throw (TLfnServiceException) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof InterruptedException) {
      throw (InterruptedException) aDirtyThrowable;
    } else {
      throw new IllegalArgumentException("Illegal checked exception: "
                                         + aDirtyThrowable.getClass().getName(), aDirtyThrowable);
    }
  }

  /**
   * Awaits the completion of an import future.
   *
   * @param aFuture the future to await completion of
   * @throws IOException          when an I/O problem occurs
   * @throws DigestException      when a digest problem occurs
   * @throws TLfnServiceException when a LuciadFusion service error occurs
   * @throws InterruptedException when this thread is interrupted while awaiting future completion
   */
  public static void awaitImport(Future aFuture) throws IOException, TLfnServiceException, InterruptedException, DigestException {
    try {
      aFuture.get();
    } catch (ExecutionException e) {
      throw launderImportThrowable(e.getCause());
    }
  }

  /**
   * Same as launderThrowable but lets DigestException through; import work may raise it.
   */
  public static RuntimeException launderImportThrowable(Throwable aDirtyThrowable) throws IOException, TLfnServiceException, InterruptedException, DigestException {
    if (aDirtyThrowable instanceof RuntimeException) {
      throw (RuntimeException) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof Error) {
      throw (Error) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof IOException) {
      throw (IOException) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof DigestException) {
      throw (DigestException) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof TLfnServiceException) {
      throw (TLfnServiceException) aDirtyThrowable;
    } else if (aDirtyThrowable instanceof InterruptedException) {
      throw (InterruptedException) aDirtyThrowable;
    } else {
      throw new IllegalArgumentException("Illegal checked exception: "
                                         + aDirtyThrowable.getClass().getName(), aDirtyThrowable);
    }
  }

  /**
   * Launders the given throwable by notifying the matching method of the given handler.
   *
   * @param aHandler        the handler to notify
   * @param aDirtyThrowable the throwable to handle
   */
  public static void launderThrowable(ILfnServiceFailureHandler aHandler, Throwable aDirtyThrowable) {
    // CancellationException is tested before RuntimeException because it is a subclass, and it
    // goes to the dedicated cancelled callback.
    if (aDirtyThrowable instanceof CancellationException) {
      aHandler.cancelled((CancellationException) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof RuntimeException) {
      aHandler.threw((RuntimeException) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof Error) {
      aHandler.threw((Error) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof IOException) {
      aHandler.threw((IOException) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof TLfnServiceException) {
      aHandler.threw((TLfnServiceException) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof InterruptedException) {
      aHandler.interrupted((InterruptedException) aDirtyThrowable);
    } else {
      aHandler.threw(new IllegalArgumentException("Illegal checked exception: "
                                                  + aDirtyThrowable.getClass().getName(), aDirtyThrowable));
    }
  }

  /**
   * Launders the given throwable by notifying the matching method of the given handler.
   *
   * @param aHandler        the handler to notify
   * @param aDirtyThrowable the throwable to handle
   */
  public static void launderThrowable(ILfnFailureHandler aHandler, Throwable aDirtyThrowable) {
    // Same order as the service variant; TLfnServiceException is not listed and ends in the
    // wrapping branch.
    if (aDirtyThrowable instanceof CancellationException) {
      aHandler.cancelled((CancellationException) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof RuntimeException) {
      aHandler.threw((RuntimeException) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof Error) {
      aHandler.threw((Error) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof IOException) {
      aHandler.threw((IOException) aDirtyThrowable);
    } else if (aDirtyThrowable instanceof InterruptedException) {
      aHandler.interrupted((InterruptedException) aDirtyThrowable);
    } else {
      aHandler.threw(new IllegalArgumentException("Illegal checked exception: "
                                                  + aDirtyThrowable.getClass().getName(), aDirtyThrowable));
    }
  }

  /**
   * Transforms bounds from one geo reference to another.
   *
   * @param aBounds        the bounds to be transformed
   * @param aFromReference the geo reference to transform from
   * @param aToReference   the geo reference to transform to
   * @return the transformed bounds, or <code>null</code> when the input bounds is
   * <code>null</code>
   * @throws TLcdNoBoundsException if the bounds are not defined in the model reference.
   */
  public static ILcdBounds transformBounds(ILcdBounds aBounds, ILcdGeoReference aFromReference, ILcdGeoReference aToReference) throws TLcdNoBoundsException {
    // Transforms only when the references differ; lat-lon and lon-lat grid equivalents count as
    // equal and return the bounds unchanged.
    if (!equals(aFromReference, aToReference) && aBounds != null) {
      TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(
          aFromReference,
          aToReference
      );
      return transformBounds(aBounds, transformation);
    }
    return aBounds;
  }

  /**
   * Transform bounds using the specified {@link com.luciad.transformation.TLcdGeoReference2GeoReference} instance.
   * If you need to transform repeatedly, it is more efficient to transform repeatedly using the same
   * {@link com.luciad.transformation.TLcdGeoReference2GeoReference} instance.
   *
   * @param aBounds         The bounds to be transformed
   * @param aTransformation The {@link com.luciad.transformation.TLcdGeoReference2GeoReference}. It is not checked if source and destination references are compatible with this
   *                        bounds instance.
   * @return Transformed bounds
   * @throws TLcdNoBoundsException if the bounds are not defined in the model reference.
   */
  public static ILcdBounds transformBounds(ILcdBounds aBounds, TLcdGeoReference2GeoReference aTransformation) throws TLcdNoBoundsException {
    // Always creates 3D bounds in the destination reference, even for 2D input.
    ILcd3DEditableBounds transformedBounds = TLinEarthTileSetUtil.create3DBounds(aTransformation.getDestinationReference());
    aTransformation.sourceBounds2destinationSFCT(aBounds, transformedBounds);
    return transformedBounds;
  }

  /**
   * Checks whether the type of the given <tt>aBounds</tt> is appropriate for the type of the
   * <tt>aGeoReference</tt> and, if not, creates bounds of the appropriate type.
   * <ul>
   * <li>if the given <tt>aGeoReference</tt> is geodetic, <tt>TLcdLonLatBounds</tt> are returned
   * unchanged</li>
   * <li>otherwise, <tt>TLcdXYBounds</tt> are returned unchanged</li>
   * <li>in all other cases new 2D bounds are created for the geo reference</li>
   * </ul>
   *
   * @param aBounds       the bounds to be checked, may be <code>null</code>
   * @param aGeoReference the geo reference
   * @return consistent bounds
   */
  public static ILcdBounds getConsistent2DBounds(ILcdBounds aBounds, ILcdGeoReference aGeoReference) {
    if (aBounds == null) {
      return aBounds;
    }
    // Geodetic references expect lon-lat bounds, others expect XY bounds; any other bounds type is
    // rebuilt.
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      if (aBounds instanceof TLcdLonLatBounds) {
        return aBounds;
      }
    } else {
      if (aBounds instanceof TLcdXYBounds) {
        return aBounds;
      }
    }
    return TLinEarthTileSetUtil.create2DBounds(aGeoReference, aBounds);
  }

  /**
   * Transforms bounds from one geo reference to another.
   *
   * @param aBoundsSFCT the bounds to be transformed
   * @param aFromReference   the geo reference to transform from
   * @param aToReference     the geo reference to transform to
   * @throws TLcdNoBoundsException if the bounds are not defined in the model reference.
   */
  public static void transformBoundsSFCT(List<ILcdBounds> aBoundsSFCT, ILcdGeoReference aFromReference, ILcdGeoReference aToReference) throws TLcdNoBoundsException {
    // Replaces each list element in place. One transformation is reused for all elements.
    if (equals(aFromReference, aToReference) || aBoundsSFCT.isEmpty()) {
      return;
    }
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(
        aFromReference,
        aToReference
    );
    for (int i = 0, n = aBoundsSFCT.size(); i != n; i++) {
      aBoundsSFCT.set(i, transformBounds(aBoundsSFCT.get(i), transformation));
    }
  }

  /**
   * Checks whether the type of the given <tt>aShape</tt> is appropriate for the type of the
   * <tt>aGeoReference</tt> and, if not, converts the shape to the most appropriate type.
   * <p/>
   * For a geodetic <tt>aGeoReference</tt> bounds and polygons become <tt>TLcdLonLatBounds</tt> and
   * <tt>TLcdLonLatPolygon</tt>, otherwise <tt>TLcdXYBounds</tt> and <tt>TLcdXYPolygon</tt>. Other
   * shapes are returned unchanged.
   * <p/>
   * If the given shape is a shape list, a clone of the list is created if one of its shapes needs
   * to change type.
   *
   * @param aShape        the shape to be checked
   * @param aGeoReference the geo reference
   * @return a consistent shape
   */
  public static ILcdShape getConsistent2DShape(ILcdShape aShape, ILcdGeoReference aGeoReference) {
    if (aShape == null) {
      return aShape;
    }
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      ILcdEditableShapeList newShapeList = null;
      for (int i = 0, n = shapeList.getShapeCount(); i != n; i++) {
        ILcdShape shape = shapeList.getShape(i);
        ILcdShape newShape = getConsistent2DShape(shape, aGeoReference);
        // The list is cloned lazily, only when the first element changes type, so an already
        // consistent list is returned as the same instance. The clone is assumed editable.
        if (newShape != shape) {
          if (newShapeList == null) {
            newShapeList = (ILcdEditableShapeList) shapeList.clone();
          }
          newShapeList.setShape(i, newShape);
        }
      }
      return (newShapeList != null ? newShapeList : shapeList);
    } else if (aShape instanceof ILcdBounds) {
      return getConsistent2DBounds((ILcdBounds) aShape, aGeoReference);
    } else if (aShape instanceof ILcdPolygon) {
      return toConsistentPolygon((ILcdPolygon) aShape, aGeoReference);
    }
    return aShape;
  }

  /**
   * Rebuilds the polygon in the type that matches the reference; only X and Y are copied, so Z
   * values are dropped.
   */
  private static ILcdPolygon toConsistentPolygon(ILcdPolygon aPolygon, ILcdGeoReference aGeoReference) {
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      if (aPolygon instanceof TLcdLonLatPolygon) {
        return aPolygon;
      }

      TLcdLonLatPolygon newPolygon = new TLcdLonLatPolygon();
      for (int i = 0, n = aPolygon.getPointCount(); i != n; i++) {
        ILcdPoint p = aPolygon.getPoint(i);
        newPolygon.insert2DPoint(i, p.getX(), p.getY());
      }
      return newPolygon;
    } else {
      if (aPolygon instanceof TLcdXYPolygon) {
        return aPolygon;
      }

      TLcdXYPolygon newPolygon = new TLcdXYPolygon();
      for (int i = 0, n = aPolygon.getPointCount(); i != n; i++) {
        ILcdPoint p = aPolygon.getPoint(i);
        newPolygon.insert2DPoint(i, p.getX(), p.getY());
      }
      return newPolygon;
    }
  }

  private static ILcdSurface toConsistentSurface(ILcdSurface aSurface, ILcdGeoReference aGeoReference) {
    return aSurface;
  }

  /**
   * Rotates the given list such that it starts at the specified index.
   *
   * @param aList          the list to rotate
   * @param aNewFirstIndex index at which the list will start
   */
  public static <T> void rotateList(List<T> aList, int aNewFirstIndex) {
    if (aNewFirstIndex == 0 || aList.isEmpty()) {
      return;
    }
    int pointCount = aList.size();
    List<T> tmpList = new ArrayList<T>(aList);

    for (int i = 0; i < pointCount; i++) {
      // Moves element i to position i - aNewFirstIndex, wrapped around the list size. Example:
      // size 5 with new first index 2 moves index 2 to 0 and index 0 to 3. aNewFirstIndex must lie
      // in [0, size]; a larger value can give a negative modulo and an index exception.
      aList.set((i - aNewFirstIndex + pointCount) % pointCount, tmpList.get(i));
    }
  }

  /**
   * Rotates the given array such that it starts at the specified index.
   *
   * @param aList          the array to rotate
   * @param aNewFirstIndex index at which the array will start
   */
  public static void rotateArray(double[] aList, int aNewFirstIndex) {
    if (aNewFirstIndex == 0 || aList.length == 0) {
      return;
    }
    int pointCount = aList.length;
    double[] tmpList = aList.clone();

    for (int i = 0; i < pointCount; i++) {
      // Uses the same wrap formula as rotateList and has the same [0, length] bound on
      // aNewFirstIndex.
      aList[(i - aNewFirstIndex + pointCount) % pointCount] = tmpList[i];
    }
  }

  /**
   * Converts the given glob expression to a regular expression.
   * <p/>
   * The only wildcard currently supported is '*'. All other characters are treated literally and will
   * be matched exactly.
   * <p/>
   * Example of valid glob expressions: "hello*", "*.gif", "**text.txt", "*.", ...
   *
   * @param aGlob the glob expression to convert, cannot be <code>null</code>
   * @return the resulting regular expression.
   */
  public static String globToRegex(String aGlob) {
    StringBuilder regexBuilder = new StringBuilder(aGlob.length() * 2).append("^");
    int from = 0;
    // Each '*' becomes ".*" and the literal text between stars is quoted with Pattern.quote.
    // Example: "*.gif" becomes "^\Q\E.*\Q.gif\E$". Consecutive stars simply yield repeated ".*".
    for (int to = aGlob.indexOf('*', from); to != -1; to = aGlob.indexOf('*', from)) {
      regexBuilder.append(Pattern.quote(aGlob.substring(from, to))).append(".*");
      from = to + 1;
    }
    regexBuilder.append(Pattern.quote(aGlob.substring(from, aGlob.length()))).append("$");
    return regexBuilder.toString();
  }

  /**
   * Returns the pessimistic time left in milliseconds before the work is done based on the current
   * moment <tt>System.currentTimeMillis()</tt>.
   *
   * @param aTotalWorkUnits  The total number of work units
   * @param aInitialCount    The initial number of work units done
   * @param aCount           The current number of work units done
   * @param aStartTimeMillis The moment in milliseconds (System.currentTimeMillis) when work
   *                         started
   * @return Pessimistic time left or Long.MAX_VALUE when it cannot be estimated.
   */
  public static long getTimeLeft(long aTotalWorkUnits, long aInitialCount, long aCount, long aStartTimeMillis) {
    long now = System.currentTimeMillis();
    return getTimeLeft(aTotalWorkUnits, aInitialCount, aCount, aStartTimeMillis, now);
  }

  /**
   * Returns the pessimistic time left in milliseconds before the work is done, based on the work
   * done in the interval [aStartTimeMillis, aStopTimeMillis].
   *
   * @param aTotalWorkUnits  The total number of work units
   * @param aInitialCount    The initial number of work units done
   * @param aCount           The current number of work units done
   * @param aStartTimeMillis The moment in milliseconds (System.currentTimeMillis) when the work
   *                         started
   * @param aStopTimeMillis  The moment in milliseconds (System.currentTimeMillis) when to stop
   *                         measuring.
   * @return Pessimistic time left or Long.MAX_VALUE when it cannot be estimated.
   */
  public static long getTimeLeft(long aTotalWorkUnits, long aInitialCount, long aCount, long aStartTimeMillis, long aStopTimeMillis) {
    // Long.MAX_VALUE marks a start time that has not been set.
    if (aStartTimeMillis == Long.MAX_VALUE) {
      return Long.MAX_VALUE;
    }
    long elapsedTime = aStopTimeMillis - aStartTimeMillis;
    long workUnitsDone = aCount - aInitialCount;
    // If nothing is done yet, the division yields Infinity, or NaN when no time has elapsed
    // either; both map to Long.MAX_VALUE below. Example: 10 s for 5 units, with 20 units remaining
    // of 30 total, gives 2000 ms * 20 = 40000 ms.
    double durationPerWorkUnit = (double) elapsedTime / (double) workUnitsDone;
    if (Double.isNaN(durationPerWorkUnit) || Double.isInfinite(durationPerWorkUnit)) {
      return Long.MAX_VALUE;
    }
    return (long) Math.ceil(durationPerWorkUnit * (aTotalWorkUnits - aCount));
  }

  /**
   * Indicates whether a value is in the range [<tt>aStart</tt>, <tt>aStart</tt> + <tt>aRange</tt>[.
   * If the end of the range exceeds <tt>aLimit</tt>, the range wraps around, like a carousel.
   *
   * @param aStart  the start of the range
   * @param aRange  the range length
   * @param aLimit  the total length after which the range wraps around
   * @param aValue  the value to check
   * @return <tt>true</tt> if <tt>aValue</tt> is within the range; <tt>false</tt> otherwise
   */
  public static boolean contains(int aStart, int aRange, int aLimit, int aValue) {
    // The range is capped at aLimit so it never covers more than one full lap. Example: start 8,
    // range 5, limit 10 gives end 13; since 13 > 10 the range wraps, and values 8 and 9, plus 0
    // through 2 (13 % 10 = 3), are contained.
    int end = aStart + Math.min(aRange, aLimit);
    if (end <= aLimit) {
      return aValue >= aStart && aValue < end;
    } else {
      return aValue >= aStart || aValue < (end % aLimit);
    }
  }

  /**
   * Normalizes <tt>aValue</tt> to a value in the range [0, <tt>aRange</tt>[, wrapping around as in
   * a carousel.
   *
   * @param aValue the value to normalize
   * @param aRange the length of the allowed value range
   * @return the normalized value
   */
  public static int normalize(int aValue, int aRange) {
    // Adding aRange once handles values down to -aRange. Example: normalize(-1, 10) = 9. Values
    // below -aRange still yield a negative result.
    return (aValue + aRange) % aRange;
  }

  /**
   * Creates a {@link HashMap} with an initial capacity large enough to hold the given number of
   * entries without rehashing.
   *
   * @param aMaxEntries number of entries the map should hold without rehashing.
   * @return a new {@link HashMap}
   */
  public static <K, V> HashMap<K, V> createFixedSizeHashMap(final int aMaxEntries) {
    final float load = 0.75f;
    // Sizes the map so that aMaxEntries stays under the 0.75 load threshold. Example: 6 entries
    // gives (int)(8 + 1) = 9, so HashMap rounds the capacity up to 16 with a threshold of 12.
    int loadSize = (int) (aMaxEntries / load + 1);
    return new HashMap<K, V>(loadSize, load);
  }

  /**
   * Returns the data type of the coverage data model that corresponds to the given asset or
   * coverage data type.
   *
   * @param aCoverageDataModel       the coverage model to get the data type object from
   * @param aDataModelPrefix         data model name prefix
   * @param aAssetOrCoverageDataType the source data type
   * @return the resulting data type object
   */
  public static TLcdDataType getCoverageDataType(TLcdDataModel aCoverageDataModel, String aDataModelPrefix, TLcdDataType aAssetOrCoverageDataType) {
    // First tries a dependency named "prefix:modelName". Failing that, it falls back to the first
    // type anywhere in the coverage model with the same name and property names.
    TLcdDataModel coverageDataModel = aCoverageDataModel.getDependency(getDataModelName(aAssetOrCoverageDataType.getDataModel(), aDataModelPrefix));
    if (coverageDataModel == null) {
      // Coverage does not have a data model with the same name so we try to find the data type independent of data model name
      for (TLcdDataType coverageDataType : aCoverageDataModel.getTypes()) {
        if (haveSamePropertyNames(coverageDataType, aAssetOrCoverageDataType)) {
          return coverageDataType;
        }
      }
      throw new IllegalArgumentException("No matching coverage data model for " + aAssetOrCoverageDataType);
    }
    // Coverage data model does have a data model with the same name as the asset/coverage data type so we can use it directly
    TLcdDataType coverageDataType = coverageDataModel.getDeclaredType(aAssetOrCoverageDataType.getName());
    if (coverageDataType == null) {
      throw new IllegalArgumentException("No matching coverage data type for " + aAssetOrCoverageDataType);
    }
    return coverageDataType;
  }

  private static String resolvePathPrefixes(URI aPath, Map<String, String> aPathPrefixes) {
    return replacePathPrefixes(aPath, aPathPrefixes, true);
  }

  private static String abbreviatePathPrefixes(URI aPath, Map<String, String> aPathPrefixes) {
    return replacePathPrefixes(aPath, aPathPrefixes, false);
  }

  /**
   * Rewrites a leading path prefix in either direction. With aKeyFirst, a "(key)" token is
   * expanded to its mapped path; otherwise a mapped path is abbreviated back to "(key)". Only the
   * first matching entry is applied, so with overlapping prefixes the result depends on the map's
   * iteration order.
   */
  private static String replacePathPrefixes(URI aPath, Map<String, String> aPathPrefixes, boolean aKeyFirst) {
    if (aPath == null) {
      return null;
    }

    String stringFromURI = aPath.toString();
    for (Map.Entry<String, String> entry : aPathPrefixes.entrySet()) {
      String prefix = getPrefixToken(entry, aKeyFirst);
      String replacement = getReplacementToken(entry, aKeyFirst);
      if (stringFromURI.startsWith(prefix)) {
        // String.replace replaces every occurrence, not only the leading one. If the prefix text
        // also appears later in the URI, that occurrence is rewritten as well.
        return stringFromURI.replace(prefix, replacement);
      }
    }

    // A leading "(" that matched no entry means an undefined prefix. It is only logged here and
    // the URI is returned unchanged, whereas getSourceName throws for the same case. A "(" with no
    // ")" makes indexOf return -1, and substring then throws.
    if (stringFromURI.startsWith("(")) {
      String unknownPathPrefix = stringFromURI.substring(1, stringFromURI.indexOf(")"));
      LOGGER.warn(unknownPathPrefixMessage(unknownPathPrefix));
    }
    return aPath.toString();
  }

  private static String getPrefixToken(Map.Entry<String, String> aEntry, boolean aKeyFirst) {
    return aKeyFirst ? "(" + aEntry.getKey() + ")" : aEntry.getValue();
  }

  private static String getReplacementToken(Map.Entry<String, String> aEntry, boolean aKeyFirst) {
    return aKeyFirst ? aEntry.getValue() : "(" + aEntry.getKey() + ")";
  }

  /**
   * Returns the location of the given asset part.
   *
   * @param aAssetPart the asset part
   * @param aNewRoot   the new root
   * @return The path as a file's standard string representation, or the URI's string representation
   * if the "file" scheme could not be used.
   */
  public static String getSourceName(ALfnAssetMetadata.AssetPart aAssetPart, URI aNewRoot) {
    return getSourceName(aAssetPart.getLocation(), aAssetPart.getRoot(), aNewRoot);
  }

  /**
   * Returns the location of the given asset part.
   *
   * @param aLocation the asset part's location
   * @param aRoot     the root, may be <code>null</code>
   * @param aNewRoot  the new root
   * @return the path as a file's standard string representation, or the URI's string representation
   * if the "file" scheme could not be used.
   * @throws java.lang.IllegalArgumentException when the location starts with an unknown path prefix
   */
  public static String getSourceName(URI aLocation, URI aRoot, URI aNewRoot) {
    aLocation = rewireUri(aLocation, aRoot, aNewRoot);
    if ("file".equals(aLocation.getScheme())) {
      String schemeSpecificPart = aLocation.getSchemeSpecificPart();
      // An unresolved "(prefix)" still present after re-basing is an error here, unlike in
      // replacePathPrefixes, where it is only logged.
      if (schemeSpecificPart.startsWith("(")) {
        String unknownPathPrefix = schemeSpecificPart.substring(1, schemeSpecificPart.indexOf(")"));
        throw new IllegalArgumentException(unknownPathPrefixMessage(unknownPathPrefix));
      }
      // Paths.get cannot take a file URI with a query and throws IllegalArgumentException for
      // other unsupported forms. In either case the URI string is returned instead.
      if (aLocation.getQuery() == null) {
        try {
          return Paths.get(aLocation).toString();
        } catch (IllegalArgumentException e) {
          // Ignore
        }
      }
    }
    return aLocation.toString();
  }

  public static URI getRootUri(ALfnAssetMetadata.AssetPart aAssetPart) {
    URI root = aAssetPart.getRoot();
    if (root == null) {
      root = aAssetPart.getAssetMetadata().getRoot();
    }
    return getRootUri(aAssetPart.getLocation(), root);
  }

  public static URI getRootUri(URI aLocation, URI aRoot) {
    if (aRoot != null) {
      return aRoot;
    }

    String path = aLocation.getPath();
    // The root is the location's directory, that is, the path up to and including its last slash.
    // The query is kept. A path with no slash has no root and throws below.
    int lastSlashIndex = path.lastIndexOf("/");
    if (lastSlashIndex != -1) {
      path = path.substring(0, lastSlashIndex + 1);
      try {
        return buildUri(aLocation, aLocation.getQuery(), path);
      } catch (URISyntaxException e) {
        throw new RuntimeException(e);
      }
    }
    throw new IllegalArgumentException("No root for URI: " + aLocation);
  }

  public static URI rewireUri(ALfnAssetMetadata.AssetPart aAssetPart, URI aNewRoot) {
    return rewireUri(aAssetPart.getLocation(), aAssetPart.getRoot(), aNewRoot);
  }

  public static URI rewireUri(URI aLocation, URI aRoot, URI aNewRoot) {
    if (aNewRoot != null) {
      aRoot = getRootUri(aLocation, aRoot);
      // Re-bases the location: the path relative to the old root is resolved against the new root.
      // If the location is not under the root, relativize returns it unchanged, and resolve then
      // yields it as is.
      return aNewRoot.resolve(aRoot.relativize(aLocation));
    }
    return aLocation;
  }

  private static String unknownPathPrefixMessage(String aUnknownPathPrefix) {
    return "Unknown path prefix: " + aUnknownPathPrefix + ", consider defining it either via " +
           "system property " + "luciad.fusion.path.prefix." + aUnknownPathPrefix + "=<pathOnLocalSystem> " +
           "or programmatically via ALfnEnvironment.addPathPrefix().";
  }

  /**
   * Returns the model itself if it is already bounds-indexed. Otherwise it copies it, recursing
   * into tree nodes; only bounded elements are kept.
   */
  public static ILcd2DBoundsIndexedModel getBoundsIndexedModel(ILcdModel aModel) {
    if (aModel instanceof ILcd2DBoundsIndexedModel) {
      return (ILcd2DBoundsIndexedModel) aModel;
    }

    if (aModel instanceof ILcdModelTreeNode) {
      TLcd2DBoundsIndexedModelTreeNode model = new TLcd2DBoundsIndexedModelTreeNode();
      copyModelBase(aModel, model);
      ILcdModelTreeNode sourceTreeNode = (ILcdModelTreeNode) aModel;
      for (int i = 0; i < sourceTreeNode.modelCount(); i++) {
        model.addModel(getBoundsIndexedModel(sourceTreeNode.getModel(i)));
      }
      return model;
    }

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    copyModelBase(aModel, model);
    return model;
  }

  private static void copyModelBase(ILcdModel aSourceModel, TLcd2DBoundsIndexedModel aTargetModel) {
    aTargetModel.setModelDescriptor(aSourceModel.getModelDescriptor());
    aTargetModel.setModelReference(aSourceModel.getModelReference());
    for (Enumeration elements = aSourceModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (element instanceof ILcdBounded) {
        aTargetModel.addElement(element, ILcdModel.NO_EVENT);
      }
    }
  }

  private static class ResourceFormatter extends ALfnResourceMetadataVisitor {
    private final TLinCompositeModelReferenceCodec geoReferenceCodec;
    private TLinLTSResourceMetadata result;
    private final Map<String, String> pathPrefixes;
    private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;

    public ResourceFormatter(TLinCompositeModelReferenceCodec aGeoReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
      geoReferenceCodec = aGeoReferenceCodec;
      dataTypeMapperRegistry = aDataTypeMapperRegistry;
      pathPrefixes = aPathPrefixes;
    }

    @Override
    public void visit(TLfnThemeMetadata aTheme) {
      result = TLinCoreUtil.formatTheme(aTheme);
    }

    @Override
    public void visit(TLfnRasterCoverageMetadata aCoverage) {
      result = TLinCoreUtil.formatRasterCoverage(aCoverage, geoReferenceCodec);
    }

    @Override
    public void visit(TLfnCoverageMetadata aCoverage) {
      result = TLinCoreUtil.formatCoverage(aCoverage, geoReferenceCodec);
    }

    @Override
    public void visit(TLfnVectorCoverageMetadata aCoverage) {
      result = TLinCoreUtil.formatVectorCoverage(aCoverage, geoReferenceCodec, dataTypeMapperRegistry);
    }

    @Override
    public void visit(TLfnRasterAssetMetadata aAsset) {
      result = TLinCoreUtil.formatRasterAsset(aAsset, geoReferenceCodec, pathPrefixes);
    }

    @Override
    public void visit(TLfnVectorAssetMetadata aAsset) {
      result = TLinCoreUtil.formatVectorAsset(aAsset, geoReferenceCodec, pathPrefixes, dataTypeMapperRegistry);
    }

    public TLinLTSResourceMetadata getResult() {
      return result;
    }
  }

  public static TLfnServiceException createServiceException(int aResponseCode, String aMessage) {
    // The reason phrase comes from the HTTP status code in the default locale.
    return new TLfnServiceException(aMessage, aResponseCode,
                                    EnglishReasonPhraseCatalog.INSTANCE.getReason(aResponseCode, Locale.getDefault()), null);
  }

  public static ILcdBounds getUnionBounds(ILcdModel aModel) {
    return unionModelBounds(null, aModel);
  }

  private static ILcd2DEditableBounds unionModelBounds(ILcd2DEditableBounds aUnionBounds, ILcdModel aModel) {
    ILcdBounds bounds;

    // A bounded model contributes its own bounds, which are skipped when undefined; otherwise its
    // elements are unioned. Child models of a tree node are added in both cases. The result is
    // null if nothing had bounds.
    if (aModel instanceof ILcdBounded) {
      bounds = ((ILcdBounded) aModel).getBounds();
      if (bounds != null && bounds.isDefined()) {
        if (aUnionBounds == null) {
          aUnionBounds = bounds.cloneAs2DEditableBounds();
        } else {
          aUnionBounds.setTo2DUnion(bounds);
        }
      }
    } else {
      for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
        aUnionBounds = unionElementBounds(aUnionBounds, elements.nextElement());
      }
    }

    if (aModel instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode compositeModel = (ILcdModelTreeNode) aModel;
      for (int i = 0, n = compositeModel.modelCount(); i != n; i++) {
        ILcdModel model = compositeModel.getModel(i);
        aUnionBounds = unionModelBounds(aUnionBounds, model);
      }
    }

    return aUnionBounds;
  }

  private static ILcd2DEditableBounds unionElementBounds(ILcd2DEditableBounds aUnionBounds, Object aElement) {
    // Points are checked before ILcdBounded and are added as points. The first contributor is
    // cloned so the input bounds are never modified.
    if (aElement instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aElement;
      if (aUnionBounds == null) {
        aUnionBounds = point.getBounds().cloneAs2DEditableBounds();
      } else {
        aUnionBounds.setToIncludePoint2D(point);
      }
    } else if (aElement instanceof ILcdBounded) {
      ILcdBounds bounds = ((ILcdBounded) aElement).getBounds();
      if (aUnionBounds == null) {
        aUnionBounds = bounds.cloneAs2DEditableBounds();
      } else {
        aUnionBounds.setTo2DUnion(bounds);
      }
    }
    return aUnionBounds;
  }

  /**
   * The declared types are compared pairwise in iteration order, so the same types in a different
   * order count as incompatible.
   */
  public static boolean areCompatibleDataModels(TLcdDataModel aDataModel1, TLcdDataModel aDataModel2) {
    if (aDataModel1.getDeclaredTypes().size() != aDataModel2.getDeclaredTypes().size()) {
      return false;
    }

    Iterator<TLcdDataType> types1 = aDataModel1.getDeclaredTypes().iterator();
    Iterator<TLcdDataType> types2 = aDataModel2.getDeclaredTypes().iterator();
    while (types1.hasNext()) {
      if (!areTypesCompatible(types1.next(), types2.next())) {
        return false;
      }
    }

    return true;
  }

  public static ILcd2DEditableBounds getTileBounds(TLinTileGrid aTileGrid, TLfnTileCoordinates aTileCoordinates) {
    return getTileBounds(aTileGrid, aTileCoordinates.getLevel(), aTileCoordinates.getRow(), aTileCoordinates.getColumn());
  }

  public static ILcd2DEditableBounds getTileBounds(TLinTileGrid aTileGrid, int aLevel, long aRow, long aColumn) {
    ILcd2DEditableBounds bounds = TLinEarthTileSetUtil.create2DBounds(aTileGrid.getGeoReference());
    double startX = aTileGrid.getStartX(aLevel, aColumn);
    double startY = aTileGrid.getStartY(aLevel, aRow);
    bounds.move2D(startX, startY);
    bounds.setWidth(aTileGrid.getTileWidth(aLevel));
    bounds.setHeight(aTileGrid.getTileHeight(aLevel));
    return bounds;
  }

  public static ILcd3DEditableBounds getTileBounds(TLinTileGrid aTileGrid, TLfnTileCoordinates aTileCoordinates, Object aTileData) {
    return getTileBounds(aTileGrid, aTileCoordinates.getLevel(), aTileCoordinates.getRow(), aTileCoordinates.getColumn(), aTileData);
  }

  public static ILcd3DEditableBounds getTileBounds(TLinTileGrid aTileGrid, int aLevel, long aRow, long aColumn, Object aTileData) {
    ILcd3DEditableBounds bounds = TLinEarthTileSetUtil.create3DBounds(aTileGrid.getGeoReference());
    double startX = aTileGrid.getStartX(aLevel, aColumn);
    double startY = aTileGrid.getStartY(aLevel, aRow);
    bounds.move2D(startX, startY);
    bounds.setWidth(aTileGrid.getTileWidth(aLevel));
    bounds.setHeight(aTileGrid.getTileHeight(aLevel));

    double z = 0.0;
    double d = 0.0;
    if (aTileData instanceof TLcdEarthElevationData) {
      TLcdEarthElevationData elevationData = (TLcdEarthElevationData) aTileData;
      Double minElevation = elevationData.getMinElevation();
      Double maxElevation = elevationData.getMaxElevation();
      // Depth spans min to max elevation. This assumes max is present whenever min is, or unboxing
      // throws.
      if (minElevation != null) {
        z = minElevation;
        d = maxElevation - minElevation;
      }
    }
    bounds.move3D(bounds.getLocation().getX(), bounds.getLocation().getY(), z);
    bounds.setDepth(d);
    return bounds;
  }

  /**
   * Property names and types must match position by position, recursively.
   */
  private static boolean areTypesCompatible(TLcdDataType aType1, TLcdDataType aType2) {
    if (!aType1.getName().equals(aType2.getName())) {
      return false;
    }

    if (aType1.getProperties().size() != aType2.getProperties().size()) {
      return false;
    }
    for (int i = 0; i < aType1.getProperties().size(); i++) {
      TLcdDataProperty property1 = aType1.getProperties().get(i);
      TLcdDataProperty property2 = aType2.getProperties().get(i);
      if (!property1.getName().equals(property2.getName())) {
        return false;
      }
      if (!areTypesCompatible(property1.getType(), property2.getType())) {
        return false;
      }
    }

    return true;
  }

  private static boolean haveSamePropertyNames(TLcdDataType aType1, TLcdDataType aType2) {
    if (!aType1.getName().equals(aType2.getName())) {
      return false;
    }

    if (aType1.getProperties().size() != aType2.getProperties().size()) {
      return false;
    }
    for (int i = 0; i < aType1.getProperties().size(); i++) {
      TLcdDataProperty property1 = aType1.getProperties().get(i);
      TLcdDataProperty property2 = aType2.getProperties().get(i);
      if (!property1.getName().equals(property2.getName())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Expects exactly "major.minor.patch". Example: "2.10.1" vs "2.9.3" gives 1. Non-numeric parts
   * throw NumberFormatException.
   */
  public static int compareVersions(String aVersion1, String aVersion2) {
    String[] version1Numbers = aVersion1.split("\\.");
    if (version1Numbers.length != 3) {
      throw new IllegalArgumentException("Not a version: " + aVersion1);
    }
    String[] version2Numbers = aVersion2.split("\\.");
    if (version2Numbers.length != 3) {
      throw new IllegalArgumentException("Not a version: " + aVersion2);
    }
    int majorDiff = Integer.parseInt(version1Numbers[0]) - Integer.parseInt(version2Numbers[0]);
    if (majorDiff != 0) {
      return majorDiff;
    }
    int minorDiff = Integer.parseInt(version1Numbers[1]) - Integer.parseInt(version2Numbers[1]);
    if (minorDiff != 0) {
      return minorDiff;
    }
    return Integer.parseInt(version1Numbers[2]) - Integer.parseInt(version2Numbers[2]);
  }

  /**
   * Collects the bounds of the parts of <code>aClippingShape</code> that interact with or are
   * contained in <code>aBounds</code>, clipped to <code>aBounds</code>.
   *
   * @param aBounds        the bounds
   * @param aClippingShape the shape that aBounds is checked against, may be <code>null</code>
   * @return the collected bounds, or only <code>aBounds</code> when there is no clipping shape
   */
  public static List<ILcdBounds> getBoundsElements(ILcdBounds aBounds, ILcdShape aClippingShape) {
    ArrayList<ILcdBounds> boundsElements = new ArrayList<ILcdBounds>(1);
    if (aClippingShape == null) {
      boundsElements.add(aBounds);
    } else {
      collectClippedBounds(aBounds, aClippingShape, boundsElements);
      boundsElements.trimToSize();
    }
    return boundsElements;
  }

  /**
   * Lists and complex polygons are flattened; each leaf contributes its bounds whole if contained,
   * or clipped to aBounds if it only interacts. Disjoint leaves add nothing.
   */
  private static void collectClippedBounds(ILcdBounds aBounds, ILcdShape aShape, Collection<ILcdBounds> aBoundsElementsSFCT) {
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0, n = shapeList.getShapeCount(); i != n; i++) {
        ILcdShape shapeListElement = shapeList.getShape(i);
        collectClippedBounds(aBounds, shapeListElement, aBoundsElementsSFCT);
      }
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      for (int i = 0, n = complexPolygon.getPolygonCount(); i != n; i++) {
        ILcdPolygon polygon = complexPolygon.getPolygon(i);
        collectClippedBounds(aBounds, polygon, aBoundsElementsSFCT);
      }
    } else {
      ILcdBounds shapeBounds = aShape.getBounds();
      if (aBounds.contains2D(shapeBounds)) {
        aBoundsElementsSFCT.add(shapeBounds);
      } else if (aBounds.interacts2D(shapeBounds)) {
        ILcd2DEditableBounds intersectedBoundsElement = shapeBounds.cloneAs2DEditableBounds();
        intersectedBoundsElement.setTo2DIntersection(aBounds);
        aBoundsElementsSFCT.add(intersectedBoundsElement);
      }
    }
  }

  /**
   * Creates a human-readable String representation of the given bounds.
   * <p/>
   * Does not guarantee to produce equal strings for equal objects
   *
   * @param aBounds the bounds to format
   * @return A human-readable representation of <code>aBounds</code>
   */
  public static String formatBounds(ILcdBounds aBounds) {
    StringBuilder result = new StringBuilder(70);
    // Editable 2D-only bounds print without Z; all others, including read-only bounds, print in
    // 3D.
    if (aBounds instanceof ILcd3DEditableBounds) {
      formatBounds3D(aBounds, result);
    } else if (aBounds instanceof ILcd2DEditableBounds) {
      formatBounds2D(aBounds, result);
    } else {
      formatBounds3D(aBounds, result);
    }
    return result.toString();
  }

  public static String formatBounds2D(ILcdBounds aBounds) {
    return formatBounds2D(aBounds, new StringBuilder(50)).toString();
  }

  public static String formatBounds3D(ILcdBounds aBounds) {
    return formatBounds3D(aBounds, new StringBuilder(70)).toString();
  }

  public static StringBuilder formatBounds3D(ILcdBounds aBounds, StringBuilder aResultSFCT) {
    return formatPoint3D(aBounds.getLocation(), aResultSFCT).append(' ')
                                                            .append(aBounds.getWidth())
                                                            .append('x')
                                                            .append(aBounds.getHeight())
                                                            .append('x')
                                                            .append(aBounds.getDepth());
  }

  public static StringBuilder formatBounds2D(ILcdBounds aBounds, StringBuilder aResultSFCT) {
    return formatPoint2D(aBounds.getLocation(), aResultSFCT).append(' ')
                                                            .append(aBounds.getWidth())
                                                            .append('x')
                                                            .append(aBounds.getHeight());
  }

  public static StringBuilder formatPoint2D(ILcdPoint aPoint, StringBuilder aResultSFCT) {
    return aResultSFCT.append(aPoint.getX()).append(',').append(aPoint.getY());
  }

  public static StringBuilder formatPoint3D(ILcdPoint aPoint, StringBuilder aResultSFCT) {
    return formatPoint2D(aPoint, aResultSFCT).append(',').append(aPoint.getZ());
  }

  /**
   * Creates a new URI from another URI by exchanging the query.
   *
   * @param aURI   the base URI
   * @param aQuery the new query
   * @return the new URI
   * @throws URISyntaxException when the resulting URI cannot be parsed by the URI constructor.
   */
  public static URI newUriWithQuery(URI aURI, String aQuery) throws URISyntaxException {
    return buildUri(aURI, aQuery, aURI.getPath());
  }

  /**
   * Returns a URI.
   *
   * @param aURI   the URI to which to add the query
   * @param aQuery the query to add to <code>aURI</code>
   * @param aPath  the path for the URI
   * @return a URI with <code>aQuery</code> added to <code>aURI</code>
   * @throws URISyntaxException when the resulting URI cannot be parsed by the URI constructor.
   */
  private static URI buildUri(URI aURI, String aQuery, String aPath) throws URISyntaxException {
    String scheme = aURI.getScheme();
    if ("file".equals(scheme) && aPath.startsWith("//")) {
      // Prevent that the start of the path is taken as host in the URI
      aPath = "//" + aPath;
    }
    return new URI(scheme, aURI.getUserInfo(), aURI.getHost(), aURI.getPort(), aPath, aQuery, aURI.getFragment());
  }

  /**
   * Rebuilds each dimension through the builder and returns an unmodifiable list; null input gives
   * null.
   */
  public static List<ILcdDimension<?>> getConsistentDimensions(Collection<? extends ILcdDimension> aDimensions) {
    if (aDimensions == null) {
      return null;
    }

    ArrayList<ILcdDimension<?>> consistentDimensions = new ArrayList<ILcdDimension<?>>(aDimensions.size());
    for (ILcdDimension dimension : aDimensions) {
      TLcdDimension.Builder<Object> builder = TLcdDimension.newBuilder();
      builder.axis(dimension.getAxis());
      Iterable<TLcdDimensionInterval> possibleValues = dimension.getValues();
      for (TLcdDimensionInterval value : possibleValues) {
        builder.addInterval(value);
      }
      consistentDimensions.add(builder.build());
    }

    return Collections.unmodifiableList(consistentDimensions);
  }
}
