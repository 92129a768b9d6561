/*
 * Turns a styler's output into StyledDomainObject items, one for each style target geometry of
 * each domain object. Each item pairs a geometry with the model reference it is expressed in and
 * with all collected styles. RasterPainterCache.getOrCreateItems runs the regular styler against
 * one of these for a single object and caches the resulting list. Geometries with no usable
 * reference are logged and skipped instead of failing the whole object.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ImageGeometry;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects style target objects, and wraps them in {@link StyledDomainObject}s.
 */
class RasterStyleCollector extends ALspStyleCollector {

  /**
   * Sized for the single domain object that the cache passes in.
   */
  private final ArrayList<StyledDomainObject> resultItems = new ArrayList<StyledDomainObject>(1);
  private final TLspContext viewContext;

  public RasterStyleCollector(Collection<Object> aDomainObjects, TLspContext aLayerViewRef) {
    super(aDomainObjects);
    viewContext = aLayerViewRef;
  }

  @Override
  protected void submitImpl() {
    // With no styles, the result stays empty, so the object gets no painters.
    List styles = getStyles();
    if (styles.isEmpty()) {
      // no styles - no items
      return;
    }

    for (Object domainObject : this.getObjects()) {
      // Without a target provider, the domain object itself is the only geometry, expressed in the
      // view context's model reference.
      ALspStyleTargetProvider styleTargetProvider = getStyleTargetProvider();
      List<Object> geometries = new ArrayList<Object>(1);
      ILcdModelReference modelRef;
      if (styleTargetProvider != null) {
        styleTargetProvider.getStyleTargetsSFCT(domainObject, viewContext, geometries);
        modelRef = styleTargetProvider.getStyleTargetReference(viewContext);
      } else {
        geometries.add(domainObject);
        modelRef = viewContext.getModelReference();
      }
      for (int i = 0; i < geometries.size(); i++) {
        Object geometry = geometries.get(i);
        ImageGeometry imageGeometry = ImageGeometry.wrap(geometry);
        // An image geometry replaces the reference with its own. Because modelRef is not reset per
        // geometry, later non-image geometries of the same object also use that image's reference.
        if (imageGeometry != null) {
          // Image geometries carry their own reference
          modelRef = imageGeometry.getConfiguration().getImageReference();
          // The continue skips only this geometry; the object's remaining geometries are still
          // processed.
          if (modelRef == null) {
            RasterPainterCache.LOGGER.error("The image geometry must have a valid model reference but got 'null' from " +
                                 "ALcdImage.getConfiguration().getImageReference().\n" +
                                 "Did you perhaps forget to specify the reference when using the image builder?\n" +
                                 "  domain object = [" + domainObject + "]\n" +
                                 "  geometry = [" + geometry + "]\n" +
                                 "  layer = [" + viewContext.getLayer() + "]");
            // Skip
            continue;
          }
        }

        // A null reference from the provider or the context is logged, and only that geometry is
        // dropped.
        if (modelRef == null) {
          // Skip
          RasterPainterCache.LOGGER.error("The image/raster geometry must have a valid model reference but got 'null'.\n" +
                               "  domain object = [" + domainObject + "]\n" +
                               "  geometry = [" + geometry + "]\n" +
                               "  layer = [" + viewContext.getLayer() + "]");
        } else {
          // All items from one submit share the same styles list.
          resultItems.add(new StyledDomainObject(domainObject, geometry, modelRef, styles));
        }
      }
    }
  }

  /**
   * Returns the live list, which the cache stores as it is.
   */
  public ArrayList<StyledDomainObject> getResultItems() {
    return resultItems;
  }
}
