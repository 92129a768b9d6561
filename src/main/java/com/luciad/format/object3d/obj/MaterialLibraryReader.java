package com.luciad.format.object3d.obj;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parser for MTL material files.
 */
class MaterialLibraryReader {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( MaterialLibraryReader.class.getName() );

  private static final String KEYWORD_NEWMTL = "newmtl";
  private static final String KEYWORD_KA = "Ka";
  private static final String KEYWORD_KD = "Kd";
  private static final String KEYWORD_KS = "Ks";
  private static final String KEYWORD_ILLUM = "illum";
  private static final String KEYWORD_NS = "Ns";
  private static final String KEYWORD_MAP_KA = "map_Ka";
  private static final String KEYWORD_MAP_KD = "map_Kd";
  private static final String KEYWORD_MAP_KS = "map_Ks";
  private static final String KEYWORD_MAP_BUMP = "map_Bump";
  private static final String KEYWORD_MAP_D = "map_d";
  private static final String KEYWORD_DISSOLVE = "d";
  private static final String KEYWORD_NI = "Ni";

  private ILcdInputStreamFactory inputStreamFactory;

  MaterialLibraryReader( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }
  /**
   * Converts the input to a color. This means simply parsing the 3 or 4 tokens separated by blanks.
   * Note that the reflectivity is stored in RGB format, so we simply keep those values. This
   * conversion assumes that the RGB values are in fact intensities.
   * The optional alpha value will be 1 if it is not specified. All values are
   * clipped to at most 1.
   *
   * The 'xyz' and the 'spectral' arguments are not supported; for those, null is returned.
   */
  private Color parseColor( String str ) {
    ObjTokenizer tokenizer = new ObjTokenizer();
    tokenizer.setRemaining( str );
    // Missing components default to 1, so "Kd 0.5" gives (0.5, 1, 1, 1).
    float r = 1.0F;
    float g = 1.0F;
    float b = 1.0F;
    float a = 1.0F;

    String tok = tokenizer.nextToken();
    if("xyz".equals ( tok ) ||
       "spectral".equals( tok ) ) {
      sLogger.warn( "Spectral and CIEXYZ reflectivity are not supported" );
      return null;
    } else {
      if ( tok.length() != 0 ) r = Float.valueOf( tok );
      tok = tokenizer.nextToken();
      if ( tok.length() != 0 ) g = Float.valueOf( tok );
      tok = tokenizer.nextToken();
      if ( tok.length() != 0 ) b = Float.valueOf( tok );
      tok = tokenizer.nextToken();
      if ( tok.length() != 0 ) a = Float.valueOf( tok );

      //Clip the resulting values to at most 1 to avoid exceptions
      r = Math.min( r, 1 );
      g = Math.min( g, 1 );
      b = Math.min( b, 1 );
      a = Math.min( a, 1 );
      
      return new Color( r, g, b, a );
    }
  }

  /**
   * Reads materials from the given MTL file into the given hashtable.
   */
  public void readMaterials( String aSourceName, Hashtable aMaterialsSFCT )
      throws IOException {
    // The factory gets forward slashes, while srcPath is derived from the name as given and
    // normalized afterwards.
    String normalizedSourceName = aSourceName.replace( '\\', '/' );

    InputStream in = inputStreamFactory.createInputStream( normalizedSourceName );
    String srcPath;
    srcPath = TLcdIOUtil.getDirectoryPath( aSourceName );
    srcPath = srcPath.replace( '\\', '/' );

    // With a trailing slash, map names can be appended directly in resolveMapPath.
    if ( srcPath.endsWith( "/" ) == false ) {
      srcPath = srcPath + "/";
    }

    String line;
    // The whole file is buffered and the stream closed before any line is parsed.
    Vector lines = new Vector();
    BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );

    line = reader.readLine();
    while ( line != null ) {
      lines.add( line );
      line = reader.readLine();
    }
    reader.close();
    in.close();

