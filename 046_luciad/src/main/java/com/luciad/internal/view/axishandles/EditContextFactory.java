package com.luciad.internal.view.axishandles;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditContextStore;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collection;

/**
 * utility class for the creation of {@link TLspEditContext Edit Contexts}.
 */
public class EditContextFactory {

  /**
   * No instances: all members are static.
   */
  private EditContextFactory() {
  }

  /**
   * Creates an {@link TLspEditContext}
   *
   * @param aEditContextStore {@link EditContextStore} from which to build the edit context
   * @param aObject the object to create the TLspEditContext for
   *
   * @return TLspEditContext for the given view,object combination.
   */
  public static TLspEditContext createEditContext(EditContextStore aEditContextStore, Object aObject) {
    // A null view or target view returned by the store makes the getView or getLayer calls below
    // throw NullPointerException.
    TLspContext viewRef = aEditContextStore.getViewOf(aObject);
    TLspPaintRepresentation radarRepresentation = aEditContextStore.getLayerOf(aObject);
    TLspContext targetViewRef = aEditContextStore.getTargetViewOf(aObject);
    TLspPaintRepresentation targetRadarRepresentation = aEditContextStore.getTargetLayerOf(aObject);
    Object geometry = aEditContextStore.getGeometryOf(aObject);
    // Both layers are cast to ILspInteractivePaintableLayer, so any other layer type throws ClassCastException.
    return new TLspEditContext(viewRef.getView(), aObject, radarRepresentation, (ILspInteractivePaintableLayer) viewRef.getLayer(),
                           targetRadarRepresentation, (ILspInteractivePaintableLayer) targetViewRef.getLayer(),
                           aEditContextStore.getSensitivity(), geometry);
  }

  /**
   * Create an edit context store for the given paint keys.
   *
   * @param aPaintKeys paint keys identifying  paint keys of where the edit originated
   * @param aLayer     target layer registered for each object.
   * @param aRepresentation     target representation registered for each object
   * @param aSensitivity        sensitivity to use in the edit context
   * @return the edit context store
   */
  public static EditContextStore buildPaintContext(Collection<LayerPaintKey> aPaintKeys, ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aRepresentation,
                                                   double aSensitivity) {
    EditContextStore context = new EditContextStore();
    for (LayerPaintKey instance : aPaintKeys) {
      // Each object is registered with its own representation, layer and view as origin. All
      // objects share the given target representation and layer.
      context.register(instance.getObject(), null, instance.getPaintRepresentationState().getPaintRepresentation(), instance.getPaintLayer(),
                       aRepresentation, aLayer, instance.getView()
      );
    }
    // One sensitivity for the whole store. createEditContext passes it into every context it
    // builds from this store.
    context.setSensitivity(aSensitivity);
    return context;
  }
}
