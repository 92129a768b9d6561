package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This {@link JPanel} implementation allows the user to select the
 * hypsometry action: based on the selected elevation layer or based on the
 * visible layers inside the bounds of the selected shape.
 */
class HypsometryProviderPanel extends JPanel {

  // GUI components.
  private UsableRadioButton layerButton;
  private UsableRadioButton shapeButton;

  // Model.
  private ALcyProperties properties;

  // Event handling.
  private SelectedActionListener selectedActionListener = new SelectedActionListener(this);
  /**
   * Unlike the property listeners, this one is not weak. It is owned by the buttons of this panel
   * only.
   */
  private SaveSelectionListener saveListener = new SaveSelectionListener();
  private LayerUsableListener layerUsableListener = new LayerUsableListener(this);
  private ShapeUsableListener shapeUsableListener = new ShapeUsableListener(this);

  /**
   * Initializes this panel with the properties to save the configuration
   * in.
   */
  public HypsometryProviderPanel( ALcyProperties aProperties ) {
    properties = aProperties;
    // Initialize the GUI components.
    layerButton = new UsableRadioButton(TLcyLang.getString("Based on selected elevation layer."));
    shapeButton = new UsableRadioButton(TLcyLang.getString("Based on all visible layers, inside the bounds of the selected shape."));
    // Group the radio buttons.
    ButtonGroup button_group = new ButtonGroup();
    button_group.add(layerButton);
    button_group.add(shapeButton);
    // Initialize the enabled and selection state of the buttons.
    if (properties != null) {
      // Reads the stored selection first, as setting the usable states saves the selection. The
      // default -1 selects nothing. A selection may still be forced when only one button is enabled.
      int selected_action = aProperties.getInt("TLcyHypsometryAddon.gui.provider.selectedAction", -1);
      aProperties.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.selectedAction", selectedActionListener);
      setLayerActionUsable(aProperties.getBoolean("TLcyHypsometryAddon.gui.provider.layerActionUsable", false));
      aProperties.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.layerActionUsable", layerUsableListener);
      setShapeActionUsable(aProperties.getBoolean("TLcyHypsometryAddon.gui.provider.shapeActionUsable", false));
      aProperties.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.shapeActionUsable", shapeUsableListener);
      selectAction(selected_action);
      updateSelection();
      // From here on, user clicks on either button write the selected index back into the
      // properties.
      addActionListeners(saveListener);
    }
    // Layout the radio buttons.
    JPanel button_panel = new JPanel(new GridLayout(0, 1));
    button_panel.add(layerButton);
    button_panel.add(shapeButton);
    // Layout this instance.
    setLayout(new BorderLayout());
    add(button_panel, BorderLayout.NORTH);
  }

  /**
   * Adds the given action listener to the radio buttons.
   */
  private void addActionListeners( ActionListener aActionListener ) {
    layerButton.addActionListener(aActionListener);
    shapeButton.addActionListener(aActionListener);
  }

  /**
   * Removes the given action listener from the radio buttons.
   */
  private void removeActionListeners( ActionListener aActionListener ) {
    layerButton.removeActionListener(aActionListener);
    shapeButton.removeActionListener(aActionListener);
  }

  /**
   * Selects the radio button for the action the given index represents.
   */
  private void selectAction( int aIndex ) {
    // Index 0 is the layer action and 1 the shape action. Any other value, such as -1, leaves the
    // current selection unchanged.
    switch (aIndex) {
      case 0:
        layerButton.setSelected(true);
        break;
      case 1:
        shapeButton.setSelected(true);
        break;
    }
  }

  /**
   * Enables or disables and updates the layer action button.
   */
  private void setLayerActionUsable( boolean aUsable ) {
    layerButton.setUsable(aUsable);
    updateSelection();
  }

  /**
   * Enables or disables and updates the shape action button.
   */
  private void setShapeActionUsable( boolean aUsable ) {
    shapeButton.setUsable(aUsable);
    updateSelection();
  }

  /**
   * Updates the button selection if needed.
   * 1. If the layer button is enabled and the shape button is not, the
   *    layer button must be selected.
   * 2. If the shape button is enabled and the layer button is not, the
   *    shape button must be selected.
   */
  private void updateSelection() {
    // When both buttons are enabled or both disabled, the selection is left as it is.
    if (layerButton.isEnabled() && !shapeButton.isEnabled()) {
      layerButton.setSelected(true);
    }
    if (shapeButton.isEnabled() && !layerButton.isEnabled()) {
      shapeButton.setSelected(true);
    }
    // Always saves, so every usability change also rewrites the stored index, possibly to -1.
    saveSelectedAction();
  }

  /**
   * Saves the currently selected action.
   */
  private void saveSelectedAction() {
    // The listener is detached around the write so this panel's own change is not fed back into
    // selectAction.
    properties.removePropertyChangeListener("TLcyHypsometryAddon.gui.provider.selectedAction", selectedActionListener);
    properties.putInt("TLcyHypsometryAddon.gui.provider.selectedAction", getSelectedAction());
    properties.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.selectedAction", selectedActionListener);
  }

