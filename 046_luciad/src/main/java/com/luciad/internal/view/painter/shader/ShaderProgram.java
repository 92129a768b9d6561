package com.luciad.internal.view.painter.shader;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.gl.context.GraphicsContext;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.opengl.glsl.binding.BindableProgram;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Shader program that can render simple geometry, or geometry with textures.
 *
 */
public class ShaderProgram extends ShaderProgram2 implements BindableProgram {

  /**
   * Shared default placeholder map used by every constructor and getOrCreate overload that takes
   * no defines. It also becomes part of the getOrCreate cache key, so callers passing it share
   * cached programs.
   */
  public static Map<String, String> defaultDefines;

  /**
   * Shared default texture matrix. It is passed by reference to setup, so it must never be
   * modified.
   */
  private static final Matrix4d identityMatrix = new Matrix4d();

  private static final String ALTITUDE_VERTEX_SHADER = "com/luciad/view/lightspeed/painter/shape/altitudeExaggeration.vp";
  private static final String PASS_THROUGH_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/shape/passThrough.fp";

  private static final TLinIdentityString PROGRAM_KEY = new TLinIdentityString( "SimpleShapeProgram" );

  private final WeakReference<ILspView> viewRef;

  private boolean noExaggeration = false;

  private ILcdPoint referencePoint;
  /**
   * -1 means no world reference type has been seen yet, so the first bind with a parent view
   * always records 0, 1 or 2.
   */
  private int worldReferenceType = -1;

  /**
   * When true, the setup methods require the program to be bound.
   */
  public static boolean strictBinding = true;

  static {
    // A freshly constructed Matrix4d is all zeros. It has to be set to identity before use as the
    // default.
    identityMatrix.setIdentity();

    defaultDefines = new HashMap<>();
    // Every placeholder defaults to empty so the shared shader sources still compile with nothing
    // injected. Only the color expression has a default body, which takes the vertex color.
    defaultDefines.put( "__UNIFORMS__", "" );
    defaultDefines.put( "__ATTRIBUTES__", "" );
    defaultDefines.put( "__FUNCTIONS__", "" );
    defaultDefines.put( "__VARYINGS__", "" );
    defaultDefines.put( "__VISIBILITY__", "" );
    defaultDefines.put( "__COLOR_EXPRESSION__", "vec4 color = gl_Color;" );
    defaultDefines.put("__INIT_VARYING__","");
    defaultDefines.put("__ALPHA_TEST__","");
  }

  /**
   * Creates a shader program that will use all the given features of the {@link ILspView} to compute the output image. Using the created
   * shader is only possible when used in conjunction with {@link #bind(PaintContext)} and {@link #unbind(PaintContext)}.
   *
   * @param view the view for which a shader program needs to be created. When null is passed in, feature
   *             calculation will not be taken into account.
   * @param features the list of features that need to be taken into account when calculating the shape's colors.
   */
  public ShaderProgram( ILspView view, RenderFeature... features ) {
    // The feature names become the define list for both stages. defaultDefines supplies the
    // placeholder macros.
    this( view, null, defaultDefines, features );
  }

  /**
   * Creates a shader program that will use all the given features of the {@link ILspView} to compute the output image. Using the created
   * shader is only possible when used in conjunction with {@link #bind(PaintContext)} and {@link #unbind(PaintContext)}.
   *
   * @param view the view for which a shader program needs to be created. When null is passed in, feature
   *             calculation will not be taken into account.
   * @param noExaggeration If true, no altitude exaggeration is used
   * @param defines The preprocessor defines to use
   * @param features the list of features that need to be taken into account when calculating the shape's colors.
   */
  public ShaderProgram( ILspView view, boolean noExaggeration, Map<String, String> defines, RenderFeature... features ) {
    this( view, null, noExaggeration, defines, features );
  }

