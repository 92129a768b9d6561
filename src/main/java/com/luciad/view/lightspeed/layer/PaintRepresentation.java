package com.luciad.view.lightspeed.layer;

import java.util.ArrayList;

/**
 * Describes the part of the layer that needs to be painted, such as the body, the label
 * or the handles of its objects.
 * <p/>
 * Instances are shared: {@link #getOrCreate(String, int)} returns the existing representation
 * for a given name and id, or creates it.
 */

public final class PaintRepresentation {

  /**
   * Must stay declared above BODY, LABEL and HANDLE: static fields initialize in textual order,
   * and those constants call getOrCreate.
   */
  private static final ArrayList<PaintRepresentation> instances = new ArrayList<PaintRepresentation>();

  private final String name;
  private final int id;

  private PaintRepresentation(String aName, int aId) {
    name = aName;
    id = aId;
  }

  /**
   * Linear scan under the list's lock. A match needs both the same id and an equal name, so
   * ("BODY", 101) yields a new instance distinct from BODY.
   */
  public static PaintRepresentation getOrCreate(String aName, int aId) {
    synchronized (instances) {
      for (int i = 0; i < instances.size(); i++) {
        PaintRepresentation representation = instances.get(i);
        if (representation.getId() == aId && representation.getName().equals(aName)) {
          return representation;
        }
      }
      PaintRepresentation repr = new PaintRepresentation(aName, aId);
      instances.add(repr);
      return repr;
    }
  }


  /**
   * The name of this representation.
   */
  public String getName() {
    return name;
  }

  /**
   * The id of this representation.
   */
  public int getId() {
    return id;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * The representation of an object's body
   */
  public static final PaintRepresentation BODY = getOrCreate("BODY", 100);

  /**
   * The representation of an object's label
   */
  public static final PaintRepresentation LABEL = getOrCreate("LABEL", 200);

  /**
   * The representation of an object's handles
   */
  public static final PaintRepresentation HANDLE = getOrCreate("HANDLE", 300);
}
