package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.awt.Component;

/**
 * An interface specifying actions that can be represented in an action bar item in a customized way.
 * If an action implements this interface, the {@link #customizeRepresentation} method will be called
 * when putting the action in an action bar, and the implementation can then directly customize the Component
 * that will be used to represent this action in the action bar.
 * Supporting Components include toolbar buttons, menu items, ...
 *
 *
 * @see ILcyActionBar
 */
public interface ILcyCustomizableRepresentationAction extends ILcdAction {

  /**
   * Customizes the specified default representation for this action.
   *
   * @param aDefaultRepresentation the default representation generated for this action
   *                               when putting it in the specified action bar.
   * @param aAddedAction           the action which was added to the specified action bar.
   * @param aActionBar             the ILcyActionBar
   * @return a customized (or not) representation for this action.
   * This method should not return <code>null</code>. In case no customization is done, an implementation
   * should just return the specified default representation from this method.
   */
  public Component customizeRepresentation( Component aDefaultRepresentation, ILcdAction aAddedAction, ILcyActionBar aActionBar );

}
