/*
 * Keeps a two-way mapping between POL type names and integer color indexes, with index 0 reserved
 * at construction for the empty name. Names are added either with an explicit index or with the
 * next free index. The static factory adds the listed default names in array order, so they get
 * indexes 1 to 39. Lookups go from name to index through one map and from index to name through
 * the other. Cloning copies both maps, so a clone can be extended without touching the original.
 */
package com.luciad.internal.format.pol;

import com.luciad.util.ILcdCloneable;

import java.util.Hashtable;
import java.util.LinkedHashMap;

public class TLinPOLTypeTable implements ILinPOLEditableTypeTable, ILcdCloneable {
  public static final String RUBBERBAND = "Rubberband".intern();

  public static final String X_AXIS = "X Axis".intern();
  public static final String Y_AXIS = "Y Axis".intern();
  public static final String Z_AXIS = "Z Axis".intern();
  public static final String AXIS_PLANE = "Axis Plane".intern();
  public static final String AIRCRAFT = "Aircraft".intern();
  public static final String AIRCRAFT_TRAIL = "Aircraft Trail".intern();
  public static final String AIRPORT = "Airport".intern();
  public static final String FLIGHT_PLAN = "Flight Plan".intern();
  public static final String SECTOR = "Sector".intern();
  public static final String ROUTE = "Route".intern();
  public static final String WAYPOINT = "Waypoint".intern();
  // More color types
  public static final String APRON = "Apron".intern();
  public static final String APRON_CENTERLINE = "Apron Centerline ".intern();
  public static final String ATC_SECTOR_BOUNDARY = "ATC Sector Boundary".intern();
  public static final String BUILDING = "Building".intern();
  public static final String BUILT_UP_AREA = "Built up area".intern();
  public static final String COAST_DETAIL = "Coast Detail".intern();
  public static final String COASTLINE = "Coastline".intern();
  public static final String CTA_BOUNDARY = "CTA Boundary".intern();
  public static final String CTR_BOUNDARY = "CTR Boundary".intern();
  public static final String DEICING_PAD = "Deicing Pad".intern();
  public static final String DEICING_STATION = "Deicing Station".intern();
  public static final String FIA_BOUNDARY = "FIA Boundary".intern();
  public static final String FIR_BOUNDARY = "FIR Boundary".intern();
  public static final String GATE = "Gate".intern();
  public static final String HOLDING_PATTERN = "Holding Pattern".intern();
  public static final String LAT_LONG_LINES = "Lat Lon Lines".intern();
  public static final String MAP_DETAIL = "Map Detail".intern();
  public static final String MOUNTAIN = "Mountain".intern();
  public static final String NATION_BOUNDARY = "Nation Boundary".intern();
  public static final String RUNWAY = "Runway".intern();
  public static final String STAND_OFF = "Stand_Off".intern();
  public static final String STATE_BOUNDARY = "State Boundary".intern();
  public static final String TAXIWAY = "Taxiway".intern();
  public static final String TAXIWAY_CENTERLINE = "Taxiway Centerline".intern();
  public static final String PARKING_BAY = "Parking Bay".intern();
  public static final String PARK_POS = "Park Pos".intern();
  public static final String HANGER = "Hangar".intern();


