package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.Collection;

/**
 * Implements a set of {@link Object objects} that share a certain {@link com.luciad.view.lightspeed.layer.TLspPaintState paint state}.
 */
public class TLspPaintGroup {

  private final Object identifier;
  private final TLspPaintState paintState;
  private final Collection objects;

  /**
   * Create a new instance of the group.
   *
   * @param aObjects   the objects
   * @param aIdentifier the identifier
   * @param aPaintState the paint state of this group
   */
  public TLspPaintGroup(Collection aObjects, Object aIdentifier, TLspPaintState aPaintState) {
    // The collection is stored as given, so changes made to it later by the caller show up in
    // getObjects and toString.
    this.objects = aObjects;
    this.identifier = aIdentifier;
    this.paintState = aPaintState;
  }

  /**
   * Returns the identifier of this group.
   *
   * @return the identifier of this group.
   */
  public Object getIdentifier() {
    return identifier;
  }

  /**
   * Returns the objects that are inside this paint group.
   *
   * @return the objects that are inside this paint group.
   */
  public Collection getObjects() {
    return objects;
  }

  /**
   * Returns the type of the paint state to set on the {@link Object objects} of this paint group.
   *
   * @return the type of the paint state to set on the {@link Object objects} of this paint group.
   */
  public TLspPaintState getPaintState() {
    return paintState;
  }

  @Override
  public String toString() {
    // Collections of 100 or more objects print only their size, which keeps log output bounded;
    // smaller ones are listed in full.
    return "TLspPaintGroup{" +
           "Identifier=" + identifier +
           ", Objects=" + (objects.size() < 100 ? objects.toString() : "[" + objects.size() + " objects]") +
           '}';
  }
}
