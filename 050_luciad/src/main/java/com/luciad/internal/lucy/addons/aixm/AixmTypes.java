/*
 * Pairs display names for the feature types available to AIXM loading with decoder objects of type
 * d, and looks them up in either direction through two hash maps. The static initializer calls
 * reset once, so TYPES and both maps are filled before any accessor runs. A later reset replaces
 * every d instance with a fresh one. getFeatureTypeName maps a model descriptor to one of the same
 * display names through instanceof checks. findButtonByText is a recursive Swing search that
 * ConfirmDialog uses to reach its buttons.
 */
package com.luciad.internal.lucy.addons.aixm;

import com.luciad.format.aixm.a.d.A;
import com.luciad.format.aixm.a.d.E;
import com.luciad.format.aixm.a.d.H;
import com.luciad.format.aixm.a.d.s;
import com.luciad.format.aixm.a.d.x;
import com.luciad.format.aixm.decoder.d;
import com.luciad.format.aixm.decoder.e;
import com.luciad.format.aixm.decoder.f;
import com.luciad.format.aixm.decoder.g;
import com.luciad.format.aixm.decoder.h;
import com.luciad.format.aixm.decoder.i;
import com.luciad.format.aixm.decoder.j;
import com.luciad.format.aixm.decoder.k;
import com.luciad.format.aixm.decoder.l;
import com.luciad.format.aixm.decoder.m;
import com.luciad.format.aixm.decoder.n;
import com.luciad.format.aixm.decoder.o;
import com.luciad.format.aixm.decoder.q;
import com.luciad.format.aixm.decoder.t;
import com.luciad.format.aixm.decoder.u;
import com.luciad.model.ILcdModelDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * Gives access to feature types which are available for AIXM loading.
 */
public class AixmTypes {

  private static final String AERODROME = "Aerodrome";
  private static final String DME_NAVAID = "DME Navaid";
  private static final String VOR_NAVAID = "VOR Navaid";
  private static final String NDB_NAVAID = "NDB Navaid";
  private static final String TACAN_NAVAID = "TACAN Navaid";
  private static final String ILS_NAVAID = "ILS Navaid";
  private static final String MARKER_NAVAID = "Marker Navaid";
  private static final String DESIGNATED_POINTS = "Designated Points";
  private static final String OBSTACLE = "Obstacle";
  private static final String RUNWAYS = "Runways";
  private static final String ROUTE = "Route";
  private static final String AIRSPACE = "Airspace";
  private static final String GEOBORDER = "Geoborder";
  private static final String PROCEDURE = "Procedure";

  /**
   * Entry i names TYPES[i], so this array and the one built in reset must keep the same order.
   * reset loops over TYPE_NAMES.length, so a name array longer than TYPES would throw
   * ArrayIndexOutOfBoundsException there.
   */
  static String[] TYPE_NAMES = new String[]{
      AERODROME,
      DME_NAVAID,
      VOR_NAVAID,
      NDB_NAVAID,
      TACAN_NAVAID,
      ILS_NAVAID,
      MARKER_NAVAID,
      DESIGNATED_POINTS,
      OBSTACLE,
      RUNWAYS,
      ROUTE,
      AIRSPACE,
      GEOBORDER,
      PROCEDURE};

  static d[] TYPES;

  /**
   * Both maps are filled only by reset; typeToName is keyed by the TYPES objects themselves.
   */
  private static Map nameToType = new HashMap();
  private static Map typeToName = new HashMap();

  static {
    reset();
  }

  public static String[] getTypeNames() {
    return TYPE_NAMES;
  }

  public static d[] getTypes() {
    return TYPES;
  }

  /**
   * Clearing first drops the entries for the replaced instances, so a d obtained before the call
   * is not found by getNameOfType afterwards unless it equals one of the new ones.
   */
  public static void reset() {
    TYPES = new d[]{
        new e(),
        new g(),
        new u(),
        new l(),
        new t(),
        new j(),
        new k(),
        new h(),
        new m(),
        new q(),
        new o(),
        new f(),
        new i(),
        new n()
    };

    nameToType.clear();
    typeToName.clear();

    // Links entries by position, e.g. index 0 pairs "Aerodrome" with the new e() and index 13
    // pairs "Procedure" with the new n().
    for (int i = 0; i < TYPE_NAMES.length; i++) {
      nameToType.put(TYPE_NAMES[i], TYPES[i]);
      typeToName.put(TYPES[i], TYPE_NAMES[i]);
    }
  }

  /**
   * Returns null for any name outside TYPE_NAMES, including null, since HashMap.get finds no
   * mapping for it.
   */
  public static d getTypeByName(String aName) {
    return (d) nameToType.get(aName);
  }

  static String getNameOfType(d aType) {
    return (String) typeToName.get(aType);
  }

  /**
   * Returns an empty string, not null, when no check matches, and that includes null input, since
   * instanceof is false for null. The first matching branch wins, so a descriptor class that
   * extends more than one of these types gets the earlier name.
   */
  public static String getFeatureTypeName(ILcdModelDescriptor aFeatureType) {
    String result = "";
    if (aFeatureType instanceof com.luciad.format.aixm.a.a.g) {
      result = AERODROME;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.b.e) {
      result = AIRSPACE;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.d.n) {
      result = DESIGNATED_POINTS;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.e.b) {
      result = OBSTACLE;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.d.m) {
      result = DME_NAVAID;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.c.d) {
      result = GEOBORDER;
    } else if (aFeatureType instanceof s) {
      result = ILS_NAVAID;
    } else if (aFeatureType instanceof x) {
      result = MARKER_NAVAID;
    } else if (aFeatureType instanceof A) {
      result = NDB_NAVAID;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.g.e) {
      result = ROUTE;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.f.g) {
      result = PROCEDURE;
    } else if (aFeatureType instanceof com.luciad.format.aixm.a.a.n) {
      result = RUNWAYS;
    } else if (aFeatureType instanceof E) {
      result = TACAN_NAVAID;
    } else if (aFeatureType instanceof H) {
      result = VOR_NAVAID;
    }
    return result;
  }

  /**
   * Depth-first search that returns the first JButton whose text equals aText, or null when none
   * matches. A JButton is itself a Container, so a non-matching button is searched into as well.
   * The loop condition stops the scan as soon as a nested call returns a match.
   */
  public static JButton findButtonByText(Container aContainer, String aText) {
    Component[] components = aContainer.getComponents();
    JButton button = null;

    for (int i = 0; i < components.length && button == null; i++) {
      if (components[i] instanceof JButton && ((JButton) components[i]).getText().equals(aText)) {
        button = (JButton) components[i];
      } else if (components[i] instanceof Container) {
        button = findButtonByText((Container) components[i], aText);
      }
    }
    return button;
  }
}
