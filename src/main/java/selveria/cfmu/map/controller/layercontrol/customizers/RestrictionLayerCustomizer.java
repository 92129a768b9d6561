/*
 * Builds the settings panel for a restriction layer, binding its widgets to the map preferences
 * picked by the layer type code passed to the constructor. Every widget comes from the shared
 * LayerCustomizerSupport, which records it in a list, sets its state from the preferences, writes
 * back each user change and then invalidates the view. The constructor therefore creates and lays
 * out all widgets first: three check boxes in a labelling panel and, for some types, a
 * decomposition panel of radio buttons. Only then does it call registerListeners. Type codes with
 * no matching branch get widgets bound to no preference.
 */
package selveria.cfmu.map.controller.layercontrol.customizers;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.map.model.restriction.RestrictionDecompositionModeFormat;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class RestrictionLayerCustomizer extends AbstractLayerCustomizer {

  private static final long serialVersionUID = 3920082470832745178L;

  /**
   * aLayeredType selects one of three preference sets (0, 4, 1). Any other value yields disabled
   * widgets, because LayerCustomizerSupport disables a button created with a null preference key
   * and then skips it when registering listeners and refreshing state.
   */
  public RestrictionLayerCustomizer(ILcdGXYView aView, int aLayeredType) {
    super(aView);

    LayerCustomizerSupport layerCustomizerSupport = getLayerCustomizerSupport();

    ButtonGroup modeGroup;
    JCheckBox arrowPainting;
    JCheckBox significantPointWithIcon;
    JCheckBox significantPointLabeled;

    // Decomposition mode codes offered as radio buttons
    List<Integer> modeValues = new ArrayList<Integer>();
    // List order is radio button order, and doUpdateWidgets selects the first button whose Integer
    // value equals the preference. With values 1, 8, 2, 10, a stored Integer 2 selects the third
    // button. A preference held as any non-Integer number never matches, because Integer.equals
    // returns false for other types.
    modeValues.add(new Integer(1));
    modeValues.add(new Integer(8));
    modeValues.add(new Integer(2));
    modeValues.add(new Integer(10));

    if (aLayeredType == 0) {
      // For type 0 no decomposition mode is offered, so the decomposition panel is never built and
      // only the three check boxes appear.
      modeGroup = null;

      arrowPainting = layerCustomizerSupport.createCheckBox("Is Arrow painted",
                                                            MapPreferences.ReferenceRestrictionArrowPainting);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with icon",
                                                                       MapPreferences.ReferenceRestrictionSignificantPointWithIcon);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                                      MapPreferences.ReferenceRestrictionSignificantPointLabeled);

    } else if (aLayeredType == 4) {
      modeGroup = layerCustomizerSupport.createButtonGroup(modeValues,
                                                           RestrictionDecompositionModeFormat.getSharedInstance(),
                                                           MapPreferences.PreviewRestrictionDefaultDecompositionMode);

      arrowPainting = layerCustomizerSupport.createCheckBox("Is Arrow painted",
                                                            MapPreferences.PreviewRestrictionArrowPainting);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with icon",
                                                                       MapPreferences.PreviewRestrictionSignificantPointWithIcon);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                                      MapPreferences.PreviewRestrictionSignificantPointLabeled);

    } else if (aLayeredType == 1) {
      modeGroup = layerCustomizerSupport.createButtonGroup(modeValues,
                                                           RestrictionDecompositionModeFormat.getSharedInstance(),
                                                           MapPreferences.DossierRestrictionDefaultDecompositionMode);
      arrowPainting = layerCustomizerSupport.createCheckBox("Is Arrow painted",
                                                            MapPreferences.DossierRestrictionArrowPainting);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with icon",
                                                                       MapPreferences.DossierRestrictionSignificantPointWithIcon);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                                      MapPreferences.DossierRestrictionSignificantPointLabeled);

    } else {
      // A null key still builds the radio buttons, labelled by the format, but each one is
      // disabled and never written to a preference, since updatePreferences skips buttons without
      // a key.
      modeGroup = layerCustomizerSupport.createButtonGroup(modeValues,
                                                           RestrictionDecompositionModeFormat.getSharedInstance(),
                                                           null);
      arrowPainting = layerCustomizerSupport.createCheckBox("Is Arrow painted", null);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with icon", null);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled", null);
    }

    JPanel labellingPanel = new JPanel(new GridLayout(0, 1));
    labellingPanel.add(significantPointLabeled);
    labellingPanel.add(significantPointWithIcon);
    labellingPanel.add(arrowPainting);
    labellingPanel.setBorder(BorderFactory.createTitledBorder("Labelling options"));

    JPanel decompositionModePanel = null;
    if (modeGroup != null) {
      // ButtonGroup is not a component, so its buttons are taken from it and added to the panel
      // one by one. GridLayout(0, 1) gives one row per button, in the order they were added to the
      // group.
      decompositionModePanel = new JPanel(new GridLayout(0, 1));

      Enumeration buttons = modeGroup.getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = (AbstractButton) buttons.nextElement();
        decompositionModePanel.add(button);
      }

      decompositionModePanel.setBorder(BorderFactory.createTitledBorder("Default decomposition"));
    }

    JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
    container.add(labellingPanel);
    if (decompositionModePanel != null) {
      container.add(decompositionModePanel);
    }
    // The glue takes up leftover height so the titled panels stay at the top of the container.
    container.add(Box.createVerticalGlue());

    setLayout(new BorderLayout());
    add(container, BorderLayout.CENTER);

    // Must come last. It wires only the widgets already in the support's lists and begins by
    // queuing a widget refresh on the AWT thread, so any widget created after this call would stay
    // unbound.
    layerCustomizerSupport.registerListeners();
  }

  /**
   * Same title for every layer type.
   */
  public String getDisplayName() {
    return "Restriction configuration";
  }
}
