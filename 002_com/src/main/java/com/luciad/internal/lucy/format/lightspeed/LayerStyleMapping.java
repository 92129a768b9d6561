package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.StylableLayer;
import com.luciad.view.lightspeed.style.styler.CustomizableStyle;
import com.luciad.view.lightspeed.style.styler.CustomizableStyler;
import com.luciad.view.lightspeed.style.styler.StyleChangeListener;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A mapping of binding contexts to one layer.
 */
class LayerStyleMapping implements MeasurementProvider {
  /**
   * Log output from this class goes under the MeasurementProvider category, not under this class's
   * own name.
   */
  final static Logger logger = LoggerFactory.getLogger(MeasurementProvider.class);

  /**
   * Only the regular and selected body paint states are scanned; stylers for any other paint state
   * never get bindings here.
   */
  final static LspPaintState[] paintStates = new LspPaintState[]{
      LspPaintState.REGULAR_BODY,
      LspPaintState.SELECTED_BODY,
  };

  private StylableLayer layer; //  the layer for which the binding contexts of the styles are kept
  private ChangeSupport changeSupport;
  StyleChangeListener styleChangeListener; //  the listener that is added to the styler instances
  Map<Styler, List<StyleLayerBinding>> contextsByStyler; //  the cache of binding contexts
  List<StyleLayerBinding> cachedContexts; //  clone of the list of binding contexts
  private ILcdMorphingFunction<Styler, CustomizableStyler> stylerMorpher; //  morphs a styler to a customizable styler (which contains actual style objects)
  private StyleMappingProvider manager; //  the provider that keeps the mapping of each layer

  /**
   * Builds the mapping at once. Through updateStyleMapping it registers itself with the manager
   * only when at least one customizable styler was found.
   */
  LayerStyleMapping(StylableLayer layer, ILcdMorphingFunction<Styler, CustomizableStyler> stylerMorpher, StyleMappingProvider manager) {
    changeSupport = new ChangeSupport();
    contextsByStyler = new HashMap<Styler, List<StyleLayerBinding>>();
    cachedContexts = new ArrayList<StyleLayerBinding>();
    this.styleChangeListener = new LayerStyleListener(this);
    this.layer = layer;
    this.stylerMorpher = stylerMorpher;
    this.manager = manager;
    // Every field above must be set first, because attachStyler uses the listener, the morpher and
    // the map, and updateLayerStyle uses the manager.
    updateStyleMapping();
    layer.addLayerStateListener(new LayerStateListener(this));
  }

  /**
   * Updates the binding contexts for the stylers of the layer.
   */
  private void updateStyleMapping() {

    logger.log(() -> "updateStyleMapping: clear the cached list");

    for (LspPaintState paintState : paintStates) {
      //  only if the layer has this paint representation
      if (layer.getPaintRepresentations().contains(paintState.getRepresentation())) {
        Styler styler = layer.getStyler(paintState);
        if (styler != null) {
          attachStyler(styler, paintState);
        }
      }
    }

    //  register or unregister this mapping with the manager
    updateLayerStyle();
  }

