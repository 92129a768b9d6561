package com.luciad.lucy.gui.customizer;

import java.util.List;

/**
 * A composite customizer panel is also a customizer panel but can contain other customizer panels. This can be useful for example when you have a
 * customizer panel that you want to show as a tab next to others.
 */
public interface ILcyCompositeCustomizerPanel
    extends ILcyCustomizerPanel {

  /**
   * Adds a new customizer panel to the end of the list of child customizers.
   *
   * @param aCustomizerPanel the customizer panel to add
   */
  void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel);

  /**
   * Adds a new customizer panel to the list on the given index.
   *
   * @param aCustomizerPanel the customizer panel to add
   * @param aIndex           the location where you'd like to have it.
   */
  void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, int aIndex);

  /**
   * Removes the customizer panel.
   *
   * @param aCustomizerPanel the customizer panel to remove.
   */
  void removeCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel);

  /**
   * Returns a list of customizer panels inside this composite.
   */
  List<ILcyCustomizerPanel> getCustomizerPanels();
}
