package com.luciad.internal.view.lightspeed.editor;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspMultiObjectEditContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collection;

/**
 * Utility class to create {@link TLspEditContext} instances.
 */
public class EditContextFactory {

  /**
   * Creates a {@link TLspEditContext} from the data in a {@link TLspMultiObjectEditContext} for the given object.
   * This method does not create defensive copies.
   *
   * @param aEditContext a {@link TLspMultiObjectEditContext} containing various information about the object.
   * @param aObject      an object for which an edit-context must be created
   * @return an {@link TLspEditContext} for the object stored in the multi-object context
   */
  public static TLspEditContext getSingleObjectEditContext(TLspMultiObjectEditContext aEditContext, Object aObject) {
    // The view and the object layer come from the object context, and only the layer from the
    // handle context. Both layers are cast to ILspInteractivePaintableLayer, so a layer of any
    // other type throws a ClassCastException.
    TLspContext objectContext = aEditContext.getObjectContext(aObject);
    TLspPaintRepresentation objectPaintRepresentation = aEditContext.getObjectPaintRepresentation(aObject);
    TLspContext handleContext = aEditContext.getHandleContext(aObject);
    TLspPaintRepresentation handlePaintRepresentation = aEditContext.getHandlePaintRepresentation(aObject);
    Object geometry = aEditContext.getGeometry(aObject);

    // The sensitivity belongs to the multi-object context as a whole, so every single-object
    // context made from it gets the same value.
    return new TLspEditContext(objectContext.getView(),
                               aObject, objectPaintRepresentation, (ILspInteractivePaintableLayer) objectContext.getLayer(),
                               handlePaintRepresentation, (ILspInteractivePaintableLayer) handleContext.getLayer(), aEditContext.getSensitivity(),
                               geometry);
  }

  /**
   * Creates a {@link TLspMultiObjectEditContext} for the given objects and handles.
   * Each object is registered without a geometry, together with its paint representation, layer and view,
   * and with the given handle paint representation and handle layer.
   *
   * @param aObjects                   a collection of {@link TLspDomainObjectContext} instances, each containing an object and
   *                                   various information about such an object
   * @param aHandleLayer               the interactive layer used for the handles
   * @param aHandlePaintRepresentation the paint representation used for the handles
   * @param aSensitivity               the editing sensitivity
   * @return a multi object edit context for the given objects
   */
  public static TLspMultiObjectEditContext createMultiObjectEditContext(Collection<TLspDomainObjectContext> aObjects,
                                                                        ILspInteractivePaintableLayer aHandleLayer,
                                                                        TLspPaintRepresentation aHandlePaintRepresentation,
                                                                        double aSensitivity) {

    // Each object is registered with a null geometry. An empty collection still gives a usable
    // context that has no objects and has the given sensitivity.
    TLspMultiObjectEditContext editContext = new TLspMultiObjectEditContext();
    for (TLspDomainObjectContext domainObjectContext : aObjects) {
      editContext.putObject(
          domainObjectContext.getObject(),
          null,
          domainObjectContext.getPaintRepresentationState().getPaintRepresentation(),
          domainObjectContext.getLayer(),
          aHandlePaintRepresentation,
          aHandleLayer,
          domainObjectContext.getView()
      );
    }
    // The sensitivity is set once for all objects after the loop.
    editContext.setSensitivity(aSensitivity);
    return editContext;
  }
}
