/*
 * Resizes the AOI layer's active area to the visible view area inset by a 20-pixel border.
 * setAreaOfInterestLayer and setGXYView must both be called first, or actionPerformed returns
 * without doing anything. It adds the AOI layer to the view if missing, captures undo state, and
 * mutates the active bounds through the static fitAoiToView. It then marks that element changed
 * under the model's write lock and fires the collected changes once the lock is released.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * This class changes the active Area Of Interest to the bounds of the view, minus a small border.
 */
public class FitAoiToViewAction extends UndoableAction {
  /**
   * Used only to report the fallback to the default area.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( FitAoiToViewAction.class.getName() );

  /**
   * Stays null until its setter is called; actionPerformed does nothing while this or gxyView is
   * null.
   */
  private TLcyAreaOfInterestLayer areaOfInterestLayer;
  private ILcdGXYView gxyView;

  public FitAoiToViewAction() {
    String name = TLcyLang.getString( "Fit Area of Interest to view" );
    setName( name );
    setShortDescription( name );
    setLongDescription( name );
    setIcon( TLcdIconFactory.create( "globe" ) );
  }

  public void setAreaOfInterestLayer( TLcyAreaOfInterestLayer aAreaOfInterestLayer ) {
    this.areaOfInterestLayer = aAreaOfInterestLayer;
  }

  public void setGXYView( ILcdGXYView aGXYView ) {
    this.gxyView = aGXYView;
  }

  @Override
  public void actionPerformed( final ActionEvent aEvent ) {
    if ( gxyView == null || areaOfInterestLayer == null ) {
      return;
    }

    if ( !gxyView.containsLayer( areaOfInterestLayer ) ) {
      gxyView.addGXYLayer( areaOfInterestLayer, true );
    }
    ILcdModel aoiModel = areaOfInterestLayer.getModel();
    ILcd2DEditableBounds areaOfInterest = areaOfInterestLayer.getActiveAreaOfInterest();
    // Captured before fitAoiToView mutates the bounds, so the edit holds the previous area.
    ModelStateEdit undoable = createUndoable( areaOfInterest, areaOfInterestLayer );
    fitAoiToView( areaOfInterest, areaOfInterestLayer, gxyView );
    // The write lock covers only the change notice with FIRE_LATER; the collected changes fire
    // after the try block closes the lock.
    try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( aoiModel ) ) {
      aoiModel.elementChanged( areaOfInterest, ILcdModel.FIRE_LATER );
    }
    aoiModel.fireCollectedModelChanges();

    if ( undoable != null ) {
      undoable.performThen( this::fireUndoableHappened );
    }
  }

  private ModelStateEdit createUndoable( ILcd2DEditableBounds aoi, TLcyAreaOfInterestLayer aoiLayer ) {
    try {
      if ( !( aoi instanceof UndoableState ) ) {
        return null;
      }
      return UndoUtil.createUndoable(
          UndoUtil.editMessageFormat.format( new Object[]{aoi.toString()} ),
          ( UndoableState ) aoi,
          aoiLayer
      );
    } catch ( UndoStateException e ) {
      throw new RuntimeException( e );
    }
  }

  public static void fitAoiToView( ILcd2DEditableBounds aBounds, TLcyAreaOfInterestLayer aLayer, ILcdGXYView aView ) {
    try {
      // For an 800x600 view the rectangle starts at (20,20) and is 760x560 pixels.
      int border = 20;
      Rectangle view_bounds = new Rectangle();
      view_bounds.setBounds( border, border, aView.getWidth() - 2 * border, aView.getHeight() - 2 * border );

      // A fresh editable bounds in the AOI model's reference, taken from a cloned model point's
      // bounds, for worldBounds2modelSFCT to fill.
      ILcd3DEditableBounds model_bounds = aLayer.getModel().getModelReference().makeModelPoint().getBounds().cloneAs3DEditableBounds();
      TLcdXYBounds world_bounds = new TLcdXYBounds();

      TLcdGXYContext context = new TLcdGXYContext( aView, aLayer );

      context.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT( view_bounds, world_bounds );
      // Throws TLcdOutOfBoundsException when the view area has no equivalent in the AOI model's
      // reference.
      context.getModelXYWorldTransformation().worldBounds2modelSFCT( world_bounds, model_bounds );

      // Location and size are copied into the existing AOI object, so the layer's own bounds
      // change in place.
      aBounds.move2D( model_bounds.getLocation().getX(), model_bounds.getLocation().getY() );
      aBounds.setHeight( model_bounds.getHeight() );
      aBounds.setWidth( model_bounds.getWidth() );

    } catch ( TLcdOutOfBoundsException ex ) {
      // fall back to a default area
      aBounds.move2D( -20, -20 );
      // The default area spans -20 to 20 on both axes, a 40x40 square centred on the origin in
      // model units.
      aBounds.setHeight( 40 );
      aBounds.setWidth( 40 );

      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Out of bounds exception while trying to fit aoi to current view, using default aoi", FitAoiToViewAction.class );
      }
    }
  }
}
