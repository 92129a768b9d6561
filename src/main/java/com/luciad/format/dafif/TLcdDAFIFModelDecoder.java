package com.luciad.format.dafif;

import com.luciad.ais.model.TLcdAISDataObjectFactory;
import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.model.TLcdDAFIFDataTypes;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFAerodromeModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFHeliportModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFDMEModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFNDBModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFTACANModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFVORModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFWayPointModelDescriptor;
import com.luciad.format.dafift.model.TLcdDAFIFTDataTypes;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdDistanceUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Decodes DAFIF data: the root file (a .toc file) names a directory that holds the DAFIF tables,
 * tab-delimited text files whose first line names their columns. The airports (ARPT/ARPT.TXT),
 * heliports (HLPT/HLPT.TXT), navaids (NAV/NAV.TXT, split by their TYPE into VORs, TACANs, NDBs and
 * DMEs) and waypoints (WPT/WPT.TXT) are read: identifier (the first column), NAME, ICAO (its first
 * two letters are the ICAO region of the object), position (WGS_DLAT, WGS_DLONG, decimal degrees)
 * and, where the table has them, TYPE, FREQ, CHAN, DESC and ELEV (feet). The models of the DAFIFT
 * text edition (root file dafift.toc) have the element types of {@link TLcdDAFIFTDataTypes}, the
 * others those of {@link TLcdDAFIFDataTypes}.
 */
