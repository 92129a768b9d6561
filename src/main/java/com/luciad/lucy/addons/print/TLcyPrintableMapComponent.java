package com.luciad.lucy.addons.print;

import com.luciad.view.ILcdView;

import java.awt.Component;

/**
 * Keeps the information about a printable component. The printable component stores
 * both the component and a reference to a {@link ILcdView} that will be used when
 * printing the component. It is recommended to use the same view that is used to
 * create the component.
 */
public class TLcyPrintableMapComponent<V extends ILcdView> {

  /**
   * Both fields are set once in the constructor and never changed.
   */
  private Component component;
  private V view;

  /**
   * Creates a print-able map component from a component and a view.
   *
   * @param aComponent the print-able component
   * @param aView      the view used to create the component
   */
  public TLcyPrintableMapComponent(Component aComponent, V aView) {
    // No null checks; either argument may be stored as null.
    component = aComponent;
    view = aView;
  }

  /**
   * Returns the print-able component.
   *
   * @return the print-able component.
   */
  public Component getComponent() {
    return component;
  }

  /**
   * Returns the view that was used to create the component.
   *
   * @return the view that was used to create the component.
   */
  public V getView() {
    return view;
  }
}
