/*
 * Turns WKT text into model references, geodetic datums, ellipsoids, vertical coordinate systems
 * and projection models. Each public entry point removes CR and LF characters, builds a WktNode
 * tree and walks it by tag, and rewraps any ParseException with the input and a caret under the
 * error offset. For compound systems the vertical part is parsed first and passed down, so datum
 * parsing can swap in a geoid-based datum and axis parsing can replace the vertical axis.
 * Projection parameters travel in NameAliases-keyed maps, and the geographic part's angular unit
 * rescales angles. Datums come from TOWGS84 numbers or a name lookup across four factories.
 */
package com.luciad.internal.reference.format;

import com.luciad.geodesy.AlternateEllipsoidFactory;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidFactory;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumFactory;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.geoid.GeoidDatums;
import com.luciad.internal.geoid.TransposedGeoidDatums;
import com.luciad.internal.reference.AmersfoortReferences;
import com.luciad.internal.reference.GridReferenceUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.ObliqueMercatorVariant;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassiniSoldner;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEllipsoidalLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdKrovak;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdObliqueStereographic;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdSwissObliqueMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.AxisDirection;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.ReferenceAxis;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.reference.format.Proj4ReferenceParser;
import com.luciad.reference.format.WKTReferenceParser;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.OriginPoint3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.DistanceUnit;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.WorldReferenceParser;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Parses model references, geodetic datums, ellipsoids and projections from WKT strings.
 */
public class TLinWKTReferenceParser implements ModelReferenceParser, WorldReferenceParser {

  /**
   * When set, angular parameters are checked to lie within their valid range.
   */
  public static boolean checkParameterRanges = false;

  /**
   * Static and shared by every parser instance. setClassTraceOn replaces it, so a trace toggle
   * made through one instance affects all others.
   */
  private static Logger logger = LoggerFactory.getLogger(WKTReferenceParser.class.getName());

  /**
   * For internal use only!
   */
  public static void setClassTraceOn(boolean aOn) {
    // Reassigns the shared static logger. Every later isTraceEnabled guard in this class, in any
    // instance, sees the new setting.
    logger = LogConfig.withTrace(logger, aOn);
  }

  /**
   * Tag of a wrapper node whose single child is the actual reference.
   */
  private static final String DUMMY_TAG = "DUMMY";

  /**
   * Default-constructed geodetic reference whose reference data applyWgs84Datum copies onto parsed
   * geo references whose names contain "84".
   */
  private static final TLcdGeodeticReference wgs84Reference = new TLcdGeodeticReference();
  /**
   * Reference that applyWgs84Datum compares parsed results against. The static block clears its
   * definition so the comparison is made against a reference without metadata.
   */
  private static final TLcdGeodeticReference defaultGeodeticReference = new TLcdGeodeticReference();
  /**
   * When false, parseDatumNode rejects a TOWGS84 whose eighth to tenth values are non-zero, and
   * createDatumFromParameters throws for them. When true, those values become the datum's pivot
   * point.
   */
  private boolean allowPivotParameters = false;
  /**
   * Read by parseVerticalDatum through isVerticalApproximationAllowed. When true, an unresolved
   * vertical datum of type 2005 falls back to an approximated geoid instead of failing.
   */
  private boolean verticalApproximationAllowed = true;

  static {
    defaultGeodeticReference.setDefinition(null);
  }

  /**
   * Affects only parses made afterwards through this instance. The static range-check flag, by
   * contrast, is shared by all instances.
   */
  public void setPivotParametersAllowed(boolean aAllow) {
    allowPivotParameters = aAllow;
  }

  /**
   * Only consulted when a VERT_DATUM of type 2005 is not found in the projection catalog.
   */
  public void setVerticalApproximationAllowed(boolean verticalApproximationAllowed) {
    this.verticalApproximationAllowed = verticalApproximationAllowed;
  }

  public boolean isVerticalApproximationAllowed() {
    return this.verticalApproximationAllowed;
  }

  @Override
  public ILcdModelReference parseReference(String aReferenceString) throws ParseException {
    // Passes true, so any approximated vertical datum that is chosen is reported with a logged
    // warning.
    return parseReference(aReferenceString, true);
  }

  /**
   * Validates the input, builds the node tree, dispatches through parseReferenceNode with no
   * vertical system, and then gives geo references the chance to pick up WGS84 metadata. The flag
   * only controls whether approximation warnings are logged. Whether approximation happens at all
   * is set by verticalApproximationAllowed.
   */
  public ILcdModelReference parseReference(String referenceString, boolean approximateVerticalReference) throws ParseException {
    if (referenceString == null) {
      throw new ParseException("WKT reference string is null", -1);
    }
    if (referenceString.isEmpty()) {
      throw new ParseException("WKT reference has zero length", -1);
    }
    // Line breaks are removed before parsing, so any error offset counts characters in the joined
    // string rather than in the caller's original text.
    referenceString = referenceString.replaceAll("[\r\n]", "");

    try {
      WktNode node = WktNode.parse(referenceString, new ParsePosition(0));
      ILcdModelReference reference_ = parseReferenceNode(node, null, approximateVerticalReference);
      // Only ALcdGeoReference results get the WGS84 step. Cartesian results from LOCAL_CS are
      // returned as built.
      if (reference_ instanceof ALcdGeoReference) {
        applyWgs84Datum(((ALcdGeoReference) reference_));
      }
      return reference_;
    } catch (ParseException e) {
      // Rewraps the exception so its message carries the stripped input and a caret line. The
      // original exception becomes the cause.
      throw withErrorContext(referenceString, e);
    }
  }

  /**
   * Reads only the root node's first string and its tag, without building the reference. Parse
   * errors from WktNode are thrown as they are, without the input-echo context that the other
   * entry points add.
   */
  public NameAndKind parseNameAndKind(String aReferenceString) throws ParseException {
    if (aReferenceString == null) {
      throw new ParseException("WKT reference string is null", -1);
    }
    if (aReferenceString.isEmpty()) {
      throw new ParseException("WKT reference has zero length", -1);
    }
    aReferenceString = aReferenceString.replaceAll("[\r\n]", "");

    WktNode node = WktNode.parse(aReferenceString, new ParsePosition(0));
    String name = node.getString(0);
    // For COMPD_CS, classifyKind recurses into whichever child is not the VERT_CS. A compound of
    // projected and vertical parts therefore reports GRID.
    ReferenceKind kind = classifyKind(node);

    return new NameAndKind(name, kind);
  }

  /**
   * Determines what kind of reference is represented by the given node.
   * @param node reference node to probe for its kind
   * @return the reference kind
   * @throws ParseException on illegal reference type
   */
  private ReferenceKind classifyKind(WktNode node) throws ParseException {
    // Straightforward tags
    if (node.hasTag("PROJCS")) {
      return ReferenceKind.GRID;
    }
    if (node.hasTag("GEOGCS")) {
      return ReferenceKind.GEODETIC;
    }
    if (node.hasTag("GEOCCS")) {
      return ReferenceKind.GEOCENTRIC;
    }
    if (node.hasTag("FITTED_CS")) {
      return ReferenceKind.GRID;
    }
    // A compound CS is classified by its part that is not the vertical CS
    if (node.hasTag("COMPD_CS")) {
      // Index 0 of a COMPD_CS is its name, and indices 1 and 2 hold the two parts in either order.
      // The part that is not tagged VERT_CS decides the kind.
      WktNode node1 = node.getChild(1);
      if (!node1.hasTag("VERT_CS")) {
        return classifyKind(node1);
      } else {
        return classifyKind(node.getChild(2));
      }
    }
    if (node.hasTag("ENGCRS")) {
      return ReferenceKind.TOPOCENTRIC;
    }
    if (node.hasTag("LOCAL_CS")) {
      return ReferenceKind.CARTESIAN;
    }

    // Any other root tag, including VERT_CS on its own, is reported as unsupported at the node's
    // position.
    throw new ParseException("Start tag [" + node.getTag() + "] is not supported", node.getPosition());
  }

  @Override
  public ILcdXYZWorldReference parseWorldReference(String aWkt) throws ParseException {
    // Hands this parser to ReferenceFormatUtil, which drives the world-reference parse with it.
    return ReferenceFormatUtil.parseWorldReference(aWkt, this);
  }

  // PRIVATE

  private void applyWgs84Datum(ALcdGeoReference geoRef) {
    // Acts only when the reference equals the metadata-less default geodetic reference and still
    // has no reference data. It then matches on the name, so a name such as "GCS_WGS_1984"
    // receives the WGS84 reference data while "GCS_NAD27" does not.
    if (defaultGeodeticReference.equals(geoRef) && geoRef.getReferenceData() == null) {
      if (geoRef.getName().toLowerCase().contains("84")) {
        geoRef.setDefinition(wgs84Reference.getReferenceData());
      }
    }
  }

  /**
   * Parses the given tree node into a model reference.
   * Nodes include top-level nodes as well as compound children.
   *
   * @param aNode a WKT tree node
   * @param aVerticalReference the vertical CS to combine with the reference, or null
   * @param approximateVerticalReference whether to warn when an approximated vertical datum is used
   * @return the parsed reference
   * @throws ParseException when anything goes wrong with parsing
   */
  private ILcdModelReference parseReferenceNode(WktNode aNode, VerticalCs aVerticalReference, boolean approximateVerticalReference) throws ParseException {
    // Unwraps a single level only. A DUMMY node nested inside another DUMMY would reach the tag
    // checks below and be rejected.
    if (aNode.getTag().equals(DUMMY_TAG)) {
      // Detect the magical dummy tag, and process the single nested child
      aNode = aNode.getChild(0);
    }

    ILcdModelReference reference;
    // Process the original tree
    if (aNode.hasTag("PROJCS")) {
      // Projected, geographic, geocentric and engineering branches receive the vertical system.
      // FITTED_CS and LOCAL_CS do not, and COMPD_CS creates its own.
      reference = parseProjectedReference(aNode, aVerticalReference, approximateVerticalReference);
    } else if (aNode.hasTag("GEOGCS")) {
      reference = parseGeodeticReference(aNode, new HashMap<NameAliases, Object>(), aVerticalReference, approximateVerticalReference);
    } else if (aNode.hasTag("GEOCCS")) {
      reference = parseGeocentricReference(aNode, new HashMap<NameAliases, Object>(), aVerticalReference, approximateVerticalReference);
    } else if (aNode.hasTag("FITTED_CS")) {
      // A fitted system parses its own base reference without any vertical system, even when it
      // appears inside a compound.
      reference = parseFittedCs(aNode);
    } else if (aNode.hasTag("COMPD_CS")) {
      reference = parseCompoundReference(aNode, approximateVerticalReference);
    } else if (aNode.hasTag("ENGCRS")) {
      reference = parseEngineeringReference(aNode, aVerticalReference, approximateVerticalReference);
    } else if (aNode.hasTag("LOCAL_CS")) {
      reference = parseLocalCs(aNode);
    } else {
      throw new ParseException("Start tag [" + aNode.getTag() + "] is not supported, only " + "[PROJCS], [GEOCCS] and [GEOGCS] are supported", aNode.getPosition());
    }
    // Only fills in a missing name; names set by the specific parsers are kept. The fallback is
    // the node's first string parameter.
    if (reference instanceof ALcdGeoReference && ((ALcdGeoReference) reference).getName() == null) {
      ((ALcdGeoReference) reference).setName(aNode.getString(0));
    }
    return reference;
  }

  /**
   * <pre>
   * CompoundCoordinateReferenceSystemType        = "COMPD_CS" deepLevel+
   * coordinateReferenceSystemWithinCompoundType  = "(" coordinateReferenceSystemWithoutCompoundType "," verticalCoordinateReferenceSystem ")"
   * coordinateReferenceSystemWithoutCompoundType = geographicSystemType
   *                                              | projectedReferenceType
   *                                              | geographicSystemType
   *                                              | localSystemType
   *                                              | fittedCoordinateSystemType
   * </pre>
   */
  private ALcdGeoReference parseCompoundReference(WktNode aCompoundNode, boolean aApproximateVerticalReference) throws ParseException {
    // The compound's own name later overrides whatever name the horizontal part carried.
    String aCrsName = aCompoundNode.getString(0);
    WktNode aNode1 = aCompoundNode.getChild(1);
    WktNode aNode2 = aCompoundNode.getChild(2);
    int aCompoundPosition = aCompoundNode.getPosition();

    ILcdModelReference modelReference;
    VerticalCs verticalCs;

    // Whichever child is not VERT_CS is treated as horizontal. The vertical part is parsed first
    // because the horizontal parse needs it to choose a geoid datum and to replace the vertical
    // axis.
    if (!aNode1.hasTag("VERT_CS")) {
      // May yield null when the VERT_DATUM type is 2002. In that case the horizontal part is
      // parsed as if there were no vertical system, and the unit and axis checks below are
      // skipped.
      verticalCs = parseVerticalCs(aNode2, aCrsName);
      modelReference = parseReferenceNode(aNode1, verticalCs, aApproximateVerticalReference);
    } else {
      verticalCs = parseVerticalCs(aNode1, aCrsName);
      modelReference = parseReferenceNode(aNode2, verticalCs, aApproximateVerticalReference);
    }
    // Rejects a compound whose horizontal part is a cartesian LOCAL_CS, because the metadata steps
    // below need an ALcdGeoReference.
    if (!(modelReference instanceof ALcdGeoReference)) {
      throw new ParseException("COMPD_CS must be composed of geo references, got :" + modelReference, aCompoundPosition);
    }

    // Heights must share the grid's linear unit. A projected part in units of 0.3048 combined with
    // a vertical unit of 1 is rejected. For geographic or geocentric parts the vertical unit must
    // be exactly 1.
    if (verticalCs != null) {
      if (modelReference instanceof ProjectedModelReference) {
        double gridReferenceUnit = ((ProjectedModelReference) modelReference).getUnitOfMeasure();
        if (gridReferenceUnit != verticalCs.getUnitOfMeasure()) {
          throw new ParseException("COMPD_CS grid reference and vertical reference must " + "have identical unit of measure.", aCompoundPosition);
        }
      } else {
        if (verticalCs.getUnitOfMeasure() != 1) {
          throw new ParseException("COMPD_CS in combination with a non grid reference, a vertical reference must have unit of measure 1.", aCompoundPosition);
        }
      }
      // A missing vertical axis (zero or several AXIS children) passes this check. Only an
      // explicit non-UP direction is rejected.
      if (verticalCs.axis != null && verticalCs.axis.getDirection() != AxisDirection.UP) {
        throw new ParseException("COMPD_CS vertical reference must have upward axis direction.", aCompoundPosition);
      }
    }
    ALcdGeoReference aGeoReference = (ALcdGeoReference) modelReference;
    // Metadata is rebuilt from the compound node's own AUTHORITY plus the axes of the horizontal
    // part. That part's authority is dropped, and the definition becomes null when neither is
    // present.
    ReferenceMetadata aReferenceData = parseAuthority(aCompoundNode, null);
    ReferenceMetadata aSubReferenceData = aGeoReference.getReferenceData();
    if (aSubReferenceData != null && aSubReferenceData.getAxes() != null) {
      // Copy over the axes from the sub-reference.
      if (aReferenceData == null) {
        aReferenceData = new ReferenceMetadata();
      }
      aReferenceData.setAxes(aSubReferenceData.getAxes());
    }
    aGeoReference.setDefinition(aReferenceData);
    // Overrides the name from the horizontal part, so the result is known by the COMPD_CS name.
    aGeoReference.setName(aCrsName);
    return aGeoReference;
  }

