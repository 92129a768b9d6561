package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.ArrayList;

/**
 * A paint pass object defines which paint phase of what representation state is being painted.
 */
public final class TLspPaintPass {

  /**
   * Instances are interned so each phase and state pair has one shared pass, letting callers
   * compare passes with ==.
   */
  private final static ArrayList<TLspPaintPass> passCache = new ArrayList<TLspPaintPass>();

  private final TLspPaintPhase paintPhase;
  private final TLspPaintRepresentationState paintRepresentationState;

  /**
   * Returns a specific paint pass for the given phase and state.
   * @param aPaintPhase the paint phase of the paint pass
   * @param aPaintRepresentationState the paint representation state
   * @return a paint pass for the given paint phase and paint representation state
   */
  public static TLspPaintPass getInstance( TLspPaintPhase aPaintPhase, TLspPaintRepresentationState aPaintRepresentationState ) {
    // A linear scan under the lock; the list only ever grows, so its size is the number of
    // distinct pairs ever requested.
    synchronized ( passCache ) {
      for ( int i = 0; i < passCache.size(); i++ ) {
        TLspPaintPass pass = passCache.get( i );
        // The state is matched by identity and the phase by equals, so equal but distinct state
        // objects produce separate passes.
        if ( pass.getPaintRepresentationState() == aPaintRepresentationState && pass.getPaintPhase().equals( aPaintPhase ) ) {
          return pass;
        }
      }
      final TLspPaintPass pass = new TLspPaintPass( aPaintPhase, aPaintRepresentationState );
      passCache.add( pass );
      return pass;
    }
  }

  private TLspPaintPass( TLspPaintPhase aPaintPhase, TLspPaintRepresentationState aPaintRepresentationState ) {
    paintPhase = aPaintPhase;
    paintRepresentationState = aPaintRepresentationState;
  }

  /**
   * Returns the paint phase.
   * @return the paint phase
   */
  public TLspPaintPhase getPaintPhase() {
    return paintPhase;
  }

  /**
   * Returns the paint representation state.
   * @return the paint representation state
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  /**
   * Returns the paint representation
   * @return the paint representation
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentationState.getPaintRepresentation();
  }

  /**
   * Returns the opacity constraint for this paint pass
   * @return the opacity constraint for this paint pass
   */
  public TLspPaintPhase.PaintOpacity getPaintOpacity() {
    return paintPhase.getPaintOpacity();
  }

  /**
   * Returns the draping  constraint for this paint pass
   * @return the draping constraint for this paint pass
   */
  public TLspPaintPhase.PaintDraping getPaintDraping() {
    return paintPhase.getPaintDraping();
  }

  /**
   * Returns the paint state under which is painted
   * @return the paint state under which is painted
   */
  public TLspPaintState getPaintState() {
    return paintRepresentationState.getPaintState();
  }

  /**
   * A pretty print (for debug purposes) of this instance.
   * @return a string representation of this paint pass.
   */
  public String toString() {
    return getPaintRepresentationState() + "|" + getPaintPhase();
  }
}
