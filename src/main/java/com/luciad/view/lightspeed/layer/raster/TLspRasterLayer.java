package com.luciad.view.lightspeed.layer.raster;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterTerrainLayer;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.view.lightspeed.painter.raster.RasterStyler;
import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * Layer suited for painting raster data.
 * </p>
 */
public class TLspRasterLayer extends ALspLayer implements ILspEditableStyledLayer {

  /**
   * Null only while the constructor runs; setLayerType accepts only BACKGROUND or INTERACTIVE, so
   * afterwards it always holds one of those two.
   */
  private LayerType layerType;
  /**
   * Keyed by paint representation state; only states whose representation was added to this layer
   * can be stored, as setStyler checks that first.
   */
  private final Map<TLspPaintRepresentationState, ILspStyler> stylers = new HashMap<TLspPaintRepresentationState, ILspStyler>();

  private boolean useSharedCache = true;
  /**
   * 10 MB in bytes: 10 * 1024 * 1024 = 10,485,760.
   */
  private long cacheSize = 10 * 1024 * 1024;

  /**
   * Default border multiplier, the same 0.25 the builder uses, so a layer built without
   * borderFactor(...) behaves like one made directly.
   */
  private double borderFactor = 0.25;
  private boolean loadTexturesInBorder = false;
  private boolean incrementalPainting = true;

  /**
   * Creates a TLspRasterLayer for the given model. The layer type will be dependent on the model type.
   * @param aModel the model containing the data that has to be visualized by the new layer.
   */
  public TLspRasterLayer( ILcdModel aModel ) {
    // The label is derived from the model, so the model is used before the super constructor runs.
    this( aModel, TLinStringUtil.getDefaultLayerLabel( aModel ) );
  }

  /**
   * Creates a TLspRasterLayer for the given model and label. The layer type will be dependent on
   * the model type.
   * @param aModel the model containing the data that has to be visualized by the new layer.
   * @param aLabel the label
   */
  public TLspRasterLayer( ILcdModel aModel, String aLabel ) {
    // The layer type follows from the model descriptor; see defaultLayerType.
    this( aModel, aLabel, defaultLayerType( aModel ) );
  }

  /**
   * Creates a TLspRasterLayer for the given model and type.
   * @param aModel     the model containing the data that has to be visualized by the new layer.
   * @param aLayerType the layer type
   */
  public TLspRasterLayer( ILcdModel aModel, LayerType aLayerType ) {
    this( aModel, TLinStringUtil.getDefaultLayerLabel( aModel ), aLayerType );
  }

  /**
   * Creates a TLspRasterLayer for a given model, label and type.
   * @param aModel     the model containing the data that has to be visualized by the new layer.
   * @param aLabel     a label
   * @param aLayerType the layer type
   */
  public TLspRasterLayer( ILcdModel aModel, String aLabel, LayerType aLayerType ) {
    // Paint representations and stylers must be set after the super constructor, since adding BODY
    // and setting its styler both depend on state from ALspLayer.
    super( aModel, aLabel );
    // Only the body representation is supported
    addPaintRepresentation( TLspPaintRepresentation.BODY );

    // Either interactive or background
    setLayerType( aLayerType );

    // BODY must already be added here, because setStyler rejects states whose paint representation
    // is not part of this layer.
    setStyler( TLspPaintRepresentationState.REGULAR_BODY, new RasterStyler( aModel ) );
  }