  /**
   * Applies the given vertical reference to the given geo reference.
   * If needed, the background datum of the geo reference is supplemented with a datum based on
   * the supplied vertical reference.
   * @param aVdatumName the vertical datum name
   * @param aGeoRef     the geo reference to apply the vertical datum to
   */
  void applyVerticalDatum(String aVdatumName, ALcdGeoReference aGeoRef) throws ParseException {
    // Attaches a vertical datum given as a separate VERT_CS string to an already parsed geo
    // reference. The reference's datum, name and axes are modified in place rather than a new
    // reference being returned.
    String geoRefName = aGeoRef.getName();
    // The geo reference's name is passed as context so the projection catalog can match a geoid to
    // this particular horizontal system.
    VerticalCs aVertCs = parseVerticalCsWithName(aVdatumName, geoRefName);
    // Special case: the Amersfoort / RD New reference combined with geoid 18 has its own predefined reference
    if (AmersfoortReferences.isRdNew(aGeoRef)) {
      // For the Amersfoort RD New grid combined with geoid id 18, the predefined reference with
      // height supplies datum, metadata and name. The method returns before the unit and axis
      // checks.
      GeoidReference aOutGeoidDefinition = aVertCs.getGeoid();
      if (aOutGeoidDefinition.getType() == GeoidIdType.GEOID_ID && aOutGeoidDefinition.getGeoidId() == 18) {
        TLcdGridReference lGridReference = AmersfoortReferences.createRdNewWithHeight();
        aGeoRef.setDatum(lGridReference.getDatum());
        aGeoRef.setDefinition(lGridReference.getReferenceData());
        aGeoRef.setName(lGridReference.getName());
        return;
      }
    }

    // Same unit rule as in parseCompoundReference, except that the error has no position because
    // there is no node here to point at.
    if (aGeoRef instanceof ProjectedModelReference) {
      double gridReferenceUnit = ((ProjectedModelReference) aGeoRef).getUnitOfMeasure();
      if (gridReferenceUnit != aVertCs.getUnitOfMeasure()) {
        throw new ParseException("Grid reference and vertical reference must have identical unit of measure.", -1);
      }
    } else {
      if (aVertCs.getUnitOfMeasure() != 1) {
        throw new ParseException("Geodetic reference in combination with a non grid reference, a vertical reference must have unit of measure 1.", -1);
      }
    }
    if (aVertCs.axis.getDirection() != AxisDirection.UP) {
      throw new ParseException("COMPD_CS vertical reference must have upward axis direction.", -1);
    }

    // Only a TLcdGeodeticDatum gets the vertical datum. Other datum types leave the reference
    // unchanged once the checks above have passed.
    GeodeticDatum currentDatum = aGeoRef.getDatum();
    if (currentDatum instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum geodeticDatum = (TLcdGeodeticDatum) currentDatum;
      // Always passes true, so using an approximated geoid here always logs a warning.
      geodeticDatum = applyVerticalReference(geodeticDatum, aVertCs, true);
      Optional<String> refName = geodeticDatum.getVerticalReferenceName();
      if (refName.isPresent()) {
        // When the new datum reports a vertical reference name, the result is named in the form
        // "horizontal + vertical", for example "WGS 84 + EGM96".
        geoRefName = geoRefName + " + " + refName.get();
      }
      aGeoRef.setDatum(geodeticDatum);
      aGeoRef.setName(geoRefName);
      ReferenceMetadata aSubReferenceData = aGeoRef.getReferenceData();
      if (aSubReferenceData != null && aSubReferenceData.getAxes() != null) {
        ReferenceAxis[] aSubReferenceAxes = aSubReferenceData.getAxes();
        // Copies every existing axis by cloning and appends a clone of the vertical axis, so a
        // two-axis reference becomes three-axis. The new metadata is built from the axes alone,
        // with null for the other two constructor arguments. When the reference has no axes, its
        // metadata is left untouched.
        ReferenceAxis[] axes = new ReferenceAxis[aSubReferenceAxes.length + 1];
        for (int i = 0; i < aSubReferenceAxes.length; i++) {
          axes[i] = (ReferenceAxis) aSubReferenceAxes[i].clone();
        }
        axes[axes.length - 1] = (ReferenceAxis) aVertCs.axis.clone();
        aGeoRef.setDefinition(new ReferenceMetadata(null, null, axes));
      }
    }
  }

  /**
   * <pre>
   * verticalCoordinateReferenceSystem    = "VERT_CS" deepLevel+ verticalSystemName verticalDatum verticalCsUnit axisVertical? authority?
   * verticalSystemName                   = quotedString
   * verticalDatum                        = "VERT_DATUM" deepLevel+ datumName integer authority?
   * verticalCsUnit                       = "UNIT" deepLevel+ unitNumberConversionFactor authority?
   * unitNumberConversionFactor           = floatingPointNumber
   * axisVertical                         = "AXIS" deepLevel+ axisName orientationVertical authority?
   * orientationVertical                  = "UP" | "DOWN"
   * </pre>
   */
  private VerticalCs parseVerticalCs(WktNode aVertCsNode, String aGeoRefName) throws ParseException {
    // verticalSystemName
    String lVerticalSystemName = aVertCsNode.getString(0);
    if (logger.isTraceEnabled()) {
      logger.trace("Name: " + lVerticalSystemName);
    }

    // verticalDatum
    Optional<GeoidReference> aVertDatumDescription = parseVerticalDatum(aVertCsNode.getChild(1), lVerticalSystemName, aGeoRefName);
    if (aVertDatumDescription.isPresent()) {
      // verticalCsUnit
      double aVerticalUnit = parseUnitFactor(aVertCsNode.getChild(aVertCsNode.indexOf("UNIT")));

      // axisVertical
      List<ReferenceAxis> axes = parseAxes(aVertCsNode);
      ReferenceAxis aVerticalAxis = null;
      // Only a single AXIS child becomes the vertical axis. Zero or several leave it null, which
      // parseAxesAndAuthority and parseCompoundReference both tolerate.
      if (axes.size() == 1) {
        aVerticalAxis = axes.get(0);
      }
      return new VerticalCs(aVertDatumDescription.get(), aVerticalAxis, aVerticalUnit);
    }

    return null;
  }

  /**
   * <pre>
   * verticalDatum                        = "VERT_DATUM" deepLevel+ datumName integer
   * </pre>
   *
   * @param aVertDatumNode wkt node about the vertical datum
   * @param aVertCsName the name of the vertical cs
   * @param aGeoRefName the name of the underlying geo reference
   * @return description of the vertical datum associated with the given node
   * @throws ParseException on parse error
   */
  private Optional<GeoidReference> parseVerticalDatum(WktNode aVertDatumNode, String aVertCsName, String aGeoRefName) throws ParseException {
    // Throws at the node's position when child 1 of the VERT_CS is not a VERT_DATUM.
    expectTag(aVertDatumNode, "VERT_DATUM");

    // datumName
    String aVertDatumName = aVertDatumNode.getString(0);
    if (logger.isTraceEnabled()) {
      logger.trace("Vertical datum name: " + aVertDatumName);
    }

    // datumType
    int aDatumType = aVertDatumNode.getInt(1);
    // Only two datum type codes are accepted. Type 2005 must be resolved to a geoid, type 2002
    // produces no vertical datum, and any other code fails.
    if (aDatumType == 2005) {
      // The catalog match may use the horizontal name, the VERT_CS name and the datum name
      // together, so the same vertical datum can resolve differently under different horizontal
      // systems.
      Optional<GeoidReference> projectionCatalog = ProjectionCatalog.findGeoid(aGeoRefName, aVertCsName, aVertDatumName);
      if (projectionCatalog.isPresent()) {
        return projectionCatalog;
      }
      if (isVerticalApproximationAllowed()) {
        // Fallback when the catalog has no match: geoid id 16 combined with the horizontal datum
        // and labelled with this datum's name. applyVerticalReference builds the combined datum
        // from it.
        return Optional.of(new GeoidReference(16, GeoidIdType.TRANSPOSED_GEOID_USING_GEOID_ID, aVertDatumName));
      }
      throw new ParseException("Cannot parse vertical datum. Datum type code [" + aDatumType + " (" + aVertDatumName + ")] is not supported", -1);
    }
    if (aDatumType == 2002) {
      return Optional.empty();
    }
    throw new ParseException("Cannot parse vertical datum. Datum type code [" + aDatumType + " (" + aVertDatumName + ")] is not supported", -1);
  }

  /**
   * Only support for derived engineering systems is implemented.
   */
  private ALcdGeoReference parseEngineeringReference(WktNode aNode, VerticalCs aVerticalReference, boolean aApproximateVerticalReference) throws ParseException {
    // An ENGCRS is accepted only if it has a DERIVINGCONVERSION child, wherever that child sits.
    // The derived-CS parser then narrows support further.
    if (aNode.indexOf("DERIVINGCONVERSION") > -1) {
      return parseDerivedCs(aNode, aVerticalReference, aApproximateVerticalReference);
    }
    throw new ParseException("Engineering CS that is not derived CS is not supported", -1);
  }

  /**
   * <pre>
   * LOCAL_CS["Topocentric Vienna/ECEF",
   *      LOCAL_DATUM["Engineering 3D",10003,
   *          AUTHORITY["EPSG","6192"]],
   *      UNIT["metre",1,
   *          AUTHORITY["EPSG","9001"]],
   *      AUTHORITY["EPSG","2917"]]
   * </pre>
   */
  private TLcdCartesianReference parseLocalCs(WktNode aLocalCsNode) throws ParseException {
    // Only the presence of a LOCAL_DATUM child is checked. Its name and numeric code are not used.
    boolean lDatumFound = false;
    if (aLocalCsNode.findChild("LOCAL_DATUM") != null) {
      lDatumFound = true;
    }
    if (!lDatumFound) {
      throw new ParseException("Local CS must have a Local datum", -1);
    }

    // Reuses a registered DistanceUnit whose symbol matches the unit name ignoring case and whose
    // metre factor is exactly equal. For example, UNIT["ft",0.3048] only matches a registered unit
    // with symbol "ft" and toMeters(1) == 0.3048. Otherwise a new unit is built from the name
    // twice and the factor.
    WktNode unitNode = aLocalCsNode.requireChild("UNIT");
    String unitSymbol = unitNode.getString(0);
    double unitToMetersFactor = parseUnitFactor(unitNode);
    DistanceUnit distanceUnit = Stream.of(DistanceUnit.getRegisteredUnits())
        .filter((du) -> du.getSymbol().equalsIgnoreCase(unitSymbol) && du.toMeters(1d) == unitToMetersFactor)
        .findAny().orElseGet(() -> new DistanceUnit(unitSymbol, unitSymbol, unitToMetersFactor));
    // Probes the child count to choose the dimension: if a child exists at index 5, the reference
    // gets three axes, and if getChild throws, it gets two. In the documented example the children
    // are the name, LOCAL_DATUM, UNIT and AUTHORITY at indices 0 to 3, so the result is two-axis.
    try {
      aLocalCsNode.getChild(5);
      return new TLcdCartesianReference(distanceUnit, distanceUnit, distanceUnit);
    } catch (ParseException e) {
      return new TLcdCartesianReference(distanceUnit, distanceUnit);
    }
  }

  private ALcdGeoReference parseDerivedCs(WktNode aNode, VerticalCs aVerticalReference, boolean aApproximateVerticalReference) throws ParseException {
    // Follows DERIVINGCONVERSION, then METHOD, then AUTHORITY. The null test covers
    // parseAuthorityNode returning null for a node not tagged AUTHORITY.
    Authority methodAuth = parseAuthorityNode(
        aNode.requireChild("DERIVINGCONVERSION").requireChild("METHOD").requireChild("AUTHORITY"));
    if (methodAuth == null) {
      throw new ParseException("Derived CS METHOD without AUTHORITY", -1);
    }

    // Only the method authority "EPSG" with code "9837" is accepted. Both strings are compared
    // exactly, so the case must match.
    if (methodAuth.getName().equals("EPSG") && methodAuth.getCode().equals("9837")) {
      return parseTopocentricReference(aNode, aVerticalReference, aApproximateVerticalReference);
    }
    throw new ParseException("Only Topocentric derived CS are supported", -1);
  }

  /**
   * <pre>
   * "GEODETIC CS"
   *      GEOGCS ..geographic reference..
   *      DERIVINGCONVERSION
   *          METHOD AUTHORITY(EPSG,[9837] or Topocentric method name)
   *          PARAMETER latitude of origin
   *          PARAMETER longitude of origin
   *          PARAMETER ellipsoidal hieght of origin
   * </pre>
   */
  private ALcdGeoReference parseTopocentricReference(WktNode aNode, VerticalCs aVerticalReference, boolean aApproximateVerticalReference) throws ParseException {
    String aCsName = aNode.getText(0);
    // Prefers a GEOGCS child and falls back to BASEGEODCRS. parseProjectedReference checks these
    // two tags in the opposite order.
    WktNode lGeogNode = aNode.findChild("GEOGCS");
    if (lGeogNode == null) {
      lGeogNode = aNode.requireChild("BASEGEODCRS");
    }

    // A fresh parameter map is used, so the base system's angular unit is recorded but never
    // applied to the origin parameters read below.
    TLcdGeodeticReference aGeoReference = parseGeodeticReference(lGeogNode, new HashMap<NameAliases, Object>(), aVerticalReference, aApproximateVerticalReference);
    // The origin is read as raw numbers from the conversion, without any angular-unit scaling.
    ILcdPoint aOrigin = parseDerivingParameters(aNode.requireChild("DERIVINGCONVERSION"));
    // Only the datum of the base geographic system is kept. Its name, axes and authority do not
    // carry over to the topocentric reference.
    ALcdGeoReference aAffectedGeoRef = new TLcdTopocentricReference(aGeoReference.getDatum(), aOrigin);
    aAffectedGeoRef.setName(aCsName);
    // No vertical system is passed here, so a vertical axis from a compound does not replace any
    // axis of the topocentric reference.
    ReferenceMetadata aRefData = parseAxesAndAuthority(aNode, null);
    // When the node has neither axes nor authority, the reference keeps whatever definition the
    // constructor gave it.
    if (aRefData != null) {
      aAffectedGeoRef.setDefinition(aRefData);
    }
    return aAffectedGeoRef;
  }

