package com.luciad.view.gxy.lightspeed.hint;

import com.luciad.view.gxy.asynchronous.AsynchronousLayer;
import com.luciad.view.gxy.asynchronous.hint.PaintHint;
import com.luciad.view.gxy.asynchronous.hint.PaintHintProvider;
import com.luciad.view.gxy.buffered.PaintableLayer;

import java.util.WeakHashMap;

/**
 * Paint hint provider that delegates to another paint hint provider, and ensures that for Lightspeed layers
 * a unique combination of paint hint / layer yields a unique {@link LightspeedPaintHint} instance.
 */
class WeakPaintHintProvider implements PaintHintProvider {
  private PaintHintProvider delegate;
  /**
   * Weak keys: an entry goes away once its layer is no longer reachable elsewhere.
   */
  private final WeakHashMap<AsynchronousLayer, LightspeedPaintHint> hintCache;

  public WeakPaintHintProvider(PaintHintProvider aDelegate) {
    delegate = aDelegate;
    hintCache = new WeakHashMap<AsynchronousLayer, LightspeedPaintHint>();
  }

  @Override
  public PaintHint getPaintHint(AsynchronousLayer aLayer) {
    PaintHint delegateHint = delegate.getPaintHint(aLayer);

    // Other layers get the delegate's hint unchanged and are never cached.
    if (!(aLayer instanceof PaintableLayer)) {
      return delegateHint;
    }

    // regard a hint as equivalent if basehint == delegateHint
    LightspeedPaintHint hint = hintCache.get(aLayer);
    if (delegateHint != null && hint != null) {
      PaintHint baseHint = hint.getBaseHint();
      // The delegate's current properties are merged into the cached hint before the identity
      // check, even when that hint is about to be replaced.
      hint.getProperties().putAll(delegateHint.getProperties());
      // Reuse is by identity, so an equal but different delegate hint still produces a new
      // wrapper.
      if (baseHint == delegateHint) {
        return hint;
      }
    }

    // no matching cached hint, so make one and store it
    if (delegateHint == null) {
      // With a null delegate hint, the reuse check above never matches, so every call builds and
      // caches a new wrapper.
      delegateHint = new PaintHint();
    }
    hint = new LightspeedPaintHint(delegateHint, true);
    hintCache.put(aLayer, hint);

    return hint;
  }
}
