/*
 * Creates OpenGL terrain dummy layers for models. getLayerType gives each model a type: 3 when the
 * TerrainModelFilter accepts it, otherwise 2 for a raster or multilevel raster descriptor,
 * otherwise 1. createModelLayer builds dummy layers for type 3 models straight from the model
 * tree. Other models first get a GXY layer from TLcyCompositeGXYLayerFactory, which wrapLayer then
 * wraps, mirroring any layer tree with SimpleTerrainDummyLayer nodes. isValidModel gates
 * createLayer; it combines the optional model filter with checks that depend on whether a
 * TerrainLogicPlugTool is present.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.lucy.addons.earth.opengl.TerrainLogicPlugTool;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.util.Enumeration;

public class TerrainLayerFactory implements ILcdGLLayerFactory {

  private final ILcdFilter modelFilter;
  private ILcyLucyEnv fLucyEnv;
  private final String nodeId;
  private ILcdFilter terrainFilter;
  private TerrainLogicPlugTool terrainLogicPlugTool;

  public TerrainLayerFactory( ILcdFilter aModelFilter, ILcyLucyEnv aLucyEnv, String aNodeID,
                              TerrainLogicPlugTool aTerrainLogicPlugTool ) {
    modelFilter = aModelFilter;
    fLucyEnv = aLucyEnv;
    nodeId = aNodeID;
    terrainFilter = new TerrainModelFilter();
    terrainLogicPlugTool = aTerrainLogicPlugTool;
  }

  @Override
  public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aTargetView ) {
    if ( isValidModel( aModel, aTargetView ) ) {
      return createCompositeLayer( aModel );
    }
    return null;
  }

  @Override
  public boolean isValidModel( ILcdModel aModel, ILcdGLView aTargetView ) {
    // A null model filter accepts every model, leaving only the terrain check.
    return ( modelFilter == null || modelFilter.accept( aModel ) ) && isValidTerrainModel( aModel );
  }

  /**
   * With a plug tool, a model is only valid while some terrain layer exists. It is then accepted
   * during workspace decoding, when TerrainLayerBridge accepts it for that layer's TerrainModel,
   * or when a GXY layer can be built for it. Without a plug tool, a model is valid only if a
   * wrapped layer can be built for it, so the GXY layer is created here and again in createLayer.
   */
  private boolean isValidTerrainModel( ILcdModel aModel ) {
    if ( terrainLogicPlugTool != null ) {
      TerrainLayer terrainLayer = terrainLogicPlugTool.findAnyTerrainLayer();
      if ( terrainLayer == null ) {
        return false;
      }
      boolean result = fLucyEnv.getWorkspaceManager().isDecodingWorkspace() ||
                       TerrainLayerBridge.isValidModel( aModel, terrainLayer.getTerrainModel() );
      return result || ( new TLcyCompositeGXYLayerFactory( fLucyEnv ).createGXYLayer( aModel ) != null );
    } else {
      return ( createLayerFromModel( aModel ) != null );
    }
  }

  private static boolean isRasterModel( ILcdModel aModel ) {
    return ( aModel.getModelDescriptor() != null ) &&
           ( aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor ||
             aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor );
  }

  /**
   * For example, a raster model that the terrain filter also accepts gets 3, because the filter is
   * checked first. A model without a descriptor can only get 3 or 1.
   */
  private int getLayerType( ILcdModel aModel ) {
    int ID = 1;
    if ( terrainFilter.accept( aModel ) ) {
      ID = 3;
    } else if ( isRasterModel( aModel ) ) {
      ID = 2;
    }
    return ID;
  }

  private ILcdGLLayer createCompositeLayer( ILcdModel aModel ) {
    int ID = getLayerType( aModel );
    if ( ID == 3 ) {
      return createModelLayer( aModel );
    } else {
      return createLayerFromModel( aModel );
    }
  }

  private ILcdGLLayer createLayerFromModel( ILcdModel aModel ) {
    ILcdGXYLayer layer = new TLcyCompositeGXYLayerFactory( fLucyEnv ).createGXYLayer( aModel );
    return layer != null ? wrapLayer( layer ) : null;
  }

  /**
   * The type is computed again from the GXY layer's own model, and type 3 yields null. A layer
   * tree node becomes a SimpleTerrainDummyLayer that holds the tree, with its children wrapped
   * recursively. Children that wrap to null are skipped rather than failing the whole node.
   */
  private ILcdGLLayer wrapLayer( ILcdGXYLayer aLayer ) {
    int type = getLayerType( aLayer.getModel() );

    if ( type == 1 || type == 2 ) {
      if ( aLayer instanceof ILcdLayerTreeNode ) {
        SimpleTerrainDummyLayer node = new SimpleTerrainDummyLayer( aLayer.getModel(), type, nodeId, fLucyEnv );
        node.setLayer( aLayer );
        Enumeration layers = ( (ILcdLayerTreeNode) aLayer ).layers();
        while ( layers.hasMoreElements() ) {
          ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
          ILcdGLLayer GLLayer = wrapLayer( layer );
          if ( GLLayer != null ) {
            node.addLayer( GLLayer );
          }
        }
        return node;
      } else {
        TerrainDummyLayer2 layer = new TerrainDummyLayer2( aLayer.getModel(), type, nodeId, fLucyEnv );
        layer.setLayer( aLayer );
        return layer;
      }
    } else {
      return null;
    }
  }

  private ILcdGLLayer createModelLayer( ILcdModel aModel ) {
    int type = getLayerType( aModel );
    // Only models of type 3, or empty models, are handled; any other model yields null.
    if ( type == 3 || TLcdModelTreeNodeUtil.isEmptyModel( aModel ) ) {
      //if the model is already a model tree node, then add models as subnodes
      if ( aModel instanceof ILcdModelTreeNode ) {
        SimpleTerrainDummyLayer node = new SimpleTerrainDummyLayer( aModel, 3, nodeId, fLucyEnv );
        // If isEmptyNode reports the new dummy node as empty, the node is switched to type 1 and
        // given a new LayerTreeNode, with its label and the node id, as its GXY layer.
        if ( TLcdLayerTreeNodeUtil.isEmptyNode( node ) ) {
          node.setType( 1 );
          node.setLayer( new LayerTreeNode( node.getLabel(), nodeId ) );
        }
        Enumeration models = ( (ILcdModelTreeNode) aModel ).models();
        while ( models.hasMoreElements() ) {
          ILcdModel model = (ILcdModel) models.nextElement();
          ILcdGLLayer layer = createModelLayer( model );

          // A single child model that yields no layer makes the whole subtree null, unlike
          // wrapLayer, which skips such children.
          if ( layer == null ) {
            return null;
          }

          node.addLayer( layer );
        }
        return node;
        //otherwise create a single layer for the model
      } else {
        // A leaf model gets a type 3 dummy layer with no GXY layer set on it.
        return new TerrainDummyLayer2( aModel, 3, nodeId, fLucyEnv );
      }
    } else {
      return null;
    }
  }
}
