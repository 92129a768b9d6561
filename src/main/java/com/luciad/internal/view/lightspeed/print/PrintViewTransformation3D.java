package com.luciad.internal.view.lightspeed.print;

import com.luciad.internal.view.lightspeed.camera.ImmutableViewTransformation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewPrintSettings;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.geom.Rectangle2D;

/**
 * Implementation of an {@link com.luciad.view.lightspeed.camera.ILspViewXYZWorldTransformation} that takes its settings from
 * an {@link ILspView} instance as well and applies an extra scaling factor, making it suitable
 * for being used while printing or exporting the view.
 */
public class PrintViewTransformation3D extends TLspViewXYZWorldTransformation3D implements ILinEditablePrintViewXYZWorldTransformation {

  private final double dpi;

  private double featureScale = 1.0;
  private int tileX = 0, tileY = 0;
  private Rectangle2D fClip; // null if the entire view was exported.
  /**
   * Both start at 0 and are only read by setTile, so setTileCount must come first. A count of 0
   * gives an infinite tile width or height.
   */
  private int tileCountX, tileCountY;
  /**
   * The superclass snapshot that immutableClone was built from; a different snapshot means the
   * cache must be rebuilt.
   */
  private TLspViewXYZWorldTransformation3D cachedSource;
  private ImmutableViewTransformation immutableClone;
  private TLspViewPrintSettings printSettings;

  /**
   * Creates a new {@code ILspViewXYZWorldTransformation} that is suitable for printing the given {@code aView}.
   * All view parameters are copied from the view; the feature scale is taken from the print settings.
   *
   * @param aView          the view instance to take the parameters from.
   * @param aPrintSettings the settings for export.
   * @param aDPI           the effective dot-per-inch of the target media.
   */
  public PrintViewTransformation3D(ILspView aView, TLspViewPrintSettings aPrintSettings, double aDPI) {
    super(aView);

    this.printSettings = aPrintSettings;
    this.dpi = aDPI;

    // Copy remaining settings from the sourceView
    TLspViewXYZWorldTransformation3D delegate = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    // The view must use a TLspViewXYZWorldTransformation3D, otherwise the cast above throws
    // ClassCastException. The feature scale comes from the print settings, not from the view.
    setFeatureScale(aPrintSettings.getFeatureScale());
    setNear(delegate.getNear());
    setFar(delegate.getFar());
    setFieldOfView(delegate.getFieldOfView());
    setSize(aView.getWidth(), aView.getHeight());
    lookAt(delegate.getReferencePoint(),
           delegate.getDistance(),
           delegate.getYaw(),
           delegate.getPitch(),
           delegate.getRoll());

    // No clip means the whole view is exported, until setTile is called.
    this.fClip = null;
  }

  /**
   * The part of the view being used for the exported image, in pixels. The coordinates are relative to the origin
   * of the view. May be {@code null} if the entire view is exported or printed.
   *
   * @see #setTileCount(int, int)
   * @see #setTile(int, int)
   */
  @Override
  public Rectangle2D getClip() {
    return fClip;
  }

  /**
   * Sets the number of tiles in both directions.
   *
   * @param aTilesX the number of tiles in the X-direction.
   * @param aTilesY the number of tiles in the Y-direction.
   *
   */
  @Override
  public void setTileCount(int aTilesX, int aTilesY) {
    // Only stores the counts; the clip is not recomputed until the next setTile.
    this.tileCountX = aTilesX;
    this.tileCountY = aTilesY;
  }

  /**
   * Sets the scaling factor to render a feature.
   *
   * @param aScaleFactor the factor.
   */
  @Override
  public void setFeatureScale(double aScaleFactor) {
    this.featureScale = aScaleFactor;
    // Drops the cached immutable clone so the next getImmutableClone is built with the new scale.
    this.immutableClone = null;
  }

  /**
   * Sets the current tile number.
   * The number ranges from 0 (inclusive) to the number of tiles in that direction (exclusive)
   * in both x and y-direction.
   *
   * @param aX the tile number in the X-direction.
   * @param aY the tile number in the Y-direction.
   */
  @Override
  public void setTile(int aX, int aY) {
    // Example: an 800x800 view split into 2x2 tiles, tile (1, 0) gives the clip x=400, y=0, w=400,
    // h=400.
    this.tileX = aX;
    this.tileY = aY;

    // Create new clip based on given settings.
    this.fClip = PrintTileUtil.tileBounds(getView(), tileCountX, tileCountY, tileX, tileY);

    this.immutableClone = null;
  }

  @Override
  public double getDpi() {
    return dpi;
  }

  /**
   * Returns the scaling factor used to render features.
   *
   * @return the feature scale factor.
   */
  @Override
  public double getFeatureScale() {
    return this.featureScale;
  }

  @Override
  public TLspViewXYZWorldTransformation3D getImmutableClone() {
    TLspViewXYZWorldTransformation3D superImmutableClone = super.getImmutableClone();
    // Rebuilt after a setter cleared the cache or when the superclass returns a different snapshot
    // object. Each rebuild gets a fresh identifier object.
    if (immutableClone == null || cachedSource != superImmutableClone) {
      this.cachedSource = superImmutableClone;
      Object fIdentifier = new Object();
      this.immutableClone = new ImmutableViewTransformation(this, fIdentifier);
    }
    return immutableClone;
  }

  @Override
  public PrintViewTransformation3D clone() {
    PrintViewTransformation3D clone = (PrintViewTransformation3D) super.clone();

    // Tile counts, settings and cached values are not reassigned here and stay as super.clone left
    // them.
    clone.featureScale = this.featureScale;

    clone.tileX = this.tileX;
    clone.tileY = this.tileY;
    // The clip rectangle is copied so changing one instance's clip does not affect the other.
    clone.fClip = this.fClip == null ? null : (Rectangle2D) this.fClip.clone();

    return clone;
  }

  @Override
  public Object getIdentifier() {
    // Taken from the cached immutable clone, which gets a new identifier object every time it is
    // rebuilt.
    return getImmutableClone().getIdentifier();
  }
}
