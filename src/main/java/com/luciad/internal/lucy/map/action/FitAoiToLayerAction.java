/*
 * Moves the map component's active Area of Interest onto the extent of the one selected layer.
 * actionPerformed takes that extent from the model's own bounds when the model is ILcdBounded,
 * converting between model references. Otherwise it uses the layer's view bounds, mapped from view
 * to world to the AOI model. Both paths write into the shared aoiBounds adapter, whose lon-lat
 * bounds are then applied to the AOI layer, with an undo entry captured from the active AOI before
 * the change and fired after it. Conversion failures show an error dialog instead.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class changes the active Area Of Interest to the boundaries of the selected layer.
 */
public class FitAoiToLayerAction extends MapComponentAction {

  /**
   * Static, so every instance shares it; its source and destination references are set on each
   * call just before converting, so it only ever holds the pair from the latest conversion.
   */
  private static final TLcdGeoReference2GeoReference referenceConverter = new TLcdGeoReference2GeoReference();

  /**
   * Receives the result of both conversion paths and is overwritten on every invocation; it is
   * passed where editable 3D bounds are filled, and only the 2D lon-lat part is kept.
   */
  private final LonLatBoundsAdapter aoiBounds = new LonLatBoundsAdapter( new TLcdLonLatBounds() );
  /**
   * Scratch world-space bounds for the view-based path, reused across invocations.
   */
  private final TLcdXYBounds worldBounds = new TLcdXYBounds();

  public FitAoiToLayerAction( ILcyMapComponent aMapComponent ) {
    super( aMapComponent );

    setName( TLcyLang.getString( "Fit active area to selected layer" ) );
    setHelpId( "fitaoitolayer" );
    setShortDescription( TLcyLang.getString( "Fit the currently active Area of Interest to the selected layer" ) );
  }

  @Override
  protected void onViewChanged() {
    // The action is enabled only for exactly one selected layer; actionPerformed checks again
    // because the selection can change between enabling and clicking.
    setEnabled( getLayers().size() == 1 );
  }

  @Override
  public void actionPerformed( final ActionEvent aEvent ) {
    List<ILcdGXYLayer> selected_layers = getLayers();
    if ( selected_layers.size() != 1 ) {
      return;
    }

    ILcdGXYLayer selected_layer = selected_layers.get( 0 );
    TLcyAreaOfInterestLayer aoi_layer = getMapComponent().getAreaOfInterestLayer();

    try {
      ILcdGXYView view = getMapComponent().getMainGXYView();
      // Bounded models give their extent in model coordinates; any other model falls back to the
      // extent the layer reports in the view.
      if ( selected_layer.getModel() instanceof ILcdBounded ) {
        ILcdBounds model_bounds = ( ( ILcdBounded ) selected_layer.getModel() ).getBounds();
        // A bounded model without bounds returns here, before the AOI layer is added to the view
        // at the end of the method.
        if ( model_bounds == null ) {
          showErrorMessage( aEvent, TLcyLang.getString( "Layer has no valid bounds" ) );
          return;
        }

        // Converts from the selected layer's model reference to the AOI model's reference, filling
        // aoiBounds in place.
        referenceConverter.setSourceReference( selected_layer.getModel().getModelReference() );
        referenceConverter.setDestinationReference( aoi_layer.getModel().getModelReference() );

        referenceConverter.sourceBounds2destinationSFCT( model_bounds, aoiBounds );
      } else {
        ILcdBounds view_bounds = selected_layer.getBounds( 5, view );

        // The context pairs the view with the AOI layer, so the model-world transformation below
        // maps into the AOI model's reference, not the selected layer's.
        TLcdGXYContext context = new TLcdGXYContext( view, aoi_layer );

        // View bounds go to world bounds first, then world bounds go to AOI model bounds; either
        // step can throw the exceptions caught below.
        context.getGXYViewXYWorldTransformation().viewXYBounds2worldSFCT( view_bounds, worldBounds );
        context.getModelXYWorldTransformation().worldBounds2modelSFCT( worldBounds, aoiBounds );
      }

      // create ModelStateEdit
      ILcd2DEditableBounds bounds = aoi_layer.getActiveAreaOfInterest();
      // Created before setLonLatBounds so the edit records the AOI as it was before the change;
      // null when the active AOI is not an UndoableState.
      ModelStateEdit undoable = createUndoable( bounds, aoi_layer );

      // Only the 2D lon-lat bounds reach the layer; any third dimension from the conversion was
      // already discarded by the adapter.
      aoi_layer.setLonLatBounds( aoiBounds.getLonLatBounds() );

      if ( undoable != null ) {
        // Skipped when no undo entry could be created, so such changes leave no undo history.
        undoable.performThen( this::fireUndoableHappened );
      }
    } catch ( TLcdNoBoundsException e1 ) {
      // Raised when the layer or the conversion yields no bounds.
      showErrorMessage( aEvent, TLcyLang.getString( "Layer has no valid bounds" ) );
    } catch ( TLcdOutOfBoundsException e2 ) {
      // Raised when the bounds cannot be expressed in the AOI layer's reference.
      showErrorMessage( aEvent, TLcyLang.getString( "Layer bounds could not be converted to the reference of the Area of Interest layer" ) );
    }
    // Runs after success or a caught failure, so the AOI layer becomes visible either way; the
    // early return for null model bounds skips it.
    if ( !getGXYView().containsLayer( aoi_layer ) ) {
      getGXYView().addGXYLayer( aoi_layer, true );
    }
  }

