package com.luciad.lucy.gui.customizer;

import java.util.List;

/**
 * A <code>ObjectEditor</code> that is a container for other {@link ObjectEditor} objects.
 *
 */
public interface CompositeObjectEditor extends ObjectEditor {

  /**
   * Adds a customizer panel to this panel.
   * @param aCustomizerPanel the customizer panel to add
   */
  void addCustomizerPanel(ObjectEditor aCustomizerPanel);

  /**
   * Adds a customizer panel to this panel at a specified position.
   * @param aCustomizerPanel the customizer panel to add
   */
  void addCustomizerPanel(ObjectEditor aCustomizerPanel, int aIndex);

  /**
   * Removes a customizer panel from this panel.
   * @param aCustomizerPanel the customizer panel to remove
   */
  void removeCustomizerPanel(ObjectEditor aCustomizerPanel);

  /**
   * Returns the <code>ObjectEditor</code>s that have been added to this panel.
   * It is recommended that the implementation of this method returns a new, immutable <code>List</code>.
   * @return the customizer panels contained in this panel
   */
  List<ObjectEditor> getCustomizerPanels();
}
