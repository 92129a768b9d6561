package com.luciad.view.gxy.editor;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.view.overlay.GeodesicLine;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.view.BoundsSource;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * Base class for each component which has a cache.
 */
public abstract class PaintCache implements Cloneable {

  /**
   * Shape this cache belongs to; clone() gives the copy its own clone of it.
   */
  private ILcdShape shape;

  /**
   * Most recent cached geometry. It is cleared when the view reference passed
   * to <code>updateEllipsoid(...)</code> differs from the cached one.
   */

  private GXYNavigationState geometry;
  /**
   * Cleared together with geometry by updateEllipsoid, invalidateCache and clone.
   */
  private GXYNavigationState snapGeometry;

  /**
   * Most recent view which was used.
   */
  private BoundsSource view;

  /**
   * Most recent scale which was used.
   */
  private double scale;

  /**
   * Current ellipsoid coming from the model or <code>null</code> in Cartesian
   * rectangular mode.
   */
  private Ellipsoid ellipsoid;

  /**
   * The component which contains this PaintCache.
   */
  final AbstractShapeEditor owner;

  protected PaintCache(AbstractShapeEditor owner, ILcdShape shape) {
    this.owner = owner;
    this.shape = shape;
  }

  /**
   * Drops the view-dependent cache when the view's reference no longer equals the stored view,
   * then derives the ellipsoid from the layer's model reference and notifies only when it changes.
   */
  public void updateEllipsoid(ILcdGXYContext aLabelContext) {
    ILcdGXYView view = aLabelContext.getGXYView();
    if (this.view != null && !this.view.equals(view.getXYWorldReference())){
      geometry = null;
      snapGeometry = null;
      this.view = null;
      scale = 0;
    }

    //determine the ellipsoid for the model.
    Ellipsoid ellipsoid = null;
    // Only a geographic reference, or a projected one whose projection is a GeodesicLine, yields
    // an ellipsoid; any other reference leaves it null, meaning Cartesian mode.
    ILcdModelReference reference = aLabelContext.getGXYLayer().getModel().getModelReference();
    if (reference instanceof GeographicModelReference ||
        reference instanceof ProjectedModelReference && ((ProjectedModelReference) reference).getProjection() instanceof GeodesicLine) {
      ellipsoid = ((GeodeticModelReference) reference).getGeodeticDatum().getEllipsoid();
    }
    // Null-safe comparison: two nulls count as equal, so onEllipsoidChanged is not called again
    // and again in Cartesian mode.
    boolean ellipsoidChanged = !(ellipsoid == null ? this.ellipsoid == null : ellipsoid.equals(this.ellipsoid));

    if (ellipsoidChanged) {
      this.ellipsoid = ellipsoid;
      this.onEllipsoidChanged();
    }
  }

  public GXYNavigationState getGeometry() {
    return geometry;
  }

  /**
   * Stores the geometry with the view and scale it was computed for; updateEllipsoid discards it
   * when the view changes.
   */
  public void setCache(GXYNavigationState geometry, BoundsSource view, double scale) {
    this.geometry = geometry;
    this.view = view;
    this.scale = scale;
  }

  public GXYNavigationState getSnapGeometry() {
    return snapGeometry;
  }

  public void setSnapGeometry(GXYNavigationState snapGeometry) {
    this.snapGeometry = snapGeometry;
  }

  public BoundsSource getView() {
    return view;
  }

  public double getScale() {
    return scale;
  }

  public abstract boolean isPaintable();

  public final Ellipsoid getEllipsoid3() {
    return ellipsoid;
  }

  /**
   * By overriding this method one can update itself to the current ellipsoid.
   * Note: <code>getEllipsoid3()</code> will return <code>null</code> for a
   * Cartesian rectangular coordinate system.
   */
  protected void onEllipsoidChanged() {
  }

  public final ILcdShape getShape() {
    return shape;
  }

  /**
   * Performs a clone with the geometric cache cleared.
   */
  @Override
  protected Object clone() {
    try {
      // Scale and ellipsoid are kept in the copy, while the view-dependent geometry is cleared.
      PaintCache p = (PaintCache) super.clone();
      p.shape = (ILcdShape) p.shape.clone();
      p.geometry = null;
      p.snapGeometry = null;
      p.view = null;
      return p;
    } catch (CloneNotSupportedException e) {
      // On failure the error is logged through the owner and null is returned, so callers must
      // handle null.
      owner.logger.error("Cloning of shape failed: " + shape, this, e);
      return null;
    }
  }

  public void invalidateCache() {
    view = null;
    geometry = null;
    snapGeometry = null;
    scale = 0;
  }
}
