package com.luciad.gui.factory;

import com.luciad.gui.ILcdAction;

import java.awt.Component;

/**
 * <p>Interface for a factory that is capable of creating a UI component.</p>
 */
public interface ComponentFactory {

  /**
   * Creates an {@link ActionCallback} for the given arguments.
   *
   * @param isEnabled   the string argument for the created {@code ActionCallback}.
   * @param target      the target component.
   *
   * @return the created {@link ActionCallback}.
   */
  ILcdAction createComponent(String isEnabled, Component target);

}
