/*
 * Builds the flight layer customizer: seven check boxes bound through LayerCustomizerSupport to
 * the Dossier flight preferences when the layered type is 14 or 15, or to no preference (null)
 * otherwise. For type 14 alone, a paint-route box and an aircraft colour chooser are added, bound
 * to preferences that MapTemporalPreferences derives from the given Layered. All controls go into
 * one titled grid, and listeners are registered only after every control exists.
 */
package selveria.cfmu.map.controller.layercontrol.customizers;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.map.MapTemporalPreferences;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The flight layer customizer.
 */
class FlightLayerCustomizer extends AbstractLayerCustomizer {

  private static final long serialVersionUID = -1577301592043554880L;

  public FlightLayerCustomizer(ILcdGXYView aView, Layered layered) {
    super(aView);

    JCheckBox significantPointLabeled, significantPointIcon, arrowPainting, restrictionEntryExitIcon;
    JCheckBox paintRegulations, paintRegulationLabels, paintFlightLabels;

    LayerCustomizerSupport layerCustomizerSupport = getLayerCustomizerSupport();

    // Types 15 and 14 share the Dossier preference set; every other type gets the same seven
    // labels unbound.
    if (layered.getType() == 15 || layered.getType() == 14) {
      significantPointLabeled =
          layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                MapPreferences.DossierFlightSignificantPointLabeled);
      significantPointIcon =
          layerCustomizerSupport.createCheckBox("Is significant point with symbol",
                                                MapPreferences.DossierFlightSignificantPointWithIcon);
      arrowPainting =
          layerCustomizerSupport.createCheckBox("Is arrow painted", MapPreferences.DossierFlightArrowPainting);
      restrictionEntryExitIcon =
          layerCustomizerSupport.createCheckBox("Is restriction entry/exit symbol",
                                                MapPreferences.DossierFlightRestrictionEntryExitIcon);
      paintRegulations =
          layerCustomizerSupport.createCheckBox("Is regulation painted", MapPreferences.DossierFlightRegulationPainting);
      paintRegulationLabels =
          layerCustomizerSupport.createCheckBox("Is regulation label painted",
                                                MapPreferences.DossierFlightRegulationLabelPainting);
      paintFlightLabels =
          layerCustomizerSupport.createCheckBox("Is flight labeled", MapPreferences.DossierFlightLabeled);
    }
    else {
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled", null);
      significantPointIcon = layerCustomizerSupport.createCheckBox("Is significant point with symbol", null);
      arrowPainting = layerCustomizerSupport.createCheckBox("Is arrow painted", null);
      restrictionEntryExitIcon = layerCustomizerSupport.createCheckBox("Is restriction entry/exit symbol", null);
      paintRegulations = layerCustomizerSupport.createCheckBox("Is regulation painted", null);
      paintRegulationLabels = layerCustomizerSupport.createCheckBox("Is regulation label painted", null);
      paintFlightLabels = layerCustomizerSupport.createCheckBox("Is flight labeled", null);
    }

    // GridLayout with a non-zero row count ignores the column count and derives columns as (n +
    // rows - 1) / rows: 7 boxes give (7+4)/5 = 2 columns, and type 14's 9 components also give 2
    // columns.
    JPanel labelingPanel = new JPanel(new GridLayout(5, 1));

    // Add order sets the row-major grid position: with 2 columns, row 1 holds the two
    // significant-point boxes, row 2 restriction entry/exit then arrow, row 3 the two regulation
    // boxes, and row 4 flight labels.
    labelingPanel.add(significantPointLabeled);
    labelingPanel.add(significantPointIcon);
    labelingPanel.add(restrictionEntryExitIcon);
    labelingPanel.add(arrowPainting);
    labelingPanel.add(paintRegulations);
    labelingPanel.add(paintRegulationLabels);
    labelingPanel.add(paintFlightLabels);
    // Only type 14 gets the route and colour controls; for type 14 they fill row 4's second cell
    // and row 5.
    if (layered.getType() == 14) {
      labelingPanel.add(layerCustomizerSupport.createCheckBox("Paint Flight Route",
                                                              MapTemporalPreferences.getPaintTrackPreference(layered)));
      // This panel is passed as the third argument along with the label and the per-layered colour
      // preference.
      labelingPanel.add(layerCustomizerSupport.createColorChooser("Aircraft Symbol Inner Color",
                                                                  MapTemporalPreferences.getAircraftColorPreference(layered),
                                                                  this));
    }

    labelingPanel.setBorder(BorderFactory.createTitledBorder("Labeling options"));

    setLayout(new BorderLayout());
    JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
    container.add(labelingPanel);
    add(container, BorderLayout.CENTER);

    // Must come after all controls are created; the base class dispose() calls
    // unregisterListeners() on the same support object.
    layerCustomizerSupport.registerListeners();
  }

  public String getDisplayName() {
    return "Flight configuration";
  }
}
