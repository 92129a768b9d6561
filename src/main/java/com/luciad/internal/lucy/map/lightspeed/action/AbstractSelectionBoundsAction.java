/*
 * Base for actions that act on the combined bounds of the selected objects by delegating to a
 * wrapped action. A selection filter admits only objects in Lightspeed layers whose bounds are
 * defined. When performed, the bounds are first unioned per layer and then across layers, in one
 * common model reference. If all layers share a reference that one is kept, and otherwise every
 * layer's bounds are converted to a new geodetic reference. The result is handed to the wrapped
 * action through applyBounds before that action runs; with no bounds, showNoBoundsMessage is
 * called instead.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdObjectSelectionAction;
import com.luciad.view.TLcdDomainObjectContext;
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
 * Helper for actions that operate on the selected objects.
 *
 * @param <S> The type of the wrapped action.
 */
abstract class AbstractSelectionBoundsAction<S extends ALcdAction> extends ALcdObjectSelectionAction {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(AbstractSelectionBoundsAction.class);

  private final S _action;

  protected AbstractSelectionBoundsAction(ILspView aView, S aAction) {
    // The filter admits only Lightspeed-layer objects with defined bounds, and the numeric
    // arguments set a selection size range of 1 to Integer.MAX_VALUE.
    super(
        aView,
        new ILcdFilter<TLcdDomainObjectContext>() {
          public boolean isSelectable(TLcdDomainObjectContext aDomainObjectContext) {
            // return true if the layer is a Lightspeed layer and the domain object has defined bounds
            return aDomainObjectContext.getLayer() instanceof ILspLayer &&
                ALcdBounds.isDefined(ALcdBounds.fromDomainObject(aDomainObjectContext.getDomainObject()));
          }

          @Override
          public boolean accept(TLcdDomainObjectContext aContext) {
            return isSelectable(aContext);
          }
        },
        1, Integer.MAX_VALUE, false);
    _action = aAction;
  }

  protected abstract void applyBounds(S aActionSFCT, ILcdBounds aBounds, ILcdModelReference aModelReference);

  protected abstract void showNoBoundsMessage();

  /**
   * To be invoked upon execution of the action. Invokes the wrapped action as long
   * as a selection of objects with valid bounds exist.
   *
   * @param aEvent The event triggering the execution of the action.
   */
  protected void actionPerformed(ActionEvent aEvent, List<TLcdDomainObjectContext> aSelection) {
    TLcdPair<ILcdBounds, ILcdModelReference> bounds = computeSelectionBounds(aSelection);
    // applyBounds is called even when the bounds are null, so the wrapped action's stored state is
    // always replaced by the latest result.
    applyBounds(_action, bounds.getKey(), bounds.getValue());
    // The wrapped action runs only if bounds were found and it reports itself enabled; a non-geo
    // common reference yields null bounds and thus the message.
    if (bounds.getKey() != null && _action.isEnabled()) {
      _action.actionPerformed(aEvent);
    } else {
      showNoBoundsMessage();
    }
  }

  private TLcdPair<ILcdBounds, ILcdModelReference> computeSelectionBounds(List<TLcdDomainObjectContext> aSelection) {
    // One running 3D union per layer, so that each layer's bounds are later converted only once.
    Map<ILspLayer, ILcd3DEditableBounds> layerToBoundsMap = new Hashtable<>();
    for (TLcdDomainObjectContext domainObjectContext : aSelection) {
      // The cast relies on the selection holding only contexts with an ILspLayer, as the filter
      // above requires; otherwise it throws ClassCastException.
      ILspLayer layer = (ILspLayer) domainObjectContext.getLayer();
      ILcdBounds domainObjectBounds = ALcdBounds.fromDomainObject(domainObjectContext.getDomainObject());
      if (domainObjectBounds == null) {
        LOGGER.trace("Cannot retrieve bounds for domain object [" + Objects.toString(domainObjectContext.getDomainObject()) + "]. Will skipp this object.");
        continue;
      }
      ILcd3DEditableBounds bounds = layerToBoundsMap.get(layer);
      if (bounds == null) {
        // A 3D editable clone is stored so that later unions do not modify the domain object's own
        // bounds.
        layerToBoundsMap.put(layer, domainObjectBounds.cloneAs3DEditableBounds());
      } else {
        bounds.setTo3DUnion(domainObjectBounds);
      }
    }

    // Compute the union of the bounds of all layers, potentially changing the model reference.
    Set<ILspLayer> layers = layerToBoundsMap.keySet();
    ILcdModelReference modelReference = null;
    boolean convertReferences = false;
    // Stops at the first layer whose reference differs from the first one seen, since one mismatch
    // is enough to force conversion; the visiting order of a Hashtable key set is unspecified.
    for (Iterator<ILspLayer> iterator = layers.iterator(); iterator.hasNext() && !convertReferences; ) {
      ILspLayer layer = iterator.next();
      if (modelReference == null) {
        modelReference = layer.getModel().getModelReference();
      } else if (!TLinReferenceUtil.equalForTransformation(modelReference, layer.getModel().getModelReference())) {
        convertReferences = true;
      }
    }

    // Also covers an empty map, for example when every object was skipped: the reference becomes
    // geodetic, the loop below does nothing, and the bounds come out null.
    if (convertReferences || modelReference == null) {
      modelReference = new TLcdGeodeticReference();
    }

    // Only geo references can be used with TLcdGeoReference2GeoReference, so anything else ends
    // with null bounds.
    if (!(modelReference instanceof ILcdGeoReference)) {
      return new TLcdPair<ILcdBounds, ILcdModelReference>(null, modelReference);
    }

    ILcd3DEditableBounds combinedBounds = null;
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
    transformation.setDestinationReference(modelReference);
    Set<Map.Entry<ILspLayer, ILcd3DEditableBounds>> entries = layerToBoundsMap.entrySet();
    // Example: layer A in a geodetic reference and layer B in a grid reference differ, so each
    // layer's bounds are transformed into the new geodetic reference and then unioned.
    for (Map.Entry<ILspLayer, ILcd3DEditableBounds> entry : entries) {
      ILcd3DEditableBounds boundsToAdd = entry.getValue();
      if (convertReferences) {
        ILcd3DEditableBounds value = entry.getValue();
        transformation.setSourceReference(entry.getKey().getModel().getModelReference());
        try {
          // Source and destination are the same object, so the per-layer bounds are transformed in
          // place.
          transformation.sourceBounds2destinationSFCT(value, boundsToAdd);
        } catch (TLcdNoBoundsException e) {
          // Bounds that cannot be transformed are left out of the union.
          boundsToAdd = null;
        }
      }
      if (boundsToAdd != null) {
        if (combinedBounds == null) {
          // Reuse the per-layer bounds object, which is already a copy.
          combinedBounds = boundsToAdd;
        } else {
          combinedBounds.setTo3DUnion(boundsToAdd);
        }
      }
    }
    return new TLcdPair<ILcdBounds, ILcdModelReference>(combinedBounds, modelReference);
  }

}
