package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.view.lightspeed.context.TLinLayerState;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Holds the accessor for internals of the {@link ALspLayer} class.
 * The accessor can be set only once.
 */
public final class LayerAccessors {

  /**
   * The accessor for the layer class(es).
   */
  public interface LayerAccessor {
    /**
     * Exposes per-view layer state and view state of an ALspLayer that are not reachable through
     * its public API.
     */
    TLcdPair<TLinLayerState, ViewState> getLayerAndViewState(ALspLayer aLayer, ILspView aView);
    boolean willPaint2(ALspLayer aLayer, ILcdGLDrawable aDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView);
    void setAccessor(ALspLayer aLayer, PaintPredicate aPredicate);

  }

  /**
   * Set once, normally during class initialization of ALspLayer; not volatile or synchronized, so
   * visibility relies on that initialization.
   */
  private static LayerAccessor accessor;

  public static void setAccessor(LayerAccessor aAccessor) {
    // A second call fails, even with the same accessor.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static LayerAccessor getAccessor() {
    // Instantiating an ALspLayer forces its class initialization, which is
    // expected to set the accessor.
    if (accessor != null) {
      return accessor;
    }
    // An anonymous subclass is created only to trigger class initialization of ALspLayer; the
    // result may still be null if that initialization sets nothing.
    new ALspLayer() {
    };

    return accessor;
  }

  @FunctionalInterface
  public interface PaintPredicate {
    boolean willPaint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView);
  }

  /**
   * Disable public instantiation of this class.
   */
  private LayerAccessors() {
  }

}
