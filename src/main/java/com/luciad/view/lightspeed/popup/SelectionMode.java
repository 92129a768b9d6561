package com.luciad.view.lightspeed.popup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SelectionMode specifies which objects are affected by a certain selection.
 * The selection mode will be consumed by implementations of {@link SelectionHandler SelectionHandler}
 * that will decide whether the selection of a certain object must be updated.
 * <p/>
 * Mode is one of
 * {@link SelectionMode#ADD}, {@link SelectionMode#REMOVE}, {@link SelectionMode#REPLACE}, {@link SelectionMode#INVERT} or {@link SelectionMode#NO_CHANGE}
 */
public final class SelectionMode {

  /**
   * Must be declared before the constants below. Static initialisation runs top-down, and the
   * constants call of(), which uses this list.
   */
  private static final List<SelectionMode> INSTANCES = new ArrayList<SelectionMode>();

  private final String name;

  private SelectionMode(String aName) {
    name = aName;
  }

  /**
   * Creates a SelectionMode instance for the specified name.
   * Calling this method multiple times with the same name will return the same instance.
   *
   * @param aName a name for the new SelectionMode.
   * @return a SelectionMode
   */
  public static SelectionMode of(String aName) {
    // The lock makes the lookup and the add one step, so concurrent calls with the same name get
    // one instance. Callers rely on this and compare modes with ==.
    synchronized (INSTANCES) {
      Iterator<SelectionMode> iterator = INSTANCES.iterator();
      while (iterator.hasNext()) {
        SelectionMode existing = iterator.next();
        if (existing.getName().equals(aName)) {
          return existing;
        }
      }

      SelectionMode result = new SelectionMode(aName);
      INSTANCES.add(result);
      return result;
    }
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * A SelectionMode that will be interpreted as "replace selection".
   */
  public static final SelectionMode REPLACE = SelectionMode.of("replace");

  /**
   * A SelectionMode that will be interpreted as "add to selection".
   */
  public static final SelectionMode ADD = SelectionMode.of("add");

  /**
   * A SelectionMode that will be interpreted as "remove from selection".
   */
  public static final SelectionMode REMOVE = SelectionMode.of("remove");

  /**
   * A SelectionMode that will be interpreted as "invert selection".
   */
  public static final SelectionMode INVERT = SelectionMode.of("invert");

  /**
   * A SelectionMode that will be interpreted as "no change". You can pick this mode to prevent tampering with an established selection.
   */
  public static final SelectionMode NO_CHANGE = SelectionMode.of("noChange");
}