  /**
   * Creates a shader program that will use all the given features of the {@link ILspView} to compute the output image. Using the created
   * shader is only possible when used in conjunction with {@link #bind(PaintContext)} and {@link #unbind(PaintContext)}.
   *
   * @param view the view for which a shader program needs to be created. When null is passed in, feature
   *             calculation will not be taken into account.
   * @param fragmentShader The fragment shader to use. If null, a default fragment shader is provided.
   * @param features the list of features that need to be taken into account when calculating the shape's colors.
   */
  protected ShaderProgram( ILspView view, String fragmentShader, RenderFeature... features ) {
    this( view, fragmentShader, defaultDefines, features );
  }

  /**
   * Creates a shader program that will use all the given features of the {@link ILspView} to compute the output image. Using the created
   * shader is only possible when used in conjunction with {@link #bind(PaintContext)} and {@link #unbind(PaintContext)}.
   *
   * @param view the view for which a shader program needs to be created. When null is passed in, feature
   *             calculation will not be taken into account.
   * @param fragmentShader The fragment shader to use. If null, a default fragment shader is provided.
   * @param defines The preprocessor defines to use
   * @param features the list of features that need to be taken into account when calculating the shape's colors.
   */
  protected ShaderProgram( ILspView view, String fragmentShader, Map<String, String> defines, RenderFeature... features ) {
    // Both stages receive the same feature defines and the same macro map. A null fragment shader
    // falls back to the pass-through shader, which is placed last after the shared helpers.
    super(
        new String[]{
            "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp",
            "com/luciad/view/lightspeed/painter/shared/utilFunctions.glsl",
            ALTITUDE_VERTEX_SHADER
        },
        toNames( features ),
        defines,
        new String[]{
            "com/luciad/view/lightspeed/painter/shared/texture.fp",
            "com/luciad/view/lightspeed/painter/shared/horizonfading.fp",
            "com/luciad/view/lightspeed/painter/shared/fog.fp",
            "com/luciad/view/lightspeed/painter/shared/utilFunctions.glsl",
            fragmentShader != null ? fragmentShader : PASS_THROUGH_FRAGMENT_SHADER
        },
        toNames( features ),
        defines );
    // The view is held weakly. Every later use must handle both a null reference and get()
    // returning null.
    this.viewRef = view != null ? new WeakReference<ILspView>( view ) : null;
  }

  /**
   * Creates a shader program that will use the supplied fragment shader to compute the output image.
   *
   * @param view           the view for which a shader program needs to be created.
   * @param fragmentShader the resource path of the fragment shader.
   */
  protected ShaderProgram( ILspView view, String fragmentShader, boolean noExaggeration, RenderFeature... features ) {
    this( view, fragmentShader, noExaggeration, defaultDefines, features );
  }

  /**
   * Creates a shader program that will use the supplied fragment shader to compute the output image.
   *
   * @param view           the view for which a shader program needs to be created.
   * @param fragmentShader the resource path of the fragment shader.
   * @param defines        The preprocessor defines to use
   */
  protected ShaderProgram( ILspView view, String fragmentShader, boolean noExaggeration, Map<String, String> defines, RenderFeature... features ) {
    this( view, fragmentShader, defines, features );
    // Assigned after delegation, so it is still false while the superclass constructor runs. It is
    // only read in bind.
    this.noExaggeration = noExaggeration;
  }

  /**
   * Keeps feature order. A null element in features throws NullPointerException.
   */
  private static String[] toNames( RenderFeature... features ) {
    String[] names = new String[ features.length ];
    for ( int i = 0; i < features.length; i++ ) {
      names[ i ] = features[ i ].name();
    }
    return names;
  }

  /**
   * Returns an existing instance of a ShaderProgram or creates a new instance. The ShaderProgram should be initialized using {@link #bind(PaintContext)}
   * and destroyed with {@link #destroy(PaintContext)}.
   *
   * @param view the view for which a shader should be created or an existing one retrieved.
   * @param features the list of features that need to be taken into account when calculating the shape's colors.
   */
  public static ShaderProgram getOrCreate( ILspView view, RenderFeature... features ) {
    return getOrCreate( view, false, defaultDefines, features );
  }

