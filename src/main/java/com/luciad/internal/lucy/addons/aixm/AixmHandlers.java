/*
 * Maps AIXM feature types to display names and decoder handlers, and supplies small Swing helpers
 * for a confirmation dialog. The name array and handler array are paired by index when the static
 * initializer calls reset, which fills two lookup maps, name to handler and handler to name.
 * getDescriptorName maps a model descriptor back to the same names by type checks. OkCancelDialog
 * runs a modal option pane with three labelled buttons, finds its OK buttons through the recursive
 * findButton search and records which one closed it; IndexedCheckBox is a check box carrying a
 * mutable integer index.
 */
package com.luciad.internal.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.ILcdAIXMHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMAerodromeHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMAirspaceHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMDMEHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMDesignatedPointHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMGeoborderHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMILSHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMMarkerHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMNDBHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMObstacleHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMProcedureHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMRouteHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMRunwayHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMTACANHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMVORHandler;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMAerodromeModelDescriptor;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMRunwayModelDescriptor;
import com.luciad.format.aixm.model.airspace.TLcdAIXMAirspaceModelDescriptor;
import com.luciad.format.aixm.model.geoborder.TLcdAIXMGeoborderModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDMEModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDesignatedPointModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMILSModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMMarkerModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMNDBModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMTACANModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMVORModelDescriptor;
import com.luciad.format.aixm.model.obstacle.TLcdAIXMObstacleModelDescriptor;
import com.luciad.format.aixm.model.procedure.TLcdAIXMProcedureTrajectoryModelDescriptor;
import com.luciad.format.aixm.model.route.TLcdAIXMRouteModelDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class AixmHandlers {

  private static final String AERODROME_NAME = "Aerodrome";
  private static final String DME_NAVAID_NAME = "DME Navaid";
  private static final String VOR_NAVAID_NAME = "VOR Navaid";
  private static final String NDB_NAVAID_NAME = "NDB Navaid";
  private static final String TACAN_NAVAID_NAME = "TACAN Navaid";
  private static final String ILS_NAVAID_NAME = "ILS Navaid";
  private static final String MARKER_NAVAID_NAME = "Marker Navaid";

  private static final String DESIGNATED_POINTS_NAME = "Designated Points";
  private static final String OBSTACLE_NAME = "Obstacle";

  private static final String RUNWAYS_NAME = "Runways";

  private static final String ROUTE_NAME = "Route";
  private static final String AIRSPACE_NAME = "Airspace";
  private static final String GEOBORDER_NAME = "Geoborder";
  private static final String PROCEDURE_NAME = "Procedure";

  /**
   * Order matters: reset pairs the name at each index with the handler at the same index, so both
   * arrays must keep the same length (14) and the same order.
   */
  static String[] DESCRIPTOR_NAMES = {
          AERODROME_NAME,
          DME_NAVAID_NAME,
          VOR_NAVAID_NAME,
          NDB_NAVAID_NAME,
          TACAN_NAVAID_NAME,
          ILS_NAVAID_NAME,
          MARKER_NAVAID_NAME,

          DESIGNATED_POINTS_NAME,
          OBSTACLE_NAME,
          RUNWAYS_NAME,
          ROUTE_NAME,

          AIRSPACE_NAME,
          GEOBORDER_NAME,
          PROCEDURE_NAME,
  };

  /**
   * Replaced on every reset, so callers holding an earlier array keep the old handler instances.
   */
  static ILcdAIXMHandler[] handlers;

  /**
   * Both maps are rebuilt by reset; the name keys are the fixed display names above, not localized
   * text.
   */
  private static Map handlersByName = new HashMap();
  private static Map namesByHandler = new HashMap();

  static {
    // Runs once when the class loads, so the arrays and maps are filled before any static getter
    // is used.
    reset();
  }

  public static String[] getDescriptorNames() {
    return DESCRIPTOR_NAMES;
  }

  public static ILcdAIXMHandler[] getHandlers() {
    return handlers;
  }

  public static void reset() {
    // New handler instances are created on each call; settings made on the previous instances are
    // not carried over.
    handlers = new ILcdAIXMHandler[]{
            new TLcdAIXMAerodromeHandler(),
            new TLcdAIXMDMEHandler(),
            new TLcdAIXMVORHandler(),
            new TLcdAIXMNDBHandler(),
            new TLcdAIXMTACANHandler(),
            new TLcdAIXMILSHandler(),
            new TLcdAIXMMarkerHandler(),
            new TLcdAIXMDesignatedPointHandler(),
            new TLcdAIXMObstacleHandler(),
            new TLcdAIXMRunwayHandler(),
            new TLcdAIXMRouteHandler(),
            new TLcdAIXMAirspaceHandler(),
            new TLcdAIXMGeoborderHandler(),
            new TLcdAIXMProcedureHandler(),
    };

    // Both maps are cleared before refilling, so entries for the replaced handlers do not remain.
    handlersByName.clear();
    namesByHandler.clear();
    // One pair per index over the name array's length; with 14 names and 14 handlers, index 9
    // pairs "Runways" with the runway handler.
    for (int i = 0; i < DESCRIPTOR_NAMES.length; i++) {
      handlersByName.put(DESCRIPTOR_NAMES[i], handlers[i]);
      namesByHandler.put(handlers[i], DESCRIPTOR_NAMES[i]);
    }
  }

  /**
   * Returns null for any name not in DESCRIPTOR_NAMES, including one that differs only in
   * capitalisation.
   */
  public static ILcdAIXMHandler getHandler(String aName) {
    return (ILcdAIXMHandler) handlersByName.get(aName);
  }

  /**
   * Looked up by HashMap key equality, so a handler from before the latest reset yields null
   * unless it compares equal to a current one.
   */
  static String getHandlerName(ILcdAIXMHandler aHandler) {
    return (String) namesByHandler.get(aHandler);
  }

  /**
   * Checked by instanceof in a fixed order, so a descriptor matching several listed types gets the
   * first match; an unknown or null descriptor yields an empty string.
   */
  public static String getDescriptorName(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof TLcdAIXMAerodromeModelDescriptor) {
      return AERODROME_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMAirspaceModelDescriptor) {
      return AIRSPACE_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMDesignatedPointModelDescriptor) {
      return DESIGNATED_POINTS_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMObstacleModelDescriptor) {
      return OBSTACLE_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMDMEModelDescriptor) {
      return DME_NAVAID_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMGeoborderModelDescriptor) {
      return GEOBORDER_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMILSModelDescriptor) {
      return ILS_NAVAID_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMMarkerModelDescriptor) {
      return MARKER_NAVAID_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMNDBModelDescriptor) {
      return NDB_NAVAID_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMRouteModelDescriptor) {
      return ROUTE_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMProcedureTrajectoryModelDescriptor) {
      return PROCEDURE_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMRunwayModelDescriptor) {
      return RUNWAYS_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMTACANModelDescriptor) {
      return TACAN_NAVAID_NAME;
    } else if (aModelDescriptor instanceof TLcdAIXMVORModelDescriptor) {
      return VOR_NAVAID_NAME;
    } else {
      return "";
    }
  }

  /**
   * A dialog consisting of a custom content panel, an "OK for all" button,
   * an "OK" button and a "Cancel" button.
   */
  public static class OkCancelDialog implements Runnable {
    /**
     * Indices into BUTTON_LABELS and the values reported by getButtonPressed.
     */
    public static final int BUTTON_OK_FOR_ALL = 0;
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;

    /**
     * Labels are localized once when the class loads; the option pane reports the clicked label
     * object, which run compares against these same entries.
     */
    private static final Object[] BUTTON_LABELS =
            {
                    TLcyLang.getString("OK for All"),
                    TLcyLang.getString("OK"),
                    TLcyLang.getString("Cancel")
            };

    /**
     * Starts as Cancel, so a dialog closed without pressing a button reports Cancel on the first
     * run.
     */
    private int buttonPressed = BUTTON_CANCEL;

    /**
     * The parent {@link java.awt.Frame} for this dialog.
     */
    private final Frame parentFrame;

    /**
     * The dialog's main content pane.
     */
    private Component contentPanel;

    /**
     * Title of the dialog.
     */
    private final String title;

    /**
     * When false, the OK-for-all button is hidden as well as disabled.
     */
    private boolean okForAll;

    public OkCancelDialog(Frame aParentFrame, Component aContentPanel, String aTitle, boolean aOkForAll) {
      parentFrame = aParentFrame;

      contentPanel = aContentPanel;
      title = aTitle;
      okForAll = aOkForAll;
    }

    @Override
    public void run() {
      // The options are the label objects and the initial value is the Cancel label, so Cancel is
      // the preselected button.
      JOptionPane optionPane = new JOptionPane(contentPanel,
                                               JOptionPane.QUESTION_MESSAGE,
                                               JOptionPane.OK_CANCEL_OPTION,
                                               null,
                                               BUTTON_LABELS,
                                               BUTTON_LABELS[BUTTON_CANCEL]);

      // the ok buttons start out disabled
      JButton button;

      // Buttons are found by text equal to the label's string form.
      if ((button = findButton(optionPane, BUTTON_LABELS[BUTTON_OK_FOR_ALL].toString())) != null) {
        button.setEnabled(false);
        if (!okForAll) {
          button.setVisible(false);
        }
      }

      if ((button = findButton(optionPane, BUTTON_LABELS[BUTTON_OK].toString())) != null) {
        button.setEnabled(false);
      }

      // With a parent, the pane follows its left-to-right or right-to-left orientation; with a
      // null parent it keeps its default.
      if (parentFrame != null) {
        optionPane.setComponentOrientation(parentFrame.getComponentOrientation());
      }

      optionPane.selectInitialValue();
      // The dialog is modal, so setVisible blocks until it closes; only then is it disposed and
      // the chosen value read.
      Dialog fDialog = optionPane.createDialog(parentFrame, title);
      fDialog.setVisible(true);
      fDialog.dispose();

      // value tells which button was pressed (or if the dialog was closed)
      if (BUTTON_LABELS[BUTTON_OK_FOR_ALL].equals(optionPane.getValue())) {
        // A value matching no label, such as the one left when the window is closed, matches no
        // branch and leaves buttonPressed as it was.
        buttonPressed = BUTTON_OK_FOR_ALL;
      } else if (BUTTON_LABELS[BUTTON_OK].equals(optionPane.getValue())) {
        buttonPressed = BUTTON_OK;
      } else if (BUTTON_LABELS[BUTTON_CANCEL].equals(optionPane.getValue())) {
        buttonPressed = BUTTON_CANCEL;
      }
    }

    /**
     * Meaningful once run has returned; before that it reports the Cancel default.
     */
    public int getButtonPressed() {
      return buttonPressed;
    }
  }

  // Recursively searches the container for a JButton with the given text.
  public static JButton findButton(Container container, String aOkText) {
    Component[] comp = container.getComponents();
    JButton button = null;
    // Depth-first in component order, stopping at the first match; a JButton is itself a
    // Container, so a button with other text is searched too, and null is returned when nothing
    // matches.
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
   * A check box that carries an index.
   */
  public static class IndexedCheckBox extends JCheckBox {
    /**
     * Set by the creator and read back through getIndex; the check box itself does nothing else
     * with it.
     */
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
}
