/*
 * Collects the attribute arrays, primitive sets, material settings, texture source and offset of
 * one mesh, then turns them into a sized tile item. Setters return the builder for chaining and
 * are called before build. build hands the builder itself to MeshGeometry, which reads its
 * package-visible fields, and wraps the result in an AppearanceGeometry when any appearance
 * setting was given. Each attribute array may be set once, while texture, color and number
 * settings can be overwritten.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.util.TLinCheck;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.TLcdPair;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

class MeshBuilder {

  /**
   * Each entry pairs a primitive type with its indices into the attribute arrays; MeshGeometry
   * wraps every entry as an IndexedPrimitiveSet.
   */
  List<TLcdPair<TLcd3DPrimitiveType, long[]>> primitiveSets = new ArrayList<>();
  double[][] vertices = null;
  double[][] normals = null;
  float[][] colors;
  double[][] texCoords;

  /* appearance */
  private String textureName = null;
  private ILcdInputStreamFactory streamFactory;
  private byte[] textureBytes = null;
  private TLinTextureData textureImage = null;
  private Color ambient;
  private Color diffuse;
  private Color specular;
  private Color emission;
  /**
   * NaN marks opacity and shininess as unset, which createAppearance tests for.
   */
  private double opacity = Double.NaN;
  private double shininess = Double.NaN;

  /**
   * MeshGeometry adds this to every vertex; the default zero offset leaves vertices unchanged.
   */
  double[] offset = new double[]{ 0.0, 0.0, 0.0 };

  /**
   * The mode is mapped right away, so an unmappable mode throws here rather than in build. The
   * index array is kept as given.
   */
  public MeshBuilder addPrimitiveSet( com.luciad.internal.format.tiled3d.osgb.PrimitiveMode aType, long[] aIndices ) throws IllegalArgumentException {
    primitiveSets.add( new TLcdPair<>( toPrimitiveType( aType ), aIndices ) );
    return this;
  }

  public MeshBuilder setVertices( double[][] aVertices ) {
    // Each attribute array may be set only once; a second call fails this check.
    TLinCheck.checkTrue( vertices == null, "Vertices were already set" );
    this.vertices = aVertices;
    return this;
  }

  public MeshBuilder setNormals( double[][] aNormals ) {
    TLinCheck.checkTrue( normals == null, "Normals were already set" );
    this.normals = aNormals;
    return this;
  }

  public MeshBuilder setColors( float[][] aColors ) {
    TLinCheck.checkTrue( colors == null, "Colors were already set" );
    this.colors = aColors;
    return this;
  }

  public MeshBuilder setTexCoords( double[][] aTexCoords ) {
    TLinCheck.checkTrue( texCoords == null, "Tex coord were already set" );
    this.texCoords = aTexCoords;
    return this;
  }

  /**
   * Each texture setter replaces the name but leaves the other texture sources as they are, so
   * bytes, an image and a stream factory can all reach the appearance together.
   */
  public MeshBuilder setTexture( String aName, ILcdInputStreamFactory aStreamFactory ) {
    textureName = aName;
    streamFactory = aStreamFactory;
    return this;
  }

  public MeshBuilder setTextureBytes( String aName, byte[] aTextureBytes ) {
    textureName = aName;
    textureBytes = aTextureBytes;
    return this;
  }

  public MeshBuilder setTextureImage( String aName, TLinTextureData anImage ) {
    textureImage = anImage;
    textureName = aName;
    return this;
  }

  /**
   * toColor reads indices 0 to 3 as red, green, blue and alpha, so the array needs at least four
   * entries.
   */
  public MeshBuilder setAmbient( float[] aColor ) {
    ambient = toColor( aColor );
    return this;
  }

  public MeshBuilder setDiffuse( float[] aColor ) {
    diffuse = toColor( aColor );
    return this;
  }

  public MeshBuilder setSpecular( float[] aColor ) {
    specular = toColor( aColor );
    return this;
  }

  public MeshBuilder setEmission( float[] aColor ) {
    emission = toColor( aColor );
    return this;
  }

  /**
   * Any value other than NaN, even 1, makes build create an appearance.
   */
  public MeshBuilder setOpacity( double aValue ) {
    opacity = aValue;
    return this;
  }

  public MeshBuilder setShininess( double aValue ) {
    shininess = aValue;
    return this;
  }

  /**
   * The array is kept as given and needs at least three entries, since offset[0] to offset[2] are
   * added to each vertex.
   */
  public MeshBuilder setOffset( double[] anOffset ) {
    this.offset = anOffset;
    return this;
  }

  public TiledItem<ILcd3DMesh> build() {
    // The geometry is created first, and creating it shifts the builder's vertex array in place.
    return new TiledItem<>( createGeometry(), estimateSize() );
  }

  private ILcd3DMesh createGeometry() {
    final MeshGeometry data = new MeshGeometry( this );
    final TextureAppearance appearance = createAppearance();
    if ( appearance != null ) {
      return new AppearanceGeometry( this, appearance, data );
    }
    return data;
  }

  private long estimateSize() {
    // For example, 100 vertices, 100 normals and a 1000-byte texture give 2400 + 2400 + 1000 =
    // 5800 bytes. A texture given as an image or through a stream factory adds nothing.
    return countElements( vertices ) * 3 * 8L +  // vertices are doubles
           countElements( normals ) * 3 * 8L + // normals are doubles
           countElements( colors ) * 4 * 4L + // colors are 4 floats
           countElements( texCoords ) * 2 * 8L + // texture coords are 2 doubles
           ( textureBytes == null ? 0 : textureBytes.length );
  }

  private long countElements( Object[] array ) {
    if ( array == null ) {
      return 0;
    }
    else {
      return array.length;
    }
  }

  /**
   * Unset colors default to black, except diffuse, which defaults to white. Unset shininess becomes
   * 0, and transparency is always off.
   */
  private TextureAppearance createAppearance() {
    // The appearance is skipped only when nothing at all was set. The stream factory is not
    // tested, because setTexture always sets a name along with it.
    if ( ambient == null && diffuse == null && specular == null && emission == null && Double.isNaN( opacity ) && Double.isNaN( shininess ) &&
         textureBytes == null && textureName == null && textureImage == null ) {
      return null;
    }

    final TLcd3DMeshStyle material = new TLcd3DMeshStyle();
    material.setAmbientColor( ambient != null ? ambient : Color.BLACK );
    material.setDiffuseColor( diffuse != null ? diffuse : Color.WHITE );
    material.setSpecularColor( specular != null ? specular : Color.BLACK );
    material.setEmissiveColor( emission != null ? emission : Color.BLACK );
    material.setTransparent( false );
    material.setShininess( !Double.isNaN( shininess ) ? shininess : 0 );
    material.setTextureSourceName( textureName );
    return new TextureAppearance( material, textureBytes, textureImage, this.streamFactory );
  }

  private static TLcd3DPrimitiveType toPrimitiveType( com.luciad.internal.format.tiled3d.osgb.PrimitiveMode t ) throws IllegalArgumentException {
    switch ( t ) {
      case POINTS:
        return TLcd3DPrimitiveType.POINTS;
      case LINES:
        return TLcd3DPrimitiveType.LINES;
      case LINE_STRIP:
        return TLcd3DPrimitiveType.LINE_STRIP;
      case LINE_LOOP:
        return TLcd3DPrimitiveType.LINE_LOOP;
      case TRIANGLES:
        return TLcd3DPrimitiveType.TRIANGLES;
      case TRIANGLE_STRIP:
        return TLcd3DPrimitiveType.TRIANGLE_STRIP;
      case TRIANGLE_FAN:
        return TLcd3DPrimitiveType.TRIANGLE_FAN;
      case QUADS:
        return TLcd3DPrimitiveType.QUADS;
      case QUAD_STRIP:
        return TLcd3DPrimitiveType.QUAD_STRIP;
      case POLYGON:
        return TLcd3DPrimitiveType.POLYGON;
      // Reached for any PrimitiveMode constant without a case above.
      default:
        throw new IllegalArgumentException( String.format( "Cannot map PrimitiveMode [%s] to a TLcd3DPrimitiveType", t.name() ) );
    }
  }

  private static Color toColor( float[] array ) {
    // Color's float constructor throws IllegalArgumentException for a component outside 0 to 1.
    return new Color( array[ 0 ], array[ 1 ], array[ 2 ], array[ 3 ] );
  }
}
