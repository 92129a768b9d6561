package com.luciad.view.lightspeed.layer;

import java.util.ArrayList;

/**
 * A "representation" of the {@link ILspLayer} data (or at least of an aspect of the data).
 * <p>
 * The collection of {@link TLspPaintRepresentationState paint representation states} are the
 * different renderings of such a representation. The {@link TLspPaintRepresentation#BODY} representation,
 * e.g., may be rendered in different states, such as simple (without selection), and with selection, and being edited, etc.
 * </p>
 */
public final class TLspPaintRepresentation {

  private static final ArrayList<TLspPaintRepresentation> instances = new ArrayList<TLspPaintRepresentation>();

  private final String name;
  private final int sortOrder;

  private TLspPaintRepresentation(String aName, int aSortOrder) {
    name = aName;
    sortOrder = aSortOrder;
  }

  /**
   * Returns the paint representation with the given name and sort order.
   * <p>
   * If no {@link TLspPaintRepresentation} with the given name and sort order exists,
   * a new one is created.
   * </p>
   *
   * @param aName the name of the {@link TLspPaintRepresentation}
   * @param aSortOrder the sort order of the paint representation.
   * @return The {@link TLspPaintRepresentation} with the given name and sort order.
   */
  public static TLspPaintRepresentation getInstance(String aName, int aSortOrder) {
    // The lookup and the add form one atomic step under this lock, so two threads asking for the
    // same name and order get the same instance.
    synchronized (instances) {
      for (int i = 0; i < instances.size(); i++) {
        TLspPaintRepresentation paintRepresentation = instances.get(i);
        // Identity is name plus sort order: the same name with another order gives a separate
        // instance, so callers may compare with ==.
        if (paintRepresentation.getSortOrder() == aSortOrder
            && paintRepresentation.getName().equals(aName)) {
          // The list is searched linearly and is never pruned, so every instance ever created is
          // kept.
          return paintRepresentation;
        }
      }

      TLspPaintRepresentation newPaintRepresentation = new TLspPaintRepresentation(aName, aSortOrder);
      instances.add(newPaintRepresentation);
      return newPaintRepresentation;
    }
  }

  /**
   * Returns the name of this paint representation.
   * @return the name of this paint representation.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the sort order of this paint representation.
   * @return the sort order of this paint representation.
   */
  public int getSortOrder() {
    return sortOrder;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * The paint representation for the main paint implementation.
   */
  public static final TLspPaintRepresentation BODY = getInstance("BODY", 100);

  /**
   * The paint representation for the label painting.
   */
  public static final TLspPaintRepresentation LABEL = getInstance("LABEL", 200);

  /**
   * The paint representation for the manipulation handles of the objects.
   */
  public static final TLspPaintRepresentation HANDLE = getInstance("HANDLE", 300);

}
