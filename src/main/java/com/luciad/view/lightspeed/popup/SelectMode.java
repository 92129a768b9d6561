package com.luciad.view.lightspeed.popup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Enumeration of the modes in which a {@link SelectController} processes its selection.
 */
public final class SelectMode {

  private final String name;

  /**
   * Must stay declared before DEFAULT and CHOOSE. Static fields initialize in textual order, and
   * forName needs this list to exist already. The list is guarded by its own monitor.
   */
  private static final List<SelectMode> INSTANCES = new ArrayList<SelectMode>();

  private SelectMode(String aName) {
    name = aName;
  }

  /**
   * Returns the SelectMode instance for the given name of the mode, creating it if it does not exist yet.
   */
  public static SelectMode forName(String aName) {
    synchronized (INSTANCES) {
      // A linear search keeps one instance per name, so modes that forName returns can be compared
      // by identity.
      for (Iterator<SelectMode> iter = INSTANCES.iterator(); iter.hasNext();) {
        SelectMode selectMode = iter.next();
        if (selectMode.getName().equals(aName)) {
          return selectMode;
        }
      }

      SelectMode result = new SelectMode(aName);
      INSTANCES.add(result);
      return result;
    }
  }

  /**
   * Returns the name of this mode.
   */
  public String getName() {
    return name;
  }

  /**
   * Mode used by default.
   */
  public static final SelectMode DEFAULT = forName("default");

  /**
   * Mode for choosing among the candidate objects.
   */
  public static final SelectMode CHOOSE = forName("choose");

  @Override
  public String toString() {
    return name;
  }
}
