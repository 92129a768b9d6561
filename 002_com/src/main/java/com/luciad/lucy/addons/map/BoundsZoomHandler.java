/*
 * Moves or zooms a GXY view so that given domain objects or a shape come into view, either by
 * recentering at the current scale or by fitting their bounds into the view. Requests for objects
 * lock the layer's model for reading, merge the objects' 2D model bounds, transform them to world
 * bounds and pass them to zoomToBounds. Requests for shapes transform the shape's bounds with a
 * model-to-world transformation built from the model reference. zoomToBounds gives bounds with no
 * extent a fixed size, then either centers on them or fits them inside a margin around the view
 * edges.
 */
package com.luciad.lucy.addons.map;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

/**
 * A zoom handler that uses the bounds of objects to zoom.
 */
final class BoundsZoomHandler implements com.luciad.internal.lucy.map.ZoomHandler {

  private static final com.luciad.util.logging.Logger LOGGER = com.luciad.util.logging.LoggerFactory.getLogger(BoundsZoomHandler.class.getName());
  /**
   * Pixels kept free on each side of the view when fitting; for example, an 800 by 600 view fits
   * the bounds into a 760 by 560 rectangle starting at (20, 20).
   */
  private static final int VIEW_MARGIN = 20;
  /**
   * World-unit width and height given to bounds whose width and height are both zero, so that they
   * can still be fitted or centered on.
   */
  private static final double MAX_EMPTY_EXTENT = 10000;

  @Override
  public boolean canHandle(com.luciad.view.ILcdView view) {
    // Only GXY views are handled; the other methods cast the view to ILcdGXYView, so callers must
    // check this first.
    return view instanceof com.luciad.view.gxy.ILcdGXYView;
  }

  @Override
  public void centerOnObjects(com.luciad.view.ILcdView view, com.luciad.view.ILcdLayer layer, Object... objects) throws com.luciad.util.TLcdNoBoundsException, com.luciad.util.TLcdOutOfBoundsException {
    // Passing false makes zoomToBounds only recenter, so the current scale is kept.
    fitObjectsInView(view, layer, Arrays.asList(objects), false);
  }

  @Override
  public void fitOnObjects(com.luciad.view.ILcdView view, com.luciad.view.ILcdLayer layer, Object... objects) throws com.luciad.util.TLcdNoBoundsException, com.luciad.util.TLcdOutOfBoundsException {
    // The layer is made visible before fitting, and fitObjectsInView makes it visible again after
    // zooming.
    layer.setVisible(true);
    fitObjectsInView(view, layer, Arrays.asList(objects), true);
  }

  @Override
  public void centerOnShape(com.luciad.view.ILcdView view, com.luciad.shape.ILcdShape shape, com.luciad.reference.ILcdGeoReference modelReference) throws com.luciad.util.TLcdOutOfBoundsException {
    // A shape whose reference is not an ILcdModelReference is ignored without an error.
    if (modelReference instanceof com.luciad.model.ILcdModelReference) {
      com.luciad.shape.shape2D.TLcdXYBounds bounds = transformToWorld((com.luciad.view.gxy.ILcdGXYView) view, shape, (com.luciad.model.ILcdModelReference) modelReference);
      // A null result means the shape had no bounds; the failure is already logged and the view is
      // left unchanged.
      if (bounds != null) {
        zoomToBounds((com.luciad.view.gxy.ILcdGXYView) view, bounds, false);
      }
    }
  }

  /**
   * Builds a new transformation from the given model reference to the view's world reference and
   * transforms the shape's bounds into a new TLcdXYBounds; it returns null instead of throwing
   * when the shape has no bounds.
   */
  private com.luciad.shape.shape2D.TLcdXYBounds transformToWorld(com.luciad.view.gxy.ILcdGXYView view, com.luciad.shape.ILcdShape shape, com.luciad.model.ILcdModelReference modelReference) {
    com.luciad.shape.shape2D.TLcdXYBounds bounds = new com.luciad.shape.shape2D.TLcdXYBounds();
    TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
    transformation.setModelReference(modelReference);
    transformation.setWorldReference(view.getXYWorldReference());
    try {
      transformation.transformBounds(shape, bounds);
      return bounds;
    } catch (com.luciad.util.TLcdNoBoundsException e) {
      LOGGER.warn(e.getMessage());
      return null;
    }
  }

  @Override
  public void fitOnShape(com.luciad.view.ILcdView view, com.luciad.shape.ILcdShape shape, com.luciad.reference.ILcdGeoReference modelReference) throws com.luciad.util.TLcdOutOfBoundsException {
    if (modelReference instanceof com.luciad.model.ILcdModelReference) {
      com.luciad.shape.shape2D.TLcdXYBounds bounds = transformToWorld((com.luciad.view.gxy.ILcdGXYView) view, shape, (com.luciad.model.ILcdModelReference) modelReference);
      if (bounds != null) {
        zoomToBounds((com.luciad.view.gxy.ILcdGXYView) view, bounds, true);
      }
    }
  }