  /**
   * Get the geographic origin of the topocentric reference system.
   *
   * @param aRoot parameters' root
   * @return the geographic origin point
   */
  private ILcdPoint parseDerivingParameters(WktNode aRoot) throws ParseException {
    // Any of the three coordinates whose parameter name is not recognised stays at zero.
    double lon = 0;
    double lat = 0;
    double alt = 0;

    // Reads exactly three children, starting at the first PARAMETER. The origin parameters must
    // therefore be the first three consecutive PARAMETER children of the conversion.
    int aPosition = aRoot.indexOf("PARAMETER");
    for (int i = aPosition; i < aPosition + 3; i++) {
      WktNode aNode = aRoot.getChild(i);
      String aKey = aNode.getString(0);
      if (ProjectionCatalog.TOPOCENTRIC_LATITUDE_OF_ORIGIN.matchesName(aKey)) {
        lat = aNode.getDouble(1);
      } else if (ProjectionCatalog.TOPOCENTRIC_LONGITUDE_OF_ORIGIN.matchesName(aKey)) {
        lon = aNode.getDouble(1);
      } else if (ProjectionCatalog.TOPOCENTRIC_ELLIPSOIDAL_HEIGHT_OF_ORIGIN.matchesName(aKey)) {
        alt = aNode.getDouble(1);
      }
    }
    // OriginPoint3D takes longitude first, so the WKT order of latitude, longitude and height is
    // rearranged here.
    return new OriginPoint3D(lon, lat, alt);
  }

  /**
   * <pre>
   * projectedReference = PROJCS [ ProjectedCoordinateSystemName , GeographicCoordinateSystem , ProjectedCoordinateSystemType , ProjectionParameters, measureUnit, CoordinateSystemAxis , Authority ]
   *
   * ProjectedCoordinateSystemName = QuotedString
   *
   * GeographicCoordinateSystem = GEOGCS [ GeographicCoordinateSystemName , Datum , PrimeMeridian , Unit , Authority ]
   * GeographicCoordinateSystemName = QuotedString
   * Datum = DATUM [ DatumName , SpheroidWgs84 , Authority ]
   * DatumName = QuotedString | KeyWord
   * SpheroidWgs84 = SPHEROID [ EllipsoidName , SemiMajorAxis , InverseFlattening , Authority ]
   * EllipsoidName = QuotedString | KeyWord
   * SemiMajorAxis = AxisParameter
   * AxisParameter = Float
   * InverseFlattening = Float
   * PrimeMeridian = PRIMEM [ PrimeMeridianName , PrimeMeridianLongitude , Authority ]
   * PrimeMeridianName = QuotedString
   * PrimeMeridianLongitude = AngleParameter
   * Unit = UNIT [ UnitName , ConversionFactor , Authority ]
   * ConversionFactor = floatingPointNumber
   * ProjectedCoordinateSystemType = PROJECTION [ PROJ_NAME ]
   * # the projection properties
   * ProjectionParameters = PARAMETER [ ParameterKwName , ParameterValue , Authority ]
   * ParameterKwName = QuotedString
   * #
   * # units of Measure
   * #
   * MeasureUnit = UNIT [ UnitType , UnitConversionFactor , Authority ]
   * UnitType = QuotedString | KeyWord
   * UnitConversionFactor = floatingPointNumber
   * CoordinateSystemAxis = AXIS [ AxisName , AxesOrientation ]
   * AxisName = QuotedString | KeyWord
   * AxesOrientation = NORTH | SOUTH | WEST | EAST | OTHER
   * </pre>
   */
  private ALcdGeoReference parseProjectedReference(WktNode aNode, VerticalCs aVerticalReference, boolean aApproximateVerticalReference) throws ParseException {
    String name = aNode.getString(0);
    // A proj4 EXTENSION is parsed first. If it yields a projected reference, its projection
    // replaces the one built from the WKT parameters at the end, while the datum, false origin and
    // scale still come from the WKT.
    ALcdGeoReference lReference = parseProj4Extension(aNode);
    // Special handling for predefined grid references
    ALcdGeoReference result = createSpecialReference(name, aNode, aVerticalReference);
    if (result != null) {
      result.setDefinition(parseAxesAndAuthority(aNode, aVerticalReference));
      return result;
    }
    // Parse the base geographic reference
    WktNode lGeogNode = aNode.findChild("BASEGEODCRS");
    if (lGeogNode == null) {
      lGeogNode = aNode.requireChild("GEOGCS");
    }
    // map1 is filled by parseGeodeticReference with the angular unit and prime meridian. It is
    // then passed to createProjection as the coordinate-parameter map, so projection angles are
    // rescaled into degrees.
    Map<NameAliases, Object> map1 = new HashMap<>();
    TLcdGeodeticReference geodeticReference = parseGeodeticReference(lGeogNode, map1, aVerticalReference, aApproximateVerticalReference);
    // The PROJECTION name is normalised and looked up in the catalog. A name the catalog does not
    // know fails later in createProjection with a "not supported" error.
    NameAliases lProjectionType = projectionKey(aNode.requireChild("PROJECTION").getString(0));
    // Starts at index 0 so every PARAMETER child is collected, wherever it appears among the
    // children.
    Map<NameAliases, Object> map = parseParameters(aNode, 0);
    WktNode lUnit = aNode.findChild("UNIT");
    if (lUnit != null) {
      // A unit declaration affects all linear result values
      map.put(ProjectionCatalog.LINEAR_UNIT, parseUnitFactor(lUnit));
    } else {
      // By default, use unity factor
      map.put(ProjectionCatalog.LINEAR_UNIT, 1d);
    }

    // The cast assumes parseDatumNode's TLcdGeodeticDatum was kept as the reference's datum.
    TLcdGeodeticDatum aDatum = (TLcdGeodeticDatum) geodeticReference.getDatum();
    // The projection is built before the grid so that createGridReference can test it for the UTM
    // and UPS patterns.
    TLcdGridReference gridReference = createGridReference(name, lProjectionType, createProjection(lProjectionType, map, map1), aDatum, map, map1);
    // The vertical system is passed so an AXIS of direction UP or DOWN is replaced by the
    // compound's vertical axis.
    gridReference.setDefinition(parseAxesAndAuthority(aNode, aVerticalReference));

    if (lReference instanceof ProjectedModelReference) {
      gridReference.setProjection(((ProjectedModelReference) lReference).getProjection());
    }

    return gridReference;
  }

  /**
   * <pre>
   * geocentricReference = GEOCCS [ GeographicCoordinateSystemName , Datum , PrimeMeridian , MeasureUnit , CoordinateSystemAxis , Authority ]
   * </pre>
   */
  private TLcdGeocentricReference parseGeocentricReference(WktNode aNode, Map<NameAliases, Object> aCoordinateParameters, VerticalCs aVerticalReference, boolean aApproximateVerticalReference) throws ParseException {
    String aCrsName = aNode.getString(0);

    // Child 1 must be a DATUM node. expectTag inside parseDatumNode reports any other tag.
    TLcdGeodeticDatum aDatum = parseDatumNode(aNode.getChild(1), aCrsName, aVerticalReference, aApproximateVerticalReference);

    WktNode lPrimeMeridian = aNode.findChild("PRIMEM");
    if (lPrimeMeridian != null) {
      parsePrimeMeridian(lPrimeMeridian, aCoordinateParameters);
    } else {
      logger.warn("There is no prime meridian specified for the geocentric reference, this is not conform with the OpenGIS specifications.");
      aCoordinateParameters.put(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE, 0d);
      aCoordinateParameters.put(ProjectionCatalog.PRIME_MERIDIAN_NAME, "GREENWICH");
    }
    // Uses the PRIMEM value as written. Unlike the geographic branch, no angular unit is recorded
    // here, so no scaling is applied.
    aDatum.setPrimeMeridian(getRequiredParameter(aCoordinateParameters, ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE));

    WktNode lUnit = aNode.findChild("UNIT");
    if (lUnit != null) {
      double lRadian = parseUnitFactor(lUnit);
      aCoordinateParameters.put(ProjectionCatalog.LINEAR_UNIT, lRadian);
    } else {
      aCoordinateParameters.put(ProjectionCatalog.LINEAR_UNIT, 0.017453292519943295);
      logger.warn("There is no linear unit specified for the geocentric reference, this is not conform with the OpenGIS specifications.");
    }

    // Built before the reference so the vertical axis, if any, already replaces an UP or DOWN
    // axis.
    ReferenceMetadata aReferenceData = parseAxesAndAuthority(aNode, aVerticalReference);
    TLcdGeocentricReference aGeodeticReference = new TLcdGeocentricReference(aDatum);
    aGeodeticReference.setName(aCrsName);
    aGeodeticReference.setDefinition(aReferenceData);

    return aGeodeticReference;
  }

  /**
   * <pre>
   * geographic reference = GEOGCS [ GeographicCoordinateSystemName , Datum , PrimeMeridian , GeoUnit , CoordinateSystemAxis , Authority ]
   * GeographicCoordinateSystemName = QuotedString
   * PrimeMeridian = PRIMEM [ PrimeMeridianName , PrimeMeridianLongitude ]
   * PrimeMeridianName = QuotedString | KeyWord
   * PrimeMeridianLongitude = AngleParameter
   * GeoUnit = UNIT [ GeoUnitName , GeoUnitRadian ]
   * GeoUnitName = QuotedString | KeyWord
   * GeoUnitRadian = DoubleNumber
   * CoordinateSystemAxis = AXIS [ CoordinateSystemNameAxis , CoordinateSystemOrientation ]
   * CoordinateSystemNameAxis = QuotedString | KeyWord
   * CoordinateSystemOrientation = NORTH | SOUTH | WEST | EAST | OTHER
   * Datum = DATUM [ DatumName , SpheroidWgs84 , Authority ]
   * SpheroidWgs84 = SPHEROID [ SpheroidName , SemiMajorAxis , InverseFlattening , Authority ]
   * </pre>
   */
  private TLcdGeodeticReference parseGeodeticReference(WktNode aGeogNode, Map<NameAliases, Object> aCoordinateParameters, VerticalCs aVerticalReference, boolean aApproximateVerticalReference) throws ParseException {
    String aCrsName = aGeogNode.getString(0);

    // Child 1 must be the DATUM. When a vertical system is present, the returned datum may already
    // be a geoid-based one rather than the plain horizontal datum.
    TLcdGeodeticDatum aDatum = parseDatumNode(aGeogNode.getChild(1), aCrsName, aVerticalReference, aApproximateVerticalReference);

    // The UNIT factor is radians per unit, and getScaledParameterWithAlias later divides it by the
    // radian size of one degree to rescale angles.
    WktNode lUnit = aGeogNode.findChild("UNIT");
    if (lUnit != null) {
      double oldUnit = parseUnitFactor(lUnit);
      aCoordinateParameters.put(ProjectionCatalog.ANGULAR_UNIT, oldUnit);
    } else {
      // assume decimal degrees
      aCoordinateParameters.put(ProjectionCatalog.ANGULAR_UNIT, 0.017453292519943295);
    }

    WktNode lPrimeMeridian = aGeogNode.findChild("PRIMEM");
    if (lPrimeMeridian != null) {
      parsePrimeMeridian(lPrimeMeridian, aCoordinateParameters);
    } else {
      aCoordinateParameters.put(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE, 0d);
      aCoordinateParameters.put(ProjectionCatalog.PRIME_MERIDIAN_NAME, "GREENWICH");
    }
    // Rescales the prime meridian into degrees. For example, a UNIT factor of 0.015707963267948967
    // gives a factor of 0.9, so PRIMEM 10 becomes 9 degrees. Without a UNIT the value is used as
    // written.
    aDatum.setPrimeMeridian(getScaledParameter(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE, aCoordinateParameters, aCoordinateParameters));

    // Axes and authority are attached as metadata. With a vertical system, an UP or DOWN axis is
    // swapped for the vertical one.
    ReferenceMetadata aReferenceData = parseAxesAndAuthority(aGeogNode, aVerticalReference);
    TLcdGeodeticReference aGeodeticReference = new TLcdGeodeticReference(aDatum);
    aGeodeticReference.setName(aCrsName);
    aGeodeticReference.setDefinition(aReferenceData);

    return aGeodeticReference;
  }

  /**
   * UP and DOWN count as vertical. OTHER and the four horizontal directions do not.
   */
  private static boolean isVerticalAxis(ReferenceAxis referenceAxis) {
    return referenceAxis.getDirection() == AxisDirection.UP || referenceAxis.getDirection() == AxisDirection.DOWN;
  }

  /**
   * <pre>
   *
   *     CoordinateSystemAxis ::= 'AXIS' Name Orientation
   *     Orientation ::= 'NORTH' | 'SOUTH' | 'EAST' | 'WEST' | 'UP' | 'DOWN' | 'OTHER'
   *     Geographic3DCoordinate ::= Latitude Longitude Height
   *     Geographic2DCoordinate ::= Latitude Longitude
   *     Geocentric3DCoordinate ::= X Y Z
   * </pre>
   */
  private ReferenceMetadata parseAxesAndAuthority(WktNode aNode, VerticalCs aVerticalReference) throws ParseException {
    ReferenceMetadata referenceData = null;
    // Axes are added to the metadata only when the node itself has AXIS children. The vertical
    // axis of a compound is never added to an axis-less node.
    List<ReferenceAxis> axes = parseAxes(aNode);
    // Add axes from vertical reference, if specified.
    if (!axes.isEmpty()) {
      // If there are already vertical axes, replace those.
      if (aVerticalReference != null && aVerticalReference.getAxis() != null) {
        // Removes only the first UP or DOWN axis and appends the vertical axis at the end. A WKT
        // with latitude, height and longitude in that order therefore becomes latitude, longitude
        // and the vertical axis.
        axes.stream()
            .filter(TLinWKTReferenceParser::isVerticalAxis)
            .findFirst()
            .ifPresent(axes::remove);
        axes.add(aVerticalReference.getAxis());
      }

      // Add specified axes.
      referenceData = new ReferenceMetadata();
      referenceData.setAxes(axes.toArray(new ReferenceAxis[0]));
    }

    // Add Authority
    referenceData = parseAuthority(aNode, referenceData);

    return referenceData;
  }