  //The type names added, in this order, by createDefaultPolTypeTable.
  private static String[] defaultTypeNames = {
      TLinPOLTypeTable.RUBBERBAND,
      TLinPOLTypeTable.X_AXIS,
      TLinPOLTypeTable.Y_AXIS,
      TLinPOLTypeTable.Z_AXIS,
      TLinPOLTypeTable.AXIS_PLANE,
      TLinPOLTypeTable.AIRCRAFT,
      TLinPOLTypeTable.AIRCRAFT_TRAIL,
      TLinPOLTypeTable.AIRPORT,
      TLinPOLTypeTable.FLIGHT_PLAN,
      TLinPOLTypeTable.SECTOR,
      TLinPOLTypeTable.ROUTE,
      TLinPOLTypeTable.WAYPOINT,
      // more types,
      TLinPOLTypeTable.APRON,
      TLinPOLTypeTable.APRON_CENTERLINE,
      TLinPOLTypeTable.ATC_SECTOR_BOUNDARY,
      TLinPOLTypeTable.BUILDING,
      TLinPOLTypeTable.BUILT_UP_AREA,
      TLinPOLTypeTable.COAST_DETAIL,
      TLinPOLTypeTable.COASTLINE,
      TLinPOLTypeTable.CTA_BOUNDARY,
      TLinPOLTypeTable.CTR_BOUNDARY,
      TLinPOLTypeTable.DEICING_PAD,
      TLinPOLTypeTable.DEICING_STATION,
      TLinPOLTypeTable.FIA_BOUNDARY,
      TLinPOLTypeTable.FIR_BOUNDARY,
      TLinPOLTypeTable.GATE,
      TLinPOLTypeTable.HOLDING_PATTERN,
      TLinPOLTypeTable.LAT_LONG_LINES,
      TLinPOLTypeTable.MAP_DETAIL,
      TLinPOLTypeTable.MOUNTAIN,
      TLinPOLTypeTable.NATION_BOUNDARY,
      TLinPOLTypeTable.RUNWAY,
      TLinPOLTypeTable.STAND_OFF,
      TLinPOLTypeTable.STATE_BOUNDARY,
      TLinPOLTypeTable.TAXIWAY,
      TLinPOLTypeTable.TAXIWAY_CENTERLINE,
      TLinPOLTypeTable.PARKING_BAY,
      TLinPOLTypeTable.PARK_POS,
      TLinPOLTypeTable.HANGER
  };

  /**
   * Maps each name to its index; its size is the type count. Hashtable rejects null keys, so
   * adding a null name throws a NullPointerException.
   */
  private Hashtable<String, Integer> typeIndexes = new Hashtable<String, Integer>();
  /**
   * Maps each index to its name in insertion order, so getTypes lists names in the order their
   * indexes were first added, starting with the empty name.
   */
  private LinkedHashMap<Integer, String> typeNames = new LinkedHashMap<Integer, String>();


  public TLinPOLTypeTable() {
    // Reserves index 0 for the empty name; getTypeColorIndex also returns 0 for null or unknown
    // names, so those share that index.
    addType("", 0);
  }

  public static TLinPOLTypeTable createDefaultPolTypeTable() {
    TLinPOLTypeTable table = new TLinPOLTypeTable();
    for (String s : defaultTypeNames) {
      table.addType(s);
    }
    return table;
  }

  //add a new type and return the type index.
  public int addType(String aType) {
    // The next index is the current count, moved past any index already in use.
    Integer i = typeIndexes.size();
    // Example: with the empty name at 0 and "A" at 1, the size is 2 and index 2 is free. Had "A"
    // been added at 2 instead, 2 is taken and the loop moves on to 3.
    while (typeNames.containsKey(i)) {
      i++;
    }
    addType(aType, i.intValue());
    return i;
  }

  //add a new type.
  public void addType(String aType, int aColorIndex) {
    // Only names must be unique; a repeated name is refused with the exception below, and neither
    // map changes.
    if (typeIndexes.containsKey(aType) == false) {
      typeIndexes.put(aType, aColorIndex);
      typeNames.put(aColorIndex, aType);
    } else {
      throw new IllegalArgumentException("Type already exists in type table");
    }
  }

  //Checks for existence of a type in the type table.
  public boolean containsType(String aType) {
    return typeIndexes.containsKey(aType);
  }


  public int getTypeColorIndex(String aType) {
    // Hashtable.get throws on a null key, so null is caught here and mapped to 0.
    if (aType == null) return 0;
    Integer index = typeIndexes.get(aType);
    if (index != null) {
      return index.intValue();
    } else return 0;
  }

  public String[] getTypes() {
    return typeNames.values().toArray(new String[typeNames.size()]);
  }

  public int getTypeCount() {
    return typeIndexes.size();
  }

  public String getType(int index) {
    // Returns null for an index that has no name.
    return typeNames.get(index);
  }

  public Object clone() {
    try {
      TLinPOLTypeTable clone = (TLinPOLTypeTable) super.clone();
      // Both maps are copied; without this the clone and the original would share, and change, the
      // same maps.
      clone.typeIndexes = (Hashtable<String, Integer>) typeIndexes.clone();
      clone.typeNames = (LinkedHashMap<Integer, String>) typeNames.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }

  }
}