  /**
   * Returns an existing instance of a ShaderProgram or creates a new instance. The ShaderProgram should be initialized using {@link #bind(PaintContext)}
   * and destroyed with {@link #destroy(PaintContext)}.
   *
   * @param view the view for which a shader should be created or an existing one retrieved.
   * @param noExaggeration If true, no altitude exaggeration is used
   * @param defines The preprocessor defines to use
   * @param features the list of features that need to be taken into account when calculating the shape's colors.
   */
  public static ShaderProgram getOrCreate( ILspView view, boolean noExaggeration, Map<String, String> defines, RenderFeature... features ) {
    // Locks on the shared key so concurrent callers cannot both miss the cache and create two
    // programs for the same key. This only guards callers of this method.
    synchronized ( PROGRAM_KEY ) {
      // Key layout is: weak view reference, program key, exaggeration flag, defines map, then each
      // feature in the given order. view must not be null, because it is dereferenced below.
      Object[] key = new Object[4+features.length];
      key[ 0 ] = new WeakValueRef<ILspView>( view );
      key[ 1 ] = PROGRAM_KEY;
      key[ 2 ] = noExaggeration;
      key[ 3 ] = defines;
      System.arraycopy(features,0,key,4,features.length);
      ShaderProgram program = (ShaderProgram) view.getServices().getGLResourceCache().get( key );
      if ( program == null ) {
        program = new ShaderProgram( view, noExaggeration, defines, features );
        view.getServices().getGLResourceCache().put( key, program );
      }
      return program;
    }
  }

  /**
   * Sets up the shader program for textured painting.
   *
   * @param paintContext
   * @param useTexture          Use the texture instead of the line/fill color
   * @param scaledTexture       Whether the texture is scaled with the rasterization scale factor
   * @param highResTexture      Whether a high resolution texture is used
   */
  public void setup( ILcdGLDrawable paintContext, boolean useTexture, boolean scaledTexture, boolean highResTexture ) {
    setup( paintContext, useTexture, scaledTexture, highResTexture, null );
  }

  /**
   * Sets up the shader program for textured painting.
   *
   * @param paintContext
   * @param useTexture               Use the texture instead of the line/fill color
   * @param scaledTexture            Whether the texture is scaled with the rasterization scale factor
   * @param highResTexture           Whether a high resolution texture is used
   * @param textureMatrixInData      transformation matrix for texture coordinates
   */
  public void setup( ILcdGLDrawable paintContext, boolean useTexture, boolean scaledTexture, boolean highResTexture, final double[] textureMatrixInData ) {
    GraphicsContext graphicsContext = paintContext.getGraphicsContext();

    // With strictBinding on, bind must precede setup, because uniforms are only meaningful on the
    // bound program.
    if ( strictBinding && !isBound() ) {
      throw new IllegalStateException( "Can only call this method when bound!" );
    }

    Matrix4d textureMatrix = identityMatrix;

    // Encoding of useTexture: 2 means a texture scaled by the rasterization factor, 1 means a
    // plain texture, and -1 means the line/fill color.
    if ( useTexture ) {
      if ( scaledTexture ) {

        setUniform( graphicsContext, "useTexture", 2.0f );

        setRasterizationScale( graphicsContext );

      }
      else {
        setUniform( graphicsContext, "useTexture", 1.0f );
      }

      // Expects 16 values for the 4x4 matrix. Anything within 1e-6 of identity is replaced by the
      // shared identity instance.
      textureMatrix = textureMatrixInData != null ? new Matrix4d( textureMatrixInData ) : identityMatrix;
      if ( textureMatrix.epsilonEquals( identityMatrix, 0.000001 ) ) {
        textureMatrix = identityMatrix;
      }

      // The main texture is on unit 0, and setupStipple uses unit 1, so the two never collide.
      setIntUniform( graphicsContext, "texture", 0 );

      setUniform( graphicsContext, "isHighResolutionTexture", highResTexture ? 1f : 0f );
    }
    else {
      setUniform( graphicsContext, "useTexture", -1.0f );

    }

    final Matrix4d finalMatrix = textureMatrix;
    // 16 floats * 32 bits / 8 = 64 bytes, enough for one 4x4 matrix.
    ALcdGLBinding.getInstance().getNIOBufferFactory().doWithTempByteBuffer( 16 * Float.SIZE / 8, target -> {
      FloatBuffer buffer = target.asFloatBuffer();
      copyMatrix( finalMatrix, buffer );
      setUniform( graphicsContext, "textureMatrix", 4, false, buffer );
    } );
  }