  /**
   * Re-reads the styles of one styler. A null paint state means: find the paint state for which
   * the layer uses this styler. If none is found, the styler's bindings are dropped and its
   * listener is not put back.
   */
  private void attachStyler(Styler styler, LspPaintState paintState) {

    //  delete the list of binding contexts
    cachedContexts = null;
    //  remove the existing style change listener of this styler
    styler.removeStyleChangeListener(styleChangeListener);
    //  get the list of style contexts for the styler
    List<StyleLayerBinding> contextList = contextsByStyler.remove(styler);
    //  if no paint state is given, search for the one for which the layer uses this styler
    if (paintState == null) {
      //  iterate over the paint states of this mapping
      for (int i = 0; i < paintStates.length && paintState == null; i++) {
        LspPaintState cursor = paintStates[i];
        //  if contained in the layer paint representations
        if (layer.getPaintRepresentations().contains(cursor.getRepresentation())) {
          //  see if the layer uses this styler for it
          if (layer.getStyler(cursor) == styler) {
            paintState = cursor;
          }
        }
      }
    }
    //  if valid
    if (paintState == null) {
      return;
    }
    // An existing list is reused, so bindings for styles that are still present keep their
    // identity across updates.
    if (contextList == null) {
      //  a new list of styles for the styler
      contextList = new ArrayList<StyleLayerBinding>();
    }
    //  get the customizable styler
    CustomizableStyler customizableStyler = stylerMorpher.morph(styler);
    // If the morpher gives no customizable styler, the styler gets no entry in the map, but the
    // listener is still installed below.
    if (customizableStyler != null) {
      if (logger.isTraceEnabled()) {
        logger.trace(CustomizableStyler.class.getSimpleName() + " found for paint representation " + paintState + " on layer " + layer.getLabel());
      }
      //  get the updated list of style objects for the styler
      List<CustomizableStyle> styleList = copyStyles(customizableStyler);
      // The returned change flag is not used here.
      syncContexts(contextList, styleList, paintState, layer);
      //  update the list of style contexts in the map
      contextsByStyler.put(styler, contextList);
    }
    //  install a new style change listener for this styler
    styler.addStyleChangeListener(styleChangeListener);

  }

  /**
   * Registers this mapping with the manager if customizable stylers were found, unregisters it otherwise.
   */
  final void updateLayerStyle() {
    // An empty map means no customizable styler was found, so the manager drops this layer's
    // entry.
    if (contextsByStyler.isEmpty()) {
      logger.log(() -> "No ILspCustomizableStyler instances found for layer, so cannot retrieve style for " + layer.getLabel());
      applyMapping(layer, null);
    } else {
      logger.log(() -> "ILspCustomizableStyler instances found for layer, setting the layer style for " + layer.getLabel());
      applyMapping(layer, this);
    }
  }

  private void applyMapping(TLspLayer layer, LayerStyleMapping mapping) {
    manager.setMapping(layer, mapping);
  }

  /**
   * Copies the style providers from the customizable styler into a list.
   */
  private List<CustomizableStyle> copyStyles(CustomizableStyler customizableStyler) {
    // A separate list, so later work on it never alters the styler's own style collection.
    if (customizableStyler != null) {
      List<CustomizableStyle> styleProviderList = new ArrayList<CustomizableStyle>(customizableStyler.getStyles());
      return styleProviderList;
    } else {
      return null;
    }
  }

  /**
   * Synchronizes the list of style contexts with the list of style providers.
   *
   * @return true if there was a change (additions or deletions), false otherwise
   */
  private boolean syncContexts(List<StyleLayerBinding> contextList, List<CustomizableStyle> styleProviderList, LspPaintState paintState, TLspLayer layer) {

    // Example: bindings for styles A and B, and the styler now holds B and C. The binding for A is
    // removed, B's is kept, a binding for C is appended, and the result is true. Matching uses
    // equals, and remove takes one occurrence, so a style listed twice needs two bindings.
    boolean changed = false;

    //  clone the style provider list
    List<CustomizableStyle> styleProviderCloneList = new ArrayList<CustomizableStyle>(styleProviderList);

    //  sync by checking the existence of the style related to each binding context
    Iterator<StyleLayerBinding> it = contextList.iterator();
    while (it.hasNext()) {
      StyleLayerBinding context = it.next();
      //  if the style of the context is not found in the list of style providers
      if (!styleProviderCloneList.remove(context.getStyle())) {
        //  delete the style (and the binding context)
        it.remove();
        //  set the flag
        changed = true;
      }
    }

    //  all the remaining styles in the clone list should be added
    for (CustomizableStyle styleProvider : styleProviderCloneList) {
      // New bindings take their representation and paint state from the given paint state, not
      // from the style.
      StyleLayerBinding styleLayerBinding = new StyleLayerBinding(
          styleProvider,
          paintState.getRepresentation(),
          paintState.getPaintState(),
          layer
          );

      contextList.add(styleLayerBinding);
    }

    //  styles that remain in the clone list were added, which is a change as well
    changed = changed || !styleProviderCloneList.isEmpty();

    return changed;
  }