  /**
   * Returns the index of the action that is currently selected based on the radio buttons' state.
   */
  private int getSelectedAction() {
    int result;
    // A selected but disabled button counts as no action, giving -1.
    if (layerButton.isEnabled() && layerButton.isSelected()) {
      result = 0;
    } else if (shapeButton.isEnabled() && shapeButton.isSelected()) {
      result = 1;
    } else {
      result = -1;
    }
    return result;
  }

  /**
   * Save the selected action when the selection changes.
   */
  private class SaveSelectionListener implements ActionListener {

    /* Implementation of the ActionListener interface */

    public void actionPerformed( ActionEvent aEvent ) {
      saveSelectedAction();
    }
  }

  /**
   * Radio button that can only be enabled while it is usable.
   */
  private static class UsableRadioButton extends JRadioButton {

    /**
     * Starts unusable, so the button stays disabled until setUsable(true) is called.
     */
    private boolean usable = false;

    public UsableRadioButton(String text) {
      super(text);
    }

    /**
     * Sets whether this radio button is usable and enables or disables it.
     * @param aUsable whether this radio button is usable.
     */
    public void setUsable(boolean aUsable) {
      usable = aUsable;
      // Calls super directly to bypass the override below. Otherwise enabling would be checked
      // against the old usable value.
      super.setEnabled(usable);
    }

    /**
     * Overwrites the enabled state of this radio button. It is only enabled if this
     * instance is usable and if the argument is set to <code>true</code>.
     */
    @Override
    public void setEnabled(boolean aEnabled) {
      // An outside setEnabled(true) cannot enable a button that is not usable.
      super.setEnabled(aEnabled && usable);
    }
  }

  /**
   * Updates the radio button selection for the selected action when the properties are changed externally.
   */
  private static class SelectedActionListener implements PropertyChangeListener {

    // Weak reference for the enclosing instance, to avoid resource leaks.
    private WeakReference reference = null;

    /**
     * Creates a new listener with the given arguments.
     */
    public SelectedActionListener( HypsometryProviderPanel aObject ) {
      reference = new WeakReference(aObject);
    }

    /**
     * This implementation of the PropertyChangeListener interface updates the selected action.
     * The changes of the panel buttons are not processed when updating.
     */
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // Once the panel has been collected, the listener removes itself on the next event it
      // receives.
      HypsometryProviderPanel object = (HypsometryProviderPanel) reference.get();
      ALcyProperties source = (ALcyProperties) aEvent.getSource();
      if (object == null) {
        // The panel is no longer in use.
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // Update the radio button selection.
        object.removeActionListeners(object.saveListener);
        object.selectAction(source.getInt(aEvent.getPropertyName(), 0));
        object.addActionListeners(object.saveListener);
      }
    }
  }

  /**
   * Updates the usable state of the layer action button with the properties.
   */
  private static class LayerUsableListener implements PropertyChangeListener {

    // Weak reference for the enclosing instance, to avoid resource leaks.
    private WeakReference reference = null;

    /**
     * Creates a new listener with the given arguments.
     */
    public LayerUsableListener( HypsometryProviderPanel aObject ) {
      reference = new WeakReference(aObject);
    }

    /**
     * This implementation of the PropertyChangeListener interface updates the
     * usable state of the layer action button.
     */
    public void propertyChange( PropertyChangeEvent aEvent ) {
      HypsometryProviderPanel object = (HypsometryProviderPanel) reference.get();
      ALcyProperties source = (ALcyProperties) aEvent.getSource();
      if (object == null) {
        // The panel is no longer in use.
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // Update the layer button.
        object.setLayerActionUsable(source.getBoolean(aEvent.getPropertyName(), false));
      }
    }
  }

  /**
   * Updates the usable state of the shape action button with the properties.
   */
  private static class ShapeUsableListener implements PropertyChangeListener {

    // Weak reference for the enclosing instance, to avoid resource leaks.
    private WeakReference reference = null;

    /**
     * Creates a new listener with the given arguments.
     */
    public ShapeUsableListener( HypsometryProviderPanel aObject ) {
      reference = new WeakReference(aObject);
    }

    /**
     * This implementation of the PropertyChangeListener interface updates the
     * usable state of the shape action button.
     */
    public void propertyChange( PropertyChangeEvent aEvent ) {
      HypsometryProviderPanel object = (HypsometryProviderPanel) reference.get();
      ALcyProperties source = (ALcyProperties) aEvent.getSource();
      if (object == null) {
        // The panel is no longer in use.
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // Update the shape button.
        object.setShapeActionUsable(source.getBoolean(aEvent.getPropertyName(), false));
      }
    }
  }
}
