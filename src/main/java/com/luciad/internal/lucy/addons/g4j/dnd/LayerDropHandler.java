/*
 * Lets layers dragged from a map be dropped onto the add-on's GL view and handed to the add-on's
 * layer manager. The constructor registers the instance as the drop-target listener of that view.
 * dragEnter accepts a drag only when it carries both the layers flavor and the view flavor. On
 * drop, the same two flavors are read, the map component whose main view is the transferred view
 * is looked up, and all layers are added once the layer manager accepts at least one of them. The
 * drag-source callbacks only log at debug level.
 */
package com.luciad.internal.lucy.addons.g4j.dnd;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerManager;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

/**
 * This class allows the user to drag and drop a layer from a map and put it onto the GL view of the add-on.
 * The caveat is that dropping is only possible when the add-on model provides a layer manager.
 */
public class LayerDropHandler implements DragGestureListener, DragSourceListener, DropTargetListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerDropHandler.class.getName());

  /**
   * Shared by all instances, so ids count up from 1 in construction order.
   */
  private static int instanceCounter = 1;

  private AddOnModel addOnModel = null;
  private ILcdGLView mapView = null;
  private DropTarget dropTarget = null;
  private DragSource dragSource = null;
  private int instanceId = 0;

  /**
   * Constructs a new LayerDropHandler. The DnD for this class is only functional when the AddOnModel.getLayerManager() returns something.
   * @param aAddOnModel the AddOnModel that this Drophandler can work with.
   */
  public LayerDropHandler( AddOnModel aAddOnModel ) {
    addOnModel = aAddOnModel;
    // The GL view is cast to an AWT Component to become the drop target, so the add-on model must
    // return a view that is a Component.
    mapView = addOnModel.getG4JView();
    dropTarget = new DropTarget( (Component) mapView, this );
    instanceId = instanceCounter++;
  }

  /**
   * Called if a layer is dragged into the current map.
   */
  public void dragEnter( DropTargetDragEvent aDropTargetDragEvent ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( ": DropTargetDragEvent: dragEnter" );

    // Both flavors are required because drop() reads the layers and also the view they came from;
    // checking here rejects drags that drop() would refuse anyway.
    boolean acceptable = aDropTargetDragEvent.isDataFlavorSupported( TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR ) && aDropTargetDragEvent.isDataFlavorSupported( TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR );

    if ( acceptable ) {
      // A move is accepted, matching the action drop() accepts.
      aDropTargetDragEvent.acceptDrag( DnDConstants.ACTION_MOVE );
    }
    else {
      aDropTargetDragEvent.rejectDrag();
    }
  }

  public void dragExit( DropTargetEvent aDropTargetEvent ) {
    if ( sLogger.isDebugEnabled() )sLogger.debug( ": DropTargetEvent: dragExit" );
  }

  public void dragOver( DropTargetDragEvent aDropTargetDragEvent ) {
    // nothing to do.
  }

  /**
   * Finds the map component by comparing each main view to aView with ==, not equals, so only the
   * identical view object matches. Returns null when no component matches or the manager has no
   * components, and that null is passed on to the layer manager as is.
   */
  private ILcyMapComponent findMapComponent( ILcyMapManager aMapManager, ILcdGXYView aView ) {
    ILcyMapComponent c;
    int map_count = aMapManager.getMapComponentCount();
    for ( int i = 0; i < map_count; i++ ) {
      c = aMapManager.getMapComponent( i );
      if ( aView == c.getMainGXYView() ) {
        return c;
      }
    }
    return null;
  }

  public void drop( DropTargetDropEvent aDropTargetDropEvent ) {
    // The drop is only handled when the add-on model provides a layer manager.
    if ( addOnModel.getLayerManager() != null ) {
      try {
        Transferable transferable = aDropTargetDropEvent.getTransferable();
        if ( transferable.isDataFlavorSupported( TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR ) && transferable.isDataFlavorSupported( TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR ) ) {
          // The view in the transfer is the one the layers were dragged from; its map component
          // becomes the second argument to the layer manager.
          ILcdGXYView to_view = (ILcdGXYView) transferable.getTransferData( TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR );
          ILcyMapManager map_manager = addOnModel.getLucyEnv().getMapManager();
          ILcyMapComponent to_component = findMapComponent( map_manager, to_view );
          ILcdGXYLayer[] layers = (ILcdGXYLayer[]) transferable.getTransferData( TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR );
          LayerManager layer_manager = addOnModel.getLayerManager();
          boolean can_add = false;
          // One accepted layer is enough: with three layers where only the second is accepted,
          // can_add turns true at i = 1 and the loop stops.
          for ( int i = 0; i < layers.length; i += 1 ) {
            if ( layer_manager.acceptsLayer( layers[i], to_component ) ) {
              can_add = true;
              break;
            }
          }
          if ( can_add ) {
            aDropTargetDropEvent.acceptDrop( DnDConstants.ACTION_MOVE );
            // Every dragged layer is passed to addGXYLayer here, including any that acceptsLayer
            // refused.
            for ( int i = 0; i < layers.length; i += 1 ) {
              layer_manager.addGXYLayer( layers[i], to_component );
            }
            // Reports success to the drag source only after all layers have been added.
            aDropTargetDropEvent.getDropTargetContext().dropComplete( true );
          }
          else {
            aDropTargetDropEvent.rejectDrop();
          }
        }
        else {
          aDropTargetDropEvent.rejectDrop();
        }
      }
      catch ( IOException exception ) {
        sLogger.error( exception.getMessage(), exception );
        aDropTargetDropEvent.rejectDrop();
      }
      catch ( UnsupportedFlavorException ufException ) {
        sLogger.error( ufException.getMessage(), ufException );
        aDropTargetDropEvent.rejectDrop();
      }
    }
  }

  public void dropActionChanged( DropTargetDragEvent aDropTargetDragEvent ) {
    // nothing to do.
  }


  public void dragGestureRecognized( DragGestureEvent dge ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( "dragGestureRecognized: dragGestureRecognized ..." );
  }

  public void dragDropEnd( DragSourceDropEvent dsde ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( "dragDropEnd: DragSourceDropEvent: dragDropEnd" );
    if ( dsde.getDropSuccess() ) {
    }
  }

  public void dragEnter( DragSourceDragEvent dsde ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( "dragEnter: DragSourceDragEvent: dragEnter" );

  }

  public void dragExit( DragSourceEvent dse ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( "dragExit: DragSourceEvent: dragExit" );
  }

  public void dragOver( DragSourceDragEvent dsde ) {
  }

  public void dropActionChanged( DragSourceDragEvent dsde ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( "dropActionChanged: DragSourceDragEvent: dropActionChanged" );
  }

}
