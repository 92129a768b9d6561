package com.luciad.internal.view.painter.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.atmosphere.RenderQualities;
import com.luciad.internal.view.impl.painter.shape.icon.InternalIconStyle;
import com.luciad.view.gl.context.GraphicsContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Shader program that handles icons.
 *
 */
public class IconProgram extends ShaderProgram2 {

  /**
   * These names are emitted as shader defines and, with a "NO " prefix when off, used in cache
   * keys.
   */
  public static final String FOG_DEFINE = "FOG";
  public static final String HORIZON_SCALING_DEFINE = "HORIZON_SCALING";
  public static final String CLAMP_TO_PIXEL_DEFINE = "CLAMP_TO_PIXEL";

  private static final TLinIdentityString PROGRAM_KEY = new TLinIdentityString( "IconProgram" );
  private static final String ICON_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/shape/icon/icon.fp";
  private static final String FOG_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/shared/fog.fp";
  private static final String UTIL_FUNCTIONS_SHADER = "com/luciad/view/lightspeed/painter/shared/utilFunctions.glsl";

  /**
   * The same defines go to the fragment stage and to the separately preprocessed vertex shader.
   */
  private IconProgram( GraphicsContext graphicsContext, InternalIconStyle iconStyle, String... defines ) {
    super(
        new String[]{
            UTIL_FUNCTIONS_SHADER,
        },
        defines,
        new String[]{
            ICON_FRAGMENT_SHADER,
            FOG_FRAGMENT_SHADER
        },
        defines
    );

    String vertexSource = new ShaderSourceLoader( "com/luciad/view/lightspeed/painter/shape/icon/icon.vp" ).preprocess( iconStyle, defines );

    addShader( Shader.fromVertexBinary( graphicsContext, new String[]{ vertexSource } ) );
  }

  /**
   * Returns an instance of a shader program for the icon painter.
   * The program is either retrieved from the cache, or created.
   * @param v the view to be drawn in
   * @param g the paint context
   * @param fog render fog
   * @param horizonFade scale icons near the horizon (3D views only)
   * @param style the style being used
   * @return an instance of the shader program
   */
  public static IconProgram getInstance( ILspView v, ILcdGLDrawable g, boolean fog, boolean horizonFade, InternalIconStyle style ) {
    // Horizon scaling is forced off outside 3D before the key is built. This way 2D requests share
    // one key whatever flag was passed.
    horizonFade = v.getViewType() == ViewType.VIEW_3D && horizonFade;

    Object[] key;
    if ( style.getSource() instanceof TLspIconStyle ) {
      // TLspIconStyle sources share programs per fog/horizon combination, for example "NO FOG" with
      // "HORIZON_SCALING".
      key = new Object[]{ PROGRAM_KEY, ( fog ? "" : "NO " ) + FOG_DEFINE, ( horizonFade ? "" : "NO " ) + HORIZON_SCALING_DEFINE };
    }
    else {
      // Other styles add RenderParams of the style to the key, so their programs are split by
      // those parameters.
      key = new Object[]{ PROGRAM_KEY,  new RenderParams( style ), ( fog ? "" : "NO " ) + FOG_DEFINE, ( horizonFade ?
                                                                                                       "" : "NO " ) + HORIZON_SCALING_DEFINE };
    }

    IconProgram program = (IconProgram) v.getServices().getGLResourceCache().get( key );

    if ( program == null ) {
      program = new IconProgram( g.getGraphicsContext(), style, buildDefines( v, fog, horizonFade ) );
      v.getServices().getGLResourceCache().put( key, program );
    }
    return program;
  }

  /**
   * Order is FOG, HORIZON_SCALING, CLAMP_TO_PIXEL. The initial capacity of 2 only sizes the list.
   */
  private static String[] buildDefines( ILspView v, boolean fog, boolean horizonFade ) {
    List<String> list = new ArrayList<String>( 2 );
    if ( fog ) {
      list.add( FOG_DEFINE );
    }
    if ( horizonFade ) {
      list.add( HORIZON_SCALING_DEFINE );
    }
    // Pixel clamping is enabled only when the view has no custom painter.
    if ( !RenderQualities.hasCustomPainter( v ) ) {
      list.add( CLAMP_TO_PIXEL_DEFINE );
    }
    return list.toArray( new String[ list.size() ] );
  }

  @Override
  public void bind( ILcdGLDrawable g ) {
    super.bind( g );
  }

  @Override
  public void unbind( ILcdGLDrawable g ) {
    super.unbind( g );
  }
}
