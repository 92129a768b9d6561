package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Class that takes care of ordering of layers when new layers are
 * inserted or when the preferences of the layer are changed.
 */
public class GXYLayerOrderManager {

  /**
   * Without providers, every layer is treated as layer type 0 and model type 8.
   */
  private ILcyGXYLayerTypeProvider gxyLayerTypeProvider;
  private ILcyModelContentTypeProvider modelContentTypeProvider;
  private ILcdGXYView gxyView;
  /**
   * Stays registered on the current view. It is muted with setActive while this class inserts
   * layers itself.
   */
  private LayeredChangeListener layeredListener = new LayeredChangeListener();

  // number of layers with layer type 3, which are kept out of the cached background
  private int cachedBackgroundLayerCount = 0;

  /**
   * Types cached by computeLayerIndex. Layers without an entry, such as empty group nodes, count
   * as untyped in the canMove methods.
   */
  private Hashtable<ILcdGXYLayer, LayerInfo> layerInfos = new Hashtable<ILcdGXYLayer, LayerInfo>();

  public ILcyGXYLayerTypeProvider getGXYLayerTypeProvider() {
    return gxyLayerTypeProvider;
  }

  public void setGXYLayerTypeProvider( ILcyGXYLayerTypeProvider aGXYLayerTypeProvider ) {
    gxyLayerTypeProvider = aGXYLayerTypeProvider;
    rebuildLayerInfos();
  }

  public ILcyModelContentTypeProvider getModelContentTypeProvider() {
    return modelContentTypeProvider;
  }

  public void setModelContentTypeProvider( ILcyModelContentTypeProvider aModelContentTypeProvider ) {
    modelContentTypeProvider = aModelContentTypeProvider;
    rebuildLayerInfos();
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView( ILcdGXYView aGXYView ) {
    if ( gxyView != null ) {
      // Detached from the old view so its events no longer update this manager.
      gxyView.removeLayeredListener( layeredListener );
    }
    this.gxyView = aGXYView;
    rebuildLayerInfos();
  }

  private void rebuildLayerInfos() {
    layerInfos.clear();
    cachedBackgroundLayerCount = 0;
    if ( gxyView != null ) {
      // Removing before adding keeps a single registration when this runs repeatedly for the same
      // view.
      gxyView.removeLayeredListener( layeredListener );
      gxyView.addLayeredListener( layeredListener );
      for ( int i = 0; i < gxyView.layerCount(); i++ ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) gxyView.getLayer( i );
        insertGXYLayer( layer, getGXYLayerType( layer ), getModelContentType2( layer ) );
      }
    }
  }

  /**
   * Adds the specified GXY layer to the GXY view and moves it to the index
   * indicated by its layer and model type.
   * If the layer type is 0 and the model type is 8, the types are retrieved
   * from the registered type providers.
   *
   * @param aGXYLayer  the layer to be added,
   * @param aGXYLayerType  the layer type indicated for this layer, see <code>ILcyGXYLayerTypeProvider</code> for the possible values,
   * @param aModelType  the model content type indicated for this layer, see <code>ILcyModelContentTypeProvider</code> for the possible values.
   *
   * @see com.luciad.lucy.map.ILcyGXYLayerTypeProvider
   * @see com.luciad.lucy.model.ILcyModelContentTypeProvider
   */
  public void insertGXYLayer( ILcdGXYLayer aGXYLayer, int aGXYLayerType, int aModelType ) {
    insertLayer( aGXYLayer, aGXYLayerType, aModelType, true );
  }

