package com.luciad.beanedit;

import java.awt.Component;

/**
 * This interface provides a user interface component, for example a dialog
 * that offers editing functionality.
 */
@Deprecated
public interface ComponentProvider {

  /**
   * The component may be a Window, in which case callers pack, position and show it directly.
   */
  public Component getComponent();
}
