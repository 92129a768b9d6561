package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;

/**
 * A {@link TLspPaintPass paint pass} determines how objects should be painted on the Lightspeed view canvas.
 * It consists of a {@link TLspPaintPhase paint phase} and a {@link TLspPaintRepresentationState paint representation state}.
 * Instances are shared: {@link #getInstance} returns the same pass for the same phase and representation state.
 */
public final class TLspPaintPass {

  /**
   * Registry of every pass ever created, guarded by its own monitor; entries are never removed, so
   * it grows by one per distinct phase/state pair.
   */
  private static final ArrayList<TLspPaintPass> instances = new ArrayList<TLspPaintPass>();
  private final TLspPaintPhase paintPhase;
  private final TLspPaintRepresentationState paintRepresentationState;

  /**
   * Factory method for paint passes. A paint pass instance is desired both for sorting by paint order
   * as well as referencing in paint requests.
   * @param aPaintPhase the paint phase that object should be painted in.
   * @param aPaintRepresentationState the paint representation state that object was updated in.
   * @return the paint pass instance matching aPaintPhase and aPaintRepresentationState.
   */
  public static TLspPaintPass getInstance(TLspPaintPhase aPaintPhase,
                                          TLspPaintRepresentationState aPaintRepresentationState) {
    // The lookup and the add must happen under one lock, otherwise two threads could each miss and
    // register two passes for the same pair, breaking identity comparison.
    synchronized (instances) {
      for (int i = 0; i < instances.size(); i++) {
        TLspPaintPass instance = instances.get(i);
        // The representation state is matched by identity, the phase by equals; since phases are
        // themselves interned, equals here behaves like identity.
        if (instance.getPaintRepresentationState() == aPaintRepresentationState &&
            instance.getPaintPhase().equals(aPaintPhase)) {
          return instance;
        }
      }
      // Only reached when no registered pass matches, so at most one instance exists per pair.
      TLspPaintPass newInstance = new TLspPaintPass(aPaintPhase, aPaintRepresentationState);
      instances.add(newInstance);
      return newInstance;
    }
  }

  private TLspPaintPass(TLspPaintPhase aPaintPhase, TLspPaintRepresentationState aPaintRepresentationState) {
    paintPhase = aPaintPhase;
    paintRepresentationState = aPaintRepresentationState;
  }

  /**
   * @return the paint phase associated to this pass.
   */
  public TLspPaintPhase getPaintPhase() {
    return paintPhase;
  }

  /**
   * @return the paint representation state associated to this pass.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  /**
   * Convenience method for {@link TLspPaintPhase#getPaintOpacity}.
   * @return the paint phase's paint opacity
   */
  public TLspPaintPhase.PaintOpacity getPaintOpacity() {
    return paintPhase.getPaintOpacity();
  }

  /**
   * Convenience method for {@link TLspPaintPhase#getPaintDraping}.
   * @return the paint phase's paint draping
   */
  public TLspPaintPhase.PaintDraping getPaintDraping() {
    return paintPhase.getPaintDraping();
  }

  @Override
  public String toString() {
    return getPaintRepresentationState() + "|" + getPaintPhase();
  }
}
