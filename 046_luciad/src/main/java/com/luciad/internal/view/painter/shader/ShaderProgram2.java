/*
 * Wraps the base GLSL program so that its shader files are compiled and linked lazily on the first
 * bind, not at construction. Constructors only store resource paths, define names and macro maps.
 * bind then compiles every vertex file and every fragment file, attaches and links them, and
 * delegates to the base bind. The bound and destroyed flags form the lifecycle: destroy releases
 * GL resources only if the program was compiled, and after destroy any bind or unbind throws.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.internal.lightspeed.view.asyncgl.ShaderCompiler;
import com.luciad.util.TLcdPair;
import com.luciad.view.gl.context.GraphicsContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.shader.Shader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ShaderProgram2 extends com.luciad.view.lightspeed.opengl.glsl.shader.ShaderProgram {
  private final String[] vertexShaders;
  private final String[] fragmentShaders;

  /**
   * Whether the shaders have been compiled and linked.
   */
  private boolean bound = false;

  /**
   * Whether the program has been destroyed or not.
   */
  private boolean destroyed = false;

  private String[] vertexDefines;
  private String[] fragmentDefines;
  private Map<String, String> vertexMacros;
  private Map<String, String> fragmentMacros;

  public ShaderProgram2( String[] vertexShaders, String[] vertexDefines, String[] fragmentShaders, String[] fragmentDefines ) {
    this(vertexShaders, vertexDefines, Collections.<String, String>emptyMap(), fragmentShaders, fragmentDefines, Collections.<String, String>emptyMap());
  }

  public ShaderProgram2( String[] vertexShaders, String[] vertexDefines, Map<String, String> vertexMacros, String[] fragmentShaders, String[] fragmentDefines, Map<String, String> fragmentMacros ) {
    // Either list may be null, which skips that stage during compilation, but at least one must be
    // given.
    if ( vertexShaders == null && fragmentShaders == null ) {
      throw new IllegalArgumentException( "Please provide at least one vertex shader or fragment shader" );
    }
    this.vertexShaders = vertexShaders;
    this.vertexDefines = vertexDefines;
    this.fragmentShaders = fragmentShaders;
    this.fragmentDefines = fragmentDefines;
    this.vertexMacros = vertexMacros;
    this.fragmentMacros = fragmentMacros;
  }

  /**
   * Null define arrays make toMacroList return null, so every file takes the macro-only loading
   * path.
   */
  ShaderProgram2( String[] vertexShaders, String[] fragmentShaders ) {
    this( vertexShaders, null, Collections.<String, String>emptyMap(), fragmentShaders, null, Collections.<String, String>emptyMap());
  }

  @Override
  public void bind( ILcdGLDrawable g ) {
    if ( destroyed ) {
      throw new IllegalStateException( "Shader program was previously destroyed, cannot use it." );
    }
    // Compilation runs once. If compileShaders throws, bound stays false and the next bind runs it
    // again.
    if ( !bound ) {
      compileShaders( g.getGraphicsContext() );
      bound = true;
    }
    super.bind( g );
  }

  @Override
  public void unbind( ILcdGLDrawable g ) {
    if ( destroyed ) {
      throw new IllegalStateException( "Shader program was previously destroyed, cannot use it." );
    }
    // Unbinding a program that was never bound is a no-op.
    if ( bound ) {
      super.unbind( g );
    }
  }

  @Override
  public void destroy( ILcdGLDrawable g ) {
    if ( bound ) {
      super.destroy( g );
      bound = false;
    }
    // Set even when nothing was compiled, so a program destroyed before first use also rejects
    // later calls.
    destroyed = true;
  }

  private void compileShaders( GraphicsContext g ) {
    try {
      if ( vertexShaders != null ) {
        List<TLcdPair<String, String>> defs = toMacroList(vertexDefines);
        for ( String p : vertexShaders ) {
          // A non-empty define list sends each file through ShaderCompiler together with its
          // defines. A null or empty list uses ShaderAccessor instead: loadShader for vertex files
          // and loadAltShader for fragment files.
          if ( defs != null && defs.isEmpty() == false ) {
            addShader( Shader.fromVertexBinary( g, ShaderCompiler.loadSourceWithDefines(vertexMacros, defs, p) ) );
          }
          else {
            addShader( ShaderAccessor.loadShader( g, new String[]{p}, vertexMacros ));
          }
        }
      }
      if ( fragmentShaders != null ) {
        List<TLcdPair<String, String>> defs = toMacroList(fragmentDefines);
        for ( String p : fragmentShaders ) {
          if ( defs != null && defs.isEmpty() == false ) {
          addShader( Shader.fromFragmentBinary( g, ShaderCompiler.loadSourceWithDefines(fragmentMacros, defs, p) ) );
          }
          else {
            addShader( ShaderAccessor.loadAltShader( g, new String[]{p}, fragmentMacros ));
          }
        }
      }
      // Runs after every stored file has been added, so shaders a subclass added in its
      // constructor are linked together with them.
      createAndAttach( g );
      link( g );
    }
    catch ( Throwable t ) {
      // Any failure, including Errors, is wrapped with the shader paths and defines to show which
      // combination failed.
      throw new RuntimeException( "Error while setting up shader (vertex=" + Arrays.toString( vertexShaders ) + " + " + Arrays.toString( vertexDefines ) + ", fragment=" + Arrays.toString( fragmentShaders ) + " + " + Arrays.toString( fragmentDefines ), t );
    }
  }

  private List<TLcdPair<String, String>> toMacroList( String[] defines ) {
    if ( defines == null ) {
      return null;
    }
    ArrayList<TLcdPair<String, String>> list = new ArrayList<TLcdPair<String, String>>(defines.length);
    for ( String d : defines ) {
      // Each define name is paired with a null value.
      list.add( new TLcdPair<String, String>(d,null) );
    }
    return list;
  }

}
