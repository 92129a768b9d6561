package com.luciad.lucy;

import java.awt.Component;

/**
 * Manager that assigns a help context (an identifier string) to a GUI component.
 */
public abstract class ALcyHelpManager {

  /**
   * Key under which context-sensitive help information is communicated.
   */
  public static final String HELP_ID_KEY = "HelpID";

  /**
   * Returns the help ID string of the specified component.
   */
  public abstract String getHelpIDString( Component aComponent );

  /**
   * Maps the given help ID string to the given component.
   */
  public abstract void putHelpIDString( Component aComponent, String aHelpIDString );

}