  /**
   * True for earth, single-level raster, multilevel raster and image model descriptors; the
   * builder rejects any other model with this check. The model and its descriptor must be
   * non-null.
   */
  static boolean supportsRasterModel( ILcdModel aModel ) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof ILcdEarthModelDescriptor ||
           modelDescriptor instanceof TLcdRasterModelDescriptor ||
           modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor ||
           modelDescriptor instanceof ILcdImageModelDescriptor;
  }

  /**
   * Earth models become BACKGROUND, the raster and image descriptors INTERACTIVE. A null model or
   * any other descriptor falls back to BACKGROUND, so this never returns null.
   */
  static LayerType defaultLayerType(ILcdModel aModel) {
    if (aModel != null) {
      ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
      if (modelDescriptor instanceof ILcdEarthModelDescriptor) {
        return LayerType.BACKGROUND;
      } else if (modelDescriptor instanceof TLcdRasterModelDescriptor) {
        return LayerType.INTERACTIVE;
      } else if (modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
        return LayerType.INTERACTIVE;
      } else if (modelDescriptor instanceof ILcdImageModelDescriptor) {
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

  /**
   * Allows changing the layer type of this layer. It can be
   * <ul>
   * <li>{@link LayerType#BACKGROUND}</li>
   * <li>{@link LayerType#INTERACTIVE}</li>
   * </ul>
   *
   * @param aLayerType the type of the layer
   */
  public void setLayerType( LayerType aLayerType ) {
    // Any other LayerType, and null, is rejected before the field changes, so no property change
    // is fired for an invalid value.
    if ( aLayerType != LayerType.BACKGROUND && aLayerType != LayerType.INTERACTIVE ) {
      throw new IllegalArgumentException( "Unsupported layer type: " + aLayerType );
    }
    LayerType oldValue = layerType;
    layerType = aLayerType;
    // Listeners receive the previous value; from the constructor that previous value is null.
    firePropertyChange( new PropertyChangeEvent( this, "layerType", oldValue, layerType ) );
  }

  /**
   * Returns the type of this layer.
   *
   * @return the type of this layer. See {@link #setLayerType(LayerType) setLayerType}
   */
  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  /**
   * Returns whether or not the layer draws its textures from the shared cache.
   *
   * @return {@code true} when the textures are drawn from the shared cache, {@code false} otherwise.
   */
  public boolean isUseSharedCache() {
    return useSharedCache;
  }

  /**
   * Sets whether the layer should draw textures from the shared cache.
   *
   * @param aUseSharedCache {@code true} if the textures should be drawn from the shared cache,
   *                        {@code false} otherwise.
   */
  public void setUseSharedCache( boolean aUseSharedCache ) {
    boolean oldValue = useSharedCache;
    useSharedCache = aUseSharedCache;
    firePropertyChange( new PropertyChangeEvent( this, "useSharedCache", oldValue, useSharedCache ) );
  }

  /**
   * Returns the maximum number of bytes the layer may use for storing textures. The default value is 10 MB.
   *
   * @return The maximum texture cache size in bytes.
   */
  public long getCacheSize() {
    return cacheSize;
  }

  /**
   * Sets the maximum number of bytes the layer may use for storing textures.
   *
   * @param aCacheSize the maximum texture cache size in bytes.
   */
  public void setCacheSize( long aCacheSize ) {
    long oldValue = cacheSize;
    // The value is stored as given; no range is enforced here.
    cacheSize = aCacheSize;
    firePropertyChange( new PropertyChangeEvent( this, "cacheSize", oldValue, cacheSize ) );
  }

  /**
   * Returns the multiplier used when computing an enlarged area around the visible area of the
   * world. The default value is 0.25.
   *
   * @return the border factor.
   */
  public double getBorderFactor() {
    return borderFactor;
  }

  /**
   * Sets the multiplier used when computing an enlarged area around the visible area of the world.
   * For more info, see {@link #getBorderFactor()}.
   *
   * @param aBorderFactor the border factor.
   */
  public void setBorderFactor( double aBorderFactor ) {
    double oldValue = borderFactor;
    // The value is stored as given; no range is enforced here.
    borderFactor = aBorderFactor;
    firePropertyChange( new PropertyChangeEvent( this, "borderFactor", oldValue, borderFactor ) );
  }

  /**
   * Returns whether or not to include the textures only needed in the enlarged bounds of the layer
   * (see {@link #getBorderFactor()}).
   *
   * @return {@code true} when the textures outside of the visible bounds are also loaded, {@code false}
   *         otherwise.
   */
  public boolean isLoadTexturesInBorder() {
    return loadTexturesInBorder;
  }

  /**
   * Sets whether or not to include the textures only needed in the enlarged bounds of the layer (see
   * {@link #getBorderFactor() getBorderFactor}).
   *
   * @param aLoadTexturesInBorder {@code true} when the textures outside of the visible bounds are also
   *                              loaded, {@code false} otherwise.
   */
  public void setLoadTexturesInBorder( boolean aLoadTexturesInBorder ) {
    boolean oldValue = loadTexturesInBorder;
    loadTexturesInBorder = aLoadTexturesInBorder;
    firePropertyChange( new PropertyChangeEvent( this, "loadTexturesInBorder", oldValue, loadTexturesInBorder ) );
  }

  /**
   * Returns whether the layer is painted gradually or not.
   *
   * @return {@code true} if painting of the image proceeds incrementally, and {@code false} otherwise.
   */
  public boolean isIncrementalPainting() {
    return incrementalPainting;
  }

  /**
   * Sets the incremental painting property to {@code true} or {@code false}. Default is {@code true}.
   *
   * @param aIncrementalPainting {@code true} if painting of the image proceeds incrementally,
   *                             {@code false} otherwise.
   */
  public void setIncrementalPainting( boolean aIncrementalPainting ) {
    boolean oldValue = incrementalPainting;
    incrementalPainting = aIncrementalPainting;
    firePropertyChange( new PropertyChangeEvent( this, "incrementalPainting", oldValue, incrementalPainting ) );
  }

  @Override
  public ILspStyler getStyler( TLspPaintRepresentationState aPaintRepresentationState ) {
    // Throws IllegalArgumentException for states of a representation this layer does not have,
    // rather than returning null.
    checkPaintRepresentation( aPaintRepresentationState.getPaintRepresentation() );
    return stylers.get( aPaintRepresentationState );
  }

  @Override
  public void setStyler( TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aStyler ) {
    checkPaintRepresentation( aPaintRepresentationState.getPaintRepresentation() );
    // Fetched before the put so the change event can report both old and new styler; the old one
    // is null if none was set.
    ILspStyler oldStyler = getStyler( aPaintRepresentationState );
    stylers.put( aPaintRepresentationState, aStyler );
    // The event is fired even when the same styler is set again, or when null is set.
    fireLayerStateChange( TLspLayerPaintStateEvent.Type.STYLER_CHANGED, aPaintRepresentationState, oldStyler, aStyler );
  }

  /**
   * The result comes from the raster layer that the view's terrain support keeps for this layer;
   * the view's terrain support must be an ILinTerrainSupport or the cast fails.
   */
  public <T> T query( ALspPaintQuery<T> aQuery, TLspContext aContext ) {
    // Delegate the query to the paintable raster layer of the view's terrain support.
    ILinTerrainSupport ts = (ILinTerrainSupport) aContext.getView().getServices().getTerrainSupport();
    RasterTerrainLayer paintableRasterLayer = ts.getPaintableRasterLayer( this );
    if (paintableRasterLayer == null) {
      // With no paintable raster layer yet, the query's own default result is returned instead of
      // failing.
      return aQuery.getResult();
    }
    return paintableRasterLayer.query( aQuery, aContext );
  }

  void checkPaintRepresentation( TLspPaintRepresentation aPaintRepresentation ) {
    // Only BODY is added in the constructor, so any other representation fails here.
    if ( !getPaintRepresentations().contains( aPaintRepresentation ) ) {
      throw new IllegalArgumentException( "Unsupported paint representation " + aPaintRepresentation );
    }
  }

  @Override
  public void fireStatusEvent( TLcdStatusEvent<ILspLayer> aStatusEvent ) {
    super.fireStatusEvent( aStatusEvent );
  }

  @Override
  public void registerView( ILspView aView ) {
    // A layer may belong to only one view: registering it twice with the same view and registering
    // it with a second view both throw before the super class records the view.
    if ( getCurrentViews().contains( aView ) ) {
      throw new IllegalStateException( "Layer: " + this + " already registered with " + aView );
    }
    if ( !getCurrentViews().isEmpty() ) {
      throw new IllegalStateException( "A layer can only be added to a single view ( layer: " + this + ", current views=" + getCurrentViews() + ", new view=" + aView + ")" );
    }

    super.registerView( aView );
  }

  /**
   * Configures this layer for styling according to an OGC Styled Layer Descriptor (SLD) feature type style.
   *
   * @param aSLDFeatureTypeStyle An OGC Styled Layer Descriptor feature type style instance.
   */
  public final void configureForSLDStyling(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    Objects.requireNonNull(aSLDFeatureTypeStyle, "Only non-null feature type style instances are supported.");

    // Created up front but used only when the current body styler is not already an SLD styler.
    TLspSLDStyler newStyler = new TLspSLDStyler(aSLDFeatureTypeStyle);

    // If there was already an SLD styler, adapt it. Otherwise, replace the current styler by a new SLD styler.
    ILspStyler bodyStyler = getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    // An existing SLD styler is updated in place, so its identity and the selected-body styler
    // wrapping it stay unchanged.
    if ( bodyStyler instanceof TLspSLDStyler ) {
      ((TLspSLDStyler) bodyStyler).setSLDFeatureTypeStyle(aSLDFeatureTypeStyle);
    } else {
      setStyler(TLspPaintRepresentationState.REGULAR_BODY, newStyler);
      // The selected-body styler wraps the new regular one so selection styling follows the SLD
      // style as well.
      setStyler(TLspPaintRepresentationState.SELECTED_BODY, new TLinSelectionStyler(newStyler));
    }
  }

  @Override
  public String toString() {
    // The label comes first, which makes the registration error messages in registerView easier to
    // read.
    return getLabel() + " [" + super.toString() + "]";
  }
}
