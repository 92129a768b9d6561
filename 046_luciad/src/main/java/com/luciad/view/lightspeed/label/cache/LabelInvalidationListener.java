/*
 * Keeps a styler's label cache in step with model changes for one layer. The WeakModelListener
 * base holds the styler and passes it to modelChangedImpl. If the event code has bit 8 set, the
 * styler's whole cache is cleared and nothing else runs. Otherwise, for each paint representation,
 * changed objects found inside each current view are mapped to label IDs through the painter's
 * ParentResolver, and cached labels that the styler wants invalidated are reported to it. Removed
 * objects then have their labels dropped.
 */
package com.luciad.view.lightspeed.label.cache;

import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.WeakModelListener;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.render.ParentResolver;
import com.luciad.view.lightspeed.query.ObjectCollector;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class LabelInvalidationListener extends WeakModelListener<SwingLabelStyler> {

  /**
   * Weak, so this listener does not keep the layer alive. Once the layer is collected, the next
   * event makes the listener unregister itself from the model.
   */
  private final WeakReference<ILspInteractivePaintableLayer> layerRef;
  /**
   * When null, every paint representation of the layer is processed; otherwise only the
   * representation of this state is processed.
   */
  private final TLspPaintRepresentationState paintRepresentation;
  /**
   * Whether changed objects are reported to the styler as component changes.
   */
  private final boolean repaintViews;

  public LabelInvalidationListener(TLspPaintRepresentationState aRepresentation, ILspInteractivePaintableLayer aLayer, SwingLabelStyler aStyler, boolean aRepaintViews) {
    super(aStyler);
    paintRepresentation = aRepresentation;
    repaintViews = aRepaintViews;
    layerRef = new WeakReference<ILspInteractivePaintableLayer>(aLayer);
  }

  /**
   * The styler is asked about invalidation only for labels it has cached, because the &&
   * short-circuits for labels that are not cached.
   */
  private boolean needsUpdate(SwingLabelStyler aStyler, TLspLabelID aLabel, TLspContext viewContext) {
    return aStyler.isCached(aLabel.getDomainObject(), aLabel.getSubLabelID()) && aStyler.shouldInvalidateLabel(aLabel.getDomainObject(), aLabel.getSubLabelID(), viewContext);
  }

  public void onModelChanged(SwingLabelStyler aStyler, TLcdModelChangedEvent aEvent) {
    ILspInteractivePaintableLayer layer = layerRef.get();
    if (layer == null) {
      aEvent.getModel().removeModelListener(this);
      return;
    } else if (handleFullRefresh(aStyler, aEvent)) {
      return;
    }

    Collection<TLspPaintRepresentation> representations;
    if (paintRepresentation == null) {
      representations = layer.getPaintRepresentations();
    } else {
      representations = Collections.singletonList(paintRepresentation.getPaintRepresentation());
    }
    for (TLspPaintRepresentation representation : representations) {
      ILspPainter painter = layer.getPainter(representation);
      // The painter has to resolve domain objects to their label IDs, and findObjects below needs
      // the ParentResolver for that.
      if (painter == null || !(painter instanceof ParentResolver)) {
        return;
      }
      ParentResolver resolver = (ParentResolver) painter;
      if (repaintViews) {
        notifyComponentChanges(aStyler, aEvent, layer, representation, resolver);
      }
      notifyObjectsRemoved(aStyler, aEvent);
    }
  }

  /**
   * Changed objects are matched against the objects each view actually shows. Because remove()
   * both tests for membership and takes the object out of the set, each changed object is handled
   * for the first view and paint state where it is found, and not for later ones.
   */
  private void notifyComponentChanges(SwingLabelStyler aStyler, TLcdModelChangedEvent aEvent, ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aRepresentation, ParentResolver aResolver) {
    Collection<Object> changedObjects = getChangedObjects(aEvent);
    if (!changedObjects.isEmpty()) {
      for (ILspView view : aLayer.getCurrentViews()) {
        AsyncLayerContext viewContext = AsyncLayerContext.forLayerView(aLayer, view);
        // The query bounds are a rectangle from the origin with the view's width and height, so
        // only objects inside the view's extent become candidates.
        Map<TLspPaintRepresentationState, Collection<Object>> objectsWithRepresentation = queryCandidates(aLayer, aRepresentation, viewContext, new TLcdXYBounds(0.0, 0.0, view.getWidth(), view.getHeight()));
        for (Map.Entry<TLspPaintRepresentationState, Collection<Object>> entry : objectsWithRepresentation.entrySet()) {
          TLspPaintRepresentationState representation = entry.getKey();
          for (Object changedObject : entry.getValue()) {
            if (changedObjects.remove(changedObject)) {
              Iterable<TLspLabelID> labels = aResolver.findObjects(changedObject, representation, viewContext);
              for (TLspLabelID label : labels) {
                if (needsUpdate(aStyler, label, viewContext)) {
                  aStyler.componentChanged(changedObject, label.getSubLabelID(), viewContext);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns one entry per TLspPaintState value, keyed by the representation combined with that style.
   */
  private Map<TLspPaintRepresentationState, Collection<Object>> queryCandidates(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aRepresentation, TLspContext aViewContext, ILcd2DEditableBounds aBounds) {
    // Queries the objects within the bounds for every label style of the representation
    HashMap<TLspPaintRepresentationState, Collection<Object>> candidates = new HashMap<TLspPaintRepresentationState, Collection<Object>>();
    // One query runs per TLspPaintState value, each with the representation paired with that
    // state.
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      TLspPaintRepresentationState paintRepresentationState = TLspPaintRepresentationState.getInstance(aRepresentation, labelStyle);
      candidates.put(paintRepresentationState, (Collection<Object>) aLayer.query(new ObjectCollector(paintRepresentationState, aBounds), aViewContext));
    }
    return candidates;
  }

  private void notifyObjectsRemoved(SwingLabelStyler aStyler, TLcdModelChangedEvent aEvent) {
    Collection<Object> removedObjects = getRemovedObjects(aEvent);
    if (!removedObjects.isEmpty()) {
      for (Object removedObject : removedObjects) {
        aStyler.removeLabel(removedObject);
      }
    }
  }

  private boolean handleFullRefresh(SwingLabelStyler aStyler, TLcdModelChangedEvent aEvent) {
    if (isFullRefresh(aEvent)) {
      aStyler.clearAll();
      return true;
    }
    return false;
  }

  /**
   * Event codes are read as bit flags. For example, code 0x11 takes every model element, while
   * code 0x01 takes only event elements whose change type is 1.
   */
  private Collection<Object> getChangedObjects(TLcdModelChangedEvent aEvent) {
    ILcdModel model = aEvent.getModel();
    // The 0x10 bit is checked first and wins over bit 1; TLcdIdentityHashSet drops duplicate elements.
    if ((aEvent.getCode() & 0x10) != 0) {
      // every element of the model counts as changed
      Set<Object> changed = new TLcdIdentityHashSet();
      for (Enumeration<Object> elements = model.elements(); elements.hasMoreElements(); ) {
        changed.add(elements.nextElement());
      }
      return changed;
    } else if ((aEvent.getCode() & 1) != 0) {
      // only the event's elements with change type 1
      Set<Object> changed = new TLcdIdentityHashSet();
      for (Enumeration<Object> iterator = aEvent.elements(); iterator.hasMoreElements(); ) {
        Object object = iterator.nextElement();
        int updateType = aEvent.getChangeType(object);
        if (updateType == 1) {
          changed.add(object);
        }
      }
      return changed;
    }
    // This empty list cannot be modified. The isEmpty check in notifyComponentChanges means
    // remove() is never called on it.
    return Collections.emptyList();
  }

  private boolean isFullRefresh(TLcdModelChangedEvent aEvent) {
    return (aEvent.getCode() & 8) != 0;
  }

  /**
   * For example, code 5 has bits 1 and 4 set. getChangedObjects then returns the elements with
   * change type 1, and this method returns those with change type 3.
   */
  private Collection<Object> getRemovedObjects(TLcdModelChangedEvent aEvent) {
    if ((aEvent.getCode() & 4) != 0) {
      // the event's elements with change type 3
      Set<Object> changed = new TLcdIdentityHashSet();
      for (Enumeration<Object> iterator = aEvent.elements(); iterator.hasMoreElements(); ) {
        Object object = iterator.nextElement();
        int updateType = aEvent.getChangeType(object);
        if (updateType == 3) {
          changed.add(object);
        }
      }
      return changed;
    }
    return Collections.emptyList();
  }

  /**
   * This is the WeakModelListener callback; aObject is the styler that the base class holds.
   */
  public void modelChangedImpl(Object aObject, TLcdModelChangedEvent aEvent) {
    onModelChanged((SwingLabelStyler) aObject, aEvent);
  }
}
