package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a style for an {@link ILspLayer Lightspeed layer}.
 * <p>
 * Consists of a {@link TLcyLspCustomizableStyleContext style context} for every
 * {@link TLspCustomizableStyle TLspCustomizableStyle} of the layer's customizable stylers,
 * for the {@link #paintRepresentationStates supported paint representation states}.
 * This class updates its style contexts when a new set of styles and/or stylers is set on a layer.
 */
class LspLayerStyle implements CustomizableLayerStyle {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CustomizableLayerStyle.class);

  /**
   * The paint representation states for which style contexts will be created,
   * if the layer supports them, and if the layer's styler for that paint
   * representation state can be unpacked to an {@link ILspCustomizableStyler}.
   */
  static final TLspPaintRepresentationState[] paintRepresentationStates = new TLspPaintRepresentationState[]{
      TLspPaintRepresentationState.REGULAR_BODY,
      TLspPaintRepresentationState.REGULAR_LABEL
  };

  private ILspStyledLayer layer;
  private LspLayerStyleProvider styleProvider;

  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  // Style contexts are grouped by styler, so for each styler instance,
  // they can be updated at once when the styler changes.
  private Map<ILspStyler, List<TLcyLspCustomizableStyleContext>> contextsByStyler =
      new HashMap<ILspStyler, List<TLcyLspCustomizableStyleContext>>();

  private List<TLcyLspCustomizableStyleContext> cachedContexts = new ArrayList<TLcyLspCustomizableStyleContext>();

  // Unpacks the layer's stylers into customizable stylers
  private ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> stylerUnpacker;

  /**
   * Constructs a new layer style
   * @param aLayer an {@link ILspLayer} for which to create a layer style
   */
  LspLayerStyle(ILspStyledLayer aLayer,
                ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> aUnpackStylerFunction,
                LspLayerStyleProvider aLayerStyleProvider) {
    this.layer = aLayer;
    this.stylerUnpacker = aUnpackStylerFunction;
    styleProvider = aLayerStyleProvider;
    // Runs before the listeners are attached, so it may store this style with the provider (or
    // clear it) while the object is still being built.
    updateStyleMapping();
    ILspLayerStateListener stylerReplacedListener = new ILspLayerStateListener() {
      public void layerStateEvent(TLspLayerStateEvent aEvent) {
      }

      public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
        if (aEvent.getType() != TLspLayerPaintStateEvent.Type.STYLER_CHANGED) {
          return;
        }
        if (!Arrays.asList(paintRepresentationStates).contains(aEvent.getPaintRepresentationState())) {
          return;
        }
        LOGGER.trace(
            () -> "Layer state change event [" + aEvent + "] detected on layer " + aEvent.getLayer()
        );
        ILspStyler oldStyler = (ILspStyler) aEvent.getOldValue();
        ILspStyler newStyler = (ILspStyler) aEvent.getNewValue();
        // Dropping the merged list first makes the next getStyleContexts call rebuild it without
        // the old styler's contexts.
        cachedContexts = null;
        // The old styler's contexts are discarded, not moved; the new styler gets fresh contexts
        // built from its own styles.
        contextsByStyler.remove(oldStyler);
        oldStyler.removeStyleChangeListener(stylerChangeListener);
        // The event carries the paint representation state, so updateStyler does not have to
        // search the layer for it.
        updateStyler(newStyler, aEvent.getPaintRepresentationState());
        updateLayerStyle();
        fireChangeEvent();
      }
    };

    // Only replaced stylers are caught here; style changes inside a styler arrive through
    // stylerChangeListener.
    aLayer.addLayerStateListener(stylerReplacedListener);
  }

  /**
   * Initializes the style contexts from the layer's stylers.
   */
  private void updateStyleMapping() {
    LOGGER.trace(() -> "updateStyleMapping: clear the cached list");
    for (TLspPaintRepresentationState paintRepresentationState : paintRepresentationStates) {
      if (layer.getPaintRepresentations().contains(paintRepresentationState.getPaintRepresentation())) {
        ILspStyler styler = layer.getStyler(paintRepresentationState);
        if (styler != null) {
          updateStyler(styler, paintRepresentationState);
        }
      }
    }
    // Must run after every styler has been processed, since the decision depends on whether any
    // contexts were found.
    updateLayerStyle();
  }

  /**
   * Updates the style contexts to match the styles defined by the styler.
   * Used by the layer and styler listeners, and by {@link #updateStyleMapping()}.
   */
  private void updateStyler(ILspStyler aStyler, TLspPaintRepresentationState aPaintRepresentationState) {
    // Clears the cached list since the set of styles/styler has changed.
    cachedContexts = null;

    // Unregister the change listener; it is registered again at the end
    aStyler.removeStyleChangeListener(stylerChangeListener);

    // Update the style contexts belonging to the styler
    List<TLcyLspCustomizableStyleContext> contexts = contextsByStyler.remove(aStyler);
    // A null state comes from stylerChangeListener, whose event names the styler only. The first
    // supported state whose styler is this same instance wins, so a styler shared by body and
    // label gets body contexts only.
    if (aPaintRepresentationState == null) {
      // If we have no paint representation state, we try to deduce it from the layer
      for (int i = 0; i < paintRepresentationStates.length && aPaintRepresentationState == null; i++) {
        TLspPaintRepresentationState paintRepresentationState = paintRepresentationStates[i];
        if (layer.getPaintRepresentations().contains(paintRepresentationState.getPaintRepresentation())) {
          if (layer.getStyler(paintRepresentationState) == aStyler) {
            aPaintRepresentationState = paintRepresentationState;
          }
        }
      }
    }
    // A styler no longer used by the layer keeps its contexts removed and is left without a
    // listener.
    if (aPaintRepresentationState == null) {
      return;
    }
    // Reusing the existing list keeps context objects for unchanged styles, so references held
    // elsewhere stay valid.
    if (contexts == null) {
      contexts = new ArrayList<TLcyLspCustomizableStyleContext>();
    }
    ILspCustomizableStyler customizableStyler = stylerUnpacker.morph(aStyler);
    // If the styler cannot be unpacked, it gets no entry in the map but is still listened to, so
    // it is picked up once it becomes customizable.
    if (customizableStyler != null) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace(ILspCustomizableStyler.class.getSimpleName() + " found for paint representation " + aPaintRepresentationState + " on layer " + layer.getLabel());
      }
      List<TLspCustomizableStyle> customizableStyles = getCustomizableStyles(customizableStyler);
      syncContexts(contexts, customizableStyles, aPaintRepresentationState, layer);
      contextsByStyler.put(aStyler, contexts);
    }

    // Listen to the styler for changes so that the style contexts can be updated
    aStyler.addStyleChangeListener(stylerChangeListener);
  }

  /**
   * Checks if some style contexts are used. If so, sets this layer style on the layer.
   * Clears the layer style if no styles are used.
   */
  private void updateLayerStyle() {
    // An empty map clears this style from the provider, so the provider then treats the layer as
    // unstyled.
    if (contextsByStyler.isEmpty()) {
      LOGGER.trace(() -> "No " + ILspCustomizableStyler.class.getSimpleName() + " instances found for layer, so cannot retrieve style for " +
                         "" + layer.getLabel());
      setLayerStyle(layer, null);
    } else {
      LOGGER.trace(() -> ILspCustomizableStyler.class.getSimpleName() + " instances found for layer, setting the layer style for " +
                         "" + layer.getLabel());
      setLayerStyle(layer, this);
    }
  }

  /**
   * Sets the given style on the given layer
   *
   * @param aLayer      the layer on which to put the style
   * @param aLayerStyle the style to put on the layer, or null to clear it
   */
  private void setLayerStyle(ILspLayer aLayer, LspLayerStyle aLayerStyle) {
    styleProvider.storeLayerStyle(aLayer, aLayerStyle);
  }

  private List<TLspCustomizableStyle> getCustomizableStyles(ILspCustomizableStyler customizableStyler) {
    if (customizableStyler != null) {
      return new ArrayList<TLspCustomizableStyle>(customizableStyler.getStyles());
    } else {
      return null;
    }
  }

  /**
   * Updates the given style contexts so that they match the given customizable styles.
   *
   * @return true if at least one style context was created or removed.
   */
  private boolean syncContexts(List<TLcyLspCustomizableStyleContext> aContexts,
                               List<TLspCustomizableStyle> aCustomizableStyles,
                               TLspPaintRepresentationState aPaintRepresentationState, ILspLayer aLayer) {
    boolean result = false;
    // Works on a copy so that removing matched styles does not change the caller's list.
    List<TLspCustomizableStyle> styles = new ArrayList<TLspCustomizableStyle>(aCustomizableStyles);

    // Remove any context whose style is no longer present
    // styles now only contains the styles that needs an style context to be created
    Iterator<TLcyLspCustomizableStyleContext> iterator = aContexts.iterator();
    while (iterator.hasNext()) {
      TLcyLspCustomizableStyleContext styleContext = iterator.next();
      // List.remove drops only the first equal entry, so a style listed twice leaves one copy
      // behind, and a second context for it is created.
      if (!styles.remove(styleContext.getStyle())) {
        iterator.remove();
        result = true;
      }
    }

    // Creates the missing contexts
    for (TLspCustomizableStyle style : styles) {
      aContexts.add(new TLcyLspCustomizableStyleContext(
          style,
          aPaintRepresentationState.getPaintRepresentation(),
          aPaintRepresentationState.getPaintState(),
          aLayer
      ));
    }

    // True when a context was removed above or when any style still needed a new context.
    result = result || !styles.isEmpty();
    return result;
  }

  @Override
  public List<TLcyLspCustomizableStyleContext> getStyleContexts() {
    // Null marks the merged list as stale; every change to the map sets it to null.
    if (cachedContexts == null) {
      cachedContexts = new ArrayList<TLcyLspCustomizableStyleContext>();
      Collection<List<TLcyLspCustomizableStyleContext>> value = contextsByStyler.values();
      for (List<TLcyLspCustomizableStyleContext> next : value) {
        cachedContexts.addAll(next);
      }
    }
    // Wrapped so callers cannot change the cache; the context objects themselves can still be
    // changed.
    return Collections.unmodifiableList(cachedContexts);
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  private void fireChangeEvent() {
    LOGGER.trace(() -> "TLcdChangeEvent fired by " + this);
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }

  void applyStyleContexts(List<TLcyLspCustomizableStyleContext> aNewStyleContexts) {
    LOGGER.trace(
        () -> "Attempt to apply " + aNewStyleContexts + " on " + layer.getLabel()
    );

    cachedContexts = null;

    for (TLcyLspCustomizableStyleContext newStyleContext : aNewStyleContexts) {
      TLspPaintRepresentationState paintRepresentationState =
          TLspPaintRepresentationState.getInstance(
              newStyleContext.getPaintRepresentation(),
              newStyleContext.getPaintState()
          );
      // Skips a combination of paint representation and paint state that has no matching state
      // instance.
      if (paintRepresentationState == null) {
        continue;
      }

      if (!layer.getPaintRepresentations().contains(paintRepresentationState.getPaintRepresentation())) {
        continue;
      }

      ILspStyler currentStyler = layer.getStyler(paintRepresentationState);
      if (currentStyler == null) {
        continue;
      }

      List<TLcyLspCustomizableStyleContext> currentStyleContexts = contextsByStyler.get(currentStyler);
      if (currentStyleContexts == null) {
        continue;
      }

      // Unregister the style change listener while the styles are updated
      currentStyler.removeStyleChangeListener(stylerChangeListener);

      for (TLcyLspCustomizableStyleContext currentContext : currentStyleContexts) {
        // A context is matched on both the concrete class of the style and its identifier; a null
        // identifier only matches another null.
        if (currentContext.getStyle().getStyle().getClass() != newStyleContext.getStyle().getStyle().getClass()) {
          continue;
        }

        String currentIdentifier = currentContext.getStyle().getIdentifier();
        String newIdentifier = newStyleContext.getStyle().getIdentifier();
        if (currentIdentifier != null ? !currentIdentifier.equals(newIdentifier) : newIdentifier != null) {
          continue;
        }

        LOGGER.trace(
            () -> "Updating style context [" + currentContext + "] to match [" + newStyleContext + "]"
        );
        // The existing context is updated in place rather than replaced, so its identity within
        // this style stays the same.
        currentContext.getStyle().setStyle(newStyleContext.getStyle().getStyle());
        currentContext.getStyle().setEnabled(newStyleContext.getStyle().isEnabled());
      }

      // Now register the style change listener again
      currentStyler.addStyleChangeListener(stylerChangeListener);
    }
  }

  /**
   * Returns the class and the name of the layer to which this style is applied.
   */
  @Override
  public String toString() {
    return super.toString() + "(" + CustomizableLayerStyle.class.getSimpleName() + "[" + layer.getLabel() + "])";
  }

  @Override
  public Object clone() {
    try {
      LspLayerStyle clone = (LspLayerStyle) super.clone();
      // The clone is cut off from the layer and styler map and keeps only a copy of the current
      // context list. Its toString then fails on the null layer, and only getStyleContexts stays
      // usable.
      clone.layer = null;
      clone.contextsByStyler = null;
      clone.cachedContexts = new ArrayList<TLcyLspCustomizableStyleContext>(this.getStyleContexts());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(
          e
      );
    }
  }

  private ILspStyleChangeListener stylerChangeListener = styleChanged -> {
    LOGGER.trace(
        () -> "Style change event [" + styleChanged + "] detected on styler " + styleChanged.getStyler()
    );
    // Recomputes only the contexts of the styler that changed, then rechecks whether any
    // customizable styles remain.
    updateStyler(styleChanged.getStyler(), null);
    updateLayerStyle();
    fireChangeEvent();
  };

}
