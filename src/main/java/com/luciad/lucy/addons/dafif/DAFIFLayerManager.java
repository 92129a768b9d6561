/*
 * Serves as the view adapter of a DAFIF loader: for each loader event it creates or removes a
 * layer and files it in a tree with one layer node per DAFIF type, under a single DAFIF root node
 * in the map's main GXY view. The tree edits run on the event dispatch thread, either through
 * invokeLater or directly when already on it, while dafifLoaderChanged fills modelLayers on
 * whatever thread calls it. getRootLayerNode resolves the root node lazily and caches it until the
 * tree empties or the root leaves the view. It also reapplies the layer configuration from
 * properties, and when a layer is removed from the view it notifies the loader.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.TLcdDAFIFDefaultLayerFactory;
import com.luciad.format.dafif.TLcdDAFIFLayerConfiguration;
import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapter;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.format.dafif.gui.TLcdDAFIFLoaderEvent;
import com.luciad.format.dafif.gui.TLcdDAFIFTypeIconProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.ais.PropertiesApplier;
import com.luciad.internal.lucy.model.IdentifiedModelListWrapper;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.gui.EmptyIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

class DAFIFLayerManager implements ILcdDAFIFLoaderViewAdapter, PropertiesApplier {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( DAFIFLayerManager.class.getName() );

  /** The DAFIF type name. */
  final static String TYPE_NAME = "DAFIF";

  private final TLcyDAFIFAddOn addOn;

  private final TLcdDAFIFLoader dafifLoader;
  private ILcdGXYView gxyView;
  /**
   * Set once the root node is in the main view, whether inserted here or already present; it is
   * cleared together with the root cache so that the next addition checks the view again.
   */
  private boolean insertedIntoView = false;
  private ILcyMapComponent mapComponent;
  /**
   * Cached root node; null means not yet resolved. getCachedRootNode exposes it without resolving,
   * so DAFIFFormat can see null.
   */
  private ILcdLayerTreeNode rootLayerNode;

  /**
   * One node per DAFIF type name, holding that type's region layers.
   */
  private Hashtable<String, ILcdLayerTreeNode> typeNodes = new Hashtable<String, ILcdLayerTreeNode>();

  /**
   * Builds both the region layers and the type and root nodes; the default factory below only
   * receives the configuration in applyProperties.
   */
  private ILcdGXYLayerFactory layerFactory;
  private TLcdDAFIFDefaultLayerFactory defaultLayerFactory;
  /**
   * Both a model list and each of its sub-models map to the same layer.
   */
  private Hashtable<ILcdModel, ILcdLayer> modelLayers = new Hashtable<ILcdModel, ILcdLayer>();

  private TLcdDAFIFTypeIconProvider iconProvider = new TLcdDAFIFTypeIconProvider();

  private ILcyLucyEnv fLucyEnv;

  public DAFIFLayerManager( TLcyDAFIFAddOn aDAFIFAddOn,
                            TLcdDAFIFLoader aDAFIFLoader,
                            ILcyMapComponent aMapComponent,
                            ILcdGXYView aGXYView,
                            ILcdGXYLayerFactory aLayerFactory,
                            TLcdDAFIFDefaultLayerFactory aDefaultLayerFactory,
                            ILcyLucyEnv aLucyEnv ) {

    addOn = aDAFIFAddOn;
    dafifLoader = aDAFIFLoader;
    gxyView = aGXYView;
    mapComponent = aMapComponent;
    layerFactory = aLayerFactory;
    defaultLayerFactory = aDefaultLayerFactory;
    fLucyEnv = aLucyEnv;
    // Registers this manager for the layered events of this view through the add-on's view
    // registry, which is how layeredStateChanged hears about removals.
    addOn.getViewRegistry().addListener( this, gxyView );
  }
  
  public TLcyDAFIFAddOn getAddOn(){
    return addOn;
  }

  @Override
  public void applyProperties( ALcyProperties aPropertiesFile ) {

    // The configuration is set on the default factory for layers made later, and is then applied
    // to every layer already under a type node.
    TLcdDAFIFLayerConfiguration layer_configuration = new TLcdDAFIFLayerConfiguration( LcyPropertyUtils.asProperties( aPropertiesFile ) );
    defaultLayerFactory.setLayerConfiguration( layer_configuration );
    // Auto update is off while layers change, so nothing repaints once per layer; finally restores
    // the previous value even if configuration throws, and one repaint follows.
    boolean auto_update = gxyView.isAutoUpdate();
    gxyView.setAutoUpdate( false );
    try {
      for ( Enumeration<String> enumeration = typeNodes.keys(); enumeration.hasMoreElements(); ) {
        ILcdLayerTreeNode layernode = typeNodes.get( enumeration.nextElement() );
        for ( Enumeration layers = layernode.layers(); layers.hasMoreElements(); ) {
          final ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
          try {
            // An interrupted wait is wrapped in a RuntimeException, which ends the loop.
            configureLayers( layer, layer_configuration );
          }
          catch ( InterruptedException e ) {
            throw new RuntimeException( "Could not configure layers.", e );
          }
        }
      }
    }
    finally {
      gxyView.setAutoUpdate( auto_update );
    }
    gxyView.repaint();
  }

  private void configureLayers( final ILcdGXYLayer aLayer, final TLcdDAFIFLayerConfiguration aLayer_configuration )
      throws InterruptedException {
    // Blocks until the asynchronous paint facade runs the runnable with a layer that may be
    // changed; a node first configures each GXY sub-layer through a nested recursive call, then
    // configures itself.
    fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer( aLayer, new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run( ILcdGXYLayer aSafeGXYLayer ) {
        if ( aSafeGXYLayer instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode layer_list = (ILcdLayerTreeNode) aSafeGXYLayer;
          for ( int i = 0; i < layer_list.layerCount(); i++ ) {
            ILcdLayer subLayer = layer_list.getLayer( i );
            if ( subLayer instanceof ILcdGXYLayer ) {
              try {
                configureLayers( (ILcdGXYLayer) subLayer, aLayer_configuration );
              }
              catch ( InterruptedException e ) {
                throw new RuntimeException( "Could not configure layers.", e );
              }
            }
          }
        }
        aLayer_configuration.configureGXYLayerSFCT( aSafeGXYLayer );
      }
    } );
  }

  public void dafifLoaderChanged( TLcdDAFIFLoaderEvent aDAFIFLoaderEvent ) {
    final ILcdModel model = aDAFIFLoaderEvent.getModel();
    final String type = aDAFIFLoaderEvent.getType();
    String icao_region = aDAFIFLoaderEvent.getICAORegion();

    // For ID 1 a layer is built for the model; if the factory returns null, only a warning is
    // logged and nothing is registered or shown.
    if (aDAFIFLoaderEvent.getID() == 1) {
      final ILcdGXYLayer layer = layerFactory.createGXYLayer( model );
      if ( layer == null ) {
        sLogger.warn( "[" + icao_region + "]: model is empty, no layer created." );
        return;
      }

      layer.setLabel( icao_region );
      // Registering the sub-models as well lets a lookup by any of them find the region layer.
      modelLayers.put( model, layer );

      if ( model instanceof TLcdModelList ) {
        TLcdModelList model_list = (TLcdModelList) model;
        for (int i = 0; i < model_list.getModelCount(); i++) {
          modelLayers.put( model_list.getModel( i ), layer );
        }
      }

      // The workspace cleaner records the selected sub-types and the model by type and ICAO
      // region.
      addOn.getWorkspaceCleaner().putSelectedSubTypes( type, dafifLoader.getSelectedSubTypes( type ) );
      addOn.getWorkspaceCleaner().registerModel( type, icao_region, model );

      // Tree edits are deferred to the event dispatch thread.
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          addLayerToTypeNode( layer, type );
        }
      } );

    }
    else if ( aDAFIFLoaderEvent.getID() == 2 ) {
      final ILcdGXYLayer layer_to_remove = (ILcdGXYLayer) modelLayers.remove( model );
      if ( layer_to_remove != null ) {
        Runnable remove_layer_runnable = new Runnable() {
          @Override
          public void run() {
            removeLayerFromTypeNode(  layer_to_remove, type );
          }
        };
        if ( EventQueue.isDispatchThread() ) {
          remove_layer_runnable.run();
        }
        else {
          EventQueue.invokeLater( remove_layer_runnable );
        }
      }
    }
  }

  /**
   * Gets or creates the type node, labels it and gives it an icon, then inserts the layer before
   * the first existing layer whose label sorts lower, ignoring case, which gives descending order.
   * With "EG" and "AB" present, "CD" goes to index 1, giving EG, CD, AB; if no label sorts lower,
   * the layer is appended.
   */
  private void addLayerToTypeNode( ILcdGXYLayer aGXYLayer, String aDAFIFType ) {

    ILcdLayerTreeNode layerNode = typeNodes.get( aDAFIFType );
    if (layerNode == null) {
      layerNode = createLayerNode( false);
      layerNode.setLabel( aDAFIFType );
      setTypeNodeIcon( layerNode, aDAFIFType );
      typeNodes.put( aDAFIFType, layerNode );
    }

    int sorted_layer_index = layerNode.layerCount();
    for ( int i = 0; i < layerNode.layerCount(); i++ ) {
      ILcdLayer layer = layerNode.getLayer( i );
      if ( aGXYLayer.getLabel().compareToIgnoreCase( layer.getLabel() ) > 0 ) {
        sorted_layer_index = i;
        break;
      }
    }

    layerNode.addLayer( aGXYLayer, sorted_layer_index );

    // On its first use the type node enters the root node with the same descending rule.
    if (!getRootLayerNode().containsLayer( layerNode ) ) {
      int sorted_layer_node_index = getRootLayerNode().layerCount();
      for ( int i = 0; i < getRootLayerNode().layerCount(); i++ ) {
        ILcdLayer layer = getRootLayerNode().getLayer( i );
        if ( layerNode.getLabel().compareToIgnoreCase( layer.getLabel() ) > 0 ) {
          sorted_layer_node_index = i;
          break;
        }
      }

      getRootLayerNode().addLayer( layerNode, sorted_layer_node_index );
    }

    // A root already in the view, for example one restored from a workspace, is not inserted
    // again, but the flag is still set.
    if ( !insertedIntoView ) {
      if ( !mapComponent.getMainGXYView().containsLayer( getRootLayerNode() ) ) {
        mapComponent.insertGXYLayer( (ILcdGXYLayer) getRootLayerNode() );
      }
      insertedIntoView = true;
    }
  }

  /**
   * Removes the layer from its type node. An empty type node leaves both the table and the root,
   * and an empty root leaves the view and clears the cache, so the next addition resolves or
   * creates a root again.
   */
  private void removeLayerFromTypeNode( ILcdGXYLayer aGXYLayer, String aDAFIFType ) {

    ILcdLayerTreeNode layerNode = typeNodes.get( aDAFIFType );
    if (layerNode != null) {
      if ( layerNode.containsLayer( aGXYLayer ) ) {
        layerNode.removeLayer( aGXYLayer );
      }

      if ( layerNode.layerCount() == 0 ) {
        typeNodes.remove( aDAFIFType );
        if ( getRootLayerNode().containsLayer( layerNode ) ) {
          getRootLayerNode().removeLayer( layerNode );
        }
      }

      if ( getRootLayerNode().layerCount() == 0 ) {
        mapComponent.getMainGXYView().removeLayer( getRootLayerNode() );
        rootLayerNode = null;
        insertedIntoView = false;
      }
    }
  }

  /**
   * Create a new layer node, the created layer node can be added to a GXY view.
   * It can contain sub-layer nodes and is a valid GXY layer itself.
   *
   * @return a layer node.
   */
  private ILcdLayerTreeNode createLayerNode( boolean aIsRootNode ) {
    // Only the root node is built on createRootModel, whose descriptor isDAFIFModelDescriptor
    // recognises; the cast assumes the factory returns a tree node for a model list.
    if ((aIsRootNode )){
      ILcdLayerTreeNode node =
          (ILcdLayerTreeNode) layerFactory.createGXYLayer( createRootModel() );
      node.setLabel( TYPE_NAME );
      return node;
    }
    else {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) layerFactory.createGXYLayer( new TLcdModelList( new TLcdEditableModelListDescriptor( null, TYPE_NAME , TYPE_NAME ) ) );
      node.setLabel(TYPE_NAME);
      return node;
    }
  }

  /**
   * Also used by DAFIFFormat to rebuild the root model when a workspace is restored.
   */
  static TLcdModelList createRootModel() {
    return new TLcdModelList( new DAFIFModelDescriptor( null, TYPE_NAME, TYPE_NAME ) );
  }

  /**
   * Because the descriptor class is private, only models made by createRootModel pass this test.
   */
  static boolean isDAFIFModelDescriptor( ILcdModelDescriptor aModelDescriptor) {
    return aModelDescriptor instanceof DAFIFModelDescriptor;
  }

  /**
   * The lookup order is the cache, then a view layer with the DAFIF descriptor, then a node
   * labelled DAFIF whose IdentifiedModelListWrapper model the add-on's format accepts, and finally
   * a new root. A new root is not inserted here, so calls from the removal code can create one as
   * a side effect.
   */
  private ILcdLayerTreeNode getRootLayerNode() {
    if ( rootLayerNode != null ) {
      return rootLayerNode;
    }

    ILcdLayerTreeNode rootNode = mapComponent.getMainView().getRootNode();
    List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers( rootNode );
    for ( ILcdLayer layer : layers ) {
      if ( layer instanceof ILcdLayerTreeNode && layer.getModel() != null && isDAFIFModelDescriptor( layer.getModel().getModelDescriptor() ) ) {
        rootLayerNode = (ILcdLayerTreeNode) layer;
        return rootLayerNode;
      }
    }

    // fall back to a node with the DAFIF label whose model belongs to the format
    for ( ILcdLayer layer : layers ) {
      if ( layer instanceof ILcdLayerTreeNode && TYPE_NAME.equals( layer.getLabel() ) && layer.getModel() instanceof IdentifiedModelListWrapper &&
           addOn.getFormat().isModelOfFormat( layer.getModel() ) ) {
        rootLayerNode = (ILcdLayerTreeNode) layer;
        return rootLayerNode;
      }
    }
    rootLayerNode = createLayerNode( true );
    return rootLayerNode;
  }

  ILcdLayerTreeNode getCachedRootNode() {
    return rootLayerNode;
  }

  /**
   * A type without a provider icon gets an empty icon of the default size.
   */
  void setTypeNodeIcon( ILcdLayerTreeNode aLayerNode, String aType ) {
    ILcdIcon icon = iconProvider.getIcon( aType );
    if ( icon != null ) {
      aLayerNode.setIcon( iconProvider.getIcon( aType ) );
    }
    else {
      aLayerNode
          .setIcon( new EmptyIcon( TLcdIconFactory.getDefaultSize().getSize(),
                                   TLcdIconFactory.getDefaultSize().getSize() ) );
    }
  }

  @Override
  public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
    int id = aEvent.getID();
    // Only ID 5 is handled, and its work runs later on the dispatch thread.
    if ( id == 5 ) {
      final ILcdGXYLayer layer = (ILcdGXYLayer) aEvent.getLayer();
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          // Clearing the cache when the root itself was removed makes the following
          // getRootLayerNode calls resolve a root anew.
          if ( layer == getRootLayerNode() ) {
            insertedIntoView = false;
            rootLayerNode = null;
          }
          // Looks up the layer registered for the removed layer's model. If that layer is a node,
          // the removed layer is taken out of it and the loader is told once the node is empty; a
          // plain layer tells the loader directly.
          ILcdGXYLayer layer_to_remove = (ILcdGXYLayer) modelLayers.get( layer.getModel() );
          if ( layer_to_remove instanceof ILcdLayerTreeNode ) {
            ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode) layer_to_remove;
            if ( layerNode.containsLayer( layer ) ) {
              layerNode.removeLayer( layer );
            }
            if ( layerNode.layerCount() == 0 ) {
              dafifLoader.modelRemovedExternally( layer_to_remove.getModel() );
            }
          }
          else if ( layer_to_remove != null ) {
            dafifLoader.modelRemovedExternally( layer_to_remove.getModel() );
          }

          modelLayers.remove( layer.getModel() );

          // Sweeps the type nodes: an empty one leaves the root and the table, and one that is
          // itself the removed layer leaves only the table.
          for ( Enumeration<String> keys = typeNodes.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            ILcdLayerTreeNode current_layer_node = typeNodes.get( key );
            if ( current_layer_node.layerCount() == 0 ) {
              getRootLayerNode().removeLayer( current_layer_node );
              typeNodes.remove( key );
            }
            else if ( current_layer_node == layer ) {
              typeNodes.remove( key );
            }
          }

          // An emptied registered node is detached from its parent under the root.
          if (( layer_to_remove instanceof ILcdLayerTreeNode ) && (((ILcdLayerTreeNode) layer_to_remove).layerCount()==0)) {
            ILcdLayerTreeNode parent = TLcdLayerTreeNodeUtil.getParent( layer_to_remove, getRootLayerNode() );
            if ( parent != null ) {
              parent.removeLayer( layer_to_remove );
            }
          }

          if ( getRootLayerNode().layerCount() == 0 ) {
            mapComponent.getMainGXYView().removeLayer( getRootLayerNode() );
            rootLayerNode = null;
            insertedIntoView = false;
          }
        }
      } );
    }
  }

  /**
   * Returns the table itself, so callers read and change the live mappings.
   */
  Hashtable<ILcdModel, ILcdLayer> getModelLayers() {
    return modelLayers;
  }

  Hashtable<String, ILcdLayerTreeNode> getTypeNodes() {
    return typeNodes;
  }

  /**
   * Marker descriptor that identifies the DAFIF root model.
   */
  private static class DAFIFModelDescriptor extends TLcdEditableModelListDescriptor {
    private DAFIFModelDescriptor( String aSourceName, String aDisplayName, String aTypeName ) {
      super( aSourceName, aDisplayName, aTypeName );
    }
  }
}
