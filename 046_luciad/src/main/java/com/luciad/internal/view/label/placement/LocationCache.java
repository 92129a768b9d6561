/*
 * Stores per-label placement state (label options plus a visibility flag) in nested maps keyed by
 * view, then layer, then paint representation, then domain object, ending in one LabelBucket per
 * domain object. update() creates missing levels on demand. When a label has nothing worth
 * storing, update() removes its entry and prunes every level left empty, so no empty branches
 * remain. find() and collect() only read; a missing level yields a default state with null options
 * and visibility false, or no result at all. The visibleOnly flag fixed at construction decides
 * whether inactive labels that have options are kept.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.LabelLocationManager;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.LabelPlacementState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * TLspLabelID placement states nested per view, then layer, then representation, then domain object;
 * each leaf bucket is keyed by label key. All public methods lock on this instance.
 */
public class LocationCache {

  private static final Logger LOG = LoggerFactory.getLogger(LabelLocationManager.class);

  /**
   * Views are held weakly, so a view that is otherwise unreachable drops out together with all its
   * label state; the inner levels are ordinary HashMaps.
   */
  private final Map<ILspView, Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>>> locations;

  /**
   * When true, only active labels are kept and options alone are no reason to store an entry; when
   * false, an inactive label is still kept as long as it has options.
   */
  private final boolean visibleOnly;

  public LocationCache(boolean aMustStoreVisibleOnly) {
    locations = new WeakHashMap<ILspView, Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>>>(1);
    visibleOnly = aMustStoreVisibleOnly;
  }

  /**
   * Logs, per layer and representation, the number of domain objects and the total number of label
   * entries across their buckets; the walk is skipped entirely unless trace logging is on.
   */
  public synchronized void traceLocationCounts() {
    if (!LOG.isTraceEnabled()) {
      return;
    }
    for (Map.Entry<ILspView, Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>>> perView : locations.entrySet()) {
      Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perLayer = perView.getValue();
      for (Map.Entry<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perTypes : perLayer.entrySet()) {
        for (Map.Entry<TLspPaintRepresentation, Map<Object, LabelBucket>> perStyle : perTypes.getValue().entrySet()) {
          int numCaches = 0;
          for (Map.Entry<Object, LabelBucket> perObject : perStyle.getValue().entrySet()) {
            numCaches += perObject.getValue().size();
          }
          // Example: two domain objects whose buckets hold 1 and 3 labels are logged as 2/4
          // obj/lab.
          LOG.trace("Locations " + (visibleOnly ? "visible" : "all") + " = " + perStyle.getValue().size() + "/" + numCaches + " obj/lab for " + perStyle.getKey() + "/" + perTypes.getKey());
        }
      }
    }
  }

  /**
   * Walks the four map levels with the label's layer, paint representation and domain object, then
   * lets the bucket match the sub-label key; any missing level gives a state with null options and
   * not visible, the same as an unknown key inside the bucket.
   */
  public synchronized LabelPlacementState find(ILspView aView, TLspLabelID aLabel) {
    Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perView = locations.get(aView);
    if (perView == null) {
      return new LabelPlacementState(aLabel, null, false);
    }

    Map<TLspPaintRepresentation, Map<Object, LabelBucket>> perLayer = perView.get(aLabel.getLayer());
    if (perLayer == null) {
      return new LabelPlacementState(aLabel, null, false);
    }

    Map<Object, LabelBucket> perTypes = perLayer.get(aLabel.getPaintRepresentation());
    if (perTypes == null) {
      return new LabelPlacementState(aLabel, null, false);
    }

    LabelBucket perStyle = perTypes.get(aLabel.getDomainObject());
    if (perStyle == null) {
      return new LabelPlacementState(aLabel, null, false);
    }

    return perStyle.lookup(aLabel);
  }

  /**
   * Gathers states for every label stored under the view, narrowed to one layer and/or one
   * representation when those arguments are non-null, where null means all; returns a new list,
   * empty when the view has no entries.
   */
  public synchronized Iterable<LabelPlacementState> collect(ILspView aView, ILspLayer aMustBeInLayer, TLspPaintRepresentation aMustBeRepresentation) {
    Collection<LabelPlacementState> result = new ArrayList<LabelPlacementState>();

    Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perView = locations.get(aView);
    if (perView == null) {
      return result;
    }

    if (aMustBeInLayer != null) {
      Map<TLspPaintRepresentation, Map<Object, LabelBucket>> perLayer = perView.get(aMustBeInLayer);
      collectLayer(perLayer, aMustBeInLayer, aMustBeRepresentation, result);
    } else {
      for (Map.Entry<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perLayer : perView.entrySet()) {
        ILspLayer layer = perLayer.getKey();
        collectLayer(perLayer.getValue(), layer, aMustBeRepresentation, result);
      }
    }

    return result;
  }

