package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * This class contains all radio buttons for the supported hypsometry menu entries.
 */
class HypsometryPanel
  extends JPanel {

  /**
   * Usable radio buttons start with usable false, so both stay disabled until a usable property or
   * listener call enables them.
   */
  private UsableRadioButton elevationRadio;
  private UsableRadioButton allLayersRadio;

  private ALcyProperties properties;
  /**
   * The property listeners hold the panel only weakly, so registering them on the shared
   * properties does not keep the panel alive.
   */
  private SelectedActionListener layerActionListener = new SelectedActionListener(this);

  /**
   * Package-visible so SelectedActionListener can detach and reattach it while it applies a
   * property value.
   */
  SelectionActionListener selectionListener = new SelectionActionListener(this);
  private LayerUsableListener layerUsableListener = new LayerUsableListener(this);
  private ShapeUsableListener shapeUsableListener = new ShapeUsableListener(this);

  /**
   * Constructor. The properties can be <code>null</code> if no initial values have to be used.
   */
  public HypsometryPanel(ALcyProperties aProperties) {
    properties = aProperties;
    elevationRadio = new UsableRadioButton(Language.getString("Based on selected elevation layer."));
    allLayersRadio = new UsableRadioButton(Language.getString("Based on all visible layers, inside the bounds of the selected shape."));
    // The group makes the two buttons mutually exclusive; selecting one programmatically deselects
    // the other.
    ButtonGroup link = new ButtonGroup();
    link.add(elevationRadio);
    link.add(allLayersRadio);
    // With null properties no listener is added, and saveSelectedAction would fail on the null
    // properties, so the usable setters must not be called.
    if (properties != null) {
      // Retrieve selected action and set up the listening on it.
      selectAction(properties.getInt(TLcyHypsometryAddon.SELECTED_ACTION_KEY, TLcyHypsometryAddon.NO_ACTION));
      properties.addPropertyChangeListener(TLcyHypsometryAddon.SELECTED_ACTION_KEY, layerActionListener);

      // Retrieve layerUsable property and set up the listening on it.
      setLayerActionUsable(properties.getBoolean(TLcyHypsometryAddon.LAYER_ACTION_USABLE_KEY, TLcyHypsometryAddon.DEFAULT_LAYER_ACTION_USABLE));
      properties.addPropertyChangeListener(TLcyHypsometryAddon.LAYER_ACTION_USABLE_KEY, layerUsableListener);

      // Retrieve shapeUsable property and set up the listening on it.
      setShapeActionUsable(properties.getBoolean(TLcyHypsometryAddon.SHAPE_ACTION_USABLE_KEY, TLcyHypsometryAddon.DEFAULT_SHAPE_ACTION_USABLE));
      properties.addPropertyChangeListener(TLcyHypsometryAddon.SHAPE_ACTION_USABLE_KEY, shapeUsableListener);

      // When the panel's actions are used, the property should be changed, add an actionlistener.
      addListener(selectionListener);
    }
    JPanel gui = new JPanel(new GridLayout(0, 1));
    gui.add(elevationRadio);
    gui.add(allLayersRadio);
    this.setLayout(new BorderLayout());
    this.add(gui, BorderLayout.NORTH);
  }

  /**
   * Both buttons share the listener, so one registration covers either selection.
   */
  final void addListener(ActionListener aListener) {
    elevationRadio.addActionListener(aListener);
    allLayersRadio.addActionListener(aListener);
  }

  final void removeListener(ActionListener aListener) {
    elevationRadio.removeActionListener(aListener);
    allLayersRadio.removeActionListener(aListener);
  }

  /**
   * Sets as integer the selected action, as stored in the properties.
   */
  final void selectAction(int aValue) {
    // Unknown values, including NO_ACTION, leave the current selection unchanged.
    switch (aValue) {
    case TLcyHypsometryAddon.SELECTED_ELEVATION_ACTION:
      elevationRadio.setSelected(true);
      break;
    case TLcyHypsometryAddon.SELECTED_ALL_LAYERS_ACTION:
      allLayersRadio.setSelected(true);
      break;
    default:
      break;
    }
  }

  /**
   * Asks to the panel for layer actions usable when at least one layer is selected.
   *
   * @param aValue the layerAction usable.
   */
  final void setLayerActionUsable(boolean aValue) {
    // Usable is false when the corresponding radio button has to be disabled.
    elevationRadio.setUsable(aValue);
    // Re-evaluates the selection because disabling a button may leave no enabled choice.
    updateEnabledButtons();
  }

  /**
   * Asks to the panel for shape actions usable when an ILcdShape is selected.
   *
   * @param aValue the shapeAction usable.
   */
  final void setShapeActionUsable(boolean aValue) {
    // Usable is false when the corresponding radio button has to be disabled.
    allLayersRadio.setUsable(aValue);
    // Re-evaluates the selection because disabling a button may leave no enabled choice.
    updateEnabledButtons();
  }

  /**
   * When exactly one button is enabled it is forced selected; with both or neither enabled the
   * selection is kept as is.
   */
  private void updateEnabledButtons() {
    // In case the selected radiobutton has just been disabled
    // select the correct radiobutton ith the values of boolean properties.
    if (elevationRadio.isEnabled() && !allLayersRadio.isEnabled()) {
      elevationRadio.setSelected(true);
    }
    if (allLayersRadio.isEnabled() && !elevationRadio.isEnabled()) {
      allLayersRadio.setSelected(true);
    }
    // Always writes back, so the stored action reflects the enabled state even when the selection
    // did not change.
    saveSelectedAction();
  }

  /**
   * Requires non-null properties. Detaching first keeps the property change from feeding back into
   * selectAction.
   */
  final void saveSelectedAction() {
    // Stop listening to the properties changes before the properties are modified to avoid recursion.
    properties.removePropertyChangeListener(TLcyHypsometryAddon.SELECTED_ACTION_KEY, layerActionListener);
    properties.putInt(TLcyHypsometryAddon.SELECTED_ACTION_KEY, getCurrentSelectedAction());
    properties.addPropertyChangeListener(TLcyHypsometryAddon.SELECTED_ACTION_KEY, layerActionListener);
  }

  /**
   * Retrieves the currently selected action using the enabled and selected property of the two radiobuttons.
   *
   * @return Returns the current selected action
   */
  private int getCurrentSelectedAction() {
    // A selected but disabled button counts as no action, so a disabled choice is never stored as
    // active.
    if (elevationRadio.isEnabled() && elevationRadio.isSelected()) {
      return TLcyHypsometryAddon.SELECTED_ELEVATION_ACTION;
    }
    if (allLayersRadio.isEnabled() && allLayersRadio.isSelected()) {
      return TLcyHypsometryAddon.SELECTED_ALL_LAYERS_ACTION;
    }
    // Also returned when both buttons are disabled, even if one is still selected.
    return TLcyHypsometryAddon.NO_ACTION;
  }
}
