package com.luciad.view.lightspeed.layer;

import java.util.ArrayList;

/**
 * Categorizes a business object being painted in an {@link ILspLayer} by a painter. It defines a <code>Name</code>
 * for the representation and also defines its <code>SortOrder</code> against other paint representations.
 * Instances are shared: asking for the same name and sort order returns the same instance.
 *
 * @see TLspPaintRepresentationState
 */
public final class TLspPaintRepresentation {

  /**
   * A registry of shared instances that only grows. It is searched linearly, and all access is
   * guarded by locking the list.
   */
  private static final ArrayList<TLspPaintRepresentation> INSTANCES = new ArrayList<>();

  private final String fName;
  private final int sortOrder;

  /**
   * Returns an instance of a <code>TLspPaintRepresentation</code> corresponding to the given name
   * and sort order.
   *
   * @param aName  the name of the paint representation.  This name must not be <code>null</code>.
   * @param aSortOrder the sort order of the paint representation.
   */
  public static TLspPaintRepresentation getInstance(String aName, int aSortOrder) {
    synchronized (INSTANCES) {
      for (int i = 0; i < INSTANCES.size(); i++) {
        TLspPaintRepresentation paintRepresentation = INSTANCES.get(i);
        // Instances are matched on both name and sort order; the same name with another sort order
        // creates a separate instance. A null name throws NullPointerException once the registry
        // is not empty.
        if (paintRepresentation.getSortOrder() == aSortOrder &&
            paintRepresentation.getName().equals(aName)) {
          return paintRepresentation;
        }
      }

      // Since equals is not overridden, callers must always go through getInstance so that
      // identity comparison works.
      TLspPaintRepresentation newPaintRepresentation = new TLspPaintRepresentation(aName, aSortOrder);
      INSTANCES.add(newPaintRepresentation);
      return newPaintRepresentation;
    }
  }

  /**
   * Cannot be instantiated by the end user.
   */
  private TLspPaintRepresentation(String aName, int aSortOrder) {
    fName = aName;
    sortOrder = aSortOrder;
  }

  /**
   * Returns the name of this paint representation.
   *
   * @return the name of this paint representation.
   */
  public String getName() {
    return fName;
  }

  /**
   * Returns the sort order of this paint representation.
   *
   * @return the sort order of this paint representation.
   */
  public int getSortOrder() {
    return sortOrder;
  }

  @Override
  public String toString() {
    // Only the name is printed, so two instances with the same name but different sort orders
    // print the same.
    return fName;
  }

  /**
   * The body paint representation. This paint representation has a sort order of 100.
   */
  public static final TLspPaintRepresentation BODY = getInstance("BODY", 100);

  /**
   * The label paint representation. This paint representation has a sort order of 200.
   */
  public static final TLspPaintRepresentation LABEL = getInstance("LABEL", 200);

  /**
   * The handle paint representation. This paint representation has a sort order of 300.
   */
  public static final TLspPaintRepresentation HANDLE = getInstance("HANDLE", 300);
}