  private void fitObjectsInView(com.luciad.view.ILcdView view, com.luciad.view.ILcdLayer layer, List<Object> objects, boolean showLayer) throws com.luciad.util.TLcdNoBoundsException, com.luciad.util.TLcdOutOfBoundsException {
    // The model read lock is held while the bounds are read, transformed and zoomed to, and
    // try-with-resources releases it even when an exception is thrown.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock modelLock = com.luciad.util.concurrent.TLcdLockUtil.readLock(layer.getModel())) {
      com.luciad.view.gxy.ILcdGXYView gxyView = (com.luciad.view.gxy.ILcdGXYView) view;

      // An empty object list leaves both the view and the layer untouched.
      if (!objects.isEmpty()) {
        // Compute the union of the 2D bounds of all objects
        Object firstObject = objects.get(0);
        // Every object is checked before its bounds are used, so one object without bounds aborts
        // the whole request with TLcdNoBoundsException before the view changes.
        validateBounds(firstObject);
        // The union starts from the first object's bounds as editable 2D bounds, and each
        // following object widens it.
        com.luciad.shape.shape2D.ILcd2DEditableBounds bounds = ILcdBounds.fromDomainObject(firstObject).cloneAs2DEditableBounds();
        for (int i = 1; i < objects.size(); i++) {
          Object object = objects.get(i);
          validateBounds(object);
          // The union grows in x and y only.
          bounds.setTo2DUnion(ILcdBounds.fromDomainObject(object));
        }

        // Transform the 2D bounds into the corresponding world bounds
        com.luciad.view.gxy.GxyContext transformer = new com.luciad.view.gxy.GxyContext(gxyView, (com.luciad.view.gxy.ILcdGXYLayer) layer);
        com.luciad.shape.shape2D.TLcdXYBounds worldBounds = new com.luciad.shape.shape2D.TLcdXYBounds();

        // Goes through a GxyContext for this view and layer, which casts the layer to
        // ILcdGXYLayer, so the layer must be one.
        transformer.getModelXYWorldTransformation().modelToWorldBounds(bounds, worldBounds);

        // Fit the bounds into the view
        zoomToBounds(gxyView, worldBounds, showLayer);

        // The layer is made visible after zooming, whether the view was centered or fitted.
        layer.setVisible(true);
      }

    }

  }

  /**
   * When zoomOnBounds is true the bounds are fitted, otherwise the view only recenters at the
   * current scale; bounds with no extent are changed in place.
   */
  private void zoomToBounds(com.luciad.view.gxy.ILcdGXYView view, com.luciad.shape.shape2D.TLcdXYBounds bounds, boolean zoomOnBounds) {
    boolean emptyObject = false;

    // A zero extent cannot be zoomed on. In that case, give the bounds a
    // fixed extent, centered on the original location.
    if (bounds.getWidth() == 0 && bounds.getHeight() == 0) {
      emptyObject = true;
      bounds.setHeight(MAX_EMPTY_EXTENT);
      bounds.setWidth(MAX_EMPTY_EXTENT);
      bounds.translate2D(-MAX_EMPTY_EXTENT / 2, -MAX_EMPTY_EXTENT / 2);
    }

    // Zoom.
    if (zoomOnBounds) {
      // For a point, fitting the 10000-unit box could zoom out; when it would need a scale below
      // the current one, the view only recenters.
      if (emptyObject && isBoundsSmallerThanView(bounds, view)) {
        // If the object is empty and fitting its bounds would require zooming out, only center on it.
        centerOnBounds(bounds, view);
      } else {
        // Fit the bounds in the view.
        fitBoundsInView(bounds, view);
      }
    } else {
      // Center without modifying the scale.
      centerOnBounds(bounds, view);
    }
  }

  private void fitBoundsInView(com.luciad.shape.shape2D.TLcdXYBounds bounds, com.luciad.view.gxy.ILcdGXYView view) {
    com.luciad.view.gxy.ViewFitter.fit(view, bounds, new Rectangle(VIEW_MARGIN, VIEW_MARGIN, view.getWidth() - 2 * VIEW_MARGIN, view.getHeight() - 2 * VIEW_MARGIN));
  }

  private void centerOnBounds(com.luciad.shape.shape2D.TLcdXYBounds bounds, com.luciad.view.gxy.ILcdGXYView view) {
    // The center is the bounds' location plus half the width and half the height.
    double centerX = bounds.getLocation().getX() + bounds.getWidth() / 2;
    double centerY = bounds.getLocation().getY() + bounds.getHeight() / 2;
    com.luciad.shape.shape2D.TLcdXYPoint worldCenterPoint = new com.luciad.shape.shape2D.TLcdXYPoint(centerX, centerY);
    // The bounds' center becomes the world origin, and the view origin is then set to the middle
    // pixel of the view, so that point is drawn at the view center without a scale change.
    view.setWorldOrigin(worldCenterPoint, true);
    view.setViewOrigin(new Point(view.getWidth() / 2, view.getHeight() / 2));
  }

  private boolean isBoundsSmallerThanView(com.luciad.shape.shape2D.TLcdXYBounds bounds, com.luciad.view.gxy.ILcdGXYView view) {
    // The scale at which the bounds just fill the view on the tighter axis; an 800 by 600 view and
    // 10000 by 10000 bounds give min(0.08, 0.06) = 0.06.
    double newScale = Math.min(view.getWidth() / (double) bounds.getWidth(),
                               view.getHeight() / (double) bounds.getHeight());
    // True when that scale is below the current one, which means fitting would zoom out.
    return newScale < view.getScale();
  }

  private void validateBounds(Object object) throws com.luciad.util.TLcdNoBoundsException {
    // Fails only when fromDomainObject returns null for the object.
    if (ILcdBounds.fromDomainObject(object) == null) {
      throw new com.luciad.util.TLcdNoBoundsException("Calling ALcdBounds.fromDomainObject on [" + object + "] does not return valid bounds.");
    }
  }
}