  /**
   * Writes 16 floats row by row, advancing the buffer position by 16.
   */
  private void copyMatrix( Matrix4d source, FloatBuffer target ) {
    for ( int row = 0; row < 4; row++ ) {
      for ( int col = 0; col < 4; col++ ) {
        target.put( (float) source.getElement( row, col ) );
      }
    }
  }

  /**
   * Falls back to 1 when there is no view or it has been garbage collected.
   */
  private void setRasterizationScale( GraphicsContext graphicsContext ) {
    if ( viewRef == null ) {
      setUniform( graphicsContext, "rasterizationScaleFactor", 1.0f );
    }
    else {
      ILspView view = viewRef.get();
      if ( view == null ) {
        setUniform( graphicsContext, "rasterizationScaleFactor", 1.0f );
      }
      else {
        double k = ViewScaleUtils.getPixelRatio( view );
        setUniform( graphicsContext, "rasterizationScaleFactor", (float) k );
      }
    }
  }

  /**
   * Does not check isBound, unlike setup. It relies on bind having reset useStipple to -1.
   */
  public void setupStipple( ILcdGLDrawable paintContext ) {
    GraphicsContext context = paintContext.getGraphicsContext();
    setUniform( context, "useStipple", 1.0f );
    setIntUniform( context, "stippleTexture", 1 );

    setRasterizationScale( context );
  }