  /**
   * Returns null for AOI bounds that cannot be undone; an UndoStateException is rethrown unchecked
   * and propagates out of actionPerformed.
   */
  private ModelStateEdit createUndoable( ILcd2DEditableBounds aoi, TLcyAreaOfInterestLayer aoiLayer ) {
    try {
      // AOI bounds that are not an UndoableState change without an undo entry.
      if ( !( aoi instanceof UndoableState ) ) {
        return null;
      }
      // The undo message is built by formatting the AOI's toString into the shared edit message
      // format.
      return UndoUtil.createUndoable(
          UndoUtil.editMessageFormat.format( new Object[]{aoi.toString()} ),
          ( UndoableState ) aoi,
          aoiLayer
      );
    } catch ( UndoStateException e ) {
      throw new RuntimeException( e );
    }
  }

  private void showErrorMessage( ActionEvent aEvent, String errorMessage ) {
    // The dialog is parented to the frame containing the component that fired the event.
    JOptionPane.showMessageDialog(
        TLcdAWTUtil.findParentFrame( aEvent.getSource() ),
        errorMessage,
        TLcyLang.getString( "Could not adjust Area of Interest" ),
        JOptionPane.ERROR_MESSAGE
    );
  }

  /**
   * Exposes a 2D lon-lat bounds as 3D editable bounds, ignoring the third dimension.
   */
  private static class LonLatBoundsAdapter implements ILcd3DEditableBounds {

    /**
     * The wrapped bounds; getLonLatBounds returns this same object, so later writes through the
     * adapter also change what was handed out.
     */
    private final TLcdLonLatBounds bounds;

    public LonLatBoundsAdapter( TLcdLonLatBounds aBounds ) {
      bounds = aBounds;
    }

    @Override
    public boolean isDefined() {
      return bounds.isDefined();
    }

    public TLcdLonLatBounds getLonLatBounds() {
      return bounds;
    }

    /**
     * Depth is ignored on write, and getDepth always reports 0.
     */
    @Override
    public void setDepth( double aDepth ) {
    }

    /**
     * Z and depth are dropped; the call reduces to a 2D intersection on the wrapped bounds.
     */
    public void setTo3DIntersection( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth ) {
      bounds.setTo2DIntersection( aX, aY, aWidth, aHeight );
    }

    @Override
    public void setTo3DIntersection( ILcdBounds aBounds ) {
      bounds.setTo2DIntersection( aBounds );
    }

