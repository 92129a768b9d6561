/*
 * Adds GRIB support to the Lucy environment: a file format, and an interactive controller that
 * shows GRIB parameter values on each map. plugInto first forces the GRIB decoder class to load,
 * then reads the add-on's configuration, wraps a GRIB format and plugs it in through a format
 * tool. Finally it listens to the map manager so that each qualifying map component receives the
 * controller action. The properties are kept in a field because insertGribControllerAction reads
 * them later to find the configured action bars. unplugFrom removes only the format tool.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.format.grib.gxy.TLcdGRIBGXYController;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.action.TLcyGXYSetControllerActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * This class handles all GRIB functionality.
 * This Add-on adds:
 * <ul>
 * <li>A controller to the main view of every map component.
 * <li>A format
 * </ul>
 *
 */
public class TLcyGRIBDecoderAddOn extends ALcyAddOn {

  /**
   * Looked up once through the language bundle when the class loads, and used as the name of every
   * inserted controller action.
   */
  private static final String actionName = TLcyLang.getString( "GRIB parameter value" );

  private ALcyProperties addOnProperties;
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto( final ILcyLucyEnv aLucyEnv ) {
    ensureGribDecoderLoaded();

    addOnProperties = LcyPropertyUtils.readConfigFile( getConfigSourceName() );

    // Format
    ALcyFormat format = new TLcyGRIBFormat( aLucyEnv, addOnProperties );
    // The plain format is replaced by the wrapper returned here, so the format tool works with the
    // wrapped instance.
    format = TLinInternalFormatTool.createFormatWrapper( format, false, true, null );
    formatTool = new TLcyFormatTool( format );
    formatTool.plugInto( aLucyEnv );

    //Insert the controller into all map components
    aLucyEnv.getMapManager().addMapManagerListener(
        new ILcyMapManagerListener() {
          @Override
          public void mapManagerChanged( TLcyMapManagerEvent aMapManagerEvent ) {
            // Only events whose id equals 0 lead to an insertion; every other map manager event is
            // ignored.
            if ( aMapManagerEvent.getId() == 0 ) {
              insertGribControllerAction( aMapManagerEvent.getMapComponent(), aLucyEnv );
            }
          }
        }, true );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // Format
    formatTool.unplugFrom( aLucyEnv );
    // Cleared so the removed format tool is no longer referenced; the next plugInto call creates a
    // new one.
    formatTool = null;
  }

  /**
   * Inserts a controller, which displays GRIB parameter values, into the given map-component.
   * @param aMapComponent The map component
   * @param aLucyEnv The LucyEnv
   */
  private void insertGribControllerAction( ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv ) {

    // The anonymous subclass forwards the interaction life cycle and painting to a delegate bound
    // to this map component. It also drops every mouse event made with the middle button before
    // that event reaches the GRIB controller.
    TLcdGRIBGXYController gribController = new TLcdGRIBGXYController() {
      //This is all boilerplate code to hook the controller onto various parts of the GUI

      private MapComponentInteractionDelegate interactionDelegate =
          new MapComponentInteractionDelegate( aMapComponent );

      @Override
      public void startInteraction( ILcdGXYView aGXYView ) {
        // Start runs the delegate before the controller and terminate runs it after, so the
        // delegate's interaction encloses the controller's.
        interactionDelegate.startInteraction( aGXYView );
        super.startInteraction( aGXYView );
      }

      @Override
      public void terminateInteraction( ILcdGXYView aGXYView ) {
        super.terminateInteraction( aGXYView );
        interactionDelegate.terminateInteraction( aGXYView );
      }

      @Override
      public void viewRepaint( ILcdGXYView aGXYView ) {
        // The delegate runs after the controller, both here and in paint, so whatever it draws
        // lies on top.
        super.viewRepaint( aGXYView );
        interactionDelegate.viewRepaint( aGXYView );
      }

      @Override
      public void paint( Graphics aGraphics ) {
        super.paint( aGraphics );
        interactionDelegate.paint( aGraphics );
      }

      @Override
      public void mouseClicked( MouseEvent aMouseEvent ) {
        // A middle button event returns without calling super, so the GRIB controller never sees
        // it; the same check guards each mouse handler below.
        if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
          return;
        }
        super.mouseClicked( aMouseEvent );
      }

      @Override
      public void mouseDragged( MouseEvent aMouseEvent ) {
        if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
          return;
        }
        super.mouseDragged( aMouseEvent );
      }

      @Override
      public void mouseEntered( MouseEvent aMouseEvent ) {
        if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
          return;
        }
        super.mouseEntered( aMouseEvent );
      }

      @Override
      public void mouseExited( MouseEvent aMouseEvent ) {
        if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
          return;
        }
        super.mouseExited( aMouseEvent );
      }

      @Override
      public void mouseMoved( MouseEvent aMouseEvent ) {
        if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
          return;
        }
        super.mouseMoved( aMouseEvent );
      }

      @Override
      public void mousePressed( MouseEvent aMouseEvent ) {
        if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
          return;
        }
        super.mousePressed( aMouseEvent );
      }

      @Override
      public void mouseReleased( MouseEvent aMouseEvent ) {
        if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
          return;
        }
        super.mouseReleased( aMouseEvent );
      }
    };

    gribController.setShortDescription( TLcyLang.getString( "display GRIB parameter value" ) );
    // The settable action switches the controller on and off for the main GXY view of this map
    // component.
    TLcyGXYSetControllerActiveSettable gribControllerSettable = new TLcyGXYSetControllerActiveSettable(
        gribController, aMapComponent.getMainGXYView(), aLucyEnv );
    gribControllerSettable.setName( actionName );
    // Stored under the "LuciadMapActionID" key as this action's identifier.
    gribControllerSettable.putValue( "LuciadMapActionID", "TLcyGRIBDecoderAddOn.setGRIBControllerActiveSettable" );
    // Places the action in the action bars that addOnProperties configures for this map component.
    TLcyActionBarUtil.insertInConfiguredActionBars( gribControllerSettable, aMapComponent,
            aLucyEnv.getUserInterfaceManager().getActionBarManager(), addOnProperties, false );
  }

  /**
   * Ensures that the GRIB model decoder class is loaded.
   */
  private void ensureGribDecoderLoaded() {
    // Naming the class literal makes the JVM resolve TLcdGRIBModelDecoder at this point, so a
    // missing decoder class fails here in plugInto.
    TLcdGRIBModelDecoder.class.getName();
  }
}
