package com.luciad.internal.view.painter.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;

/**
 * Shader program that handles vertical line for icons visualizing the height of the icons.
 *
 */
public class IconVerticalLineProgram extends ShaderProgram2 {

  private static final TLinIdentityString PROGRAM_KEY = new TLinIdentityString( "IconVerticalLineProgram" );
  private static final String VERTICAL_LINE_VERTEX_SHADER = "com/luciad/view/lightspeed/painter/shape/icon/verticalLine.vp";
  private static final String VERTICAL_LINE_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/shape/icon/verticalLine.fp";

  /**
   * No defines are given, so each shader is loaded through the ShaderAccessor path with empty
   * macros.
   */
  private IconVerticalLineProgram() {
    super(
        new String[]{
            "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp",
            VERTICAL_LINE_VERTEX_SHADER
        },
        new String[]{
            VERTICAL_LINE_FRAGMENT_SHADER
        }
    );
  }

  /**
   * Returns an instance of a shader program for the icon painter.
   * The program is either retrieved from the cache, or created.
   * @param v the view to be drawn in
   * @return an instance of the shader program
   */
  public static IconVerticalLineProgram getInstance( ILspView v ) {
    // One program per resource cache, independent of arguments. Unlike ShaderProgram.getOrCreate,
    // the lookup and insert are not synchronized.
    Object[] key = new Object[]{ PROGRAM_KEY };
    IconVerticalLineProgram program = (IconVerticalLineProgram) v.getServices().getGLResourceCache().get( key );

    if ( program == null ) {
      program = new IconVerticalLineProgram();
      v.getServices().getGLResourceCache().put( key, program );
    }
    return program;
  }
}