    /**
     * Z and depth are dropped; the call reduces to a 2D union.
     */
    public void setTo3DUnion( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth ) {
      bounds.setTo2DUnion( aX, aY, aWidth, aHeight );
    }

    @Override
    public void setTo3DUnion( ILcdBounds aBounds ) {
      bounds.setTo2DUnion( aBounds );
    }

    /**
     * The Z coordinate is dropped; only the 2D point is included.
     */
    public void setToIncludePoint3D( double aX, double aY, double aZ ) {
      bounds.setToIncludePoint2D( aX, aY );
    }

    @Override
    public void setToIncludePoint3D( ILcdPoint aPoint ) {
      bounds.setToIncludePoint2D( aPoint );
    }

    @Override
    public void setHeight( double aHeight ) {
      bounds.setHeight( aHeight );
    }

    public void setTo2DIntersection( double aX, double aY, double aWidth, double aHeight ) {
      bounds.setTo2DIntersection( aX, aY, aWidth, aHeight );
    }

    @Override
    public void setTo2DIntersection( ILcdBounds aBounds ) {
      bounds.setTo2DIntersection( aBounds );
    }

    @Override
    public void setTo2DUnion( double aX, double aY, double aWidth, double aHeight ) {
      bounds.setTo2DUnion( aX, aY, aWidth, aHeight );
    }

    @Override
    public void setTo2DUnion( ILcdBounds aBounds ) {
      bounds.setTo2DUnion( aBounds );
    }

    @Override
    public void setToIncludePoint2D( double aX, double aY ) {
      bounds.setToIncludePoint2D( aX, aY );
    }

    @Override
    public void setToIncludePoint2D( ILcdPoint aPoint ) {
      bounds.setToIncludePoint2D( aPoint );
    }

    @Override
    public void setWidth( double aWidth ) {
      bounds.setWidth( aWidth );
    }

    @Override
    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      // The clone methods, contains, interacts and getFocusPoint all throw; the adapter only
      // supports mutation and reading size, location and bounds.
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      throw new UnsupportedOperationException();
    }

    public boolean contains2D( double aX, double aY, double aWidth, double aHeight ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains2D( ILcdBounds aBounds ) {
      throw new UnsupportedOperationException();
    }

    public boolean contains3D( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth ) {
      throw new UnsupportedOperationException();
    }

    public boolean contains3D( ILcdBounds aBounds ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public double getDepth() {
      return 0;
    }

    @Override
    public double getHeight() {
      return bounds.getHeight();
    }

    @Override
    public ILcdPoint getLocation() {
      return bounds.getLocation();
    }

    @Override
    public double getWidth() {
      return bounds.getWidth();
    }

    public boolean interacts2D( double aX, double aY, double aWidth, double aHeight ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean interacts2D( ILcdBounds aBounds ) {
      throw new UnsupportedOperationException();
    }

    public boolean interacts3D( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean interacts3D( ILcdBounds aBounds ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object clone() {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains2D( double aX, double aY ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains2D( ILcdPoint aPoint ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains3D( double aX, double aY, double aZ ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains3D( ILcdPoint aPoint ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdBounds getBounds() {
      // Delegates to the wrapped lon-lat bounds.
      return bounds.getBounds();
    }

    @Override
    public void move2D( double aX, double aY ) {
      bounds.move2D( aX, aY );
    }

    @Override
    public void move2D( ILcdPoint aPoint ) {
      bounds.move2D( aPoint );
    }

    @Override
    public void translate2D( double aDeltaX, double aDeltaY ) {
      bounds.translate2D( aDeltaX, aDeltaY );
    }

    @Override
    public void move3D( double aX, double aY, double aZ ) {
      // The Z coordinate is dropped; only the 2D location moves.
      bounds.move2D( aX, aY );
    }

    @Override
    public void move3D( ILcdPoint aPoint ) {
      bounds.move2D( aPoint );
    }

    @Override
    public void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ ) {
      // The Z delta is dropped; only the 2D translation is applied.
      bounds.translate2D( aDeltaX, aDeltaY );
    }
  }
}
