package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.internal.lightspeed.util.TLinViewBoundsUtil;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;

/**
 * Holds GeoPackage exporter instance settings from the customizer panel and if the export process
 * is called through Lucy, also the details of from what view the export was called so croppings can be applied
 *
 */
public final class GeoPackageExportState {

  // Possible cropping settings
  enum CropMode {
    /**
     * toString returns the localized label, which is what the cropping combo displays.
     */
    NONE                (TLcyLang.getString("None")),
    CURRENT_MAP_EXTENT  (TLcyLang.getString("Current Map Extent"));

    private final String displayName;

    CropMode(String aDisplayName) {
      displayName = aDisplayName;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }

  // Possible image formats
  enum ImageFormat {
    /**
     * The first value is the MIME type returned by getImageCompressionFormat. The second is the
     * localized label shown by toString.
     */
    JPEG    ("image/jpeg", TLcyLang.getString("JPEG")),
    PNG     ("image/png",  TLcyLang.getString("PNG"));

    private final String compressionFormat;
    private final String displayName;

    ImageFormat(String aCompressionFormat, String aDisplayName) {
      compressionFormat = aCompressionFormat;
      displayName = aDisplayName;
    }

    String getCompressionFormat() {
      return compressionFormat;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }

  /**
   * The setter stores the value as given, so callers keep it within [0..1].
   */
  private float compressionQuality = 0.9f; // normalized ([0..1]), so 90% quality by default

  private CropMode cropMode = CropMode.NONE;

  private ImageFormat imageFormat = ImageFormat.JPEG;

  // interactive source, from view
  private WeakReference<ILcdView> viewRef;
  /**
   * Held weakly, so a state kept on the encoder does not keep the view, model or layer alive.
   * get() may return null once they are collected.
   */
  private WeakReference<ILcdModel> modelRef;
  private WeakReference<ILcdLayer> layerRef;

  /**
   * By default the model's own reference is written to the GeoPackage.
   */
  private TargetReferenceProvider targetReferenceProvider = new ModelReferenceProvider();

  ImageFormat getImageFormat() {
    return imageFormat;
  }

  void setImageFormat(ImageFormat aCompressionFormat) {
    imageFormat = aCompressionFormat;
  }

  public float getCompressionQuality() {
    return compressionQuality;
  }

  void setCompressionQuality(float aCompressionQuality) {
    this.compressionQuality = aCompressionQuality;
  }


  /**
   * Overwrites all three references. A null view, model or layer in the context gives a reference
   * whose get() is null.
   */
  void captureContext(TLcyModelEncoderContext aModelEncoderContext) {
    viewRef = new WeakReference<ILcdView>(aModelEncoderContext.getView());
    modelRef = new WeakReference<ILcdModel>(aModelEncoderContext.getModelToEncode());
    layerRef = new WeakReference<ILcdLayer>(aModelEncoderContext.getLayer());
  }

  void setCropMode(CropMode aCropMode) {
    cropMode = aCropMode;
  }

  public CropMode getCropMode() {
    return cropMode;
  }

  TargetReferenceProvider getTargetReferenceProvider() {
    return targetReferenceProvider;
  }

  void setTargetReferenceProvider(TargetReferenceProvider aTileTargetReferenceContainer) {
    // Rejected so getTargetReference can always call the provider.
    if (aTileTargetReferenceContainer == null) {
      throw new IllegalArgumentException("Target reference provider must not be null");
    }
    this.targetReferenceProvider = aTileTargetReferenceContainer;
  }

  /**
   * Requires captureContext to have run first, because viewRef is read unchecked. The bounds are
   * cloned as 3D editable bounds, so callers may modify them.
   */
  public TLcdPair<ILcdBounds, ILcdGeoReference> computeCropBounds() {
    ILcdView view = viewRef.get();
    // isSupportedView(null) is false, so a collected view also yields the pair of nulls.
    if (isSupportedView(view) && cropMode == CropMode.CURRENT_MAP_EXTENT) {
      TLcdPair<ILcdShape, ILcdGeoReference> bounds = TLinViewBoundsUtil.getVisibleViewBoundsInWorldReference(view);
      ILcdBounds editableBounds = bounds.getKey().getBounds().cloneAs3DEditableBounds();
      ILcdGeoReference reference = bounds.getValue();
      return new TLcdPair<ILcdBounds, ILcdGeoReference>(editableBounds, reference);
    } else {
      return new TLcdPair<ILcdBounds, ILcdGeoReference>(null, null);
    }
  }

