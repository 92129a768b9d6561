package com.luciad.view.gxy.asynchronous.lightspeed.manager;

import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.lightspeed.TLcdGXYLspAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.lightspeed.TLcdGXYLspAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.manager.ILcdGXYAsynchronousPaintHintProvider;
import com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintHint;
import com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintQueueManager;

import java.util.Set;
import java.util.WeakHashMap;

/**
 * A manager creating lightspeed-specific paint queues.
 * AWT and lightspeed paint queues are considered incompatible.
 * Also distinguishes between users of the lightspeed paint hints and the standard paint hints.
 * <p/>
 * The lightspeed mode of a paint hint is read from its "lightspeedMode" property.
 */
public class TLcdGXYLspAsynchronousPaintQueueManager extends TLcdGXYAsynchronousPaintQueueManager {

  public TLcdGXYLspAsynchronousPaintQueueManager() {
    this(new DefaultPaintHintProvider());
  }

  /**
   * Creates a new TLcdGXYLspAsynchronousPaintQueueManager with the given paint hint provider.
   *
   * @param aPaintHintProvider The ILcdGXYAsynchronousPaintHintProvider
   */
  public TLcdGXYLspAsynchronousPaintQueueManager(ILcdGXYAsynchronousPaintHintProvider aPaintHintProvider) {
    // Every provider is wrapped so lightspeed layer wrappers get a hint with the lightspeed mode
    // set, whatever the given provider returns.
    super(new CachingPaintHintProvider(aPaintHintProvider));
  }

  @Override
  protected ILcdGXYAsynchronousPaintQueue createAsynchronousPaintQueue(TLcdGXYAsynchronousPaintHint aPaintHint, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    // Non-lightspeed hints fall back to the standard queue creation.
    if (!isLightspeedMode(aPaintHint)) {
      return super.createAsynchronousPaintQueue(aPaintHint, aPaintQueue);
    }

    if (aPaintQueue != null) {
      return reuseOrCreateQueue(aPaintHint, aPaintQueue);
    } else {
      return createQueue(aPaintHint);
    }
  }

  private TLcdGXYLspAsynchronousPaintQueue createQueue(TLcdGXYAsynchronousPaintHint aPaintHint) {
    return new TLcdGXYLspAsynchronousPaintQueue(getGXYView());
  }

  private TLcdGXYLspAsynchronousPaintQueue reuseOrCreateQueue(TLcdGXYAsynchronousPaintHint aPaintHint, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    // An AWT queue handed in for a lightspeed hint is not reused; a new lightspeed queue replaces
    // it.
    if (aPaintQueue instanceof TLcdGXYLspAsynchronousPaintQueue) {
      return (TLcdGXYLspAsynchronousPaintQueue) aPaintQueue;
    } else {
      return createQueue(aPaintHint);
    }
  }

  @Override
  protected TLcdGXYAsynchronousPaintHint combine(TLcdGXYAsynchronousPaintHint aPaintHint, TLcdGXYAsynchronousPaintHint aAnotherPaintHint) {
    // Hints of different lightspeed modes never combine, which keeps AWT and lightspeed layers out
    // of one shared queue.
    if (isLightspeedMode(aPaintHint) != isLightspeedMode(aAnotherPaintHint)) {
      return null;
    }
    return super.combine(aPaintHint, aAnotherPaintHint);
  }

  private boolean isLightspeedMode(TLcdGXYAsynchronousPaintHint aPaintHint) {
    // A missing flag counts as false, so hints not made by this manager map to the AWT queue. A
    // choice holding both true and false counts as lightspeed.
    TLcdGXYAsynchronousPaintHint.Choice lightspeedModeFlag = (TLcdGXYAsynchronousPaintHint.Choice) aPaintHint.getProperties().get("lightspeedMode");
    if (lightspeedModeFlag == null) {
      lightspeedModeFlag = new TLcdGXYAsynchronousPaintHint.Choice(false);
    }
    Set<Object> possibleValues = lightspeedModeFlag.getPossibleValues();
    if (possibleValues.contains(true)) {
      return true;
    } else if (possibleValues.contains(false)) {
      return false;
    } else {
      // Reached only when the flag is a Choice whose possible values hold neither true nor false.
      throw new IllegalArgumentException("The paint hint [" + aPaintHint + "] does not contain a valid lightspeed mode flag.");
    }
  }

  /**
   * Returns a plain default hint for every layer, so lightspeed mode comes only from the caching
   * wrapper.
   */
  private static class DefaultPaintHintProvider implements ILcdGXYAsynchronousPaintHintProvider {
    public TLcdGXYAsynchronousPaintHint getPaintHint(ILcdGXYAsynchronousLayerWrapper aLayer) {
      return new TLcdGXYAsynchronousPaintHint();
    }
  }

  private static class CachingPaintHintProvider implements ILcdGXYAsynchronousPaintHintProvider {
    private ILcdGXYAsynchronousPaintHintProvider delegate;
    /**
     * Weak keys let a layer wrapper and its cached hint be collected once the wrapper is no longer
     * referenced elsewhere.
     */
    private final WeakHashMap<ILcdGXYAsynchronousLayerWrapper, LightspeedPaintHint> cache;

    public CachingPaintHintProvider(ILcdGXYAsynchronousPaintHintProvider aDelegate) {
      delegate = aDelegate;
      cache = new WeakHashMap<ILcdGXYAsynchronousLayerWrapper, LightspeedPaintHint>();
    }

    /**
     * Returns a paint hint with the lightspeed mode enabled for lightspeed layer wrappers,
     * and the delegate's paint hint for all other layers.
     *
     * @param aLayer The layer for which we want a paint hint.
     * @return a LightspeedPaintHint for lightspeed layer wrappers, otherwise the delegate's paint hint
     */
    public TLcdGXYAsynchronousPaintHint getPaintHint(ILcdGXYAsynchronousLayerWrapper aLayer) {
      TLcdGXYAsynchronousPaintHint paintHint = delegate.getPaintHint(aLayer);
      boolean isLspSupported = aLayer instanceof TLcdGXYLspAsynchronousLayerWrapper;
      if (!isLspSupported) {
        return paintHint;
      }

      // A cached hint keeps its own property map, so the delegate's current properties are copied
      // into it on every call even when a new wrapper is built below.
      LightspeedPaintHint cachedPaintHint = cache.get(aLayer);
      if (paintHint != null && cachedPaintHint != null) {
        TLcdGXYAsynchronousPaintHint delegatePaintHint = cachedPaintHint.getDelegate();
        cachedPaintHint.getProperties().putAll(paintHint.getProperties());
        // The cached wrapper is reused only while the delegate still returns the same hint
        // instance; a different instance gets a fresh wrapper so the getters and setters forward
        // to it.
        if (delegatePaintHint == paintHint) {
          return cachedPaintHint;
        }
      }

      // A null hint from the delegate is replaced by a default hint, so lightspeed layer wrappers
      // always receive a non-null LightspeedPaintHint.
      if (paintHint == null) {
        paintHint = new TLcdGXYAsynchronousPaintHint();
      }
      cachedPaintHint = new LightspeedPaintHint(paintHint, true);
      cache.put(aLayer, cachedPaintHint);
      return cachedPaintHint;
    }
  }


}
