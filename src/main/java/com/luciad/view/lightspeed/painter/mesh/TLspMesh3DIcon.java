package com.luciad.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.view.lightspeed.glstate.CompositeState;
import com.luciad.internal.view.lightspeed.painter.mesh.GLStateProvider;
import com.luciad.internal.view.lightspeed.painter.mesh.TLin3DMeshPainterSupport;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * This class represents a 3D mesh as an icon in Lightspeed 3D. The icon has
 * a default scale of 1. To apply a different scale to the icon
 * use the {@link #setScale(double)} method, which also scales the icon's bounds.
 *
 * @see TLsp3DMeshPainter
 */
public class TLspMesh3DIcon implements ILsp3DIcon {

  private ILcd3DMesh mesh;
  private ILcd3DEditableBounds bounds;

  private final IconPaintDelegate paintDelegate = new IconPaintDelegate();

  private TLin3DMeshPainterSupport meshSupport;

  /**
   * Creates a new icon with the given mesh as the content.
   * @param a3DMesh the mesh.
   */
  public TLspMesh3DIcon( ILcd3DMesh a3DMesh ) {
    // The identity vertex transformer and the disabled vertical exaggeration keep vertices in the
    // mesh's own model units. Placement and size come only from the GL states in
    // IconPaintDelegate.
    meshSupport = new TLin3DMeshPainterSupport( paintDelegate,
                                                new TLin3DMeshPainterSupport.IdentityVertexTransformer() );
    meshSupport.setApplyVerticalExaggeration( false );

    mesh = a3DMesh;
    // Called last because setScale reads the mesh's bounds, so the mesh must be assigned first.
    setScale( 1.0 );
  }

  /**
   * Adds a search path to be used when looking for textures.
   *
   * @param aPath The search path to add
   */
  public void addTextureSearchPath( String aPath ) {
    meshSupport.addTextureSearchPath( aPath );
  }

  /**
   * Sets the input stream factory used to load the mesh's resources.
   *
   * @param aInputStreamFactory an input stream factory
   */
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    paintDelegate.setInputStreamFactory( aInputStreamFactory );
  }

  /**
   * Get the stream factory to use.
   *
   * @return the registered input stream factory
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return paintDelegate.getInputStreamFactory();
  }

  @Override
  public final void paint( ILspGLState aIconTransformationState, ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext ) {
    // The icon transformation takes effect through setTransformationState.
    paintDelegate.setTransformationState( aIconTransformationState );
    meshSupport.collectVertexArrays( aContext, mesh, null );
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns the scale factor currently used to render the icon.
   * @return the scale factor currently used to render the icon.
   */
  public double getScale() {
    return paintDelegate.scaleState.scale;
  }

  /**
   * Sets the scale factor that will be used to render the icon. It will also
   * update the icon's bounds.
   * @param aScale the scale factor.
   */
  public void setScale(double aScale) {
    // A new state object is created instead of changing the existing one. Mesh GL states built
    // before this call keep the scale they were created with.
    paintDelegate.scaleState = new ScaleState(aScale);

    // The bounds are rebuilt from the mesh each time rather than from the current bounds, so
    // repeated calls don't multiply the scale. For example, scale 2 on bounds at (1,2,3) with
    // width 4 gives location (3,6,9) and width 8: move3D shifts by location times scale, assuming
    // it moves by an offset.
    bounds = mesh.getBounds().cloneAs3DEditableBounds();
    ILcdPoint p = bounds.getLocation();
    bounds.move3D(p.getX() * aScale, p.getY() * aScale, p.getZ() * aScale);
    bounds.setWidth(bounds.getWidth() * aScale);
    bounds.setHeight(bounds.getHeight() * aScale);
    bounds.setDepth(bounds.getDepth() * aScale);
  }

  private static class ScaleState implements ILspGLState {

    private double scale;

    private ScaleState(double aScale) {
      scale = aScale;
    }

    @Override
    public void setUp( ILcdGLDrawable aGLDrawable ) {
      final ILcdGL gl = aGLDrawable.getGL();
      // This multiplies the current GL matrix. cleanUp must undo it with the inverse for the
      // surrounding transform to stay intact.
      gl.glScaled(scale, scale, scale);
    }

    @Override
    public void cleanUp( ILcdGLDrawable aGLDrawable ) {
      final ILcdGL gl = aGLDrawable.getGL();
      // A scale of 0 makes this divide by zero, giving infinite factors, so the matrix can't be
      // restored.
      gl.glScaled(1.0/scale, 1.0/scale, 1.0/scale);
    }
  }

  private static class IconPaintDelegate extends GLStateProvider {

    private ILspGLState transformationState = null;
    /**
     * Shared by every composite state built until setScale replaces it.
     */
    private ScaleState scaleState = new ScaleState(1.0);

    @Override
    public ILspGLState getGLState( ILcd3DMeshStyle aMeshStyle, TLspContext aContext, TLinTextureData aTextureData ) {
      CompositeState compositeState = new CompositeState();

      ILspGLState glState = super.getGLState( aMeshStyle, aContext, aTextureData );
      if ( glState != null) {
        compositeState.addState( glState );
      }

      //The icon transformation state, if any
      if (transformationState != null) {
        compositeState.addState( transformationState );
      }
      //The scale is added last
      compositeState.addState( scaleState );

      return compositeState;
    }

    public void setTransformationState(ILspGLState aTransformationState) {
      transformationState = aTransformationState;
    }
  }
}
