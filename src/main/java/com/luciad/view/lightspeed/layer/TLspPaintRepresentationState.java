package com.luciad.view.lightspeed.layer;

import java.util.ArrayList;

/**
 * A sub state of a paint representation.
 * <p>
 * Each {@link TLspPaintRepresentation paint representations} can be rendered in different states, e.g.,
 * the {@link TLspPaintRepresentation#BODY} representation
 * may be rendered in different states, such as simple (without selection), and with selection, and being edited, etc.
 * This {@link TLspPaintState paint state}, combined with the paint representation together form the paint representation sub state.
 * </p>
 * @see TLspPaintState
 */
public final class TLspPaintRepresentationState {

  private static final ArrayList<TLspPaintRepresentationState> instances = new ArrayList<TLspPaintRepresentationState>();

  private final TLspPaintRepresentation paintRepresentation;
  private final TLspPaintState paintState;

  private TLspPaintRepresentationState(TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState) {
    // A null argument is rejected only on the first request for a pair; a lookup that finds an
    // existing pair never reaches this constructor.
    if (aPaintState == null) {
      throw new IllegalArgumentException("Paint state must not be null");
    }
    if (aPaintRepresentation == null) {
      throw new IllegalArgumentException("Paint representation must not be null");
    }
    paintRepresentation = aPaintRepresentation;
    paintState = aPaintState;
  }

  /**
   * Always use this method to get a TLspPaintRepresentationState.
   *
   * @param aPaintRepresentation the paint representation in which this is a state
   * @param aPaintState          the paint state associated with the paint representation.
   * @return Returns a paint representation sub state for a representation and an associated state.
   */
  public static TLspPaintRepresentationState getInstance(TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState) {
    // Same atomic get-or-create as TLspPaintRepresentation; the == checks below rely on
    // representations being shared instances.
    synchronized (instances) {
      for (int i = 0; i < instances.size(); i++) {
        TLspPaintRepresentationState paintRepresentationState = instances.get(i);
        if (paintRepresentationState.getPaintRepresentation() == aPaintRepresentation
            && paintRepresentationState.paintState == aPaintState) {
          return paintRepresentationState;
        }
      }

      TLspPaintRepresentationState paintRepresentationState = new TLspPaintRepresentationState(aPaintRepresentation, aPaintState);
      instances.add(paintRepresentationState);
      return paintRepresentationState;
    }
  }


  @Override
  public String toString() {
    return paintRepresentation + "|" + paintState;
  }

  /**
   * The paint representation (the aspect of the data) for this sub state.
   * @return the paint representation (the aspect of the data) for this sub state.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentation;
  }

  /**
   * The paint state for this sub state.
   * @return the paint state for this sub state.
   */
  public TLspPaintState getPaintState() {
    return paintState;
  }

  /**
   * The {@link TLspPaintRepresentation#BODY} representation with paint state {@link TLspPaintState#REGULAR}.
   */
  public static final TLspPaintRepresentationState REGULAR_BODY = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.BODY, TLspPaintState.REGULAR);
  /**
   * The {@link TLspPaintRepresentation#BODY} representation with paint state {@link TLspPaintState#SELECTED}.
   */
  public static final TLspPaintRepresentationState SELECTED_BODY = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.BODY, TLspPaintState.SELECTED);
  /**
   * The {@link TLspPaintRepresentation#BODY} representation with paint state {@link TLspPaintState#EDITED}.
   */
  public static final TLspPaintRepresentationState EDITED_BODY = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.BODY, TLspPaintState.EDITED);
  /**
   * The {@link TLspPaintRepresentation#LABEL} representation with paint state {@link TLspPaintState#REGULAR}.
   */
  public static final TLspPaintRepresentationState REGULAR_LABEL = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.LABEL, TLspPaintState.REGULAR);
  /**
   * The {@link TLspPaintRepresentation#LABEL} representation with paint state {@link TLspPaintState#SELECTED}.
   */
  public static final TLspPaintRepresentationState SELECTED_LABEL = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.LABEL, TLspPaintState.SELECTED);
  /**
   * The {@link TLspPaintRepresentation#LABEL} representation with paint state {@link TLspPaintState#EDITED}.
   */
  public static final TLspPaintRepresentationState EDITED_LABEL = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.LABEL, TLspPaintState.EDITED);
}
