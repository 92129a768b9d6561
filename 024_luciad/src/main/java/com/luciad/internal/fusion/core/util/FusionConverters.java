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
import com.luciad.fusion.engine.Engine;
import com.luciad.fusion.engine.TileCoordinate;
import com.luciad.fusion.tilestore.FailureCallback;
import com.luciad.fusion.tilestore.FailureHandler;
import com.luciad.fusion.tilestore.ServiceMetadata;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.fusion.tilestore.metadata.AssetMetadata;
import com.luciad.fusion.tilestore.metadata.BasicCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.CoverageMetadataBuilder;
import com.luciad.fusion.tilestore.metadata.DataDensity;
import com.luciad.fusion.tilestore.metadata.LocatedResource;
import com.luciad.fusion.tilestore.metadata.RasterAssetMetadata;
import com.luciad.fusion.tilestore.metadata.RasterAssetMetadataBuilder;
import com.luciad.fusion.tilestore.metadata.RasterAssetPartMetadata;
import com.luciad.fusion.tilestore.metadata.RasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.Resolution;
import com.luciad.fusion.tilestore.metadata.ResolutionStatus;
import com.luciad.fusion.tilestore.metadata.ResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TileStructure;
import com.luciad.fusion.tilestore.metadata.VectorAssetMetadata;
import com.luciad.fusion.tilestore.metadata.VectorAssetMetadataBuilder;
import com.luciad.fusion.tilestore.metadata.VectorAssetPartMetadata;
import com.luciad.fusion.tilestore.metadata.VectorCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.VectorCoverageMetadataBuilder;
import com.luciad.internal.fusion.core.DeleteLayerRequest;
import com.luciad.internal.fusion.core.DeleteTileRequest;
import com.luciad.internal.fusion.core.GetLayerRequest;
import com.luciad.internal.fusion.core.GetResourceRequest;
import com.luciad.internal.fusion.core.GetTileRequest;
import com.luciad.internal.fusion.core.PutLayerRequest;
import com.luciad.internal.fusion.core.PutTileRequest;
import com.luciad.internal.fusion.core.coverage.CoverageUtils;
import com.luciad.internal.fusion.core.datatype.MetadataOptions;
import com.luciad.internal.fusion.core.datatype.PrimitiveDataType;
import com.luciad.internal.fusion.core.datatype.PrimitiveKind;
import com.luciad.internal.fusion.core.schema.AssetMetadataData;
import com.luciad.internal.fusion.core.schema.AssetPartData;
import com.luciad.internal.fusion.core.schema.AxisData;
import com.luciad.internal.fusion.core.schema.BandData;
import com.luciad.internal.fusion.core.schema.BoundingBoxData;
import com.luciad.internal.fusion.core.schema.ColorBandData;
import com.luciad.internal.fusion.core.schema.ColorPaletteData;
import com.luciad.internal.fusion.core.schema.ColorPaletteEntryData;
import com.luciad.internal.fusion.core.schema.ColorSpaceData;
import com.luciad.internal.fusion.core.schema.CoverageMetadataData;
import com.luciad.internal.fusion.core.schema.DataDensityData;
import com.luciad.internal.fusion.core.schema.DimensionData;
import com.luciad.internal.fusion.core.schema.DirectionData;
import com.luciad.internal.fusion.core.schema.DoubleValueData;
import com.luciad.internal.fusion.core.schema.GeoReferenceData;
import com.luciad.internal.fusion.core.schema.IntervalData;
import com.luciad.internal.fusion.core.schema.LongValueData;
import com.luciad.internal.fusion.core.schema.MeasurementBandData;
import com.luciad.internal.fusion.core.schema.NumberData;
import com.luciad.internal.fusion.core.schema.OnlineResourceData;
import com.luciad.internal.fusion.core.schema.ParameterData;
import com.luciad.internal.fusion.core.schema.PointRenditionFilterData;
import com.luciad.internal.fusion.core.schema.PutResourceMetadataData;
import com.luciad.internal.fusion.core.schema.RangeTypeData;
import com.luciad.internal.fusion.core.schema.RasterAssetMetadataData;
import com.luciad.internal.fusion.core.schema.RasterAssetPartData;
import com.luciad.internal.fusion.core.schema.RasterCoverageMetadataData;
import com.luciad.internal.fusion.core.schema.ReplicationSettingsData;
import com.luciad.internal.fusion.core.schema.ResolutionData;
import com.luciad.internal.fusion.core.schema.ResolutionStatusData;
import com.luciad.internal.fusion.core.schema.ResourceData;
import com.luciad.internal.fusion.core.schema.SamplingModeData;
import com.luciad.internal.fusion.core.schema.ScaleFilterPairData;
import com.luciad.internal.fusion.core.schema.ServiceMetadataData;
import com.luciad.internal.fusion.core.schema.StringValueData;
import com.luciad.internal.fusion.core.schema.ThemeMetadataData;
import com.luciad.internal.fusion.core.schema.TileSetStructureData;
import com.luciad.internal.fusion.core.schema.TypeData;
import com.luciad.internal.fusion.core.schema.UnitOfMeasureData;
import com.luciad.internal.fusion.core.schema.ValueData;
import com.luciad.internal.fusion.core.schema.VectorAssetMetadataData;
import com.luciad.internal.fusion.core.schema.VectorAssetPartData;
import com.luciad.internal.fusion.core.schema.VectorCoverageDataModelData;
import com.luciad.internal.fusion.core.schema.VectorCoverageMetadataData;
import com.luciad.internal.fusion.core.schema.VectorDataModelData;
import com.luciad.internal.fusion.core.schema.VectorDataPropertyData;
import com.luciad.internal.fusion.core.schema.VectorDataTypeData;
import com.luciad.internal.fusion.core.schema.VectorEnumerationData;
import com.luciad.internal.fusion.core.schema.VectorEnumerationValueData;
import com.luciad.internal.fusion.tilestore.replication.ReplicationSource;
import com.luciad.internal.fusion.tilestore.replication.ReplicationSourceBuilder;
import com.luciad.internal.util.aS;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.shape.shape2D.aP;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.aL;
import com.luciad.util.iso19103.TLcdISO19103Measure;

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

import org.apache.hc.core5.http.impl.EnglishReasonPhraseCatalog;

public final class FusionConverters {

  //Replication specific metadata
  public static final String DO_NOT_UPDATE_SEQUENCE_KEY = "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence";
  public static final String AREA_OF_INTEREST_MAPPING_KEY = "com.luciad.fusion.engine.replication.areaOfInterestMapping";
  public static final String REPLICATION_SETTINGS_KEY = "com.luciad.fusion.engine.replication.replicationSettings";
  public static final String LAST_COMPLETE_SEQUENCE_KEY = "com.luciad.fusion.engine.replication.lastCompleteGlobalUpdateSequence";

  /**
   * MIN_LEVEL is computed from MAX_LEVEL, giving 25 with the value 26; editing MAX_LEVEL moves
   * both.
   */
  public static final int MAX_LEVEL = 26;
  public static final int MIN_LEVEL = MAX_LEVEL - 1;
  public static final int DEFAULT_LEVEL = 0;

  /**
   * Forward and reverse lookups between the five standard AWT color spaces and their schema
   * constants; toXmlBands reads the forward map and fromXmlBand the reverse one, and a color space
   * that is not one of the five keys gives null in either direction.
   */
  private static final Map<ColorSpace, ColorSpaceData> COLOR_SPACE_TO_MODEL = new HashMap<>(5);
  private static final Map<ColorSpaceData, ColorSpace> MODEL_TO_COLOR_SPACE = new HashMap<>(5);

  static {
    COLOR_SPACE_TO_MODEL.put( ColorSpace.getInstance( ColorSpace.CS_GRAY ), ColorSpaceData.GRAY );
    COLOR_SPACE_TO_MODEL.put( ColorSpace.getInstance( ColorSpace.CS_CIEXYZ ), ColorSpaceData.CIEXYZ );
    COLOR_SPACE_TO_MODEL.put( ColorSpace.getInstance( ColorSpace.CS_LINEAR_RGB ), ColorSpaceData.LINEAR_RGB );
    COLOR_SPACE_TO_MODEL.put( ColorSpace.getInstance( ColorSpace.CS_PYCC ), ColorSpaceData.PYCC );
    COLOR_SPACE_TO_MODEL.put( ColorSpace.getInstance( ColorSpace.CS_sRGB ), ColorSpaceData.SRGB );

    // The reverse map is derived from the forward one, so a new pair needs adding only above this
    // loop to keep both directions in step; forward values must stay distinct, or a later entry
    // would overwrite an earlier reverse key.
    for (Map.Entry<ColorSpace, ColorSpaceData> entry : COLOR_SPACE_TO_MODEL.entrySet()) {
      MODEL_TO_COLOR_SPACE.put(entry.getValue(), entry.getKey());
    }

  }

  /**
   * Two grid references that isSameReference groups into families: a reference counts as primary
   * or secondary when it equals either the matching constant on c or the reference built here.
   */
  private static final TLcdGridReference PRIMARY_GRID_REFERENCE;
  private static final TLcdGridReference SECONDARY_GRID_REFERENCE;

  static {
    // Both references are created the same way and differ only in the argument later passed to
    // a(...); the static block finishes this before any static method can compare against them.
    PRIMARY_GRID_REFERENCE = com.luciad.internal.reference.j.createGeodeticGridReference( new com.luciad.geodesy.A() );
    SECONDARY_GRID_REFERENCE = com.luciad.internal.reference.j.createGeodeticGridReference( new com.luciad.geodesy.A() );
    PRIMARY_GRID_REFERENCE.a( com.luciad.internal.reference.format.c.Mzy.fMl() );
    SECONDARY_GRID_REFERENCE.a( com.luciad.internal.reference.format.c.Mzz.fMl() );
  }

  /**
   * A shared geodetic reference instance and the EPSG code of WGS 84 latitude/longitude
   * coordinates, both public for callers.
   */
  public static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();
  public static final String DEFAULT_CRS_CODE = "EPSG:4326";

  /**
   * The logger is obtained for the Engine class, so the unknown prefix warning from mapPathPrefix,
   * its only use here, appears under that logger name.
   */
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger( Engine.class );

  /**
   * No instances are made: every member of the class is static.
   */
  private FusionConverters() {
    // never called
  }

  /**
   * Returns whether the two given shapes are bounds, and have the same location and sizes.
   * @param bounds1 the first bounds shape.
   * @param bounds2 the second bounds shape.
   * @return {@code true} if the shapes are equal as described above, {@code false} otherwise.
   */
  public static boolean isSameBounds2D( com.luciad.shape.i bounds1, com.luciad.shape.i bounds2 ) {
    // Tolerance 0 demands exact equality of each double; a NaN in either shape makes the result
    // false because NaN <= 0 fails.
    return isSameBounds2DWithin( bounds1, bounds2, 0 );
  }

  /**
   * Returns whether the two given points have the same 2D coordinates within the given tolerance.
   * @param point1 the first point.
   * @param point2 the second point.
   * @param tolerance the tolerance
   * @return {@code true} if the points are equal as described above, {@code false} otherwise.
   */
  public static boolean isSamePoint2D( com.luciad.shape.ILcdPoint point1, com.luciad.shape.ILcdPoint point2, double tolerance ) {
    // Z is ignored and the bound is inclusive: with tolerance 0.5, x values 1.0 and 1.5 still
    // match, while 1.0 and 1.6 do not. Null points throw NullPointerException.
    return Math.abs( point1.getX() - point2.getX() ) <= tolerance && Math.abs( point1.getY() - point2.getY() ) <= tolerance;
  }

  /**
   * Returns whether the two given points have the same 3D coordinates within the given tolerance.
   * @param point1 the first point.
   * @param point2 the second point.
   * @param tolerance the tolerance
   * @return {@code true} if the points are equal as described above, {@code false} otherwise.
   */
  public static boolean isSamePoint3D( com.luciad.shape.ILcdPoint point1, com.luciad.shape.ILcdPoint point2, double tolerance ) {
    // Same inclusive per-axis test as isSamePoint2D with Z added, so two points equal in X and Y
    // but with Z 0 and 10 differ under any tolerance below 10.
    return Math.abs( point1.getX() - point2.getX() ) <= tolerance && Math.abs( point1.getY() - point2.getY() ) <= tolerance &&
           Math.abs( point1.getZ() - point2.getZ() ) <= tolerance;
  }

  /**
   * Returns whether the two given shapes are bounds, and have the same location and sizes within
   * the given tolerance.
   * @param bounds1 the first bounds shape.
   * @param bounds2 the second bounds shape.
   * @param tolerance the tolerance to use.
   * @return {@code true} if the shapes are equal as described above, {@code false} otherwise.
   */
  public static boolean isSameBounds2DWithin( com.luciad.shape.i bounds1, com.luciad.shape.i bounds2, double tolerance ) {
    // Two nulls count as the same and a single null as different; otherwise X, Y, width and height
    // are compared axis by axis within the inclusive tolerance, ignoring Z and depth, so bounds
    // that differ only in their vertical extent match here.
    if ( bounds1 == null || bounds2 == null ) return bounds1 == bounds2;
    return Math.abs( bounds1.getLocation().getX() - bounds2.getLocation().getX() ) <= tolerance &&
           Math.abs( bounds1.getLocation().getY() - bounds2.getLocation().getY() ) <= tolerance &&
           Math.abs( bounds1.getWidth() - bounds2.getWidth() ) <= tolerance &&
           Math.abs( bounds1.getHeight() - bounds2.getHeight() ) <= tolerance;
  }

  /**
   * Returns whether the two given shapes are bounds, and have the same location and sizes.
   * @param bounds1 the first bounds shape.
   * @param bounds2 the second bounds shape.
   * @return {@code true} if the shapes are equal as described above, {@code false} otherwise.
   */
  public static boolean isSameBounds3D( com.luciad.shape.i bounds1, com.luciad.shape.i bounds2 ) {
    // Exact match on all six values, with the null rule of isSameBounds3DWithin.
    return isSameBounds3DWithin( bounds1, bounds2, 0 );
  }

  /**
   * Returns whether the two given shapes are bounds, and have the same location and sizes within
   * the given tolerance.
   * @param bounds1 the first bounds shape.
   * @param bounds2 the second bounds shape.
   * @param tolerance the tolerance to use.
   * @return {@code true} if the shapes are equal as described above, {@code false} otherwise.
   */
  public static boolean isSameBounds3DWithin( com.luciad.shape.i bounds1, com.luciad.shape.i bounds2, double tolerance ) {
    // Extends the 2D check with the Z of the location and with depth: bounds at (0,0,0) and at
    // (0,0,0.01), both sized 1x1x1, match with tolerance 0.01 but not with 0.
    if ( bounds1 == null || bounds2 == null ) return bounds1 == bounds2;
    return Math.abs( bounds1.getLocation().getX() - bounds2.getLocation().getX() ) <= tolerance &&
           Math.abs( bounds1.getLocation().getY() - bounds2.getLocation().getY() ) <= tolerance &&
           Math.abs( bounds1.getLocation().getZ() - bounds2.getLocation().getZ() ) <= tolerance &&
           Math.abs( bounds1.getWidth() - bounds2.getWidth() ) <= tolerance &&
           Math.abs( bounds1.getHeight() - bounds2.getHeight() ) <= tolerance &&
           Math.abs( bounds1.getDepth() - bounds2.getDepth() ) <= tolerance;
  }

  /**
   * Returns whether the two given geo references are equal or similar.
   * Two references are similar when both are the primary grid reference, or both are the secondary
   * grid reference.
   * @param geoReference1 the first geo reference.
   * @param geoReference2 the second geo reference.
   * @return {@code true} if the references are equal as described above, {@code false} otherwise.
   */
  public static boolean isSameReference( com.luciad.reference.a geoReference1, com.luciad.reference.a geoReference2 ) {
    // Both null gives true and one null false. After plain equals, two references also match when
    // both belong to the primary family or both to the secondary family, so the c constant and the
    // reference built in the static block compare as the same.
    if ( geoReference1 == null || geoReference2 == null ) return geoReference1 == geoReference2;
    if ( geoReference1.equals( geoReference2 ) ) return true;
    if ( isPrimaryGridReference( geoReference1 ) && isPrimaryGridReference( geoReference2 ) ) return true;
    if ( isSecondaryGridReference( geoReference1 ) && isSecondaryGridReference( geoReference2 ) ) return true;
    return false;
  }

  /**
   * A reference belongs to the primary family when it equals the c.Mzy constant or
   * PRIMARY_GRID_REFERENCE; equals is called on the argument, so the argument's own equals
   * decides.
   */
  private static boolean isPrimaryGridReference( com.luciad.reference.a geoReference ) {
    return geoReference.equals( com.luciad.internal.reference.format.c.Mzy ) || geoReference.equals( PRIMARY_GRID_REFERENCE );
  }

  /**
   * Secondary family counterpart of isPrimaryGridReference, matching c.Mzz or
   * SECONDARY_GRID_REFERENCE.
   */
  private static boolean isSecondaryGridReference( com.luciad.reference.a geoReference ) {
    return geoReference.equals( com.luciad.internal.reference.format.c.Mzz ) || geoReference.equals( SECONDARY_GRID_REFERENCE );
  }

  /**
   * Copies id, name and description and appends the keywords to the new object's keyword list;
   * metadata must not be null. fromXmlResource reads the same four fields back.
   */
  public static ServiceMetadataData toXmlResource( ServiceMetadata metadata ) {
    ServiceMetadataData resource = new ServiceMetadataData();
    resource.setId( metadata.getId() );
    resource.setName( metadata.getName() );
    resource.setDescription( metadata.getDescription() );
    resource.getKeywords().addAll( metadata.getKeywords() );
    return resource;
  }