  /**
   * Uses the first AUTHORITY child only. The given metadata is created on demand, and returned
   * unchanged (possibly null) when there is none.
   */
  private ReferenceMetadata parseAuthority(WktNode aNode, ReferenceMetadata aReferenceData) throws ParseException {
    ReferenceMetadata referenceData = aReferenceData;
    Authority authority = parseAuthorityNode(aNode.findChild("AUTHORITY"));
    if (authority != null) {
      if (referenceData == null) {
        referenceData = new ReferenceMetadata();
      }
      referenceData.setAuthorityName(authority.getName());
      referenceData.setAuthorityCode(authority.getCode());
    }
    return referenceData;
  }

  /**
   * <pre>
   * "FITTED_CS" deepLevel SlashSeperatedCoordinateSystemName deepLevel affineTransformation coordinateSystemType
   * affineTransformation ::= "PARAM_MT" "[" paramMtName "," parameterValue* "]"
   * paramMtName ::= "Affine"
   * parameterValue ::= (squareToCartesian | fittedRotation | verticalRotation | fittedOffSet)
   * squareToCartesian ::= "parameter" "[" squareToCartesianName, 1|-1 "]"
   * squareToCartesianName ::= "num_col" | "num_row"
   * fittedRotation ::= transformationMatrixPart
   * verticalRotation ::= transformationMatrixPart
   * fittedOffSet ::= ('elt_0_2' | 'elt_1_2') SignedFormattedNumber
   * </pre>
   */
  private TLcdGridReference parseFittedCs(WktNode aFittedCsNode) throws ParseException {
    String name = aFittedCsNode.getString(0);
    // Child 1 holds the math transform and child 2 the base coordinate system. Index 0 is the
    // name.
    WktNode math = aFittedCsNode.getChild(1);
    WktNode geo = aFittedCsNode.getChild(2);
    // The rotation is parsed before the base system, so an unsupported transform fails before any
    // base parsing.
    double rotation = parseAffineRotation(math);

    // The base is parsed without a vertical system and with approximation warnings on.
    ILcdModelReference reference = parseReferenceNode(geo, null, true);
    // The base must implement GeodeticModelReference. Projected bases pass this test and are
    // wrapped as grids below.
    if (!(reference instanceof GeodeticModelReference)) {
      throw new ParseException("Base CS must be geographic.", geo.getPosition());
    }
    TLcdGridReference gridReference;
    if (reference instanceof ProjectedModelReference) {
      // A projected base is copied into a grid reference, which then receives the rotation.
      gridReference = new TLcdGridReference((ProjectedModelReference) reference);
    } else if (TLinReferenceUtil.isGeodeticReference(reference)) {
      // A plain geodetic base becomes a geodetic grid on the same datum, so the rotation can be
      // applied to it.
      gridReference = GridReferenceUtil.createGeodeticGridReference(((GeodeticModelReference) reference).getDatum());
    } else {
      throw new ParseException("Failed to rotate base reference system of fitted system.", geo.getPosition());
    }
    // Radians from parseAffineRotation, measured by atan2 of elt_1_0 over elt_0_0.
    gridReference.setRotation(rotation);
    gridReference.setName(name);
    return gridReference;
  }

  private ALcdGeoReference parseProj4Extension(WktNode aReferenceNode) {
    // Only the first EXTENSION child is examined, and only when its first text is "proj4" in any
    // case.
    WktNode lExtension = aReferenceNode.findChild("EXTENSION");
    ALcdGeoReference lReference = null;
    if (lExtension != null) {
      String lExtensionString = lExtension.getText(0);
      Proj4ReferenceParser lModelReferenceFormatter = null;
      if ("proj4".equalsIgnoreCase(lExtensionString)) {
        String lProj4Value = lExtension.getText(1);
        lModelReferenceFormatter = new Proj4ReferenceParser();
        // A proj4 string that fails to parse is ignored, and the WKT parameters alone define the
        // projection.
        try {
          ILcdModelReference lProj4ModelReference = lModelReferenceFormatter.parseReference(lProj4Value);
          if (lProj4ModelReference instanceof ALcdGeoReference) {
            lReference = (ALcdGeoReference) lProj4ModelReference;
            // The proj4 reference takes its axes and authority from the WKT node, without any
            // vertical system.
            lReference.setDefinition(parseAxesAndAuthority(aReferenceNode, null));
          }
        } catch (ParseException lException) {
          /* no model reference */
        }
      }
    }
    return lReference;
  }

  private ALcdGeoReference createSpecialReference(String name, WktNode node, VerticalCs verticalCs) {
    if (name == null) {
      return null;
    }
    WktNode projection = node.findChild("PROJECTION");
    if (projection != null) {
      // Matching the Belgian 2SP projection name is enough to return the predefined grid, whatever
      // the parameters say.
      if (ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_2SP_BELGIUM.matchesName(projection.getText(0))) {
        return new TLcdLambert1972BelgiumGridReference();
      }
    }
    // Matched on the PROJCS name. The variant with height is chosen whenever a vertical system was
    // parsed.
    if (ProjectionCatalog.AMERSFOORT_RD_NEW.matchesName(name)) {
      return verticalCs == null ? AmersfoortReferences.createRdNew() : AmersfoortReferences.createRdNewWithHeight();
    }
    return null;
  }

  private double parseAffineRotation(WktNode aNode) throws ParseException {
    double rot = 0;
    // Accepts only PARAM_MT["affine", ...]. The name comparison ignores case.
    if (!aNode.hasTag("PARAM_MT")) {
      throw new ParseException("Only PARAM_MT math transforms are supported", aNode.getPosition());
    }
    if (!aNode.getString(0).equalsIgnoreCase("affine")) {
      throw new ParseException("Only affine math transforms are supported", aNode.getPosition());
    }

    // Starts at index 1 because index 0 is the transform name, not a PARAMETER.
    Map<NameAliases, Object> params = parseParameters(aNode, 1);
    double numRow = getRequiredParameter(params, ProjectionCatalog.NUM_ROW);
    double numCol = getRequiredParameter(params, ProjectionCatalog.NUM_COL);
    // Both dimensions must be exactly 3, meaning a 2D homogeneous matrix.
    if (numRow != 3 || numCol != 3) {
      throw new ParseException("Parameters 'num_row' and 'num_col' must be equal to 3", aNode.getPosition());
    }

    // All nine elements elt_0_0 to elt_2_2 must be present. Any missing one fails through
    // getRequiredParameter.
    double[][] mat = new double[3][];
    for (int i = 0; i < 3; i++) {
      mat[i] = new double[3];
      for (int j = 0; j < 3; j++) {
        NameAliases key = new NameAliases("elt_" + i + "_" + j);
        mat[i][j] = getRequiredParameter(params, key);
      }
    }

    // Accepts only matrices of the shape [[c, -s, 0], [s, c, 0], [0, 0, 1]], that is, without
    // translation and without shear.
    if (mat[0][0] != mat[1][1]
        || mat[0][1] != -mat[1][0]
        || mat[0][2] != 0
        || mat[1][2] != 0
        || mat[2][0] != 0
        || mat[2][1] != 0
        || mat[2][2] != 1) {
      throw new ParseException("The transformation defined by the WKT parameters is more complex than a pure rotation, which is not currently supported.", aNode.getPosition());
    }

    // For example, elt_0_0 = 0, elt_1_0 = 1, elt_0_1 = -1, elt_1_1 = 0 gives atan2(1, 0), which is
    // half of pi radians (90 degrees counter-clockwise).
    rot = Math.atan2(mat[1][0], mat[0][0]);
    return rot;
  }

  /**
   * Parses a geodetic datum in WKT format.
   */
  public GeodeticDatum parseDatum(String aGeodeticDatum) throws ParseException {
    // An empty string is not checked here and reaches WktNode.parse, which reports its own error.
    if (aGeodeticDatum == null) {
      throw new ParseException("WKT geodetic datum string is null", -1);
    }
    aGeodeticDatum = aGeodeticDatum.replaceAll("[\r\n]", "");
    try {
      // The root must be a DATUM node. "none" is the coordinate-system name used for the fallback
      // lookup, and no vertical system is applied.
      return parseDatumNode(WktNode.parse(aGeodeticDatum, new ParsePosition(0)), "none", null, true);
    } catch (ParseException e) {
      throw withErrorContext(aGeodeticDatum, e);
    }
  }

  /**
   * <pre>
   * DATUM["ED_1950",SPHEROID["International_1924",6378388,297,AUTHORITY["EPSG",7022]],TOWGS84[-87,-96,-120,0,0,0,0],AUTHORITY["EPSG",6230]]
   *
   * geodeticDatum = 'DATUM' Name Spheroid [WgsParameters | TOWGS84] Authority
   * TOWGS84 = 'TOWGS84' WgsParameters [PivotParam]
   * WgsParameters = TerParam [AngularParam PartPerMillion]
   * TerParam = FormattedNumber FormattedNumber FormattedNumber
   * AngularParam = SignedFormattedNumber SignedFormattedNumber SignedFormattedNumber
   * PartPerMillion = FormattedNumber
   * PivotParam = SignedFormattedNumber SignedFormattedNumber SignedFormattedNumber
   * </pre>
   */
  private TLcdGeodeticDatum parseDatumNode(WktNode aDatumNode, String aCrsName, VerticalCs aVerticalReference, boolean aApproximateVerticalReference) throws ParseException {
    expectTag(aDatumNode, "DATUM");

    // The name is kept as a token so an unknown datum can be reported at its position.
    WktToken name = aDatumNode.getToken(0);

    // Child 1 must be SPHEROID. The ellipsoid is always parsed, even when the datum is later found
    // by name.
    TLcdEllipsoid ellipse = parseSpheroid(aDatumNode.getChild(1));
    double[] wgsParameters = null;

    // Inline form: numbers directly after the spheroid are read as up to seven shift values, with
    // missing ones set to 0 and the pivot always 0. For example,
    // DATUM["X",SPHEROID[...],-87,-96,-120] gives [-87, -96, -120, 0, 0, 0, 0, 0, 0, 0].
    Double tx = aDatumNode.getDoubleOrNull(2);
    if (tx != null) {
      wgsParameters = new double[]{
          tx,
          aDatumNode.getDoubleOrDefault(3, 0),
          aDatumNode.getDoubleOrDefault(4, 0),
          aDatumNode.getDoubleOrDefault(5, 0),
          aDatumNode.getDoubleOrDefault(6, 0),
          aDatumNode.getDoubleOrDefault(7, 0),
          aDatumNode.getDoubleOrDefault(8, 0),
          0d, 0d, 0d
      };
    } else {
      // TOWGS84 form: up to ten values, where the eighth to tenth describe a pivot point. Missing
      // values default to 0.
      WktNode towgs = aDatumNode.getChildOrNull(2);
      if (towgs != null && towgs.hasTag("TOWGS84")) {
        wgsParameters = new double[]{
            towgs.getDoubleOrDefault(0, 0),
            towgs.getDoubleOrDefault(1, 0),
            towgs.getDoubleOrDefault(2, 0),
            towgs.getDoubleOrDefault(3, 0),
            towgs.getDoubleOrDefault(4, 0),
            towgs.getDoubleOrDefault(5, 0),
            towgs.getDoubleOrDefault(6, 0),
            towgs.getDoubleOrDefault(7, 0),
            towgs.getDoubleOrDefault(8, 0),
            towgs.getDoubleOrDefault(9, 0)
        };
        // Any non-zero pivot value makes the whole TOWGS84 invalid unless pivot parameters are
        // allowed.
        boolean hasPivotParameters = wgsParameters[7] != 0 || wgsParameters[8] != 0 || wgsParameters[9] != 0;
        if (!allowPivotParameters && hasPivotParameters) {
          throw new ParseException("WKT does not support a TOWGS84 with more than 7 parameters", towgs.getPosition());
        }
      }
    }

    // When shift values exist, the datum is built from them. Otherwise it is looked up by the
    // datum name, then by the coordinate-system name.
    TLcdGeodeticDatum aDatum = resolveDatum(name.getValue(), aCrsName, ellipse, wgsParameters);
    if (aDatum != null) {
      // With a vertical system, the resolved datum is replaced by a geoid-based datum that carries
      // its horizontal parameters.
      return aVerticalReference != null ? applyVerticalReference(aDatum, aVerticalReference, aApproximateVerticalReference) : aDatum;
    }
    throw new ParseException("Unknown datum", name.getPosition());
  }

  /**
   * Chooses the datum by geoid reference type. GEOID_ID uses the geoid's datum,
   * PREDEFINED_TRANSPOSED_GEOID uses a predefined transposed datum, and
   * TRANSPOSED_GEOID_USING_GEOID_ID combines the geoid with the given datum. In each of these
   * cases the horizontal parameters of aDatum are copied across.
   */
  TLcdGeodeticDatum applyVerticalReference(TLcdGeodeticDatum aDatum, VerticalCs aVertCs, boolean aApproximateVerticalReference) throws ParseException {
    try {
      // Try to parse a built-in vertical reference
      GeoidReference geoidReference = aVertCs.getGeoid();
      if (geoidReference.getType() == GeoidIdType.GEOID_ID) {
        // The geoid id is used as such.
        TLcdGeodeticDatum lVerticalDatum = (TLcdGeodeticDatum) GeoidDatums.forGeoidId(aVertCs.getGeoid().getGeoidId());
        // Transfer all parameter-values from the geographic reference to the vertical reference.
        copyDatumParameters(aDatum, lVerticalDatum);
        return lVerticalDatum;
      } else if (geoidReference.getType() == GeoidIdType.PREDEFINED_TRANSPOSED_GEOID) {
        // A predefined transposed datum can be used as such.
        TLcdGeodeticDatum lTransposedDatum = TransposedGeoidDatums.forPredefinedId(aVertCs.getGeoid().getGeoidId());
        // Transfer all parameter-values from the geographic reference to the vertical reference.
        copyDatumParameters(aDatum, lTransposedDatum);
        if (aApproximateVerticalReference) {
          String refname = lTransposedDatum.getVerticalReferenceName().orElse("");
          logger.warn(String.format("Using an approximated version for the vertical datum '%s'. %s",
                                    refname,
                                    "You can disallow the vertical reference approximation by passing the java system property " +
                                    "'-Dcom.luciad.reference.format.allowApproximateVerticalReference=false'. " +
                                    "When the vertical reference approximation is disabled the reference is not supported."));
        }
        return lTransposedDatum;
      } else if (geoidReference.getType() == GeoidIdType.TRANSPOSED_GEOID_USING_GEOID_ID) {
        // A custom geoid is combined with the given datum.
        TLcdGeodeticDatum lGeoidDatum = (TLcdGeodeticDatum) GeoidDatums.forGeoidId(geoidReference.getGeoidId());
        TLcdGeodeticDatum lCombinedDatum = TransposedGeoidDatums.combine(geoidReference.getPredefinedName(), aDatum, lGeoidDatum);
        // Transfer all parameter-values from the geographic reference to the vertical reference.
        copyDatumParameters(aDatum, lCombinedDatum);
        if (aApproximateVerticalReference) {
          String refname = lCombinedDatum.getVerticalReferenceName().orElse("");
          logger.warn(String.format("Using an approximated version for the vertical datum '%s'. %s",
                                    refname,
                                    "You can disallow the vertical reference approximation by passing the java system property " +
                                    "'-Dcom.luciad.reference.format.allowApproximateVerticalReference=false'. " +
                                    "When the vertical reference approximation is disabled the reference is not supported."));
        }
        return lCombinedDatum;
      } else {
        // Any other geoid reference type leaves the horizontal datum unchanged.
        return aDatum;
      }
    } catch (IllegalArgumentException e) {
      return aDatum;
    }
  }