  /**
   * Optionally inserts the layer into the view, moves it to the index indicated
   * by its type and registers all its child layers recursively.
   */
  private void insertLayer( ILcdGXYLayer aGXYLayer, int aGXYLayerType, int aModelType, boolean aInsertIntoView ) {

    // Muted so the listener does not also reorder and count this same insertion when the view
    // fires its add event.
    layeredListener.setActive( false );
    if ( aInsertIntoView ) {
      // Types 0 and 8 mean no type was supplied. Otherwise the layer is appended at the top of the
      // root node, and reorderLayer then moves it down.
      if ( aGXYLayerType == 0 && aModelType == 8 ) {
        // Do not define a layer and model type for the layer; insert on top of current layers
        gxyView.addGXYLayer( aGXYLayer );
      } else {
        gxyView.getRootNode().addLayer( aGXYLayer, gxyView.getRootNode().layerCount() );
      }
    }

    // Resolved only after insertion, from the providers.
    if ( aGXYLayerType == 0 && aModelType == 8 ) {
      aGXYLayerType = getGXYLayerType( aGXYLayer );
      aModelType = getModelContentType2( aGXYLayer );
    }
    layeredListener.setActive( true );

    reorderLayer( aGXYLayer, aGXYLayerType, aModelType );

    if ( aGXYLayerType == 3 ) {
      cachedBackgroundLayerCount++;
    }
    // Recomputed after every insertion, including each recursive child.
    gxyView.setNumberOfCachedBackgroundLayers( gxyView.layerCount() - cachedBackgroundLayerCount );
    // if the layer is a tree node, recursively add all child layers
    if ( aGXYLayer instanceof ILcdLayerTreeNode ) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aGXYLayer;
      Enumeration layers = node.layers();
      // Children are collected before any of them is handled, so reordering cannot disturb the
      // enumeration.
      List<ILcdGXYLayer> layerList = new ArrayList<ILcdGXYLayer>();
      while ( layers.hasMoreElements() ) {
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layers.nextElement();
        layerList.add( gxyLayer );
      }
      // Add after the whole hierarchy is made.
      for (ILcdGXYLayer aLayerList : layerList) {
        // Children already belong to the node, so they are not added to the view again. Passing 0
        // and 8 lets the providers decide their types.
        insertLayer(aLayerList, 0, 8, false);
      }
    }

  }

  /**
   * Computes the new layer index for the layer, depending on its indicated type.
   * The indicated types are cached for the layer by this method.
   *
   * @param aLayer  the layer for which to compute the layer index,
   * @param aGXYLayerType  the layer type indicated for this layer, use 0 if it does not have this information,
   * @param aModelType  the model content type indicated for this layer, use 8 if it does not have this information.
   */
  public final int computeLayerIndex( ILcdGXYLayer aLayer, int aGXYLayerType, int aModelType ) {
    if ( gxyView == null ) {
      // -1 only when there is no view. An empty group node yields 0 and gets no cached types.
      return -1;
    }

    boolean containsLayer = gxyView.containsLayer( aLayer );
    if ( TLcdLayerTreeNodeUtil.isEmptyNode( aLayer ) ) {
      // A group layer that does not have any children, so don't order it.
      return 0;
    }

    if ( aGXYLayerType == 0 && aModelType == 8 ) {
      aGXYLayerType = getGXYLayerType( aLayer );
      aModelType = getModelContentType2( aLayer );
    }
    LayerInfo layerInfo = new LayerInfo();
    layerInfo.layerType = aGXYLayerType;
    layerInfo.modelType = aModelType;
    // Caches the types as a side effect, even when the caller only wants the index.
    layerInfos.put( aLayer, layerInfo );

    // A layer not yet in the view starts from just above the top.
    int index = containsLayer ? gxyView.indexOf( aLayer ) : gxyView.layerCount();
    int new_index = index;
    // Scans downward; new_index ends at the lowest layer this one must sit below. Example: layers
    // X(type 1, model 2) and Y(type 1, model 5), new Z(type 1, model 3): Y gives 1, X does not
    // qualify, so Z goes to 1, between them.
    if ( index > 0 ) {
      for ( int i = index - 1; i >= 0; i-- ) {
        ILcdGXYLayer other_layer = (ILcdGXYLayer) gxyView.getLayer( i );
        if ( !TLcdLayerTreeNodeUtil.isEmptyNode( other_layer ) ) {
          // skip empty group nodes, as we do not want these to change our positioning

          int other_layer_type;
          int other_model_type;
          LayerInfo otherLayerInfo = layerInfos.get( other_layer );
          if ( otherLayerInfo == null ) {
            // Uncached neighbours are asked from the providers but not cached.
            other_layer_type = getGXYLayerType( other_layer );
            other_model_type = getModelContentType2( other_layer );
          } else {
            other_layer_type = otherLayerInfo.layerType;
            other_model_type = otherLayerInfo.modelType;
          }
          // A type-3 layer is ordered only among other type-3 layers, by model type, and never
          // drops below other layers.
          if ( aGXYLayerType == 3 ) {
            if ( other_layer_type == 3 ) {
              if ( aModelType < other_model_type ) {
                new_index = i;
              }
            }
          } else {
            // Any other layer goes below every type-3 layer, then sorts by model type, then by
            // layer type.
            if ( other_layer_type == 3 ) {
              new_index = i;
            } else if ( aModelType < other_model_type ) {
              new_index = i;
            } else if ( aModelType == other_model_type && aGXYLayerType < other_layer_type ) {
              new_index = i;
            }
          }
        }
      }
    }


    return new_index;
  }

  /**
   * Moves a layer to a correct index, indicated by its type.
   * Its effect is immediate, so this method will move the layer to another index in the
   * layer order of the view.
   *
   * @param aGXYLayer  the layer to reorder,
   * @param aGXYLayerType  the (updated) layer type to set at the layer, use 0 if it does not have this information,
   * @param aModelType  the (updated) model content type to set at the layer, use 8 if it does not have this information.
   */
  private void reorderLayer( ILcdGXYLayer aGXYLayer, int aGXYLayerType, int aModelType ) {
    if ( gxyView == null ) {
      return;
    }

    if ( gxyView.containsLayer( aGXYLayer ) ) {
      int new_index = computeLayerIndex( aGXYLayer, aGXYLayerType, aModelType );
      int index = gxyView.indexOf( aGXYLayer );

      // The view is only changed when the position differs.
      if ( index != new_index ) {
        gxyView.moveLayerAt( new_index, aGXYLayer );
      }
    }
  }

  private int getModelContentType2( ILcdGXYLayer aGXYLayer ) {
    if ( getModelContentTypeProvider() != null ) {
      return getModelContentTypeProvider().getModelContentType( aGXYLayer.getModel() );
    } else {
      return 8;
    }
  }

  private int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
    if ( getGXYLayerTypeProvider() != null ) {
      return getGXYLayerTypeProvider().getGXYLayerType( aGXYLayer );
    } else {
      return 0;
    }
  }

  /**
   * Returns true if the layer can be moved up in the layer order,
   * according to its indicated layer type.
   * This method ensures that background layers are placed below non-background
   * layers.
   *
   * @param aGXYLayer the layer to be checked.
   * @return true, if the layer can be moved up.
   */
  public boolean canMoveGXYLayerUp( ILcdGXYLayer aGXYLayer ) {
    if ( gxyView == null || !gxyView.containsLayer( aGXYLayer ) ) {
      return false;
    }

    int index = gxyView.indexOf( aGXYLayer );

    // Cannot be moved if it is already at top
    if ( index == gxyView.layerCount() - 1 ) {
      return false;
    }

    if ( TLcdLayerTreeNodeUtil.isEmptyNode( aGXYLayer ) ) {
      // An empty group node can move up unless the layer above has cached type 3.
      LayerInfo neighbourInfo = layerInfos.get( (ILcdGXYLayer) gxyView.getLayer( index + 1 ) );

      // Can be moved unless the item above is a background layer.
      return neighbourInfo == null || neighbourInfo.layerType != 3;
    }

    LayerInfo layerInfo = layerInfos.get( aGXYLayer );
    LayerInfo neighbourInfo = layerInfos.get( (ILcdGXYLayer) gxyView.getLayer( index + 1 ) );

    // A layer without type cannot be moved. Moving is allowed if the neighbour has no type,
    // the same type, or if neither of them is a background layer.
    if ( layerInfo != null ) {
      if ( neighbourInfo == null ) {
        return true;
      } else if ( layerInfo.layerType == neighbourInfo.layerType ) {
        return true;
      } else if ( layerInfo.layerType < 3 &&
                  neighbourInfo.layerType < 3 ) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns true if the layer can be moved down in the layer order,
   * according to its indicated layer type.
   * This method ensures that background layers are placed below non-background
   * layers.
   *
   * @param aGXYLayer the layer to be checked.
   * @return true, if the layer can be moved down.
   */
  public boolean canMoveGXYLayerDown( ILcdGXYLayer aGXYLayer ) {
    if ( gxyView == null || !gxyView.containsLayer( aGXYLayer ) ) {
      return false;
    }

    int index = gxyView.indexOf( aGXYLayer );
    // Cannot be moved if it is already at bottom
    if ( index == 0 ) {
      return false;
    }

    // An empty group node can always move down unless it is at the bottom.
    if ( TLcdLayerTreeNodeUtil.isEmptyNode( aGXYLayer ) ) {
      // Can always be moved through the list
      return true;
    }

    LayerInfo layerInfo = layerInfos.get( aGXYLayer );
    LayerInfo neighbourInfo = layerInfos.get( (ILcdGXYLayer) gxyView.getLayer( index - 1 ) );

    // A layer without type cannot be moved. Moving is allowed if the neighbour has the same type,
    // or if neither of them is a background layer; a background layer cannot pass an untyped neighbour.
    if ( layerInfo != null ) {
      if ( neighbourInfo == null ) {
        // A type-3 layer cannot move below an uncached neighbour.
        return layerInfo.layerType != 3;
      } else if ( layerInfo.layerType == neighbourInfo.layerType ) {
        return true;
      } else if ( layerInfo.layerType < 3 &&
                  neighbourInfo.layerType < 3 ) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Moves the layer up in the layer order.
   *
   * @param aGXYLayer the layer to be moved up.
   */
  public void moveLayerUp( ILcdGXYLayer aGXYLayer ) {
    if ( gxyView == null ) {
      return;
    }

    // Applies no type rules; callers check canMoveGXYLayerUp first, as moveLayerTop does.
    int index = gxyView.indexOf( aGXYLayer );

    // Can only be moved if it is not already at top
    if ( index < gxyView.layerCount() - 1 ) {
      gxyView.moveLayerAt( index + 1, aGXYLayer );
    }
  }

  /**
   * Moves the layer down in the layer order.
   *
   * @param aGXYLayer the layer to be moved down.
   */
  public void moveLayerDown( ILcdGXYLayer aGXYLayer ) {
    if ( gxyView == null ) {
      return;
    }

    int index = gxyView.indexOf( aGXYLayer );

    // Can only be moved if it is not already at bottom
    if ( index > 0 ) {
      gxyView.moveLayerAt( index - 1, aGXYLayer );
    }
  }

  /**
   * Moves the layer up as far as its indicated type allows.
   *
   * @param aGXYLayer the layer to be moved to the top.
   */
  public void moveLayerTop( ILcdGXYLayer aGXYLayer ) {
    // Requires a view. Auto update is suspended so the step-by-step moves cause one repaint, and
    // the finally block restores it even if a move throws.
    boolean auto_update = gxyView.isAutoUpdate();
    gxyView.setAutoUpdate( false );
    try {
      // Ends because each step raises the index and the top index makes canMoveGXYLayerUp false.
      while ( canMoveGXYLayerUp( aGXYLayer ) ) {
        moveLayerUp( aGXYLayer );
      }
      if ( auto_update ) {
        gxyView.repaint();
      }
    } finally {
      gxyView.setAutoUpdate( auto_update );
    }
  }

  /**
   * Moves the layer down as far as its indicated type allows.
   *
   * @param aGXYLayer the layer to be moved to the bottom.
   */
  public void moveLayerBottom( ILcdGXYLayer aGXYLayer ) {
    boolean auto_update = gxyView.isAutoUpdate();
    gxyView.setAutoUpdate( false );
    try {
      while ( canMoveGXYLayerDown( aGXYLayer ) ) {
        moveLayerDown( aGXYLayer );
      }
      if ( auto_update ) {
        gxyView.repaint();
      }
    } finally {
      gxyView.setAutoUpdate( auto_update );
    }
  }

  class LayerInfo {
    public int layerType;
    public int modelType;
  }

  private class LayeredChangeListener implements ILcdLayeredListener {
    private boolean active = true;

    public void setActive( boolean aActive ) {
      this.active = aActive;
    }

    @Override
    public void layeredStateChanged( TLcdLayeredEvent event ) {
      // Events are ignored while muted during this class's own insertions.
      if ( gxyView == null || !active ) {
        return;
      }

      // ALL_REMOVED drops every cached type and leaves no cached background layers.
      if ( event.getID() == TLcdLayeredEvent.ALL_REMOVED ) {
        layerInfos.clear();
        cachedBackgroundLayerCount = 0;
        gxyView.setNumberOfCachedBackgroundLayers( 0 );
      } else {
        final ILcdGXYLayer layer = (ILcdGXYLayer) event.getLayer();
        final int layerType = getGXYLayerType( layer );
        final int modelType = getModelContentType2( layer );

        //The 'layer added' event
        if ( event.getID() == TLcdLayeredEvent.LAYER_ADDED ) {
          // computeLayerIndex also caches the types here.
          if ( gxyView.containsLayer( layer ) && gxyView.indexOf( layer ) != computeLayerIndex( layer, layerType, modelType ) ) {
            // Reorder later instead of from within the event
            TLcdAWTUtil.invokeLater( new Runnable() {
              @Override
              public void run() {
                // Uses the types captured when the event arrived, even if the providers answer
                // differently later.
                reorderLayer( layer, layerType, modelType );
              }
            } );
          }

          if ( layerType == 3 ) {
            // Counted even when no reorder is needed.
            cachedBackgroundLayerCount++;
          }
        }

        //The 'layer removed' event
        if ( event.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
          // Types are asked from the providers again. The count only stays right if they return
          // the same type as when the layer was added, and only for layers that had cached types.
          if ( layerInfos.remove( layer ) != null && layerType == 3 ) {
            cachedBackgroundLayerCount--;
          }
        }

        gxyView.setNumberOfCachedBackgroundLayers( gxyView.layerCount() - cachedBackgroundLayerCount );
      }
    }
  }
}
