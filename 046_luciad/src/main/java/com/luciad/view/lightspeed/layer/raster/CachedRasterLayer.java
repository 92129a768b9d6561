/*
 * Raster layer with one body paint representation whose stylers, layer type and cache settings are
 * kept in fields and announced through property or layer-state events when set. Constructors
 * derive a label from the model and a layer type from its descriptor, then install a RasterStyler
 * for the regular body. Styling can be switched to SLD, with the selected body wrapping the same
 * SLD styler. Queries go to the terrain layer that draping support links to this layer, and
 * registration is allowed with one view at a time.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.image.ImageDescriptor;
import com.luciad.earth.model.EarthDescriptor;
import com.luciad.format.raster.GridDescriptor;
import com.luciad.format.raster.RasterDescriptor;
import com.luciad.internal.util.ModelLabels;
import com.luciad.internal.view.engine.raster.style.RasterStyler;
import com.luciad.internal.view.engine.selection.StyleWrapper;
import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.ogc.sld.view.style.SldStyledView;
import com.luciad.util.StatusEvent;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.CacheableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CachedRasterLayer extends ALspLayer implements CacheableLayer {

  private LayerType layerType;
  /**
   * getStyler and setStyler accept only states of a representation the layer has; the constructor
   * adds BODY.
   */
  private final Map<TLspPaintRepresentationState, ILspStyler> stylers = new HashMap<>();
  /**
   * Defaults used until the setters change them; each setter fires a PropertyChangeEvent with old
   * and new value under the property's name. setCacheSize and setBorderFactor accept any value
   * unchecked.
   */
  private boolean useSharedCache = true;
  /**
   * 10 * 1024 * 1024, that is 10,485,760.
   */
  private long cacheSize = 10 * 1024 * 1024;
  private double borderFactor = .25;
  private boolean loadTexturesInBorder = false;
  private boolean incrementalPainting = true;

  public CachedRasterLayer(ILcdModel aModel) {
    // Every constructor ends in the four-argument one; the label comes from
    // ModelLabels.defaultLabel.
    this(aModel, ModelLabels.defaultLabel(aModel));
  }

  public CachedRasterLayer(ILcdModel aModel, String aLabel) {
    this(aModel, aLabel, defaultLayerType(aModel));
  }

  public CachedRasterLayer(ILcdModel aModel, LayerType aLayerType) {
    this(aModel, ModelLabels.defaultLabel(aModel), aLayerType);
  }

  public CachedRasterLayer(ILcdModel aModel, String aLabel, LayerType aLayerType) {
    super(aModel, aLabel);
    addPaintRepresentation(TLspPaintRepresentation.BODY);
    // Goes through setLayerType, so an unsupported type makes construction fail with
    // IllegalArgumentException, and the first layerType event has null as old value.
    setLayerType(aLayerType);
    // Must follow addPaintRepresentation, since setStyler's representation check would otherwise
    // throw.
    setStyler(TLspPaintRepresentationState.REGULAR_BODY, new RasterStyler(aModel));
  }

  /**
   * A null descriptor yields false, while a null model throws NullPointerException.
   */
  static boolean supportsCache(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof EarthDescriptor ||
           modelDescriptor instanceof RasterDescriptor ||
           modelDescriptor instanceof GridDescriptor ||
           modelDescriptor instanceof ImageDescriptor;
  }

  /**
   * Earth models become background layers and raster, grid and image models interactive; for
   * example a GridDescriptor model gets INTERACTIVE, while a null model or any other descriptor
   * falls back to BACKGROUND.
   */
  static LayerType defaultLayerType(ILcdModel aModel) {
    if (aModel != null) {
      ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
      if (modelDescriptor instanceof EarthDescriptor) {
        return LayerType.BACKGROUND;
      } else if (modelDescriptor instanceof RasterDescriptor) {
        return LayerType.INTERACTIVE;
      } else if (modelDescriptor instanceof GridDescriptor) {
        return LayerType.INTERACTIVE;
      } else if (modelDescriptor instanceof ImageDescriptor) {
        return LayerType.INTERACTIVE;
      }
    }

    return LayerType.BACKGROUND;
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return super.getPaintRepresentations();
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  public void setLayerType(LayerType aLayerType) {
    // Null is rejected too, since it matches neither allowed type.
    if (aLayerType != LayerType.BACKGROUND && aLayerType != LayerType.INTERACTIVE) {
      throw new IllegalArgumentException("Unsupported layer type: " + aLayerType);
    }

    LayerType old = layerType;
    layerType = aLayerType;
    this.firePropertyChange(new PropertyChangeEvent(this, "layerType", old, layerType));
  }

  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  public boolean isUseSharedCache() {
    return useSharedCache;
  }

  public void setUseSharedCache(boolean aUseSharedCache) {
    boolean old = useSharedCache;
    useSharedCache = aUseSharedCache;
    this.firePropertyChange(new PropertyChangeEvent(this, "useSharedCache", old, useSharedCache));
  }

  public long getCacheSize() {
    return cacheSize;
  }

  public void setCacheSize(long aCacheSize) {
    long old = cacheSize;
    cacheSize = aCacheSize;
    this.firePropertyChange(new PropertyChangeEvent(this, "cacheSize", old, cacheSize));
  }

  public double getBorderFactor() {
    return borderFactor;
  }

  public void setBorderFactor(double aBorderFactor) {
    double old = borderFactor;
    borderFactor = aBorderFactor;
    this.firePropertyChange(new PropertyChangeEvent(this, "borderFactor", old, borderFactor));
  }

  public boolean isLoadTexturesInBorder() {
    return loadTexturesInBorder;
  }

  public void setLoadTexturesInBorder(boolean aLoadTexturesInBorder) {
    boolean old = loadTexturesInBorder;
    loadTexturesInBorder = aLoadTexturesInBorder;
    this.firePropertyChange(new PropertyChangeEvent(this, "loadTexturesInBorder", old, loadTexturesInBorder));
  }

  public boolean isIncrementalPainting() {
    return incrementalPainting;
  }

  public void setIncrementalPainting(boolean aIncrementalPainting) {
    boolean old = incrementalPainting;
    incrementalPainting = aIncrementalPainting;
    this.firePropertyChange(new PropertyChangeEvent(this, "incrementalPainting", old, incrementalPainting));
  }

  @Override
  public ILspStyler getStyler(TLspPaintRepresentationState aRepresentationState) {
    // Throws IllegalArgumentException before reading the map when the state's representation is
    // missing; a supported state without a styler yields null.
    checkRepresentation(aRepresentationState.getPaintRepresentation());
    return stylers.get(aRepresentationState);
  }

  @Override
  public void setStyler(TLspPaintRepresentationState aRepresentationState, ILspStyler aStylers) {
    checkRepresentation(aRepresentationState.getPaintRepresentation());
    // Read through getStyler, so the STYLER_CHANGED event carries both the previous and the new
    // styler.
    ILspStyler old = getStyler(aRepresentationState);
    this.stylers.put(aRepresentationState, aStylers);
    this.fireLayerStateChange(TLspLayerPaintStateEvent.Type.STYLER_CHANGED, aRepresentationState, old, aStylers);
  }

  public <T> T query(QueryBase<T> aQuery, TLspContext aViewRef) {
    // The view's draping support is cast to DrapingView; draping support of another type fails
    // here with ClassCastException.
    DrapingView view = (DrapingView) aViewRef.getView().getServices().getDrapingSupport();
    TerrainLayer terrainLayer = view.terrainLayerOf(this);
    // With no terrain layer bound to this layer, the query is not run and its own current result
    // is returned.
    if (terrainLayer == null) {
      return aQuery.getResult();
    } else {
      return terrainLayer.query(aQuery, aViewRef);
    }
  }

  void checkRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }

  @Override
  public void fireStatusEvent(StatusEvent<ILspLayer> aStatusEvent) {
    super.fireStatusEvent(aStatusEvent);
  }

  @Override
  public void registerView(ILspView aView) {
    // A repeat with the same view and a second view both fail; the first check only gives the more
    // specific message.
    if (getCurrentViews().contains(aView)) {
      throw new IllegalStateException("Layer: " + this + " already registered with " + aView);
    }
    if (!getCurrentViews().isEmpty()) {
      throw new IllegalStateException(
          "A layer can only be added to a single view ( layer: " + this + ", current views=" + getCurrentViews() + ", new view=" + aView + ")");
    }
    super.registerView(aView);
  }

  /**
   * Configures this layer to use the given SLD feature type style for styling, instead of the styling that was
   * previously configured using other feature type styles, programmatic styling or any other styling method.
   *
   * @param aSldDocument the feature type style to use
   * @throws NullPointerException if the given feature type style is <code>null</code>
   */
  public final void configureForSLDStyling(FeatureTypeStyle aSldDocument) {
    Objects.requireNonNull(aSldDocument, "Only non-null feature type style instances are supported.");

    SldStyledView view = new SldStyledView(aSldDocument);

    ILspStyler styler = getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    // Only the existing SLD styler's feature type styles change here; the selected body styler is
    // not touched in this branch.
    if (styler instanceof SldStyledView) {
      // The body styler already is an SLD styler: keep it, but replace the style
      ((SldStyledView) styler).setFeatureTypeStyles(aSldDocument);
    } else {
      setStyler(TLspPaintRepresentationState.REGULAR_BODY, view);
      // Selection wraps the same SLD view in a StyleWrapper, so regular and selected bodies share
      // one set of feature type styles.
      setStyler(TLspPaintRepresentationState.SELECTED_BODY, new StyleWrapper(view));
    }
  }

  @Override
  public String toString() {
    // The label, followed by the inherited string in square brackets.
    return getLabel() + " [" + super.toString() + "]";
  }
}