  @Override
  public void bind( ILcdGLDrawable paintContext ) {
    // The superclass compiles on first bind, so uniforms can only be set after this call.
    super.bind( paintContext );

    GraphicsContext graphicsContext = paintContext.getGraphicsContext();

    // Exaggeration is 0 when there is no view or it is disabled. A collected view gives a factor
    // of 1.
    if ( viewRef == null || noExaggeration ) {
      setUniform( graphicsContext, "altitudeExaggerationFactor", 0f );
    }
    else {
      ILspView view = viewRef.get();
      double k = ( view == null ) ? 1 : view.getAltitudeExaggerationFactor();
      setUniform( graphicsContext, "altitudeExaggerationFactor", (float) k );
      IconStyleUtil.applyGeocentricNormalFactor( view, graphicsContext, this );
    }

    // Reset on every bind so state from a previous setup or setupStipple does not carry over.
    // Those methods must be called after bind.
    setUniform( graphicsContext, "useTexture", -1.0f );
    setUniform( graphicsContext, "useStipple", -1.0f );

    // Without a view, scaleFactor, screenSize and the reference point are left unset.
    if ( viewRef == null ) {
      return;
    }

    ILspView p = ViewScaleUtils.getParentView( viewRef.get() );
    // Without a parent view, only scaleFactor is set, to 1.
    if ( p == null ) {
      setUniform( graphicsContext, "scaleFactor", 1.0f );
      return;
    }

    double k = ViewScaleUtils.getCombinedScale( p );
    setUniform( graphicsContext, "scaleFactor", (float) k );
    setUniform( graphicsContext, "screenSize", (float) p.getWidth(), (float) p.getHeight() );

    ILcdPoint referencePoint = null;
    // 0 = ViewProjections render style, 1 = geocentric world reference, 2 = anything else. A
    // change of type discards the cached reference point.
    int t = p.getViewXYZWorldTransformation() instanceof ViewProjections ? 0 : ( p.getXYZWorldReference() instanceof ILcdGeocentricReference ) ? 1 : 2;
    if ( worldReferenceType != t ) {
      this.referencePoint = null;
      worldReferenceType = t;
    }
    // 2D views zoomed out below scale 0.01 use the origin. The cached point is cleared so the next
    // closer bind recomputes it.
    if ( p.getViewType() == ViewType.VIEW_2D && p.getViewXYZWorldTransformation().getScale() < 0.01 ) {
      // For maps, render in plane coordinates around (0,0)
      referencePoint = new TLcdXYZPoint( 0, 0, 0 );
      this.referencePoint = null;
    }
    else if ( this.referencePoint == null ) {
      referencePoint = this.referencePoint = createReferencePoint( p );
    }
    else {
      // Check if current reference point is not too much out of range
      TLcdXYZPoint evs = new TLcdXYZPoint();
      p.getViewXYZWorldTransformation().worldPoint2ViewSFCT( this.referencePoint, evs );
      // Out of view means the projected point lies outside [0, width] x [0, height] of the render
      // style.
      boolean outOfView = evs.getX() < 0 || evs.getY() < 0 ||
                          evs.getX() > p.getViewXYZWorldTransformation().getWidth() || evs.getY() > p.getViewXYZWorldTransformation().getHeight();
      if ( !outOfView && p.getViewType() == UpdateManager.VIEW_3D && p.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
        ILcdGeocentricReference ref  = (ILcdGeocentricReference) p.getXYZWorldReference();
        outOfView = VisibilityTests.isPointOccluded( ref, (TLspViewXYZWorldTransformation3D) p.getViewXYZWorldTransformation(), this.referencePoint );
      }
      if ( outOfView ) {
        // Recompute around the current view so pixel offsets stay small.
        this.referencePoint = createReferencePoint( p );
      }
      referencePoint = this.referencePoint;
    }
    // Set reference point in view coordinates
    TLcdXYZPoint ep = new TLcdXYZPoint();
    p.getViewXYZWorldTransformation().worldPoint2ViewSFCT( referencePoint, ep );
    // Passed as a homogeneous point with w = 1.
    setUniform( graphicsContext, "referencePointPixel", (float) ep.getX(), (float) ep.getY(), (float) ep.getZ(), 1 );

    // Clip bounds on the render style are treated as printing.
    if ( p.getViewXYZWorldTransformation().getClip() != null ) {
      setUniform( graphicsContext, "uIsPrinting", 1f );
    }
    else {
      setUniform( graphicsContext, "uIsPrinting", 0f );
    }
    setUniform( graphicsContext, "clipping", false );

  }

  /**
   * In 3D the point is a copy of the transformation's reference. Otherwise it is the view centre
   * mapped back to world coordinates.
   */
  private ILcdPoint createReferencePoint( ILspView p ) {
    if ( p.getViewType() == ViewType.VIEW_3D ) {
      return ( (TLspViewXYZWorldTransformation3D) p.getViewXYZWorldTransformation() ).getReferencePoint().cloneAs3DEditablePoint();
    }
    else {
      TLcdXYZPoint point = new TLcdXYZPoint();
      p.getViewXYZWorldTransformation().viewPoint2WorldSFCT( new TLcdXYPoint( p.getWidth() / 2, p.getHeight() / 2 ), point );
      return point;
    }
  }

  @Override
  public void activate( ILcdGLDrawable paintContext ) {
    // BindableProgram activation maps directly onto bind/unbind, including compile-on-first-bind.
    bind( paintContext );
  }

  @Override
  public void deactivate( ILcdGLDrawable paintContext ) {
    unbind( paintContext );
  }
}
