/*
 * Holds one instance of each supported ARINC handler in two views, both rebuilt by reset. The
 * first is an array ordered like the typeLabels display names; the second is a map keyed by short
 * type keys. getTypeKey derives a key from a model's descriptor type, and getHandler turns that
 * key back into the handler. The class also shows a modal dialog with OK for All, OK and Cancel
 * buttons and returns the choice as a RESULT constant. Buttons are located by a recursive search
 * on their text.
 */
package com.luciad.internal.lucy.addons.arinc;

import com.luciad.ais.model.a.a.b;
import com.luciad.ais.model.a.a_2;
import com.luciad.format.arinc.a.a.f;
import com.luciad.format.arinc.a.a.l;
import com.luciad.format.arinc.a.b.d;
import com.luciad.format.arinc.a.c.j;
import com.luciad.format.arinc.a.c.k;
import com.luciad.format.arinc.a.e.D;
import com.luciad.format.arinc.a.e.G;
import com.luciad.format.arinc.a.e.I;
import com.luciad.format.arinc.a.e.w;
import com.luciad.format.arinc.a.e.z;
import com.luciad.format.arinc.a.f.h;
import com.luciad.format.arinc.a.g.e;
import com.luciad.format.arinc.a.h.c;
import com.luciad.format.arinc.decoder.ILcdARINCHandler;
import com.luciad.format.arinc.decoder.TLcdARINCAerodromeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCAirportCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCControlledAirspaceHandler;
import com.luciad.format.arinc.decoder.TLcdARINCDMEHandler;
import com.luciad.format.arinc.decoder.TLcdARINCEnrouteAirwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCEnrouteCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCFIRUIRHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHeliportCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHeliportHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHoldingHandler;
import com.luciad.format.arinc.decoder.TLcdARINCLocalizerGlideSlopeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCMORAHandler;
import com.luciad.format.arinc.decoder.TLcdARINCMarkerHandler;
import com.luciad.format.arinc.decoder.TLcdARINCMinimumSectorAltitudeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCNDBHandler;
import com.luciad.format.arinc.decoder.TLcdARINCRestrictiveAirspaceHandler;
import com.luciad.format.arinc.decoder.TLcdARINCRunwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCTACANHandler;
import com.luciad.format.arinc.decoder.TLcdARINCVORHandler;
import com.luciad.format.arinc.decoder.TLcdARINCWaypointHandler;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class contains an enumeration of the supported ARINC handlers.
 */
public class ArincHandlerRegistry {

  /**
   * These are the keys getTypeKey returns and handlersByKey uses; each one maps to exactly one
   * handler created in reset.
   */
  private static final String AERODROME_KEY = "aerodrome";
  private static final String AIRPORT_COMMUNICATION_KEY = "airportCommunication";
  private static final String HELIPORT_KEY = "heliport";
  private static final String HELIPORT_COMMUNICATION_KEY = "heliportCommunication";
  private static final String RUNWAY_KEY = "runway";
  private static final String CONTROLLED_AIRSPACE_KEY = "controlledAirspace";
  private static final String FIR_UIR_KEY = "FIRUIR";
  private static final String RESTRICTIVE_AIRSPACE_KEY = "restrictiveAirspace";
  private static final String ENROUTE_AIRWAY_KEY = "enrouteAirway";
  private static final String ENROUTE_COMMUNICATION_KEY = "enrouteCommunication";
  private static final String TACAN_KEY = "TACAN";
  private static final String DME_KEY = "DME";
  private static final String VOR_KEY = "VOR";
  private static final String NDB_KEY = "NDB";
  private static final String WAYPOINT_KEY = "waypoint";
  private static final String LOCALIZER_GLIDE_SLOPE_KEY = "localizerGlideSlope";
  private static final String MARKER_KEY = "marker";
  private static final String MORA_KEY = "mora";
  private static final String HOLDING_KEY = "holding";
  private static final String AIRPORT_FILTERED_PROCEDURE_KEY = "airportFilteredProcedure";
  private static final String MINIMUM_SECTOR_ALTITUDE_KEY = "minimumSectorAltitude";

  /**
   * Each result equals the index of the matching label in buttonLabels: 0 for OK for All, 1 for
   * OK, 2 for Cancel.
   */
  public static final int RESULT_OK_FOR_ALL = 0;
  public static final int RESULT_OK = 1;
  public static final int RESULT_CANCEL = 2;
  /**
   * These are translated labels. showOptionDialog finds the buttons by this text and identifies
   * the choice by comparing the pane's value against these objects.
   */
  private static final Object[] buttonLabels;
  /**
   * Not final because reset replaces it with a new array of new handler instances.
   */
  private static ILcdARINCHandler[] handlers;