    ObjTokenizer tokenizer = new ObjTokenizer();
    String tok;
    Material material = null;
    for (int i = 0; i < lines.size(); i++) {
      line = ((String) lines.get( i )).trim();
      if ( line.length() == 0 ) {
        continue;
      }
      tokenizer.setRemaining( line );
      tok = tokenizer.nextToken();

      // A later newmtl with the same name replaces the earlier entry in the table. Property lines
      // must follow a newmtl line, because material is null before the first one.
      if ( tok.equals( KEYWORD_NEWMTL ) ) {
        material = new Material();
        material.setName( tokenizer.getRemaining() );
        aMaterialsSFCT.put( material.getName(), material );
      }
      else if ( tok.equals( KEYWORD_KA ) ) {
        material.setAmbientReflectivity( parseColor( tokenizer.getRemaining() ) );
      }
      else if ( tok.equals( KEYWORD_KD ) ) {
        material.setDiffuseReflectivity( parseColor( tokenizer.getRemaining() ) );
      }
      else if ( tok.equals( KEYWORD_KS ) ) {
        material.setSpecularReflectivity( parseColor( tokenizer.getRemaining() ) );
      }
      else if ( tok.equals( KEYWORD_ILLUM ) ) {
        // The remainder must be a bare integer; anything else throws NumberFormatException.
        material.setIllumination( Integer.valueOf( tokenizer.getRemaining() ).intValue() );
      }
      else if ( tok.equals( KEYWORD_NS ) ) {
        material.setSpecularExponent( Double.valueOf( tokenizer.getRemaining() ).doubleValue() );
      }
      else if ( tok.equals( KEYWORD_MAP_KA ) ) {
        // Only the last token is the file name; preceding texture options are dropped.
        tok = parseMapName( tokenizer );
        material.setAmbientMap( resolveMapPath( tok, srcPath ) );
      }
      else if ( tok.equals( KEYWORD_MAP_KD ) ) {
        tok = parseMapName( tokenizer );
        material.setDiffuseMap( resolveMapPath( tok, srcPath ) );
      }
      else if ( tok.equals( KEYWORD_MAP_KS ) ) {
        tok = parseMapName( tokenizer );
        material.setSpecularMap( resolveMapPath( tok, srcPath ) );
      }
      else if ( tok.equals( KEYWORD_MAP_BUMP ) ) {
        tok = parseMapName( tokenizer );
        material.setBumpMap( resolveMapPath( tok, srcPath ) );
      }
      else if ( tok.equals( KEYWORD_MAP_D ) ) {
        tok = parseMapName( tokenizer );
        material.setDissolveMap( resolveMapPath( tok, srcPath ) );
      }
      else if ( tok.equals( KEYWORD_DISSOLVE ) ) {
        // An optional "-halo" flag is skipped and the opacity is read from the token after it.
        tok = tokenizer.nextToken();
        if ( "-halo".equals( tok ) ) {
          sLogger.warn( "Halo dissolve is not supported" );
          tok = tokenizer.nextToken();
        }
        material.setOpacity( Double.valueOf( tok ).doubleValue() );
      }
      else if ( tok.equals( KEYWORD_NI ) ) {
        material.setRefractionIndex( Double.valueOf( tokenizer.getRemaining() ).doubleValue() );
      }
    }
  }

  /**
   * Resolves the map name as given, or else relative to the given directory.
   *
   * @param aMapName    the absolute or relative path of the map
   * @param aSourceName the path containing the obj file
   * @return the map name as given if it can be opened, else the path relative to the given
   *         directory if that can be opened, else the map name as given
   */
  private String resolveMapPath(String aMapName, String aSourceName) {
    if (aMapName == null) {
      return null;
    }
    //Check the path as given and, if it does not exist, the relative path.
    TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
    try {
      //Path as given
      InputStream is = factory.createInputStream(aMapName);
      is.close();
    } catch (IOException e) {
      aSourceName = aSourceName.replace('\\', '/');

      // srcPath already ends in "/", so this keeps it whole: "data/models/" + "tex.png" gives
      // "data/models/tex.png".
      String path = aSourceName.substring(0, aSourceName.lastIndexOf('/')+1);

      if (!path.endsWith("/")) {
        path += "/";
      }
      //Relative path
      String expandedMapName = path + aMapName;
      try {
        factory.createInputStream(expandedMapName).close();
        return expandedMapName;
      } catch (IOException e2) {
        // If neither candidate can be opened, the name is returned unchanged and no error is
        // reported.
        return aMapName;
      }
    }
    return aMapName;
  }

  /**
   * Parses all tokens until EOL and returns the last one.
   * <p/>
   * This is to deal with potential texture options in front of the map name on map_xx entries,
   * e.g. "-bm", "-s", "-o", "-t", "-texres" and "-clamp"; these options are ignored and logged.
   */
  private String parseMapName( ObjTokenizer aTokenizer ) {
    // For "-s 1 1 1 tex.png" this returns "tex.png" and logs "-s 1 1 1". An empty remainder
    // returns null, which resolveMapPath passes through.
    String param = aTokenizer.nextToken();
    String token = null;
    String unknown = "";

    while (param != null && param.length() > 0) {
      token = param;
      param = aTokenizer.nextToken();

      // Only tokens followed by another token are collected, so the returned name is never logged.
      if (param != null && param.length() > 0) {
        unknown = unknown + " " + token;
      }
    }

    if (unknown.length() > 0) {
      sLogger.warn( "Skipping unsupported texture parameters: [" + unknown.trim() + "]" );
    }

    return token;
  }

}
