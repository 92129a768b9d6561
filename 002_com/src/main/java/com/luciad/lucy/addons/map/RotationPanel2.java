package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Insets;

/**
 * Tool showing a map rotation panel.
 */
class RotationPanel2 extends ApplicationPaneTool {

  /**
   * null means no explicit list, and createContent then builds the panel from the Lucy environment
   * alone.
   */
  private ILcyMapComponent[] mapComponents = null;
  private boolean rotationEnabled = true;

  /**
   * The MapSelectorPanel shown as the content of this Tool.
   */
  private MapSelectorPanel rotationContent;

  /**
   * Constructor.
   *
   * @param inProperties The properties of this Tool.
   * @param inName The name of the Tool.
   * @param inDescription The long description of the Tool.
   */
  RotationPanel2(ALcyProperties inProperties, String inName, String inDescription) {
    super(inProperties, inName, inDescription);
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();
    // Setting the field to null after dispose keeps a repeated call from disposing the same panel
    // twice.
    if (rotationContent != null) {
      rotationContent.dispose();
      rotationContent = null;
    }
  }

  /**
   * Returns whether the rotation controls are enabled.
   *
   * @return {@code true} if rotation is enabled; {@code false} otherwise.
   */
  public boolean isRotationEnabled() {
    return rotationEnabled;
  }

  /**
   * Sets whether the rotation controls should be enabled.
   *
   * @param inEnabled {@code true} if rotation should be enabled; {@code false} otherwise.
   */
  public void setRotationEnabled(boolean inEnabled) {
    // Only read in createContent, so a change after the content exists does not affect the current
    // panel.
    this.rotationEnabled = inEnabled;
  }

  @Override
  protected Component createContent() {
    if (mapComponents == null) {
      // The two MapSelectorPanel constructors take their arguments in different orders.
      rotationContent = new MapSelectorPanel(getLucyEnv(), rotationEnabled);
    } else {
      rotationContent = new MapSelectorPanel(mapComponents, rotationEnabled, getLucyEnv());
    }

    return LabeledPanels.getInstance().createTitledPanel(Language.getString("Map Rotation"), rotationContent, new Insets(5, 5, 5, 5));
  }

  /**
   * Returns the map components laid out in this Panel.
   *
   * @return The map components laid out in this Panel.
   */
  public ILcyMapComponent[] getMapComponents() {
    return mapComponents;
  }

  /**
   * Sets the map components laid out in this Panel.
   *
   * @param inMapComponents The list of map components for which this panel controls rotation.
   */
  public void setMapComponents(ILcyMapComponent[] inMapComponents) {
    // The array is stored, not copied, and is used only the next time content is created.
    mapComponents = inMapComponents;
  }

}
