package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.Material;
import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.lightspeed.texture.image.TextureImage;
import com.luciad.internal.util.Checks;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.Pair;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects attribute arrays, primitive sets and appearance settings for one mesh. Each attribute
 * array may be set only once.
 */
class MeshBuilder {

  List<Pair<PrimitiveType, long[]>> primitiveSets = new ArrayList<>();
  double[][] vertices = null;
  double[][] normals = null;
  float[][] colors;
  double[][] texCoords;

  /* appearance */
  private String textureName = null;
  private ILcdInputStreamFactory streamFactory;
  private byte[] textureBytes = null;
  private TextureImage textureImage = null;
  private Color ambient;
  private Color diffuse;
  private Color specular;
  private Color emission;
  private double opacity = Double.NaN;

  /**
   * The zero default leaves vertices where they are. Any replacement needs at least three
   * components whenever vertices are set.
   */
  double[] offset = new double[]{ 0.0, 0.0, 0.0 };

  /**
   * The mode is mapped right away, so an unmappable mode throws here rather than during build.
   */
  public MeshBuilder addPrimitiveSet( com.luciad.internal.format.tiled3d.osgb.PrimitiveMode aType, long[] aIndices ) throws IllegalArgumentException {
    primitiveSets.add( new Pair<>( toPrimitiveType( aType ), aIndices ) );
    return this;
  }

  public MeshBuilder setVertices( double[][] aVertices ) {
    Checks.checkTrue( vertices == null, "Vertices were already set" );
    this.vertices = aVertices;
    return this;
  }

  public MeshBuilder setNormals( double[][] aNormals ) {
    Checks.checkTrue( normals == null, "Normals were already set" );
    this.normals = aNormals;
    return this;
  }

  public MeshBuilder setColors( float[][] aColors ) {
    Checks.checkTrue( colors == null, "Colors were already set" );
    this.colors = aColors;
    return this;
  }

  public MeshBuilder setTexCoords( double[][] aTexCoords ) {
    Checks.checkTrue( texCoords == null, "Tex coord were already set" );
    this.texCoords = aTexCoords;
    return this;
  }

  /**
   * All three texture setters replace textureName. Bytes, image or factory from earlier calls are
   * kept.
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

  public MeshBuilder setTextureImage( String aName, TextureImage anImage ) {
    textureImage = anImage;
    textureName = aName;
    return this;
  }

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

  public MeshBuilder setOpacity( double aValue ) {
    opacity = aValue;
    return this;
  }

  public MeshBuilder setOffset( double[] anOffset ) {
    this.offset = anOffset;
    return this;
  }

  public TiledItem<Mesh> build() {
    return new TiledItem<>( createGeometry(), estimateSize() );
  }

  /**
   * The geometry is wrapped only when at least one appearance property was set.
   */
  private Mesh createGeometry() {
    final MeshGeometry data = new MeshGeometry( this );
    final Primitive appearance = createAppearance();
    if ( appearance != null ) {
      return new AppearanceGeometry( this, appearance, data );
    }
    return data;
  }

  /**
   * For example, 100 vertices, 100 normals, 100 texture coordinates, no colors and 2000 texture
   * bytes give 2400+2400+1600+2000 = 8400 bytes. Textures given by name or image are not counted.
   */
  private long estimateSize() {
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
   * Unset colors default to black, except diffuse, which defaults to white. Unset opacity becomes
   * 0, and transparency is always off.
   */
  private Primitive createAppearance() {
    if ( ambient == null && diffuse == null && specular == null && emission == null && Double.isNaN( opacity ) &&
         textureBytes == null && textureName == null && textureImage == null ) {
      return null;
    }

    final Material material = new Material();
    material.setAmbient( ambient != null ? ambient : Color.BLACK );
    material.setDiffuse( diffuse != null ? diffuse : Color.WHITE );
    material.setSpecular( specular != null ? specular : Color.BLACK );
    material.setEmission( emission != null ? emission : Color.BLACK );
    material.setTransparent( false );
    material.setOpacity( !Double.isNaN( opacity ) ? opacity : 0 );
    material.setTextureName( textureName );
    return new TextureAppearance( material, textureBytes, textureImage, this.streamFactory );
  }

  private static PrimitiveType toPrimitiveType( com.luciad.internal.format.tiled3d.osgb.PrimitiveMode t ) throws IllegalArgumentException {
    switch ( t ) {
      case POINTS:
        return PrimitiveType.POINTS;
      case LINES:
        return PrimitiveType.LINES;
      case LINE_STRIP:
        return PrimitiveType.LINE_STRIP;
      case LINE_LOOP:
        return PrimitiveType.LINE_LOOP;
      case TRIANGLES:
        return PrimitiveType.TRIANGLES;
      case TRIANGLE_STRIP:
        return PrimitiveType.TRIANGLE_STRIP;
      case TRIANGLE_FAN:
        return PrimitiveType.TRIANGLE_FAN;
      case QUADS:
        return PrimitiveType.QUADS;
      case QUAD_STRIP:
        return PrimitiveType.QUAD_STRIP;
      case POLYGON:
        return PrimitiveType.POLYGON;
      default:
        throw new IllegalArgumentException( String.format( "Cannot map PrimitiveMode [%s] to a TLcd3DPrimitiveType", t.name() ) );
    }
  }

  /**
   * Needs at least four components, each in 0..1, or java.awt.Color rejects them.
   */
  private static Color toColor( float[] array ) {
    return new Color( array[ 0 ], array[ 1 ], array[ 2 ], array[ 3 ] );
  }
}
