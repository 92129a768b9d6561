package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * A paint group consists of a set of objects that belong together, with an identifier
 * and an optional paint state.
 *
 * @see PaintGroupUpdater
 */
public class PaintGroup {

  /**
   * The id, paint state and collection are stored as passed, without copying. Changes to the
   * caller's collection show through getObjects.
   */
  private final Object id;
  private final PaintState paintState;
  private final Collection objects;

  /**
   * Creates a new paint group.
   * @param aObjects A Collection containing the objects of this group.
   * @param aId An identifier that can be used to identify the PaintGroup.
   * @param aPaintState The paint state of this group.
   */
  public PaintGroup( Collection aObjects, Object aId, PaintState aPaintState ) {
    objects = aObjects;
    id = aId;
    paintState = aPaintState;
  }

  public Object getId() {
    return id;
  }

  /**
   * @return The objects that belong to this group.
   */
  public Collection getObjects() {
    return objects;
  }

  /**
   * @return The paint state associated with this group.
   *
   * @see PaintState
   */
  public PaintState getPaintState() {
    return paintState;
  }

  @Override
  public String toString() {
    // Groups with fewer than 100 objects list them in full. Larger ones print only a count; for
    // example, 250 objects print as "[250 objects]".
    return "TLspPaintGroup{" +
           "Identifier=" + id +
           ", Objects=" + ( objects.size() < 100 ? objects.toString() : "[" + objects.size() + " objects]" ) + "}";
  }
}
