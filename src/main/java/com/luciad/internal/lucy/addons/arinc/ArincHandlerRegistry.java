/*
 * Keeps one shared set of ARINC record handlers, one per kind of aeronautical data, reachable both
 * as an ordered array that lines up with a list of display names and through string keys. reset
 * creates fresh handler instances and fills both the array and the key map. getKeyForModel turns a
 * decoded model into one of those keys by testing its descriptor type, so a caller can then fetch
 * the matching handler with getHandler. A Swing helper shows a modal dialog with "OK for All",
 * "OK" and "Cancel" buttons, using a recursive button search to disable the first two before
 * display.
 */
package com.luciad.internal.lucy.addons.arinc;

import com.luciad.ais.model.aerodrome.ILcdAerodrome;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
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
import com.luciad.format.arinc.decoder.TLcdARINCNDBHandler;
import com.luciad.format.arinc.decoder.TLcdARINCRestrictiveAirspaceHandler;
import com.luciad.format.arinc.decoder.TLcdARINCRunwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCTACANHandler;
import com.luciad.format.arinc.decoder.TLcdARINCVORHandler;
import com.luciad.format.arinc.decoder.TLcdARINCWaypointHandler;
import com.luciad.format.arinc.model.aerodrome.TLcdARINCAerodromeModelDescriptor;
import com.luciad.format.arinc.model.aerodrome.TLcdARINCRunwayModelDescriptor;
import com.luciad.format.arinc.model.airspace.TLcdARINCControlledAirspaceModelDescriptor;
import com.luciad.format.arinc.model.airspace.TLcdARINCFIRUIRModelDescriptor;
import com.luciad.format.arinc.model.airspace.TLcdARINCRestrictiveAirspaceModelDescriptor;
import com.luciad.format.arinc.model.communication.TLcdARINCAirportCommunicationModelDescriptor;
import com.luciad.format.arinc.model.communication.TLcdARINCEnrouteCommunicationModelDescriptor;
import com.luciad.format.arinc.model.communication.TLcdARINCHeliportCommunicationModelDescriptor;
import com.luciad.format.arinc.model.mora.TLcdARINCMORAModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCDMEModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCILSModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCMarkerModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCNDBModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCTACANModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCVORModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCWayPointModelDescriptor;
import com.luciad.format.arinc.model.procedure.TLcdARINCHoldingModelDescriptor;
import com.luciad.format.arinc.model.procedure.TLcdARINCProcedureTrajectoryModelDescriptor;
import com.luciad.format.arinc.model.route.TLcdARINCEnrouteAirwayModelDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ArincHandlerRegistry {

  private static final String KEY_AERODROME = "aerodrome";
  private static final String KEY_AIRPORT_COMMUNICATION = "airportCommunication";
  private static final String KEY_HELIPORT = "heliport";
  private static final String KEY_HELIPORT_COMMUNICATION = "heliportCommunication";
  private static final String KEY_RUNWAY = "runway";
  private static final String KEY_CONTROLLED_AIRSPACE = "controlledAirspace";
  private static final String KEY_FIR_UIR = "FIRUIR";
  private static final String KEY_RESTRICTIVE_AIRSPACE = "restrictiveAirspace";
  private static final String KEY_ENROUTE_AIRWAY = "enrouteAirway";
  private static final String KEY_ENROUTE_COMMUNICATION = "enrouteCommunication";
  private static final String KEY_TACAN = "TACAN";
  private static final String KEY_DME = "DME";
  private static final String KEY_VOR = "VOR";
  private static final String KEY_NDB = "NDB";
  private static final String KEY_WAYPOINT = "waypoint";
  private static final String KEY_LOCALIZER_GLIDE_SLOPE = "localizerGlideSlope";
  private static final String KEY_MARKER = "marker";

  private static final String KEY_MORA = "mora";
  private static final String KEY_HOLDING = "holding";
  private static final String KEY_AIRPORT_FILTERED_PROCEDURE = "airportFilteredProcedure";

  /**
   * Replaced by a new array on every reset. Index i matches DISPLAY_NAMES[i]: for example index 17
   * holds the MORA handler and "MORA", and index 19 holds the airport-filtered procedure handler
   * and "Procedure".
   */
  private static ILcdARINCHandler[] handlers;
  /**
   * Element writes through getDisplayNames reach this array, because the getter returns it
   * directly.
   */
  private static final String[] DISPLAY_NAMES = new String[]{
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
          "Holding",
          "Procedure",
  };
  /**
   * The map object itself is never replaced; reset clears and refills it in place with the twenty
   * KEY_ constants.
   */
  private static final Map<String, ILcdARINCHandler> handlersByKey = new HashMap<String, ILcdARINCHandler>();

  static {
    // Runs at class load, so getHandler and getHandlers return populated data before any explicit
    // reset call.
    reset();
  }

  /**
   * Each call builds twenty new handler objects and drops the earlier ones from the registry, so
   * any setup done on old instances, such as airport names on the procedure handler, no longer
   * applies to them.
   */
  public static void reset() {
    ILcdARINCHandler sAerodromeHandler = new TLcdARINCAerodromeHandler();
    ILcdARINCHandler sAirportCommunicationHandler = new TLcdARINCAirportCommunicationHandler();
    ILcdARINCHandler sHeliportHandler = new TLcdARINCHeliportHandler();
    ILcdARINCHandler sHeliportCommunicationHandler = new TLcdARINCHeliportCommunicationHandler();
    ILcdARINCHandler sRunwayHandler = new TLcdARINCRunwayHandler();
    ILcdARINCHandler sControlledAirspaceHandler = new TLcdARINCControlledAirspaceHandler();
    ILcdARINCHandler sFIRUIRHandler = new TLcdARINCFIRUIRHandler();
    ILcdARINCHandler sRestrictiveAirspaceHandler = new TLcdARINCRestrictiveAirspaceHandler();
    ILcdARINCHandler sEnrouteAirwayHandler = new TLcdARINCEnrouteAirwayHandler();
    ILcdARINCHandler sEnrouteCommunicationHandler = new TLcdARINCEnrouteCommunicationHandler();
    ILcdARINCHandler sTACANHandler = new TLcdARINCTACANHandler();
    ILcdARINCHandler sDMEHandler = new TLcdARINCDMEHandler();
    ILcdARINCHandler sVORHandler = new TLcdARINCVORHandler();
    ILcdARINCHandler sNDBHandler = new TLcdARINCNDBHandler();
    ILcdARINCHandler sWaypointHandler = new TLcdARINCWaypointHandler();
    ILcdARINCHandler sLocalizerGlideSlopeHandler = new TLcdARINCLocalizerGlideSlopeHandler();
    ILcdARINCHandler sMarkerHandler = new TLcdARINCMarkerHandler();
    ILcdARINCHandler sHoldingHandler = new TLcdARINCHoldingHandler();
    // The procedure slot holds the airport-filtering subclass, so the object returned for
    // KEY_AIRPORT_FILTERED_PROCEDURE can be cast to TLcyAirportFilteredProcedureHandler to set
    // airport names.
    ILcdARINCHandler sAirportFilteredProcedureHandler = new TLcyAirportFilteredProcedureHandler();
    ILcdARINCHandler sMORAHandler = new TLcdARINCMORAHandler();

    // The array order differs from the creation order above: MORA sits at index 17, before holding
    // at 18, so that it lines up with DISPLAY_NAMES.
    handlers = new ILcdARINCHandler[]{
            sAerodromeHandler,
            sAirportCommunicationHandler,
            sHeliportHandler,
            sHeliportCommunicationHandler,
            sRunwayHandler,
            sControlledAirspaceHandler,
            sFIRUIRHandler,
            sRestrictiveAirspaceHandler,
            sEnrouteAirwayHandler,
            sEnrouteCommunicationHandler,
            sTACANHandler,
            sDMEHandler,
            sVORHandler,
            sNDBHandler,
            sWaypointHandler,
            sLocalizerGlideSlopeHandler,
            sMarkerHandler,
            sMORAHandler,
            sHoldingHandler,
            sAirportFilteredProcedureHandler,
    };

    // Clearing first leaves the map with exactly the twenty entries written below.
    handlersByKey.clear();
    handlersByKey.put(KEY_AERODROME, sAerodromeHandler);
    handlersByKey.put(KEY_AIRPORT_COMMUNICATION, sAirportCommunicationHandler);
    handlersByKey.put(KEY_HELIPORT, sHeliportHandler);
    handlersByKey.put(KEY_HELIPORT_COMMUNICATION, sHeliportCommunicationHandler);
    handlersByKey.put(KEY_RUNWAY, sRunwayHandler);
    handlersByKey.put(KEY_CONTROLLED_AIRSPACE, sControlledAirspaceHandler);
    handlersByKey.put(KEY_FIR_UIR, sFIRUIRHandler);
    handlersByKey.put(KEY_RESTRICTIVE_AIRSPACE, sRestrictiveAirspaceHandler);
    handlersByKey.put(KEY_ENROUTE_AIRWAY, sEnrouteAirwayHandler);
    handlersByKey.put(KEY_ENROUTE_COMMUNICATION, sEnrouteCommunicationHandler);
    handlersByKey.put(KEY_TACAN, sTACANHandler);
    handlersByKey.put(KEY_DME, sDMEHandler);
    handlersByKey.put(KEY_VOR, sVORHandler);
    handlersByKey.put(KEY_NDB, sNDBHandler);
    handlersByKey.put(KEY_WAYPOINT, sWaypointHandler);
    handlersByKey.put(KEY_LOCALIZER_GLIDE_SLOPE, sLocalizerGlideSlopeHandler);
    handlersByKey.put(KEY_MARKER, sMarkerHandler);
    handlersByKey.put(KEY_MORA, sMORAHandler);
    handlersByKey.put(KEY_HOLDING, sHoldingHandler);
    handlersByKey.put(KEY_AIRPORT_FILTERED_PROCEDURE, sAirportFilteredProcedureHandler);
  }

  /**
   * Tests the descriptor against each known descriptor class in turn and returns the first match.
   * aModel must not be null, because its descriptor is read directly.
   */
  public static String getKeyForModel(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();

    if (descriptor instanceof TLcdARINCAerodromeModelDescriptor) {
      try {
        // The first element decides for the whole model: a heliport gives KEY_HELIPORT, and any
        // other aerodrome type gives KEY_AERODROME.
        ILcdAerodrome aerodrome = (ILcdAerodrome) aModel.elements().nextElement();
        if (aerodrome.getAerodromeType() != TLcdAerodromeType.HELIPORT) {
          return KEY_AERODROME;
        } else {
          return KEY_HELIPORT;
        }
      } catch (Exception exc) {
      }
      // Reached when reading the first element throws, for example NoSuchElementException on an
      // empty model or ClassCastException when the element is not an ILcdAerodrome.
      return KEY_AERODROME;
    }

    if (descriptor instanceof TLcdARINCAirportCommunicationModelDescriptor) {
      return KEY_AIRPORT_COMMUNICATION;
    }

    if (descriptor instanceof TLcdARINCHeliportCommunicationModelDescriptor) {
      return KEY_HELIPORT_COMMUNICATION;
    }

    if (descriptor instanceof TLcdARINCControlledAirspaceModelDescriptor) {
      return KEY_CONTROLLED_AIRSPACE;
    }

    if (descriptor instanceof TLcdARINCDMEModelDescriptor) {
      return KEY_DME;
    }

    if (descriptor instanceof TLcdARINCEnrouteAirwayModelDescriptor) {
      return KEY_ENROUTE_AIRWAY;
    }

    if (descriptor instanceof TLcdARINCEnrouteCommunicationModelDescriptor) {
      return KEY_ENROUTE_COMMUNICATION;
    }

    if (descriptor instanceof TLcdARINCFIRUIRModelDescriptor) {
      return KEY_FIR_UIR;
    }

    if (descriptor instanceof TLcdARINCILSModelDescriptor) {
      return KEY_LOCALIZER_GLIDE_SLOPE;
    }

    if (descriptor instanceof TLcdARINCMarkerModelDescriptor) {
      return KEY_MARKER;
    }

    if (descriptor instanceof TLcdARINCNDBModelDescriptor) {
      return KEY_NDB;
    }

    if (descriptor instanceof TLcdARINCHoldingModelDescriptor) {
      return KEY_HOLDING;
    }

    // Procedure trajectory models map to the key of the airport-filtered handler, not to a plain
    // procedure handler.
    if (descriptor instanceof TLcdARINCProcedureTrajectoryModelDescriptor) {
      return KEY_AIRPORT_FILTERED_PROCEDURE;
    }

    if (descriptor instanceof TLcdARINCRestrictiveAirspaceModelDescriptor) {
      return KEY_RESTRICTIVE_AIRSPACE;
    }

    if (descriptor instanceof TLcdARINCRunwayModelDescriptor) {
      return KEY_RUNWAY;
    }

    if (descriptor instanceof TLcdARINCTACANModelDescriptor) {
      return KEY_TACAN;
    }

    if (descriptor instanceof TLcdARINCVORModelDescriptor) {
      return KEY_VOR;
    }

    if (descriptor instanceof TLcdARINCWayPointModelDescriptor) {
      return KEY_WAYPOINT;
    }

    if (descriptor instanceof TLcdARINCMORAModelDescriptor) {
      return KEY_MORA;
    }

    // An unrecognised descriptor, including a null one, gives null; passing that to getHandler
    // then also gives null.
    return null;
  }

  /**
   * Returns null for an unknown key.
   */
  public static ILcdARINCHandler getHandler(String aKey) {
    return handlersByKey.get(aKey);
  }

  /**
   * Returns the registry's own array, not a copy, so a caller that changes it changes what other
   * callers see until the next reset.
   */
  public static ILcdARINCHandler[] getHandlers() {
    return handlers;
  }

  public static String[] getDisplayNames() {
    return DISPLAY_NAMES;
  }

  /**
   * A check box that carries an integer index along with its label; the class puts no range on
   * that index.
   */
  public static class IndexedCheckBox extends JCheckBox {
    int fIndex;

    public IndexedCheckBox(String text, boolean selected, int aIndex) {
      super(text, selected);

      fIndex = aIndex;
    }

    public int getIndex() {
      return fIndex;
    }

    public void setIndex(int aIndex) {
      fIndex = aIndex;
    }
  }

  /**
   * Show an input dialog with 'OK for all' 'OK' 'Cancel' options.
   * The 'OK for All' and 'OK' buttons start disabled.
   *
   * @param aParentFrame   NULL or a parent frame
   * @param aContentPanel  A panel with content
   * @param aTitle         a title for the dialog
   * @param aOkForAll      if false, the "OK for All" button is hidden
   * @return value in {BUTTON_OK_FOR_ALL, BUTTON_OK, BUTTON_CANCEL}
   */
  public static int showButtonDialog(Frame aParentFrame, Component aContentPanel, String aTitle, boolean aOkForAll) {
    // Supplying BUTTON_LABELS as the options replaces the standard OK/Cancel buttons with these
    // three labels, with "OK" as the initial value.
    JOptionPane optionPane = new JOptionPane(aContentPanel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
                                             null, BUTTON_LABELS, BUTTON_LABELS[1]);
    if (aParentFrame != null) {
      optionPane.setComponentOrientation(aParentFrame.getComponentOrientation());
    }
    // Marks "OK" as the initial selection before the dialog is built.
    optionPane.selectInitialValue();

    JButton button;

    // Buttons are found by their visible text, which is the same localized label that JOptionPane
    // put on them. Nothing in this method enables them again, so until other code does, only
    // Cancel or closing the window ends the dialog.
    if ((button = findButton(optionPane, BUTTON_LABELS[BUTTON_OK_FOR_ALL].toString())) != null) {
      button.setEnabled(false);
      if (!aOkForAll) {
        button.setVisible(false);
      }
    }
    if ((button = findButton(optionPane, BUTTON_LABELS[BUTTON_OK].toString())) != null) {
      button.setEnabled(false);
    }

    // createDialog returns a modal dialog, so setVisible(true) blocks until the user closes it;
    // dispose then frees its resources.
    JDialog fDialog = optionPane.createDialog(aParentFrame, aTitle);
    fDialog.setVisible(true);
    fDialog.dispose();

    // getValue holds the chosen label object. When the window is closed without a choice, it holds
    // JOptionPane.UNINITIALIZED_VALUE or null, and the final else maps that case to BUTTON_CANCEL.
    if (BUTTON_LABELS[BUTTON_OK_FOR_ALL].equals(optionPane.getValue())) {
      return BUTTON_OK_FOR_ALL;
    } else if (BUTTON_LABELS[BUTTON_OK].equals(optionPane.getValue())) {
      return BUTTON_OK;
    } else if (BUTTON_LABELS[BUTTON_CANCEL].equals(optionPane.getValue())) {
      return BUTTON_CANCEL;
    } else {
      return BUTTON_CANCEL;
    }
  }

  /**
   * Depth-first search of the component tree. The loop stops at the first JButton whose text
   * equals aOkText and returns it; if no button matches, it returns null. A JButton whose text
   * does not match is still searched as a Container.
   */
  public static JButton findButton(Container container, String aOkText) {
    Component[] comp = container.getComponents();
    JButton button = null;

    for (int i = 0; i < comp.length && button == null; i++) {
      if (comp[i] instanceof JButton && ((JButton) comp[i]).getText().equals(aOkText)) {
        button = (JButton) comp[i];
      } else if (comp[i] instanceof Container) {
        button = findButton((Container) comp[i], aOkText);
      }
    }

    return button;
  }

  /**
   * These constants serve both as indexes into BUTTON_LABELS and as the return values of
   * showButtonDialog, so the order of the labels must match them.
   */
  public static final int BUTTON_OK_FOR_ALL = 0;
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  /**
   * The labels are localized once, when the class loads. showButtonDialog compares both button
   * text and getValue against these exact objects.
   */
  private static final Object[] BUTTON_LABELS = new Object[]{TLcyLang.getString("OK for All"), TLcyLang.getString("OK"), TLcyLang.getString("Cancel")};
}
