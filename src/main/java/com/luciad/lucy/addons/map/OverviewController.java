/*
 * Mouse controller for an overview layer whose model elements are views. It forwards every mouse
 * event except middle-button ones, plus paint and repaint calls, to one of two inner controllers.
 * A press that hits a painted view switches to the edit controller; a press on empty space
 * switches to the new-object controller, whose creation action switches back to editing.
 * startInteraction and terminateInteraction bracket this by starting and stopping the interaction
 * delegate and the active inner controller. setGXYView builds the context that hit tests reuse.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;
import com.luciad.view.gxy.controller.TLcdGXYEditController2;
import com.luciad.view.gxy.controller.TLcdGXYNewController;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

class OverviewController extends ALcdGXYSmartController implements MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( OverviewController.class.getName() );

  /**
   * Default inner controller, active after startInteraction and after each object creation.
   */
  private ALcdGXYSmartController editController = new TLcdGXYEditController2();
  private TLcdGXYNewController newObjectController = new NewObjectController();
  /**
   * Receives every forwarded event. It is null before startInteraction and after
   * terminateInteraction.
   */
  private ALcdGXYSmartController activeController;
  private ILcdGXYLayer overviewLayer;
  /**
   * Built once from the layer's transformation class; its world reference is set from the current
   * view on each hit test.
   */
  private ILcdModelXYWorldTransformation modelToWorldTransformation;
  private ILcyLucyEnv fLucyEnv;
  /**
   * Created in setGXYView and reused by every hit test, which overwrites its position and
   * transformations.
   */
  private TLcdGXYContext gxyContext;
  private MapComponentInteractionDelegate interactionDelegate;

  public OverviewController( ILcdGXYLayer aOverviewLayer, ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent ) {
    interactionDelegate = new MapComponentInteractionDelegate( aMapComponent );

    setRequestFocusOnMouseEntered( false );

    setIcon( new TLcdGUIIcon( ( short ) 61 ) );
    setShortDescription( TLcyLang.getString( "Overview Control" ) ); // #i18n

    fLucyEnv = aLucyEnv;
    overviewLayer = aOverviewLayer;
    modelToWorldTransformation = createModelToWorldTransformation( overviewLayer );

    editController.setRequestFocusOnMouseEntered( false );

    newObjectController.setRequestFocusOnMouseEntered( false );
    newObjectController.setControllerModel( new MapOverviewControllerModel( this ) );
    // After a new object is created, control returns to the edit controller so the new object can
    // be edited at once.
    newObjectController.setActionToTriggerAfterCreation( new ALcdAction() {
      public void actionPerformed( ActionEvent e ) {
        setActiveController( editController );
      }
    } );
  }

  public void startInteraction( ILcdGXYView aGXYView ) {
    interactionDelegate.startInteraction( aGXYView );
    super.startInteraction( aGXYView );
    // Editing is the starting mode of each interaction.
    setActiveController( editController );
  }

  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // The inner controller is stopped first, while the superclass and delegate interactions are
    // still running.
    setActiveController( null );
    super.terminateInteraction( aGXYView );
    interactionDelegate.terminateInteraction( aGXYView );
  }

  public void mousePressed( MouseEvent me ) {
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }

    // If nothing is hit and there is no active view, the current controller is kept and receives
    // the press.
    boolean touched = hitTest( me );
    if ( touched ) {
      setActiveController( editController );
    }
    else {
      ILcdGXYView active_view = getActiveView();
      if ( active_view != null ) {
        setActiveController( newObjectController );
      }
    }
    // The press is forwarded to the controller just chosen, so the same event that picks a mode
    // also starts its interaction.
    activeController.mousePressed( me );
  }

  /**
   * Tests each view in the overview model, in model order, by asking the layer's painter for that
   * view whether the mouse point touches it. It stops at the first hit.
   */
  private boolean hitTest( MouseEvent me ) {
    Enumeration views = overviewLayer.getModel().elements();
    gxyContext.setX( me.getX() );
    gxyContext.setY( me.getY() );
    gxyContext.setGXYViewXYWorldTransformation( retrieveGXYViewXYWorldTransformation() );
    modelToWorldTransformation.setXYWorldReference( this.getGXYView().getXYWorldReference() );
    gxyContext.setModelXYWorldTransformation( modelToWorldTransformation );

    // The graphics obtained here are disposed in the finally block even if a painter throws.
    Graphics graphics = this.getGXYView().getGraphics();
    boolean touched = false;
    try {
      while ( views.hasMoreElements() && !touched ) {
        ILcdView slaveView = ( ILcdView ) views.nextElement();
        ILcdGXYPainter painter = overviewLayer.getGXYPainter( slaveView );
        if ( painter != null ) {
          // painter mode flags; selected views add extra flags
          int mode = 1;
          // A selected view is tested with mode 1 | 34 = 35, and an unselected one with 1.
          mode |= overviewLayer.isSelected( slaveView ) ? 34 : 0;
          touched = painter.isTouched( graphics, mode, gxyContext );
        }
      }
    }
    finally {
      graphics.dispose();
    }
    return touched;
  }

  public void mouseMoved( MouseEvent me ) {
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }
    activeController.mouseMoved( me );
  }

  public void mouseDragged( MouseEvent me ) {
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }
    activeController.mouseDragged( me );
  }

  public void mouseClicked( MouseEvent me ) {
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }
    activeController.mouseClicked( me );
    // After a click while creating, the layer's selection is cleared, so getActiveView falls back
    // to the active map component or the first view.
    if ( activeController == newObjectController ) {
      // clear the selection after a click with the new-object controller
      overviewLayer.clearSelection( 0 );
    }
  }

  public void mouseEntered( MouseEvent me ) {
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }
    activeController.mouseEntered( me );
  }

  public void mouseExited( MouseEvent me ) {
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }
    activeController.mouseExited( me );
  }

  public void mouseReleased( MouseEvent me ) {
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }
    activeController.mouseReleased( me );
  }

  @Override
  public void viewRepaint( ILcdGXYView aGXYView ) {
    interactionDelegate.viewRepaint( aGXYView );
    activeController.viewRepaint( aGXYView );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    interactionDelegate.paint( aGraphics );
    activeController.paint( aGraphics );
  }

  public ILcdGXYLayer getOverviewLayer() {
    return overviewLayer;
  }

  /**
   * Chooses a view in priority order. First comes the first selected element of the overview
   * layer. Next is the active map component's main view, if the overview model holds it. Last is
   * the model's first element. It returns null when the model is empty or the chosen view is not a
   * GXY view.
   */
  public ILcdGXYView getActiveView() {
    Enumeration selectedObjects = overviewLayer.selectedObjects();
    ILcdView active_view = null;
    if ( selectedObjects.hasMoreElements() ) {
      active_view = ( ILcdView ) selectedObjects.nextElement();
    }
    else {
      ILcyGenericMapComponent active_map_component = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
      if ( active_map_component != null && containsObject( overviewLayer.getModel(), active_map_component.getMainView() ) ) {
        active_view = active_map_component.getMainView();
      }
      else {
        Enumeration slaveViews = overviewLayer.getModel().elements();
        if ( slaveViews.hasMoreElements() ) {
          active_view = ( ILcdView ) slaveViews.nextElement();
        }
      }
    }
    return active_view instanceof ILcdGXYView ? ( ILcdGXYView ) active_view : null;
  }

  protected void setGXYView( ILcdGXYView aGXYView ) {
    super.setGXYView( aGXYView );
    if ( aGXYView != null ) {
      // The context starts at position (0, 0); hitTest overwrites its position for each event.
      gxyContext = new TLcdGXYContext( aGXYView, overviewLayer.getGXYPen(), 0, 0, 0, 0 );
      gxyContext.setGXYLayer( overviewLayer );
    }
  }

  /**
   * Both inner controllers get the cursor, so whichever becomes active later hands the same cursor
   * back through setActiveController.
   */
  public void setCursor( Cursor cursor ) {
    super.setCursor( cursor );
    editController.setCursor( cursor );
    newObjectController.setCursor( cursor );
  }

  /**
   * Does nothing if the controller is already active. Otherwise it terminates the old controller
   * and starts the new one on the current view. It then copies the new controller's cursor to this
   * controller and to the view; null clears the cursor.
   */
  private void setActiveController( ALcdGXYSmartController aController ) {
    if ( activeController == aController ) {
      return;
    }
    if ( activeController != null ) {
      activeController.terminateInteraction( getGXYView() );
    }

    activeController = aController;
    Cursor cursor;
    if ( activeController != null ) {
      activeController.startInteraction( getGXYView() );
      cursor = activeController.getCursor();
    }
    else {
      cursor = null;
    }

    super.setCursor( cursor );
    getGXYView().setCursor( cursor );
  }

  /**
   * Creates the layer's model-to-world transformation class by reflection and sets its model
   * reference. On instantiation or access failure it logs at trace level and returns null.
   */
  private ILcdModelXYWorldTransformation createModelToWorldTransformation( ILcdGXYLayer aLayer ) {
    ILcdModelXYWorldTransformation model2world;
    try {
      model2world = ( ILcdModelXYWorldTransformation ) aLayer.getModelXYWorldTransfoClass().newInstance();
      model2world.setModelReference( aLayer.getModel().getModelReference() );
    }
    catch ( InstantiationException | IllegalAccessException e ) {
      model2world = null;
      sLogger.trace( () -> "Exception", e );
    }
    return model2world;
  }

  /**
   * Membership test that scans the model's elements and compares each with equals.
   */
  private static boolean containsObject( ILcdModel aModel, Object aObject ) {
    Enumeration e = aModel.elements();
    while ( e.hasMoreElements() ) {
      if ( e.nextElement().equals( aObject ) ) {
        return true;
      }
    }
    return false;
  }
}
