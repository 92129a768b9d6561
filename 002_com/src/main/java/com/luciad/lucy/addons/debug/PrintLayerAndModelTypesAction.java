/*
 * Debug action that logs the layer tree of the active map, one indented line per layer. Each line
 * has the layer's label and its model content type, plus its layer type for GXY view layers.
 * actionPerformed builds a single string from the root node through the recursive appendTree and
 * appendLayerInfo, then logs it as one info entry so the whole tree stays together.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.BaseAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.GXYLayerTypeResolver;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.LayerTreeView;
import com.luciad.view.gxy.GXYViewLayer;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Action to print the types of all layers and models of the active map
 */
class PrintLayerAndModelTypesAction extends BaseAction {
  private static final Logger logger = LoggerFactory.getLogger( PrintLayerAndModelTypesAction.class );

  /**
   * Translate the integer codes returned by the type resolvers into printable names; a code
   * missing from a table prints as null.
   */
  private static final Map<Integer, String> layerTypeNames = new HashMap<Integer, String>();
  private static final Map<Integer, String> modelTypeNames = new HashMap<Integer, String>();

  static {
    layerTypeNames.put( 3, "REALTIME" );
    layerTypeNames.put( 2, "EDITABLE" );
    layerTypeNames.put( 1, "BACKGROUND" );
    layerTypeNames.put( 0, "UNKNOWN" );

    modelTypeNames.put( 8, "UNKNOWN" );
    modelTypeNames.put( 7, "GRID" );
    modelTypeNames.put( 6, "TEXT" );
    modelTypeNames.put( 5, "POINT" );
    modelTypeNames.put( 4, "POLYLINE" );
    modelTypeNames.put( 3, "POLYGON" );
    modelTypeNames.put( 2, "MIXED" );
    modelTypeNames.put( 1, "RASTER" );
    modelTypeNames.put( 0, "AREA" );
  }

  private final ILcyLucyEnv lucyEnv;

  public PrintLayerAndModelTypesAction( ILcyLucyEnv lucyEnv ) {
    this.lucyEnv = lucyEnv;
    putValue( "LuciadMapActionID", PrefixUtil.getShortPrefix( TLcyDebugAddOn.class ) + "printLayerAndModelTypesAction" );
  }

  public void actionPerformed( ActionEvent e ) {
    ILcyGenericMapComponent map = lucyEnv.getMapManager().getActiveMapComponent();
    if ( map == null ) {
      logger.warn( "No map is currently active" );
      return;
    }

    // Starts the text with the platform line separator so the first layer line begins on a new
    // line.
    StringBuilder sb = new StringBuilder( String.format( "%n" ) );
    // Assumes the main view is a LayerTreeView whose root node is a ILcdTreeLayered; any other view
    // fails with a ClassCastException.
    appendTree( (ILcdTreeLayered) ( (LayerTreeView) map.getMainView() ).getRootNode(), 0, sb );
    logger.info( sb.toString() );
  }

  /**
   * Walks the tree depth first: each layer's line is written before the lines of its children,
   * which get one more level of indentation.
   */
  private void appendTree( ILcdTreeLayered parent, int level, StringBuilder sb ) {
    Enumeration children = parent.layers();
    while ( children.hasMoreElements() ) {
      ILcdLayer layer = (ILcdLayer) children.nextElement();
      appendLayerInfo( layer, level, sb );
      if ( layer instanceof ILcdLayerTreeNode ) {
        // Tree nodes are recursed into as ILcdTreeLayered, so any tree node must also implement
        // that interface.
        appendTree( (ILcdTreeLayered) (ILcdLayerTreeNode) layer, level + 1, sb );
      }
    }
  }

  private void appendLayerInfo( ILcdLayer layer, int level, StringBuilder sb ) {
    GXYLayerTypeResolver layerTypeResolver = new GXYLayerTypeResolver( lucyEnv );
    ModelContentTypeResolver modelTypeResolver = new ModelContentTypeResolver( lucyEnv );
    // Four spaces per level, so a grandchild of the root (level 2) is indented by eight spaces.
    for ( int i = 0; i < level; i++ ) {
      sb.append( "    " );
    }
    // Only GXY view layers have a layer type to resolve; other layers get the shorter line without
    // it.
    if ( layer instanceof GXYViewLayer ) {
      sb.append( String.format( "Layer[%s], Layer type[%s], Model type[%s]%n", layer.getLabel(), layerTypeNames.get( layerTypeResolver.getGXYLayerType( (GXYViewLayer) layer ) ), modelTypeNames.get( modelTypeResolver.getModelContentType( layer.getModel() ) ) ) );
    } else {
      sb.append( String.format( "Layer[%s], Model type[%s]%n", layer.getLabel(), modelTypeNames.get( modelTypeResolver.getModelContentType( layer.getModel() ) ) ) );
    }
  }
}
