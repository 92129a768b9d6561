package com.luciad.view.lightspeed.controller.selection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents different kinds of selection modes:
 * replace the selection, add to the selection, remove from
 * the selection, invert the selection or make no change.
 * @see ILspSelectionCandidateHandler#handleSelectionCandidates(ALspSelectInput, TLspSelectMode, ILspView, List)
 */
public final class TLspSelectMode {

  /**
   * Registry of every mode created. Lookup is by name, so each name maps to exactly one instance,
   * and modes can be compared with ==.
   */
  private static final List<TLspSelectMode> instances = new ArrayList<TLspSelectMode>();

  private final String fName;

  private TLspSelectMode(String aName) {
    fName = aName;
  }

  /**
   * Creates or gets the select mode with the given name.
   *
   * @param aName Name of one of the standard modes or a custom name
   * @return Select mode instance
   */
  public static TLspSelectMode getInstance(String aName) {
    // Locking the registry keeps two threads from creating two instances with the same name.
    synchronized (instances) {
      // Look for existing entry
      Iterator<TLspSelectMode> iterator = instances.iterator();
      while (iterator.hasNext()) {
        TLspSelectMode selectMode = iterator.next();
        // This is a linear search. The registry only grows, because custom names are added and
        // never removed.
        if (selectMode.getName().equals(aName)) {
          return selectMode;
        }
      }
      // None found: create a new one
      TLspSelectMode newSelectMode = new TLspSelectMode(aName);
      instances.add(newSelectMode);
      return newSelectMode;
    }
  }

  /**
   * Returns the name of this select mode.
   *
   * @return The name of this select mode.
   */
  public String getName() {
    return fName;
  }

  @Override
  public String toString() {
    return fName;
  }

  // Default select modes.

  /**
   * Replace the selection by the new one.
   */
  public static final TLspSelectMode REPLACE = getInstance("replace");

  /**
   * Add to the current selection.
   */
  public static final TLspSelectMode ADD     = getInstance("add");

  /**
   * Remove from the current selection.
   */
  public static final TLspSelectMode REMOVE  = getInstance("remove");

  /**
   * Invert selection (remove if currently selected, and add if was not previously selected).
   */
  public static final TLspSelectMode INVERT  = getInstance("invert");

  /**
   * Make no change to the current selection.
   */
  public static final TLspSelectMode NO_CHANGE  = getInstance("noChange");

}
