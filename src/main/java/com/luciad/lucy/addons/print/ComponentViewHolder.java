package com.luciad.lucy.addons.print;

import com.luciad.view.ILcdView;

import java.awt.Component;

/**
 * Holds a component together with a view.
 *
 * @param <V> the type of {@code ILcdView}
 */
public class ComponentViewHolder<V extends ILcdView> {

  /**
   * Both fields are set only in the constructor and are never changed by this class.
   */
  private Component component;
  private V view;

  /**
   * Constructor for this wrapper class.
   * @param aComponent The component.
   * @param aView The view.
   */
  public ComponentViewHolder(Component aComponent, V aView) {
    component = aComponent;
    view = aView;
  }

  /**
   * Returns the component.
   * @return A component
   */
  public Component getComponent() {
    return component;
  }

  /**
   * Returns the view.
   * @return The view
   */
  public V getView() {
    return view;
  }

}
