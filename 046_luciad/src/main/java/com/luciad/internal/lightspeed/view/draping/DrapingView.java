/*
 * Wraps an ILspView so that its layers render through a ProjectedCamera into an offscreen
 * framebuffer rather than through the view's own transformation. Almost every ViewWrapper method
 * forwards to the wrapped view. Size, capture size, background, the paint context and the world
 * transformation are held or answered here instead. beginRender and endRender must be called in
 * pairs with the same fboBound flag. beginRender pushes the framebuffer onto the render target
 * stack, pushes GL attributes, sets a viewport of the capture size and loads the projected camera.
 * endRender pops both, then restores the view's scaled viewport and its own transformation. The
 * DrawableBinding created here makes the paint context report this view's size.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.ViewWrapper;
import com.luciad.internal.lightspeed.view.rendering.offscreen.Framebuffer;
import com.luciad.internal.view.render.ClearBits;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModel;
import com.luciad.model.ViolationTracker;
import com.luciad.util.CursorListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.PaintListener;
import com.luciad.view.ViewContext;
import com.luciad.view.ViewSupport;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.ViewDependentsFactory;
import com.luciad.view.lightspeed.ViewListener;
import com.luciad.view.lightspeed.ViewPreferences;
import com.luciad.view.lightspeed.ViewServices;
import com.luciad.view.lightspeed.controller.ViewController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.api.GlBuffers;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;

public final class DrapingView implements ViewWrapper
{
  /**
   * Stays null until setFramebuffer is called; beginRender with fboBound, configureTexture,
   * getTextureId and saveFramebufferAsPng all dereference it.
   */
  private Framebuffer framebuffer;
  private ILspView view;
  private Color background;
  private Cursor cursor;
  /**
   * The logical size reported by getWidth, getHeight and the DrawableBinding; it is kept apart
   * from captureSize, which drives the render viewport and the read-back.
   */
  private Dimension size = new Dimension( 0, 0 );
  private Dimension captureSize = new Dimension( 0, 0 );
  /**
   * The paint context handed out by getPaintContext and used for every GL call here.
   */
  private DrawableBinding binding;

  /**
   * Serves as both getProjectedCamera and getViewXYZWorldTransformation, so layers see this camera
   * instead of the wrapped view's.
   */
  private ProjectedCamera renderer;

  public DrapingView( ILspView view, ILcdGLDrawable paintContext )
  {
    this.view = view;
    this.binding = new DrawableBinding( this, paintContext );
    // Fully transparent black, which beginRender treats as leaving the current clear color
    // untouched.
    this.background = new Color( 0.0f, 0.0f, 0.0f, 0.0f );
    this.cursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
    this.renderer = new ProjectedCamera( this.view );
  }

  @Override
  public ILspView getWrappedView()
  {
    return this.view;
  }

  /**
   * Prepares GL state for rendering into the capture target; the matching endRender must receive
   * the same fboBound, or the render target stack and attribute stack become unbalanced.
   */
  void beginRender( boolean clearRequired, boolean fboBound )
  {

    ILcdGL gl = this.binding.getGl();
    final ILcdGLDrawable paintContext = this.binding;
    if ( fboBound )
    {
      // Pushed only when fboBound is set; endRender pops it under the same condition.
      this.view.getServices().getRenderTargetStack().push( this.framebuffer );
    }

    // configure and push the GL attributes (256 = GL_DEPTH_BUFFER_BIT)
    gl.glPushAttrib( 256 );
    gl.glEnable( 3042 );
    gl.glColor4f( 1, 1, 1, 1 );
    gl.glDisable( 3008 );

    // configure the viewport
    gl.glViewport( 0, 0, this.captureSize.width, this.captureSize.height );

    // reset the texture, projection and modelview matrices
    gl.glMatrixMode( 5890 );
    gl.glLoadIdentity();

    gl.glMatrixMode( 5889 );
    gl.glLoadIdentity();
    gl.glMatrixMode( 5888 );
    gl.glLoadIdentity();
    // The matrices are reset first, so the camera's load starts from identity instead of
    // compounding with whatever was loaded before.
    this.getProjectedCamera().load( paintContext );

    if ( fboBound )
    {
      //clear
      float[] backgroundColor = new float[4];
      // Fills the array with red, green, blue and alpha in the range 0 to 1.
      this.getBackground().getComponents( backgroundColor );

      // The clear color is applied unless the background is fully transparent black; otherwise the
      // clear uses whatever clear color is already set.
      final boolean transparent = backgroundColor[0] == 0.0f && backgroundColor[1] == 0.0f && backgroundColor[2] == 0.0f && backgroundColor[3] == 0.0f;
      if ( !transparent )
      {
        gl.glClearColor( backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3] );
      }
      // Clears with the bits from ClearBits, using either the background color or the clear color
      // already in place.
      gl.glClear( ClearBits.getMask() );
      if ( !transparent )
      {
        // Resets the clear color to fully transparent black when the background was applied.
        gl.glClearColor( 0, 0, 0, 0 );
      }
    }

    // A depth-only pass: the depth test always passes, depth writes are on and color writes are
    // masked off while QueryAccessor applies to the paint context.
    if ( clearRequired )
    {
      // write depth only (519 = GL_ALWAYS)
      gl.glDepthFunc( 519 );
      gl.glDepthMask( true );
      gl.glColorMask( false, false, false, false );
      QueryAccessor.of( this ).apply( paintContext );
    }

    // 515 = GL_LEQUAL
    gl.glColorMask( true, true, true, true );
    gl.glDepthFunc( 515 );
    gl.glDepthMask( false );
  }

  @Override
  public ILcdGLDrawable getPaintContext()
  {
    return this.binding;
  }

  /**
   * Undoes beginRender; it must be given the same fboBound value as the matching beginRender call.
   */
  void endRender( boolean clearRequired, boolean fboBound )
  {

    ILcdGL gl = this.binding.getGl();
    final ILcdGLDrawable paintContext = this.binding;
    if ( fboBound )
    {
      // Pops the framebuffer that beginRender pushed.
      this.view.getServices().getRenderTargetStack().pop();
    }
    // The viewport returns to the wrapped view's scaled size, not to captureSize.
    final Dimension dimension = ViewScaleUtils.getScaledSize( view );
    gl.glViewport( 0, 0, (int) dimension.getWidth(), (int) dimension.getHeight() );

    gl.glMatrixMode( 5890 );
    gl.glLoadIdentity();
    gl.glMatrixMode( 5889 );
    gl.glLoadIdentity();
    gl.glMatrixMode( 5888 );
    gl.glLoadIdentity();
    // Reloads the wrapped view's own transformation in place of the projected camera.
    this.view.getViewXYZWorldTransformation().load( paintContext );

    // restore the view's GL attributes
    gl.glPopAttrib();
  }

  /**
   * Reads the capture-sized region of the framebuffer as RGB bytes, flips the rows into top-down
   * image order, writes a PNG to filename and returns the raw bytes in the bottom-up order
   * returned by GL.
   */
  private byte[] saveFramebufferAsPng( ILcdGL gl, String filename ) throws IOException
  {
    ByteBuffer buffer;
    byte[] bytes;
    // Three bytes per pixel, so a 4 by 2 capture needs 24 bytes.
    bytes = new byte[captureSize.width * captureSize.height * 3];
    buffer = GlBuffers.getInstance().getAllocator().allocate( bytes.length );
    // 36008 = GL_READ_FRAMEBUFFER
    gl.glBindFramebuffer( 36008, framebuffer.getFramebufferId() );
    // 6407 = GL_RGB, 5121 = GL_UNSIGNED_BYTE
    gl.glReadPixels( 0, 0, captureSize.width, captureSize.height, 6407, 5121, buffer );
    // Resets the position to 0 so the bulk get copies the buffer from its start.
    buffer.rewind();
    buffer.get( bytes );
    // Restores the default read framebuffer after the read.
    gl.glBindFramebuffer( 36008, 0 );
    BufferedImage image = new BufferedImage( captureSize.width, captureSize.height, BufferedImage.TYPE_INT_ARGB );
    for ( int i = 0; i < captureSize.height; i++ )
    {
      for ( int j = 0; j < captureSize.width; j++ )
      {
        // GL rows start at the bottom, so image row i takes GL row height - 1 - i; with width 10
        // and height 4, i = 0 and j = 2 give ((3 * 10) + 2) * 3 = 96.
        int rgb = ( ( captureSize.height - 1 - i ) * captureSize.width + j ) * 3;
        // Masking with 0xff turns each signed byte into the range 0 to 255 that Color expects.
        image.setRGB( j, i, new Color( bytes[rgb] & 0xff, bytes[rgb + 1] & 0xff, bytes[rgb + 2] & 0xff ).getRGB() );
      }
    }
    ImageIO.write( image, "png", new File( filename ) );
    return bytes;
  }

  /**
   * Draws a half-transparent quad in view pixel coordinates inside a ViewGlHelper ortho
   * projection, which it pops again before returning.
   */
  private static void fillRect( ILcdGLDrawable paintContext, double x, double y, double width, double height, int viewWidth, int viewHeight, Color color )
  {
    float lMinX = ( float ) x;
    float lMinY = ( float ) y;
    float lMaxX = ( float ) ( x + width );
    float lMaxY = ( float ) ( y + height );

    ViewGlHelper.pushOrtho( paintContext, 0, viewHeight, viewWidth, -viewHeight );
    ILcdGL gl = paintContext.getGL();
    // 8192 = GL_ENABLE_BIT
    gl.glPushAttrib( 8192 );
    gl.glEnable( 3042 );
    // Alpha is fixed at 0.5; the alpha of the given color is ignored.
    gl.glColor4f( color.getRed() / 255.f, color.getGreen() / 255.f, color.getBlue() / 255.f, .5f );
    // 7 = GL_QUADS
    gl.glBegin( 7 );
    {
      gl.glVertex2f( lMinX, lMinY );
      gl.glVertex2f( lMaxX, lMinY );
      gl.glVertex2f( lMaxX, lMaxY );
      gl.glVertex2f( lMinX, lMaxY );
    }
    gl.glEnd();
    // Resets the current color to opaque white so later drawing is not tinted by the quad color.
    gl.glColor4f( 1, 1, 1, 1 );
    // Pops the enable bits pushed above, undoing the enable made at the start.
    gl.glPopAttrib();
    ViewGlHelper.popOrtho( paintContext );
  }

  public Framebuffer getFramebuffer()
  {
    return framebuffer;
  }

  public void setFramebuffer( Framebuffer aFramebuffer )
  {
    framebuffer = aFramebuffer;
  }

  /**
   * Binds the framebuffer texture and configures its wrap and filter parameters.
   *
   * @param gl the GL functions to configure the texture with
   */
  public void configureTexture( ILcdGL gl )
  {
    // bind the texture in the gl context
    framebuffer.bindTexture( binding );
    // configure the texture params (33069 = GL_CLAMP_TO_BORDER, 9729 = GL_LINEAR)
    gl.glTexParameterf( 3553, 10242, 33069.0f );
    gl.glTexParameterf( 3553, 10243, 33069.0f );
    gl.glTexParameterf( 3553, 10240, 9729.0f );
    gl.glTexParameterf( 3553, 10241, 9729.0f );
  }

  public int getTextureId()
  {
    // Requires a framebuffer to have been set.
    return this.framebuffer.getColorTextureId();
  }

  /**
   * Mutates the same Dimension instance that getViewSize returns, so the DrawableBinding sees the
   * new size without being told.
   */
  public void updateSize( int width, int height )
  {
    if ( size.width != width || size.height != height || this.framebuffer == null )
    {
      size.setSize( width, height );
    }
  }

  /**
   * Changes only the capture size used by beginRender and saveFramebufferAsPng; getWidth and
   * getHeight are unaffected.
   */
  public void setCaptureSize( int width, int height )
  {
    captureSize.setSize( width, height );
  }

  /**
   * Returns the live Dimension rather than a copy; a caller that changes it changes this view's
   * size.
   */
  final Dimension getViewSize()
  {
    return size;
  }

  @Override
  public Color getBackground()
  {
    return background;
  }

  @Override
  public void setBackground( Color aBackground )
  {
    // No null check is made here; beginRender with fboBound calls getComponents on this value.
    background = aBackground;
  }

  @Override
  public void addViewListener( ViewListener aViewListener )
  {
    this.view.addViewListener( aViewListener );
  }

  @Override
  public void removeViewListener( ViewListener aViewListener )
  {
    this.view.removeViewListener( aViewListener );
  }

  @Override
  public void addPaintListener( PaintListener aPaintListener )
  {
    this.view.addPaintListener( aPaintListener );
  }

  @Override
  public void removePaintListener( PaintListener aPaintListener )
  {
    this.view.removePaintListener( aPaintListener );
  }

  @Override
  public void destroy()
  {
    // Destroys only the wrapped view; the framebuffer and the projected camera are not released
    // here.
    this.view.destroy();
  }

  @Override
  public void addModel( ILcdModel aModel )
  {
    this.view.addModel( aModel );
  }

  @Override
  public void removeModel( ILcdModel aModel )
  {
    this.view.removeModel( aModel );
  }

  @Override
  public void invalidateModel( boolean aShouldInvalidate, Object aCauser, String aModelId )
  {
    this.view.invalidateModel( aShouldInvalidate, aCauser, aModelId );
  }

  @Override
  public boolean isAutoRedraw()
  {
    return this.view.isAutoRedraw();
  }

  @Override
  public void setAutoRedraw( boolean aRedraw )
  {
    this.view.setAutoRedraw( aRedraw );
  }

  @Override
  public ViewSupport getViewSupport()
  {
    return this.view.getViewSupport();
  }

  @Override
  public int layerCount()
  {
    return this.view.layerCount();
  }

  @Override
  public Enumeration layers()
  {
    return this.view.layers();
  }

  @Override
  public Enumeration layersBackwards()
  {
    return this.view.layersBackwards();
  }

  /**
   * Returns the wrapped view's layer with its ILspLayer type; getLayer goes through this method.
   */
  public ILspLayer getViewLayer( int aIndex ) throws ArrayIndexOutOfBoundsException
  {
    return this.view.getLayer( aIndex );
  }

  @Override
  public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException
  {
    return this.view.indexOf( aLayer );
  }

  @Override
  public void removeLayer( ILcdLayer aLayer )
  {
    this.view.removeLayer( aLayer );
  }

  @Override
  public boolean containsLayer( ILcdLayer aLayer )
  {
    return this.view.containsLayer( aLayer );
  }

  @Override
  public void removeAllLayers()
  {
    this.view.removeAllLayers();
  }

  @Override
  public void addLayerListener( ILcdLayeredListener aLayerListener )
  {
    this.view.addLayerListener( aLayerListener );
  }

  @Override
  public void removeLayerListener( ILcdLayeredListener aLayerListener )
  {
    this.view.removeLayerListener( aLayerListener );
  }

  @Override
  public ILcdLayer layerOf( ILcdModel aModel ) throws NoSuchElementException
  {
    return this.view.layerOf( aModel );
  }

  @Override
  public void moveLayerAt( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException
  {
    this.view.moveLayerAt( aIndex, aLayer );
  }

  @Override
  public int getWidth()
  {
    // Comes from the stored size, not from the wrapped view.
    return this.size.width;
  }

  @Override
  public int getHeight()
  {
    return this.size.height;
  }

  @Override
  public void setXYZWorldReference( ILcdXYZWorldReference aXYZWorldReference )
  {
    this.view.setXYZWorldReference( aXYZWorldReference );
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference()
  {
    return this.view.getXYZWorldReference();
  }

  /**
   * getViewXYZWorldTransformation always returns the projected camera, so a transformation passed
   * in here has no effect.
   */
  @Override
  public void setRenderParams( ALspViewXYZWorldTransformation renderParams )
  {
    // intentionally empty
  }

  public ProjectedCamera getProjectedCamera()
  {
    return this.renderer;
  }

  @Override
  public void setController( ViewController aController )
  {
    this.view.setController( aController );
  }

  @Override
  public ViewController getController()
  {
    return this.view.getController();
  }

  @Override
  public void addCursorListener( CursorListener aCursorListener )
  {
    this.view.addCursorListener( aCursorListener );
  }

  @Override
  public void removeCursorListener( CursorListener aCursorListener )
  {
    this.view.removeCursorListener( aCursorListener );
  }

  @Override
  public void addViolationTracker( ViolationTracker aViolationTracker )
  {
    this.view.addViolationTracker( aViolationTracker );
  }

  @Override
  public void removeViolationTracker( ViolationTracker aViolationTracker )
  {
    this.view.removeViolationTracker( aViolationTracker );
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aListener )
  {
    this.view.addPropertyChangeListener( aListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aListener )
  {
    this.view.removePropertyChangeListener( aListener );
  }

  @Override
  public void setLayerFactory(ILspLayerFactory factory) {
    this.view.setLayerFactory(factory);
  }

  @Override
  public ILspLayerFactory getLayerFactory()
  {
    return this.view.getLayerFactory();
  }

  @Override
  public void addLayer( ILspLayer aLayer )
  {
    this.view.addLayer( aLayer );
  }

  @Override
  public Collection<ILspLayer> layersOf( ILcdModel aModel )
  {
    return view.layersOf( aModel );
  }

  @Override
  public ViewDependentsFactory getDependentsFactory()
  {
    return this.view.getDependentsFactory();
  }

  @Override
  public void setDependentsFactory( ViewDependentsFactory aView3DDependentsFactory )
  {
    this.view.setDependentsFactory( aView3DDependentsFactory );
  }

  @Override
  public void setCurrentTime( double aCurrentTime )
  {
    this.view.setCurrentTime( aCurrentTime );
  }

  @Override
  public double getCurrentTime()
  {
    return this.view.getCurrentTime();
  }

  @Override
  public ILspLabelPlacer getLabelingLayer()
  {
    return this.view.getLabelingLayer();
  }

  @Override
  public void setLabelingLayer( ILspLabelPlacer aLabelingLayer )
  {
    this.view.setLabelingLayer( aLabelingLayer );
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile()
  {
    return this.view.getRequiredOpenGLProfile();
  }

  @Override
  public ViewServices getServices()
  {
    return this.view.getServices();
  }

  @Override
  public ViewContext getViewContext()
  {
    return this.view.getViewContext();
  }

  @Override
  public ViewPreferences getPreferences()
  {
    return this.view.getPreferences();
  }

  @Override
  public double getDPIScale()
  {
    return this.view.getDPIScale();
  }


  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation()
  {
    // Layers asking this view for its transformation receive the ProjectedCamera, not the wrapped
    // view's transformation.
    return getProjectedCamera();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException
  {
    return getViewLayer( aIndex );
  }
}
