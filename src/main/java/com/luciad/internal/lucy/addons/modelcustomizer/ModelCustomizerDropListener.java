/*
 * Lets layers dragged from a map open model customizers. A drag or drop is accepted as a copy only
 * when it offers both the layers flavor and the view flavor. On drop, each layer is wrapped in a
 * TLcyModelContext holding its model, the layer and the dragged view. The contexts and the map
 * component found for that view go to ModelPropertiesAction.openCustomizers. Transfers lacking
 * either flavor are rejected.
 */
package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A drop listener that allowed to open the Model Properties action on the dropped layers
 *
 * @see ModelPropertiesAction
 */
public class ModelCustomizerDropListener implements DropTargetListener {

  private ModelPropertiesAction action;
  private ILcyLucyEnv lucyEnv;

  public ModelCustomizerDropListener( ModelPropertiesAction aAction, ILcyLucyEnv aLucyEnv ) {
    action = aAction;
    lucyEnv = aLucyEnv;
  }

  @Override
  public void dragEnter( DropTargetDragEvent dtde ) {
    if ( isDropSupported( dtde ) ) {
      dtde.acceptDrag( DnDConstants.ACTION_COPY );
    }
  }

  /**
   * Both a layer flavor and a view flavor must be offered. Each loop stops at its first supported
   * flavor, and each list holds one flavor. Events that are neither drag nor drop events throw
   * IllegalArgumentException.
   */
  protected boolean isDropSupported( DropTargetEvent dropEvent ) {
    if ( dropEvent instanceof DropTargetDragEvent ) {
      DropTargetDragEvent dtde = (DropTargetDragEvent) dropEvent;

      boolean layersSupported = false;
      List<DataFlavor> layerFlavorList = getLayerFlavors();
      for ( int i = 0; i < layerFlavorList.size() && !layersSupported; i++ ) {
        DataFlavor layerFlavor = layerFlavorList.get( i );
        layersSupported |= dtde.isDataFlavorSupported( layerFlavor );
      }
      boolean viewSupported = false;
      List<DataFlavor> viewFlavorList = getViewFlavors();
      for ( int i = 0; i < viewFlavorList.size() && !viewSupported; i++ ) {
        DataFlavor viewFlavor = viewFlavorList.get( i );
        viewSupported |= dtde.isDataFlavorSupported( viewFlavor );
      }
      return layersSupported && viewSupported;
    } else if ( dropEvent instanceof DropTargetDropEvent ) {
      DropTargetDropEvent dtde = (DropTargetDropEvent) dropEvent;
      boolean layersSupported = false;
      List<DataFlavor> layerFlavorList = getLayerFlavors();
      for ( int i = 0; i < layerFlavorList.size() && !layersSupported; i++ ) {
        DataFlavor layerFlavor = layerFlavorList.get( i );
        layersSupported |= dtde.isDataFlavorSupported( layerFlavor );
      }
      boolean viewSupported = false;
      List<DataFlavor> viewFlavorList = getViewFlavors();
      for ( int i = 0; i < viewFlavorList.size() && !viewSupported; i++ ) {
        DataFlavor viewFlavor = viewFlavorList.get( i );
        viewSupported |= dtde.isDataFlavorSupported( viewFlavor );
      }
      return layersSupported && viewSupported;
    } else {
      throw new IllegalArgumentException();
    }

  }

  @Override
  public void dragExit( DropTargetEvent dte ) {
  }

  @Override
  public void dragOver( DropTargetDragEvent dtde ) {
    if ( isDropSupported( dtde ) ) {
      dtde.acceptDrag( DnDConstants.ACTION_COPY );
    }
  }

  @Override
  public void drop( DropTargetDropEvent dtde ) {
    if ( isDropSupported( dtde ) ) {
      dtde.acceptDrop( DnDConstants.ACTION_COPY );
      // Turns true only after a view was found and the customizers were requested, so a transfer
      // without a view reports a failed drop.
      boolean success = false;
      try {
        Transferable transferable = dtde.getTransferable();
        ILcdView view = getView( transferable );
        if ( view != null ) {
          List<ILcdLayer> layers = getLayers( transferable );
          // One context per layer, in the same order as the transferred array; all of them share
          // the single dragged view.
          TLcyModelContext[] modelContexts = new TLcyModelContext[layers.size()];

          int layersSize = layers.size();
          for ( int i = 0; i < layersSize; i++ ) {
            ILcdLayer layer = layers.get( i );
            modelContexts[ i ] = new TLcyModelContext( layer.getModel(), layer, view );
          }
          // If no map component owns the view, openCustomizers returns without opening anything,
          // yet the drop is still reported as successful.
          action.openCustomizers( modelContexts, findMapComponent( view ) );
          success = true;
        }
      }
      catch ( UnsupportedFlavorException e ) {
        // Flavor and I/O errors are rethrown unchecked; the finally block has already reported the
        // drop as failed.
        throw new RuntimeException( e );
      }
      catch ( IOException e ) {
        throw new RuntimeException( e );
      }
      finally {
        // Runs on every path, so the drag source is always told how the drop ended.
        dtde.dropComplete( success );
      }

    } else {
      dtde.rejectDrop();
    }
  }

  @Override
  public void dropActionChanged( DropTargetDragEvent dtde ) {
    if ( isDropSupported( dtde ) ) {
      dtde.acceptDrag( DnDConstants.ACTION_COPY );
    }
  }

  private List<DataFlavor> getLayerFlavors() {
    List<DataFlavor> flavors = new ArrayList<DataFlavor>();
    flavors.add( TLcyMapDataFlavor.LAYERS_DATA_FLAVOR );
    return flavors;
  }

  private List<DataFlavor> getViewFlavors() {
    List<DataFlavor> flavors = new ArrayList<DataFlavor>();
    flavors.add( TLcyMapDataFlavor.VIEW_DATA_FLAVOR );
    return flavors;
  }

  /**
   * Returns an empty list when the layers flavor is not offered.
   */
  private List<ILcdLayer> getLayers( Transferable t ) throws UnsupportedFlavorException, IOException {
    List<ILcdLayer> result = new ArrayList<ILcdLayer>();
    if ( t.isDataFlavorSupported( TLcyMapDataFlavor.LAYERS_DATA_FLAVOR ) ) {
      ILcdLayer[] layers = ( ILcdLayer[] ) t.getTransferData( TLcyMapDataFlavor.LAYERS_DATA_FLAVOR );
      result.addAll( Arrays.asList( layers ) );
    }
    return result;
  }

  /**
   * Returns null when the view flavor is not offered, which makes the drop end without opening
   * anything.
   */
  private ILcdView getView( Transferable t ) throws UnsupportedFlavorException, IOException {
    ILcdView view = null;
    if ( t.isDataFlavorSupported( TLcyMapDataFlavor.VIEW_DATA_FLAVOR ) ) {
      view = ( ILcdView ) t.getTransferData( TLcyMapDataFlavor.VIEW_DATA_FLAVOR );
    }
    return view;
  }

  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> findMapComponent( ILcdView aView ) {
    return lucyEnv.getCombinedMapManager().findMapComponent( aView );
  }
}
