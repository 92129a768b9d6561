/*
 * Holds the GeoPackage export choices one panel edits and the encoder wrapper reads. Listeners set
 * the values, and rememberSource records the context's view, model and layer weakly.
 * getAreaOfInterest and resolveReference then combine those references with the chosen cropping
 * mode and reference provider.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3d.EditableBounds3D;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.LightspeedView;

import java.lang.ref.WeakReference;

/**
 * Mutable storage class for representing the user's chosen export settings for GeoPackage.
 */
public final class GeoPackageExportSettings {

  /**
   * Starts at 0.90f, matching the slider default of 90; the panel stores the slider value divided
   * by 100.
   */
  private float quality = 0.90f;
  private AreaOfInterestMode extentMode = AreaOfInterestMode.NONE;
  private GeoPackageImageFormat imageFormat = GeoPackageImageFormat.JPEG;
  private TileImageFormat tileFormat = TileImageFormat.PNG;
  private boolean compressionActive = true;
  /**
   * Weak references keep the settings from holding the view, model or layer alive. They stay null
   * until rememberSource runs.
   */
  private WeakReference<ILcdView> viewRef;
  private WeakReference<ILcdModel> modelRef;
  private WeakReference<ILcdLayer> layerRef;
  /**
   * By default the data is not reprojected; setReferenceProvider rejects null so this field is
   * never null.
   */
  private TargetReferenceProvider referenceProvider = new NoReprojectionProvider();

  GeoPackageImageFormat getImageFormat() {
    return imageFormat;
  }

  void setImageFormat(GeoPackageImageFormat aFormat) {
    imageFormat = aFormat;
  }

  TileImageFormat getTileFormat() {
    return tileFormat;
  }

  void setTileFormat(TileImageFormat aFormat) {
    tileFormat = aFormat;
  }

  public float getQuality() {
    return quality;
  }

  void setQuality(float aQuality) {
    quality = aQuality;
  }

  /**
   * The context's getters may return null; the weak reference then simply holds null.
   */
  void rememberSource(ModelEncoderContext aContext) {
    viewRef = new WeakReference<>(aContext.getView());
    modelRef = new WeakReference<>(aContext.getModelToEncode());
    layerRef = new WeakReference<>(aContext.getLayer());
  }

  void setExtentMode(AreaOfInterestMode aMode) {
    extentMode = aMode;
  }

  public AreaOfInterestMode getExtentMode() {
    return extentMode;
  }

  public boolean isCompressionActive() {
    return compressionActive;
  }

  public void setCompressionActive(boolean aActive) {
    compressionActive = aActive;
  }

  TargetReferenceProvider getReferenceProvider() {
    return referenceProvider;
  }

  void setReferenceProvider(TargetReferenceProvider aProvider) {
    if (aProvider == null) {
      throw new IllegalArgumentException("Target reference provider must not be null");
    }
    referenceProvider = aProvider;
  }

  /**
   * Crops only when the view can reproject and CURRENT_MAP_EXTENT is chosen. The map extent's
   * bounds are copied into editable 3D bounds and paired with the extent's reference.
   */
  public TLcdPair<ILcdBounds, ILcdGeoReference> getAreaOfInterest() {
    ILcdView view = viewRef.get();
    if (supportsReprojection(view) && extentMode == AreaOfInterestMode.CURRENT_MAP_EXTENT) {
      TLcdPair entry = com.luciad.internal.lightspeed.util.ViewExtentUtil.getMapExtent(view);
      EditableBounds3D shape = ((ILcdShape) entry.getKey()).getBounds().cloneAs3DEditableBounds();
      ILcdGeoReference reference = (ILcdGeoReference) entry.getValue();
      return new TLcdPair(shape, reference);
    }
    // A pair of nulls stands for no cropping.
    return new TLcdPair<>(null, null);
  }

  public ILcdGeoReference resolveReference() {
    // The provider receives whatever the weak references still hold, so any argument may be null
    // once collected.
    return referenceProvider.resolveReference(modelRef.get(), layerRef.get(), viewRef.get());
  }

  public String getMimeType() {
    return imageFormat.mimeType;
  }

  public WeakReference<ILcdLayer> getLayerRef() {
    return layerRef;
  }

  /**
   * Only GXY and Lightspeed views qualify; a null view fails both instanceof tests.
   */
  static boolean supportsReprojection(ILcdView aView) {
    return aView instanceof ILcdGXYView || aView instanceof LightspeedView;
  }

  /**
   * Returns the view's world reference cast to a geo reference, or null for any other view type.
   */
  static ILcdGeoReference getViewReference(ILcdView aView) {
    if (aView instanceof ILcdGXYView) {
      return (ILcdGeoReference) ((ILcdGXYView) aView).getXYWorldReference();
    } else if (aView instanceof LightspeedView) {
      return (ILcdGeoReference) ((LightspeedView) aView).getXYZWorldReference();
    }
    return null;
  }

}
