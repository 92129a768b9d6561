package com.luciad.view.lightspeed;

import java.awt.Component;
import java.awt.Container;

/**
 * {@link ILspView Views} that are based on {@link Component components} implement this interface.
 */
public interface ComponentView extends ILspView {

  /**
   * Returns a {@link Component} that can be used to obtain information such as its bounds, and graphics settings.
   * Note that {@link #getContainer()} should be used to add the map to a GUI layout, and {@link #getComponent()}
   * should be used to obtain information about the map component (e.g. its bounds).
   * @return The {@link Component} of the view.
   */
  Component getComponent();

  /**
   * Returns the {@link Container} that should be used to lay-out the whole map. It is the component a client
   * should use when adding this map to another component, e.g. a {@link javax.swing.JPanel}.
   * @return the {@link Container} for the map
   */
  Container getContainer();
}