  /**
   * Builds the service metadata from the four fields written by toXmlResource, in a single builder
   * chain.
   */
  public static ServiceMetadata fromXmlResource( ServiceMetadataData resource ) throws ParseException {
    return ServiceMetadata.newBuilder().
        id( resource.getId() ).
        name( resource.getName() ).
        description( resource.getDescription() ).
        keywords( resource.getKeywords() ).
        build();
  }

  /**
   * Null references stay null. The reference is cast to ILcdModelReference before the context
   * encodes it, so any other reference type fails with ClassCastException; the encoded string is
   * the only content of the result.
   */
  public static GeoReferenceData toXmlReference( com.luciad.reference.a geoReference, MetadataContext metadataContext ) {
    if ( geoReference == null ) return null;
    String ref = metadataContext.encodeReference( (ILcdModelReference) geoReference );
    GeoReferenceData model = new GeoReferenceData();
    model.setValue( ref );
    return model;
  }

  /**
   * Null data gives null, but a non-null value the context cannot decode raises ParseException
   * with error offset -1 and the undecoded text in the message, instead of returning null.
   */
  public static com.luciad.reference.a fromXmlReference( GeoReferenceData geoReference, MetadataContext metadataContext ) throws ParseException {
    if ( geoReference == null ) return null;
    com.luciad.reference.a ref = (com.luciad.reference.a) metadataContext.decodeReference( geoReference.getValue() );
    if ( ref == null ) throw new ParseException( "Cannot decode a geo reference [" + geoReference.getValue() + "]", -1 );
    return ref;
  }

  /**
   * Writes only X, Y, width and height; Z and depth are dropped, and null bounds throw
   * NullPointerException at getLocation.
   */
  public static BoundingBoxData toXmlBounds2D( com.luciad.shape.i bounds ) {
    BoundingBoxData boundingBox = new BoundingBoxData();
    boundingBox.setX( bounds.getLocation().getX() );
    boundingBox.setY( bounds.getLocation().getY() );
    boundingBox.setWidth( bounds.getWidth() );
    boundingBox.setHeight( bounds.getHeight() );
    return boundingBox;
  }

  /**
   * Always yields TLcdXYBounds, whatever reference the bounds were written in, so callers needing
   * another bounds type must convert the result.
   */
  public static com.luciad.shape.i fromXmlBounds2D( BoundingBoxData boundingBox ) {
    return new TLcdXYBounds( boundingBox.getX(), boundingBox.getY(), boundingBox.getWidth(), boundingBox.getHeight() );
  }

