/*
 * Reads an OBJ text file line by line into an ObjMesh. Vertex, texture and normal lines append to
 * the mesh's lists, while face lines become FacePrimitive objects that are tagged with the current
 * material and counted in the latest group. Before parsing, a material file with the same base
 * name as the source is loaded, and a default group is added so faces that come before any group
 * line still have a group. Negative face indexes are resolved against the counts read so far, and
 * primitives are sorted by material once all lines are read.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import org.hiranabe.vecmath.Vector2f;
import org.hiranabe.vecmath.Vector3f;

/**
 * <p>Converts a Wavefront OBJ file to an ILcd3DMesh.</p>
 */
public class TLcdOBJMeshDecoder
    implements ILcdInputStreamFactoryCapable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdOBJMeshDecoder.class.getName() );

  /**
   * A line is acted on only when its first token equals one of these keywords exactly; any other
   * line, such as a comment, is skipped.
   */
  private static final String KEYWORD_VERTEX = "v";
  private static final String KEYWORD_TEX_COORD = "vt";
  private static final String KEYWORD_NORMAL = "vn";
  private static final String KEYWORD_GROUP = "g";
  private static final String KEYWORD_FACE = "f";
  private static final String KEYWORD_USEMTL = "usemtl";
  private static final String KEYWORD_MTLLIB = "mtllib";

  /**
   * This factory opens the OBJ file and is also handed to MaterialLibraryReader, so it must be set
   * before decodeMesh is called.
   */
  private ILcdInputStreamFactory inputStreamFactory =
      new TLcdInputStreamFactory();

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aILcdInputStreamFactory ) {
    this.inputStreamFactory = aILcdInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Converts the input to a vector. This means simply parsing the 3 tokens separated by blanks.
   */
  private Vector3f parseVertex( String aText ) {
    ObjTokenizer tokenizer = new ObjTokenizer();
    tokenizer.setRemaining( aText );
    Vector3f result = new Vector3f( 0, 0, 0 );
    String tok = tokenizer.nextToken();
    // Each coordinate stays 0 when its token is empty, so "1 2" gives (1, 2, 0); a non-numeric
    // token makes Float.valueOf throw NumberFormatException.
    if ( tok.length() != 0 ) result.x = Float.valueOf( tok );

    tok = tokenizer.nextToken();
    if ( tok.length() != 0 ) result.y = Float.valueOf( tok );

    tok = tokenizer.nextToken();
    if ( tok.length() != 0 ) result.z = Float.valueOf( tok );
    return result;
  }

  /**
   * Converts the input to a 2D vector. This means simply parsing the 2 tokens separated by blanks.
   * Warning the third parameter is discarded and assumed to be zero.
   */
  private Vector2f parseTexCoord( String aText ) {
    ObjTokenizer tokenizer = new ObjTokenizer();
    tokenizer.setRemaining( aText );
    // Only the first two values are read; a third value on the line is left unread.
    Vector2f result = new Vector2f( 0, 0 );

    String tok = tokenizer.nextToken();
    if ( tok.length() != 0 ) result.x = Float.valueOf( tok );
    tok = tokenizer.nextToken();
    if ( tok.length() != 0 ) result.y = Float.valueOf( tok );

    return result;
  }

  /**
   * Converts the input to a vector. This means simply parsing the 3 tokens separated by blanks.
   */
  private Vector3f parseNormal( String aText ) {
    ObjTokenizer tokenizer = new ObjTokenizer();
    tokenizer.setRemaining( aText );
    Vector3f result = new Vector3f( 0, 0, 0 );

    String tok = tokenizer.nextToken();
    if ( tok.length() != 0 ) result.x = Float.valueOf( tok );

    tok = tokenizer.nextToken();
    if ( tok.length() != 0 ) result.y = Float.valueOf( tok );

    tok = tokenizer.nextToken();
    if ( tok.length() != 0 ) result.z = Float.valueOf( tok );

    return result;
  }

  /**
   * Converts an OBJ vertex spec to a vertex reference.
   */
  private ObjVertexReference parseFaceVertex( String aText, ObjMesh aResult ) {
    // The spec is split on '/' (or on a backslash when the remaining text has no '/') into 1-based
    // indexes; an empty field, such as the middle of "3//5", stays 0.
    int[] indices = {0, 0, 0}; // 0 means "unused"
    int count = 0;
    String remaining = aText;
    while ( remaining.length() > 0 ) {
      int slash = remaining.indexOf( '/' );
      if ( slash < 0 ) {
        slash = remaining.indexOf( '\\' );
      }
      if ( slash < 0 ) {
        // When no separator is left, the whole remainder becomes the last field.
        slash = remaining.length(); // nothing else
      }
      String tok = remaining.substring( 0, slash );
      ++count;
      if ( tok.length() > 0 ) {
        indices[ count - 1 ] = Integer.valueOf( tok );
      }
      else {
        indices[ count - 1 ] = 0;
      }
      // A trailing separator, as in "3/", leaves an empty remainder, so the loop ends with count
      // 1.
      remaining = slash < remaining.length() ? remaining.substring( slash + 1 ) : "";
    }
    // handle all possible cases
    if ( count == 1 ) {
      // vertex index only
      if ( indices[ 0 ] < 0 ) {
        // A negative index counts back from the vertices read so far; with 10 vertices, -1 becomes
        // 10 + (-1) + 1 = 10, which is the last vertex.
        indices[ 0 ] = aResult.getVertexCount() + indices[ 0 ] + 1;
      }
      // remove all 0 indices
      for ( int j = 0; j < 3; j++ ) {
        if ( indices[ j ] == 0 ) {
          indices[ j ] = -1;
        }
      }
      // The 1-based OBJ index is converted to 0-based, so "4" gives vertex 3 with -1 for both the
      // normal and the texture coordinate.
      return new ObjVertexReference( indices[ 0 ] - 1, -1, -1 );
    }
    else if ( count == 2 ) {
      // vertex index and texture coordinate index
      if ( indices[ 0 ] < 0 ) {
        indices[ 0 ] = aResult.getVertexCount() + indices[ 0 ] + 1;
      }
      if ( indices[ 1 ] < 0 ) {
        indices[ 1 ] = aResult.getTexCoordCount() + indices[ 1 ] + 1;
      }
      // remove all 0 indices
      for ( int j = 0; j < 3; j++ ) {
        if ( indices[ j ] == 0 ) {
          indices[ j ] = -1;
        }
      }
      // For "4/2" this gives vertex 3 and texture coordinate 1; the second constructor argument
      // holds the normal index and the third holds the texture index.
      return new ObjVertexReference( indices[ 0 ] - 1, -1, indices[ 1 ] - 1 );
    }
    else {
      // vertex index, normal index and texture coordinate index
      if ( indices[ 0 ] < 0 ) {
        indices[ 0 ] = aResult.getVertexCount() + indices[ 0 ] + 1;
      }
      if ( indices[ 1 ] < 0 ) {
        indices[ 1 ] = aResult.getTexCoordCount() + indices[ 1 ] + 1;
      }
      if ( indices[ 2 ] < 0 ) {
        indices[ 2 ] = aResult.getNormalCount() + indices[ 2 ] + 1;
      }

      // remove all 0 indices
      for ( int j = 0; j < 3; j++ ) {
        if ( indices[ j ] == 0 ) {
          indices[ j ] = -1;
        }
      }

      // OBJ orders the fields as vertex/texture/normal, so indices[2] goes to the normal slot and
      // indices[1] to the texture slot; "4/2/7" gives 3, 6, 1.
      return new ObjVertexReference( indices[ 0 ] - 1, indices[ 2 ] - 1, indices[ 1 ] - 1 );
    }
  }

  /**
   * Replaces the file extension of the given file name by the given new file extension.
   */
  private String replaceExtension( String aFileName, String aExt ) {
    // The extension is replaced at the last dot, so "dir/model.obj" becomes "dir/model.mtl"; a
    // name with no dot gets the extension appended.
    int dot = aFileName.lastIndexOf( '.' );
    if ( dot >= 0 ) {
      return aFileName.substring( 0, dot ) + aExt;
    }
    else {
      return aFileName + aExt;
    }
  }

  /**
   * Converts the OBJ file given by the source name into an ILcd3DMesh.
   */
  public ILcd3DMesh decodeMesh( String aSourceName ) throws IOException {
    // cache path to directory containing the OBJ file to locate MTL files referenced using a relative path
    String currentMaterial = "";
    String path = "";

    // A source found on the class path takes its directory from the resource URL; otherwise the
    // name is treated as a file path. This directory is the last place searched for mtllib files.
    URL url = TLcdOBJMeshDecoder.class.getClassLoader().getResource( aSourceName );
    if ( url != null ) {
      path = new File( url.getPath() ).getParentFile().getAbsolutePath();
    }
    else {
      path = new File( aSourceName ).getAbsoluteFile().getParentFile().getAbsolutePath();
    }

    InputStream input = inputStreamFactory.createInputStream( aSourceName );
    BufferedReader reader = new BufferedReader( new InputStreamReader( input ), 4 * 1024 * 1024 );
    // Guess a good size for the mesh, based on the size of the source file
    int available = input.available();
    int capacities = Math.max( 50, Math.min( available / 1000, 250000 ) );
    ObjMesh result = new ObjMesh( capacities, new MaterialLibraryReader( inputStreamFactory ) );
    // The same-named .mtl file is loaded up front, so its materials are present even without an
    // mtllib line; the boolean result is ignored.
    result.loadMaterialLib( replaceExtension( aSourceName, ".mtl" ) );

    // The default group should be 0
    result.addGroup( new MeshGroup() );

    // This buffer is reused for each face's vertex references and is cleared at the start of every
    // face line.
    Vector faceVertices = new Vector(0,capacities);

    String line;
    ObjTokenizer tokenizer = new ObjTokenizer();
    line = reader.readLine();

    while ( line != null ) {
      line = line.trim();
      // After trimming, blank lines are skipped; the next line must be read before continue, or
      // the loop would test the same line forever.
      if ( line.length() == 0 ) {
        line = reader.readLine();
        continue;
      }
      // All possible lines start with a short keyword
      tokenizer.setRemaining( line );
      String tok = tokenizer.nextToken();

      if ( tok.equals( KEYWORD_VERTEX ) ) {
        Vector3f v = parseVertex( tokenizer.getRemaining() );
        result.addVertex( v.x, v.y, v.z );
      }
      else if ( tok.equals( KEYWORD_TEX_COORD ) ) {
        Vector2f v = parseTexCoord( tokenizer.getRemaining() );
        result.addTexCoord( v.x, v.y );
      }
      else if ( tok.equals( KEYWORD_NORMAL ) ) {
        Vector3f v = parseNormal( tokenizer.getRemaining() );
        result.addNormal( v.x, v.y, v.z );
      }
      else if ( tok.equals( KEYWORD_USEMTL ) ) {
        // The material stays in effect for every following face until the next usemtl line; faces
        // before any usemtl line get the empty name.
        currentMaterial = tokenizer.getRemaining();
      }
      else if ( tok.equals( KEYWORD_MTLLIB ) ) {
        String mtllib = tokenizer.getRemaining();
        // The name is tried as given, then relative to the source's parent directory, then
        // relative to the resolved directory. The && chain stops at the first load that succeeds,
        // and a warning is logged only when all three fail.
        if ( (result.loadMaterialLib( mtllib ) == false) &&
             (result.loadMaterialLib( new File( aSourceName ).getParentFile() + File.separator + mtllib ) == false) &&
             (result.loadMaterialLib( path + File.separator + mtllib ) == false)) {
          sLogger.warn( "Failed to load material library [" + mtllib + "]" );
        }
      }
      else if ( tok.equals( KEYWORD_GROUP ) ) {
        MeshGroup group = new MeshGroup();
        group.name = tokenizer.getRemaining();
        // A group starts at the current primitive count and grows as faces follow, so each group
        // covers consecutive primitives in reading order.
        group.firstPrimitiveIndex = result.getPrimitiveCount();
        group.primitiveCount = 0;
        result.addGroup( group );
      }
      else if ( tok.equals( KEYWORD_FACE ) ) {
        // Each face is counted in the most recently added group.
        MeshGroup group = result.getGroup( result.getGroupCount() - 1 );
        faceVertices.clear();
        FacePrimitive face = new FacePrimitive();
        face.material = currentMaterial;
        tok = tokenizer.nextToken();
        // Each remaining token is one vertex spec; its negative indexes resolve against the data
        // read so far, so the referenced lines must come before the face.
        while ( tok.length() > 0 ) {
          ObjVertexReference vertexRef = parseFaceVertex( tok, result );
          faceVertices.add( vertexRef );
          tok = tokenizer.nextToken();
        }
        // The references are copied into an exact-size array so the shared buffer can be cleared
        // for the next face.
        face.vertices = new ObjVertexReference[faceVertices.size()];
        for (int v = 0; v < faceVertices.size(); v++) {
          face.vertices[ v ] = (ObjVertexReference) faceVertices.get( v );
        }
        result.addPrimitive( face );
        if ( group != null )
        {
          group.primitiveCount++;
        }
      }
      line = reader.readLine();
    }
    reader.close();
    input.close();
    result.sortPrimitivesByMaterial();
    return result;
  }

}
