/*
 * Builds and saves area-of-interest GXY layers for models whose descriptor display name matches
 * the layer's model display name. createProperties seeds defaults, with separate line styles under
 * "non-active." and "active." bounds-painter prefixes. createLayer reads those back into two
 * bounds painters and wires them, through one shared provider, as both the painter and the editor
 * provider. That provider picks the active or non-active painter and editor by comparing each
 * object by identity with the layer's current active area of interest. restoreLayer walks the same
 * prefixes the other way, writing the layer, both painters and the label painter back into the
 * properties.
 */
package com.luciad.internal.lucy.util;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.undo.UndoableGXYEditor;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;
import java.util.Enumeration;

public class TLcyAreaOfInterestLayerCodec extends ALcyGXYLayerCodecSupport {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyAreaOfInterestLayerCodec.class);

  private static final int LINE_WIDTH = 3;
  private static final int SELECTION_LINE_WIDTH = 3;

  private static final Color DEFAULT_COLOR = Color.lightGray;
  private static final Color SELECTION_COLOR = Color.cyan;

  private static final Color ACTIVE_COLOR = Color.orange;

  public TLcyAreaOfInterestLayerCodec( String aPrefix ) {
    // The superclass gets this identifier string, the prefix and a model filter, and the filter
    // decides which models this codec accepts.
    super("com.luciad.lucy.addons.map.TLcyGotoAreaOfInterestAddOn$AreaOfInterestLayerCodec", aPrefix, new AreaOfInterestModelFilter());
  }

  @Override
  protected ALcyProperties createProperties( String aPrefix ) {
    ALcyProperties configuration = super.createProperties( aPrefix );
    configuration.putBoolean( aPrefix + "visible", true );
    configuration.putBoolean( aPrefix + "selectable", true );
    configuration.putBoolean( aPrefix + "editable", true );
    configuration.putBoolean( aPrefix + "labeled", false );

    // Only the normal line color differs between the two prefixes: light gray when non-active and
    // orange when active; the selection color and both widths are the same.
    String non_active_prefix = aPrefix + "non-active.boundsPainter.";
    configuration.putColor( non_active_prefix + "lineStyle.color", DEFAULT_COLOR );
    configuration.putColor( non_active_prefix + "lineStyle.selectionColor", SELECTION_COLOR );
    configuration.putInt( non_active_prefix + "lineStyle.lineWidth", LINE_WIDTH );
    configuration.putInt( non_active_prefix + "lineStyle.selectionLineWidth", SELECTION_LINE_WIDTH );

    String active_prefix = aPrefix + "active.boundsPainter.";
    configuration.putColor( active_prefix + "lineStyle.color", ACTIVE_COLOR );
    configuration.putColor( active_prefix + "lineStyle.selectionColor", SELECTION_COLOR );
    configuration.putInt( active_prefix + "lineStyle.lineWidth", LINE_WIDTH );
    configuration.putInt( active_prefix + "lineStyle.selectionLineWidth", SELECTION_LINE_WIDTH );

    return configuration;
  }

  @Override
  public ILcdGXYLayer createLayer( ILcdModel aModel, String aPrefix, ALcyProperties aProperties ) {
    ALcyProperties configuration = aProperties;
    TLcyAreaOfInterestLayer aoi_layer = new TLcyAreaOfInterestLayer();
    // The pen is chosen from the model's own reference, with FAST quality.
    aoi_layer.setGXYPen( GXYPenFactory.createPen( aModel.getModelReference(), ALcdGXYPen.Quality.FAST ) );
    aoi_layer.setModel( aModel );
    aoi_layer.setLabel( TLcyAreaOfInterestLayer.MODEL_DISPLAY_NAME );

    TLcdGXYBoundsPainter bounds_painter = new TLcdGXYBoundsPainter();
    // Setup normal painter
    getDelegateCodec().decodeLegacyPainter( configuration, aPrefix + "non-active.", aModel, bounds_painter );
    TLcdGXYBoundsPainter active_bounds_painter = new TLcdGXYBoundsPainter();
    // Setup active painter
    getDelegateCodec().decodeLegacyPainter( configuration, aPrefix + "active.", aModel, active_bounds_painter );
    // Label painter
    TLcdGXYDataObjectLabelPainter label_painter = new TLcdGXYDataObjectLabelPainter();
    ILcdModelDescriptor model_desc = aModel.getModelDescriptor();
    // The first property of the first model element type becomes the default label expression. The
    // isEmpty check keeps get(0) from failing on a type with no properties, and the configured
    // label settings are decoded after this.
    if ( model_desc instanceof ILcdDataModelDescriptor &&
         !( ( (ILcdDataModelDescriptor) model_desc ).getModelElementTypes().iterator().next().getProperties().isEmpty() ) ) {
      label_painter.setExpressions( new String[]{
              ( ( ILcdDataModelDescriptor ) model_desc ).getModelElementTypes().iterator().next().getProperties().get( 0 ).getName() } );
    }
    getDelegateCodec().decodeLegacyLabelPainter( configuration, aPrefix, label_painter, aModel );
    // One instance serves as both painter and editor provider, so painting and editing make the
    // same active-or-not decision.
    AreaOfInterestProviders pp = new AreaOfInterestProviders( active_bounds_painter, bounds_painter, aoi_layer );
    aoi_layer.setGXYPainterProvider( pp );
    aoi_layer.setGXYEditorProvider( pp );
    aoi_layer.setGXYLabelPainterProvider( label_painter );
    aoi_layer.setIcon( TLcdIconFactory.create( "overview" ) );

    // The first model element becomes the active area of interest
    Enumeration model_elements = aModel.elements();
    if ( model_elements.hasMoreElements() ) {
      // The cast requires model elements to be ILcd2DEditableBounds; an empty model sets no active
      // area here.
      aoi_layer.setActiveAreaOfInterest( (ILcd2DEditableBounds) model_elements.nextElement() );
    }

    // Configure remaining properties
    getDelegateCodec().decodeLegacyLayer( configuration, aPrefix, aoi_layer );
    return aoi_layer;
  }

  @Override
  public void restoreLayer( ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties ) {
    ALcyProperties configuration = aProperties;
    // Layer properties are written first, under the bare prefix, with the painters under their
    // sub-prefixes.
    getDelegateCodec().encodeLegacyLayer( aLayer, aPrefix, configuration );

    // Painters are fetched by querying the provider with probe objects: a new empty
    // TLcdLonLatBounds is never identical to the active area, so it yields the non-active painter,
    // while the active area itself yields the active one.
    ILcdGXYPainterProvider painter_provider = ( (TLcyAreaOfInterestLayer) aLayer ).getGXYPainterProvider();

    // Normal painter
    ILcdGXYPainter normal_painter = painter_provider.getGXYPainter( new TLcdLonLatBounds() );
    getDelegateCodec().encodeLegacyPainter( normal_painter, aPrefix + "non-active.", configuration );

    // Active painter
    ILcdGXYPainter active_painter = painter_provider.getGXYPainter( ( (TLcyAreaOfInterestLayer) aLayer ).getActiveAreaOfInterest() );
    getDelegateCodec().encodeLegacyPainter( active_painter, aPrefix + "active.", configuration );

    // Label painter
    ILcdGXYLabelPainterProvider label_painter_provider = ( (TLcyAreaOfInterestLayer) aLayer ).getGXYLabelPainterProvider();
    // The label painter is encoded only when the provider is itself a label painter, as
    // createLayer sets it; other providers are skipped.
    if ( label_painter_provider instanceof ILcdGXYLabelPainter ) {
      ILcdGXYLabelPainter label_painter = (ILcdGXYLabelPainter) label_painter_provider;
      getDelegateCodec().encodeLegacyLabelPainter( label_painter, aPrefix, configuration );
    }
  }

  @Override
  public String getDisplayName() {
    return "Area of Interest Layer codec";
  }

  /**
   * Provides painter and editor for the objects in the AreaOfInterestLayer. This provider knows if the
   * object is currently the active area or not and returns different painters/editors based off of that.
   */
  private static class AreaOfInterestProviders implements ILcdGXYEditorProvider, ILcdGXYPainterProvider, Cloneable {

    private final TLcdGXYBoundsPainter activeBoundsPainter;
    private final TLcdGXYBoundsPainter boundsPainter;
    private final TLcyAreaOfInterestLayer areaOfInterestLayer;
    /**
     * Each editor is built from the matching bounds painter, so an object's editor and painter
     * share the same configured instance.
     */
    private final ILcdGXYEditor activeEditor;
    private final ILcdGXYEditor boundsEditor;

    public AreaOfInterestProviders( TLcdGXYBoundsPainter aActiveBoundsPainter, TLcdGXYBoundsPainter aBoundsPainter, TLcyAreaOfInterestLayer aAreaOfInterestLayer ) {
      activeBoundsPainter = aActiveBoundsPainter;
      boundsPainter = aBoundsPainter;
      boundsEditor = new UndoableGXYEditor( aBoundsPainter);
      activeEditor = new UndoableGXYEditor( aActiveBoundsPainter);
      areaOfInterestLayer = aAreaOfInterestLayer;
    }

    @Override
    public ILcdGXYPainter getGXYPainter( Object aObject ) {
      // This is an identity check, not equals: another bounds with the same coordinates still
      // counts as non-active.
      if ( aObject == areaOfInterestLayer.getActiveAreaOfInterest() ) {
        return activeBoundsPainter.getGXYPainter( aObject );
      } else {
        return boundsPainter.getGXYPainter( aObject );
      }
    }

    @Override
    public ILcdGXYEditor getGXYEditor( Object aObject ) {
      // One editor per state is reused and retargeted with setObject on every call, so a returned
      // editor stays bound only to the most recently requested object.
      if ( aObject == areaOfInterestLayer.getActiveAreaOfInterest() ) {
        activeEditor.setObject( aObject );
        return activeEditor;
      } else {
        boundsEditor.setObject( aObject );
        return boundsEditor;
      }
    }

    @Override
    public Object clone() {
      try {
        // Object.clone is shallow, so the copy shares painters, editors and layer with the
        // original; since the class implements Cloneable, the catch below is not reached in
        // practice.
        return super.clone();
      } catch ( CloneNotSupportedException e ) {
        LOGGER.error(e.getMessage(), e);
        return null;
      }
    }
  }

  private static class AreaOfInterestModelFilter implements ILcdFilter {

    @Override
    public boolean accept( Object aObject ) {
      if ( aObject instanceof ILcdModel ) {
        ILcdModel model = (ILcdModel) aObject;
        // Calling equals on the constant makes a null display name give false instead of throwing.
        return TLcyAreaOfInterestLayer.MODEL_DISPLAY_NAME.equals( model.getModelDescriptor().getDisplayName() );
      }
      return false;
    }
  }
}