  /**
   * Same filter one level down: a null representation argument visits every representation of the
   * layer, and a null map means there is nothing to collect.
   */
  private void collectLayer(Map<TLspPaintRepresentation, Map<Object, LabelBucket>> aPerLayer, ILspLayer aLayer, TLspPaintRepresentation aMustBeRepresentation, Collection<LabelPlacementState> aResult) {
    if (aPerLayer == null) {
      return;
    }

    if (aMustBeRepresentation != null) {
      Map<Object, LabelBucket> perStyle = aPerLayer.get(aMustBeRepresentation);
      collectRepresentation(perStyle, aLayer, aMustBeRepresentation, aResult);
    } else {
      for (Map.Entry<TLspPaintRepresentation, Map<Object, LabelBucket>> perStyle : aPerLayer.entrySet()) {
        TLspPaintRepresentation representation = perStyle.getKey();
        collectRepresentation(perStyle.getValue(), aLayer, representation, aResult);
      }
    }
  }

  /**
   * TLspLabelID objects are rebuilt from the map keys, so each result carries the layer and
   * representation it was found under.
   */
  private void collectRepresentation(Map<Object, LabelBucket> aPerStyle, ILspLayer aLayer, TLspPaintRepresentation aRepresentation, Collection<LabelPlacementState> aResult) {
    if (aPerStyle == null) {
      return;
    }

    for (Map.Entry<Object, LabelBucket> perTypes : aPerStyle.entrySet()) {
      Object domainObject = perTypes.getKey();
      LabelBucket perStyle = perTypes.getValue();
      perStyle.collect(domainObject, aLayer, aRepresentation, aResult);
    }
  }

  /**
   * Stores or removes the label's state and returns whether anything changed. Example: with
   * visibleOnly true an inactive label is removed even if it has options; with visibleOnly false
   * an inactive label with options is stored, and only null options plus inactive remove it.
   */
  public synchronized boolean update(ILspView aView, TLspLabelID aLabel, LabelOptions aStyle, boolean aLabelIsActive) {
    // When there is nothing to store for the label, its entry is removed instead
    boolean noReason = visibleOnly ? !aLabelIsActive : (aStyle == null && !aLabelIsActive);
    Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perView = locations.get(aView);

    // Each level is created only when there is something to store; on the removal path a missing
    // level means the label is already absent, so false is returned without allocating anything.
    if (perView == null) {
      if (noReason) {
        return false;
      } else {
        perView = new HashMap<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>>(1);
        locations.put(aView, perView);
      }
    }

    Map<TLspPaintRepresentation, Map<Object, LabelBucket>> perLayer = perView.get(aLabel.getLayer());
    if (perLayer == null) {
      if (noReason) {
        return false;
      } else {
        perLayer = new HashMap<TLspPaintRepresentation, Map<Object, LabelBucket>>(1);
        perView.put(aLabel.getLayer(), perLayer);
      }
    }

    Map<Object, LabelBucket> perStyle = perLayer.get(aLabel.getPaintRepresentation());
    if (perStyle == null) {
      if (noReason) {
        return false;
      } else {
        perStyle = new HashMap<Object, LabelBucket>(1);
        perLayer.put(aLabel.getPaintRepresentation(), perStyle);
      }
    }

    LabelBucket labelStyle = perStyle.get(aLabel.getDomainObject());
    if (labelStyle == null) {
      if (noReason) {
        return false;
      } else {
        labelStyle = new LabelBucket();
        perStyle.put(aLabel.getDomainObject(), labelStyle);
      }
    }

    if (!noReason) {
      // Storing path: the bucket decides whether the options or visibility differ from what it
      // already holds.
      return labelStyle.update(aLabel, aStyle, aLabelIsActive);
    } else {
      // Removal path: inside the bucket only the sub-label key is matched, because the other parts
      // of the ID were already used to reach this bucket.
      boolean modified = labelStyle.remove(aLabel.getSubLabelID());

      // Pruning runs innermost first, so each emptied map is removed from its parent and an
      // emptied parent in turn from its own parent, up to the view entry.
      if (labelStyle.size() == 0) {
        perStyle.remove(aLabel.getDomainObject());
      }
      if (perStyle.isEmpty()) {
        perLayer.remove(aLabel.getPaintRepresentation());
      }
      if (perLayer.isEmpty()) {
        perView.remove(aLabel.getLayer());
      }
      if (perView.isEmpty()) {
        locations.remove(aView);
      }

      return modified;
    }
  }

  public synchronized void visitLocations() {
    for (Map.Entry<ILspView, Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>>> perView : locations.entrySet()) {
      Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perLayer = perView.getValue();
      for (Map.Entry<ILspLayer, Map<TLspPaintRepresentation, Map<Object, LabelBucket>>> perTypes : perLayer.entrySet()) {
        for (Map.Entry<TLspPaintRepresentation, Map<Object, LabelBucket>> perStyle : perTypes.getValue().entrySet()) {
          perStyle.getValue().size();
        }
      }
    }
  }
}
