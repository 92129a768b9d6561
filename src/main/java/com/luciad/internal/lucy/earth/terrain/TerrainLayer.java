/*
 * An OpenGL layer that owns a TerrainModel created for its view and paints it with a
 * PendingTilePainter, which gets its tiles through an asynchronous tile set. The model is fixed at
 * construction: setModel always throws, and getModel returns the same TerrainModel.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.internal.lucy.addons.earth.opengl.layer.PendingTilePainter;
import com.luciad.internal.lucy.util.LucyMarker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

public class TerrainLayer extends TLcdGLLayer implements LucyMarker {

  public TerrainLayer( ILcdGLView aGLView, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyPrefix ) {
    setLabel( TLcyLang.getString( "Terrain layer" ) );
    // super.setModel is called directly because this class overrides setModel to always throw.
    super.setModel( new TerrainModel( aGLView, aLucyEnv, aProperties, aPropertyPrefix ) );

    setPathFactory( new TLcdGLGeodeticPathFactory() );

    PendingTilePainter painter = new PendingTilePainter() {
      @Override
      protected ILcdEarthTileSet createAsynchronousTileSet( ILcdGLDrawable aGLDrawable, Object aTextAttach, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcdEarthTileSet aEarthTileSet ) {
        // Each tile set the painter receives is wrapped for asynchronous production under the name
        // "3D terrain".
        return new TLcdEarthAsynchronousTileSet( aEarthTileSet, "3D terrain", 4 );
      }
    };
    painter.setUpdateTiles( true );
    painter.setUpdateInterval( 60000L );
    painter.setInvalidateOnModelChange( true );
    painter.setSoftCachingEnabled( false );

    // The prefixed clipRegionSize property can override the clip region size; when it is absent,
    // the painter keeps its current value.
    painter.setClipRegionSize(aProperties.getInt(aPropertyPrefix + "clipRegionSize",
                              painter.getClipRegionSize()));

    setPainter( painter );
  }

  /**
   * Returns the TerrainModel that is associated with this terrain layer.
   * @return the TerrainModel
   */
  public TerrainModel getTerrainModel() {
    // Reads super.getModel rather than getModel, because getModel delegates here and calling it
    // would recurse without end.
    return (TerrainModel) super.getModel();
  }

  /**
   * The only allowed model for a TerrainLayer is the automatically generated TerrainModel
   * that is created in the constructor.<br/>
   *
   * @param aModel ignored
   * @throws UnsupportedOperationException always
   */
  @Override
  public void setModel( ILcdModel aModel ) {
    throw new UnsupportedOperationException( "It is not allowed to set a model on the terrain layer" );
  }

  @Override
  public ILcdModel getModel() {
    return getTerrainModel();
  }
}
