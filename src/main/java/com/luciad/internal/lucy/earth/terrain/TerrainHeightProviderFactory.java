/*
 * Supplies height providers only for terrain dummy layers shown in an OpenGL view. It delegates to
 * the GL layer height provider factory, passing the view's TerrainLayer in place of the dummy
 * layer. A layer or view that fails any of the checks yields null rather than an exception.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.opengl.terrain.TLcdEarthGLLayerHeightProviderFactory;
import com.luciad.internal.lucy.addons.earth.opengl.TerrainLogicPlugTool;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.Map;

public class TerrainHeightProviderFactory extends TLcdEarthGLLayerHeightProviderFactory {

  private TerrainLogicPlugTool terrainLogicPlugTool;

  public TerrainHeightProviderFactory( TerrainLogicPlugTool aTerrainLogicPlugTool ) {
    terrainLogicPlugTool = aTerrainLogicPlugTool;
  }

  @Override
  public ILcdHeightProvider createHeightProvider( ILcdLayer aLayer, ILcdView aView,
                                                  Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties )
          throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {

    //return null if layer is not a dummy layer in a GL view.
    if ( !( aLayer instanceof ILcdGLLayer ) || !( aLayer instanceof TerrainDummyLayer ) ||
         !( aView instanceof ILcdGLView ) ) {
      return null;
    }

    //return null if the layer is not painted by the terrain painter wrapper.
    ILcdGLLayer glLayer = (ILcdGLLayer) aLayer;
    // A dummy layer painted by anything other than TerrainPainterWrapper gets no provider, even
    // though it passed the type checks.
    if ( !( glLayer.getPainter() instanceof TerrainLayerController.TerrainPainterWrapper ) ) {
      return null;
    }

    //get the TerrainLayer
    ILcdGLView glView = (ILcdGLView) aView;
    // The plug tool looks up the TerrainLayer for each view; a view without one yields null.
    TerrainLayer terrainLayer = terrainLogicPlugTool.getTerrainLayer( glView );
    if ( terrainLayer == null ) {
      return null;
    }

    //get the height provider of the TerrainLayer
    return super.createHeightProvider( terrainLayer, aView, aRequiredProperties, aOptionalProperties );
  }

}
