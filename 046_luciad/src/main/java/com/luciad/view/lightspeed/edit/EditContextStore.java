/*
 * Records, for each object being edited, a TLspEditContext that holds its geometry, its source and
 * target layers and the view. The contexts are looked up by object identity. A separate list keeps
 * the registered objects in first-registration order without duplicates. A sensitivity value is
 * stored alongside. Each lookup method throws IllegalArgumentException for an object that was
 * never registered.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class EditContextStore {

  /**
   * The order of first registration. Membership is by identity, the same as the map's keys.
   */
  private List<Object> fObjects = new ArrayList<Object>();
  /**
   * The map compares keys with ==, so two equal but distinct objects get separate contexts.
   */
  private Map<Object, TLspEditContext> contexts = new IdentityHashMap<Object, TLspEditContext>();
  private double sensitivity;

  public EditContextStore() {
  }

  /**
   * The object list is copied and each context is copied with TLspEditContext's copy constructor.
   * The sensitivity is not copied and starts at 0.0.
   */
  public EditContextStore(EditContextStore store) {
    this.fObjects.addAll(store.fObjects);

    for (Map.Entry<Object, TLspEditContext> entry : store.contexts.entrySet()) {
      TLspEditContext editCtx = new TLspEditContext(entry.getValue());
      this.contexts.put(entry.getKey(), editCtx);
    }
  }

  public double getSensitivity() {
    return sensitivity;
  }

  public void setSensitivity(double sensitivity) {
    this.sensitivity = sensitivity;
  }

  public Collection<Object> getObjects() {
    return Collections.unmodifiableCollection(fObjects);
  }

  public void register(Object object, Object geometry, Layer layer, ILspInteractivePaintableLayer paintLayer, Layer targetLayer, ILspInteractivePaintableLayer targetPaintLayer, ILspView view) {
    TLspEditContext context = new TLspEditContext(view, object, layer, paintLayer, targetLayer, targetPaintLayer, -1.0, geometry);

    // Registering the same object again replaces its context but leaves its place in the list
    // unchanged.
    TLspEditContext previous = contexts.put(object, context);
    if (previous == null) {
      fObjects.add(object);
    }
  }

  public void remove(Object object) {
    // Only the first entry that is identical to the object is removed from the list. The context
    // map is not changed by this method.
    for (int i = 0; i < fObjects.size(); i++) {
      if (fObjects.get(i) == object) {
        fObjects.remove(i);
        break;
      }
    }
  }

  public Object getGeometryOf(Object object) {
    final TLspEditContext context = contexts.get(object);
    if (context == null) {
      throw new IllegalArgumentException("No context information for the given object : " + object);
    }

    Object geometry = context.getGeometry();
    // With no geometry in the context, the object itself is treated as the geometry.
    if (geometry == null) {
      // Fallback
      geometry = object;
    }

    return geometry;
  }

  public Layer getLayerOf(Object object) {
    final TLspEditContext context = contexts.get(object);
    if (context == null) {
      throw new IllegalArgumentException("No context information for the given object : " + object);
    }
    return context.getObjectContext().getLayer();
  }

  public TLspContext getViewOf(Object object) {
    final TLspEditContext context = contexts.get(object);
    if (context == null) {
      throw new IllegalArgumentException("No context information for the given object : " + object);
    }
    return context.getObjectContext();
  }

  public Layer getTargetLayerOf(Object object) {
    final TLspEditContext context = contexts.get(object);
    if (context == null) {
      throw new IllegalArgumentException("No context information for the given object : " + object);
    }
    return context.getTargetLayer();
  }

  public TLspContext getTargetViewOf(Object object) {
    final TLspEditContext context = contexts.get(object);
    if (context == null) {
      throw new IllegalArgumentException("No context information for the given object : " + object);
    }
    return context.getTargetView();
  }
}
