/*
 * Hit-tests one view pixel against the elements of the view's cached raster layers. The pixel
 * becomes a 1x1 view rectangle, which is turned into world bounds and then, per layer, into
 * model-world bounds. Each model element is intersected with those bounds while the model is
 * locked. The search stops at the first element that intersects, so only that one element's hits
 * are returned, and null means nothing was hit in any layer.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.internal.earth.intersection.ElementIntersector;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.Rect2D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.locking.ModelLock;
import com.luciad.util.locking.ModelLocks;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Finds the elements rendered at a view location, in the first layer that has any.
 */
public class ElementFinder implements ElementLocator {

  @Override
  public ElementHit[] findElements(int aViewX, int aViewY, ILspView aView) {
    // The 1x1 rectangle at the pixel is converted into the world bounds that this pixel covers.
    Rect2D locationRect = new Rect2D(
        aViewX, aViewY, 1, 1);

    TLcdXYZBounds locationWorldBounds = new TLcdXYZBounds();
    aView.getViewXYZWorldTransformation().computeBounds(locationRect, locationWorldBounds);

    // Check all layers
    List<CachedRasterLayer> layers = new ArrayList<>();
    // Layers are collected in the order the view enumerates them, and that order decides which
    // layer's hits are returned.
    for (Enumeration cacheLayers = aView.getLayers(); cacheLayers.hasMoreElements(); ) {
      ILspLayer aLayer = (ILspLayer) cacheLayers.nextElement();
      if (aLayer instanceof CachedRasterLayer) {
        layers.add((CachedRasterLayer) aLayer);
      }
    }

    // Return the hits of the first layer that has any
    for (CachedRasterLayer layer : layers) {
      // elementsOf returns null when nothing was hit, so the search moves on to the next layer.
      ElementHit[] hits = elementsOf(layer, aView, locationWorldBounds);
      if (hits != null) {
        return hits;
      }
    }
    return null;
  }

  private ElementHit[] elementsOf(CachedRasterLayer aLayer, ILspView aView, ILcdBounds aBounds) {
    ILcdModel model = aLayer.getModel();
    // The lock covers the whole element enumeration and is released by try-with-resources,
    // including on an early return.
    try (ModelLock ignored = ModelLocks.lock(model)) {
      Enumeration enumeration = model.elements();
      TLcdXYZBounds mworldBounds = new TLcdXYZBounds();
      com.luciad.transformation.ModelXYZWorldTransformation modelXYZWorldTransformation = aLayer.getModelXYZWorldTransformation(aView);
      // The bounds are transformed once per layer, not once per element.
      modelXYZWorldTransformation.transformBounds(aBounds, mworldBounds);
      while (enumeration.hasMoreElements()) {
        Object element = enumeration.nextElement();

        double[] intersectionDistances = ElementIntersector
            .intersect(element,
                       mworldBounds,
                       modelXYZWorldTransformation);
        if (intersectionDistances != null) {
          ElementHit[] hits = new ElementHit[intersectionDistances.length];
          for (int i = 0; i < intersectionDistances.length; i++) {
            // Each intersection distance becomes one hit whose first constructor argument is null.
            hits[i] = new ElementHit(null, intersectionDistances[i]);
          }
          return hits;
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // If the bounds fall outside the model's domain, this layer counts as having no hit.
      return null;
    }
    return null;
  }
}
