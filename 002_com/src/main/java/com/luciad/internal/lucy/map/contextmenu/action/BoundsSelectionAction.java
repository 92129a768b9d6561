package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.ALcdAction;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.aZ;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Action on a selection which computes the combined bounds of the selected objects and hands them,
 * together with their model reference, to a target action of type S.
 */
abstract class BoundsSelectionAction<S extends ALcdAction> extends com.luciad.view.h {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(BoundsSelectionAction.class);
  private final S target;

  protected BoundsSelectionAction(ILspView view, S target) {
    // Accepts selections of one to Integer.MAX_VALUE objects, each wrapped by
    // PointSequenceWrapper.
    super(view, new PointSequenceWrapper(), 1, Integer.MAX_VALUE, false);
    this.target = target;
  }

  protected abstract void applyBounds(S target, ILcdBounds bounds, ILcdModelReference reference);

  /**
   * Called when no bounds could be computed for the selection, or when the target action is disabled.
   */
  protected abstract void onEmptySelection();

  /**
   * The target always receives the bounds first, even null ones. It is then triggered only when
   * bounds exist and it is enabled.
   */
  protected void actionPerformed(ActionEvent actionEvent, List<com.luciad.view.S> selection) {
    aZ<i, ILcdModelReference> entry = computeSelectionBounds(selection);
    applyBounds(target, entry.getKey(), entry.getValue());
    if (entry.getKey() == null || !target.isEnabled()) {
      // No bounds to navigate to, or the target cannot be used
      onEmptySelection();
    } else {
      target.actionPerformed(actionEvent);
    }
  }

  /*
   * Convenience method to compute selection bounds.
   */
  private aZ<ILcdBounds, ILcdModelReference> computeSelectionBounds(List<com.luciad.view.S> selection) {
    // Bounds are first merged per layer, so each layer's box stays in that layer's own model
    // reference.
    Map<p, com.luciad.shape.shape3D.ILcd3DEditableBounds> boxPerLayer = new Hashtable<p, com.luciad.shape.shape3D.ILcd3DEditableBounds>();
    for (com.luciad.view.S selectionFeedback : selection) {
      p selectedLayer = (p) selectionFeedback.getLayer();
      i selectionBounds = com.luciad.shape.a_2.fromDomainObject(selectionFeedback.getDomainObject());

      // Objects without bounds are skipped. If all are skipped, no layers remain and the result
      // has null bounds.
      if (selectionBounds == null) {
        LOG.trace("Cannot retrieve bounds for domain object [" + Objects.toString(selectionFeedback.getDomainObject()) + "]. Will skipp this object.");
        continue;
      }

      com.luciad.shape.shape3D.ILcd3DEditableBounds selectionBox = boxPerLayer.get(selectedLayer);
      if (selectionBox == null) {
        boxPerLayer.put(selectedLayer, (com.luciad.shape.shape3D.ILcd3DEditableBounds) selectionBounds.cloneAs3DEditableBounds());
      } else {
        selectionBox.g(selectionBounds);
      }
    }

    // Use the model reference shared by all layers. If the layers have different references,
    // or there are no layers, a new geodetic reference is used instead.
    Set<p> set = boxPerLayer.keySet();
    ILcdModelReference reference = null;
    boolean mixedReferences = false;
    // Stops at the first layer whose reference differs from the first one. Iteration order of the
    // Hashtable decides which layer counts as first.
    for (Iterator<p> iterator = set.iterator(); iterator
        .hasNext() && !mixedReferences; ) {
      p layer = iterator.next();
      if (reference == null) {
        reference = layer.getModel().getModelReference();
      } else if (!com.luciad.internal.reference.format.c.ad(reference, layer.getModel().getModelReference())) {
        mixedReferences = true;
      }
    }

    if (mixedReferences || reference == null) {
      reference = new TLcdGeodeticReference();
    }

    // References that are not of type com.luciad.reference.ILcdGeoReference give null bounds, which leads to
    // onEmptySelection.
    if (!(reference instanceof com.luciad.reference.ILcdGeoReference)) {
      return new aZ<i, ILcdModelReference>(null, reference);
    }

    com.luciad.shape.shape3D.ILcd3DEditableBounds box = null;
    com.luciad.transformation.TLcdGeoReference2GeoReference transformer = new com.luciad.transformation.TLcdGeoReference2GeoReference();
    transformer.setDestinationReference(reference);

    for (Map.Entry<p, com.luciad.shape.shape3D.ILcd3DEditableBounds> entry : boxPerLayer.entrySet()) {
      com.luciad.shape.shape3D.ILcd3DEditableBounds currBox = entry.getValue();

      // Only with mixed references is each layer box transformed into the new geodetic reference.
      // A layer whose transform fails is left out of the union.
      if (mixedReferences) {
        com.luciad.shape.shape3D.ILcd3DEditableBounds layerBounds = entry.getValue();
        transformer.setSourceReference(entry.getKey().getModel().getModelReference());
        try {
          transformer.sourceBounds2destinationSFCT(layerBounds, currBox);
        } catch (aL e) {
          currBox = null;
        }
      }

      if (currBox != null) {
        if (box == null) {
          box = currBox;
        } else {
          box.g(currBox);
        }
      }
    }

    return new aZ<i, ILcdModelReference>(box, reference);
  }

}