  /**
   * The list of handler types as supported by this class, in the same order as the handler array.
   */
  private static final String[] typeLabels = {
      "Airport",
      "Airport Communication",
      "Heliport",
      "Heliport Communication",
      "Runway",
      "Controlled Airspace",
      "FIR UIR Airspace",
      "Restrictive Airspace",
      "Enroute Airway",
      "Enroute Communication",
      "TACAN Navaid",
      "DME Navaid",
      "VOR Navaid",
      "NDB Navaid",
      "Waypoint",
      "Localizer, Glide slope",
      "Marker",
      "MORA",
      "Minimum Sector Altitude",
      "Holding",
      "Procedure",
  };

  /**
   * Declared before the static block so it is already initialized when reset runs there, since
   * static initializers run in text order.
   */
  private static final Map<String, ILcdARINCHandler> handlersByKey = new HashMap<>();

  static {
    // Fills handlers and handlersByKey as soon as the class loads, so lookups work without any
    // explicit setup.
    reset();
    buttonLabels = new Object[]{Language.getString("OK for All"), Language.getString("OK"), Language.getString("Cancel")};
  }

  /**
   * Creates fresh handlers on every call, so any state set on earlier instances, such as the
   * procedure handler's airport filter, is dropped from the registry. Arrays returned by earlier
   * getHandlers calls still hold the old instances.
   */
  public static void reset() {
    TLcdARINCAerodromeHandler airaporthandler = new TLcdARINCAerodromeHandler();
    TLcdARINCAirportCommunicationHandler airportcommunicationhandler = new TLcdARINCAirportCommunicationHandler();
    TLcdARINCHeliportHandler helipadhandler = new TLcdARINCHeliportHandler();
    TLcdARINCHeliportCommunicationHandler helicommhandler = new TLcdARINCHeliportCommunicationHandler();
    TLcdARINCRunwayHandler runwayhandler = new TLcdARINCRunwayHandler();
    TLcdARINCControlledAirspaceHandler controlledairspacehandler = new TLcdARINCControlledAirspaceHandler();
    TLcdARINCFIRUIRHandler firuirhandler = new TLcdARINCFIRUIRHandler();
    TLcdARINCRestrictiveAirspaceHandler restrictiveairspacehandler = new TLcdARINCRestrictiveAirspaceHandler();
    TLcdARINCEnrouteAirwayHandler airwayhandler = new TLcdARINCEnrouteAirwayHandler();
    TLcdARINCEnrouteCommunicationHandler encommhandler = new TLcdARINCEnrouteCommunicationHandler();
    TLcdARINCTACANHandler tacanhandler = new TLcdARINCTACANHandler();
    TLcdARINCDMEHandler dmehandler = new TLcdARINCDMEHandler();
    TLcdARINCVORHandler vorhandler = new TLcdARINCVORHandler();
    TLcdARINCNDBHandler ndhhandler = new TLcdARINCNDBHandler();
    TLcdARINCWaypointHandler waypointhandler = new TLcdARINCWaypointHandler();
    TLcdARINCLocalizerGlideSlopeHandler localizerhandler = new TLcdARINCLocalizerGlideSlopeHandler();
    TLcdARINCMarkerHandler markerhandler = new TLcdARINCMarkerHandler();
    TLcdARINCHoldingHandler holdingpattern = new TLcdARINCHoldingHandler();
    TLcyAirportFilteredProcedureHandler airportfilteredprocedurehandler = new TLcyAirportFilteredProcedureHandler();
    TLcdARINCMORAHandler morahandler = new TLcdARINCMORAHandler();
    TLcdARINCMinimumSectorAltitudeHandler msahandler = new TLcdARINCMinimumSectorAltitudeHandler();

    // This order must match typeLabels index by index; for example, index 17 is both the MORA
    // handler and the MORA label. It differs from the order the handlers are created in above.
    handlers = new ILcdARINCHandler[]{
        airaporthandler,
        airportcommunicationhandler,
        helipadhandler,
        helicommhandler,
        runwayhandler,
        controlledairspacehandler,
        firuirhandler,
        restrictiveairspacehandler,
        airwayhandler,
        encommhandler,
        tacanhandler,
        dmehandler,
        vorhandler,
        ndhhandler,
        waypointhandler,
        localizerhandler,
        markerhandler,
        morahandler,
        msahandler,
        holdingpattern,
        airportfilteredprocedurehandler
    };

    // Cleared first so the map holds only the instances just created, the same ones placed in the
    // array.
    handlersByKey.clear();
    handlersByKey.put(AERODROME_KEY, airaporthandler);
    handlersByKey.put(AIRPORT_COMMUNICATION_KEY, airportcommunicationhandler);
    handlersByKey.put(HELIPORT_KEY, helipadhandler);
    handlersByKey.put(HELIPORT_COMMUNICATION_KEY, helicommhandler);
    handlersByKey.put(RUNWAY_KEY, runwayhandler);
    handlersByKey.put(CONTROLLED_AIRSPACE_KEY, controlledairspacehandler);
    handlersByKey.put(FIR_UIR_KEY, firuirhandler);
    handlersByKey.put(RESTRICTIVE_AIRSPACE_KEY, restrictiveairspacehandler);
    handlersByKey.put(ENROUTE_AIRWAY_KEY, airwayhandler);
    handlersByKey.put(ENROUTE_COMMUNICATION_KEY, encommhandler);
    handlersByKey.put(TACAN_KEY, tacanhandler);
    handlersByKey.put(DME_KEY, dmehandler);
    handlersByKey.put(VOR_KEY, vorhandler);
    handlersByKey.put(NDB_KEY, ndhhandler);
    handlersByKey.put(WAYPOINT_KEY, waypointhandler);
    handlersByKey.put(LOCALIZER_GLIDE_SLOPE_KEY, localizerhandler);
    handlersByKey.put(MARKER_KEY, markerhandler);
    handlersByKey.put(MORA_KEY, morahandler);
    handlersByKey.put(MINIMUM_SECTOR_ALTITUDE_KEY, msahandler);
    handlersByKey.put(HOLDING_KEY, holdingpattern);
    handlersByKey.put(AIRPORT_FILTERED_PROCEDURE_KEY, airportfilteredprocedurehandler);
  }

