/*
 * Reads a DAFIF directory of tab-delimited tables into geodetic bounds-indexed models, one per
 * object type, gathered in a model list. decode tries every type through decodeType and keeps only
 * the non-empty models, skipping tables that fail to open. decodeType reads rows through readTable
 * and readFile, which also join parameter tables by key, and filters them by ICAO region. It then
 * either places point objects with add, or turns rows (or groups of rows ordered by sequence
 * number) into shapes through per-type builders; these return null for unusable rows, and model
 * drops them. All parsing goes through number and altitude, which yield NaN instead of failing,
 * and lengths and heights are scaled to metres with the FEET and NM factors.
 */
package com.luciad.format.dafif;

import com.luciad.ais.model.TLcdAISDataObjectFactory;
import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.ais.model.TLcdAISPolygon;
import com.luciad.ais.model.TLcdAISPolyline;
import com.luciad.ais.model.aerodrome.TLcdFeaturedRunway;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.airspace.type.TLcdAirspaceClass;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.ais.model.procedure.TLcdProcedure;
import com.luciad.ais.model.procedure.TLcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.route.TLcdFeaturedATSRoute;
import com.luciad.ais.model.route.TLcdRouteSegment;
import com.luciad.ais.model.util.TLcdAltitudeReference;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.model.TLcdDAFIFDataTypes;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFAerodromeModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFHelipadModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFHeliportModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFRunwayModelDescriptor;
import com.luciad.format.dafif.model.airspace.TLcdDAFIFAirspaceModelDescriptor;
import com.luciad.format.dafif.model.airspace.TLcdDAFIFSpecialUseAirspaceModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFDMEModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFNDBModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFTACANModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFVORModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFWayPointModelDescriptor;
import com.luciad.format.dafif.model.ortca.TLcdDAFIFOrtcaModelDescriptor;
import com.luciad.format.dafif.model.parachutejumparea.TLcdDAFIFParachuteJumpAreaModelDescriptor;
import com.luciad.format.dafif.model.procedure.TLcdDAFIFHoldingModelDescriptor;
import com.luciad.format.dafif.model.procedure.TLcdDAFIFProcedureTrajectoryModelDescriptor;
import com.luciad.format.dafif.model.route.TLcdDAFIFATSRouteModelDescriptor;
import com.luciad.format.dafif.model.route.TLcdDAFIFMilitaryTrainingRouteModelDescriptor;
import com.luciad.format.dafift.model.TLcdDAFIFTDataTypes;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.lucy.addons.pim.preview.AltitudeDescription;
import com.luciad.internal.lucy.addons.pim.preview.FixOverflyType;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureLeg;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureTypes;
import com.luciad.internal.lucy.addons.pim.preview.TurnDirection;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdDistanceUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Decodes DAFIF data: the root file (a .toc file) names a directory that holds the DAFIF tables,
 * tab-delimited text files whose first line names their columns. The airports (ARPT/ARPT.TXT),
 * heliports (HLPT/HLPT.TXT), navaids (NAV/NAV.TXT, split by their TYPE into VORs, TACANs, NDBs and
 * DMEs) and waypoints (WPT/WPT.TXT) are read: identifier (the first column), NAME, ICAO (its first
 * two letters are the ICAO region of the object), position (WGS_DLAT, WGS_DLONG, decimal degrees)
 * and, where the table has them, TYPE, FREQ, CHAN, DESC and ELEV (feet). The other tables:
 * <ul>
 *   <li>runways (ARPT/RWY.TXT, with the ARPT row of their ARPT_IDENT): the line from the high end
 *   (HE_WGS_DLAT, HE_WGS_DLONG, HE_ELEV) to the low end (LE_...), HIGH_IDENT, LOW_IDENT, LENGTH and
 *   RWY_WIDTH (feet), SURFACE;</li>
 *   <li>helipads (HLPT/HPAD.TXT, with the HLPT row of their HLPT_IDENT): the rectangle of LENGTH by
 *   WIDTH (feet) at WGS_DLAT, WGS_DLONG along TRUE_HDG, HPAD_IDENT, AC_TYPE, SURFACE;</li>
 *   <li>airspaces (BDRY/BDRY.TXT, with the BDRY/BDRY_PAR.TXT row of their BDRY_IDENT) and special use
 *   airspaces (SUAS/SUAS.TXT, with the SUAS/SUAS_PAR.TXT row of their SUAS_IDENT and SECTOR): one
 *   row a boundary segment, in the order of SEG_NBR (its shape SHAP: G or H straight, L or R an
 *   arc, C a circle); NAME, TYPE, CLASS, CON_AGCY, LOWER_ALT and UPPER_ALT (FL.., GND, UNLTD or
 *   feet);</li>
 *   <li>ATS routes (ATS/ATS.TXT): one row a segment of the route ATS_IDENT, in the order of SEG_NBR,
 *   from WPT1_WGS_DLAT, WPT1_WGS_DLONG to WPT2_...; TYPE, OUTBD_CRS, DIST (NM), MEA and MAA;</li>
 *   <li>military training routes (MTR/MTR_PT.TXT): one row a point of the route MTR_IDENT, in the
 *   order of SEQ_NBR (else of the rows);</li>
 *   <li>holdings (HOLD/HOLD.TXT): one racetrack a row at its fix FIX_IDENT (WGS_DLAT, WGS_DLONG),
 *   INBD_CRS, TURN_DIR (L or R), LEG_LENGTH (NM) or LEG_TIME (minutes), MIN_ALT and MAX_ALT;</li>
 *   <li>procedures (TRM/TRM_SEG.TXT): one row a leg of the procedure TRM_IDENT (transition TRANS)
 *   of the airport ARPT_IDENT, in the order of SEQ_NBR: PROC (1 SID, 2 STAR, 3 approach), TRACK_CD
 *   (the path terminator), fix FIX_IDENT (WGS_DLAT, WGS_DLONG), TURN_DIR, ALT_DESC (+, -, B), ALT1,
 *   ALT2, CRS, DIST (NM) and TIME (minutes);</li>
 *   <li>ORTCA (ORTCA/ORTCA.TXT): the cell between the corners WGS_DLAT1, WGS_DLONG1 and WGS_DLAT2,
 *   WGS_DLONG2, its clearance altitude ALT (feet);</li>
 *   <li>parachute jump areas (PJA/PJA.TXT): the circle of RADIUS (NM) around WGS_DLAT, WGS_DLONG,
 *   NAME.</li>
 * </ul>
 * Heights and lengths are in metres in the models. The models of the DAFIFT text edition (root file
 * dafift.toc) have the element types of {@link TLcdDAFIFTDataTypes}, the others those of
 * {@link TLcdDAFIFDataTypes}.
 */
