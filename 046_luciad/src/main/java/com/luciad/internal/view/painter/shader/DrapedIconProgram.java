/*
 * Builds and caches the GLSL program that draws draped icons. The vertex stage is preprocessed
 * from drapedIcon.vp for the given style and added as soon as the program is constructed. The
 * utility-function file and the icon fragment shader are only stored here; ShaderProgram2 compiles
 * and links them on the first bind. getInstance looks the program up in the view's GL resource
 * cache and builds and stores one only on a miss.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.impl.painter.shape.icon.InternalIconStyle;
import com.luciad.view.gl.context.GraphicsContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.style.TLspIconStyle;

/**
 * Shader program that handles draped icons.
 *
 */
public class DrapedIconProgram extends ShaderProgram2 {

  /**
   * Shared first element of every cache key, so these entries are kept apart from other programs
   * in the same cache.
   */
  private static final TLinIdentityString PROGRAM_KEY = new TLinIdentityString( "DrapedIconProgram" );
  private static final String ICON_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/shape/icon/icon.fp";
  private static final String UTIL_FUNCTIONS_SHADER = "com/luciad/view/lightspeed/painter/shared/utilFunctions.glsl";

  private DrapedIconProgram( GraphicsContext graphicsContext, InternalIconStyle iconStyle, String[] defines ) {
    super(
        new String[]{
            UTIL_FUNCTIONS_SHADER,
        },
        defines,
        new String[]{
            ICON_FRAGMENT_SHADER,
        },
        defines
    );

    String vertexSource = new ShaderSourceLoader( "com/luciad/view/lightspeed/painter/shape/icon/drapedIcon.vp" ).preprocess( iconStyle, defines );
    // The preprocessed vertex source is compiled and attached now, while the paths passed to super
    // are loaded only when the program is first bound.
    addShader( Shader.fromVertexBinary( graphicsContext, new String[]{ vertexSource } ) );
  }

  public static DrapedIconProgram getInstance( ILspView view, ILcdGLDrawable paintContext, InternalIconStyle style ) {
    Object[] key;
    // Styles whose source is an TLspIconStyle share one program. Any other style is part of the key,
    // giving one program per style. Defines are always empty.
    if ( style.getSource() instanceof TLspIconStyle ) {
      key = new Object[]{ PROGRAM_KEY };
    }
    else {
      key = new Object[]{ PROGRAM_KEY, style };
    }

    DrapedIconProgram program = (DrapedIconProgram) view.getServices().getGLResourceCache().get( key );
    if ( program == null ) {
      // The defines array is empty, so ShaderProgram2 loads the stored files through
      // ShaderAccessor instead of ShaderCompiler with defines.
      program = new DrapedIconProgram( paintContext.getGraphicsContext(), style, new String[0] );
      view.getServices().getGLResourceCache().put( key, program );
    }
    return program;

  }
}