  /**
   * The first instanceof test that matches wins, so the order of this chain decides the key when a
   * descriptor matches more than one type. Any other descriptor gives null, and getHandler returns
   * null for that.
   */
  public static String getTypeKey(ILcdModel aLayer) {
    ILcdModelDescriptor md = aLayer.getModelDescriptor();
    if (md instanceof f) {
      try {
        // Both the aerodrome and heliport keys come from this one descriptor type, so the first
        // element decides: if its aa() differs from b.dl the key is aerodrome, otherwise heliport.
        Enumeration elements = aLayer.elements();
        a_2 aiptAirport = (a_2) elements.nextElement();
        if (aiptAirport.aa() != b.dl) {
          return AERODROME_KEY;
        } else {
          return HELIPORT_KEY;
        }
      } catch (Exception e) {
        // Any failure while reading or casting the first element, for instance when the
        // enumeration has no element, falls back to the aerodrome key.
        return AERODROME_KEY;
      }
    } else if (md instanceof com.luciad.format.arinc.a.c.f) {
      return AIRPORT_COMMUNICATION_KEY;
    } else if (md instanceof k) {
      return HELIPORT_COMMUNICATION_KEY;
    } else if (md instanceof d) {
      return CONTROLLED_AIRSPACE_KEY;
    } else if (md instanceof com.luciad.format.arinc.a.e.m) {
      return DME_KEY;
    } else if (md instanceof e) {
      return ENROUTE_AIRWAY_KEY;
    } else if (md instanceof j) {
      return ENROUTE_COMMUNICATION_KEY;
    } else if (md instanceof com.luciad.format.arinc.a.b.f) {
      return FIR_UIR_KEY;
    } else if (md instanceof com.luciad.format.arinc.a.e.r) {
      return LOCALIZER_GLIDE_SLOPE_KEY;
    } else if (md instanceof w) {
      return MARKER_KEY;
    } else if (md instanceof z) {
      return NDB_KEY;
    } else if (md instanceof com.luciad.format.arinc.a.f.e) {
      return HOLDING_KEY;
    } else if (md instanceof h) {
      return AIRPORT_FILTERED_PROCEDURE_KEY;
    } else if (md instanceof com.luciad.format.arinc.a.b.h) {
      return RESTRICTIVE_AIRSPACE_KEY;
    } else if (md instanceof l) {
      return RUNWAY_KEY;
    } else if (md instanceof D) {
      return TACAN_KEY;
    } else if (md instanceof G) {
      return VOR_KEY;
    } else if (md instanceof I) {
      return WAYPOINT_KEY;
    } else if (md instanceof com.luciad.format.arinc.a.d.b) {
      return MORA_KEY;
    } else if (md instanceof c) {
      return MINIMUM_SECTOR_ALTITUDE_KEY;
    }
    return null;
  }