public class TLcdDAFIFModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  public static final String AIRPORT = "Airport";
  public static final String HELIPORT = "Heliport";
  public static final String NAVAID = "Navaid";
  public static final String WAYPOINT = "Waypoint";

  private static final String[] TYPES = {AIRPORT, HELIPORT, NAVAID, WAYPOINT};
  private static final String[] TABLES = {"ARPT/ARPT.TXT", "HLPT/HLPT.TXT", "NAV/NAV.TXT", "WPT/WPT.TXT"};
  /**
   * The navaid kinds, the sub types of the navaid table, and the values of TYPE of each.
   */
  private static final String[] NAVAID_KINDS = {"VOR", "TACAN", "NDB", "DME"};
  private static final String[][] NAVAID_TYPE_CODES = {{"1", "4"}, {"2", "3"}, {"5", "7"}, {"9"}};

  private static final String[] AERODROME_FEATURES = {"Identifier", "Name", "ICAO", "Elevation"};
  private static final String[] NAVAID_FEATURES = {"Identifier", "Name", "ICAO", "Type", "Frequency", "Channel", "Elevation"};
  private static final String[] WAYPOINT_FEATURES = {"Identifier", "Name", "ICAO", "Type"};
  private static final double FEET = TLcdDistanceUnit.FT_UNIT.getToMetreFactor();

  private final TLcdAISDataObjectFactory fObjectFactory;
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
    return aSourceName != null && aSourceName.toLowerCase().endsWith(".toc");
  }

  /**
   * @return a model list with a model (the navaids: a model list) of each table that holds objects
   * @throws IOException when no table of the root holds objects
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLcdModelList models = new TLcdModelList(new TLcdEditableModelListDescriptor(aSourceName, fileName(aSourceName), "DAFIF"));
    for (String type : TYPES) {
      try {
        ILcdModel model = decodeType(aSourceName, type, null, null);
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
    return TYPES.clone();
  }

  /**
   * @return the kinds of objects of type aType that can be left out (the navaid kinds), or none
   */
  public static Object[] getSubTypes(String aType) {
    return NAVAID.equals(aType) ? NAVAID_KINDS.clone() : new Object[0];
  }

  /**
   * @param aRootFile the root file (.toc) of the DAFIF data
   * @return the ICAO regions of the objects of type aType, sorted
   * @throws IOException when its table cannot be read
   */
  public List<String> getICAORegions(String aRootFile, String aType) throws IOException {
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
    TLcdDataModel dataModel = fileName(aRootFile).equalsIgnoreCase("dafift.toc") ? TLcdDAFIFTDataTypes.getDataModel() : TLcdDAFIFDataTypes.getDataModel();
    List<Map<String, String>> rows = new ArrayList<>();
    for (Map<String, String> row : readTable(aRootFile, aType)) {
      if (aRegions == null || aRegions.contains(region(row))) {
        rows.add(row);
      }
    }
    String source = tablePath(aRootFile, aType);
    switch (aType) {
      case AIRPORT, HELIPORT -> {
        boolean airport = AIRPORT.equals(aType);
        ILcdModelDescriptor descriptor = airport ?
            new TLcdDAFIFAerodromeModelDescriptor(source, aType, AERODROME_FEATURES, classes(AERODROME_FEATURES), null, dataModel.getDeclaredType("Airport")) :
            new TLcdDAFIFHeliportModelDescriptor(source, aType, AERODROME_FEATURES, classes(AERODROME_FEATURES), null, dataModel.getDeclaredType("Heliport"));
        TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), descriptor);
        for (Map<String, String> row : rows) {
          add(model, fObjectFactory.createAerodrome(AERODROME_FEATURES.length, airport ? TLcdAerodromeType.AIRPORT : TLcdAerodromeType.HELIPORT), row,
              row.get("NAME"), row.get("ICAO"), number(row, "ELEV", FEET));
        }
        return model;
      }
      case NAVAID -> {
        TLcdModelList models = new TLcdModelList(new TLcdEditableModelListDescriptor(source, NAVAID, "DAFIF"));
        for (int kind = 0; kind < NAVAID_KINDS.length; kind++) {
          if (aSubTypes != null && !aSubTypes.contains(NAVAID_KINDS[kind])) {
            continue;
          }
          TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), navaidDescriptor(source, kind, dataModel));
          for (Map<String, String> row : rows) {
            if (Arrays.asList(NAVAID_TYPE_CODES[kind]).contains(row.getOrDefault("TYPE", ""))) {
              add(model, navaid(kind), row, row.get("NAME"), row.get("ICAO"), row.get("TYPE"), number(row, "FREQ", 1), row.get("CHAN"),
                  number(row, "ELEV", FEET));
            }
          }
          if (model.elements().hasMoreElements()) {
            models.addModel(model);
          }
        }
        return models;
      }
      default -> {
        TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcdDAFIFWayPointModelDescriptor(
            source, aType, WAYPOINT_FEATURES, classes(WAYPOINT_FEATURES), dataModel.getDeclaredType("Waypoint")));
        for (Map<String, String> row : rows) {
          add(model, fObjectFactory.createWayPoint(WAYPOINT_FEATURES.length), row, row.get("DESC"), row.get("ICAO"), row.get("TYPE"));
        }
        return model;
      }
    }
  }

  private static ILcdModelDescriptor navaidDescriptor(String aSource, int aKind, TLcdDataModel aDataModel) {
    String name = NAVAID_KINDS[aKind];
    TLcdDataType type = aDataModel.getDeclaredType(name);
    Class[] classes = classes(NAVAID_FEATURES);
    return switch (aKind) {
      case 0 -> new TLcdDAFIFVORModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
      case 1 -> new TLcdDAFIFTACANModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
      case 2 -> new TLcdDAFIFNDBModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
      default -> new TLcdDAFIFDMEModelDescriptor(aSource, name, NAVAID_FEATURES, classes, type);
    };
  }

  private TLcdAISPoint navaid(int aKind) {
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
    Object elevation = aFeatures[aFeatures.length - 1];
    aPoint.move3D(lon, lat, elevation instanceof Double height && !height.isNaN() ? height : 0);
    aPoint.setFeature(0, aRow.get(""));
    for (int i = 0; i < aFeatures.length; i++) {
      aPoint.setFeature(i + 1, aFeatures[i]);
    }
    aModel.addElement(aPoint, ILcdModel.NO_EVENT);
  }

  /**
   * @return the rows of the table of aType, each a map from column name to value; the value of the
   *         first column is also under the empty name
   */
  private List<Map<String, String>> readTable(String aRootFile, String aType) throws IOException {
    List<Map<String, String>> rows = new ArrayList<>();
    try (InputStream in = fInputStreamFactory.createInputStream(tablePath(aRootFile, aType));
         BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
      String header = reader.readLine();
      if (header == null) {
        return rows;
      }
      String[] columns = header.split("\t", -1);
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isBlank()) {
          continue;
        }
        String[] values = line.split("\t", -1);
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < Math.min(columns.length, values.length); i++) {
          row.put(columns[i].trim(), values[i].trim());
        }
        row.put("", values[0].trim());
        rows.add(row);
      }
    }
    return rows;
  }

  private static String tablePath(String aRootFile, String aType) {
    String root = aRootFile.replace('\\', '/');
    String directory = root.substring(0, root.lastIndexOf('/') + 1);
    return directory + TABLES[Arrays.asList(TYPES).indexOf(aType)];
  }

  private static String region(Map<String, String> aRow) {
    String icao = aRow.getOrDefault("ICAO", "");
    return icao.length() > 2 ? icao.substring(0, 2) : icao;
  }

  private static double number(Map<String, String> aRow, String aColumn, double aScale) {
    try {
      return Double.parseDouble(aRow.getOrDefault(aColumn, "")) * aScale;
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  private static Class[] classes(String[] aFeatureNames) {
    Class[] classes = new Class[aFeatureNames.length];
    for (int i = 0; i < classes.length; i++) {
      classes[i] = aFeatureNames[i].equals("Elevation") || aFeatureNames[i].equals("Frequency") ? Double.class : String.class;
    }
    return classes;
  }

  private static String fileName(String aSourceName) {
    String name = aSourceName.replace('\\', '/');
    return name.substring(name.lastIndexOf('/') + 1);
  }
}
