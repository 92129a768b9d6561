/*
 * Selects objects in a GL view by handing mouse presses, drags and releases to a
 * TLinGLSelectionSupport. That object also holds the selection model and the pick region size set
 * through this controller. startInteraction and terminateInteraction forward the view to both the
 * base controller and the support object, and they reject a null view. Releases are screened
 * first: the release after a right-button drag and every middle-button release never reach the
 * selection support.
 */
package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.view.opengl.controller.TLinGLSelectionSupport;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLI18N;
import com.luciad.view.opengl.controller.ALcdGLController;
import com.luciad.view.opengl.controller.ILcdGLSelectionModel;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Controller for selecting objects.
 */
public class SelectController extends ALcdGLController implements MouseInputListener {
  /**
   * Owns the selection model and the pick region; the getters and setters below only forward to
   * it.
   */
  private TLinGLSelectionSupport selectionSupport = new TLinGLSelectionSupport();

  //prevent drag and release interference
  private boolean suppressRelease = false;

  public SelectController() {
    setName( TLcdGLI18N.getString( "select_controller_name" ) );
    setShortDescription( TLcdGLI18N.getString( "select_controller_short_description" ) );
    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    setIcon( TLcdIconFactory.create( "arrow" ) );
  }

  public void setSelectionModel( ILcdGLSelectionModel aGXYSelectControllerModel ) {
    selectionSupport.setSelectionModel( aGXYSelectControllerModel );
  }

  public void setPickRegionWidth( double aWidth ) {
    selectionSupport.setPickRegionWidth( aWidth );
  }

  public void setPickRegionHeight( double aHeight ) {
    selectionSupport.setPickRegionHeight( aHeight );
  }

  public double getPickRegionWidth() {
    return selectionSupport.getPickRegionWidth();
  }

  public double getPickRegionHeight() {
    return selectionSupport.getPickRegionHeight();
  }

  public ILcdGLSelectionModel getSelectionModel() {
    return selectionSupport.getSelectionModel();
  }

  @Override
  public void startInteraction( ILcdGLView aGLView ) {
    if ( aGLView != null ) {
      // The base controller starts before the selection support, and terminateInteraction keeps
      // the same order.
      super.startInteraction( aGLView );
      selectionSupport.startInteraction( aGLView );
    } else {
      throw new IllegalArgumentException( "View must not be null" );
    }
  }

  @Override
  public void terminateInteraction( ILcdGLView aGLView ) {
    if ( aGLView != null ) {
      super.terminateInteraction( aGLView );
      selectionSupport.terminateInteraction( aGLView );
    } else {
      throw new IllegalArgumentException( "View must not be null" );
    }
  }

  @Override
  public void mouseClicked( MouseEvent e ) {
  }

  @Override
  public void mousePressed( MouseEvent e ) {
    selectionSupport.mousePressed( e );
  }

  @Override
  public void mouseReleased( MouseEvent e ) {
    // The flag is cleared here, so only the one release after a right-button drag is swallowed. A
    // later right click reaches the selection support again.
    if ( suppressRelease ) {
      suppressRelease = false;
      return;
    }
    // Middle-button releases are dropped without touching suppressRelease, so a pending
    // suppression still waits for the next other release.
    if ( SwingUtilities.isMiddleMouseButton( e ) ) {
      return;
    }
    selectionSupport.mouseReleased( e );
  }

  @Override
  public void mouseEntered( MouseEvent e ) {
  }

  @Override
  public void mouseExited( MouseEvent e ) {
  }

  @Override
  public void mouseDragged( MouseEvent e ) {
    if ( SwingUtilities.isRightMouseButton( e ) ) {
      //the release that ends a right-button drag is not passed on
      suppressRelease = true;
    }
    // Drags of every button still reach the selection support; only the release that follows a
    // right-button drag is affected.
    selectionSupport.mouseDragged( e );
  }

  @Override
  public void mouseMoved( MouseEvent e ) {
  }

}
