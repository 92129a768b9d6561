/*
 * Reads a GLSL resource as text and rewrites it for one icon style. The "#__DEFINES__" placeholder
 * becomes one #define line per define, plus USE_ICON when the style has an icon. After that, the
 * style's shader replacements are applied.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.internal.io.StreamUtils;
import com.luciad.internal.view.impl.painter.shape.icon.InternalIconStyle;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Simple utility class that loads the source code from a GLSL resource and also performs some simple #define preprocessing.
 *
 */
class ShaderSourceLoader {
  private final String sourcePath;

  protected ShaderSourceLoader( String sourcePath ) {
    this.sourcePath = sourcePath;
  }

  public String preprocess( InternalIconStyle iconStyle, String... defines ) {
    String code;
    try {
      InputStream resourceAsStream = new TLcdInputStreamFactory().createInputStream( sourcePath );
      code = StreamUtils.convertToString( resourceAsStream );
    }
    catch ( IOException e ) {
      // The IOException is rethrown unchecked, so callers such as the program constructors do not
      // declare it.
      throw new RuntimeException( e );
    }

    // Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
    // throw.
    List<String> definesList = new ArrayList<String>( Arrays.asList( defines ) );
    // Simple preprocessor routines
    if ( iconStyle.getIcon() != null ) {
      definesList.add( "USE_ICON" );
    }
    // Example: defines {"FOG"} with an icon give "#define FOG\n#define USE_ICON\n". With no
    // defines and no icon, the placeholder is replaced by an empty string.
    String preprocessed = code.replaceAll( "#__DEFINES__", defineBlock( definesList ) );

    // Style-specific placeholder replacements
    Map<String, String> validators = StyleParametersFactory.getStyler( iconStyle ).getShaderReplacements();

    for ( Map.Entry<String, String> validator : validators.entrySet() ) {
      // replaceAll treats each key as a regular expression and each value as a replacement
      // pattern. Entries are applied in the map's iteration order, each on the previous result.
      preprocessed = preprocessed.replaceAll( validator.getKey(), validator.getValue() );
    }

    return preprocessed;
  }

  private String defineBlock( List<String> definesList ) {
    StringBuilder sb = new StringBuilder();
    for ( String str : definesList ) {
      sb.append( "#define " ).append( str ).append( "\n" );
    }
    return sb.toString();
  }
}
