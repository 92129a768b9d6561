package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.util.ViewStateUndoable;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * An action to zoom in or out on a GXYView.
 * When applied, the current zooming scale will be multiplied by the Zoom Factor.
 * A Zoom Factor greater than one will zoom in. A Zoom Factor lower than one will zoom out.
 * You can specify this factor by yourself, via calling the setZoomFactor(...) function
 *
 * @see ALcdAction on how to set the name and icon of this action.
 */
public class TLcdGXYViewZoomAction extends ALcdAction implements ILcdAction, ILcdUndoableSource {
  /**
   * Each action keeps its own zoom factor, target view and undo listeners. The factor multiplies
   * the current scale.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYViewZoomAction.class.getName() );

  private double zoomFactor = 1.0;
  private ILcdGXYView gxyView;
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );

  /**
   * Constructs a Zoom action. The name and icon are set accordingly.
   */
  public TLcdGXYViewZoomAction() {
    setName("Zoom");
    setIcon( new TLcdGUIIcon((short) 12) );
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    doZoom( getZoomFactor(), getGXYView() );
  }

  /**
   * Performs the zoom operation and notifies the undoable listener
   *
   * @param aZoomFactor the differential zooming scale to apply
   * @param aGXYView the GXYView to zoom in/out
   */
  public void doZoom( double aZoomFactor, ILcdGXYView aGXYView ) {
    if ( aGXYView == null ) {
      sLogger.error( "doZoom: cannot perform: GXYView property is null" );
      return;
    }
    // A factor of exactly 1 changes nothing, so no undoable is created or fired. Factors of 0 or
    // below are not rejected here.
    if ( (aZoomFactor == 1) ) {
      sLogger.warn( "doZoom: ZoomFactorproperties = 1" );
      return;
    }

    // Integer division, so an odd width of 101 gives 50.
    int view_x_center = aGXYView.getWidth() / 2;
    int view_y_center = aGXYView.getHeight() / 2;
    ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();

    TLcdXYPoint new_world_origin = new TLcdXYPoint();
    // The world point under the view centre is computed before anything changes, using the old
    // transformation.
    vwt.viewXYPoint2worldSFCT( view_x_center, view_y_center, new_world_origin );

    // Allows undo an actual zoom
    ViewStateUndoable undoable = new ViewStateUndoable("", aGXYView);

    // Pinning the view origin to the centre and the world origin to the world point under it makes
    // the scale change happen around the centre. The centre point stays in place while everything
    // else zooms toward or away from it.
    aGXYView.setViewOrigin( new Point( view_x_center, view_y_center ), false );
    aGXYView.setWorldOrigin( new_world_origin, false );
    // Both axis scales are multiplied by the same factor, so any existing difference between them
    // is kept.
    TLinGXYViewUtil.setScale( aGXYView, TLinGXYViewUtil.getScaleX( aGXYView ) * aZoomFactor, TLinGXYViewUtil.getScaleY( aGXYView ) * aZoomFactor, aGXYView.isAutoUpdate(), false );

    undoable.finish();
    if ( undoable.canUndo() ) {
      undoSupport.fireUndoableHappened( undoable );
    } else {
      undoable.die();
    }
  }

  /**
   * Sets the GXYView on which to perform the zooming
   * @param aGXYView GXYView
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Gets the GXYView on which the action is performed
   * @return the GXYView
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the differential zooming factor that has to be applied to the current GXYView scale
   * @param aZoomFactor a factor greater than one will zoom in. A factor lower than one will zoom out.
   */
  public void setZoomFactor(double aZoomFactor) {
    zoomFactor = aZoomFactor;
  }

  /**
   * Gets the zoom factor to be applied to the current GXYView scale
   * @return a factor greater than one will zoom in. A factor lower than one will zoom out.
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened( aUndoable );
  }

}
