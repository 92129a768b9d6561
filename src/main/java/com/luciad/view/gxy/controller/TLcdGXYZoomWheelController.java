package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.format.raster.TLinSnapToScaleSupport;
import com.luciad.internal.util.ViewStateUndoable;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Timer;

/**
 * <p>A zoom view controller reacting on scroll wheel events.</p>
 * <p/>
 * <p>By default the zoom controller zooms in when the user scrolls up.
 * This behaviour can be changed with the <code>aScrollUpZoomOut</code> constructor argument.</p>
 * <p/>
 * <p>To keep the zoom smooth a zoom factor can be given to this controller. By default a factor of
 * 1.3 is used. By default this controller repaints continuously during zooming, this default behaviour
 * can be changed by using the constructor with arguments.</p>
 */
public class TLcdGXYZoomWheelController extends ALcdGXYController implements ILcdUndoableSource, MouseMotionListener,
                                                                             MouseWheelListener {

  private static final int DELAY = 30;
  private TLcdGXYViewXYWorldTransformation worldTransformation = new TLcdGXYViewXYWorldTransformation();
  private Timer repaintTimer = new Timer( DELAY, new ZoomTimerAction() );
  private Point lastMousePoint;
  /**
   * Wheel notches not yet applied; a positive value means a net upward scroll.
   */
  private int pendingWheelSteps = 0;
  private boolean scrollUpZoomsOut = true;
  private final boolean continuousRepaint;
  private double zoomFactor = 1.3;
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  private boolean snapToScaleLevels = true;
  private ILcdGXYScaleLevelProvider scaleLevelProvider = new RasterScaleLevelProvider();

  /**
   * Creates a zoom controller with default settings.
   * <p/>
   * <p>By default:
   * <ul>
   * <li>this controller zooms in when the user scrolls up
   * <li>this controller repaints continuously during zooming
   * </ul>
   * </p>
   */
  public TLcdGXYZoomWheelController() {
    // Default is scroll-up zooms in with continuous repaint.
    this( false, true );
  }

  /**
   * Adds an undoable listener.
   *
   * @param aListener the listener.
   */
  @Override
  public void addUndoableListener( ILcdUndoableListener aListener ) {
    undoSupport.addUndoableListener( aListener );
  }

  /**
   * Removes an undoable listener.
   *
   * @param aListener the listener.
   */
  @Override
  public void removeUndoableListener( ILcdUndoableListener aListener ) {
    undoSupport.removeUndoableListener( aListener );
  }

  /**
   * Fires an undoable event for the given undoable.
   *
   * @param aUndoable the undoable.
   */
  protected void fireUndoableHappened( ILcdUndoable aUndoable ) {
    undoSupport.fireUndoableHappened( aUndoable );
  }

  /**
   * Creates a zoom controller.
   *
   * @param aScrollUpZoomOut controller zooms out when the user scrolls up.
   * @param aContinuousRepaint controller repaints continuously during zooming.
   */
  public TLcdGXYZoomWheelController( boolean aScrollUpZoomOut, boolean aContinuousRepaint ) {
    scrollUpZoomsOut = aScrollUpZoomOut;
    continuousRepaint = aContinuousRepaint;
    // One-shot timer: restart() on every wheel event delays the zoom until scrolling pauses for
    // DELAY ms.
    repaintTimer.setRepeats( false );
  }

  /**
   * Retrieves the zoom factor for this zoom controller.
   * <p/>
   * <p>By default 1.3 is used.</p>
   *
   * @return the zoom factor for this zoom controller.
   * @see #setZoomFactor(double)
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  /**
   * Sets the zoom factor for this zoom controller.
   * <p/>
   * <p>By default 1.3 is used.</p>
   *
   * @param aZoomFactor the zoom factor for this zoom controller.
   * @see #getZoomFactor()
   */
  public void setZoomFactor( double aZoomFactor ) {
    // The value is not validated; 1 disables zooming and values below 1 reverse the direction.
    zoomFactor = aZoomFactor;
  }

  /**
   * Indicates whether zooming with the control key held down should snap to a preset of scale levels.
   * Different scale levels can be obtained by different
   * {@link ILcdGXYScaleLevelProvider providers}.
   * The provider is retrieved using {@link #getScaleLevelProvider()}.
   * <P>
   * When <code>true</code>, zooming with the control key held down will not stop at every
   * possible scale, but will zoom from one scale level to the next.
   * </p>
   * <p>
   * By default, snapping to scale levels is enabled.
   * </p>
   *
   * @param aEnableSnapToScaleLevels a new value for the property
   * @see #isEnableSnapToScaleLevels()
   * @see #getScaleLevelProvider()
   * @see #setScaleLevelProvider(ILcdGXYScaleLevelProvider)
   */
  public void setEnableSnapToScaleLevels( boolean aEnableSnapToScaleLevels ) {
    snapToScaleLevels = aEnableSnapToScaleLevels;
  }

  /**
   * Returns whether the zoom should snap to scale levels provided by the
   * scale level provider.
   *
   * @return a boolean indicating the value of the property
   * @see #setEnableSnapToScaleLevels(boolean)
   * @see #getScaleLevelProvider()
   * @see #setScaleLevelProvider(ILcdGXYScaleLevelProvider)
   */
  public boolean isEnableSnapToScaleLevels() {
    return snapToScaleLevels;
  }

  /**
   * Returns the provider used to obtain scale levels for this controller.
   * <p>
   * Zooming only snaps to scale levels when level snapping is enabled and
   * when the provider returns a (non-null) list of scale levels.
   * </p>
   *
   * @return the scale level provider.
   */
  public ILcdGXYScaleLevelProvider getScaleLevelProvider() {
    return scaleLevelProvider;
  }

  /**
   * Sets the provider which will be used to get scale levels.
   * <p>
   * Zooming only snaps to scale levels when level snapping is enabled and
   * when the provider returns a (non-null) list of scale levels.
   * </p>
   *
   * @param aScaleLevelProvider the scale level provider.
   * @see #getScaleLevelProvider()
   */
  public void setScaleLevelProvider( ILcdGXYScaleLevelProvider aScaleLevelProvider ) {
    scaleLevelProvider = aScaleLevelProvider;
  }

  private void zoomToSnappedScale( int aPointX, int aPointY, double aWheelRotation ) {
    // Get current scale levels from the level provider
    ILcdGXYScaleLevelProvider provider = getScaleLevelProvider();
    if ( provider == null ) {
      return;
    }
    ILcdGXYScaleLevelProvider.ScaleLevel[] scaleLevels = provider.getScaleLevels( aPointX,
                                                                                  aPointY,
                                                                                  getGXYView() );
    if ( scaleLevels == null ) {
      return;
    }
    double[] levels = new double[scaleLevels.length];
    for ( int i = 0; i < scaleLevels.length; i++ ) {
      levels[i] = scaleLevels[i].getScale();
    }
    // Determine zoom operation
    if ( aWheelRotation == 0 ) {
      return;
    }
    TLinSnapToScaleSupport.ZoomOperation zoomOperation;
    if ( scrollUpZoomsOut ) {
      // A negative rotation is an upward scroll, and the zoom direction depends on
      // scrollUpZoomsOut.
      zoomOperation = aWheelRotation <= 0 ? TLinSnapToScaleSupport.ZoomOperation.ZOOM_OUT : TLinSnapToScaleSupport.ZoomOperation.ZOOM_IN;
    } else {
      zoomOperation = aWheelRotation >= 0 ? TLinSnapToScaleSupport.ZoomOperation.ZOOM_OUT : TLinSnapToScaleSupport.ZoomOperation.ZOOM_IN;
    }
    // Determine the new scale to which we should zoom
    double newScale = TLinSnapToScaleSupport.retrieveSnappedScale( getGXYView().getScale(), zoomOperation, levels );
    // -1 means there is no further level in that direction, so the scale is left unchanged.
    if ( newScale != -1 ) {
      zoomToScale( newScale );
    }
  }

  @Override
  public void mouseMoved( MouseEvent aMouseEvent ) {
    lastMousePoint = aMouseEvent.getPoint();
  }

  @Override
  public void mouseDragged( MouseEvent aMouseEvent ) {
    lastMousePoint = aMouseEvent.getPoint();
  }

  @Override
  public void mouseWheelMoved( MouseWheelEvent e ) {
    // Any modifier except Control disables wheel zooming; Control switches to level snapping and
    // never adds pending steps.
    if ( e.isAltDown() )  return;
    if ( e.isShiftDown() ) return;
    if ( e.isAltGraphDown() ) return;
    if ( e.isMetaDown() ) return;
    if ( e.isControlDown() ){
      if ( isEnableSnapToScaleLevels() ){
        Point location = e.getPoint();
        zoomToSnappedScale( location.x, location.y, e.getWheelRotation() );
      }
      return;
    }

    // Accumulated with the sign flipped, so upward notches count as positive steps.
    pendingWheelSteps -= e.getWheelRotation();

    if ( continuousRepaint ) {
      zoomToScale( -1 );
    } else {
      repaintTimer.restart();
    }
  }

  private void zoomToScale( double scale ) {
    ILcdGXYView view = getGXYView();

    if ( view == null ) {
      throw new NullPointerException( "No view is set to zoom." );
    }

    // Nothing happens before the first mouse move, since the zoom is anchored at the last mouse
    // point. An explicit positive scale applies even with no pending steps.
    if ( lastMousePoint != null && ( pendingWheelSteps != 0 || scale > 0 ) ) {
      ViewStateUndoable undoable = new ViewStateUndoable( "Zoom view", view );

      worldTransformation.setupFor( view );

      TLcdXYPoint worldOrigin = new TLcdXYPoint();
      worldTransformation.viewAWTPoint2worldSFCT( lastMousePoint, worldOrigin );

      // The world point under the cursor is pinned at the cursor position so it stays fixed during
      // the zoom.
      view.setViewOrigin( new Point( lastMousePoint ), false, true );
      view.setWorldOrigin( worldOrigin, false, true );

      // Example: 2 upward notches with factor 1.3 multiply the scale by 1.69 when scrolling up
      // zooms in.
      double totalRotation = scrollUpZoomsOut ? -pendingWheelSteps : pendingWheelSteps;

      double newScaleX = TLinGXYViewUtil.getScaleX( view ) * Math.pow( zoomFactor, totalRotation );
      double newScaleY = TLinGXYViewUtil.getScaleY( view ) * Math.pow( zoomFactor, totalRotation );

      // Reset before setting the scale, so events during the repaint start a new batch.
      pendingWheelSteps = 0;

      if ( scale > 0 ) {
        view.setScale( scale );
      } else {
        TLinGXYViewUtil.setScale( view, newScaleX, newScaleY, view.isAutoUpdate(), false );
      }

      undoable.finish();
      // Zooms that change nothing are discarded instead of being put on the undo stack.
      if ( undoable.canUndo() ) {
        fireUndoableHappened( undoable );
      } else {
        undoable.die();
      }
    }
  }

  /**
   * Performs the delayed zoom operation and afterwards clears the pending wheel steps.
   */
  private class ZoomTimerAction implements ActionListener {

    @Override
    public void actionPerformed( ActionEvent e ) {
      zoomToScale( -1 );
      // Nested invokeLater clears steps only after events already queued, discarding notches that
      // came in during the zoom.
      TLinThreadInvocationUtil.invokeLaterInSwingThread( new Runnable() {
        @Override
        public void run() {
          TLinThreadInvocationUtil.invokeLaterInSwingThread( new Runnable() {
            @Override
            public void run() {
              pendingWheelSteps = 0;
            }
          } );
        }
      } );
    }
  }
}