  public ILcdGeoReference getTargetReference() {
    // Requires captureContext first. The model, layer or view passed on may be null if it was
    // collected.
    return this.targetReferenceProvider.resolve(modelRef.get(), layerRef.get(), viewRef.get());
  }

  public String getImageCompressionFormat() {
    return imageFormat.getCompressionFormat();
  }

  public WeakReference<ILcdLayer> getLayerRef() {
    return layerRef;
  }

  static boolean isSupportedView(ILcdView aView) {
    // Only GXY and Lightspeed views qualify. Null never does.
    return aView instanceof ILcdGXYView || aView instanceof ILspView;
  }

  /**
   * Returns null for any other view. The cast assumes the world reference is a geo reference.
   */
  static ILcdGeoReference getViewReference(ILcdView aView) {
    if (aView instanceof ILcdGXYView) {
      return (ILcdGeoReference) ((ILcdGXYView) aView).getXYWorldReference();
    } else if (aView instanceof ILspView) {
      return (ILcdGeoReference) ((ILspView) aView).getXYZWorldReference();
    } else {
      return null;
    }
  }

  /**
   * Interface for providing the coordinate reference system to be written to the GeoPackage file for a given view,
   * layer or model.
   */
  interface TargetReferenceProvider {
    /**
     * Returns the GeoPackage target reference system for the given view, layer or model.
     * @param aSourceModel the model
     * @param aSourceLayer the layer
     * @param aSourceView the view
     * @return the GeoPackage target reference system.
     */
    ILcdGeoReference resolve(ILcdModel aSourceModel, ILcdLayer aSourceLayer, ILcdView aSourceView);
  }

  /**
   * Writes the model reference to the target reference system.
   */
  final static class ModelReferenceProvider implements TargetReferenceProvider {
    @Override
    public ILcdGeoReference resolve(ILcdModel aSourceModel, ILcdLayer aSourceLayer, ILcdView aSourceView) {
      // Ignores the layer and view. Fails if the model was collected or never captured.
      return (ILcdGeoReference) aSourceModel.getModelReference();
    }
  }

  /**
   * Writes the map view reference to the target reference system.
   */
  final static class ViewReferenceProvider implements TargetReferenceProvider {

    @Override
    public ILcdGeoReference resolve(ILcdModel aSourceModel, ILcdLayer aSourceLayer, ILcdView aSourceView) {
      // Returns null for unsupported or collected views.
      return getViewReference(aSourceView);
    }
  }

  /**
   * Writes the reference of a selected layer to the target reference system.
   */
  final static class LayerReferenceProvider implements TargetReferenceProvider {
    /**
     * Held weakly, so resolve returns null once the layer is collected. It uses this layer's model
     * reference, not the layer passed to resolve.
     */
    private final WeakReference<ILcdLayer> layerRef;

    /**
     * Creates a provider using the reference of the given layer.
     * @param aLayer the layer to use
     */
    public LayerReferenceProvider(ILcdLayer aLayer) {
      if (aLayer == null) {
        throw new IllegalArgumentException("Layer must not be null");
      }
      layerRef = new WeakReference<ILcdLayer>(aLayer);
    }

    public ILcdLayer getLayer() {
      return layerRef.get();
    }

    @Override
    public ILcdGeoReference resolve(ILcdModel aSourceModel, ILcdLayer aSourceLayer, ILcdView aSourceView) {
      ILcdLayer layer = getLayer();
      if (layer != null) {
        return (ILcdGeoReference) layer.getModel().getModelReference();
      } else {
        return null;
      }
    }
  }

  /**
   * Writes a fixed reference to the target reference system.
   */
  final static class FixedReferenceProvider implements TargetReferenceProvider {
    private final ILcdGeoReference fGeoReference;

    /**
     * Null is accepted and then resolves to a null reference.
     */
    public FixedReferenceProvider(ILcdGeoReference aGeoReference) {
      this.fGeoReference = aGeoReference;
    }

    public ILcdGeoReference getGeoReference() {
      return fGeoReference;
    }

    @Override
    public ILcdGeoReference resolve(ILcdModel aSourceModel, ILcdLayer aSourceLayer, ILcdView aSourceView) {
      return fGeoReference;
    }
  }
}
