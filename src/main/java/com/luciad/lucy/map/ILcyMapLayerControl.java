package com.luciad.lucy.map;

import com.luciad.lucy.gui.ILcyActionBar;

import java.awt.Component;

/**
 * <p>
 * Defines a layer control that is associated with the layer model
 * of a map component. See the javadoc of {@link ILcyMapComponent} for
 * more information.
 *
 * <p>
 * As well as providing a Swing component representation of the layer control, this
 * interface also enables the layer control to provide additional GUI actions in the
 * form of an action bar.
 */
public interface ILcyMapLayerControl {

  /**
   * Returns the GUI action bar of the layer control.
   * Can be <code>null</code> when the layer control has no action bar.
   *
   * @return the GUI action bar of the layer control.
   * @deprecated use {@link #getComponent()} instead.
   */
  @Deprecated
  public ILcyActionBar getActionBar();

  /**
   * Returns the layer control as Swing component.
   *
   * @return the layer control as Swing component.
   */
  public Component getComponent();

}
