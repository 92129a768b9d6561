/*
 * Builds the airspace layer customizer: a button group for decomposition levels 0 to 3 and two
 * check boxes, each tied through LayerCustomizerSupport to a MapPreferences entry picked by the
 * layered type passed in. Types 0, 1 and 4 select the Reference, Dossier and Preview preference
 * entries, and any other type gets controls with no preference (null). The controls are stacked
 * vertically in the panel, and listeners are registered only after every control exists.
 */
package selveria.cfmu.map.controller.layercontrol.customizers;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.StringToObjectFormat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.Format;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The customizer for airspace layers.
 */
class AirSpaceLayerCustomizer extends AbstractLayerCustomizer {

  private static final long serialVersionUID = 8902508684620284805L;

  /**
   * Pairs the labels "Zero" to "Three" by position with the Integer values 0 to 3, matching the
   * level values the constructor passes to createButtonGroup together with this format.
   */
  private static final Format MODE_FORMAT =
      new StringToObjectFormat(new String[]{"Zero", "One", "Two", "Three"}, new Integer[]{0, 1, 2, 3});

  public AirSpaceLayerCustomizer(ILcdGXYView aView, int aLayeredType) {
    super(aView);

    // One entry per decomposition level; the order here is the order of the values handed to
    // createButtonGroup.
    List<Integer> levelValues = new ArrayList<Integer>();
    levelValues.add(new Integer(0));
    levelValues.add(new Integer(1));
    levelValues.add(new Integer(2));
    levelValues.add(new Integer(3));

    LayerCustomizerSupport layerCustomizerSupport = getLayerCustomizerSupport();

    ButtonGroup decompositionLevel;
    JCheckBox showAsConfigButton;
    JCheckBox showComposingASLabels;

    // Selects which preference entries the three controls are bound to; the same labels are used
    // in every branch, only the bound preference changes.
    switch (aLayeredType) {
      case 0:
        decompositionLevel = layerCustomizerSupport.createButtonGroup(levelValues,
                                                                      MODE_FORMAT,
                                                                      MapPreferences.ReferenceAirspaceDecompositionLevel);
        showAsConfigButton = layerCustomizerSupport.createCheckBox("Show AUA and Cluster as Configurations",
                                                                   MapPreferences.ReferenceShowConfigurableAirspaceAsConfig);
        showComposingASLabels = layerCustomizerSupport.
            createCheckBox("Show composing AS labels", MapPreferences.ReferenceShowComposingAirspaceLabels);
        break;

      // Type 4 binds the level and the composing-labels box, but passes null for the configuration
      // box, as the default branch does for all three controls.
      case 4:
        decompositionLevel = layerCustomizerSupport.createButtonGroup(levelValues,
                                                                      MODE_FORMAT,
                                                                      MapPreferences.PreviewAirspaceDecompositionLevel);
        showAsConfigButton = layerCustomizerSupport.createCheckBox("Show AUA and Cluster as Configurations", null);
        showComposingASLabels = layerCustomizerSupport.
            createCheckBox("Show composing AS labels", MapPreferences.PreviewShowComposingAirspaceLabels);
        break;

      case 1:
        decompositionLevel = layerCustomizerSupport.createButtonGroup(levelValues,
                                                                      MODE_FORMAT,
                                                                      MapPreferences.DossierAirspaceDecompositionLevel);
        showAsConfigButton = layerCustomizerSupport.createCheckBox("Show AUA and Cluster as Configurations",
                                                                   MapPreferences.DossierShowConfigurableAirspaceAsConfig);
        showComposingASLabels = layerCustomizerSupport.
            createCheckBox("Show composing AS labels", MapPreferences.DossierShowComposingAirspaceLabels);
        break;

      // Any type other than 0, 1 or 4 still gets the full set of controls, just with no preference
      // attached.
      default:
        decompositionLevel = layerCustomizerSupport.createButtonGroup(levelValues, MODE_FORMAT, null);
        showAsConfigButton = layerCustomizerSupport.createCheckBox("Show AUA and Cluster as Configurations", null);
        showComposingASLabels = layerCustomizerSupport.createCheckBox("Show composing AS labels", null);
    }

    JPanel decompositionPanel = new JPanel();
    // Buttons are added to the titled panel in the order the group enumerates them.
    Enumeration<? extends AbstractButton> buttons = decompositionLevel.getElements();
    while (buttons.hasMoreElements()) {
      AbstractButton button = buttons.nextElement();
      decompositionPanel.add(button);
    }
    decompositionPanel.setBorder(BorderFactory.createTitledBorder("Airspace decomposition"));

    // Left-aligned flow panels keep each check box at the left edge inside the vertical box
    // instead of centred.
    JPanel showAsConfigPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    showAsConfigPanel.add(showAsConfigButton);

    JPanel showComposingASLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    showComposingASLabelsPanel.add(showComposingASLabels);

    JPanel generalPanel = new JPanel();
    generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
    generalPanel.add(decompositionPanel);
    generalPanel.add(showAsConfigPanel);
    generalPanel.add(showComposingASLabelsPanel);

    setLayout(new BorderLayout());
    add(generalPanel, BorderLayout.CENTER);

    // Must come after all controls are created; the base class dispose() calls
    // unregisterListeners() on the same support object.
    layerCustomizerSupport.registerListeners();
  }

  public String getDisplayName() {
    return "AirSpace configuration";
  }
}