  /**
   * Overwrites the ellipsoid, prime meridian, reference datum, translation, rotation, scale and
   * pivot, but not the name or vertical part. A null source leaves the target unchanged.
   */
  private void copyDatumParameters(TLcdGeodeticDatum aFromDatum, TLcdGeodeticDatum aToDatum) {
    if (aFromDatum != null) {
      aToDatum.setEllipsoid(aFromDatum.getEllipsoid());
      aToDatum.setPrimeMeridian(aFromDatum.getPrimeMeridian());

      aToDatum.setReferenceDatum(aFromDatum.getReferenceDatum());
      aToDatum.setRotX(aFromDatum.getRotX());
      aToDatum.setRotY(aFromDatum.getRotY());
      aToDatum.setRotZ(aFromDatum.getRotZ());

      aToDatum.setScale(aFromDatum.getScale());
      aToDatum.setX(aFromDatum.getX());
      aToDatum.setY(aFromDatum.getY());
      aToDatum.setZ(aFromDatum.getZ());
      aToDatum.setPivotX(aFromDatum.getPivotX());
      aToDatum.setPivotY(aFromDatum.getPivotY());
      aToDatum.setPivotZ(aFromDatum.getPivotZ());
    }
  }

  /**
   * Parses an ellipsoid in WKT format.
   *
   * @param aEllipsoid the ellipsoid in WKT format
   * @return the corresponding ellipsoid
   * @throws ParseException when an error occurs parsing the WKT ellipsoid
   */
  public Ellipsoid parseEllipsoid(String aEllipsoid) throws ParseException {
    if (aEllipsoid == null) {
      throw new ParseException("WKT ellipsoid string is null", -1);
    }
    aEllipsoid = aEllipsoid.replaceAll("[\r\n]", "");
    try {
      // The root must be a SPHEROID node, as parseSpheroid checks.
      return parseSpheroid(WktNode.parse(aEllipsoid, new ParsePosition(0)));
    } catch (ParseException e) {
      throw withErrorContext(aEllipsoid, e);
    }
  }

  /**
   * Parses a vertical CS in WKT format.
   *
   * @param aVerticalDatum the vertical CS in WKT format
   * @return the corresponding vertical CS
   * @throws ParseException when an error occurs parsing the WKT vertical CS
   */
  public VerticalCs parseVerticalCsString(String aVerticalDatum) throws ParseException {
    // An empty geo reference name gives the catalog no horizontal context for matching a geoid.
    return parseVerticalCsWithName(aVerticalDatum, "");
  }

  /**
   * Parses a vertical CS in WKT format, using the given geo reference name as context.
   *
   * @param aVerticalDatum the vertical CS in WKT format
   * @param aGeoRefName the name of the underlying geo reference
   * @return the corresponding vertical CS
   * @throws ParseException when an error occurs parsing the WKT vertical CS
   */
  public VerticalCs parseVerticalCsWithName(String aVerticalDatum, String aGeoRefName) throws ParseException {
    if (aVerticalDatum == null) {
      throw new ParseException("WKT vertical cs string is null", -1);
    }
    // Also rejects whitespace-only input, which parseDatum and parseEllipsoid do not check.
    if (aVerticalDatum.trim().isEmpty()) {
      throw new ParseException("WKT vertical cs string is empty", -1);
    }
    aVerticalDatum = aVerticalDatum.replaceAll("[\r\n]", "");
    try {
      // The result is null when the VERT_DATUM type is 2002.
      return parseVerticalCs(WktNode.parse(aVerticalDatum, new ParsePosition(0)), aGeoRefName);
    } catch (ParseException e) {
      throw withErrorContext(aVerticalDatum, e);
    }
  }

  /**
   * Adds formatting context to a ParseException thrown by {@link WktNode}.
   */
  private ParseException withErrorContext(String aInput, ParseException e) {
    // The message becomes the original message, a line break and the input. When the offset is
    // known, another line follows with that many spaces and then "^^^^". For example, offset 3
    // gives "   ^^^^", with the caret under the fourth character.
    StringBuilder sb = new StringBuilder(e.getMessage());
    int errorOffset = e.getErrorOffset();
    sb.append("\n");
    sb.append(aInput);
    if (errorOffset != -1) {
      sb.append("\n");
      for (int i = errorOffset - 1; i >= 0; i--) {
        sb.append(" ");
      }
      sb.append("^^^^");
    }
    ParseException d = new ParseException(sb.toString(), errorOffset);
    // Keeps the WktNode exception as the cause, so its stack trace survives the rewrap.
    d.initCause(e);
    return d;
  }

  /**
   * <pre>
   * spheroid = SPHEROID [ SpheroidName , SemiMajorAxis , InverseFlattening , Authority ]
   * SpheroidName = QuotedString | KeyWord
   * </pre>
   * With three numeric parameters, they are the semi-major axis, the semi-minor axis and the inverse flattening.
   */
  private TLcdEllipsoid parseSpheroid(WktNode aSpheroidNode) throws ParseException {
    expectTag(aSpheroidNode, "SPHEROID");

    //  Name
    String lSpheroidName = aSpheroidNode.getString(0);

    // With two numbers, the second is the inverse flattening. With three, the second is the
    // semi-minor axis and the third the inverse flattening. For example,
    // SPHEROID["X",6378137,298.257223563] leaves b null and the inverse flattening at
    // 298.257223563.
    Double a = aSpheroidNode.getDouble(1);
    Double b = aSpheroidNode.getDoubleOrNull(2);
    Double inverseFlatteningO = aSpheroidNode.getDoubleOrNull(3);
    Double inverseFlattening;
    if (inverseFlatteningO != null) {
      // With three numbers the semi-minor value is only logged. createEllipsoid uses the inverse
      // flattening whenever it is non-null.
      logger.warn("There are 3 parameters for the ellipse, this is not conform with the OpenGIS specifications.");
      inverseFlattening = inverseFlatteningO;
      if (logger.isTraceEnabled()) {
        logger.trace("Ellipse_b " + b);
      }
      if (logger.isTraceEnabled()) {
        logger.trace("Ellipse_1_over_f " + inverseFlattening);
      }
    } else {
      inverseFlattening = b;
      b = null;
    }

    // Spaces become underscores so names such as "WGS 84" can match factory names such as
    // "WGS_84".
    String fixedSpheroidName = lSpheroidName.replace(' ', '_');
    try {
      return createEllipsoid(fixedSpheroidName, a, b, inverseFlattening);
    } catch (Exception e) {
      throw (ParseException) new ParseException("Spheroid is not well formatted, "
                                                + "parameter 1 must be the name, parameter 2 and 3 are the semi-major axis and inverse flattening, "
                                                + "they be numbers", aSpheroidNode.getPosition()).initCause(e);
    }
  }