  /**
   * Plain map lookup; an unknown or null key returns null.
   */
  public static ILcdARINCHandler getHandler(String aTypeKey) {
    return handlersByKey.get(aTypeKey);
  }

  /**
   * Returns a default array of handlers.
   *
   * @return a default array of handlers.
   */
  public static ILcdARINCHandler[] getHandlers() {
    // Returns the array built by the latest reset itself, not a copy, so its order matches
    // getTypeLabels.
    return handlers;
  }

  /**
   * Returns a list of the supported handler types.
   *
   * @return a list of the supported handler types.
   */
  public static String[] getTypeLabels() {
    // Also the internal array; position i labels getHandlers()[i].
    return typeLabels;
  }

  /**
   * Shows an option dialog where the user can choose for a series of error messages
   * to be presented.
   *
   * @param aParentFrame  The parent frame for this dialog
   * @param aComponent    the  component to use for the UI
   * @param aDialogTitle  The title for the dialog
   * @param aShowOkForAll whether the "OK for All" button is shown
   * @return the user selection, which will be RESULT_OK_FOR_ALL, RESULT_OK or RESULT_CANCEL
   */
  public static int showOptionDialog(Frame aParentFrame, Component aComponent, String aDialogTitle, boolean aShowOkForAll) {
    // The custom labels replace the OK_CANCEL buttons, and buttonLabels[1], OK, is the initially
    // selected value.
    JOptionPane pane = new JOptionPane(aComponent,
                                       JOptionPane.QUESTION_MESSAGE,
                                       JOptionPane.OK_CANCEL_OPTION,
                                       null,
                                       buttonLabels,
                                       buttonLabels[1]);

    //copy orientation from parent
    if (aParentFrame != null) {
      // Keeps the pane's layout direction consistent with the parent; a null parent leaves the
      // default.
      pane.setComponentOrientation(aParentFrame.getComponentOrientation());
    }

    //Give the initial value the focus.
    pane.selectInitialValue();

    // Buttons are found by their translated text. Both OK buttons start disabled, and OK for All
    // is also hidden when aShowOkForAll is false.
    JButton button = findButton(pane, buttonLabels[0].toString());
    if (button != null) {
      button.setEnabled(false);
      if (!aShowOkForAll) {
        button.setVisible(false);
      }
    }

    button = findButton(pane, buttonLabels[1].toString());
    if (button != null) {
      button.setEnabled(false);
    }

    JDialog dialog = pane.createDialog(aParentFrame, aDialogTitle);
    // createDialog returns a modal dialog, so this call blocks until the user picks a button or
    // closes the window; dispose then releases it.
    dialog.setVisible(true);
    dialog.dispose();


    // The value is the chosen label object. If the dialog is closed without a button, the value
    // matches none of the labels and the method ends with RESULT_CANCEL.
    if (buttonLabels[0].equals(pane.getValue())) {
      return RESULT_OK_FOR_ALL;
    } else if (buttonLabels[1].equals(pane.getValue())) {
      return RESULT_OK;
    } else if (buttonLabels[2].equals(pane.getValue())) {
      return RESULT_CANCEL;
    }
    return RESULT_CANCEL;
  }

  /**
   * Looks for a button with the indicated text.
   *
   * @param aContainer the container to find the button in
   * @param aText      the text on the button
   * @return the button, or null if not found
   */
  public static JButton findButton(Container aContainer, String aText) {
    // Depth-first search in component order. The loop stops at the first match, so the first
    // button with this text in that order wins.
    Component[] components = aContainer.getComponents();
    JButton button = null;
    for (int j = 0; j < components.length && button == null; j++) {
      if (components[j] instanceof JButton && ((JButton) components[j]).getText().equals(aText)) {
        button = (JButton) components[j];
      } else if (components[j] instanceof Container) {
        // A JButton is itself a Container, so a button whose text differs is also searched inside.
        button = findButton((Container) components[j], aText);
      }
    }
    // Null when no button in the tree carries the text.
    return button;
  }
}