public class TLcdDAFIFModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  /**
   * The type names also serve as the display names of the models and as the values callers pass to
   * decodeType, getICAORegions and getSubTypes.
   */
  public static final String AIRPORT = "Airport";
  public static final String HELIPORT = "Heliport";
  public static final String NAVAID = "Navaid";
  public static final String WAYPOINT = "Waypoint";
  public static final String RUNWAY = "Runway";
  public static final String HELIPAD = "Helipad";
  public static final String AIRSPACE = "Airspace";
  public static final String SPECIAL_USE_AIRSPACE = "Special use airspace";
  public static final String ATS_ROUTE = "ATS route";
  public static final String MILITARY_TRAINING_ROUTE = "Military training route";
  public static final String HOLDING = "Holding";
  public static final String PROCEDURE = "Procedure";
  public static final String ORTCA = "ORTCA";
  public static final String PARACHUTE_JUMP_AREA = "Parachute jump area";

  /**
   * TYPES, TABLES and JOINED_TABLES are parallel arrays: the index of a type in TYPES picks its
   * table path and its joined table. An entry added to one must therefore go at the same position
   * in the others. decode also tries the types in this order.
   */
  private static final String[] TYPES = {AIRPORT, HELIPORT, NAVAID, WAYPOINT, RUNWAY, HELIPAD, AIRSPACE, SPECIAL_USE_AIRSPACE, ATS_ROUTE,
                                         MILITARY_TRAINING_ROUTE, HOLDING, PROCEDURE, ORTCA, PARACHUTE_JUMP_AREA};
  /**
   * The paths are relative to the directory of the root file (see path).
   */
  private static final String[] TABLES = {"ARPT/ARPT.TXT", "HLPT/HLPT.TXT", "NAV/NAV.TXT", "WPT/WPT.TXT", "ARPT/RWY.TXT", "HLPT/HPAD.TXT",
                                          "BDRY/BDRY.TXT", "SUAS/SUAS.TXT", "ATS/ATS.TXT", "MTR/MTR_PT.TXT", "HOLD/HOLD.TXT",
                                          "TRM/TRM_SEG.TXT", "ORTCA/ORTCA.TXT", "PJA/PJA.TXT"};
  /**
   * Per type, null or a table and its key columns: the row of that table with the key of a row of
   * the type's table adds the columns that the row lacks (the airport of a runway, the heliport of a
   * helipad, the parameters of an airspace).
   */
  private static final String[][] JOINED_TABLES = {null, null, null, null, {"ARPT/ARPT.TXT", "ARPT_IDENT"}, {"HLPT/HLPT.TXT", "HLPT_IDENT"},
                                                   {"BDRY/BDRY_PAR.TXT", "BDRY_IDENT"}, {"SUAS/SUAS_PAR.TXT", "SUAS_IDENT", "SECTOR"},
                                                   null, null, null, null, null, null};
  /**
   * The navaid kinds, the sub types of the navaid table, and the values of TYPE of each.
   */
  private static final String[] NAVAID_KINDS = {"VOR", "TACAN", "NDB", "DME"};
  /**
   * Parallel to NAVAID_KINDS: a navaid row whose TYPE is "4" goes to the VOR model, "3" to TACAN
   * and "7" to NDB. A TYPE listed nowhere, such as an empty one, puts the row in no model.
   */
  private static final String[][] NAVAID_TYPE_CODES = {{"1", "4"}, {"2", "3"}, {"5", "7"}, {"9"}};

  /**
   * For point objects, add sets feature 0 to the row's first column and feature i+1 to the i-th
   * value it is given. The calls in decodeType must therefore pass one value for each name after
   * Identifier, in this order.
   */
  private static final String[] AERODROME_FEATURES = {"Identifier", "Name", "ICAO Code", "Elevation"};
  private static final String[] NAVAID_FEATURES = {"Identifier", "Name", "ICAO Code", "Type", "Frequency", "Channel", "Elevation"};
  private static final String[] WAYPOINT_FEATURES = {"Identifier", "Name", "ICAO Code", "Type"};
  /**
   * The features of the other tables, named as the AIS layer configurators and label painters read
   * them, with their classes.
   */
  private static final String[] RUNWAY_FEATURES = {"Aerodrome identification", "High end identifier", "Low end identifier", "Length", "Width",
                                                   "Surface type"};
  /**
   * Parallel to RUNWAY_FEATURES. Helipads reuse it because their six features have the same
   * classes in the same order.
   */
  private static final Class[] RUNWAY_CLASSES = {String.class, String.class, String.class, Double.class, Double.class, String.class};
  private static final String[] HELIPAD_FEATURES = {"Identifier", "Heliport id", "Landing area aircraft type", "Length", "Width", "Surface type"};
  private static final Class[] HELIPAD_CLASSES = RUNWAY_CLASSES;
  private static final String[] AIRSPACE_FEATURES = {"Identifier", "Name", "ICAO Code", "Type", "Class", "Lower Limit", "Lower Limit Unit",
                                                     "Lower Limit Reference", "Upper Limit", "Upper Limit Unit", "Upper Limit Reference",
                                                     "Controlling Agency"};
  /**
   * Parallel to AIRSPACE_FEATURES. The value, unit and reference of each limit come from one
   * Altitude, and the Float, unit and reference entries line up with the values passed in
   * airspace.
   */
  private static final Class[] AIRSPACE_CLASSES = {String.class, String.class, String.class, TLcdAirspaceType.class, TLcdAirspaceClass.class,
                                                   Float.class, TLcdAltitudeUnit.class, TLcdAltitudeReference.class, Float.class,
                                                   TLcdAltitudeUnit.class, TLcdAltitudeReference.class, String.class};
  private static final String[] ROUTE_FEATURES = {"Identifier", "ICAO Code", "Route Type"};
  /**
   * The features of each TLcdRouteSegment, filled by atsRoute. Their descriptor is nested in the
   * ATS route descriptor.
   */
  private static final String[] SEGMENT_FEATURES = {"Sequence Number", "Outbound Course", "Distance", "Minimum Altitude", "Maximum Altitude"};
  private static final Class[] SEGMENT_CLASSES = {Integer.class, Double.class, Double.class, Double.class, Double.class};
  private static final String[] MTR_FEATURES = {"Identifier", "ICAO Code"};
  private static final String[] HOLDING_FEATURES = {"Identifier", "ICAO Code", "Inbound Course", "Turn Direction"};
  private static final Class[] HOLDING_CLASSES = {String.class, String.class, Double.class, String.class};
  private static final String[] PROCEDURE_FEATURES = {"Identifier", "Airport Identifier", "Procedure Type", "Transition Identifier"};
  private static final String[] ORTCA_FEATURES = {"Identification", "ICAO Code", "Altitude"};
  private static final Class[] ORTCA_CLASSES = {String.class, String.class, Double.class};
  private static final String[] PJA_FEATURES = {"Identifier", "Name", "ICAO Code"};
  /**
   * The airspace types of the TYPE codes of the boundaries (numbers) and special use airspaces
   * (letters); other codes are OTHER.
   */
  private static final Map<String, TLcdAirspaceType> AIRSPACE_TYPES = Map.of("6", TLcdAirspaceType.CTA, "7", TLcdAirspaceType.CTR,
                                                                             "8", TLcdAirspaceType.FIR, "11", TLcdAirspaceType.TMA,
                                                                             "12", TLcdAirspaceType.UIR, "P", TLcdAirspaceType.PROHIBITED,
                                                                             "R", TLcdAirspaceType.RESTRICTED, "D", TLcdAirspaceType.DANGER);
  /**
   * Indexed by PROC minus one (1 SID, 2 STAR, 3 approach). procedure falls back to the approach
   * type for any other code and for a code that does not read.
   */
  private static final ProcedureTypes[] PROCEDURE_TYPES = {ProcedureTypes.SID, ProcedureTypes.STAR, ProcedureTypes.INSTRUMENT_APPROACH};
  /**
   * Points per full circle, one every 360 / 36 = 10 degrees. Arcs in boundary use the same
   * 10-degree step.
   */
  private static final int CIRCLE_POINTS = 36;
  /**
   * Metre factors, passed as the scale argument of number: a LENGTH of 100 (feet) becomes 30.48 m.
   */
  private static final double FEET = TLcdDistanceUnit.FT_UNIT.getToMetreFactor();
  private static final double NM = TLcdDistanceUnit.NM_UNIT.getToMetreFactor();

  private final TLcdAISDataObjectFactory fObjectFactory;
  /**
   * Can be replaced through setInputStreamFactory. readFile opens every table with whichever
   * factory is set at that moment, so it should be set before decoding.
   */
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  public TLcdDAFIFModelDecoder() {
    this(new TLcdAISDataObjectFactory());
  }

  /**
   * @param aObjectFactory makes the objects of the models
   */
  public TLcdDAFIFModelDecoder(TLcdAISDataObjectFactory aObjectFactory) {
    fObjectFactory = aObjectFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "DAFIF";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Only the extension is checked, ignoring case. Whether the tables exist is found out only
    // when decode opens them.
    return aSourceName != null && aSourceName.toLowerCase().endsWith(".toc");
  }

  /**
   * @return a model list with a model (the navaids: a model list) of each table that holds objects
   * @throws IOException when no table of the root holds objects
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // The display name of the list is the root file's name without its directory, for example
    // dafif.toc.
    TLcdModelList models = new TLcdModelList(new TLcdEditableModelListDescriptor(aSourceName, fileName(aSourceName), "DAFIF"));
    for (String type : TYPES) {
      // Each type is decoded on its own, so a missing or unreadable table drops only its own
      // model.
      try {
        ILcdModel model = decodeType(aSourceName, type, null, null);
        // Types whose table exists but yields no objects, for example because no row has a
        // position, are left out as well.
        if (model.elements().hasMoreElements()) {
          models.addModel(model);
        }
      } catch (IOException e) {
        // a DAFIF root needs not hold every table
      }
    }
    if (models.getModelCount() == 0) {
      throw new IOException("No DAFIF table with objects next to [" + aSourceName + "]");
    }
    return models;
  }

  /**
   * @return the names of the DAFIF types (tables) this decoder reads
   */
  public static String[] getTypeNames() {
    // Returns a copy, so callers cannot reorder the array that the parallel tables depend on.
    return TYPES.clone();
  }

  /**
   * @return the kinds of objects of type aType that can be left out (the navaid kinds), or none
   */
  public static Object[] getSubTypes(String aType) {
    // The returned values are the strings that decodeType compares against aSubTypes. Every other
    // type has no sub types.
    return NAVAID.equals(aType) ? NAVAID_KINDS.clone() : new Object[0];
  }

  /**
   * @param aRootFile the root file (.toc) of the DAFIF data
   * @return the ICAO regions of the objects of type aType, sorted
   * @throws IOException when its table cannot be read
   */
  public List<String> getICAORegions(String aRootFile, String aType) throws IOException {
    // The sorted set removes duplicates. Rows without ICAO add the empty region "".
    TreeSet<String> regions = new TreeSet<>();
    for (Map<String, String> row : readTable(aRootFile, aType)) {
      regions.add(region(row));
    }
    return new ArrayList<>(regions);
  }

  /**
   * @param aRootFile the root file (.toc) of the DAFIF data
   * @param aRegions  the ICAO regions of the objects to decode, null for all
   * @param aSubTypes the navaid kinds to decode, null for all
   * @return the model of the objects of type aType; for navaids a model list with a model of each kind
   * @throws IOException when its table cannot be read
   */
  public ILcdModel decodeType(String aRootFile, String aType, Collection<String> aRegions, Collection<?> aSubTypes) throws IOException {
    // The DAFIFT element types are picked only when the root file is named dafift.toc, ignoring
    // case. Any other root name gets the DAFIF types.
    TLcdDataModel dataModel = fileName(aRootFile).equalsIgnoreCase("dafift.toc") ? TLcdDAFIFTDataTypes.getDataModel() : TLcdDAFIFDataTypes.getDataModel();
    List<Map<String, String>> rows = new ArrayList<>();
    for (Map<String, String> row : readTable(aRootFile, aType)) {
      // The region filter runs before any object is built, so for grouped types a route or
      // airspace keeps only its rows in the requested regions.
      if (aRegions == null || aRegions.contains(region(row))) {
        rows.add(row);
      }
    }
    // The descriptors get the table path as their source, not the root file.
    String source = tablePath(aRootFile, aType);
    switch (aType) {
      case AIRPORT, HELIPORT -> {
        boolean airport = AIRPORT.equals(aType);
        ILcdModelDescriptor descriptor = airport ?
            new TLcdDAFIFAerodromeModelDescriptor(source, aType, AERODROME_FEATURES, classes(AERODROME_FEATURES), null, dataModel.getDeclaredType("Airport")) :
            new TLcdDAFIFHeliportModelDescriptor(source, aType, AERODROME_FEATURES, classes(AERODROME_FEATURES), null, dataModel.getDeclaredType("Heliport"));
        TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), descriptor);
        for (Map<String, String> row : rows) {
          // The values after the row follow AERODROME_FEATURES from Name on. ELEV is in feet,
          // scaled to metres, and because it comes last it also sets the point's height.
          add(model, fObjectFactory.createAerodrome(AERODROME_FEATURES.length, airport ? TLcdAerodromeType.AIRPORT : TLcdAerodromeType.HELIPORT), row,
              row.get("NAME"), row.get("ICAO"), number(row, "ELEV", FEET));
        }
        return model;
      }
      case NAVAID -> {
        TLcdModelList models = new TLcdModelList(new TLcdEditableModelListDescriptor(source, NAVAID, "DAFIF"));
        for (int kind = 0; kind < NAVAID_KINDS.length; kind++) {
          // aSubTypes is matched with equals against the kind names, so it must hold strings such
          // as "VOR". A kind left out gets no model at all.
          if (aSubTypes != null && !aSubTypes.contains(NAVAID_KINDS[kind])) {
            continue;
          }
          TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), navaidDescriptor(source, kind, dataModel));
          for (Map<String, String> row : rows) {
            // A row without TYPE reads as "", which matches no code, so the row is skipped.
            if (Arrays.asList(NAVAID_TYPE_CODES[kind]).contains(row.getOrDefault("TYPE", ""))) {
              // FREQ keeps its table value (scale 1). ELEV, passed last, gives the height.
              add(model, navaid(kind), row, row.get("NAME"), row.get("ICAO"), row.get("TYPE"), number(row, "FREQ", 1), row.get("CHAN"),
                  number(row, "ELEV", FEET));
            }
          }
          // Kinds without rows are left out, so the list may hold fewer than four models, or none.
          if (model.elements().hasMoreElements()) {
            models.addModel(model);
          }
        }
        return models;
      }
      case WAYPOINT -> {
        TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcdDAFIFWayPointModelDescriptor(
            source, aType, WAYPOINT_FEATURES, classes(WAYPOINT_FEATURES), dataModel.getDeclaredType("Waypoint")));
        for (Map<String, String> row : rows) {
          // DESC fills the Name feature. TYPE comes last, and because it is a String, add places
          // waypoints at height 0.
          add(model, fObjectFactory.createWayPoint(WAYPOINT_FEATURES.length), row, row.get("DESC"), row.get("ICAO"), row.get("TYPE"));
        }
        return model;
      }
      case RUNWAY -> {
        // runway returns null for rows it cannot place, and model drops those.
        return model(new TLcdDAFIFRunwayModelDescriptor(source, aType, RUNWAY_FEATURES, RUNWAY_CLASSES, dataModel.getDeclaredType("Runway")),
                     rows.stream().map(TLcdDAFIFModelDecoder::runway).toList());
      }
      case HELIPAD -> {
        return model(new TLcdDAFIFHelipadModelDescriptor(source, aType, HELIPAD_FEATURES, HELIPAD_CLASSES, dataModel.getDeclaredType("Helipad")),
                     rows.stream().map(TLcdDAFIFModelDecoder::helipad).toList());
      }
      case AIRSPACE, SPECIAL_USE_AIRSPACE -> {
        boolean boundary = AIRSPACE.equals(aType);
        // These are also the join columns that readTable uses, so an airspace's identifier matches
        // its parameter row.
        String[] key = boundary ? new String[]{"BDRY_IDENT"} : new String[]{"SUAS_IDENT", "SECTOR"};
        ILcdModelDescriptor descriptor = boundary ?
            new TLcdDAFIFAirspaceModelDescriptor(source, aType, AIRSPACE_FEATURES, AIRSPACE_CLASSES, dataModel.getDeclaredType("Airspace")) :
            new TLcdDAFIFSpecialUseAirspaceModelDescriptor(source, aType, AIRSPACE_FEATURES, AIRSPACE_CLASSES,
                                                           dataModel.getDeclaredType("SpecialUseAirspace"));
        // Rows are grouped per airspace and ordered by SEG_NBR, so that boundary can trace the
        // segments in sequence.
        return model(descriptor, group(rows, "SEG_NBR", key).stream().map(segments -> airspace(segments, key)).toList());
      }
      case ATS_ROUTE -> {
        // The features of each segment, kept separate from the route's own features.
        TLcdFeaturedModelDescriptor segments = new TLcdFeaturedModelDescriptor(source, "DAFIF", "Route segments", SEGMENT_FEATURES, SEGMENT_CLASSES);
        return model(new TLcdDAFIFATSRouteModelDescriptor(source, aType, ROUTE_FEATURES, classes(ROUTE_FEATURES), segments,
                                                          dataModel.getDeclaredType("ATSRoute")),
                     group(rows, "SEG_NBR", "ATS_IDENT").stream().map(TLcdDAFIFModelDecoder::atsRoute).toList());
      }
      case MILITARY_TRAINING_ROUTE -> {
        return model(new TLcdDAFIFMilitaryTrainingRouteModelDescriptor(source, aType, MTR_FEATURES, classes(MTR_FEATURES),
                                                                       dataModel.getDeclaredType("MilitaryTrainingRoute")),
                     group(rows, "SEQ_NBR", "MTR_IDENT").stream().map(TLcdDAFIFModelDecoder::militaryTrainingRoute).toList());
      }
      case HOLDING -> {
        return model(new TLcdDAFIFHoldingModelDescriptor(source, aType, HOLDING_FEATURES, HOLDING_CLASSES, dataModel.getDeclaredType("Holding")),
                     rows.stream().map(TLcdDAFIFModelDecoder::holding).toList());
      }
      case PROCEDURE -> {
        return model(new TLcdDAFIFProcedureTrajectoryModelDescriptor(source, aType, PROCEDURE_FEATURES, classes(PROCEDURE_FEATURES),
                                                                     dataModel.getDeclaredType("Procedure")),
                     group(rows, "SEQ_NBR", "ARPT_IDENT", "PROC", "TRM_IDENT", "TRANS").stream().map(TLcdDAFIFModelDecoder::procedure).toList());
      }
      case ORTCA -> {
        return model(new TLcdDAFIFOrtcaModelDescriptor(source, aType, ORTCA_FEATURES, ORTCA_CLASSES, dataModel.getDeclaredType("ORTCA")),
                     rows.stream().map(TLcdDAFIFModelDecoder::ortca).toList());
      }
      case PARACHUTE_JUMP_AREA -> {
        return model(new TLcdDAFIFParachuteJumpAreaModelDescriptor(source, aType, PJA_FEATURES, classes(PJA_FEATURES),
                                                                   dataModel.getDeclaredType("ParachuteJumpArea")),
                     rows.stream().map(TLcdDAFIFModelDecoder::parachuteJumpArea).toList());
      }
      default -> throw new IllegalArgumentException("No DAFIF type [" + aType + "]");
    }
  }

  /**
   * @return a model of the objects of aObjects that are not null
   */
  private static TLcd2DBoundsIndexedModel model(ILcdModelDescriptor aDescriptor, List<?> aObjects) {
    // Every builder returns null for a row it cannot shape, and such rows are dropped here without
    // notice.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), aDescriptor);
    for (Object object : aObjects) {
      if (object != null) {
        model.addElement(object, ILcdModel.NO_EVENT);
      }
    }
    return model;
  }

  private static TLcdFeaturedRunway runway(Map<String, String> aRow) {
    // A missing end elevation becomes NaN, which point turns into height 0. A missing latitude or
    // longitude drops the whole runway.
    TLcdLonLatHeightPoint high = point(aRow, "HE_WGS_DLAT", "HE_WGS_DLONG", number(aRow, "HE_ELEV", FEET));
    TLcdLonLatHeightPoint low = point(aRow, "LE_WGS_DLAT", "LE_WGS_DLONG", number(aRow, "LE_ELEV", FEET));
    if (high == null || low == null) {
      return null;
    }
    double width = number(aRow, "RWY_WIDTH", FEET);
    // A width that does not read becomes 0 for the shape but stays NaN in the Width feature.
    TLcdFeaturedRunway runway = new TLcdFeaturedRunway(Double.isNaN(width) ? 0 : width, RUNWAY_FEATURES.length);
    // The high end is added first, so the runway line runs from the high end to the low end.
    addPoint(runway, high);
    addPoint(runway, low);
    return features(runway, aRow.get("ARPT_IDENT"), aRow.get("HIGH_IDENT"), aRow.get("LOW_IDENT"), number(aRow, "LENGTH", FEET), width,
                    aRow.get("SURFACE"));
  }

  private static TLcdAISPolygon helipad(Map<String, String> aRow) {
    TLcdLonLatHeightPoint centre = point(aRow, "WGS_DLAT", "WGS_DLONG", number(aRow, "ELEV", FEET));
    double length = number(aRow, "LENGTH", FEET);
    double width = number(aRow, "WIDTH", FEET);
    if (centre == null || Double.isNaN(length) || Double.isNaN(width)) {
      return null;
    }
    double heading = number(aRow, "TRUE_HDG", 1);
    // The corners lie at half the diagonal from the centre, this angle left and right of the heading
    // and of its opposite.
    double corner = Math.toDegrees(Math.atan2(width, length));
    TLcdAISPolygon helipad = new TLcdAISPolygon(HELIPAD_FEATURES.length);
    // With a length of 100 m and a width of 50 m, corner is atan2(50, 100) ≈ 26.57°. At heading 0
    // the corners lie at azimuths 26.57, 153.43, 206.57 and 333.43 degrees, each hypot(100, 50) /
    // 2 ≈ 55.9 m from the centre, in clockwise order.
    for (double angle : new double[]{corner, 180 - corner, 180 + corner, 360 - corner}) {
      // A heading that does not read counts as 0. offset keeps the centre's height, so every
      // corner carries the ELEV of the row.
      addPoint(helipad, offset(centre, Math.hypot(length, width) / 2, (Double.isNaN(heading) ? 0 : heading) + angle));
    }
    return features(helipad, aRow.get("HPAD_IDENT"), aRow.get("HLPT_IDENT"), aRow.get("AC_TYPE"), length, width, aRow.get("SURFACE"));
  }

  /**
   * @param aSegments the rows of one airspace, in order; the first also holds its parameters
   * @param aKey      the columns of its identifier
   * @return the airspace, or null when its boundary has less than three points
   */
  private static TLcdFeaturedAirspace airspace(List<Map<String, String>> aSegments, String[] aKey) {
    TLcdFeaturedAirspace airspace = new TLcdFeaturedAirspace(AIRSPACE_FEATURES.length);
    // The boundary is traced before any feature is read. Fewer than three points cannot enclose an
    // area, so such an airspace is dropped.
    boundary(airspace, aSegments);
    if (airspace.getPointCount() < 3) {
      return null;
    }
    // Limits and features come only from the first row, which also carries the joined parameter
    // columns. Values in later rows are ignored.
    Map<String, String> row = aSegments.get(0);
    Altitude lower = altitude(row.get("LOWER_ALT"));
    Altitude upper = altitude(row.get("UPPER_ALT"));
    // An unlimited or unreadable limit gives NaN metres here.
    airspace.setLimits(lower.metres(), upper.metres());
    // The identifier joins the key columns with a space, for example SUAS_IDENT and SECTOR. A TYPE
    // that is absent or not in AIRSPACE_TYPES becomes OTHER.
    return features(airspace, key(row, aKey), row.get("NAME"), row.get("ICAO"),
                    AIRSPACE_TYPES.getOrDefault(row.getOrDefault("TYPE", ""), TLcdAirspaceType.OTHER), TLcdAirspaceClass.fromCode(row.get("CLASS")), lower.value(), lower.unit(), lower.reference(), upper.value(), upper.unit(),
                    upper.reference(), row.get("CON_AGCY"));
  }

  /**
   * Adds the boundary that aSegments describe to aArea: each segment from its first point
   * (WGS_DLAT1, WGS_DLONG1) to its second (WGS_DLAT2, WGS_DLONG2) by its shape SHAP: L a
   * counter-clockwise and R a clockwise arc around the centre (WGS_DLAT0, WGS_DLONG0) of RADIUS1 (NM;
   * without it, the distance of the first point), C the circle of RADIUS1 around the centre (the
   * whole boundary), the others (G great circle, H rhumb line) straight.
   */
  private static void boundary(TLcdLonLatHeightPolypoint aArea, List<Map<String, String>> aSegments) {
    for (Map<String, String> segment : aSegments) {
      String shape = segment.getOrDefault("SHAP", "");
      // Height is 0 here: boundary points carry no elevation.
      TLcdLonLatHeightPoint centre = point(segment, "WGS_DLAT0", "WGS_DLONG0", 0);
      double radius = number(segment, "RADIUS1", NM);
      // A circle is the whole boundary: once it is added the method returns, and no later segment
      // is read.
      if (shape.equals("C") && centre != null && !Double.isNaN(radius)) {
        circle(aArea, centre, radius);
        return;
      }
      TLcdLonLatHeightPoint from = point(segment, "WGS_DLAT1", "WGS_DLONG1", 0);
      // A segment whose first point does not read adds nothing, not even its arc.
      if (from == null) {
        continue;
      }
      addPoint(aArea, from);
      // The second point is never added itself. For straight and arc segments alike, the next
      // segment's first point is what follows.
      TLcdLonLatHeightPoint to = point(segment, "WGS_DLAT2", "WGS_DLONG2", 0);
      if ((shape.equals("L") || shape.equals("R")) && centre != null && to != null) {
        double start = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(centre, from));
        double end = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(centre, to));
        // R sweeps clockwise from start to end and L counter-clockwise, so the sweep is end minus
        // start for R and start minus end for L.
        double sweep = shape.equals("R") ? end - start : start - end;
        // Normalises to [0, 360) even when the remainder is negative. An R arc from 350° to 20°
        // gives 20 − 350 = −330; −330 % 360 = −330, plus 360 is 30, and 30 % 360 = 30 degrees.
        sweep = ((sweep % 360) + 360) % 360;
        // Without RADIUS1, the radius is the geodesic distance from the centre to the first point,
        // so the arc passes through that point.
        double distance = Double.isNaN(radius) ? TLcdEllipsoid.DEFAULT.geodesicDistance(centre, from) : radius;
        // About one point per 10 degrees, with at least one step. A 30-degree sweep gives 3 steps,
        // which adds inner points at start + 10 and start + 20 (360 and 370 for a start of 350). A
        // 0-degree sweep gives 1 step and no inner points.
        int steps = Math.max(1, (int) Math.ceil(sweep / 10));
        for (int i = 1; i < steps; i++) {
          addPoint(aArea, offset(centre, distance, start + (shape.equals("R") ? 1 : -1) * sweep * i / steps));
        }
      }
    }
  }

  /**
   * @return the route through the segments of aSegments whose both ends have a position, or null
   *         when none has
   */
  private static TLcdFeaturedATSRoute atsRoute(List<Map<String, String>> aSegments) {
    TLcdFeaturedATSRoute route = new TLcdFeaturedATSRoute(ROUTE_FEATURES.length);
    for (Map<String, String> row : aSegments) {
      TLcdLonLatHeightPoint begin = point(row, "WPT1_WGS_DLAT", "WPT1_WGS_DLONG", 0);
      TLcdLonLatHeightPoint end = point(row, "WPT2_WGS_DLAT", "WPT2_WGS_DLONG", 0);
      if (begin != null && end != null) {
        // SEG_NBR is cast to int, so a missing one (NaN) becomes 0. MEA and MAA go through
        // altitude, so FL and GND texts are read; unreadable ones give NaN.
        route.addSegment(features(new TLcdRouteSegment(begin, end, SEGMENT_FEATURES.length), (int) number(row, "SEG_NBR", 1),
                                  number(row, "OUTBD_CRS", 1), number(row, "DIST", NM), altitude(row.get("MEA")).metres(),
                                  altitude(row.get("MAA")).metres()));
      }
    }
    // The route's identity comes from the first row of the group. Groups are never empty, because
    // group creates a list only when it adds a row to it.
    Map<String, String> first = aSegments.get(0);
    return route.getSegmentCount() == 0 ? null : features(route, first.get("ATS_IDENT"), first.get("ICAO"), first.get("TYPE"));
  }

  private static TLcdAISPolyline militaryTrainingRoute(List<Map<String, String>> aPoints) {
    TLcdAISPolyline route = new TLcdAISPolyline(MTR_FEATURES.length);
    for (Map<String, String> row : aPoints) {
      TLcdLonLatHeightPoint point = point(row, "WGS_DLAT", "WGS_DLONG", 0);
      if (point != null) {
        addPoint(route, point);
      }
    }
    // A route needs two placed points. Rows without a position are skipped without dropping the
    // route.
    return route.getPointCount() < 2 ? null : features(route, aPoints.get(0).get("MTR_IDENT"), aPoints.get(0).get("ICAO"));
  }

  /**
   * @return a procedure of one holding leg at the fix of aRow, or null when its fix has no position
   */
  private static TLcdProcedureTrajectory holding(Map<String, String> aRow) {
    TLcdLonLatHeightPoint fix = point(aRow, "WGS_DLAT", "WGS_DLONG", 0);
    if (fix == null) {
      return null;
    }
    TLcdProcedureLeg leg = new TLcdProcedureLeg();
    leg.setType(LegType.HOLD_MANUAL_TERMINATION);
    leg.setFix(fix);
    leg.setCourse(number(aRow, "INBD_CRS", 1));
    // Any TURN_DIR other than "L", including none, gives a right turn.
    leg.setTurnDirectionType("L".equals(aRow.get("TURN_DIR")) ? TurnDirection.LEFT : TurnDirection.RIGHT);
    // LEG_LENGTH is scaled from nautical miles to metres. LEG_TIME is multiplied by 60, so 1.5
    // becomes 90.
    leg.setDistance(number(aRow, "LEG_LENGTH", NM));
    leg.setDuration(number(aRow, "LEG_TIME", 60));
    leg.setAltitudeLower(altitude(aRow.get("MIN_ALT")).metres());
    leg.setAltitudeUpper(altitude(aRow.get("MAX_ALT")).metres());
    TLcdProcedure holding = new TLcdProcedure();
    holding.addLeg(leg);
    // The identifier is the row's first column. The turn feature is written back as L or R from
    // the leg.
    return features(new TLcdProcedureTrajectory(holding, new TLcdAircraftPerformanceSettings(), HOLDING_FEATURES.length), aRow.get(""),
                    aRow.get("ICAO"), leg.getCourse(), leg.getTurnDirectionType() == TurnDirection.LEFT ? "L" : "R");
  }

  /**
   * @param aLegs the rows of the legs of one procedure, in order
   */
  private static TLcdProcedureTrajectory procedure(List<Map<String, String>> aLegs) {
    Map<String, String> first = aLegs.get(0);
    // A PROC that does not read is NaN, which the cast turns into 0, so it falls back to the
    // approach type like any code outside 1–3. For example, "2" gives PROCEDURE_TYPES[1], which is
    // STAR.
    int kind = (int) number(first, "PROC", 1);
    ProcedureTypes type = kind >= 1 && kind <= PROCEDURE_TYPES.length ? PROCEDURE_TYPES[kind - 1] : ProcedureTypes.INSTRUMENT_APPROACH;
    TLcdProcedure procedure = new TLcdProcedure();
    for (Map<String, String> row : aLegs) {
      TLcdProcedureLeg leg = new TLcdProcedureLeg();
      leg.setSequenceNumber((int) number(row, "SEQ_NBR", 1));
      leg.setRouteType(type);
      // TRACK_CD, the path terminator, is turned into a leg type by ProcedureLeg. An absent one is
      // passed as "".
      leg.setType(new ProcedureLeg(row.getOrDefault("TRACK_CD", "")).getLegType());
      // A leg without a readable position gets null as its point.
      leg.setFix(point(row, "WGS_DLAT", "WGS_DLONG", 0));
      // Every leg is set to fly-by.
      leg.setFixOverflyType(FixOverflyType.FLY_BY);
      String turn = row.getOrDefault("TURN_DIR", "");
      // Unlike holdings, a missing or unknown TURN_DIR gives EITHER here.
      leg.setTurnDirectionType(turn.equals("L") ? TurnDirection.LEFT : turn.equals("R") ? TurnDirection.RIGHT : TurnDirection.EITHER);
      leg.setCourse(number(row, "CRS", 1));
      leg.setDistance(number(row, "DIST", NM));
      leg.setDuration(number(row, "TIME", 60));
      String description = row.getOrDefault("ALT_DESC", "");
      leg.setAltitudeDescription(switch (description) {
        case "+" -> AltitudeDescription.AT_OR_ABOVE_LOWER_ALTITUDE;
        case "-" -> AltitudeDescription.AT_OR_BELOW_UPPER_ALTITUDE;
        case "B" -> AltitudeDescription.BETWEEN_LOWER_AND_UPPER_ALTITUDE;
        default -> AltitudeDescription.AT_ALTITUDE;
      });
      // At or below: the altitude is the upper one; between: the higher of the two.
      double altitude1 = altitude(row.get("ALT1")).metres();
      double altitude2 = altitude(row.get("ALT2")).metres();
      // With "B", ALT1 of 5000 ft and ALT2 of 3000 ft, ALT1 is upper, so the lower limit is 3000
      // ft and the upper 5000 ft, both in metres. "+", the default case and any comparison with
      // NaN keep ALT1 as the lower limit.
      boolean firstIsUpper = description.equals("-") || (description.equals("B") && altitude1 > altitude2);
      leg.setAltitudeLower(firstIsUpper ? altitude2 : altitude1);
      leg.setAltitudeUpper(firstIsUpper ? altitude1 : altitude2);
      procedure.addLeg(leg);
    }
    return features(new TLcdProcedureTrajectory(procedure, new TLcdAircraftPerformanceSettings(), PROCEDURE_FEATURES.length),
                    first.get("TRM_IDENT"), first.get("ARPT_IDENT"), type.toString(), first.get("TRANS"));
  }

  private static TLcdAISPolygon ortca(Map<String, String> aRow) {
    TLcdLonLatHeightPoint corner1 = point(aRow, "WGS_DLAT1", "WGS_DLONG1", 0);
    TLcdLonLatHeightPoint corner2 = point(aRow, "WGS_DLAT2", "WGS_DLONG2", 0);
    if (corner1 == null || corner2 == null) {
      return null;
    }
    TLcdAISPolygon cell = new TLcdAISPolygon(ORTCA_FEATURES.length);
    // The two corners span a cell aligned with longitude and latitude, (lon1, lat1), (lon2, lat1),
    // (lon2, lat2), (lon1, lat2), all at height 0.
    cell.insert3DPoint(0, corner1.getX(), corner1.getY(), 0);
    cell.insert3DPoint(1, corner2.getX(), corner1.getY(), 0);
    cell.insert3DPoint(2, corner2.getX(), corner2.getY(), 0);
    cell.insert3DPoint(3, corner1.getX(), corner2.getY(), 0);
    // ALT is in feet, scaled to metres. The identifier is the row's first column.
    return features(cell, aRow.get(""), aRow.get("ICAO"), number(aRow, "ALT", FEET));
  }

  private static TLcdAISPolygon parachuteJumpArea(Map<String, String> aRow) {
    TLcdLonLatHeightPoint centre = point(aRow, "WGS_DLAT", "WGS_DLONG", 0);
    double radius = number(aRow, "RADIUS", NM);
    if (centre == null || Double.isNaN(radius)) {
      return null;
    }
    TLcdAISPolygon area = new TLcdAISPolygon(PJA_FEATURES.length);
    // 36 points around the centre, at RADIUS nautical miles converted to metres.
    circle(area, centre, radius);
    return features(area, aRow.get(""), aRow.get("NAME"), aRow.get("ICAO"));
  }

  /**
   * The height of a DAFIF altitude text: its value, unit and reference, and the height in metres
   * above mean sea level (NaN when unlimited or not read).
   */
  private record Altitude(Float value, TLcdAltitudeUnit unit, TLcdAltitudeReference reference, double metres) {
  }

  /**
   * @return the altitude of aText: GND, SFC or SURFACE the ground, UNL or UNLTD unlimited, FL and a
   *         number a flight level, else a number of feet above the ground when AGL follows it, else
   *         above mean sea level (MSL or AMSL may follow it); heights above the ground count as
   *         above mean sea level in metres
   */
  private static Altitude altitude(String aText) {
    // A null text reads as "", which fails to parse and so gives the all-null Altitude.
    String text = aText == null ? "" : aText.trim().toUpperCase(Locale.ROOT);
    if (text.equals("GND") || text.equals("SFC") || text.equals("SURFACE")) {
      // Ground is 0 feet measured from the ground (HEI), and 0 metres.
      return new Altitude(0f, TLcdAltitudeUnit.FEET, TLcdAltitudeReference.HEI, 0);
    }
    // Any text that starts with UNL, such as UNL or UNLTD, is unlimited: an infinite value, no
    // unit or reference, and NaN metres.
    if (text.startsWith("UNL")) {
      return new Altitude(Float.POSITIVE_INFINITY, null, null, Double.NaN);
    }
    boolean flightLevel = text.startsWith("FL");
    try {
      // Strips a leading FL and a trailing MSL, AMSL or AGL before parsing: FL180 reads as 180,
      // 3000AGL as 3000 and "5000 MSL" as 5000. Text that parseFloat rejects gives the all-null
      // Altitude with NaN metres.
      float value = Float.parseFloat(text.replaceAll("^FL|A?MSL$|AGL$", "").trim());
      TLcdAltitudeUnit unit = flightLevel ? TLcdAltitudeUnit.FLIGHT_LEVEL : TLcdAltitudeUnit.FEET;
      // FL gives the standard reference, a trailing AGL the height reference, and anything else
      // altitude above sea level.
      TLcdAltitudeReference reference = flightLevel ? TLcdAltitudeReference.STD :
                                        text.endsWith("AGL") ? TLcdAltitudeReference.HEI : TLcdAltitudeReference.ALT;
      // metres is the value times the unit's factor, whatever the reference, so 3000 AGL gives
      // 914.4, the same as 3000 MSL.
      return new Altitude(value, unit, reference, value * unit.getToMetreFactor());
    } catch (NumberFormatException e) {
      return new Altitude(null, null, null, Double.NaN);
    }
  }

  /**
   * @return the rows of aRows grouped by their values of aKeyColumns, the groups in the order of
   *         their first row, the rows of each in the order of their number in aOrderColumn (in the
   *         order of aRows without it)
   */
  private static Collection<List<Map<String, String>>> group(List<Map<String, String>> aRows, String aOrderColumn, String... aKeyColumns) {
    Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
    for (Map<String, String> row : aRows) {
      // Rows with equal keys share a group even when they are not adjacent. Groups keep the order
      // in which their first row appeared.
      groups.computeIfAbsent(key(row, aKeyColumns), k -> new ArrayList<>()).add(row);
    }
    // Double.compare puts NaN after every number, and List.sort is stable. Rows without an order
    // number therefore keep their relative order after the numbered ones, and rows with equal
    // numbers keep theirs.
    groups.values().forEach(rows -> rows.sort(Comparator.comparingDouble(row -> number(row, aOrderColumn, 1))));
    return groups.values();
  }

  private static String key(Map<String, String> aRow, String... aColumns) {
    // Missing columns count as "" and the result is trimmed, so SUAS_IDENT "X" with an empty
    // SECTOR gives the key "X".
    return Arrays.stream(aColumns).map(column -> aRow.getOrDefault(column, "")).collect(Collectors.joining(" ")).trim();
  }

  /**
   * Sets aFeatures as the features of aObject, in their order.
   */
  private static <T extends ILcdFeatured> T features(T aObject, Object... aFeatures) {
    // Feature i gets value i. Each object is created with the length of its feature name array, so
    // that these values fit.
    for (int i = 0; i < aFeatures.length; i++) {
      aObject.setFeature(i, aFeatures[i]);
    }
    return aObject;
  }

  /**
   * @return the point of aRow's position in columns aLatColumn and aLonColumn at aHeight (0 when
   *         NaN), or null when the position does not read
   */
  private static TLcdLonLatHeightPoint point(Map<String, String> aRow, String aLatColumn, String aLonColumn, double aHeight) {
    // number gives NaN for absent or unreadable text.
    double lat = number(aRow, aLatColumn, 1);
    double lon = number(aRow, aLonColumn, 1);
    // The point takes x = longitude and y = latitude, the reverse of the argument order.
    return Double.isNaN(lat) || Double.isNaN(lon) ? null : new TLcdLonLatHeightPoint(lon, lat, Double.isNaN(aHeight) ? 0 : aHeight);
  }

  private static void addPoint(TLcdLonLatHeightPolypoint aPoints, ILcdPoint aPoint) {
    // Inserting at the current point count appends, so points keep the order in which they were
    // added.
    aPoints.insert3DPoint(aPoints.getPointCount(), aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  private static void circle(TLcdLonLatHeightPolypoint aPoints, ILcdPoint aCentre, double aRadius) {
    for (int i = 0; i < CIRCLE_POINTS; i++) {
      // Points at azimuths 0, 10, …, 350 degrees, clockwise from north.
      addPoint(aPoints, offset(aCentre, aRadius, 360.0 * i / CIRCLE_POINTS));
    }
  }

  /**
   * @return the point at aDistance (metres) from aPoint in direction aAzimuth (degrees), at its height
   */
  private static TLcdLonLatHeightPoint offset(ILcdPoint aPoint, double aDistance, double aAzimuth) {
    TLcdLonLatHeightPoint result = new TLcdLonLatHeightPoint();
    TLcdEllipsoid.DEFAULT.geodesicPointSFCT(aPoint, aDistance, aAzimuth, result);
    // Resets the height to that of aPoint, so the corners of a helipad keep the centre's
    // elevation.
    result.move3D(result.getX(), result.getY(), aPoint.getZ());
    return result;
  }

  private static ILcdModelDescriptor navaidDescriptor(String aSource, int aKind, TLcdDataModel aDataModel) {
    String name = NAVAID_KINDS[aKind];
    TLcdDataType type = aDataModel.getDeclaredType(name);
    Class[] classes = classes(NAVAID_FEATURES);
    // The index follows NAVAID_KINDS. Index 3 and any other value give the DME descriptor.
    return switch (aKind) {
      case 0 -> new TLcdDAFIFVORModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
      case 1 -> new TLcdDAFIFTACANModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
      case 2 -> new TLcdDAFIFNDBModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
      default -> new TLcdDAFIFDMEModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
    };
  }

  private TLcdAISPoint navaid(int aKind) {
    // Must stay in step with navaidDescriptor: the same index gives the same kind.
    return switch (aKind) {
      case 0 -> fObjectFactory.createVOR(NAVAID_FEATURES.length);
      case 1 -> fObjectFactory.createTACAN(NAVAID_FEATURES.length);
      case 2 -> fObjectFactory.createNDB(NAVAID_FEATURES.length);
      default -> fObjectFactory.createDME(NAVAID_FEATURES.length);
    };
  }

  /**
   * Places aPoint at the position of aRow and adds it to aModel with the identifier of aRow and
   * aFeatures as its features; a row without a position that reads is left out.
   */
  private static void add(TLcd2DBoundsIndexedModel aModel, TLcdAISPoint aPoint, Map<String, String> aRow, Object... aFeatures) {
    double lat = number(aRow, "WGS_DLAT", 1);
    double lon = number(aRow, "WGS_DLONG", 1);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    // The last value passed is taken as the elevation. A Double that is not NaN becomes the
    // height; anything else gives height 0, as for waypoints, whose last value is the TYPE string.
    Object elevation = aFeatures[aFeatures.length - 1];
    aPoint.move3D(lon, lat, elevation instanceof Double height && !height.isNaN() ? height : 0);
    // Feature 0 is the first column, so the values shift by one and aFeatures[0] becomes feature
    // 1.
    aPoint.setFeature(0, aRow.get(""));
    for (int i = 0; i < aFeatures.length; i++) {
      aPoint.setFeature(i + 1, aFeatures[i]);
    }
    aModel.addElement(aPoint, ILcdModel.NO_EVENT);
  }

  /**
   * @return the rows of the table of aType, each a map from column name to value, with the columns
   *         that it lacks of the row of its joined table (see {@link #JOINED_TABLES}) of the same key;
   *         the value of the first column is also under the empty name
   */
  private List<Map<String, String>> readTable(String aRootFile, String aType) throws IOException {
    List<Map<String, String>> rows = readFile(tablePath(aRootFile, aType));
    // The type's position in TYPES selects its entry in JOINED_TABLES.
    String[] joined = JOINED_TABLES[Arrays.asList(TYPES).indexOf(aType)];
    if (joined != null) {
      String[] key = Arrays.copyOfRange(joined, 1, joined.length);
      Map<String, Map<String, String>> joinedRows = new HashMap<>();
      for (Map<String, String> row : readFile(path(aRootFile, joined[0]))) {
        // Only the first joined row of each key is kept.
        joinedRows.putIfAbsent(key(row, key), row);
      }
      for (Map<String, String> row : rows) {
        // putIfAbsent keeps the row's own values: only columns the row lacks are copied, so the ""
        // entry is never replaced. A row whose key has no joined row stays as it was.
        joinedRows.getOrDefault(key(row, key), Map.of()).forEach(row::putIfAbsent);
      }
    }
    return rows;
  }

  private List<Map<String, String>> readFile(String aPath) throws IOException {
    List<Map<String, String>> rows = new ArrayList<>();
    // ISO-8859-1 maps every byte to a character, so no line fails to decode. The
    // try-with-resources block closes both the reader and the stream.
    try (InputStream in = fInputStreamFactory.createInputStream(aPath);
         BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
      String header = reader.readLine();
      // An empty file gives no rows instead of an error.
      if (header == null) {
        return rows;
      }
      // The limit of -1 keeps trailing empty fields, so values stay aligned with their columns.
      String[] columns = header.split("\t", -1);
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isBlank()) {
          continue;
        }
        String[] values = line.split("\t", -1);
        Map<String, String> row = new HashMap<>();
        // A short line leaves its last columns absent. Values beyond the header are dropped.
        for (int i = 0; i < Math.min(columns.length, values.length); i++) {
          row.put(columns[i].trim(), values[i].trim());
        }
        // The first value is also stored under "", so callers can read the identifier without
        // knowing the name of its column.
        row.put("", values[0].trim());
        rows.add(row);
      }
    }
    return rows;
  }

  private static String tablePath(String aRootFile, String aType) {
    return path(aRootFile, TABLES[Arrays.asList(TYPES).indexOf(aType)]);
  }

  /**
   * @return the path of the table aTable of the DAFIF root file aRootFile
   */
  private static String path(String aRootFile, String aTable) {
    // Backslashes become slashes. A root "dir/dafif.toc" gives "dir/" followed by the table, and a
    // root without a slash gives the table path alone.
    String root = aRootFile.replace('\\', '/');
    String directory = root.substring(0, root.lastIndexOf('/') + 1);
    return directory + aTable;
  }

  private static String region(Map<String, String> aRow) {
    String icao = aRow.getOrDefault("ICAO", "");
    // "EBBR" gives "EB". Codes of two letters or fewer are returned whole, and a row without ICAO
    // gives "".
    return icao.length() > 2 ? icao.substring(0, 2) : icao;
  }

  private static double number(Map<String, String> aRow, String aColumn, double aScale) {
    try {
      // An absent column reads as "", which fails to parse, so every missing or non-numeric value
      // becomes NaN. Otherwise the value is multiplied by aScale.
      return Double.parseDouble(aRow.getOrDefault(aColumn, "")) * aScale;
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  private static Class[] classes(String[] aFeatureNames) {
    Class[] classes = new Class[aFeatureNames.length];
    for (int i = 0; i < classes.length; i++) {
      // Only Elevation and Frequency are numeric features; every other name gets String.
      classes[i] = aFeatureNames[i].equals("Elevation") || aFeatureNames[i].equals("Frequency") ? Double.class : String.class;
    }
    return classes;
  }

  private static String fileName(String aSourceName) {
    String name = aSourceName.replace('\\', '/');
    // The part after the last slash or backslash, or the whole name when there is neither.
    return name.substring(name.lastIndexOf('/') + 1);
  }
}