  /**
   * The flat list is rebuilt lazily after attachStyler or applyContexts cleared it. Its order
   * follows the HashMap value order. A returned view keeps showing the old list after a later
   * rebuild.
   */
  @Override
  public List<StyleLayerBinding> getMeasurements() {
    if (cachedContexts == null) {
      cachedContexts = new ArrayList<StyleLayerBinding>();
      //  build the cloned list
      for (List<StyleLayerBinding> contexts : contextsByStyler.values()) {
        cachedContexts.addAll(contexts);
      }
    }
    return Collections.unmodifiableList(cachedContexts);
  }

  @Override
  public void addChangeListener(ILcdChangeListener changeListener) {
    changeSupport.addChangeListener(changeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener changeListener) {
    changeSupport.removeChangeListener(changeListener);
  }

  /**
   * Fire change event.
   */
  final void fireChangeEvent() {
    logger.log(() -> "TLcdChangeEvent fired by " + this);
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }


  /**
   * Apply the specified list of contexts to the layer
   */
  void applyContexts(List<StyleLayerBinding> contexts) {

    logger.log(() -> "Attempt to apply " + contexts + " on " + layer.getLabel());

    //  delete the list of binding contexts
    cachedContexts = null;

    for (StyleLayerBinding context : contexts) {

      //  construct the paint state
      LspPaintState paintState = LspPaintState.of(context.getRepresentation(), context.getPaintState());
      //  if representation not valid
      if (paintState == null) {
        continue;
      }

      //  check if map representations are available
      if (!layer.getPaintRepresentations().contains(paintState.getRepresentation())) {
        continue;
      }

      Styler styler = layer.getStyler(paintState);

      //  if the styler is valid, replace the style
      if (styler != null) {

        List<StyleLayerBinding> originalContexts = contextsByStyler.get(styler);

        if (originalContexts == null) {
          continue;
        }

        //  remove the existing style change listener of this styler
        styler.removeStyleChangeListener(styleChangeListener);

        for (StyleLayerBinding originalContext : originalContexts) {
          // Exact class comparison, so a subclass of the original style object does not match.
          if (originalContext.getStyle().getStyle().getClass() != context.getStyle().getStyle().getClass()) {
            continue;
          }
          String originalId = originalContext.getStyle().getIdentifier();
          String newId = context.getStyle().getIdentifier();
          // Null-safe equality: two null identifiers match each other.
          if (originalId != null ? !originalId.equals(newId) : newId != null) {
            continue;
          }

          logger.log(() -> "Updating style context [" + originalContext + "] to match [" + context + "]");

          // Every matching original binding is updated, not only the first one.
          originalContext.getStyle().setStyle(context.getStyle().getStyle());
          originalContext.getStyle().setEnabled(context.getStyle().isEnabled());
        }

        //  add the listener again
        styler.addStyleChangeListener(styleChangeListener);
      }
    }
  }

  @Override
  public String toString() {
    return super.toString() +
           "(" +
           MeasurementProvider.class.getSimpleName() +
           "[" + layer.getLabel() + "]" +
           ")";
  }

  /**
   * A shallow clone that shares the change support and style listener with the original. It holds
   * a snapshot of the same binding objects, but has no layer or styler map, so members that read
   * those cannot be used on it.
   */
  @Override
  public Object clone() {
    try {
      LayerStyleMapping clone = (LayerStyleMapping) super.clone();
      //  release the references to the layer and the styler map
      clone.layer = null;
      clone.contextsByStyler = null;
      // The snapshot is taken from the original, so the clone's cache is never null and
      // getMeasurements on the clone never reads the cleared map.
      clone.cachedContexts = new ArrayList<StyleLayerBinding>(getMeasurements());
      return clone;
    } catch (CloneNotSupportedException e) {
      // Wrapped so that clone declares no checked exception.
      throw new RuntimeException(e);
    }
  }

}