  /**
   * Null maps to null. The default branch is reached only by a DataDensity constant not listed
   * here and fails with IncompatibleClassChangeError instead of writing nothing; a new constant
   * needs a case in both directions.
   */
  private static DataDensityData toXmlLevelType( DataDensity levelType ) {
    if ( levelType == null ) return null;
    switch ( levelType ) {
    case OVERVIEW:
      return DataDensityData.OVERVIEW;
    case DETAIL:
      return DataDensityData.DETAIL;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Inverse of toXmlLevelType with the same null and default rules.
   */
  private static DataDensity fromXmlLevelType( DataDensityData densityType ) {
    if ( densityType == null ) return null;
    switch ( densityType ) {
    case OVERVIEW:
      return DataDensity.OVERVIEW;
    case DETAIL:
      return DataDensity.DETAIL;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Maps mAB to AREA and mAC to POINT; null stays null and any other constant ends in
   * IncompatibleClassChangeError. fromXmlGeometryType must keep the same pairing for values to
   * round-trip.
   */
  private static SamplingModeData toXmlGeometryType( com.luciad.d.x geometryType ) {
    if ( geometryType == null ) return null;
    switch ( geometryType ) {
    case mAB:
      return SamplingModeData.AREA;
    case mAC:
      return SamplingModeData.POINT;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Inverse pairing, AREA to mAB and POINT to mAC; fromXmlCoverageSet also uses mAB as the default
   * for parts that carry no raster data.
   */
  private static com.luciad.d.x fromXmlGeometryType( SamplingModeData geometryType ) {
    if ( geometryType == null ) return null;
    switch ( geometryType ) {
    case AREA:
      return com.luciad.d.x.mAB;
    case POINT:
      return com.luciad.d.x.mAC;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Copies the structure name, tile size, level count and level-0 grid size; null gives null, so
   * an absent tile structure stays absent in the XML.
   */
  private static TileSetStructureData toXmlTileMatrix( TileStructure tileMatrix ) {
    if ( tileMatrix == null ) return null;
    TileSetStructureData model = new TileSetStructureData();
    model.setStructureName( tileMatrix.getStructureName() );
    model.setTileWidth( tileMatrix.getTileWidth() );
    model.setTileHeight( tileMatrix.getTileHeight() );
    model.setLevelCount( tileMatrix.getLevelCount() );
    model.setLevel0ColumnCount( tileMatrix.getLevel0ColumnCount() );
    model.setLevel0RowCount( tileMatrix.getLevel0RowCount() );
    return model;
  }

  /**
   * Argument order must match the TileStructure constructor: name, tile width, tile height, level
   * count, level-0 column count, level-0 row count; swapping two int arguments would still
   * compile.
   */
  private static TileStructure fromXmlTileMatrix( TileSetStructureData tileMatrix ) {
    if ( tileMatrix == null ) return null;
    return new TileStructure( tileMatrix.getStructureName(), tileMatrix.getTileWidth(), tileMatrix.getTileHeight(), tileMatrix.getLevelCount(), tileMatrix.getLevel0ColumnCount(), tileMatrix
        .getLevel0RowCount() );
  }

  /**
   * Returns the argument unchanged, null included; fromXmlCoverage passes the XML format through
   * it.
   */
  public static String toFormatString( String format ) {
    // the format is passed on unchanged
    return format;
  }

  /**
   * Writes the common resource fields, then appends the member and keyword lists to the new
   * object's lists; the theme's lists must not be null.
   */
  public static ThemeMetadataData toXmlCollection( ThemeMetadata collection ) {
    ThemeMetadataData model = new ThemeMetadataData();
    copyResourceFields( collection, model );
    model.getMembers().addAll( collection.getMembers() );
    model.getKeywords().addAll( collection.getKeywords() );
    return model;
  }

  /**
   * Shared by the theme, asset and coverage writers. An update sequence of -1 is left unset in the
   * XML, while every other field is written as the resource returns it.
   */
  private static void copyResourceFields( ResourceMetadata resource, ResourceData model ) {
    model.setId( resource.getResourceId() );
    model.setName( resource.getResourceName() );
    model.setDescription( resource.getDescription() );
    model.setCreationTime( resource.getCreationTime() );
    if ( resource.getUpdateSequence() != -1 ) {
      model.setUpdateSequence( resource.getUpdateSequence() );
    }
    model.setProperties( resource.getProperties() );
  }

  /**
   * Reads each field back through the theme builder; unlike the asset readers there is no -1
   * default here, the update sequence is passed on exactly as the XML holds it.
   */
  public static ThemeMetadata fromXmlCollection( ThemeMetadataData model ) {
    return ThemeMetadata.newBuilder()
        .id( model.getId() )
        .name( model.getName() )
        .creationTime( model.getCreationTime() )
        .description( model.getDescription() )
        .members( model.getMembers() )
        .keywords( model.getKeywords() )
        .updateSequence( model.getUpdateSequence() )
        .properties( model.getProperties() )
        .build();
  }

  /**
   * The node's accept hands it to a ResourceNodeVisitor built from the context, prefix map and
   * options, and the visitor's getResult is returned; which XML class comes back depends on that
   * visitor.
   */
  public static ResourceData toXmlResourceNode( ResourceMetadata resourceNode, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes, MetadataOptions options ) {
    ResourceNodeVisitor resourceNodeVisitor = new ResourceNodeVisitor( metadataContext, mappedUriPrefixes, options );
    resourceNode.accept( resourceNodeVisitor );
    return resourceNodeVisitor.getResult();
  }

  /**
   * Dispatches on the XML class, assets first, then coverages, then themes, with
   * IllegalArgumentException for anything else, null included since instanceof fails for null.
   * Only the asset path uses the prefix map, and the theme path uses neither context nor options.
   */
  public static ResourceMetadata fromXmlResourceNode( ResourceData resource, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes, MetadataOptions options ) throws ParseException {
    if ( resource instanceof AssetMetadataData ) {
      return fromXmlAsset( (AssetMetadataData) resource, metadataContext, mappedUriPrefixes, options );
    } else if ( resource instanceof CoverageMetadataData ) {
      return fromXmlCoverage( (CoverageMetadataData) resource, metadataContext, options );
    } else if ( resource instanceof ThemeMetadataData ) {
      return  fromXmlCollection( (ThemeMetadataData) resource );
    }
    throw new IllegalArgumentException( "Unsupported resource type " + resource );
  }

  /**
   * Raster assets go to toXmlCoverageSet, which needs no options, and vector assets to
   * toXmlDataset; any other asset type yields null rather than an exception, unlike fromXmlAsset.
   */
  public static AssetMetadataData toXmlAsset( AssetMetadata asset, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes, MetadataOptions options ) {
    if ( asset instanceof RasterAssetMetadata ) {
      return toXmlCoverageSet( (RasterAssetMetadata) asset, metadataContext, mappedUriPrefixes );
    } else if ( asset instanceof VectorAssetMetadata ) {
      return toXmlDataset( (VectorAssetMetadata) asset, metadataContext, mappedUriPrefixes, options );
    } else {
      return null;
    }
  }

  /**
   * Each part contributes its root, bounds, optional data URI and level, and the dataset's data
   * model is written under the model's own name when there is one.
   */
  public static VectorAssetMetadataData toXmlDataset( VectorAssetMetadata dataset, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes, MetadataOptions options ) {
    VectorAssetMetadataData model = new VectorAssetMetadataData();
    copyAssetFields( dataset, model, metadataContext, mappedUriPrefixes );
    for ( VectorAssetPartMetadata assetPart : dataset.getParts() ) {
      VectorAssetPartData assetPartModel = new VectorAssetPartData();
      copyLinkFields( assetPart, assetPartModel, mappedUriPrefixes );
      assetPartModel.setLevel( assetPart.getLevel() );
      model.getParts().add( assetPartModel );
    }

    // An absent data model is left out of the XML, and fromXmlDataset then builds the asset
    // without one.
    TLcdDataModel dataModel = dataset.getDataModel();
    if ( dataModel != null ) {
      model.setDataModel( toXmlDataModel( dataModel, dataModel.getName(), options ) );
    }
    return model;
  }

  /**
   * A null name is rejected with NullPointerException before anything is written. Each declared
   * type is classified: enumerations go to the enumeration list, and types that are neither
   * primitive nor abstract go to the struct type list, so an enumeration type that is not
   * primitive is written to both lists.
   */
  public static VectorDataModelData toXmlDataModel( TLcdDataModel dataModel, String modelName, MetadataOptions options ) {
    if ( modelName == null ) {
      throw new NullPointerException( "Unnamed model" );
    }
    VectorDataModelData model = new VectorDataModelData();
    model.setName( modelName );
    model.setDisplayName( dataModel.getDisplayName() );
    List<VectorDataTypeData> types = model.getTypes();
    List<VectorEnumerationData> enumTypes = model.getEnumerations();
    for ( TLcdDataType type : dataModel.getDeclaredTypes() ) {
      if ( type.isEnumeration() ) {
        VectorEnumerationData enumTypeModel = toXmlEnumType( type, options );
        enumTypes.add( enumTypeModel );
      }
      if ( !type.isPrimitive() && !type.isAbstract() ) {
        VectorDataTypeData typeModel = toXmlStructType( type, options );
        types.add( typeModel );
      }
    }
    return model;
  }

  /**
   * Writes the name, display name, the qualified name of the primitive type the options pick for
   * the enumeration, and one entry per possible value in their given order; fromXmlDataModel
   * rebuilds the values in that same order.
   */
  private static VectorEnumerationData toXmlEnumType( TLcdDataType enumType, MetadataOptions options ) {
    VectorEnumerationData typeData = new VectorEnumerationData();
    typeData.setName( enumType.getName() );
    typeData.setDisplayName( enumType.getDisplayName() );

    // The same PrimitiveDataType must be found on reading: fromXmlDataModel looks it up by the
    // simple name after the last '.' and decodes each value with it.
    PrimitiveDataType primitiveDataType = options.getPrimitiveDataType( enumType );
    typeData.setPrimitiveType( qualifiedTypeName( primitiveDataType ) );

    List<VectorEnumerationValueData> values = typeData.getValues();
    // Round trip of one value: encode turns the value into a primitive and stringValue writes its
    // toString text, for example 3 becomes "3"; on reading, parseValue turns "3" into Integer 3
    // for the INTEGER kind and decode turns that back into the enumeration value.
    for ( Object value : enumType.getPossibleValues() ) {
      VectorEnumerationValueData valueData = new VectorEnumerationValueData();
      // encode the enum values using the primitive data type
      valueData.setValue( stringValue( primitiveDataType.encode( value ) ) );
      valueData.setDisplayName( enumType.getDisplayName( value ) );
      values.add( valueData );
    }
    return typeData;
  }

  /**
   * Plain toString; a null encoded value throws NullPointerException here.
   */
  private static String stringValue( Object abValue ) {
    return abValue.toString();
  }

  /**
   * Only the listed kinds are handled and another kind ends in IncompatibleClassChangeError.
   * Malformed numbers throw NumberFormatException, and COMPACT_INTEGER and COMPACT_LONG are parsed
   * like INTEGER and LONG.
   */
  private static Object parseValue( String value, PrimitiveKind dataType ) {
    // parse the enum values according to the kind of the primitive data type
    switch ( dataType ) {

    // parseBoolean never throws: any text other than "true", ignoring case, yields false.
    case BOOLEAN:
      return Boolean.parseBoolean( value );
    case BYTE:
      return Byte.parseByte( value );
    case DOUBLE:
      return Double.parseDouble( value );
    case FLOAT:
      return Float.parseFloat( value );
    case INTEGER:
    case COMPACT_INTEGER:
      return Integer.parseInt( value );
    case LONG:
    case COMPACT_LONG:
      return Long.parseLong( value );
    case SHORT:
      return Short.parseShort( value );
    case STRING:
      return value;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Joins with ':' and the type name first, so type "T" in a model named "m" gives "T:m"; without
   * a declaring model the bare type name is returned. findMatchingDependencyType builds its
   * dependency lookup key with this.
   */
  public static String qualifyTypeName( TLcdDataModel declaringModel, String typeName ) {
    return declaringModel != null ? typeName + ":" + declaringModel.getName() : typeName;
  }

  /**
   * Returns the data model only when the model descriptor is a com.luciad.model.e; for other
   * descriptors, and when getModelDescriptor returns null, the result is null.
   */
  public static TLcdDataModel getDataModelOf( com.luciad.model.ILcdModel data ) {
    if ( data.getModelDescriptor() instanceof com.luciad.model.e ) {
      return ( (com.luciad.model.e) data.getModelDescriptor() ).getDataModel();
    }
    return null;
  }

  /**
   * Writes each property with name, display name, nullability and a type string: the bare
   * enumeration name for enumeration values, or the qualified primitive type name otherwise.
   * fromXmlDataModel tells the two forms apart by checking the enumeration names.
   */
  private static VectorDataTypeData toXmlStructType( TLcdDataType structType, MetadataOptions options ) {
    VectorDataTypeData typeData = new VectorDataTypeData();
    typeData.setName( structType.getName() );
    typeData.setDisplayName( structType.getDisplayName() );
    List<VectorDataPropertyData> propertyDatas = typeData.getProperties();
    for ( TLcdDataProperty property : structType.getProperties() ) {
      VectorDataPropertyData propertyModel = new VectorDataPropertyData();
      propertyModel.setName( property.getName() );
      propertyModel.setDisplayName( property.getDisplayName() );
      TLcdDataType valueType = property.getType();
      String propertyType;
      // Enumeration types are referred to by their plain name, which fromXmlDataModel matches
      // against the names read from the enumeration list; all other value types go through the
      // options' primitive mapping.
      if ( valueType.isEnumeration() ) {
        propertyType = valueType.getName();
      } else {
        propertyType = qualifiedTypeName( options.getPrimitiveDataType( valueType ) );
      }
      propertyModel.setType( propertyType );
      propertyModel.setNullable( property.isNullable() );
      propertyDatas.add( propertyModel );
    }
    return typeData;
  }

  /**
   * The qualified form is the data model name, a dot, then the type name, for example "m.Integer"
   * for type Integer in model m; findDataType strips everything up to the last dot, so only the
   * type name matters on reading.
   */
  private static String qualifiedTypeName( PrimitiveDataType dataType ) {
    return dataType.getDataType().getDataModel().getName() + "." + dataType.getDataType().getName();
  }

  /**
   * "m.Integer" becomes "Integer"; a name without a dot is used whole, because lastIndexOf returns
   * -1 and the substring then starts at 0. What an unknown name yields is left to the options.
   */
  private static PrimitiveDataType findDataType( String qualifiedTypeName, MetadataOptions options ) {
    String typeName = qualifiedTypeName.substring( qualifiedTypeName.lastIndexOf( '.' ) + 1 );
    return options.findPrimitiveDataType( typeName );
  }

  /**
   * Writes the common asset fields, then each part with its links, resolutions, parameters,
   * sampling mode, tile structure, dimensions and bands. fromXmlCoverageSet reads these back only
   * from parts that are RasterAssetPartData.
   */
  public static RasterAssetMetadataData toXmlCoverageSet( RasterAssetMetadata coverageSet, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes ) {
    RasterAssetMetadataData model = new RasterAssetMetadataData();
    copyAssetFields( coverageSet, model, metadataContext, mappedUriPrefixes );

    for ( RasterAssetPartMetadata assetPart : coverageSet.getParts() ) {
      RasterAssetPartData assetPartModel = new RasterAssetPartData();
      copyLinkFields( assetPart, assetPartModel, mappedUriPrefixes );
      toXmlCoordinates( assetPart.getResolutions(), assetPartModel.getResolutions() );
      toXmlParameters( assetPart.getParameters(), assetPartModel.getParameter() );
      assetPartModel.setSamplingMode( toXmlGeometryType( assetPart.getSamplingMode() ) );
      assetPartModel.setTileStructure( toXmlTileMatrix( assetPart.getTileStructure() ) );
      toXmlAxes( assetPart.getDimensions(), assetPartModel.getDimensions() );
      toXmlBands( assetPart.getBands(), assetPartModel.getBands() );
      // An index of -1 is left out, and fromXmlCoverageSet reads an absent index back as -1.
      int index = assetPart.getIndex();
      if ( index != -1 ) {
        assetPartModel.setIndex( index );
      }
      model.getParts().add( assetPartModel );
    }
    return model;
  }

  /**
   * Bounds are always written, so the part must return non-null bounds; the root URI is always
   * passed to toXmlUri and the data URI only when present. toXmlUri replaces mapped path prefixes
   * by their "(key)" placeholders.
   */
  private static void copyLinkFields( LocatedResource sourceLink, AssetPartData targetPartModel, Map<String, String> mappedUriPrefixes ) {
    targetPartModel.setRootResource( toXmlUri( sourceLink.getRootUri(), mappedUriPrefixes ) );
    targetPartModel.setBounds( toXmlBounds2D( sourceLink.getBounds() ) );
    URI dataUri = sourceLink.getDataUri();
    if ( dataUri != null ) {
      targetPartModel.setDataResource( toXmlUri( dataUri, mappedUriPrefixes ) );
    }
  }

  /**
   * Copies what raster and vector assets share: resource fields, geo reference, attributes,
   * counts, type, tile types, format, optional data and root URIs, and styles. Band and level
   * counts of -1 stay out of the XML, and both asset readers restore -1 when they are absent.
   */
  @SuppressWarnings( "unchecked" )
  private static void copyAssetFields( AssetMetadata source, AssetMetadataData model, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes ) {
    copyResourceFields( source, model );
    model.setGeoReference( toXmlReference( source.getGeoReference(), metadataContext ) );
    model.setAttributes( source.getAttributes() );
    int bandCount = source.getBandCount();
    if ( bandCount != -1 ) {
      model.setBandCount( bandCount );
    }
    int levelCount = source.getLevelCount();
    if ( levelCount != -1 ) {
      model.setLevelCount( levelCount );
    }
    // Type and tile types are written with String.valueOf and the readers parse them with
    // TileType.valueOf, so the text must be a TileType constant name for the asset to be read
    // back.
    model.setType( String.valueOf( source.getType() ) );
    for ( TileType sourceTileType : source.getTileTypes() ) {
      model.getTileTypes().add( String.valueOf( sourceTileType ) );
    }
    model.setFormat( source.getFormat() );
    URI dataUri = source.getDataUri();
    if ( dataUri != null ) {
      model.setDataResource( toXmlUri( dataUri, mappedUriPrefixes ) );
    }
    URI rootUri = source.getRootUri();
    if ( rootUri != null ) {
      model.setRootResource( toXmlUri( rootUri, mappedUriPrefixes ) );
    }
    toXmlCollectionStyles( source.getStyles(), model.getStyles() );
  }

  /**
   * The stored text is the physical form of the URI, with a path prefix from the map replaced by
   * its "(key)" placeholder; a null URI leads to a null resource string. resolveOnlineResourceUri
   * performs the reverse mapping on read.
   */
  private static OnlineResourceData toXmlUri( URI dataUri, Map<String, String> mappedUriPrefixes ) {
    OnlineResourceData uri = new OnlineResourceData();
    com.luciad.format.xml.bind.a.a.g resourceUri = new com.luciad.format.xml.bind.a.a.g();
    resourceUri.js( toPhysicalPath( dataUri, mappedUriPrefixes ) );
    uri.setResource( resourceUri );
    return uri;
  }

  /**
   * Rebuilds a data model in two passes: enumerations first, so their names are known, then struct
   * types whose properties refer either to those enumerations by name or to primitive types found
   * through the options. Display names are attached through one provider registered with the
   * builder.
   */
  public static TLcdDataModel fromXmlDataModel( VectorDataModelData model, MetadataOptions options ) {
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder( model.getName() );
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    dataModelBuilder.displayNameProvider( displayNameProvider );
    // The provider is registered with the builder before any display name is set, and each
    // builder, type builder or property builder is the key for its own display name.
    displayNameProvider.setDisplayName( dataModelBuilder, model.getDisplayName() );
    List<VectorEnumerationData> enums = model.getEnumerations();
    // Filled before any struct type is read, so a property type can be recognized as an
    // enumeration even when that enumeration appears after the struct type in the XML.
    Set<String> enumTypeNames = new HashSet<>();
    for ( VectorEnumerationData enumData : enums ) {
      String enumName = enumData.getName();
      enumTypeNames.add( enumName );
      // Enumerations are declared primitive with the instance class of their encoding type, so
      // their values are plain primitives of that class.
      TLcdDataTypeBuilder enumType = dataModelBuilder.typeBuilder( enumName ).primitive( true );
      displayNameProvider.setDisplayName( enumType, enumData.getDisplayName() );

      PrimitiveDataType primitiveDataType = findDataType( enumData.getPrimitiveType(), options );
      enumType.instanceClass( primitiveDataType.getDataType().getInstanceClass() );

      // enumerations are encoded using primitive types
      List<VectorEnumerationValueData> values = enumData.getValues();
      // Values and their display names are set in XML order; each string is parsed by the
      // primitive kind and then decoded, so an entry whose text does not parse as that kind fails
      // with NumberFormatException.
      Object[] enumValues = new Object[values.size()];
      PrimitiveKind dataType = primitiveDataType.getKind();
      for ( int i = 0; i < enumValues.length; i++ ) {
        VectorEnumerationValueData value = values.get( i );
        enumValues[i] = primitiveDataType.decode( parseValue( value.getValue(), dataType ) );
        displayNameProvider.setDisplayName( enumType, enumValues[i], value.getDisplayName() );
      }
      enumType.possibleValues( enumValues );
    }
    // Every struct type gets M.class as its instance class, whatever its properties are.
    for ( VectorDataTypeData type : model.getTypes() ) {
      TLcdDataTypeBuilder structType = dataModelBuilder.typeBuilder( type.getName() );
      displayNameProvider.setDisplayName( structType, type.getDisplayName() );
      structType.instanceClass( M.class );
      for ( VectorDataPropertyData property : type.getProperties() ) {
        boolean nullable = property.isNullable();
        String propertyName = property.getName();
        String dataTypeName = property.getType();
        TLcdDataPropertyBuilder propertyBuilder;
        // Enumeration properties are added by type name and the others with a resolved
        // TLcdDataType; nullability and display name follow in both cases.
        if ( enumTypeNames.contains( dataTypeName ) ) {
          propertyBuilder = structType.addProperty( propertyName, dataTypeName );
        } else {
          propertyBuilder = structType.addProperty( propertyName, findDataType( dataTypeName, options ).getDataType() );
        }
        propertyBuilder.nullable( nullable );
        displayNameProvider.setDisplayName( propertyBuilder, property.getDisplayName() );
      }
    }
    return dataModelBuilder.createDataModel();
  }

  /**
   * Dispatches on the XML class like toXmlAsset, but an unknown class raises
   * IllegalArgumentException naming it, and a null model throws NullPointerException when its
   * class is read.
   */
  public static AssetMetadata fromXmlAsset( AssetMetadataData model, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes, MetadataOptions options ) throws ParseException {
    if ( model instanceof RasterAssetMetadataData) {
      return fromXmlCoverageSet( (RasterAssetMetadataData) model, metadataContext, mappedUriPrefixes );
    } else if ( model instanceof VectorAssetMetadataData) {
      return fromXmlDataset( (VectorAssetMetadataData) model, metadataContext, mappedUriPrefixes, options );
    } else {
      throw new IllegalArgumentException( "Illegal XML asset metadata class: " + model.getClass().getName() );
    }
  }

  /**
   * Parts are read first into the builder, then the asset-level type, tile types, counts, URIs and
   * styles. Data and root URIs of parts and asset go through the prefix map in the read direction,
   * turning "(key)" placeholders back into configured paths.
   */
  public static RasterAssetMetadata fromXmlCoverageSet( RasterAssetMetadataData model, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes ) throws ParseException {
    List<AssetPartData> assetPartModels = model.getParts();
    com.luciad.reference.a geoReference = fromXmlReference( model.getGeoReference(), metadataContext );
    String format = model.getFormat();
    RasterAssetMetadataBuilder builder = RasterAssetMetadata.newBuilder();
    for ( AssetPartData assetPartModel : assetPartModels ) {
      // Defaults for parts that are not RasterAssetPartData: no resolutions, parameters,
      // dimensions or bands, sampling mode mAB, no tile structure and index -1.
      List<Resolution> resolutions = Collections.emptyList();
      List<com.luciad.earth.util.d> parameters = Collections.emptyList();
      com.luciad.d.x geometryType = com.luciad.d.x.mAB;
      TileStructure tileMatrix = null;
      List<com.luciad.h.a<?>> axes = Collections.emptyList();
      List<com.luciad.d.d> bands = Collections.emptyList();
      int index = -1;
      // Only raster part data carries these fields; the lists built by the from-XML helpers
      // replace the empty defaults.
      if (assetPartModel instanceof RasterAssetPartData ) {
        RasterAssetPartData rasterAssetPartModel = (RasterAssetPartData )assetPartModel;
        resolutions = fromXmlCoordinates( rasterAssetPartModel.getResolutions() );
        parameters = fromXmlParameters( rasterAssetPartModel.getParameter() );
        geometryType = fromXmlGeometryType( rasterAssetPartModel.getSamplingMode() );
        tileMatrix = fromXmlTileMatrix( rasterAssetPartModel.getTileStructure() );
        axes = fromXmlAxes( rasterAssetPartModel.getDimensions() );
        bands = fromXmlBands( rasterAssetPartModel.getBands() );
        // A missing index stays -1, matching the writer, which leaves -1 out.
        Integer indexInXml = rasterAssetPartModel.getIndex();
        if ( indexInXml != null ) {
          index = indexInXml;
        }
      }
      // Each addPart call starts a new part on the builder; the part's data URI may be null, while
      // its root resource must be present for toResourceUri.
      builder.addPart().
          dataUri( resolvePartUri( assetPartModel, mappedUriPrefixes ) ).
          rootLocation( toLogicalPath( toResourceUri( assetPartModel ), mappedUriPrefixes ) ).
          dataDensity( fromXmlLevelType( assetPartModel.getDataDensity() ) ).
          resolutions( resolutions ).
          dimensions( axes ).
          parameters( parameters ).
          samplingMode( geometryType ).
          tileStructure( tileMatrix ).
          index( index ).
          bands( bands );
    }
    // TileType.valueOf throws IllegalArgumentException for a name that is not a constant and
    // NullPointerException for a missing type.
    TileType tileType = TileType.valueOf( model.getType() );
    Collection<TileType> tileTypes = toTileTypes( model.getTileTypes() );
    // Absent counts are read back as -1, the value the writer leaves out.
    int bandCount = model.getBandCount() != null ? model.getBandCount() : -1;
    int levelCount = model.getLevelCount() != null ? model.getLevelCount() : -1;
    // Asset-level data and root URIs are set only when present, so the builder keeps its own
    // values otherwise.
    OnlineResourceData onlineResource = model.getDataResource();
    if ( onlineResource != null ) {
      builder.dataUri( resolveOnlineResourceUri( onlineResource, mappedUriPrefixes ) );
    }
    OnlineResourceData downloadResource = model.getRootResource();
    if ( downloadResource != null ) {
      builder.rootUri( resolveOnlineResourceUri( downloadResource, mappedUriPrefixes ) );
    }
    // fromXmlStyles keeps entries that already are styles and converts matching data objects;
    // entries of any other type are dropped, not rejected.
    List<com.luciad.ogc.sld.b.U> styleReferences = fromXmlStyles( model.getStyles() );
    return builder.type( tileType ).
        format( format ).
        tileTypes( tileTypes ).
        geoReference( geoReference ).
        attributes( model.getAttributes() ).
        bandCount( bandCount ).
        levelCount( levelCount ).
        id( model.getId() ).
        name( model.getName() ).
        description( model.getDescription() ).
        creationTime( model.getCreationTime() ).
        updateSequence( model.getUpdateSequence() ).
        properties( model.getProperties() ).
        styles( styleReferences ).
        build();
  }

  /**
   * The part's root resource must be present and wrap a g object whose abQ text is a valid URI, or
   * URI.create throws IllegalArgumentException; the result is then mapped to a logical path by the
   * caller.
   */
  private static URI toResourceUri( AssetPartData assetPartModel ) {
    return URI.create( ( (com.luciad.format.xml.bind.a.a.g) assetPartModel.getRootResource().getResource() ).abQ() );
  }

  /**
   * Each name is parsed with TileType.valueOf, so one unknown name fails the whole conversion; the
   * list capacity is at least 1 even for an empty collection.
   */
  private static Collection<TileType> toTileTypes( Collection<String> tileTypes ) {
    List<TileType> values = new ArrayList<>( Math.max( 1, tileTypes.size() ) );
    for ( String type : tileTypes ) {
      values.add( TileType.valueOf( type ) );
    }
    return values;
  }

  /**
   * Returns null when the part has no data resource, and the part builder receives that null as
   * its data URI.
   */
  private static URI resolvePartUri( AssetPartData assetPartModel, Map<String, String> mappedUriPrefixes ) {
    URI physicalFileUri = null;
    OnlineResourceData onlineResource = assetPartModel.getDataResource();
    if ( onlineResource != null ) {
      physicalFileUri = resolveOnlineResourceUri( onlineResource, mappedUriPrefixes );
    }
    return physicalFileUri;
  }

  /**
   * Takes the stored text, maps a leading "(key)" placeholder to its configured path and parses
   * the result as a URI; the text is parsed before and after mapping, so both forms must be valid
   * URIs.
   */
  private static URI resolveOnlineResourceUri( OnlineResourceData onlineResource, Map<String, String> mappedUriPrefixes ) {
    return URI.create( toLogicalPath( URI.create( ( (com.luciad.format.xml.bind.a.a.g) onlineResource.getResource() ).abQ() ), mappedUriPrefixes ) );
  }

  /**
   * Reads the parts, then geo reference and format, then the remaining asset fields and styles,
   * and finally the optional data model; absent band and level counts become -1 as in the raster
   * reader.
   */
  public static VectorAssetMetadata fromXmlDataset( VectorAssetMetadataData model, MetadataContext metadataContext, Map<String, String> mappedUriPrefixes, MetadataOptions options ) throws ParseException {
    VectorAssetMetadataBuilder builder = VectorAssetMetadata.newBuilder();
    for (AssetPartData assetPartModel : model.getParts()) {
      // Every part of a vector asset must be VectorAssetPartData, or the cast throws
      // ClassCastException; the level is taken from the part as given.
      VectorAssetPartData vectorAssetPartModel = (VectorAssetPartData ) assetPartModel;
      builder.addPart()
          .dataUri( resolvePartUri( vectorAssetPartModel, mappedUriPrefixes ) )
          .rootLocation( toLogicalPath( toResourceUri( vectorAssetPartModel ), mappedUriPrefixes ) )
          .dataDensity( fromXmlLevelType( vectorAssetPartModel.getDataDensity() ) )
          .level( vectorAssetPartModel.getLevel() );
    }
    builder.geoReference( fromXmlReference( model.getGeoReference(), metadataContext ) )
        .format( model.getFormat() );
    TileType tileType = TileType.valueOf( model.getType() );
    Integer bandCountInt = model.getBandCount();
    int bandCount = bandCountInt != null ? bandCountInt : -1;
    Integer levelCountInt = model.getLevelCount();
    int levelCount = levelCountInt != null ? levelCountInt : -1;
    builder.type( tileType ).tileTypes( toTileTypes( model.getTileTypes() ) ).attributes( model.getAttributes() ).bandCount( bandCount ).levelCount( levelCount ).id( model.getId() ).name( model
        .getName() ).description( model.getDescription() ).creationTime( model.getCreationTime() ).updateSequence( model.getUpdateSequence() ).properties( model.getProperties() )
        .styles( fromXmlStyles( model.getStyles() ) );
    // Without a data model element the asset is built without one; with it, types and enumerations
    // are rebuilt through fromXmlDataModel with the given options.
    VectorDataModelData modelData = model.getDataModel();
    if ( modelData != null ) {
      builder.dataModel( fromXmlDataModel( modelData, options ) );
    }
    return builder.build();
  }

  /**
   * Returns duplicates of the given buffers, which share their content but have their own positions and limits.
   */
  public static ByteBuffer[] duplicateBuffers( ByteBuffer[] buffers ) {
    // One duplicate per input buffer, in the same order; a null element throws
    // NullPointerException. Each duplicate starts with the position, limit and mark of its source.
    ByteBuffer[] duplicates = new ByteBuffer[buffers.length];
    for ( int i = 0; i < duplicates.length; i++ ) {
      duplicates[i] = buffers[i].duplicate();
    }
    return duplicates;
  }

  /**
   * The label is the operation plus the name of the metadata inside the request, for example
   * "PUT/roads" for metadata named roads.
   */
  public static String describePutResourceRequest( PutResourceMetadataData request ) {
    return "PUT/" + request.getResourceMetadata().getName();
  }

  /**
   * The label is operation, coverage id, then column:row@level; coverage c1 with column 3, row 5
   * and level 2 gives "PUT/c1/3:5@2".
   */
  public static String describePutTileRequest( PutTileRequest request ) {
    TileCoordinate tileId = request.getTileCoordinate();
    return "PUT/" + request.getCoverageId() + "/" + tileId.getColumn() + ":" + tileId.getRow() + "@" + tileId.getLevel();
  }

  /**
   * The PUT form with the resolved version appended: version 7 of that same tile gives
   * "GET/c1/3:5@2/7".
   */
  public static String describeGetTileRequest( GetTileRequest request, long resolvedVersion ) {
    TileCoordinate tileId = request.getTileCoordinate();
    return "GET/" + request.getCoverageId() + "/" + tileId.getColumn() + ":" + tileId.getRow() + "@" + tileId.getLevel() + "/" + resolvedVersion;
  }

  /**
   * DELETE form of the tile label, without a version.
   */
  public static String describeDeleteTileRequest( DeleteTileRequest request ) {
    TileCoordinate tileId = request.getTileCoordinate();
    return "DELETE/" + request.getCoverageId() + "/" + tileId.getColumn() + ":" + tileId.getRow() + "@" + tileId.getLevel();
  }

  /**
   * Layer labels are operation, layer id and key: layer L1 with key k gives "PUT/L1/k", and the
   * GET and DELETE variants below differ only in the operation.
   */
  public static String describePutLayerRequest( PutLayerRequest request ) {
    return "PUT/" + request.getLayerId() + "/" + request.getKey();
  }

  public static String describeGetLayerRequest( GetLayerRequest request ) {
    return "GET/" + request.getLayerId() + "/" + request.getKey();
  }

  public static String describeDeleteLayerRequest( DeleteLayerRequest request ) {
    return "DELETE/" + request.getLayerId() + "/" + request.getKey();
  }

  /**
   * Resource labels carry only the id, for example "GET/abc".
   */
  public static String describeGetResourceRequest( GetResourceRequest request ) {
    return "GET/" + request.getId();
  }

  /**
   * Copies bytes from the source channel to the sink channel, using the given buffer for transport.
   * @param source the source channel, where bytes are read from. Must not be null.
   * @param sink the sink channel where bytes are written to. Must not be null.
   * @param transferBuffer the buffer used for transport.
   * @return the number of bytes written to the sink channel.
   * @throws IOException if I/O exceptions occur on the source channel or on the sink channel.
   */
  public static long copyChannel( ReadableByteChannel source, WritableByteChannel sink, ByteBuffer transferBuffer ) throws IOException {
    // The buffer is filled from its current position, so it must arrive cleared; bytes already
    // before its position would be sent as well. Its capacity bounds each read, and the count
    // returned is of bytes the sink accepted.
    long bytesCopied = 0;
    int chunkSize = source.read( transferBuffer );
    // Reads until end of stream. A read of 0 bytes keeps the loop going, and a single write may
    // not drain the buffer, so bytes left after write are kept by compact() for a later write.
    while ( chunkSize != -1 ) {
      transferBuffer.flip();
      bytesCopied += sink.write( transferBuffer );
      // compact() keeps unwritten bytes and readies the buffer for the next read.
      transferBuffer.compact();
      chunkSize = source.read( transferBuffer );
    }
    // After end of stream the buffer may still hold bytes the sink did not take earlier; one flip
    // and repeated writes drain them before the count is returned.
    transferBuffer.flip();
    while ( transferBuffer.hasRemaining() ) {
      bytesCopied += sink.write( transferBuffer );
    }
    // The caller's buffer ends up cleared.
    transferBuffer.clear();
    return bytesCopied;
  }

  /**
   * Converts the shared values first, then picks a builder by XML class, fills the class-specific
   * fields and applies the shared fields to whichever builder was chosen. Absent flags become
   * false, absent level-0 counts -1, and a missing type stays null.
   */
  public static CoverageMetadata fromXmlCoverage( CoverageMetadataData model, MetadataContext metadataContext, MetadataOptions options ) throws ParseException {
    com.luciad.reference.a geoReference = fromXmlReference( model.getGeoReference(), metadataContext );
    String format = FusionConverters.toFormatString( model.getFormat() );
    String extendedFormat = model.getExtendedFormat();
    List<ResolutionStatusData> resolutions = model.getResolutionStatuses();
    // Each status keeps its id and status value, in XML order.
    List<ResolutionStatus> resolutionStatuses = new LinkedList<>();
    for ( ResolutionStatusData resolution : resolutions ) {
      resolutionStatuses.add( new ResolutionStatus( resolution.getId(), resolution.getStatus() ) );
    }

    CoverageMetadataBuilder builder;
    // Raster and vector checks must come before the plain CoverageMetadataData check, since both
    // XML classes are also CoverageMetadataData and would otherwise be read as basic coverages.
    if ( model instanceof RasterCoverageMetadataData ) {
      RasterCoverageMetadataData rasterModel = (RasterCoverageMetadataData) model;
      // Coded is written only when true, so an absent value is read as false.
      Boolean isCoded = rasterModel.getCoded();
      if ( isCoded == null ) {
        isCoded = false;
      }
      List<com.luciad.d.d> bandTypes = FusionConverters.fromXmlBands( rasterModel.getBands() );
      com.luciad.shape.i areaOfInterest = null;
      // The area of interest is optional and converted to TLcdXYBounds only when present.
      if ( rasterModel.getAreaOfInterest() != null ) areaOfInterest = fromXmlBounds2D(  rasterModel.getAreaOfInterest() );
      builder = RasterCoverageMetadata.newBuilder()
          .tileWidth( rasterModel.getTileWidth() )
          .tileHeight( rasterModel.getTileHeight() )
          .dimensions( fromXmlAxes( rasterModel.getDimensions() ) )
          .parameters( fromXmlParameters( rasterModel.getParameter() ) )
          .samplingMode( fromXmlGeometryType( rasterModel.getSamplingMode() ) )
          .coded( isCoded )
          .bands( bandTypes )
          .areaOfInterest( areaOfInterest );
    } else if ( model instanceof VectorCoverageMetadataData ) {
      VectorCoverageMetadataData vectorModel = (VectorCoverageMetadataData) model;
      // The coverage data model element must be present, which the writer always ensures; each
      // data model in it is rebuilt and the list is combined into one anonymous data model, the
      // inverse of writing the declared dependencies in toXmlDataCoverage.
      List<TLcdDataModel> dataModelList = new ArrayList<>();
      for ( VectorDataModelData dataModelData : vectorModel.getCoverageDataModel().getDataModels() ) {
        dataModelList.add( fromXmlDataModel( dataModelData, options ) );
      }
      builder = VectorCoverageMetadata.newBuilder()
          .maxFeatureCount( vectorModel.getMaxFeatureCount() )
          .minScale( vectorModel.getMinScale() )
          .maxScale( vectorModel.getMaxScale() )
          .pointRendition( vectorModel.getPointRendition() )
          .dataModel( TLcdDataModelBuilder.createAnonymousDataModel( dataModelList ) )
      ;
      // Filters are present only when the writer had at least one; the TreeMap orders them by
      // ascending scale, and a repeated scale keeps the last filter read.
      PointRenditionFilterData vectorCoverageDataModelData = vectorModel.getPointRenditionFilters();
      if ( vectorCoverageDataModelData != null ) {
        Map<Integer, com.luciad.ogc.b.b.i> dataModelPointRenditionFilter = new TreeMap<>();
        for ( ScaleFilterPairData scaleFilterPair : vectorCoverageDataModelData.getFilters() ) {
          dataModelPointRenditionFilter.put( scaleFilterPair.getScale(), scaleFilterPair.getFilter() );
        }
        ((VectorCoverageMetadataBuilder) builder).pointRenditionFilters( dataModelPointRenditionFilter );
      }
    } else if ( model instanceof CoverageMetadataData ) {
      // Any other CoverageMetadataData becomes a basic coverage with only the shared fields.
      builder = BasicCoverageMetadata.newBuilder();
    } else {
      throw new IllegalArgumentException( "Illegal XML coverage metadata class: " + model.getClass().getName() );
    }

    // Replicable and disjoint-aggregatable are written only when true, so missing values are read
    // as false.
    Boolean replicable = model.getReplicable();
    if ( null == replicable ) {
      replicable = false;
    }
    Boolean disjointAggregatable = model.getDisjointAggregatable();
    if ( null == disjointAggregatable ) {
      disjointAggregatable = false;
    }
    List<com.luciad.ogc.sld.b.U> styleReferences = fromXmlStyles( model.getStyles() );
    // Shared fields are applied through the common builder type, with format and extended format
    // set in one call. Level-0 counts default to -1 when absent, and a missing type is passed as
    // null rather than parsed.
    return builder
        .type( model.getType() != null ? TileType.valueOf( model.getType() ) : null )
        .level0ColumnCount( ( model.getLevel0ColumnCount() != null ? model.getLevel0ColumnCount() : -1L ) )
        .level0RowCount( ( model.getLevel0RowCount() != null ? model.getLevel0RowCount() : -1L ) )
        .dataDensity( fromXmlLevelType( model.getDataDensity() ) )
        .geoReference( geoReference )
        .resolutionStatuses( resolutionStatuses )
        .styleReferences( model.getStyleReferences() )
        .defaultDataDensity( fromXmlLevelType( model.getDefaultDataDensity() ) )
        .label( model.getLabel() )
        .replicable( replicable )
        .disjointAggregatable( disjointAggregatable )
        .styles( styleReferences )
        .format( format, extendedFormat )
        .id( model.getId() )
        .name( model.getName() )
        .description( model.getDescription() )
        .creationTime( model.getCreationTime() )
        .properties( model.getProperties() )
        .updateSequence( model.getUpdateSequence() )
            .build();
  }

  /**
   * Null stays null. The source URI is written with an empty prefix map, so no path prefix is
   * replaced by a placeholder, and fromXmlTileSource reads it back as raw text.
   */
  public static ReplicationSettingsData toXmlTileSource( ReplicationSource tileSource, MetadataContext metadataContext ) {
    if ( tileSource == null ) return null;
    ReplicationSettingsData model = new ReplicationSettingsData();
    model.setSource( toXmlUri( tileSource.getSourceUri(), Collections.<String, String>emptyMap() ) );
    model.setReplicationOptions( tileSource.getReplicationOptions() );
    model.setGeoReference( toXmlReference( tileSource.getGeoReference(), metadataContext ) );
    return model;
  }

  /**
   * Null stays null; the source element must be present, its text is taken as stored without
   * prefix mapping, and decoding the geo reference may raise ParseException.
   */
  public static ReplicationSource fromXmlTileSource( ReplicationSettingsData model, MetadataContext metadataContext ) throws ParseException {
    if ( model == null ) return null;
    ReplicationSourceBuilder builder = ReplicationSource.newBuilder();
    builder.sourceUri( ((com.luciad.format.xml.bind.a.a.g) model.getSource().getResource()).abQ() );
    builder.geoReference( fromXmlReference( model.getGeoReference(), metadataContext ) );
    builder.replicationOptions( model.getReplicationOptions() );
    return builder.build();
  }

  /**
   * A new transformer per call, created by g.ax from an empty list and then configured by
   * CoverageUtils; both style converters call this once per style entry.
   */
  private static TLcdTransformer createSldTransformer() {
    TLcdTransformer sldTransformer = com.luciad.internal.ogc.sld.e.g.ax( Collections.emptyList() );
    CoverageUtils.configureSldTransformer( sldTransformer );
    return sldTransformer;
  }

  /**
   * Keeps the order and copies id, name and value of each parameter, with capacity matching the
   * input size.
   */
  private static List<com.luciad.earth.util.d> fromXmlParameters( List<ParameterData> parameterModels ) {
    List<com.luciad.earth.util.d> parameters = new ArrayList<>( parameterModels.size() );
    for ( ParameterData parameterModel : parameterModels ) {
      parameters.add( new com.luciad.earth.util.d(
          parameterModel.getId(),
          parameterModel.getName(),
          parameterModel.getValue() )
      );
    }
    return parameters;
  }

  /**
   * Each resolution keeps its X and Y as doubles, in XML order; a missing X or Y throws
   * NullPointerException.
   */
  private static List<Resolution> fromXmlCoordinates( List<ResolutionData> resolutionModels ) {
    List<Resolution> resolutions = new ArrayList<>( resolutionModels.size() );
    for ( ResolutionData resolutionModel : resolutionModels ) {
      resolutions.add( new Resolution( resolutionModel
          .getResolutionX()
          .doubleValue(), resolutionModel
          .getResolutionY()
          .doubleValue() ) );
    }
    return resolutions;
  }

  /**
   * Instances of com.luciad.d.c become MeasurementBandData with a unit, instances of
   * com.luciad.d.a become ColorBandData with color details, and any other band raises
   * IllegalArgumentException. The fields common to both are then set on whichever object was made,
   * and fromXmlBand picks the band builder by the same XML class.
   */
  private static void toXmlBands( List<? extends com.luciad.d.d> bandTypes, List<BandData> bands ) {
    for ( com.luciad.d.d bandType : bandTypes ) {
      BandData model;
      if ( bandType instanceof com.luciad.d.c ) {
        com.luciad.d.c measurementBand = (com.luciad.d.c) bandType;
        MeasurementBandData measurementModel = new MeasurementBandData();
        measurementModel.setUnit( toXmlUnitOfMeasure( measurementBand.mn() ) );
        model = measurementModel;
      } else if ( bandType instanceof com.luciad.d.a ) {
        com.luciad.d.a colorBand = (com.luciad.d.a) bandType;
        ColorBandData colorModel = new ColorBandData();
        colorModel.setAlphaPremultiplied( colorBand.aGX() );
        // A color space that is not one of the five map keys is written as null, and fromXmlBand
        // maps a null color space back to null.
        colorModel.setColorSpace( COLOR_SPACE_TO_MODEL.get( colorBand.aGW() ) );
        colorModel.setComponentIndex( colorBand.bqU() );
        colorModel.setType( colorBand.bqT().toString() );
        // Only bands whose bqT() is mzK get a palette; for the others no palette is written and
        // toColorModel returns null on reading.
        if ( colorBand.bqT() == com.luciad.d.b.mzK ) {
          colorModel.setColorPalette( toXmlColorPalette( colorBand ) );
        }
        model = colorModel;
      } else {
        throw new IllegalArgumentException( "Unknown band semantics type: " + bandType );
      }
      // Numeric fields go through toXmlNumber, which records the Java number class so
      // fromXmlNumberValue can restore the same type; null numbers stay absent.
      model.setMaxValue( toXmlNumber( bandType.bra() ) );
      model.setMinValue( toXmlNumber( bandType.bqZ() ) );
      model.setKind( bandType.aGY().toString() );
      model.setSignificantBitCount( bandType.bqX() );
      model.setNoDataValue( toXmlNumber( bandType.bqY() ) );
      model.setNormalized( bandType.isNormalized() );
      model.setNormalizedMaxValue( toXmlNumber( bandType.brc() ) );
      model.setNormalizedMinValue( toXmlNumber( bandType.brb() ) );
      bands.add( model );
    }
  }
  
  /**
   * Reads the four channel arrays of the IndexColorModel in bulk and writes one entry per map
   * index, so a map of 256 colors gives 256 entries in index order; values are stored as Java
   * bytes, which are signed.
   */
  private static ColorPaletteData toXmlColorPalette( com.luciad.d.a colorBand ) {
    // the entries of the color map are read in bulk, one array per channel
    IndexColorModel palette = colorBand.bqV();
    int size = palette.getMapSize();
    final byte[] r = new byte[size];
    final byte[] g = new byte[size];
    final byte[] b = new byte[size];
    final byte[] a = new byte[size];
    palette.getReds( r );
    palette.getGreens( g );
    palette.getBlues( b );
    palette.getAlphas( a );
    ColorPaletteData entries = new ColorPaletteData();
    List<ColorPaletteEntryData> bs = entries.getEntries();
    for ( int i = 0; i < r.length; i++ ) {
      ColorPaletteEntryData e = new ColorPaletteEntryData();
      e.setRed( r[i] );
      e.setGreen( g[i] );
      e.setBlue( b[i] );
      e.setAlpha( a[i] );
      bs.add( e );
    }
    return entries;
  }

  /**
   * Stores the number's text and its simple class name as type, for example Short 7 gives value
   * "7" with the type for "Short"; fromXmlNumberValue parses the text with that type's parser.
   */
  private static NumberData toXmlNumber( Number number ) {
    if ( number == null ) return null;
    NumberData model = new NumberData();
    model.setValue( number.toString() );
    model.setType( TypeData.fromSimpleName( number.getClass().getSimpleName() ) );
    return model;
  }

  /**
   * Order is kept, and each band is converted independently by fromXmlBand.
   */
  private static List<com.luciad.d.d> fromXmlBands( List<BandData> bandModels ) {
    List<com.luciad.d.d> bands = new ArrayList<>( bandModels.size() );
    for ( BandData bandModel : bandModels ) {
      bands.add( fromXmlBand( bandModel ) );
    }
    return bands;
  }

  /**
   * The band kind is parsed with valueOf first, so an unknown kind fails before the class is
   * checked. Measurement bands are built through the D builder with their numbers, normalization,
   * bit count and unit; color bands through the A builder with their color details, color space
   * from the reverse map and an optional palette.
   */
  private static com.luciad.d.d fromXmlBand( BandData model ) {
    com.luciad.d.e kind = com.luciad.d.e.valueOf( model.getKind() );
    if ( model instanceof MeasurementBandData ) {
      MeasurementBandData measurementModel = (MeasurementBandData) model;
      return com.luciad.d.D
          .brP()
          .d( kind )
          .h( fromXmlNumberValue( measurementModel.getMaxValue() ) )
          .g( fromXmlNumberValue( measurementModel.getMinValue() ) )
          .f( fromXmlNumberValue( measurementModel.getNoDataValue() ) )
          .fr( measurementModel.getNormalized() )
          .j( fromXmlNumberValue( measurementModel.getNormalizedMaxValue() ) )
          .i( fromXmlNumberValue( measurementModel.getNormalizedMinValue() ) )
          .tc( measurementModel.getSignificantBitCount() )
          .b( fromXmlUnitOfMeasure( measurementModel.getUnit() ) )
          .brQ();
    } else if ( model instanceof ColorBandData ) {
      ColorBandData colorModel = (ColorBandData) model;
      return com.luciad.d.A
          .brM()
          .c( kind )
          .c( fromXmlNumberValue( colorModel.getNoDataValue() ) )
          .fq( colorModel.getNormalized() )
          .e( fromXmlNumberValue( colorModel.getNormalizedMaxValue() ) )
          .d( fromXmlNumberValue( colorModel.getNormalizedMinValue() ) )
          .ta( colorModel.getSignificantBitCount() )
          .fp( colorModel.getAlphaPremultiplied() )
          .sZ( colorModel.getComponentIndex() )
          .a( com.luciad.d.b.valueOf( colorModel.getType() ) )
          .b( MODEL_TO_COLOR_SPACE.get( colorModel.getColorSpace() ) )
          .e( toColorModel( kind, colorModel.getColorPalette() ) )
          .brN();
    } else {
      throw new IllegalArgumentException( "Illegal XML band: " + model );
    }
  }

  /**
   * Rebuilds an IndexColorModel with one entry per palette entry in list order, using the kind's
   * brd() as its bits argument; a null palette gives null. Each channel value is cut to a byte
   * with byteValue.
   */
  private static ColorModel toColorModel( com.luciad.d.e aimType, ColorPaletteData colorPalette ) {
    // interpret the colormap as a Java IndexColorModel
    if ( colorPalette == null ) return null;
    List<ColorPaletteEntryData> bs = colorPalette.getEntries();
    int size = bs.size();
    final byte[] r = new byte[size];
    final byte[] g = new byte[size];
    final byte[] b = new byte[size];
    final byte[] a = new byte[size];
    int i = 0;
    for ( ColorPaletteEntryData e : bs ) {
      r[i] = e.getRed().byteValue();
      g[i] = e.getGreen().byteValue();
      b[i] = e.getBlue().byteValue();
      a[i] = e.getAlpha().byteValue();
      i++;
    }
    // the map size is the number of entries in the color palette
    return new IndexColorModel( aimType.brd(), r.length, r, g, b, a );
  }

  /**
   * Parses the stored text with the parser of the recorded type; a type outside the six listed
   * ends in IncompatibleClassChangeError and malformed text in NumberFormatException.
   */
  private static Number fromXmlNumberValue( NumberData number ) {
    if ( number == null ) return null;
    String value = number.getValue();
    switch ( number.getType() ) {
    case BYTE:
      return Byte.parseByte( value );
    case SHORT:
      return Short.parseShort( value );
    case INTEGER:
      return Integer.parseInt( value );
    case LONG:
      return Long.parseLong( value );
    case FLOAT:
      return Float.parseFloat( value );
    case DOUBLE:
      return Double.parseDouble( value );
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Writes the direction as POSITIVE or NEGATIVE, the display name, the fully qualified class name
   * of the value type and the unit; fromXmlSampleDimension loads the class again from that name.
   */
  private static AxisData toXmlSampleDimension( com.luciad.h.f sampleDimension ) {
    if ( sampleDimension == null ) return null;
    AxisData model = new AxisData();
    model.setDirection( sampleDimension.isPositive() ? DirectionData.POSITIVE : DirectionData.NEGATIVE );
    model.setName( sampleDimension.getDisplayName() );
    model.setType( sampleDimension.getType().getName() );
    model.setUnit( toXmlUnitOfMeasure( sampleDimension.getUnit() ) );
    return model;
  }

  /**
   * Any direction other than POSITIVE, a missing one included, gives a negative axis. The value
   * type is loaded by name, so it must be visible to this class's class loader.
   */
  private static com.luciad.h.f fromXmlSampleDimension( AxisData sampleDimensionModel ) {
    if ( sampleDimensionModel == null ) return null;
    boolean positive = sampleDimensionModel.getDirection() == DirectionData.POSITIVE;
    String typeName = sampleDimensionModel.getType();
    Class type;
    try {
      // A missing class becomes IllegalArgumentException naming the type; the
      // ClassNotFoundException is not attached as cause.
      type = Class.forName( typeName );
    } catch ( ClassNotFoundException e ) {
      throw new IllegalArgumentException( "Illegal XML type: " + typeName + " not found" );
    }
    return com.luciad.h.f
        .fOm()
        .aO( type )
        .sa( positive )
        .Wt( sampleDimensionModel.getName() )
        .p( fromXmlUnitOfMeasure( sampleDimensionModel.getUnit() ) )
        .fOo();
  }

  /**
   * Null gives null. Name, symbol, quantity type and base unit name are copied, and the offset and
   * scale factor are computed through R and S and written for fromXmlUnitOfMeasure to hand back to
   * the unit factory.
   */
  private static UnitOfMeasureData toXmlUnitOfMeasure( com.luciad.util.iso19103.h unit ) {
    if ( unit == null ) return null;
    UnitOfMeasureData model = new UnitOfMeasureData();
    model.setName( unit.kT() );
    model.setSymbol( unit.kU() );
    model.setQuantityType( unit.kW() );
    com.luciad.util.iso19103.j baseUnit = unit.kV();
    model.setBaseUnit( baseUnit != null ? baseUnit.getName() : null );
    double offset = unit.R( 0 );
    model.setOffset( offset );
    model.setScaleFactor( 1.0 / unit.S( 1 + offset ) );
    return model;
  }

  /**
   * Null gives null. The unit is created by the m factory from name, symbol, quantity type,
   * standard unit name, scale factor and offset, in that argument order.
   */
  private static com.luciad.util.iso19103.h fromXmlUnitOfMeasure( UnitOfMeasureData unitOfMeasure ) {
    if ( unitOfMeasure == null ) return null;
    return com.luciad.util.iso19103.m.a( unitOfMeasure.getName(),
                unitOfMeasure.getSymbol(),
                aS.RL( unitOfMeasure.getQuantityType() ),
                unitOfMeasure.getNameOfStandardUnit(),
                unitOfMeasure.getScaleFactor(),
                unitOfMeasure.getOffset() );
  }

  /**
   * Null gives null. When fOv() is true only ceG() is written, as a single value; otherwise an
   * interval with both ends and their boundary types is written, and fromXmlRangeValue tells the
   * two forms apart by class.
   */
  private static Object toXmlRangeValue( com.luciad.h.l range ) {
    if ( range == null ) return null;
    if ( range.fOv() ) return toXmlValue( range.ceG() );
    IntervalData interval = new IntervalData();
    interval.setMinValue( toXmlValue( range.ceG() ) );
    interval.setMaxValue( toXmlValue( range.ceF() ) );
    interval.setMinBoundary( toXmlRangeType( range.fOw() ) );
    interval.setMaxBoundary( toXmlRangeType( range.fOx() ) );
    return interval;
  }

  /**
   * Decodes both forms with the axis value type and unit: an interval passes both values and both
   * boundary types to the factory, a single value only the value; any other object raises
   * IllegalArgumentException.
   */
  @SuppressWarnings( { "unchecked", "rawtypes" } )
  private static com.luciad.h.l fromXmlRangeValue( Object rangeModel, Class rangeType, com.luciad.util.iso19103.h unitOfMeasure ) {
    if ( rangeModel == null ) return null;
    if ( rangeModel instanceof IntervalData) {
      IntervalData intervalModel = (IntervalData) rangeModel;
      Comparable minValue = fromXmlValue( intervalModel.getMinValue(), rangeType, unitOfMeasure );
      Comparable maxValue = fromXmlValue( intervalModel.getMaxValue(), rangeType, unitOfMeasure );
      return com.luciad.h.l.a( rangeType,
                                           minValue,
                                           fromXmlRangeType( intervalModel.getMinBoundary() ),
                                           maxValue,
                                           fromXmlRangeType( intervalModel.getMaxBoundary() ) );
    } else if ( rangeModel instanceof ValueData) {
      ValueData valueModel = (ValueData) rangeModel;
      return com.luciad.h.l.a( rangeType, fromXmlValue( valueModel, rangeType, unitOfMeasure ) );
    } else
      throw new IllegalArgumentException( "Illegal XML interval: " + rangeModel );
  }

  /**
   * Picks the XML value class by Java type: Date as milliseconds in a long, Double, Float and
   * TLcdISO19103Measure as double, Long, Integer and Short as long, String as text. Other types,
   * Byte or Boolean for example, raise IllegalArgumentException.
   */
  private static ValueData toXmlValue( Object value ) {
    if ( value == null ) return null;
    if ( value instanceof Date ) {
      LongValueData model = new LongValueData();
      model.setValue( ( (Date) value ).getTime() );
      return model;
    } else if ( value instanceof Double ||
                value instanceof Float ||
                value instanceof TLcdISO19103Measure ) {
      DoubleValueData model = new DoubleValueData();
      model.setValue( ( (Number) value ).doubleValue() );
      return model;
    } else if ( value instanceof Long ||
                value instanceof Integer ||
                value instanceof Short ) {
      LongValueData model = new LongValueData();
      model.setValue( ( (Number) value ).longValue() );
      return model;
    } else if ( value instanceof String ) {
      StringValueData valueData = new StringValueData();
      valueData.setValue( String.valueOf( value ) );
      return valueData;
    } else {
      throw new IllegalArgumentException( "Illegal type: " + value.getClass().getName() + " for value: " + value );
    }
  }

  /**
   * Reverses toXmlValue with the axis type as guide: longs become Date, Integer or Short when the
   * type asks for it, doubles become Float or a measure in the given unit, and every other value
   * must already be assignable to the type or IllegalArgumentException follows.
   */
  @SuppressWarnings( "rawtypes" )
  private static Comparable fromXmlValue( ValueData model, Class rangeType, com.luciad.util.iso19103.h unitOfMeasure ) {
    if ( model == null ) return null;
    Object value;
    if ( model instanceof LongValueData) {
      LongValueData longValueModel = (LongValueData) model;
      value = longValueModel.getValue();
      if ( rangeType.equals( Date.class ) ) {
        return new Date( (Long) value );
      } else if ( rangeType.equals( Integer.class ) ) {
        return ( (Long) value ).intValue();
      } else if ( rangeType.equals( Short.class ) ) {
        // Narrowing keeps only the low bits: a stored 70000 read for a Short axis gives 4464,
        // since 70000 - 65536 = 4464.
        return ( (Long) value ).shortValue();
      }
    } else if ( model instanceof DoubleValueData) {
      DoubleValueData doubleValueModel = (DoubleValueData) model;
      value = doubleValueModel.getValue();
      if ( rangeType.equals( Float.class ) ) {
        return ( (Double) value ).floatValue();
      } else if ( rangeType.equals( TLcdISO19103Measure.class ) ) {
        return new TLcdISO19103Measure( (Double) value, unitOfMeasure );
      }
    } else if ( model instanceof StringValueData ) {
      StringValueData stringValueData = (StringValueData) model;
      value = stringValueData.getValue();
    } else
      throw new IllegalArgumentException( "Illegal XML value, not of: " + String.valueOf( model.getClass() ) );

    // Reached for longs kept as Long, doubles kept as Double and strings; a long value on a Double
    // axis fails here because Long is not assignable to Double.
    if ( !rangeType.isAssignableFrom( value.getClass() ) ) {
      throw new IllegalArgumentException( "Illegal value: " + value + " is not assignable from: " + rangeType );
    }
    return (Comparable) value;
  }

  /**
   * Relies on the schema constant having the same name as the range type's toString text, or
   * valueOf throws IllegalArgumentException.
   */
  private static RangeTypeData toXmlRangeType( com.luciad.h.m rangeType ) {
    return RangeTypeData.valueOf( rangeType.toString() );
  }

  /**
   * The schema constant's text is upper-cased before the lookup, so a mixed-case schema name still
   * finds its upper-case constant.
   */
  private static com.luciad.h.m fromXmlRangeType( RangeTypeData rangeTypeModel ) {
    return com.luciad.h.m.valueOf( rangeTypeModel.toString().toUpperCase() );
  }

  /**
   * Each axis becomes one dimension holding its sample dimension and its values converted in
   * order; each value must be a com.luciad.h.l or the cast throws ClassCastException.
   */
  private static void toXmlAxes( List<com.luciad.h.a<?>> axes, List<DimensionData> dimensionModels ) {
    for ( com.luciad.h.a<?> axis : axes ) {
      DimensionData model = new DimensionData();
      model.setAxis( toXmlSampleDimension( axis.fOh() ) );
      for ( Object range : axis.getValues() ) {
        model.getValues().add( toXmlRangeValue( (com.luciad.h.l) range ) );
      }
      dimensionModels.add( model );
    }
  }

  /**
   * Each dimension's axis is decoded first because its value type and unit are needed for every
   * range; the ranges are then added to a new axis builder in XML order.
   */
  @SuppressWarnings( { "unchecked", "rawtypes" } )
  private static List<com.luciad.h.a<?>> fromXmlAxes( List<DimensionData> dimensionModels ) {
    List<com.luciad.h.a<?>> axes = new ArrayList<>( dimensionModels.size() );
    for ( DimensionData dimensionModel : dimensionModels ) {
      com.luciad.h.f sampleDimension = FusionConverters.fromXmlSampleDimension( dimensionModel.getAxis() );
      List rangeModels = dimensionModel.getValues();
      List<com.luciad.h.l> ranges = new ArrayList<>( rangeModels.size() );
      for ( Object rangeModel : rangeModels ) {
        ranges.add( fromXmlRangeValue( rangeModel, sampleDimension.getType(), sampleDimension.getUnit() ) );
      }

      com.luciad.h.e axisBuilder = com.luciad.h.d.fOj().i( sampleDimension );
      for ( com.luciad.h.l range : ranges ) {
        axisBuilder.o( range );
      }
      axes.add( axisBuilder.fOl() );
    }
    return axes;
  }

  /**
   * Raster, vector and basic coverages are tested in that order; any other coverage type yields
   * null.
   */
  public static CoverageMetadataData toXmlCoverage( CoverageMetadata coverage, MetadataContext metadataContext, MetadataOptions options ) {
    if ( coverage instanceof RasterCoverageMetadata ) {
      return toXmlRasterCoverage( (RasterCoverageMetadata) coverage, metadataContext );
    } else if ( coverage instanceof VectorCoverageMetadata ) {
      return toXmlDataCoverage( (VectorCoverageMetadata) coverage, metadataContext, options );
    } else if ( coverage instanceof BasicCoverageMetadata ) {
      return toXmlBasicCoverage( (BasicCoverageMetadata) coverage, metadataContext );
    } else {
      return null;
    }
  }

  /**
   * Writes tile size, parameters, dimensions, bands, the optional area of interest and sampling
   * mode, then the shared coverage fields; the coded flag is written only when true.
   */
  public static RasterCoverageMetadataData toXmlRasterCoverage( RasterCoverageMetadata coverage, MetadataContext metadataContext ) {
    RasterCoverageMetadataData coverageMetadata = new RasterCoverageMetadataData();
    coverageMetadata.setTileWidth( coverage.getTileWidth() );
    coverageMetadata.setTileHeight( coverage.getTileHeight() );
    if ( coverage.isCoded() ) {
      coverageMetadata.setCoded( true );
    }
    toXmlParameters( coverage.getParameters(), coverageMetadata.getParameter() );
    toXmlAxes( coverage.getDimensions(), coverageMetadata.getDimensions() );
    toXmlBands( coverage.getBands(), coverageMetadata.getBands() );
    if ( coverage.getAreaOfInterest() != null ) {
      coverageMetadata.setAreaOfInterest( toXmlBounds2D( coverage.getAreaOfInterest() ) );
    }
    coverageMetadata.setSamplingMode( toXmlGeometryType( coverage.getSamplingMode() ) );
    copyCoverageFields( coverage, coverageMetadata, metadataContext );
    return coverageMetadata;
  }

  /**
   * Only the shared coverage fields are written.
   */
  public static CoverageMetadataData toXmlBasicCoverage( BasicCoverageMetadata coverage, MetadataContext metadataContext ) {
    CoverageMetadataData coverageMetadata = new CoverageMetadataData();
    copyCoverageFields( coverage, coverageMetadata, metadataContext );
    return coverageMetadata;
  }

  /**
   * Writes the shared fields, then each declared dependency of the coverage's data model as its
   * own data model, the feature and scale settings, the point rendition filters when there are
   * any, and the style references.
   */
  public static VectorCoverageMetadataData toXmlDataCoverage( VectorCoverageMetadata coverage, MetadataContext metadataContext, MetadataOptions options ) {
    VectorCoverageMetadataData coverageMetadata = new VectorCoverageMetadataData();
    copyCoverageFields( coverage, coverageMetadata, metadataContext );

    // The coverage data model element is set even when the coverage has no data model, then with
    // an empty list, so fromXmlCoverage always finds it and combines zero models.
    VectorCoverageDataModelData dataCoverage = new VectorCoverageDataModelData();
    if ( coverage.getDataModel() != null ) {
      List<VectorDataModelData> modelList = dataCoverage.getDataModels();
      modelList.clear();
      TLcdDataModel aimDataModel = coverage.getDataModel();
      // Only declared dependencies are written, not the coverage data model itself;
      // fromXmlCoverage combines them again into one anonymous data model.
      for ( TLcdDataModel dataModel : aimDataModel.getDeclaredDependencies() ) {
        modelList.add( toXmlDataModel( dataModel, dataModel.getName(), options ) );
      }
    }
    coverageMetadata.setCoverageDataModel( dataCoverage );
    coverageMetadata.setMaxFeatureCount( coverage.getMaxFeatureCount() );
    coverageMetadata.setMinScale( coverage.getMinScale() );
    coverageMetadata.setMaxScale( coverage.getMaxScale() );
    coverageMetadata.setPointRendition( coverage.isPointRendition() );
    Map<Integer, com.luciad.ogc.b.b.i> xmlPointRenditionFilter = coverage.getPointRenditionFilters();
    PointRenditionFilterData vectorCoverageDataModelData = new PointRenditionFilterData();
    List<ScaleFilterPairData> xmlScalBasedPointRendition = vectorCoverageDataModelData.getFilters();
    Set<Map.Entry<Integer, com.luciad.ogc.b.b.i>> xmlPointRenditionFilterEntries = xmlPointRenditionFilter.entrySet();
    // With no filters the element is left unset and fromXmlCoverage skips setting filters on the
    // builder; otherwise each scale key becomes one pair.
    if ( !xmlPointRenditionFilterEntries.isEmpty() ) {
      for ( Map.Entry<Integer, com.luciad.ogc.b.b.i> entry : xmlPointRenditionFilterEntries ) {
        ScaleFilterPairData scaleFilterPair = new ScaleFilterPairData();
        scaleFilterPair.setScale( entry.getKey() );
        scaleFilterPair.setFilter( entry.getValue() );
        xmlScalBasedPointRendition.add( scaleFilterPair );
      }
      coverageMetadata.setPointRenditionFilters( vectorCoverageDataModelData );
    }
    // The destination list is cleared before copying so the written references equal the
    // coverage's, whatever the new object started with.
    com.luciad.util.a.h destinationStyleReferences = coverageMetadata.getStyleReferences();
    destinationStyleReferences.clear();
    destinationStyleReferences.addAll( coverage.getStyleReferences() );
    return coverageMetadata;
  }

  /**
   * Shared by all coverage writers: resource fields, optional type, level-0 counts, bounds,
   * formats, geo reference, default data density, label, flags, styles, resolution statuses and
   * style references.
   */
  private static void copyCoverageFields( CoverageMetadata source, CoverageMetadataData model, MetadataContext metadataContext ) {
    copyResourceFields( source, model );
    TileType tileType = source.getType();
    if ( tileType != null ) {
      model.setType( tileType.toString() );
    }
    model.setLevel0ColumnCount( source.getLevel0ColumnCount() );
    model.setLevel0RowCount( source.getLevel0RowCount() );
    // Bounds are always written, so the coverage must return non-null bounds or toXmlBounds2D
    // throws NullPointerException.
    model.setBounds( toXmlBounds2D( source.getBounds() ) );
    model.setFormat( source.getFormat() );
    model.setExtendedFormat( source.getExtendedFormat() );
    model.setGeoReference( toXmlReference( source.getGeoReference(), metadataContext ) );
    model.setDefaultDataDensity( toXmlLevelType( source.getDefaultDataDensity() ) );
    model.setLabel( source.getLabel() );
    // False flags are left out, and the reader turns missing flags into false.
    if ( source.isReplicable() ) model.setReplicable( true );
    if ( source.isDisjointAggregatable() ) model.setDisjointAggregatable( true );
    toXmlCollectionStyles( source.getStyles(), model.getStyles() );
    Collection<ResolutionStatus> resolutionStatuses = source.getResolutionStatuses();
    model.getResolutionStatuses().clear();
    for ( ResolutionStatus resolutionStatus : resolutionStatuses ) {
      ResolutionStatusData resolutionModel = new ResolutionStatusData();
      resolutionModel.setId( resolutionStatus.getId() );
      resolutionModel.setStatus( resolutionStatus.getStatus() );
      model.getResolutionStatuses().add( resolutionModel );
    }
    model.getStyleReferences().clear();
    model.getStyleReferences().addAll( source.getStyleReferences() );
  }

  /**
   * The target list is cleared first, then each style is transformed by a fresh SLD transformer
   * and appended; the target must allow clear and add.
   */
  @SuppressWarnings( { "unchecked", "rawtypes" } )
  public static void toXmlCollectionStyles( List<com.luciad.ogc.sld.b.U> collectionStyles, List styleData ) {
    styleData.clear();
    for ( com.luciad.ogc.sld.b.U style : collectionStyles ) {
      Object transformedSLD = createSldTransformer().transform( style );
      styleData.add( transformedSLD );
    }
  }

  /**
   * An empty input returns an immutable empty list. Entries that already are U are kept, data
   * objects whose data type equals KCp are turned back with the inverse transformer, and anything
   * else is skipped without error.
   */
  @SuppressWarnings( "rawtypes" )
  public static List<com.luciad.ogc.sld.b.U> fromXmlStyles( List styleData ) {
    if ( styleData.isEmpty() ) return Collections.emptyList();
    List<com.luciad.ogc.sld.b.U> styles = new ArrayList<>();
    for ( Object style : styleData ) {
      if ( style instanceof com.luciad.ogc.sld.b.U ) {
        styles.add( (com.luciad.ogc.sld.b.U) style );
      } else if ( style instanceof ILcdDataObject && com.luciad.internal.ogc.i.a.a.KCp.equals( ( (ILcdDataObject) style ).getDataType() ) ) {
        Object colorSld = createSldTransformer().getInverse().transform( (ILcdDataObject) style );
        styles.add( (com.luciad.ogc.sld.b.U) colorSld );
      }
    }
    return styles;
  }

  /**
   * Appends one XML parameter per parameter, in order, with the value taken from it().
   */
  private static void toXmlParameters( List<com.luciad.earth.util.d> parameters, List<ParameterData> parameterModels ) {
    for ( com.luciad.earth.util.d parameter : parameters ) {
      ParameterData model = new ParameterData();
      model.setId( parameter.getId() );
      model.setName( parameter.getName() );
      model.setValue( parameter.it() );
      parameterModels.add( model );
    }
  }

  /**
   * Appends X and Y of each resolution in order; fromXmlCoordinates expects both to be present.
   */
  private static void toXmlCoordinates( List<Resolution> resolutions, List<ResolutionData> resolutionModels ) {
    for ( Resolution resolution : resolutions ) {
      ResolutionData model = new ResolutionData();
      model.setResolutionX( resolution.getX() );
      model.setResolutionY( resolution.getY() );
      resolutionModels.add( model );
    }
  }

  /**
   * Utility method to retrieve the result from a Future, rethrowing the cause of an execution failure.
   *
   * @param future the Future
   * @throws IOException if the cause is an I/O exception
   * @throws TileStoreException if the cause is a tile store exception
   * @throws InterruptedException if the cause is an interruption
   * @throws RuntimeException if the cause is a runtime exception, which is rethrown as it is
   * @throws Error if the cause is an error, which is rethrown as it is
   * @throws IllegalArgumentException if the cause is otherwise an unknown exception
   */
  public static void getFutureOrThrow( Future<?> future ) throws IOException, TileStoreException, InterruptedException {
    // Waits for the future; an ExecutionException is unwrapped and its cause rethrown through
    // rethrowCause, while a CancellationException or InterruptedException from get itself passes
    // through unchanged.
    try {
      future.get();
    } catch ( ExecutionException e ) {
      throw rethrowCause( e.getCause() );
    }
  }

  /**
   * @return does not return, because it throws ex or throws IllegalArgumentException
   */
  public static RuntimeException rethrowCause( Throwable ex ) throws IOException, TileStoreException, InterruptedException {
    // Always throws: the RuntimeException return type lets callers write throw rethrowCause(...)
    // so the compiler sees the path end. Unchecked causes are rethrown as they are before the
    // checked types are tested.
    if ( ex instanceof RuntimeException ) {
      throw (RuntimeException) ex;
    } else if ( ex instanceof Error ) {
      throw (Error) ex;
    } else if ( ex instanceof IOException ) {
      throw (IOException) ex;
    } else if ( ex instanceof TileStoreException) {
      throw (TileStoreException) ex;
    } else if ( ex instanceof InterruptedException ) {
      throw (InterruptedException) ex;
    } else {
      // A cause matching none of the types, DigestException for example, is wrapped in
      // IllegalArgumentException with the cause attached; a null cause throws NullPointerException
      // here when its class is read.
      throw new IllegalArgumentException( "Illegal checked exception: " + ex.getClass().getName(), ex );
    }
  }

  /**
   * Same as getFutureOrThrow, but a DigestException cause is rethrown as itself through
   * rethrowCauseDigest.
   */
  public static void getFutureOrThrowDigest( Future<?> future ) throws IOException, TileStoreException, InterruptedException, DigestException {
    try {
      future.get();
    } catch ( ExecutionException e ) {
      throw rethrowCauseDigest( e.getCause() );
    }
  }

  /**
   * Adds DigestException to the types rethrown as they are; the rest matches rethrowCause,
   * including the wrapping of unknown checked causes.
   */
  public static RuntimeException rethrowCauseDigest( Throwable ex ) throws IOException, TileStoreException, InterruptedException, DigestException {
    if ( ex instanceof RuntimeException ) {
      throw (RuntimeException) ex;
    } else if ( ex instanceof Error ) {
      throw (Error) ex;
    } else if ( ex instanceof IOException ) {
      throw (IOException) ex;
    } else if ( ex instanceof DigestException ) {
      throw (DigestException) ex;
    } else if ( ex instanceof TileStoreException) {
      throw (TileStoreException) ex;
    } else if ( ex instanceof InterruptedException ) {
      throw (InterruptedException) ex;
    } else {
      throw new IllegalArgumentException( "Illegal checked exception: " + ex.getClass().getName(), ex );
    }
  }

  /**
   * Routes a failure cause to the matching callback method instead of throwing; exactly one method
   * is called per cause, and unknown checked causes reach onRuntimeError wrapped in
   * IllegalArgumentException.
   */
  public static void failWithCause( FailureCallback callback, Throwable cause ) {
    // CancellationException is tested first because it is a RuntimeException; below the runtime
    // test it would reach onRuntimeError instead of onCancelled.
    if ( cause instanceof CancellationException ) {
      callback.onCancelled( (CancellationException) cause );
    } else if ( cause instanceof RuntimeException ) {
      callback.onRuntimeError( (RuntimeException) cause );
    } else if ( cause instanceof Error ) {
      callback.onError( (Error) cause );
    } else if ( cause instanceof IOException ) {
      callback.onIoError( (IOException) cause );
    } else if ( cause instanceof TileStoreException) {
      callback.onTileStoreError( (TileStoreException) cause );
    } else if ( cause instanceof InterruptedException ) {
      callback.onInterrupted( (InterruptedException) cause );
    } else {
      callback.onRuntimeError( new IllegalArgumentException( "Illegal checked exception: " + cause.getClass().getName(), cause ) );
    }
  }

  /**
   * Same routing as failWithCause for a FailureHandler, with one branch fewer: the listed types
   * are cancellation, runtime, error, I/O and interruption, and every other cause is wrapped in
   * IllegalArgumentException for onRuntimeError.
   */
  public static void failWithCauseVariant( FailureHandler handler, Throwable cause ) {
    if ( cause instanceof CancellationException ) {
      handler.onCancelled( (CancellationException) cause );
    } else if ( cause instanceof RuntimeException ) {
      handler.onRuntimeError( (RuntimeException) cause );
    } else if ( cause instanceof Error ) {
      handler.onError( (Error) cause );
    } else if ( cause instanceof IOException ) {
      handler.onIoError( (IOException) cause );
    } else if ( cause instanceof InterruptedException ) {
      handler.onInterrupted( (InterruptedException) cause );
    } else {
      handler.onRuntimeError( new IllegalArgumentException( "Illegal checked exception: " + cause.getClass().getName(), cause ) );
    }
  }

  /**
   * Transforms a shape from a source geo reference to a destination geo reference. <p/> If the two
   * geo references are the same (according to #isSameReference), or the shape is null, then the input
   * shape is returned.
   * @param shapeIn the input shape
   * @param srcReference the source geo reference.
   * @param destReference the destination geo reference.
   * @return the transformed shape, or the input shape as described above.
   * @throws aL if the transformation fails
   */
  public static com.luciad.shape.i transformShape( com.luciad.shape.i shapeIn,
                                                           com.luciad.reference.a srcReference,
                                                           com.luciad.reference.a destReference ) throws aL {
    // Matching references, by isSameReference, and null shapes short-cut to the input object
    // itself, so callers must not assume they receive a separate object.
    if ( isSameReference( srcReference, destReference ) || shapeIn == null ) {
      return shapeIn;
    }
    // A new transformation is built for each call, while transformShapes builds one for a whole
    // list.
    com.luciad.transformation.j trans = new com.luciad.transformation.j( srcReference, destReference );
    return transformShapeWith( shapeIn, trans );
  }

  /**
   * The result is the shape t.q creates from trans.gdh(), filled by trans.c from the input; an aL
   * thrown by the transformation propagates to the caller.
   */
  public static com.luciad.shape.i transformShapeWith( com.luciad.shape.i shapeIn, com.luciad.transformation.j trans )
      throws aL {
    com.luciad.shape.b.v shapeOut = com.luciad.internal.earth.c.t.q( trans.gdh() );
    trans.c( shapeIn, shapeOut );
    return shapeOut;
  }

  /**
   * Converts a given shape to the given geo reference. <p/> Either the input shape is returned as
   * it is, when its type already matches the kind of the given geo reference, or a new version of it is
   * created to match the given geo reference.
   * @param shape the input shape
   * @param destinationReference the destination geo reference.
   * @return either the input shape as it is, or a new version of the shape modulo the given geo
   *         reference.
   */
  public static com.luciad.shape.i convertShapeToReference( com.luciad.shape.i shape, com.luciad.reference.a destinationReference ) {
    // Null passes through. The result of c.M(destinationReference) decides which bounds class is
    // accepted unchanged, TLcdLonLatBounds when true and TLcdXYBounds when false; any other shape
    // is handed to t.d.
    if ( shape == null ) return shape;
    if ( com.luciad.internal.reference.format.c.M( destinationReference ) ) {
      if ( shape instanceof com.luciad.shape.shape2D.TLcdLonLatBounds ) {
        return shape;
      }
    } else {
      if ( shape instanceof TLcdXYBounds ) {
        return shape;
      }
    }
    return com.luciad.internal.earth.c.t.d( destinationReference, shape );
  }

  /**
   * Transforms a list of shapes from a source geo reference to a destination geo reference. <p/> If the
   * two geo references are the same (according to #isSameReference) then the list of shapes remains
   * unchanged.
   * @param shapes the input and output shapes
   * @param refIn the source geo reference.
   * @param refOut the destination geo reference.
   * @throws aL if the transformation fails
   */
  public static void transformShapes( List<com.luciad.shape.i> shapes, com.luciad.reference.a refIn, com.luciad.reference.a refOut ) throws aL {
    // Matching references or an empty list leave the list untouched. Otherwise each element is
    // replaced in place, so the list must support set, and a failure part way leaves earlier
    // elements already replaced.
    if ( isSameReference( refIn, refOut ) || shapes.isEmpty() ) {
      return;
    }
    com.luciad.transformation.j trans = new com.luciad.transformation.j( refIn, refOut );
    for ( int i = 0, len = shapes.size(); i != len; ++i ) {
      com.luciad.shape.i shapeIn = shapes.get( i );
      com.luciad.shape.i shapeOut = transformShapeWith( shapeIn, trans );
      shapes.set( i, shapeOut );
    }
  }

  /**
   * Converts an {@link L L} to the given destination geo reference. Bounds and point sequences are
   * converted; shape lists are converted element by element, and are copied only when an element changes.
   * @param geometry the input geometry.
   * @param dstReference the destination geo reference.
   * @return the converted geometry, or the input geometry when nothing had to change.
   */
  public static L transformGeometry( L geometry,
                                                                    com.luciad.reference.a dstReference ) {
    // Null passes through. M instances are converted member by member with recursion, i bounds
    // through convertShapeToReference, H sequences through transformPointSequence, and any other
    // geometry is returned unchanged.
    if ( geometry == null ) {
      return geometry;
    }
    if ( geometry instanceof M ) {
      M in = (M) geometry;
      com.luciad.shape.x out = null;
      int len = in.aB();
      for ( int i = 0; i != len; ++i ) {
        L srcGeometry = in.ac( i );
        L dstGeometry = transformGeometry( srcGeometry, dstReference );
        // Identity comparison tells whether a member changed; the M object is cloned only on the
        // first change, so an unchanged M is returned as the same object and callers can compare
        // by identity as well.
        if ( dstGeometry != srcGeometry ) {
          if ( out == null ) {
            // copy the shape list on the first change
            out = (com.luciad.shape.x) in.clone();
          }

          out.b( i, dstGeometry );
        }
      }

      return out != null ? (L) out : in;
    } else if ( geometry instanceof com.luciad.shape.i ) {
      com.luciad.shape.i srcBounds = (com.luciad.shape.i) geometry;
      return convertShapeToReference( srcBounds, dstReference );
    } else if ( geometry instanceof com.luciad.shape.H ) {
      com.luciad.shape.H srcPointSequence = (com.luciad.shape.H) geometry;
      return transformPointSequence( srcPointSequence, dstReference );
    }
    return geometry;
  }

  /**
   * Picks the target sequence class by c.M(dstReference), af when true and aP when false; a source
   * already of that class is returned as it is, otherwise a new sequence is filled point by point.
   */
  private static com.luciad.shape.H transformPointSequence( com.luciad.shape.H srcPointSequence,
                                                                  com.luciad.reference.a dstReference ) {
    if ( com.luciad.internal.reference.format.c.M( dstReference ) ) {
      if ( srcPointSequence instanceof com.luciad.shape.shape2D.af ) {
        return srcPointSequence;
      }
      com.luciad.shape.shape2D.af dstPointSequence = new com.luciad.shape.shape2D.af();
      // Only X and Y are copied, so Z values are lost; each point is inserted at its own index,
      // keeping the order.
      for ( int i = 0, len = srcPointSequence.getPointCount(); i != len; ++i ) {
        com.luciad.shape.ILcdPoint srcPoint = srcPointSequence.getPoint( i );
        dstPointSequence.insert2DPoint( i, srcPoint.getX(), srcPoint.getY() );
      }

      return dstPointSequence;
    } else {
      if ( srcPointSequence instanceof aP ) {
        return srcPointSequence;
      }
      aP dstPointSequence = new aP();
      for ( int i = 0, len = srcPointSequence.getPointCount(); i != len; ++i ) {
        com.luciad.shape.ILcdPoint srcPoint = srcPointSequence.getPoint( i );
        dstPointSequence.insert2DPoint( i, srcPoint.getX(), srcPoint.getY() );
      }

      return dstPointSequence;
    }
  }

  private static com.luciad.shape.N passThroughGeometry( com.luciad.shape.N srcGeometry,
                                                                    com.luciad.reference.a dstReference ) {
    return srcGeometry;
  }

  /**
   * Rotates the given list of elements by the given delta. Element n will end up at position n-delta.
   * When delta < 0, the rotation happens to the right.
   *
   * @param list the list to rotate.
   * @param delta the delta by which the list should be rotated.
   * @param <T> The class of the elements in the list.
   */
  public static <T> void rotateList( List<T> list, int delta ) {
    // Works from a copy so no element is overwritten before it is moved. Element k goes to (k -
    // delta + count) % count: with [a, b, c, d, e] and delta 2, a goes to 3, b to 4 and c to 0,
    // giving [c, d, e, a, b].
    if ( delta != 0 && !list.isEmpty() ) {
      int count = list.size();
      List<T> copy = new ArrayList<>( list );
      for ( int k = 0; k < count; ++k ) {
        // Delta must not exceed count: with count 3 and delta 5, k = 0 gives index -2 and set
        // throws IndexOutOfBoundsException; negative deltas of any size keep the sum positive.
        int i = ( k - delta + count ) % count;
        list.set( i, copy.get( k ) );
      }
    }
  }

  /**
   * Rotates the given array with the given delta. Element n will end up at position n-delta. When
   * delta < 0, the rotation happens to the right.
   *
   * @param array array to rotate.
   * @param delta delta with which the array will be rotated.
   */
  public static void rotateArray( double[] array, int delta ) {
    // Array counterpart of rotateList with the same index rule and the same limit on delta; {1, 2,
    // 3} with delta -1 becomes {3, 1, 2}.
    if ( delta != 0 && array.length != 0 ) {
      int count = array.length;
      double copy[] = array.clone();
      for ( int k = 0; k < count; ++k ) {
        int i = ( k - delta + count ) % count;
        array[i] = copy[k];
      }
    }
  }

  /**
   * Converts the given glob pattern (containing '*' as sole wild card) to a equivalent regular
   * expression pattern.
   *
   * @param globPattern the glob pattern.
   * @return a regular expression pattern that is equivalent to the given glob pattern.
   */
  public static String globToRegex( String globPattern ) {
    // Text between stars is wrapped with Pattern.quote, so metacharacters such as '.' match
    // themselves, and each star becomes '.*'; the anchors make the match cover the whole string.
    // Twice the glob length is only an initial capacity.
    StringBuilder regexPattern = new StringBuilder( globPattern.length() * 2 );
    regexPattern.append( "^" );

    int i = 0;
    int j = globPattern.indexOf( '*', i );
    while ( j != -1 ) {
      regexPattern.append( Pattern.quote( globPattern.substring( i, j ) ) ).append( ".*" );
      i = j + 1;
      j = globPattern.indexOf( '*', i );
    }
    // The text after the last star, possibly empty, closes the pattern: "*.tif" becomes
    // ^\Q\E.*\Q.tif\E$, which matches "a.tif" but not "a.tiff".
    regexPattern.append( Pattern.quote( globPattern.substring( i ) ) + "$" );
    return regexPattern.toString();
  }

  /**
   * Interpolates a time stamp using linear interpolation, relative to the current time stamp.
   * @param targetResolution the resolution for which we need a time stamp.
   * @param t0 the first resolution.
   * @param t1 the second resolution.
   * @param v0 the time stamp of the first resolution.
   * @return the predicted time stamp of the given resolution
   */
  public static long interpolateNow( long targetResolution, long t0, long t1, long v0 ) {
    // Uses the system clock in milliseconds as v1, so results change from call to call.
    return interpolateLinear( targetResolution, t0, t1, v0, System.currentTimeMillis() );
  }

  /**
   * Interpolates a time stamp using linear interpolation, relative to the given current time
   * stamp v1.
   * @param t3 the target resolution.
   * @param t0 the first resolution.
   * @param t1 the second resolution.
   * @param v0 the time stamp of the first resolution.
   * @param v1 the current time stamp.
   * @return the predicted time stamp of the given resolution t3
   */
  public static long interpolateLinear( long t3, long t0, long t1, long v0, long v1 ) {
    // If v0 is the max value, then there is never a more precise resolution available.
    if ( v0 == Long.MAX_VALUE ) return Long.MAX_VALUE;
    // Interpolate the time stamp
    double slope = (double) ( v1 - v0 ) / ( t1 - t0 );
    // When t1 equals t0 the division is by zero, giving infinity or NaN, and the method answers
    // Long.MAX_VALUE instead of casting that.
    if ( Double.isNaN( slope ) || Double.isInfinite( slope ) ) return Long.MAX_VALUE;
    // Worked example: t0 = 10, t1 = 20, v0 = 1000 and v1 = 2000 give slope 100.0, and t3 = 25
    // returns ceil(100.0 * 5) = 500; a fractional product is rounded up.
    return (long) Math.ceil( slope * ( t3 - t1 ) );
  }

  /**
   * Checks if the given value falls in the given cyclic range.
   *
   * The range starts at {@code from} and has a size of {@code range}, limited to {@code period}.
   * When the end of the range goes beyond {@code period}, the range wraps around to zero.
   *
   * @param from low bound of the range.
   * @param range the size of the range.
   * @param period the period of the interval.
   * @param currentIndex the value to check.
   * @return {@code true} if the value is in the range, {@code false otherwise}.
   */
  public static boolean isInCyclicRange( int from, int range, int period, int currentIndex ) {
    // The range is clamped to one period, so a range larger than the period covers every index.
    // With from 6, range 4 and period 8, to is 10, which wraps: indices 6, 7, 0 and 1 are in
    // range.
    int to = from + Math.min( range, period );
    if ( to <= period ) {
      return currentIndex >= from && currentIndex < to;
    } else { // special case where the range wraps around to zero
      return currentIndex >= from || currentIndex < to % period;
    }
  }

  /**
   * Wraps the given index so that it fits in the given limit, for indices from {@code -limit} upwards. <br/>
   * <pre>
   *   wrapIndex( 5, 3 ) == 2;
   *   wrapIndex( -1, 3 ) == 2;
   *   wrapIndex( 3, 5 ) == 3;
   * </pre>
   *
   * @param index A positive of negative index
   * @param limit The highest number that should be taken for proper wrapping.
   * @return The wrapped index, {@code ( index + limit ) % limit}.
   */
  public static int wrapIndex( int index, int limit ) {
    // Below -limit the sum stays negative and Java's % keeps the sign, so wrapIndex(-4, 3) gives
    // -1; a limit of 0 throws ArithmeticException.
    return ( index + limit ) % limit;
  }

  /**
   * Creates a map pre-loaded with the default load factor and exactly enough capacity to hold the
   * given number of entries.
   */
  public static <K, V> HashMap<K, V> createPresizedMap( int map_size ) {
    // Capacity is size / 0.75 + 1, truncated: 100 entries give 134, so 100 entries stay under the
    // resize threshold set by the load factor.
    float load_factor = 0.75f;
    return new HashMap<K, V>( (int) ( map_size / load_factor + 1 ), load_factor );
  }

  /**
   * Looks up a dependency under the key qualifyTypeName builds from ownModelType's model and
   * dependencyName, for example "dep:m", then the type with ownModelType's name in it; without
   * that dependency it falls back to the first type of the model with the same name and property
   * names. Both failures raise IllegalArgumentException.
   */
  public static TLcdDataType findMatchingDependencyType( TLcdDataModel model, String dependencyName, TLcdDataType ownModelType ) {
    TLcdDataModel dependency = model.getDependency( FusionConverters
                                                        .qualifyTypeName( ownModelType.getDataModel(), dependencyName ) );
    if ( dependency == null ) {
      // the dependency is not present in the model dependencies:
      // check against all types, and match by data type names and property names
      for ( TLcdDataType aimDependencyType : model.getTypes() ) {
        if ( sameTypeNamesAndProps( aimDependencyType, ownModelType ) ) return aimDependencyType;
      }
      throw new IllegalArgumentException( "No matching coverage data model for " + ownModelType );
    } else {
      TLcdDataType aimDependencyType = dependency.getDeclaredType( ownModelType.getName() );
      if ( aimDependencyType == null ) {
        throw new IllegalArgumentException( "No matching coverage data type for " + ownModelType );
      }
      return aimDependencyType;
    }
  }

  private static String toLogicalPath( URI resource, Map<String, String> mappedUriPrefixes ) {
    return mapPathPrefix( resource, mappedUriPrefixes, true );
  }

  private static String toPhysicalPath( URI resource, Map<String, String> prefixMapping ) {
    return mapPathPrefix( resource, prefixMapping, false );
  }

  /**
   * Tries the map entries in their iteration order and applies the first whose source prefix
   * starts the URI string. In the logical direction "(key)" is replaced by the mapped path, in the
   * other the mapped path by "(key)": with maps mapped to file:/srv/maps, (maps)/a.tif and
   * file:/srv/maps/a.tif convert into each other.
   */
  private static String mapPathPrefix( URI resource, Map<String, String> mappedUriPrefixes, boolean toLogical ) {
    if ( resource == null ) {
      return null;
    }
    String uri = resource.toString();
    for ( Map.Entry<String, String> prefixMappingEntry : mappedUriPrefixes.entrySet() ) {
      String fromPrefix = prefixFor( prefixMappingEntry, toLogical );
      String toPrefix = replacementFor( prefixMappingEntry, toLogical );
      if ( uri.startsWith( fromPrefix ) ) {
        return uri.replace( fromPrefix, toPrefix );
      }
    }
    // With no mapping applied, a string still starting with a parenthesis names a prefix without
    // an entry; the name between the parentheses is logged as a warning and the URI text is
    // returned unchanged.
    if ( uri.startsWith( "(" ) ) {
      String prefix = uri.substring( 1, uri.indexOf( ")" ) );
      LOGGER.warn( unknownPathPrefixMessage( prefix ) );
    }
    return resource.toString();
  }

  /**
   * Source prefix for the direction: "(key)" when converting to logical form, the mapped value
   * otherwise; replacementFor gives the other half of the pair.
   */
  private static String prefixFor( Map.Entry<String, String> prefixMappingEntry, boolean toLogical ) {
    return toLogical ? "(" + prefixMappingEntry.getKey() + ")" : prefixMappingEntry.getValue();
  }

  private static String replacementFor( Map.Entry<String, String> prefixMappingEntry, boolean toLogical ) {
    return toLogical ? prefixMappingEntry.getValue() : "(" + prefixMappingEntry.getKey() + ")";
  }

  /**
   * Resolves the part's root and data URIs against the given root through resolveLocalPath.
   */
  public static String resolveUriString( LocatedResource assetPart, URI rootUri ) {
    return resolveLocalPath( assetPart.getRootUri(), assetPart.getDataUri(), rootUri );
  }

  /**
   * Resolves the location of a data resource, either the absolute local file path, for "file"
   * scheme URIs, or the URI string otherwise.
   *
   * @param rootUri root URI of this resource
   * @param dataUri URI pointing to the resource, relative or absolute to {@code rootUri}.
   * @param alternateRootUri an alternate root URI against which the location is resolved, if not null.
   * @return the local file path or the URI string of the resource location.
   */
  public static String resolveLocalPath( URI rootUri, URI dataUri, URI alternateRootUri ) {
    // File URIs become local paths through Paths.get unless they carry a query or Paths.get
    // rejects them with IllegalArgumentException; other schemes and the rejected cases return the
    // URI text. For example file:/data/x.tif gives /data/x.tif on a Unix file system.
    URI location = resolveAgainst( rootUri, dataUri, alternateRootUri );
    String scheme = location.getScheme();
    if ( "file".equals( scheme ) ) {
      String schemeSpecificPart = location.getSchemeSpecificPart();
      // A scheme-specific part still starting with "(key)" means no prefix mapping applied, so the
      // key is reported through IllegalArgumentException rather than turned into a path;
      // file:(maps)/x.tif fails naming maps.
      if ( schemeSpecificPart.startsWith( "(" ) ) {
        String prefix = schemeSpecificPart.substring( 1, schemeSpecificPart.indexOf( ")" ) );
        throw new IllegalArgumentException( unknownPathPrefixMessage( prefix ) );
      } else {
        if ( location.getQuery() == null ) {
          try {
            return Paths.get( location ).toString();
          } catch ( IllegalArgumentException e ) {
            // not supported by Paths.get
          }
        }
      }
    }
    return location.toString();
  }

  /**
   * The part's own data URI wins, and without it the parent resource's data URI is used;
   * resolveRootUri then returns that URI when non-null, or the directory of the part's root URI.
   */
  public static URI resolveDataUri( LocatedResource assetPart ) {
    URI dataUri = assetPart.getDataUri();
    if ( dataUri == null ) dataUri = assetPart.getParentResource().getDataUri();
    return resolveRootUri( assetPart.getRootUri(), dataUri );
  }

  /**
   * Returns the given alternate root URI if it is not null. Otherwise returns the given root URI
   * with its path cut off after the last '/'.
   *
   * @param rootUri the root URI
   * @param alternateRootUri an alternate root URI which is returned if it is not {@code null}
   * @return The base URI, as described above
   * @throws IllegalArgumentException if the path of the root URI contains no '/'
   */
  public static URI resolveRootUri( URI rootUri, URI alternateRootUri ) {
    if ( alternateRootUri != null ) {
      return alternateRootUri;
    }

    //does the root really contain a resource?
    String path = rootUri.getPath();
    // Example: file:/data/cov/meta.xml has path /data/cov/meta.xml, which is cut after its last
    // '/' to /data/cov/; scheme, authority, query and fragment are kept by rebuildUri, giving
    // file:/data/cov/. A URISyntaxException there is wrapped in RuntimeException.
    int pathEnd = path.lastIndexOf( "/" );
    if ( pathEnd != -1 ) {
      String directoryPath = path.substring( 0, pathEnd + 1 );
      try {
        return rebuildUri( rootUri, rootUri.getQuery(), directoryPath );
      } catch ( URISyntaxException e ) {
        throw new RuntimeException( e );
      }
    } else {
      throw new IllegalArgumentException( "No root for URI: " + rootUri );
    }
  }

  /**
   * Resolves the part's root URI against baseLocation through resolveAgainst, with the part's data
   * URI as the base the root is made relative to.
   */
  public static URI resolveUriWithBase( LocatedResource assetPart, URI baseLocation ) {
    return resolveAgainst( assetPart.getRootUri(), assetPart.getDataUri(), baseLocation );
  }

  /**
   * Returns the root URI expressed relative to its base URI and resolved against the alternate root URI,
   * or the root URI itself if the alternate root URI is {@code null}.
   *
   * @param rootUri root URI of this resource
   * @param dataUri URI pointing to the resource, relative or absolute to {@code rootUri}.
   * @param alternateRootUri an alternate root URI against which the root URI is resolved
   * @return The URI
   */
  public static URI resolveAgainst( URI rootUri, URI dataUri, URI alternateRootUri ) {
    // The base is the data URI when present, else the root URI's directory; the root is made
    // relative to it and resolved against the alternate root. Root file:/a/b/meta.xml, no data URI
    // and alternate file:/x/y/ give base file:/a/b/, relative meta.xml and result
    // file:/x/y/meta.xml. If the base is no prefix of the root, relativize returns the root, which
    // resolve keeps as it is absolute.
    if ( alternateRootUri != null ) {
      return alternateRootUri.resolve( resolveRootUri( rootUri, dataUri ).relativize( rootUri ) );
    } else {
      return rootUri;
    }
  }

  /**
   * The message names the missing prefix and two ways of defining it, a system property built from
   * the prefix or addPathPrefix; mapPathPrefix logs it and resolveLocalPath throws it.
   */
  private static String unknownPathPrefixMessage( String prefix ) {
    return "Unknown path prefix: "+ prefix +", consider defining it either via system property luciad.fusion.path.prefix."+prefix + "=<pathOnLocalSystem> or " +
           "programmatically via ALfnEnvironment.addPathPrefix().";
  }

  /**
   * Converts a model to a {@link com.luciad.model.c composite model}.
   * <p>
   * A model that already is a {@link com.luciad.model.c} is returned as it is. Otherwise a new model is
   * created with the model descriptor, the model reference and the bounded elements of the given model.
   * </p>
   * @param modelReference The model to convert to a {@link com.luciad.model.c composite model}
   * @return the {@code modelReference} converted to a {@link com.luciad.model.c composite model}.
   */
  public static com.luciad.model.c toCompositeModel( com.luciad.model.ILcdModel modelReference ){
    if (modelReference instanceof com.luciad.model.c){
      return (com.luciad.model.c) modelReference;
    } else if (modelReference instanceof com.luciad.model.A){
      com.luciad.model.I compositeModel = new com.luciad.model.I();
      copyModelDescriptorAndElements( modelReference, compositeModel );
      for (int i = 0; i < ( (com.luciad.model.A) modelReference ).modelCount(); i++){
        // Each child of the source model is converted recursively and appended.
        compositeModel.addModel( toCompositeModel( ( (com.luciad.model.A) modelReference ).getModel( i ) ) );
      }
      return compositeModel;
    } else {
      com.luciad.model.E model = new com.luciad.model.E();
      copyModelDescriptorAndElements( modelReference, model );
      return model;
    }
  }

  /**
   * Copies descriptor and reference, then adds only elements that are com.luciad.shape.h
   * instances; other elements are left out of the copy.
   */
  private static void copyModelDescriptorAndElements( com.luciad.model.ILcdModel srcModel, com.luciad.model.E dstModel ) {
    dstModel.setModelDescriptor( srcModel.getModelDescriptor() );
    dstModel.setModelReference( srcModel.getModelReference() );
    Enumeration<?> elements = srcModel.elements();
    while (elements.hasMoreElements()){
      final Object modelElement = elements.nextElement();
      if (modelElement instanceof com.luciad.shape.h){
        dstModel.addElement( modelElement, 2 );
      }
    }
  }

  /**
   * The reason phrase comes from HttpCore's English catalog for the status, for example 404 gives
   * "Not Found"; the default locale is passed along, but this catalog answers in English.
   */
  public static TileStoreException createHttpError( int status, String message ) {
    return new TileStoreException( message, status, EnglishReasonPhraseCatalog.INSTANCE.getReason( status, Locale.getDefault() ), null );
  }

  /**
   * Computes the 2D bounds of a model.
   * @param model  A model
   * @return the 2D bounds of the given model, or null if nothing contributes to them.
   */
  public static com.luciad.shape.i computeBounds( com.luciad.model.ILcdModel model ){
    // Starts with no bounds, so a model with nothing that contributes yields null rather than
    // empty bounds.
    com.luciad.shape.shape2D.m bounds2D = unionModelBounds( null, model );
    return bounds2D;
  }

  /**
   * Bounded models contribute their own defined bounds and their elements are then not visited;
   * other models contribute every element. Composite A models also add each child recursively. The
   * first contribution becomes an editable 2D clone and later ones are unioned into it.
   */
  private static com.luciad.shape.shape2D.m unionModelBounds( com.luciad.shape.shape2D.m bounds2D, com.luciad.model.ILcdModel modelReference ){

    // The resource from b.ne(modelReference) stays open for the whole visit of this model,
    // children included, and try-with-resources closes it on every exit, exceptions included.
    try(com.luciad.util.b.c lock = com.luciad.util.b.b.ne( modelReference ) ) {
      // Step 0: Expand the bounds with the model's bounds, if the model is bounded.
      if (modelReference instanceof com.luciad.shape.h){
        com.luciad.shape.i bounds = ( (com.luciad.shape.h) modelReference ).getBounds();
        // Null or undefined model bounds add nothing.
        if (bounds != null && bounds.isDefined()){
          if (bounds2D == null){
            bounds2D = bounds.cloneAs2DEditableBounds();
          } else {
            bounds2D.setTo2DUnion( bounds );
          }
        }
      } else { //Step1: expand with all the model's elements.
        for ( Enumeration<?> e = modelReference.elements(); e.hasMoreElements(); ) {
          final Object element = e.nextElement();
          bounds2D = unionBoundsWithElement( bounds2D, element );
        }
      }
      //Step 2: in case the model is itself a composite model, recurse into the child models.
      if ( modelReference instanceof com.luciad.model.A ) {
        // Children are visited after the parent's own contribution, so their bounds extend the
        // same accumulator.
        com.luciad.model.A composite = (com.luciad.model.A) modelReference;
        for ( int i = 0, n = composite.modelCount(); i != n; ++i ) {
          com.luciad.model.ILcdModel child = composite.getModel( i );
          bounds2D = unionModelBounds( bounds2D, child );
        }
      }
      return bounds2D;
    }
  }


  /**
   * Updates the given bounds to include the given element. This can be:
   * <ul>
   * <li> a point, in which case the bounds are expanded so it includes the point
   * <li> a bounded object, in which case the bounds are expanded with its bounds
   * </ul>
   * 3D coordinates are ignored.
   * @param bounds2d The 2D bounds to expand. If null, this method will return the bounds of the element.
   * @param element the element to include
   * @return the expanded bounds
   */
  private static com.luciad.shape.shape2D.m unionBoundsWithElement( com.luciad.shape.shape2D.m bounds2d, Object element ){
    // Points are tested before h, so an element that is both extends the bounds by its point;
    // elements of neither kind are ignored. A null accumulator is replaced by a clone of the
    // element's bounds.
    if (element instanceof com.luciad.shape.ILcdPoint){
      final com.luciad.shape.ILcdPoint point = (com.luciad.shape.ILcdPoint)element;
      if (bounds2d == null){
        bounds2d = point.getBounds().cloneAs2DEditableBounds();
      } else {
        bounds2d.setToIncludePoint2D( point );
      }
    } else if (element instanceof com.luciad.shape.h){
      com.luciad.shape.i bounds = ( (com.luciad.shape.h) element ).getBounds();
      if (bounds2d == null) {
        bounds2d = bounds.cloneAs2DEditableBounds();
      } else {
        bounds2d.setTo2DUnion( bounds );
      }
    }
    return bounds2d;
  }

  /**
   * Declared types are compared pairwise in iteration order, so two models with the same types in
   * another order count as different; a count mismatch fails at once.
   */
  public static boolean haveSameTypeStructure( TLcdDataModel dataModel1, TLcdDataModel dataModel2 ) {
    if ( dataModel1.getDeclaredTypes().size() != dataModel2.getDeclaredTypes().size() ) return false;
    Iterator<TLcdDataType> it1 = dataModel1.getDeclaredTypes().iterator();
    Iterator<TLcdDataType> it2 = dataModel2.getDeclaredTypes().iterator();
    while ( it1.hasNext() ) {
      TLcdDataType t1 = it1.next();
      TLcdDataType t2 = it2.next();
      if ( !sameTypeStructure( t1, t2 ) ) return false;
    }
    return true;
  }

  /**
   * Overload taking level, column and row from the tile coordinate.
   */
  public static com.luciad.shape.shape2D.m createCellBounds( com.luciad.internal.earth.c.G gridInfo, TileCoordinate id ) {
    return createCellBounds( gridInfo, id.getLevel(), id.getColumn(), id.getRow() );
  }

  /**
   * Builds a new shape from t.r with gridInfo.gx(), moves it to the location given by h for the
   * row and j for the column, and sizes it by vJ and vK of the level, so all cells of one level
   * get the same width and height.
   */
  public static com.luciad.shape.shape2D.m createCellBounds( com.luciad.internal.earth.c.G gridInfo, int level, long columnIndex, long rowIndex ) {
    com.luciad.shape.shape2D.m bounds = com.luciad.internal.earth.c.t.r( gridInfo.gx() );
    bounds.move2D( gridInfo.h( level, rowIndex ), gridInfo.j( level, columnIndex ) );
    bounds.setWidth( gridInfo.vJ( level ) );
    bounds.setHeight( gridInfo.vK( level ) );
    return bounds;
  }

  public static com.luciad.shape.b.v createCellVolume( com.luciad.internal.earth.c.G gridInfo, TileCoordinate id, Object zValue ) {
    return createCellVolume( gridInfo, id.getLevel(), id.getColumn(), id.getRow(), zValue );
  }

  /**
   * Same 2D placement as createCellBounds on a 3D shape, then a Z range: z and height stay 0
   * unless zValue is an earth.b.a.a whose gI() is non-null, in which case z is gI() and height is
   * gJ() - gI(); gI 100 and gJ 250 give z 100 and height 150.
   */
  public static com.luciad.shape.b.v createCellVolume( com.luciad.internal.earth.c.G gridInfo, int level, long columnIndex, long rowIndex, Object zValue ) {
    com.luciad.shape.b.v bounds3D = com.luciad.internal.earth.c.t.q( gridInfo.gx() );
    bounds3D.move2D( gridInfo.h( level, rowIndex ), gridInfo.j( level, columnIndex ) );
    bounds3D.setWidth( gridInfo.vJ( level ) );
    bounds3D.setHeight( gridInfo.vK( level ) );
    double z = 0.0;
    double height = 0.0;

    if ( zValue instanceof com.luciad.earth.b.a.a ) {
      com.luciad.earth.b.a.a zValues = (com.luciad.earth.b.a.a) zValue;
      Double minZ = zValues.gI();
      Double maxZ = zValues.gJ();
      if ( minZ != null ) {
        z = minZ;
        height = maxZ - minZ;
      }
    }
    // X and Y from the 2D move are kept while Z is set, and the computed height is passed to aA.
    bounds3D.move3D( bounds3D.getLocation().getX(), bounds3D.getLocation().getY(), z );
    bounds3D.aA( height );
    return bounds3D;
  }

  /**
   * Names and property counts must match, then properties are compared pairwise by index: same
   * name, then the same structure for their types, checked recursively.
   */
  private static boolean sameTypeStructure( TLcdDataType dataType1, TLcdDataType dataType2 ) {
    if ( !dataType1.getName().equals( dataType2.getName() ) ) return false;
    if ( dataType1.getProperties().size() != dataType2.getProperties().size() ) return false;
    for ( int i = 0; i < dataType1.getProperties().size(); i++ ) {
      TLcdDataProperty p1 = (TLcdDataProperty) dataType1.getProperties().get( i );
      TLcdDataProperty p2 = (TLcdDataProperty) dataType2.getProperties().get( i );
      if ( !p1.getName().equals( p2.getName() ) ) return false;
      if ( !sameTypeStructure( p1.getType(), p2.getType() ) ) return false;
    }
    return true;
  }

  /**
   * Like sameTypeStructure, but property types are not compared, only the type name and the
   * ordered property names.
   */
  private static boolean sameTypeNamesAndProps( TLcdDataType dataType1, TLcdDataType dataType2 ) {
    if ( !dataType1.getName().equals( dataType2.getName() ) ) return false;
    if ( dataType1.getProperties().size() != dataType2.getProperties().size() ) return false;
    for ( int i = 0; i < dataType1.getProperties().size(); i++ ) {
      TLcdDataProperty p1 = (TLcdDataProperty) dataType1.getProperties().get( i );
      TLcdDataProperty p2 = (TLcdDataProperty) dataType2.getProperties().get( i );
      if ( !p1.getName().equals( p2.getName() ) ) return false;
    }
    return true;
  }

  /**
   * Compares the first version with the second one
   * @param version1 a version of the form major.minor.micro
   * @param version2 a version of the form major.minor.micro
   * @return a negative value if version one is lower than version two,
   *         a positive value if version one is higher than version two, or
   *         zero when both versions are identical.
   */
  public static int compareVersions( String version1, String version2 ) {
    // Each version must split into exactly three dot-separated parts, else
    // IllegalArgumentException; non-numeric parts throw NumberFormatException.
    String[] firstParts = version1.split( "\\." );
    if ( firstParts.length != 3 ) {
      throw new IllegalArgumentException( "Not a version: " + version1 );
    }
    String[] otherParts = version2.split( "\\." );
    if ( otherParts.length != 3 ) {
      throw new IllegalArgumentException( "Not a version: " + version2 );
    }
    // Parts compare as integers, not text: 1.10.0 against 1.9.3 returns 10 - 9 = 1, whereas a text
    // comparison would rank 1.10 lower.
    int result = Integer.parseInt( firstParts[0] ) - Integer.parseInt( otherParts[0] );
    if ( result != 0 ) {
      return result;
    }
    result = Integer.parseInt( firstParts[1] ) - Integer.parseInt( otherParts[1] );
    if ( result != 0 ) {
      return result;
    }
    result = Integer.parseInt( firstParts[2] ) - Integer.parseInt( otherParts[2] );
    return result;
  }

  /**
   * Without geometry the bounds themselves form the single result. Otherwise the result holds one
   * bounds per leaf geometry touching the bounds and is trimmed, and it is empty when nothing
   * touches.
   */
  public static List<com.luciad.shape.i> splitByGeometry( com.luciad.shape.i bounds, L geometry ) {
    ArrayList<com.luciad.shape.i> result = new ArrayList<>( 1 );
    if ( geometry == null ) {
      result.add( bounds );
    } else {
      collectParts( bounds, geometry, result );
      result.trimToSize();
    }
    return result;
  }

  /**
   * M instances are walked through aB and ac, p instances through aak and hK, both recursively;
   * every other geometry is a leaf.
   */
  private static void collectParts( com.luciad.shape.i bounds, L geometry, Collection<com.luciad.shape.i> result ) {
    if ( geometry instanceof M ) {
      M multi = (M) geometry;
      for ( int i = 0, len = multi.aB(); i != len; ++i ) {
        collectParts( bounds, multi.ac( i ), result );
      }
    } else if ( geometry instanceof com.luciad.shape.p ) {
      com.luciad.shape.p sequence = (com.luciad.shape.p) geometry;
      for ( int i = 0, len = sequence.aak(); i != len; ++i ) {
        collectParts( bounds, sequence.hK( i ), result );
      }
    } else {
      // A leaf inside the bounds contributes the bounds object its getBounds returns; one that
      // only overlaps contributes an editable clone cut to the intersection; a disjoint leaf
      // contributes nothing.
      com.luciad.shape.i geometryBounds = geometry.getBounds();
      if ( bounds.contains2D( geometryBounds ) ) {
        // the geometry's bounds lie within the given bounds
        result.add( geometryBounds );
      } else if ( bounds.interacts2D( geometryBounds ) ) {
        com.luciad.shape.shape2D.m partBounds = geometryBounds.cloneAs2DEditableBounds();
        partBounds.setTo2DIntersection( bounds );
        result.add( partBounds );
      }
    }
  }

  /**
   * 3D form for b.v shapes and for any shape of neither class, 2D form only for shape2D.m shapes.
   */
  public static String describeShape( com.luciad.shape.i shape ) {
    StringBuilder writer = new StringBuilder( 70 );
    if ( shape instanceof com.luciad.shape.b.v ) {
      appendShape3D( shape, writer );
    } else if ( shape instanceof com.luciad.shape.shape2D.m ) {
      appendShape2D( shape, writer );
    } else {
      appendShape3D( shape, writer );
    }
    return writer.toString();
  }

  public static String describe2DShape( com.luciad.shape.i shape2D ) {
    return appendShape2D( shape2D, new StringBuilder( 50 ) ).toString();
  }

  public static String describe3DShape( com.luciad.shape.i shape3D ) {
    return appendShape3D( shape3D, new StringBuilder( 70 ) ).toString();
  }

  /**
   * Writes x,y,z then width x height x depth: location (1.0, 2.0, 0.0) with size 3, 4, 5 gives
   * "1.0,2.0,0.0 3.0x4.0x5.0".
   */
  public static StringBuilder appendShape3D( com.luciad.shape.i shape3D, StringBuilder writer ) {
    return appendPoint3D( shape3D.getLocation(), writer ).
        append( ' ' ).append( shape3D.getWidth() ).append( 'x' ).append( shape3D.getHeight() ).append( 'x' ).append( shape3D.getDepth() );
  }

  /**
   * 2D form: location (1.0, 2.0) with width 3 and height 4 gives "1.0,2.0 3.0x4.0".
   */
  public static StringBuilder appendShape2D( com.luciad.shape.i shape2D, StringBuilder writer ) {
    return appendPoint2D( shape2D.getLocation(), writer ).append( ' ' ).append( shape2D.getWidth() ).append( 'x' ).append( shape2D.getHeight() );
  }

  public static StringBuilder appendPoint2D( com.luciad.shape.ILcdPoint point2D, StringBuilder writer ) {
    return writer.append( point2D.getX() ).append( ',' ).append( point2D.getY() );
  }

  public static StringBuilder appendPoint3D( com.luciad.shape.ILcdPoint point3D, StringBuilder writer ) {
    return appendPoint2D( point3D, writer ).append( ',' ).append( point3D.getZ() );
  }

  /**
   * Replaces only the query; scheme, authority parts, path and fragment are kept, and a null query
   * removes it.
   */
  public static URI withQuery( URI uri, String query ) throws URISyntaxException {
    return rebuildUri( uri, query, uri.getPath() );
  }

  /**
   * Rebuilds the URI from its parts with the given path and query through the multi-argument URI
   * constructor, which quotes characters as needed.
   */
  private static URI rebuildUri( URI uri, String query, String path ) throws URISyntaxException {
    String scheme = uri.getScheme();
    if ( "file".equals( scheme ) && path.startsWith( "//" ) ) {
      // a file path that starts with "//" gets another "//" in front of it
      path = "//" + path;
    }
    return new URI(
        scheme,
        uri.getUserInfo(),
        uri.getHost(),
        uri.getPort(),
        path,
        query,
        uri.getFragment()
    );
  }

  /**
   * Null gives null. Each axis is rebuilt through a new builder from fOh() and its values, each
   * cast to com.luciad.h.l, and the list is returned unmodifiable, so callers cannot add to it.
   */
  @SuppressWarnings( { "unchecked", "rawtypes" } )
  public static List<com.luciad.h.a<?>> buildAxisList(
      Collection<? extends com.luciad.h.a> axes ) {
    if ( axes == null ) {
      return null;
    }
    List<com.luciad.h.a<?>> axesList = new ArrayList<com.luciad.h.a<?>>( axes.size() );

    for ( com.luciad.h.a axis : axes ) {
      com.luciad.h.e axisBuilder = com.luciad.h.d.fOj();
      axisBuilder.i( axis.fOh() );
      for ( Object value : axis.getValues() ) {
        axisBuilder.o( (com.luciad.h.l) value );
      }
      axesList.add( axisBuilder.fOl() );
    }

    return Collections.unmodifiableList( axesList );
  }
}
