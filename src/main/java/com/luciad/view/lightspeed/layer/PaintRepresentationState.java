package com.luciad.view.lightspeed.layer;

import java.util.ArrayList;

/**
 * Combines a {@link PaintRepresentation} with a {@link PaintState}.
 * <p/>
 * Instances are shared: {@link #of(PaintRepresentation, PaintState)} returns the existing state
 * for the given representation and paint state, or creates it.
 */

public final class PaintRepresentationState {

  /**
   * Must stay declared above the constants at the bottom, which call of() during static
   * initialization.
   */
  private static final ArrayList<PaintRepresentationState> instances = new ArrayList<PaintRepresentationState>();

  // the base representation of the layer (eg. body, label)
  private final PaintRepresentation representation;

  // the 'aspect' of the layer (eg. selected, regular, edited)
  private final PaintState paintState;

  private PaintRepresentationState(PaintRepresentation aRepresentation, PaintState aPaintState) {
    // of(null, ...) finds no match and fails here, so a null part is never cached.
    if (aPaintState == null) {
      throw new IllegalArgumentException("Paint state must not be null");
    }
    if (aRepresentation == null) {
      throw new IllegalArgumentException("Paint representation must not be null");
    }
    representation = aRepresentation;
    paintState = aPaintState;
  }

  public static PaintRepresentationState of(PaintRepresentation aRepresentation, PaintState aPaintState) {
    synchronized (instances) {
      for (int i = 0; i < instances.size(); i++) {
        PaintRepresentationState state = instances.get(i);
        // Both parts are compared by identity. For representations this relies on getOrCreate
        // sharing instances; PaintState is an enum.
        if (state.getRepresentation() == aRepresentation && state.paintState == aPaintState) {
          return state;
        }
      }
      PaintRepresentationState repr = new PaintRepresentationState(aRepresentation, aPaintState);
      instances.add(repr);
      return repr;
    }
  }

  @Override
  public String toString() {
    return representation + "|" + paintState;
  }

  public PaintRepresentation getRepresentation() {
    return representation;
  }

  public PaintState getPaintState() {
    return paintState;
  }

  public static final PaintRepresentationState BODY_REGULAR = of(PaintRepresentation.BODY, PaintState.REGULAR);
  public static final PaintRepresentationState BODY_SELECTED = of(PaintRepresentation.BODY, PaintState.SELECTED);
  public static final PaintRepresentationState BODY_EDITED = of(PaintRepresentation.BODY, PaintState.EDITED);
  public static final PaintRepresentationState LABEL_REGULAR = of(PaintRepresentation.LABEL, PaintState.REGULAR);
  public static final PaintRepresentationState LABEL_SELECTED = of(PaintRepresentation.LABEL, PaintState.SELECTED);
  public static final PaintRepresentationState LABEL_EDITED = of(PaintRepresentation.LABEL, PaintState.EDITED);
}
