package com.luciad.lucy.gui;

import java.awt.Component;

/**
 * An interface specifying active settables that can be represented in an action bar item in a customized way.
 * If an active settable implements this interface, the {@link #customizeRepresentation} method will be called
 * when putting the active settable in an action bar, and the implementation can then directly customize the Component
 * that will be used to represent this active settable in the action bar.
 * Supporting Components include toolbar buttons, menu items, ...
 *
 *
 * @see ILcyActionBar
 */
public interface ILcyCustomizableRepresentationActiveSettable extends ILcyActiveSettable {

  /**
   * Customizes the specified default representation for this active settable.
   *
   * @param aDefaultRepresentation    the default representation generated for this active settable
   *                                  when putting it in the specified action bar.
   * @param aAddedActiveSettable      the ILcyActiveSettable which was added to the specified ILcyActionBar
   * @param aActionBar                the ILcyActionBar
   * @return a customized (or not) representation for this active settable.
   * This method should not return <code>null</code>. In case no customization is done, an implementation
   * should just return the specified default representation from this method.
   */
  public Component customizeRepresentation( Component aDefaultRepresentation,
                                            ILcyActiveSettable aAddedActiveSettable,
                                            ILcyActionBar aActionBar );

}
