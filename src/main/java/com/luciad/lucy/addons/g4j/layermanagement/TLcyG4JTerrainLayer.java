package com.luciad.lucy.addons.g4j.layermanagement;

import com.luciad.format.raster.terrain.TLcdTerrainModelDescriptor;
import com.luciad.format.raster.terrain.opengl.TLcdGLTerrainPainter;
import com.luciad.format.raster.terrain.opengl.paintable.ILcdGLTerrainPaintable;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLTerrainPaintableFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * <p>
 * This class is a GL layer for terrain models.
 * </p>
 * <p>
 * The painter of this layer cannot be changed, attempts to do so will throw a <code>RuntimeException</code>.
 * </p>
 * <p>
 * The painter of this layer will always use the supplied {@link TLcdGLTerrainPaintableFactory}, you can access the
 * painter through {@link #getTerrainPainter()}
 * </p>
 *
 * @deprecated The addon which uses this class is deprecated.
 */
@Deprecated
public class TLcyG4JTerrainLayer extends TLcdGLLayer {

  /**
   * Holds the paintable from the most recent getPaintable call on this layer's painter. It is null
   * until the first paint, and each later call overwrites it.
   */
  private ILcdGLTerrainPaintable terrainPaintable = null;

  /**
   * Creates an empty <code>TLcyG4JTerrainLayer</code>
   */
  public TLcyG4JTerrainLayer() {
    // Goes through super because this class's own setPainter always throws. The tracking painter
    // stays for the layer's whole lifetime, which the cast in getTerrainPainter relies on.
    super.setPainter( new PaintableTrackingPainter() );
  }

  /**
   * Creates a new <code>TLcyG4JTerrainLayer</code> for the given model.
   *
   * @param aModel a terrain model
   */
  public TLcyG4JTerrainLayer( ILcdModel aModel ) {
    this();
    setModel( aModel );
  }

  /**
   * Creates a new <code>TLcyG4JTerrainLayer</code> for the given GLView.
   *
   * @param aGLView an ILcdGLView
   *
   * @deprecated The addon which uses this class is deprecated.
   */
  //ILcdGLView arguments for TLcdGLLayer constructors are not used anymore.
  @Deprecated
  public TLcyG4JTerrainLayer( ILcdGLView aGLView ) {
    // The view argument is ignored; this behaves exactly like the no-argument constructor.
    this();
  }

  /**
   * Create a new <code>TLcyG4JTerrainLayer</code> for the given GLView and model.
   *
   * @param aGLView an ILcdGLView
   * @param aModel  a terrain model
   *
   * @deprecated The addon which uses this class is deprecated.
   */
  //ILcdGLView arguments for TLcdGLLayer constructors are not used anymore.
  @Deprecated
  public TLcyG4JTerrainLayer( ILcdGLView aGLView, ILcdModel aModel ) {
    this( aModel );
  }

  /**
   * Sets the model for this layer. The given model must be a terrain model.
   *
   * @param aModel a terrain model
   */
  @Override
  public void setModel( ILcdModel aModel ) {
    if ( aModel != null ) {
      // A null model skips this check and reaches super, so a layer's model can still be cleared.
      if ( !( aModel.getModelDescriptor() instanceof TLcdTerrainModelDescriptor ) ) {
        throw new IllegalArgumentException( "Only terrain models are supported" );
      }
    }
    super.setModel( aModel );
  }

  /**
   * This method cannot be used to set another painter.
   */
  @Override
  public void setPainter( ILcdGLPainter aPainter ) {
    throw new RuntimeException( "Painter cannot be changed" );
  }

  /**
   * Returns the TerrainPaintable that is currently being used for painting.
   *
   * @return an ILcdGLTerrainPaintable
   */
  public ILcdGLTerrainPaintable getTerrainPaintable() {
    return terrainPaintable;
  }

  /**
   * Returns the painter of this layer.
   *
   * @return a TLcdGLTerrainPainter
   */
  public TLcdGLTerrainPainter getTerrainPainter() {
    // This cast cannot fail: the constructor installs a PaintableTrackingPainter, which extends
    // TLcdGLTerrainPainter, and setPainter refuses replacements.
    return (TLcdGLTerrainPainter) getPainter();
  }

  /**
   * A terrain painter that keeps track of the paintable used for painting.
   */
  private class PaintableTrackingPainter extends TLcdGLTerrainPainter {

    public PaintableTrackingPainter() {
      super( new TLcdGLTerrainPaintableFactory() );
    }

    @Override
    protected ILcdGLPaintable getPaintable( ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLPaintableFactory aPaintableFactory, ILcdGLContext aContext ) {
      ILcdGLPaintable paintable = super.getPaintable( aGLDrawable, aObject, aMode, aPaintableFactory, aContext );
      // A paintable that is not an ILcdGLTerrainPaintable throws ClassCastException here, while
      // null passes and resets the field. Only the last object painted is remembered.
      terrainPaintable = (ILcdGLTerrainPaintable) paintable;
      return paintable;
    }
  }
}