  /**
   * A name known to EllipsoidFactory, or else to AlternateEllipsoidFactory, returns the factory
   * ellipsoid and ignores the given numbers. Only unknown names are built from a and the inverse
   * flattening, or from a and b.
   */
  private TLcdEllipsoid createEllipsoid(String spheroidName, Double a, Double b, Double invf) {
    EllipsoidFactory esFactory = new EllipsoidFactory();
    int esIndex = EllipsoidFactory.getNames().indexOf(spheroidName);
    if (esIndex != -1) {
      if (logger.isTraceEnabled()) {
        logger.trace("Ellipsoid created with factory");
      }
      return (TLcdEllipsoid) esFactory.createEllipsoid(esIndex);
    }

    AlternateEllipsoidFactory alternateFactory = new AlternateEllipsoidFactory();
    esIndex = AlternateEllipsoidFactory.getNames().indexOf(spheroidName);
    if (esIndex != -1) {
      if (logger.isTraceEnabled()) {
        logger.trace("Ellipsoid created with factory");
      }
      return (TLcdEllipsoid) alternateFactory.createEllipsoid(esIndex);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("Create ellipsoid with the parameters ");
    }

    TLcdEllipsoid aEllipsoid = new TLcdEllipsoid();
    if (invf != null) {
      double inverseF = invf;
      // An inverse flattening of +0.0 is read as a sphere and becomes infinity. Double.compare
      // treats -0.0 as different, so only positive zero is mapped.
      if (Double.compare(0, inverseF) == 0) {
        inverseF = Double.POSITIVE_INFINITY;
      }
      aEllipsoid.setName(spheroidName);
      aEllipsoid.setAAndInverseFlattening(a, inverseF);
      if (logger.isTraceEnabled()) {
        logger.trace("Ellipsoid with a and 1/f");
      }
    } else {
      double b1 = b;
      aEllipsoid.setName(spheroidName);
      aEllipsoid.setAAndB(a, b1);
      if (logger.isTraceEnabled()) {
        logger.trace("Ellipsoid with a and b");
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace("a " + aEllipsoid.getA());
      logger.trace("b " + aEllipsoid.getB());
      logger.trace("1/f " + aEllipsoid.getInverseFlattening());
    }

    return aEllipsoid;
  }

  /**
   * Lookup order for datum names. The first factory that returns a datum wins, so a name known to
   * several factories resolves through the earliest one in this array.
   */
  private static final GeodeticDatumFactory[] datumFactories = new GeodeticDatumFactory[]{
      new WKTNIMAGeodeticDatumFactory(), new WKTMapInfoGeodeticDatumFactory(),
      new WKTEPSGGeodeticDatumFactory(),
      new WKTJPLGeodeticDatumFactory()
  };

  /**
   * Explicit shift values take priority over any name lookup. The spheroid is never null here
   * because parseSpheroid either returns a value or throws.
   */
  private TLcdGeodeticDatum resolveDatum(String name, String crsName, TLcdEllipsoid spheroid, double[] wgsParameters) {
    if (spheroid != null && wgsParameters != null) {
      return createDatumFromParameters(name, spheroid, wgsParameters);
    }

    // Try to resolve datum from its name
    Set<String> nameVariants = NameVariants.variantsOf(name);
    for (int factoryIndex = 0; factoryIndex < datumFactories.length; factoryIndex++) {
      GeodeticDatumFactory factory = datumFactories[factoryIndex];
      for (String variant : nameVariants) {
        TLcdGeodeticDatum datum = lookupDatumByName(factory, variant);
        if (datum != null) {
          return datum;
        }
      }
    }

    // Try to resolve datum from the name of the coordinate system
    for (int factoryIndex = 0; factoryIndex < datumFactories.length; factoryIndex++) {
      TLcdGeodeticDatum datum = lookupDatumByName(datumFactories[factoryIndex], crsName);
      if (datum != null) {
        return datum;
      }
    }

    return null;
  }

  private static TLcdGeodeticDatum lookupDatumByName(GeodeticDatumFactory factory, String name) {
    GeodeticDatum lDatum = factory.find(name, null);
    if (lDatum != null) {
      if (logger.isTraceEnabled()) {
        logger.trace("Datum created with name");
      }
      // Assumes every factory in datumFactories returns TLcdGeodeticDatum instances.
      return (TLcdGeodeticDatum) lDatum;
    }
    return null;
  }

  /**
   * Builds a datum relative to WGS 1984, taken from the NIMA 8350 factory on each call, with seven
   * parameters or with the pivot extension. Throws an unchecked IllegalStateException rather than
   * a ParseException when pivot values are not allowed.
   */
  private TLcdGeodeticDatum createDatumFromParameters(String name, Ellipsoid spheroid, double[] wgsParameters) {
    TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
    int datumIndex = factory.getNames().indexOf("WGS_1984");
    GeodeticDatum wgs84 = factory.createGeodeticDatum(datumIndex);
    boolean hasPivotParameters = wgsParameters[7] != 0 || wgsParameters[8] != 0 || wgsParameters[9] != 0;
    if (hasPivotParameters && !allowPivotParameters) {
      throw new IllegalStateException(name + "'s WGS84 transformation parameters should not include pivot information.");
    } else {
      //Apply Bursa Wolfe 7 parameters
      if (wgsParameters[3] == 0 && wgsParameters[4] == 0 && wgsParameters[5] == 0 && wgsParameters[6] == 0 && !hasPivotParameters) {
        //No rotation and no pivot parameters
        return new TLcdGeodeticDatum(wgsParameters[0], wgsParameters[1], wgsParameters[2], spheroid, wgs84, name);
      } else {
        //Bursa Wolfe parameters, with pivot parameters if present
        TLcdGeodeticDatum aNewDatum = new TLcdGeodeticDatum(wgsParameters[0],
                                                                wgsParameters[1],
                                                                wgsParameters[2],
                                                                arcsecondsToRadians(wgsParameters[3]),
                                                                arcsecondsToRadians(wgsParameters[4]),
                                                                arcsecondsToRadians(wgsParameters[5]),
                                                                ppmToScale(wgsParameters[6]),
                                                                spheroid, wgs84, name);
        // The pivot values are stored as given, without unit conversion.
        if (hasPivotParameters) {
          aNewDatum.setPivotX(wgsParameters[7]);
          aNewDatum.setPivotY(wgsParameters[8]);
          aNewDatum.setPivotZ(wgsParameters[9]);
        }
        return aNewDatum;
      }
    }
  }

  public static double radiansToArcseconds(double angle) {
    // For example, the radian size of one degree converts to 3600 arcseconds.
    return angle * (180D / Math.PI) * 3600;
  }

  public static double arcsecondsToRadians(double angle) {
    // Inverse of radiansToArcseconds. For example, 3600 gives pi / 180.
    return angle / 3600 * (Math.PI / 180);
  }

  public static double ppmToScale(double ppm) {
    // For example, 2 ppm gives 1.000002 and -1 ppm gives 0.999999.
    return 1 + ppm * 0.000001;
  }

  public static double scaleToPpm(double scale) {
    // Inverse of ppmToScale, for example 1.000002 gives about 2. Floating-point rounding may leave
    // a tiny residue.
    return (scale - 1) * (1000000);
  }

  /**
   * <pre>
   * PRIMEM [ PrimeMeridianName , PrimeMeridianLongitude , Authority ]
   * PrimeMeridianName = QuotedString | KeyWord
   * PrimeMeridianLongitude = AngleParameter
   * </pre>
   */
  private void parsePrimeMeridian(WktNode aNode, Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    expectTag(aNode, "PRIMEM");

    //  Name
    String lName = aNode.getString(0);
    // The raw longitude is stored. Geographic parsing scales it later by the angular unit, and
    // geocentric parsing does not.
    aCoordinateParameters.put(ProjectionCatalog.PRIME_MERIDIAN_NAME, lName);

    //  AngularParam
    double lPrimeMeridian = aNode.getDouble(1);
    aCoordinateParameters.put(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE, lPrimeMeridian);
  }

  /**
   * <pre>
   * Unit = UNIT [ UnitName , ConversionFactor , Authority ]
   * ConversionFactor = floatingPointNumber
   * </pre>
   */
  private Double parseUnitFactor(WktNode aUnitNode) throws ParseException {
    // Returns the factor at index 1. It returns null for a null node or a node not tagged UNIT,
    // and callers that unbox into double must therefore pass a UNIT node.
    if (aUnitNode != null && aUnitNode.hasTag("UNIT")) {
      return aUnitNode.getDouble(1);
    } else {
      return null;
    }
  }

  /**
   * <pre>
   * ProjectionParameters = PARAMETER [ ParameterKwName , ParameterValue , Authority ]
   * ParameterKwName = QuotedString
   * </pre>
   */
  private Map<NameAliases, Object> parseParameters(WktNode aRootNode, int aStartPosition) throws ParseException {
    // Scans from aStartPosition to the end and collects every PARAMETER child. Non-node items and
    // other tags are skipped. A repeated parameter name keeps the later value.
    Map<NameAliases, Object> parameters = new HashMap<>();
    int position = aStartPosition;
    while (position < aRootNode.getParameterCount()) {
      WktNode child = aRootNode.getChildOrNull(position++);
      if (child != null) {
        if (child.hasTag("PARAMETER")) {
          parseParameter(child, parameters);
        }
      }
    }
    return parameters;
  }

  private static void parseParameter(WktNode aRootNode, Map<NameAliases, Object> aParameters) throws ParseException {
    // Values are kept as strings and converted when read. Names are normalised with spaces turned
    // into underscores and everything lowercase, so "Latitude of origin" is looked up as
    // "latitude_of_origin".
    aParameters.put(parameterKey(aRootNode.getString(0)), aRootNode.getString(1));
  }

  /**
   * Parses the consecutive AXIS children, starting at the first one.
   * <pre>
   * CoordinateSystemAxis = AXIS [ AxisName , AxesOrientation ]
   * </pre>
   */
  private List<ReferenceAxis> parseAxes(WktNode aRootNode) throws ParseException {
    List<ReferenceAxis> axes = new ArrayList<>();
    // Starts at the first AXIS child and stops at the first following child that is not an AXIS,
    // so AXIS nodes separated by other children are not read.
    int position = aRootNode.indexOf("AXIS");
    if (position != -1) {
      WktNode aAxisNode = null;
      while ((aAxisNode = aRootNode.getChildOrNull(position)) != null && aAxisNode.hasTag("AXIS")) {
        ReferenceAxis axis = parseAxis(aAxisNode);
        if (axis != null) {
          axes.add(axis);
        }
        position++;
      }
    }
    return axes;
  }

  /**
   * Orientation names are matched ignoring case. Any other word fails at the axis node's position.
   */
  private ReferenceAxis parseAxis(WktNode aAxisNode) throws ParseException {
    if (aAxisNode != null && aAxisNode.hasTag("AXIS")) {
      String axisName = aAxisNode.getString(0);
      String axisOrientationAxis = aAxisNode.getString(1);
      AxisDirection axisDirection;
      if (axisOrientationAxis.equalsIgnoreCase("NORTH")) {
        axisDirection = AxisDirection.NORTH;
      } else if (axisOrientationAxis.equalsIgnoreCase("SOUTH")) {
        axisDirection = AxisDirection.SOUTH;
      } else if (axisOrientationAxis.equalsIgnoreCase("EAST")) {
        axisDirection = AxisDirection.EAST;
      } else if (axisOrientationAxis.equalsIgnoreCase("WEST")) {
        axisDirection = AxisDirection.WEST;
      } else if (axisOrientationAxis.equalsIgnoreCase("UP")) {
        axisDirection = AxisDirection.UP;
      } else if (axisOrientationAxis.equalsIgnoreCase("DOWN")) {
        axisDirection = AxisDirection.DOWN;
      } else if (axisOrientationAxis.equalsIgnoreCase("OTHER")) {
        axisDirection = AxisDirection.OTHER;
      } else {
        throw new ParseException("Invalid orientation", aAxisNode.getPosition());
      }
      return new ReferenceAxis(axisName, axisDirection);
    }
    return null;
  }

  private Authority parseAuthorityNode(WktNode aAuthorityNode) throws ParseException {
    if (aAuthorityNode != null && aAuthorityNode.hasTag("AUTHORITY")) {
      // Index 0 is the authority name and index 1 the code, both kept as strings. For example,
      // AUTHORITY["EPSG","4326"] gives name "EPSG" and code "4326".
      String lCodeBase = aAuthorityNode.getString(0);
      String lCodeAuthority = aAuthorityNode.getString(1);
      return new Authority(lCodeBase, lCodeAuthority);
    } else {
      return null;
    }
  }

  /**
   * Parses a projection in WKT format and returns the associated projection configured with its parameters.
   *
   * @param aReferenceString WKT projection to be parsed
   * @return the parsed projection
   * @throws ParseException when a problem occurs during the parsing or the parsed parameters cannot be used
   *                        to initialize a projection because values are out of the expected range
   */
  public ProjectionModel parseProjection(String aReferenceString) throws ParseException {
    // Expects a root whose child 0 is a PROJECTION, with PARAMETER children after it. The
    // coordinate-parameter map is empty, so angles are taken as degrees without rescaling.
    if (aReferenceString == null) {
      throw new ParseException("WKT projection string is null", -1);
    }
    aReferenceString = aReferenceString.replaceAll("[\r\n]", "");
    try {
      WktNode node = WktNode.parse(aReferenceString, new ParsePosition(0));
      NameAliases lProjectionType = parseProjectionNode(node.getChild(0));
      Map<NameAliases, Object> map = parseParameters(node, 1);
      return createProjection(lProjectionType, map, new HashMap<NameAliases, Object>());
    } catch (ParseException e) {
      throw withErrorContext(aReferenceString, e);
    }
  }

  /**
   * Parses a projection in WKT format and returns the name of the projection.
   *
   * @param aReferenceString projection to be parsed
   * @return the name of the parsed projection
   * @throws ParseException when a problem occurs during the parsing
   */
  public String parseProjectionName(String aReferenceString) throws ParseException {
    // Returns the catalog name of the projection, which may differ from the spelling in the WKT.
    if (aReferenceString == null) {
      throw new ParseException("WKT projection string is null", -1);
    }
    aReferenceString = aReferenceString.replaceAll("[\r\n]", "");
    try {
      WktNode node = WktNode.parse(aReferenceString, new ParsePosition(0));
      NameAliases lProjectionName = parseProjectionNode(node.getChild(0));
      return lProjectionName.getName();
    } catch (ParseException e) {
      throw withErrorContext(aReferenceString, e);
    }
  }

  /**
   * Reports a wrong tag at the node's position before any name lookup.
   */
  private NameAliases parseProjectionNode(WktNode aProjectionNode) throws ParseException {
    expectTag(aProjectionNode, "PROJECTION");
    return projectionKey(aProjectionNode.getString(0));
  }

  /**
   * Spaces and hyphens become underscores and case is kept. For example, "Transverse Mercator" is
   * looked up as "Transverse_Mercator".
   */
  private static NameAliases projectionKey(String name) {
    return ProjectionCatalog.findProjection(name.replace(' ', '_').replace('-', '_'));
  }

  private static NameAliases parameterKey(String name) {
    return ProjectionCatalog.findParameter(name.replace(' ', '_').toLowerCase());
  }

  /**
   * Chooses a constructor by catalog type. Required angles go through getScaledParameter, which
   * converts to degrees and throws when missing, while the "OrDefault" calls fall back instead. An
   * unknown type fails at the end of the chain.
   */
  private ProjectionModel createProjection(NameAliases aProjectionType, Map<NameAliases, Object> aParameters, Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    if (ProjectionCatalog.ALBERS_EQUAL_AREA.equals(aProjectionType)) {
      // Albers prefers the "center" parameters and falls back to the "origin" ones. Most other
      // branches try them the other way round.
      double centralMeridian = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_CENTER, ProjectionCatalog.LONGITUDE_OF_ORIGIN, aParameters, aCoordinateParameters);
      double latitudeOrigin = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_CENTER, ProjectionCatalog.LATITUDE_OF_ORIGIN, aParameters, aCoordinateParameters);
      return new TLcdAlbersEqualAreaConic(
          getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aParameters, aCoordinateParameters),
          getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_2, aParameters, aCoordinateParameters),
          centralMeridian, latitudeOrigin);
    } else if (ProjectionCatalog.CASSINI_SOLDNER.equals(aProjectionType)) {
      return new TLcdCassiniSoldner(
          getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters),
          getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters));
    } else if (ProjectionCatalog.EQUIDISTANT_CYLINDRICAL_SPHERICAL.equals(aProjectionType)) {
      double latitudeOrigin = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.STANDARD_PARALLEL_1, aParameters, aCoordinateParameters);
      return new TLcdEquidistantCylindrical(getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters), latitudeOrigin);
    } else if (ProjectionCatalog.EQUIRECTANGULAR.equals(aProjectionType)) {
      double latitudeOrigin = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.STANDARD_PARALLEL_1, aParameters, aCoordinateParameters);
      return new TLcdEllipsoidalEquidistantCylindrical(getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters), latitudeOrigin);
    } else if (ProjectionCatalog.LAMBERT_AZIMUTHAL_EQUAL_AREA_SPHERICAL.equals(aProjectionType)) {
      return new TLcdLambertAzimuthalEqualArea(getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_CENTER, ProjectionCatalog.LONGITUDE_OF_ORIGIN, aParameters, aCoordinateParameters),
                                               getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_CENTER, ProjectionCatalog.LATITUDE_OF_ORIGIN, aParameters, aCoordinateParameters));
    } else if (ProjectionCatalog.LAMBERT_AZIMUTHAL_EQUAL_AREA.equals(aProjectionType)) {
      return new TLcdEllipsoidalLambertAzimuthalEqualArea(
          getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_CENTER, ProjectionCatalog.LONGITUDE_OF_ORIGIN, aParameters, aCoordinateParameters),
          getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_CENTER, ProjectionCatalog.LATITUDE_OF_ORIGIN, aParameters, aCoordinateParameters));
    } else if (ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_1SP.equals(aProjectionType)) {
      // The single standard parallel is the latitude of origin, used for both parallels and for
      // the origin latitude.
      return new TLcdLambertConformal(getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aParameters, aCoordinateParameters),
                                      getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aParameters, aCoordinateParameters),
                                      getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aParameters, aCoordinateParameters),
                                      getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aParameters, aCoordinateParameters));
    } else if (ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_2SP.equals(aProjectionType) || ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_2SP_BELGIUM.equals(aProjectionType)) {
      // A missing second standard parallel reuses the first, which reduces the 2SP form to a
      // tangent cone.
      double standard2 = 0d;
      if (aParameters.get(ProjectionCatalog.STANDARD_PARALLEL_2) != null) {
        standard2 = getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_2, aParameters, aCoordinateParameters);
      } else {
        standard2 = getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aParameters, aCoordinateParameters);
      }
      return new TLcdLambertConformal(
          getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aParameters, aCoordinateParameters),
          standard2,
          getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters),
          getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters));
    } else if (ProjectionCatalog.MERCATOR_1SP.equals(aProjectionType)) {
      return new TLcdMercator(getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters));
    } else if (ProjectionCatalog.MERCATOR_VARIANT_B.equals(aProjectionType)) {
      // An absent first standard parallel defaults to 0 and the longitude of origin is required.
      // The value is passed to setStandardParallel after scaling.
      double standardSecond = getParameterOrDefault(ProjectionCatalog.STANDARD_PARALLEL_1, 0d, aParameters, aCoordinateParameters);
      TLcdMercator lMercator = new TLcdMercator(getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters));
      lMercator.setStandardParallel(standardSecond);
      return lMercator;
    } else if (ProjectionCatalog.ORTHOGRAPHIC.equals(aProjectionType)) {
      double centralMeridian = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      double latitudeOrigin = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      return new TLcdOrthographic(centralMeridian, latitudeOrigin);
    } else if (ProjectionCatalog.MERCATOR_1SP_SPHERICAL.equals(aProjectionType)) {
      // Longitude of origin defaults to 0. No latitude or scale parameter is read for this type.
      double longitudeOrigin = getParameterOrDefaultWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, 0d, aParameters, aCoordinateParameters);
      return new TLcdPseudoMercator(longitudeOrigin);
    } else if (ProjectionCatalog.HOTINE_OBLIQUE_MERCATOR.equals(aProjectionType)) {
      ObliqueMercatorVariant lVariant = null;
      // Variant B is chosen only when both the easting and the northing at the projection centre
      // are present. Otherwise the Hotine projection uses variant A.
      if (aParameters.containsKey(ProjectionCatalog.EASTING_AT_PROJECTION_CENTRE) && aParameters.containsKey(ProjectionCatalog.NORTHING_AT_PROJECTION_CENTRE)) {
        lVariant = ObliqueMercatorVariant.B;
      } else {
        lVariant = ObliqueMercatorVariant.A;
      }
      return new TLcdObliqueMercator(getScaledParameter(ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters),
                                     getScaledParameter(ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters),
                                     getScaledParameter(ProjectionCatalog.AZIMUTH, aParameters, aCoordinateParameters), lVariant);
    } else if (ProjectionCatalog.OBLIQUE_MERCATOR.equals(aProjectionType)) {
      return new TLcdObliqueMercator(getScaledParameter(ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters),
                                     getScaledParameter(ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters),
                                     getScaledParameter(ProjectionCatalog.AZIMUTH, aParameters, aCoordinateParameters),
                                     ObliqueMercatorVariant.B);
    } else if (ProjectionCatalog.SWISS_OBLIQUE_MERCATOR.equals(aProjectionType)) {
      TLcdSwissObliqueMercator projection = new TLcdSwissObliqueMercator(
          getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters),
          getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters));
      // The azimuth is required and is set after construction.
      projection.setAzimuth(getScaledParameter(ProjectionCatalog.AZIMUTH, aParameters, aCoordinateParameters));
      return projection;
    } else if (ProjectionCatalog.POLAR_STEREOGRAPHIC.equals(aProjectionType)) {
      // The generic polar type inspects the parameters to find its hemisphere, while the variant
      // types fix the method used.
      return createPolarStereographicAuto(aParameters, aCoordinateParameters);
    } else if (ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_A.equals(aProjectionType)) {
      return createPolarStereographicFromLatitude(aParameters, aCoordinateParameters);
    } else if (ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_B.equals(aProjectionType) || ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_C.equals(aProjectionType)) {
      return createPolarStereographicBySign(aParameters, aCoordinateParameters);
    } else if (ProjectionCatalog.STEREOGRAPHIC_NORTH_POLE.equals(aProjectionType)) {
      // The hemisphere codes passed here are 0 for the north-pole type and 1 for the south-pole
      // type.
      return createPolarStereographicByHemisphere(0, aParameters, aCoordinateParameters);
    } else if (ProjectionCatalog.STEREOGRAPHIC_SOUTH_POLE.equals(aProjectionType)) {
      return createPolarStereographicByHemisphere(1, aParameters, aCoordinateParameters);
    } else if (ProjectionCatalog.POLYCONIC.equals(aProjectionType)) {
      double centralMeridian = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      double latitudeOrigin = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      return new TLcdPolyconic(centralMeridian, latitudeOrigin);
    } else if (ProjectionCatalog.STEREOGRAPHIC.equals(aProjectionType)) {
      // An origin at a pole makes this a polar stereographic projection
      double latitudeOrigin = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      // An exact comparison after scaling. A latitude of 89.9999 stays a normal stereographic
      // projection.
      if (Math.abs(latitudeOrigin) == 90) {
        return createPolarStereographicAuto(aParameters, aCoordinateParameters);
      }
      double centralMeridian = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      return new TLcdStereographic(centralMeridian, latitudeOrigin);
    } else if (ProjectionCatalog.OBLIQUE_STEREOGRAPHIC.equals(aProjectionType)) {
      // An origin at a pole makes this a polar stereographic projection
      double latitudeOrigin = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      if (Math.abs(latitudeOrigin) == 90) {
        return createPolarStereographicAuto(aParameters, aCoordinateParameters);
      }
      double centralMeridian = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      return new TLcdObliqueStereographic(centralMeridian, latitudeOrigin);
    } else if (ProjectionCatalog.TRANSVERSE_MERCATOR.equals(aProjectionType)) {
      // The latitude of origin defaults to 0, while the central meridian is required.
      double latitudeOrigin = getParameterOrDefaultWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, 0d, aParameters, aCoordinateParameters);
      return new TLcdTransverseMercator(getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters), latitudeOrigin);
    } else if (ProjectionCatalog.GNOMONIC.equals(aProjectionType)) {
      double centralMeridian = getParameterOrDefaultWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, 0d, aParameters, aCoordinateParameters);
      double latitudeOrigin = getParameterOrDefaultWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, 0d, aParameters, aCoordinateParameters);
      return new TLcdGnomonic(centralMeridian, latitudeOrigin);
    } else if (ProjectionCatalog.AZIMUTHAL_EQUIDISTANT.equals(aProjectionType)) {
      double centralMeridian = getParameterOrDefaultWithAlias(ProjectionCatalog.LONGITUDE_OF_CENTER, ProjectionCatalog.LONGITUDE_OF_ORIGIN, 0d, aParameters, aCoordinateParameters);
      double latitudeOrigin = getParameterOrDefaultWithAlias(ProjectionCatalog.LATITUDE_OF_CENTER, ProjectionCatalog.LATITUDE_OF_ORIGIN, 0d, aParameters, aCoordinateParameters);
      return new TLcdAzimuthalEquidistant(centralMeridian, latitudeOrigin);
    } else if (ProjectionCatalog.KROVAK.equals(aProjectionType)) {
      double centralMeridian = getParameterOrDefaultWithAlias(ProjectionCatalog.LONGITUDE_OF_CENTER, ProjectionCatalog.LONGITUDE_OF_ORIGIN, 0d, aParameters, aCoordinateParameters);
      double latitudeOrigin = getParameterOrDefaultWithAlias(ProjectionCatalog.LATITUDE_OF_CENTER, ProjectionCatalog.LATITUDE_OF_ORIGIN, 0d, aParameters, aCoordinateParameters);
      // The azimuth starts from the co-latitude of the cone axis (default 0), and an AZIMUTH
      // parameter overrides it when present. Only AZIMUTH is rescaled by the angular unit.
      double azimuth = getParameterOrDefault(ProjectionCatalog.CO_LATITUDE_OF_CONE_AXIS, 0d, aParameters, aCoordinateParameters);
      double azimuthBackup = getParameterOrDefault(ProjectionCatalog.AZIMUTH, azimuth, aParameters, aCoordinateParameters);
      double standardParallel1 = getParameterOrDefault(ProjectionCatalog.PSEUDO_STANDARD_PARALLEL_1, 0d, aParameters, aCoordinateParameters);
      return new TLcdKrovak(centralMeridian, latitudeOrigin, azimuthBackup, standardParallel1);
    } else {
      // Also reached when the projection name was not found in the catalog.
      throw new ParseException("Projection [" + aProjectionType + "] is not supported", -1);
    }
  }

  private static double getParameterOrDefault(NameAliases aKwparamnamersuffix, double aDefault, Map<NameAliases, Object> aParameters, Map<NameAliases, Object> aCoordinateParameters) {
    return getParameterOrDefaultWithAlias(aKwparamnamersuffix, null, aDefault, aParameters, aCoordinateParameters);
  }

  private static double getParameterOrDefaultWithAlias(NameAliases aKwparamnamersuffix,
                                                       NameAliases aAlias,
                                                       double aDefault,
                                                       Map<NameAliases, Object> aParameters,
                                                       Map<NameAliases, Object> aCoordinateParameters) {
    // Any ParseException gives the default, whether the parameter is missing, non-numeric or
    // outside the checked range.
    try {
      return getScaledParameterWithAlias(aKwparamnamersuffix, aAlias, aParameters, aCoordinateParameters);
    } catch (ParseException e) {
      return aDefault;
    }
  }

  private static ProjectionModel createPolarStereographicByHemisphere(int aHemisphere,
                                                                      Map<NameAliases, Object> aParameters,
                                                                      Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    // May be NaN when neither standard parallel 1 nor latitude of origin is present, and it is set
    // as the standard parallel even then.
    double originLatitude = getNaturalOriginLatitude(aParameters, aCoordinateParameters);
    TLcdPolarStereographic lStereographic = new TLcdPolarStereographic(aHemisphere);
    // The central meridian is required here, unlike in createPolarStereographicFromLatitude.
    double aLongitudeOfOrigin = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters);
    lStereographic.setStandardParallel(originLatitude);
    lStereographic.setCentralMeridian(aLongitudeOfOrigin);
    return lStereographic;
  }

  private static ProjectionModel createPolarStereographicAuto(Map<NameAliases, Object> aParameters,
                                                              Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    // When standard parallel 1 or latitude of origin is given, the sign of that latitude chooses
    // the hemisphere. Otherwise the latitude-of-center path is used, which requires that
    // parameter.
    double originLatitude = getNaturalOriginLatitude(aParameters, aCoordinateParameters);
    if (!Double.isNaN(originLatitude)) {
      return createPolarStereographicBySign(aParameters, aCoordinateParameters);
    } else {
      return createPolarStereographicFromLatitude(aParameters, aCoordinateParameters);
    }
  }

  private static ProjectionModel createPolarStereographicBySign(Map<NameAliases, Object> aParameters,
                                                                Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    double originLatitude = getNaturalOriginLatitude(aParameters, aCoordinateParameters);
    // Zero and positive latitudes give hemisphere 0, and negative ones give 1. For example, -71
    // selects hemisphere 1.
    int hemisphere = originLatitude >= 0 ? 0 : 1;
    TLcdPolarStereographic lStereographic = new TLcdPolarStereographic(hemisphere);
    double aLongitudeOfOrigin = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters);
    lStereographic.setStandardParallel(originLatitude);
    lStereographic.setCentralMeridian(aLongitudeOfOrigin);
    return lStereographic;
  }

  private static ProjectionModel createPolarStereographicFromLatitude(Map<NameAliases, Object> aParameters,
                                                                      Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    double originLatitude = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, ProjectionCatalog.LATITUDE_OF_CENTER, aParameters, aCoordinateParameters);
    // Only exactly 90 gives hemisphere 0. Any other value, including 89.9 or -90, gives 1.
    int hemisphere = originLatitude == 90 ? 0 : 1;
    TLcdPolarStereographic lStereographic = new TLcdPolarStereographic(hemisphere);
    // The standard parallel is re-read from standard parallel 1 or latitude of origin and set only
    // when one of them exists.
    originLatitude = getNaturalOriginLatitude(aParameters, aCoordinateParameters);
    if (!Double.isNaN(originLatitude)) {
      lStereographic.setStandardParallel(originLatitude);
    }
    // A missing central meridian leaves the projection's own default.
    try {
      double aLongitudeOfOrigin = getScaledParameterWithAlias(ProjectionCatalog.LONGITUDE_OF_ORIGIN, ProjectionCatalog.LONGITUDE_OF_CENTER, aParameters, aCoordinateParameters);
      lStereographic.setCentralMeridian(aLongitudeOfOrigin);
    } catch (ParseException e) {
      // leave default
    }
    return lStereographic;
  }

  private static double getNaturalOriginLatitude(Map<NameAliases, Object> aParameters, Map<NameAliases, Object> aCoordinateParameters) {
    double originLatitude = Double.NaN;
    try {
      // Standard parallel 1 is preferred over latitude of origin. NaN marks that neither exists or
      // that a range check rejected them.
      originLatitude = getScaledParameterWithAlias(ProjectionCatalog.STANDARD_PARALLEL_1, null, aParameters, aCoordinateParameters);
    } catch (ParseException e) {
      try {
        originLatitude = getScaledParameterWithAlias(ProjectionCatalog.LATITUDE_OF_ORIGIN, null, aParameters, aCoordinateParameters);
      } catch (ParseException ex) {
        // leave undefined
      }
    }
    return originLatitude;
  }

  /**
   * Returns the numerical value of the parameter identified by the given key.
   */
  private static double getRequiredParameter(Map<NameAliases, Object> aParameters, NameAliases aKey) throws ParseException {
    return getRequiredParameterWithAlias(aParameters, aKey, null);
  }

  private static double getRequiredParameterWithAlias(Map<NameAliases, Object> aParameters,
                                                      NameAliases aKey,
                                                      NameAliases aAlternativeKey) throws ParseException {

    // The alternative key is consulted only when the primary key is absent, and the error message
    // always names the primary key.
    Object aValue = aParameters.get(aKey);
    if (aValue == null && aAlternativeKey != null) {
      aValue = aParameters.get(aAlternativeKey);
    }
    if (aValue == null) {
      throw new ParseException("Parameter [" + aKey.getName() + "] is not specified", -1);
    }
    // Numbers stored directly, such as LINEAR_UNIT, are returned as they are. Strings from
    // PARAMETER nodes are parsed. For example, "500000.0" gives 500000.0, and "abc" fails as
    // non-numeric.
    if (aValue instanceof Number) {
      return ((Number) aValue).doubleValue();
    }
    try {
      return Double.parseDouble((String) aValue);
    } catch (NumberFormatException e) {
      throw (ParseException) new ParseException("Parameter [" + aKey.getName() + "] must have numerical value", -1).initCause(e);
    }
  }

  /**
   * Returns the numerical value of the parameter identified by the given key, or the default value
   * when it is missing or not numerical.
   */
  private static double getOptionalParameter(Map<NameAliases, Object> aParameters, NameAliases aKey, double aDefaultValue) {
    // Any ParseException gives the default. The UTM and UPS checks pass NaN, which then fails
    // every equality test.
    try {
      return getRequiredParameter(aParameters, aKey);
    } catch (ParseException e) {
      return aDefaultValue;
    }
  }

  private static double getScaledParameter(NameAliases aKey, Map<NameAliases, Object> aParameters, Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    return getScaledParameterWithAlias(aKey, null, aParameters, aCoordinateParameters);
  }

  private static double getScaledParameterWithAlias(NameAliases aKey,
                                                    NameAliases aAlternate,
                                                    Map<NameAliases, Object> aParameters,
                                                    Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    double value = getRequiredParameterWithAlias(aParameters, aKey, aAlternate);
    double scaledValue = value;
    // Angular parameters are converted from the angular unit of the coordinate system to degrees
    if (aKey == ProjectionCatalog.LONGITUDE_OF_CENTER || aKey == ProjectionCatalog.LONGITUDE_OF_POINT_1 || aKey == ProjectionCatalog.LONGITUDE_OF_POINT_2 || aKey == ProjectionCatalog.LONGITUDE_OF_ORIGIN || aKey == ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE || aKey == ProjectionCatalog.LATITUDE_OF_CENTER || aKey == ProjectionCatalog.LATITUDE_OF_ORIGIN || aKey == ProjectionCatalog.LATITUDE_OF_POINT_1 || aKey == ProjectionCatalog.LATITUDE_OF_POINT_2 || aKey == ProjectionCatalog.STANDARD_PARALLEL_1 || aKey == ProjectionCatalog.STANDARD_PARALLEL_2 || aKey == ProjectionCatalog.AZIMUTH || aKey == ProjectionCatalog.RECTIFIED_GRID_ANGLE) {
      double lAngularUnit = 1d;
      // A missing unit, or one within 1e-15 of one degree in radians, keeps factor 1. For example,
      // 0.015707963267948967 gives factor 0.9, so a value of 50 becomes 45 degrees.
      Double lLinearComonent = (Double) aCoordinateParameters.get(ProjectionCatalog.ANGULAR_UNIT);
      if (lLinearComonent != null && !nearlyEqual(lLinearComonent, 0.017453292519943295)) {
        double oldUnit = lLinearComonent;
        lAngularUnit = oldUnit / 0.017453292519943295;
      }
      scaledValue = value * lAngularUnit;
    }
    // A static flag, so enabling it affects every parser instance. Latitudes must stay within ±90
    // and longitudes within ±360 after scaling.
    if (checkParameterRanges) {
      if (aKey == ProjectionCatalog.LATITUDE_OF_ORIGIN || aKey == ProjectionCatalog.LATITUDE_OF_CENTER || aKey == ProjectionCatalog.LATITUDE_OF_POINT_1 || aKey == ProjectionCatalog.LATITUDE_OF_POINT_2 || aKey == ProjectionCatalog.STANDARD_PARALLEL_1 || aKey == ProjectionCatalog.STANDARD_PARALLEL_2) {
        if (scaledValue > 90 || scaledValue < -90) {
          throw new ParseException("Unexpected value for standard parallel 2", -1);
        }
      } else if (aKey == ProjectionCatalog.LONGITUDE_OF_CENTER || aKey == ProjectionCatalog.LONGITUDE_OF_POINT_1 || aKey == ProjectionCatalog.LONGITUDE_OF_POINT_2 || aKey == ProjectionCatalog.LONGITUDE_OF_ORIGIN) {
        if (scaledValue > 360 || scaledValue < -360) {
          throw new ParseException("Unexpected value for standard parallel 2", -1);
        }
      }
    }
    return scaledValue;
  }

  private static boolean nearlyEqual(double aValue1, double aValue2) {
    // An absolute tolerance, appropriate for the radian-sized unit factor compared here.
    return Math.abs(aValue1 - aValue2) <= 1e-15;
  }

  /**
   * Creates a grid reference with the given description and the specified parameters. If the
   * parameters describe a UTM or UPS grid, that more specialized grid reference is returned.
   */
  private TLcdGridReference createGridReference(String aName, NameAliases aProjectionType, ProjectionModel aProjection, GeodeticDatum aDatum, Map<NameAliases, Object> aParameters, Map<NameAliases, Object> aCoordinateParameters) throws ParseException {
    // Does this describe a UTM grid?
    TLcdUTMGrid lUTMGrid = createUtmGrid(aName, aProjection, aDatum, aParameters);
    if (lUTMGrid != null) {
      return lUTMGrid;
    }
    // Does this describe a UPS grid?
    TLcdUPSGrid lUPSGrid = createUpsGrid(aName, aProjection, aDatum, aParameters);
    if (lUPSGrid != null) {
      return lUPSGrid;
    }
    // It doesn't. Just create a grid reference.
    TLcdGridReference lGrid = new TLcdGridReference(aDatum, aProjection);
    // FALSE_EASTING takes precedence over the easting at the projection centre, and northing works
    // the same way. The values are used as written, in the grid's linear unit.
    if (aParameters.get(ProjectionCatalog.FALSE_EASTING) != null) {
      lGrid.setFalseEasting(getRequiredParameter(aParameters, ProjectionCatalog.FALSE_EASTING));
    } else if (aParameters.get(ProjectionCatalog.EASTING_AT_PROJECTION_CENTRE) != null) {
      lGrid.setFalseEasting(getRequiredParameter(aParameters, ProjectionCatalog.EASTING_AT_PROJECTION_CENTRE));
    }
    if (aParameters.get(ProjectionCatalog.FALSE_NORTHING) != null) {
      lGrid.setFalseNorthing(getRequiredParameter(aParameters, ProjectionCatalog.FALSE_NORTHING));
    } else if (aParameters.get(ProjectionCatalog.NORTHING_AT_PROJECTION_CENTRE) != null) {
      lGrid.setFalseNorthing(getRequiredParameter(aParameters, ProjectionCatalog.NORTHING_AT_PROJECTION_CENTRE));
    }
    if (aParameters.get(ProjectionCatalog.SCALE_FACTOR) != null) {
      lGrid.setScale(getRequiredParameter(aParameters, ProjectionCatalog.SCALE_FACTOR));
    }
    // Always present after parseProjectedReference, which stores either the UNIT factor or 1.
    if (aParameters.get(ProjectionCatalog.LINEAR_UNIT) != null) {
      lGrid.setUnitOfMeasure(getRequiredParameter(aParameters, ProjectionCatalog.LINEAR_UNIT));
    }
    lGrid.setName(aName);
    // For variant C the false northing is shifted by sign × a × cos φ / √(1 − e² sin² φ), with
    // sign +1 for pole 0 and -1 otherwise. For example, with e = 0, φ = 60 and a = 6378137, a
    // north-pole grid gains 3189068.5.
    if (aProjection instanceof TLcdPolarStereographic && ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_C.equals(aProjectionType)) {
      TLcdPolarStereographic lStereographic = (TLcdPolarStereographic) aProjection;
      int sign = lStereographic.getPole() == 0 ? 1 : -1;
      Ellipsoid ellipsoid = lGrid.getDatum().getEllipsoid();
      double eccentricity = ellipsoid.getEccentricity();
      double majorAxis = ellipsoid.getA();
      double latitude = Math.toRadians(lStereographic.getOriginLatitude());
      // from projection equations
      double factor = (eccentricity *
                       Math.sin(latitude));
      factor = Math.cos(latitude) / Math.sqrt(1 - factor * factor);
      lGrid.setFalseNorthing((lGrid.getFalseNorthing() + sign * (majorAxis * factor)));
    } else if (ProjectionCatalog.HOTINE_OBLIQUE_MERCATOR.equals(aProjectionType) || ProjectionCatalog.OBLIQUE_MERCATOR.equals(aProjectionType)) {
      // The grid rotation is the rectified grid angle minus the azimuth, converted to radians.
      // Without a rectified grid angle the difference is 0 and the grid is not rotated.
      double azimuth = getScaledParameter(ProjectionCatalog.AZIMUTH, aParameters, aCoordinateParameters);
      double angle = getParameterOrDefault(ProjectionCatalog.RECTIFIED_GRID_ANGLE, azimuth, aParameters, aCoordinateParameters) - azimuth;
      angle = Math.toRadians(angle);
      lGrid.setRotation(angle);
    }
    return lGrid;
  }

  /**
   * Creates a UTM grid if the parameters and name match. Returns null if they don't match.
   * <p/>
   * The transverse mercator projection with originLat = 0, falseEasting = 500000, falseNorthing = 0 or 10000000,
   * scaleFactor = 0.9996, unit of measure 1 and longitudeOfOrigin = a nonzero multiple of 3 amounts to a UTM grid.
   */
  private TLcdUTMGrid createUtmGrid(String aName, ProjectionModel aProjection, GeodeticDatum aDatum, Map<NameAliases, Object> aParameters) {
    // Returns null at the first mismatch. For example, a name containing "UTM" with a central
    // meridian of -75, latitude 0, false easting 500000, false northing 0, scale 0.9996 and unit 1
    // yields the northern grid of the zone containing longitude -75.
    try {
      // Check for a name containing "utm", in any case.
      if (!aName.toLowerCase().contains("utm")) {
        return null;
      }
      // Expect a Transverse Mercator projection.
      if (!(aProjection instanceof TLcdTransverseMercator)) {
        return null;
      }
      TLcdTransverseMercator lMercator = (TLcdTransverseMercator) aProjection;
      double lLongitudeOrigin = lMercator.getCentralMeridian();
      double lLatitudeOrigin = lMercator.getOriginLat();
      double lFalseEasting = getOptionalParameter(aParameters, ProjectionCatalog.FALSE_EASTING, Double.NaN);
      double lFalseNorthing = getOptionalParameter(aParameters, ProjectionCatalog.FALSE_NORTHING, Double.NaN);
      double lScaleFactor = getOptionalParameter(aParameters, ProjectionCatalog.SCALE_FACTOR, Double.NaN);
      double lUnitOfMeasure = getOptionalParameter(aParameters, ProjectionCatalog.LINEAR_UNIT, Double.NaN);
      // The central meridian must be a whole, non-zero multiple of 3. A false northing of 0
      // selects the northern grid and 10000000 the southern one.
      if (!(((int) lLongitudeOrigin == lLongitudeOrigin) && lLongitudeOrigin != 0 && ((int) lLongitudeOrigin % 3) == 0) || lLatitudeOrigin != 0 || lFalseEasting != 500000d || !(lFalseNorthing == 0 || lFalseNorthing == 10000000d) || lScaleFactor != 0.9996 || lUnitOfMeasure != 1) {
        return null;
      }
      // The zone number is derived from the central meridian at latitude 0.
      TLcdUTMGrid lUTMGrid = new TLcdUTMGrid(com.luciad.view.map.UTMZoneUtil.getZone(new GeodesicPoint(lLongitudeOrigin, 0)), lFalseNorthing == 0d);
      lUTMGrid.setDatum(aDatum);
      lUTMGrid.setName(aName);
      return lUTMGrid;
    } catch (NumberFormatException e) {
      // One of the parameters could not be parsed.
      return null;
    } catch (TLcdOutOfBoundsException e) {
      // A central meridian outside the zone range ends the check with null instead of an error.
      return null;
    }
  }

  private TLcdUPSGrid createUpsGrid(String aName, ProjectionModel aProjection, GeodeticDatum aDatum, Map<NameAliases, Object> aParameters) {
    try {
      // Check for a name containing "ups", in any case.
      if (!aName.toLowerCase().contains("ups")) {
        return null;
      }
      // Expect a regular polar stereographic projection.
      if (!(aProjection instanceof TLcdPolarStereographic)) {
        return null;
      }
      TLcdPolarStereographic lUPS = (TLcdPolarStereographic) aProjection;
      double lLongitudeOrigin = lUPS.getCentralMeridian();
      double lLatitudeOrigin = lUPS.getOriginLatitude();
      double lFalseEasting = getOptionalParameter(aParameters, ProjectionCatalog.FALSE_EASTING, Double.NaN);
      double lFalseNorthing = getOptionalParameter(aParameters, ProjectionCatalog.FALSE_NORTHING, Double.NaN);
      double lScaleFactor = getOptionalParameter(aParameters, ProjectionCatalog.SCALE_FACTOR, Double.NaN);
      double lUnitOfMeasure = getOptionalParameter(aParameters, ProjectionCatalog.LINEAR_UNIT, Double.NaN);
      // Requires exact values: central meridian 0, origin latitude ±90, false easting and northing
      // 2000000, scale 0.994 and unit 1. Origin latitude 90 gives the northern grid.
      if (lLongitudeOrigin != 0 || !(lLatitudeOrigin == 90 || lLatitudeOrigin == -90) || lFalseEasting != 2000000 || lFalseNorthing != 2000000 || lScaleFactor != 0.994 || lUnitOfMeasure != 1) {
        return null;
      }
      TLcdUPSGrid lUPSGrid = new TLcdUPSGrid(lLatitudeOrigin == 90);
      lUPSGrid.setDatum(aDatum);
      lUPSGrid.setName(aName);
      return lUPSGrid;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Parses a projection in WKT format into a grid reference on the given datum.
   */
  public ProjectedModelReference parseGridReference(String aGridReferenceString, GeodeticDatum aDatum, double aMinimumEastingShift, double aMinimumNorthingShift) throws ParseException {
    // False easting, false northing and scale factor must all be present. Angles are taken as
    // degrees because the coordinate-parameter map is empty.
    if (aGridReferenceString == null) {
      throw new ParseException("WKT projection string is null", -1);
    }
    aGridReferenceString = aGridReferenceString.replaceAll("[\r\n]", "");
    try {
      WktNode node = WktNode.parse(aGridReferenceString, new ParsePosition(0));
      NameAliases projectionType = parseProjectionNode(node.getChild(0));
      Map<NameAliases, Object> map = parseParameters(node, 1);
      ProjectionModel lProjection = createProjection(projectionType, map, new HashMap<NameAliases, Object>());
      return new TLcdGridReference(aDatum, lProjection,
                                   getRequiredParameter(map, ProjectionCatalog.FALSE_EASTING),
                                   getRequiredParameter(map, ProjectionCatalog.FALSE_NORTHING),
                                   getRequiredParameter(map, ProjectionCatalog.SCALE_FACTOR),
                                   aMinimumEastingShift, aMinimumNorthingShift);
    } catch (ParseException e) {
      throw withErrorContext(aGridReferenceString, e);
    }
  }

  /**
   * Reports the actual and the expected tag at the node's position.
   */
  private static void expectTag(WktNode aNode, String aExpectedTag) throws ParseException {
    if (!aNode.hasTag(aExpectedTag)) {
      throw new ParseException("Unexpected tag [" + aNode.getTag() + "]; expected [" + aExpectedTag + "]", aNode.getPosition());
    }
  }

  /**
   * Looks the exact name up in the NIMA 8350 names on every call, without case folding, and
   * returns null when it is absent.
   */
  private static class WKTNIMAGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      TLcdNIMA8350GeodeticDatumFactory ds = new TLcdNIMA8350GeodeticDatumFactory();
      int datumIndex = ds.getNames().indexOf(nameO);
      if (datumIndex != -1) {
        //NIMA Table 8350.2 datum and ellipsoid definitions
        return ds.createGeodeticDatum(datumIndex);
      }
      return null;
    }
  }

  private static class WKTMapInfoGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      // For the MapInfo datum name, a new datum with a default ellipsoid is created
      if ("MAPINFO".equalsIgnoreCase(nameO)) {
        return new TLcdGeodeticDatum(new TLcdEllipsoid(), nameO);
      }
      return null;
    }

  }

  private static class WKTEPSGGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      try {
        // The catalog's datum is cloned, so setters applied later, such as setPrimeMeridian in
        // parseGeodeticReference, act on the clone. An unknown name signals
        // IllegalArgumentException, which becomes null.
        return (GeodeticDatum) EpsgDatumCatalog.getInstance().findDatum(nameO).clone();
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
  }

  private static class WKTJPLGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      // Exact-name lookup in the JPL factory's names, returning null when the name is absent.
      TLcdJPLGeodeticDatumFactory factory = new TLcdJPLGeodeticDatumFactory();
      int datumIndex = factory.getNames().indexOf(nameO);
      if (datumIndex != -1) {
        return factory.createGeodeticDatum(datumIndex);
      }
      return null;
    }
  }
}
