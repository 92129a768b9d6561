/*
 * Builds and caches the GLSL fragment shader that draws a complex stroke made of layers of
 * decoration, regular and fallback strokes. A Builder gathers strokes into StrokeLayer objects,
 * and each layer holds StrokeInfo entries anchored at relative locations along the line; building
 * copies the non-empty layers. When a shader is requested, the layers are compiled for a size
 * factor and halo. buildShaderSource then walks them in order, letting each StrokeInfo append code
 * and report the textures and helper methods it needs, and wraps the result in a header and an
 * evaluateStroke function. Shader source, compiled layers and texture lists are memoised per
 * CacheKey. The texture list is a by-product of shader generation, which is why getTextures
 * triggers that generation first.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Complex stroke
 */
public final class ComplexStroke {

  /**
   * Debug-level output of each generated shader goes through this logger, which is registered
   * under the public complex-stroked line style's class name.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspComplexStrokedLineStyle.class.getName() );

  /**
   * Map keys that regular and fallback StrokeInfo entries use for their single stroke in place of
   * an alignment name; StrokeInfo.appendCode looks the stroke up under the same key.
   */
  private static final String regularAlignmentKey = "REGULAR";
  private static final String fallbackAlignmentKey = "FALLBACK";

  /**
   * Result symbols
   */
  public static final String decorationResult = "result_d";
  /**
   * Names of the GLSL vec4 accumulators declared in evaluateStroke for regular and fallback
   * strokes; getResultExpression blends them with the decoration accumulator into the final
   * result.
   */
  public static final String regularResult = "result_r";
  public static final String fallbackResult = "result_f";

  /**
   * Non-empty layers copied from the builder; the list is not modified after construction, so
   * every cache below can be derived from it alone.
   */
  private final ArrayList<StrokeLayer> strokeLayers;
  /**
   * Compiled layers keyed by size factor, halo thickness and halo colour only (scale fixed to 1.0,
   * precision false), so all scale factors share one compiled copy.
   */
  private final ConcurrentHashMap<CacheKey, List<StrokeLayer>> compiledLayersCache = new ConcurrentHashMap<>();
  /**
   * Generated fragment shader lines keyed by all five getShaderSource arguments; a hit skips code
   * generation and leaves texturesCache as the earlier build left it.
   */
  private final ConcurrentHashMap<CacheKey, String[]> shaderSourceCache = new ConcurrentHashMap<>();
  /**
   * Textures gathered while generating code, keyed without the precision flag; filled as a side
   * effect of createShaderSource or createDoublePrecisionShaderSource and read by getTextures.
   */
  private final ConcurrentHashMap<CacheKey, List<StrokeTexture2>> texturesCache = new ConcurrentHashMap<>();
  /**
   * Lazily computed list of texture parameter types over all layers; null until getTextureTypes
   * first runs.
   */
  private List<StrokeParameter> textureTypes;
  private final boolean localAntiAliasing;
  /**
   * Not final: setMultiSampling may change it after construction, and it takes part in equals and
   * hashCode.
   */
  private boolean multiSampling;

  /**
   * Copies only non-empty layers via copyLayer, so later builder changes do not reach this stroke.
   * A default layer with a parallel-line fallback of length 100 anchored at 0 is added only when
   * the builder held no layers at all; if it held layers that were all empty, the list stays empty
   * and buildShaderSource emits a body that returns vec4( 0.0 ).
   */
  private ComplexStroke( Builder aBuilder ) {
    strokeLayers = new ArrayList<>();
    for ( StrokeLayer strokeLayer : aBuilder.strokeLayers ) {
      if ( !strokeLayer.isEmpty() ){
        strokeLayers.add( strokeLayer.copyLayer() );
      }
    }

    if ( aBuilder.strokeLayers.size() == 0){
      StrokeLayer strokeLayer = new StrokeLayer();
      strokeLayer.setFallbackStrokeInfo( 0.0, ALspComplexStroke.parallelLine().length( 100.0 ).build() );
      strokeLayers.add( strokeLayer );
    }

    // If we use relative lengths, local anti-aliasing is disabled
    this.localAntiAliasing = aBuilder.localAntiAliasing && !hasRelativeLengths( strokeLayers );
    // Unless specified, multi-sampling is used only when local anti-aliasing is not
    this.multiSampling = aBuilder.multiSampling != null ? aBuilder.multiSampling : !this.localAntiAliasing;
  }

  public boolean getMultiSampling() {
    return this.multiSampling;
  }

  /**
   * Changing this after the stroke has been hashed alters its hashCode; no cache is cleared here,
   * and none of the caches depend on multi-sampling.
   */
  public void setMultiSampling( boolean aMultiSampling ) {
    this.multiSampling = aMultiSampling;
  }

  /**
   * Compiles every layer once per size factor, halo thickness and halo colour, and memoises the
   * list. The anti-aliasing flag fixed at construction picks the compile variant; the two branches
   * differ only in that boolean. Scale factor is not part of the key, so callers evaluate
   * scale-dependent quantities on the compiled layers afterwards.
   */
  private List<StrokeLayer> getCompiledLayers( double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    CacheKey key = new CacheKey( aSizeFactor, aHaloThickness, aHaloColor );
    List<StrokeLayer> compiledStrokeLayers = compiledLayersCache.get( key );
    if ( compiledStrokeLayers == null ) {
      compiledStrokeLayers = new ArrayList<>();
      if ( localAntiAliasing ) {
        for ( StrokeLayer strokeLayer : strokeLayers ) {
          compiledStrokeLayers.add( strokeLayer.compile( true, aSizeFactor, aHaloThickness, aHaloColor ) );
        }
      }
      else {
        for ( StrokeLayer strokeLayer : strokeLayers ) {
          compiledStrokeLayers.add( strokeLayer.compile( false, aSizeFactor, aHaloThickness, aHaloColor ) );
        }
      }

      compiledLayersCache.put( key, compiledStrokeLayers );
    }

    return compiledStrokeLayers;
  }

  /**
   * Returns the fragment shader lines for the given scale, size, precision and halo, generating
   * them on first request. Generation also stores the matching texture list in texturesCache,
   * which is why getTextures calls this first. The array returned is the cached instance itself.
   */
  public String[] getShaderSource( double aScaleFactor, double aSizeFactor, boolean aDoublePrecision, int aHaloThickness, Color aHaloColor ) {
    CacheKey key = new CacheKey( aScaleFactor, aSizeFactor, aDoublePrecision, aHaloThickness, aHaloColor );

    String[] source = shaderSourceCache.get( key );
    if ( source == null ) {
      // Texture types do not depend on the key, so one lazily built list is shared by every
      // variant.
      List<StrokeParameter> textureTypes = getTextureTypes();

      source = aDoublePrecision ?
               createDoublePrecisionShaderSource( aScaleFactor, aSizeFactor, aHaloThickness, aHaloColor, textureTypes ) :
               createShaderSource( aScaleFactor, aSizeFactor, aHaloThickness, aHaloColor, textureTypes );

      shaderSourceCache.put( key, source );
    }

    return source;
  }

  /**
   * Single-precision path: compiles or reuses the layers, generates code and records the textures
   * met along the way. The LinkedHashMap keeps textures in first-met order, which is both the
   * order their sampler uniforms are declared in and the order of the list getTextures later
   * returns.
   */
  private String[] createShaderSource( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor, List<StrokeParameter> aTextureTypes ) {
    Map<String, StrokeTexture2> textures = new LinkedHashMap<>();
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );

    String[] shaderSource = buildShaderSource( strokeLayers, aTextureTypes, textures, false, aScaleFactor, aSizeFactor );

    // Store all textures of the complex stroke
    CacheKey texturesKey = new CacheKey( aScaleFactor, aSizeFactor, aHaloThickness, aHaloColor );
    // The texture key drops the precision flag, so single- and double-precision builds with the
    // same other arguments write the same entry.
    this.texturesCache.put( texturesKey, new ArrayList<>( textures.values() ) );

    // Formatting the whole source is skipped unless debug logging is on.
    if ( sLogger.isDebugEnabled() ) {
      String formattedSource = TLinShaderUtil.formatSourceCode( shaderSource );
      sLogger.debug( "Shader code: \n" + formattedSource + "\n" );

      sLogger.debug( toString() );
    }

    return shaderSource;
  }

  /**
   * Same steps as createShaderSource except that buildShaderSource gets true, which adds the
   * DOUBLE_PRECISION define to the header.
   */
  private String[] createDoublePrecisionShaderSource( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor, List<StrokeParameter> aTextureTypes ) {
    Map<String, StrokeTexture2> textures = new LinkedHashMap<>();
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );
    String[] shaderSourceDoublePrecision = buildShaderSource( strokeLayers, aTextureTypes, textures, true, aScaleFactor, aSizeFactor );

    // Store all textures of the complex stroke
    CacheKey texturesKey = new CacheKey( aScaleFactor, aSizeFactor, aHaloThickness, aHaloColor );
    this.texturesCache.put( texturesKey, new ArrayList<>( textures.values() ) );

    if ( sLogger.isDebugEnabled() ) {
      String formattedSource = TLinShaderUtil.formatSourceCode( shaderSourceDoublePrecision );
      sLogger.debug( "Shader code: \n" + formattedSource + "\n" );

      sLogger.debug( toString() );
    }

    return shaderSourceDoublePrecision;
  }

  /**
   * Returns the textures for a single-precision build with these arguments. The key constructor
   * sets doublePrecision to false, so the getShaderSource call either hits a cached build that
   * already stored the textures or generates the shader now and stores them; either way the lookup
   * below finds an entry.
   */
  public List<StrokeTexture2> getTextures( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    CacheKey key = new CacheKey( aScaleFactor, aSizeFactor, aHaloThickness, aHaloColor );

    // Build the shader source to make sure the textures have been computed
    getShaderSource( key.scaleFactor, key.sizeFactor, key.doublePrecision, key.haloThickness, key.fHaloColor );

    return this.texturesCache.get( key );
  }

  /**
   * Collects texture parameter types from the uncompiled layers once and keeps them. The list is
   * built from a HashSet, so its order is not defined, but it stays the same for this instance
   * after the first call.
   */
  public List<StrokeParameter> getTextureTypes() {
    List<StrokeParameter> texturesTypes = textureTypes;
    if ( texturesTypes == null ) {
      Set<StrokeParameter> textureTypesSet = new HashSet<>();
      for ( StrokeLayer strokeLayer : this.strokeLayers ) {
        strokeLayer.collectTextureTypes( textureTypesSet );
      }
      texturesTypes = new ArrayList<>( textureTypesSet );
      textureTypes = texturesTypes;
    }

    return texturesTypes;
  }

  /**
   * Largest fixed length needed before the line start over all compiled layers at this scale; it
   * starts at 0, so the result is never negative.
   */
  public double getMaxFixedOffsetLeft( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    double maxFixedOffsetLeft = 0;
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );
    for ( int i = 0; i < strokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = strokeLayers.get( i );
      maxFixedOffsetLeft = Math.max( maxFixedOffsetLeft, strokeLayer.getMaxFixedOffsetLeft( aScaleFactor ) );
    }
    return maxFixedOffsetLeft;
  }

  /**
   * Same maximum for the part of the left overhang expressed relative to line length; a decoration
   * at location 0 whose zone starts at relative -0.2 contributes 0.2.
   */
  public double getMaxRelativeOffsetLeft( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    double maxRelativeOffsetLeft = 0;
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );
    for ( int i = 0; i < strokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = strokeLayers.get( i );
      maxRelativeOffsetLeft = Math.max( maxRelativeOffsetLeft, strokeLayer.getMaxRelativeOffsetLeft( aScaleFactor ) );
    }
    return maxRelativeOffsetLeft;
  }

  /**
   * Largest fixed overhang past the line end over all compiled layers; in each layer, a decoration
   * at location 1 adds its zone offset to the widest right extent of its strokes.
   */
  public double getMaxFixedOffsetRight( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    double maxFixedOffsetRight = 0;
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );
    for ( int i = 0; i < strokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = strokeLayers.get( i );
      maxFixedOffsetRight = Math.max( maxFixedOffsetRight, strokeLayer.getMaxFixedOffsetRight( aScaleFactor ) );
    }
    return maxFixedOffsetRight;
  }

  /**
   * Relative counterpart of the right overhang; a zone ending at relative location 1.2 contributes
   * 0.2.
   */
  public double getMaxRelativeOffsetRight( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    double maxRelativeOffsetRight = 0;
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );
    for ( int i = 0; i < strokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = strokeLayers.get( i );
      maxRelativeOffsetRight = Math.max( maxRelativeOffsetRight, strokeLayer.getMaxRelativeOffsetRight( aScaleFactor ) );
    }
    return maxRelativeOffsetRight;
  }

  /**
   * Upper bound of the strokes' vertical extent; the start value of 1 keeps at least one unit
   * above the line even when every layer reports 0.
   */
  public double getMaxHeight( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    // the half height of the bounding box is at least 1
    double maxHeight = 1;
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );
    for ( int i = 0; i < strokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = strokeLayers.get( i );
      maxHeight = Math.max( maxHeight, strokeLayer.getMaxHeight( aScaleFactor ) );
    }
    return maxHeight;
  }

  /**
   * Lower counterpart of getMaxHeight, starting at -1 so the result is at most -1.
   */
  public double getMinHeight( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
    // the lower half height of the bounding box is at most -1
    double minHeight = -1;
    List<StrokeLayer> strokeLayers = getCompiledLayers( aSizeFactor, aHaloThickness, aHaloColor );
    for ( int i = 0; i < strokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = strokeLayers.get( i );
      minHeight = Math.min( minHeight, strokeLayer.getMinHeight( aScaleFactor ) );
    }
    return minHeight;
  }

  /**
   * True as soon as any stroke in any layer reports a non-zero relative length; called once, in
   * the constructor, on the uncompiled copies.
   */
  private static boolean hasRelativeLengths( List<StrokeLayer> aStrokeLayers ) {
    for ( int i = 0; i < aStrokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = aStrokeLayers.get( i );
      if ( strokeLayer.hasRelativeLength() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builder has only a private constructor, so this and toBuilder are the ways to obtain one.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Creates a new builder and initializes it with the contents of this complex stroke.
   *
   * @return a new builder
   */
  public Builder toBuilder() {
    // copyFrom takes copies of the layer lists and both effective flags, so build2 on the
    // unchanged builder gives an equal stroke, except when this stroke has no layers: the
    // constructor then adds its default fallback layer.
    return new Builder().copyFrom( this );
  }

  /**
   * Compares layers and both flags; the caches are derived data and take no part.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o )
      return true;

    if ( o == null || getClass() != o.getClass() )
      return false;

    ComplexStroke that = ( ComplexStroke ) o;

    if ( localAntiAliasing != that.localAntiAliasing )
      return false;

    if ( multiSampling != that.multiSampling )
      return false;

    return strokeLayers != null ? strokeLayers.equals( that.strokeLayers ) : that.strokeLayers == null;
  }

  @Override
  public int hashCode() {
    // Consistent with equals: layers first, then the two flags, each combined with the factor 31.
    int result = strokeLayers != null ? strokeLayers.hashCode() : 0;
    result = 31 * result + ( localAntiAliasing ? 1 : 0 );
    result = 31 * result + ( multiSampling ? 1 : 0 );
    return result;
  }

  /**
   * Mutable accumulator for layers. Every add method writes into currentLayer and creates it on
   * first use; in this class addLayer is reached only when currentLayer is null, so a builder
   * fills a single layer unless copyFrom brought in several, and later additions then go to the
   * last of them.
   */
  public static final class Builder {

    private List<StrokeLayer> strokeLayers = new ArrayList<>();
    private StrokeLayer currentLayer;
    /**
     * Default read from a JVM system property; Boolean.getBoolean is true only when the property
     * exists and equals "true", ignoring case.
     */
    private boolean localAntiAliasing = Boolean.getBoolean( "com.luciad.view.lightspeed.shape.complexStroke.localAA" );
    /**
     * Null means no explicit choice; the constructor then uses the negation of the effective local
     * anti-aliasing flag.
     */
    private Boolean multiSampling = null;

    private Builder() {}

    /**
     * Appends a new empty layer and makes it the target of later additions.
     */
    private Builder addLayer() {
      currentLayer = new StrokeLayer();
      strokeLayers.add( currentLayer );

      return this;
    }

    /**
     * Adds a stroke with specified relative location and horizontal alignment. If another stroke exists at
     * the same location and alignment, it will be composited with it.
     *
     * @param aRelativeLocation The relative location of the stroke.
     * @param aAlignment        The horizontal alignment of the stroke.
     * @param aStroke           The stroke at the given location. If a stroke exists at the same location and
     *                          alignment, it will be composited with it.
     *
     * @return this builder, for chaining calls.
     */
    public Builder addAlignedStroke( double aRelativeLocation, ELcdHorizontalAlignment aAlignment, ALspComplexStroke aStroke ) {
      // Location must lie in [0, 1], both ends included.
      if ( aRelativeLocation < 0 || aRelativeLocation > 1 )
        throw new IllegalArgumentException( "Relative location should lie in the interval [0, 1]" );

      if ( currentLayer == null ) {
        addLayer();
      }

      ELcdHorizontalAlignment alignment = aAlignment;
      // Default alignment: location 0 gives LEFT, 1 gives RIGHT, anything between gives CENTER;
      // for example 0.5 with a null alignment gives CENTER.
      if ( alignment == null ) {
        alignment = aRelativeLocation == 0 ? ELcdHorizontalAlignment.LEFT :
                    aRelativeLocation == 1 ? ELcdHorizontalAlignment.RIGHT :
                    ELcdHorizontalAlignment.CENTER;
      }

      // Strokes at an exactly equal location share one StrokeInfo, and a second stroke with the
      // same alignment there is flattened together with the first.
      currentLayer.addStrokeInfo( aRelativeLocation, alignment, aStroke );

      return this;
    }

    /**
     * Adds a stroke with specified relative location and a default alignment: left at location 0, right at
     * location 1 and center elsewhere. If another stroke exists at the same location and alignment, it will be
     * composited with it.
     *
     * @param aRelativeLocation The relative location of the stroke.
     * @param aStroke           The stroke at the given location. If a stroke exists at the same location and
     *                          alignment, it will be composited with it.
     *
     * @return this builder, for chaining calls.
     */
    public Builder addStroke( double aRelativeLocation, ALspComplexStroke aStroke ) {
      return this.addAlignedStroke( aRelativeLocation, null, aStroke );
    }

    /**
     * Adds a regular stroke to the complex stroke.
     *
     * @param aStroke a regular stroke
     *
     * @return this builder, for chaining calls
     *
     * @see #addRegularStrokeAt(double, ALspComplexStroke)
     */
    public Builder addRegularStroke( ALspComplexStroke aStroke ) {
      return addRegularStrokeAt( 0, aStroke );
    }

    /**
     * Adds a regular stroke to the complex stroke, anchored at the given relative location.
     *
     * @param aAnchor the relative location where to anchor this regular stroke
     * @param aStroke a regular stroke
     *
     * @return this builder, for chaining calls
     *
     * @see #addRegularStroke(ALspComplexStroke)
     */
    public Builder addRegularStrokeAt( double aAnchor, ALspComplexStroke aStroke ) {
      // Same [0, 1] check as addAlignedStroke; unlike decorations, each regular stroke becomes its
      // own entry even at an equal anchor.
      if ( aAnchor < 0 || aAnchor > 1 )
        throw new IllegalArgumentException( "Relative location should lie in the interval [0, 1]" );

      if ( currentLayer == null ) {
        addLayer();
      }
      currentLayer.addRegularStrokeInfo( aAnchor, aStroke );

      return this;
    }

    /**
     * Adds a fallback stroke to the complex stroke.
     *
     * @param aStroke a fallback stroke
     *
     * @return this builder, for chaining calls
     *
     * @see #addFallbackStrokeAt(double, ALspComplexStroke)
     */
    public Builder addFallbackStroke( ALspComplexStroke aStroke ) {
      return addFallbackStrokeAt( 0, aStroke );
    }

    /**
     * Adds a fallback stroke to the complex stroke, anchored at the given relative location.
     *
     * @param aAnchor the relative location where to anchor this fallback stroke
     * @param aStroke a fallback stroke
     *
     * @return this builder, for chaining calls
     *
     * @see #addFallbackStroke(ALspComplexStroke)
     */
    public Builder addFallbackStrokeAt( double aAnchor, ALspComplexStroke aStroke ) {
      if ( aAnchor < 0 || aAnchor > 1 )
        throw new IllegalArgumentException( "Relative location should lie in the interval [0, 1]" );

      if ( currentLayer == null ) {
        addLayer();
      }
      // A layer has only one fallback: a later call replaces the earlier one instead of combining
      // with it.
      currentLayer.setFallbackStrokeInfo( aAnchor, aStroke );

      return this;
    }

    /**
     * Copies the contents of a complex stroke into this builder.
     *
     * @param aComplexStroke the complex stroke to copy from
     *
     * @return this builder, for chaining calls
     */
    public Builder copyFrom( ComplexStroke aComplexStroke ) {
      // Replaces any layers already in the builder rather than appending. currentLayer is
      // reassigned only when there is at least one layer to copy, and then points at the last
      // copied layer, so later add calls extend it.
      this.strokeLayers = new ArrayList<>();
      int layerCount = aComplexStroke.strokeLayers.size();
      for ( int i = 0; i < layerCount; i++ ) {
        StrokeLayer strokeLayer = aComplexStroke.strokeLayers.get( i );
        strokeLayers.add( strokeLayer.copyLayer() );
        if ( i == layerCount - 1 ) {
          currentLayer = this.strokeLayers.get( layerCount - 1 );
        }
      }
      // Takes the stroke's effective flags, so the builder's multiSampling becomes an explicit
      // value instead of null.
      multiSampling = aComplexStroke.multiSampling;
      localAntiAliasing = aComplexStroke.localAntiAliasing;

      return this;
    }

    /**
     * Builds the complex stroke
     *
     * @return the complex stroke based on this builder.
     */
    public ComplexStroke build2() {
      // Each call builds an independent stroke from copies of the current layers, so the builder
      // stays usable afterwards.
      return new ComplexStroke( this );
    }

  }

  /**
   * Create a complex stroke shader source (fragment shader), this shader builds the pixel color.
   *
   * @param aStrokeLayers       the stroke layers.
   * @param aTextureTypesToAdd  the texture types, used to create a textured stroke
   * @param aTextures           the textures will be added here
   * @param aDoublePrecision    true if this stroke is rendered with double precision
   *
   * @return the shader source lines.
   */
  private static String[] buildShaderSource( List<StrokeLayer> aStrokeLayers, List<StrokeParameter> aTextureTypesToAdd, Map<String, StrokeTexture2> aTextures, boolean aDoublePrecision, double aScaleFactor, double aSizeFactor ) {
    // Layer code is generated first into its own list, because generation fills aTextures and
    // strokeMethods, and the header's sampler uniforms and helper functions are built from those
    // afterwards.
    int depth = 1;
    List<String> layersSource = new ArrayList<>();
    Set<StrokeMethod> strokeMethods = new HashSet<>();

    // A one-element int array is passed so that every nested call shares the same counter cell.
    boolean codeAdded = appendLayersCode( aStrokeLayers, layersSource, strokeMethods, aTextures, depth, aScaleFactor, aSizeFactor, new int[]{ 0 } );

    List<String> source = new ArrayList<>();
    // The parameters use the t_fp and t_vec2 macros defined in the header, so one body compiles in
    // either precision.
    source.add( "vec4 evaluateStroke( t_vec2 aUV, t_fp aStartPointU, t_fp aEndPointU, t_fp aAtStart, t_fp aAtEnd, t_fp aStartAngleU, t_fp aEndAngleU, t_fp aMaxU, t_fp aMinV, t_fp aMaxV ) {\n" );

    if ( codeAdded ) {
      String prefix = TLinComplexStrokeUtil.prefix( depth );

      // Accumulators are declared only for stroke kinds that exist, matching the variables
      // getResultExpression refers to; halo_result is always declared because the return line
      // below uses it.
      boolean hasDecorationStrokes = hasDecorationStrokes( aStrokeLayers );
      boolean hasRegularStrokes = hasRegularStrokes( aStrokeLayers );
      boolean hasFallbackStroke = hasFallbackStroke( aStrokeLayers );
      if ( hasDecorationStrokes ) {
        source.add( prefix + "vec4 " + decorationResult + " = vec4( 0.0 );\n" );
      }
      if ( hasRegularStrokes ) {
        source.add( prefix + "vec4 " + regularResult + " = vec4( 0.0 );\n" );
      }
      if ( hasFallbackStroke ) {
        source.add( prefix + "vec4 " + fallbackResult + " = vec4( 0.0 );\n" );
      }

      source.add( prefix + "vec4 halo_result = vec4( 0.0 );\n" );

      source.addAll( layersSource );

      // For example, with only regular and fallback strokes, the expression blends result_f with
      // result_r.
      source.add( prefix + "vec4 result = " + getResultExpression( hasDecorationStrokes, hasRegularStrokes, hasFallbackStroke ) + ";\n" );

      source.add( prefix + "return " + TLinComplexStrokeUtil.blendColor( "halo_result", "result" ) + ";\n" );
    }
    else {
      // No layer produced code, for instance with an empty layer list, so the stroke contributes a
      // zero colour.
      source.add( "  return vec4( 0.0 );\n" );
    }

    source.add( "}\n" );

    List<String> shaderSource = new ArrayList<>();
    // #version has to come first, followed by the precision switch that defines t_fp, t_vec2 and
    // t_vec3 for all code below it.
    shaderSource.add( "#version 110\n" );
    shaderSource.add( "\n" );

    if ( aDoublePrecision ) {
      shaderSource.add( "#define DOUBLE_PRECISION 1\n" );
    }

    // When DOUBLE_PRECISION is defined, the fp64 extension is enabled and the t_ types map to
    // double types; otherwise they map to float types.
    shaderSource.add( "#ifdef DOUBLE_PRECISION\n" );
    shaderSource.add( "#extension GL_ARB_gpu_shader_fp64 : enable\n" );
    shaderSource.add( "#define t_fp double\n" );
    shaderSource.add( "#define t_vec3 dvec3\n" );
    shaderSource.add( "#define t_vec2 dvec2\n" );
    shaderSource.add( "#else\n" );
    shaderSource.add( "#define t_fp float\n" );
    shaderSource.add( "#define t_vec3 vec3\n" );
    shaderSource.add( "#define t_vec2 vec2\n" );
    shaderSource.add( "#endif\n" );

    shaderSource.add( "uniform vec4 uReferencePointPixel;\n" );

    //Add the textures to the source.
    for ( StrokeTexture2 texture : aTextures.values() ) {
      // One sampler per texture collected during layer generation, named by the texture itself.
      shaderSource.add( "uniform sampler2D " + texture.getUniformName() + ";\n" );
    }

    // Each texture type also gets a sampler named after the parameter; LINE_PARAMETER additionally
    // declares the uViewport and localOrigin uniforms.
    for ( StrokeParameter textureType : aTextureTypesToAdd ) {
      shaderSource.add( "uniform sampler2D " + textureType.toString() + ";\n" );
      if ( textureType == StrokeParameter.LINE_PARAMETER ) {
        shaderSource.add( "uniform vec2 uViewport;\n" );
        shaderSource.add( "uniform vec3 localOrigin;\n" );
      }
    }
    shaderSource.add( "\n" );

    //Add the stroke functions to the source.
    TLinComplexStrokeUtil.appendStrokeFunctions( aSizeFactor, shaderSource, strokeMethods );

    // evaluateStroke is appended last, so the helper functions appended above are declared before
    // it uses them.
    shaderSource.addAll( source );
    return shaderSource.toArray( new String[ shaderSource.size() ] );
  }

  /**
   * Builds the final colour expression from whichever accumulators exist. With all three, regular
   * and decoration are blended first, and that blend goes to blendColor as the second argument,
   * with the fallback result as the first. If none exists, an IllegalArgumentException is thrown.
   */
  private static String getResultExpression( boolean aHasDecorationStrokes, boolean aHasRegularStrokes, boolean aHasFallbackStroke ) {
    if ( aHasDecorationStrokes ) {
      if ( aHasRegularStrokes ) {
        if ( aHasFallbackStroke ) {
          return TLinComplexStrokeUtil.blendColor( fallbackResult, "( " + TLinComplexStrokeUtil.blendColor( regularResult, decorationResult ) + " )" );
        }
        else {
          return TLinComplexStrokeUtil.blendColor( regularResult, decorationResult );
        }
      }
      else {
        if ( aHasFallbackStroke ) {
          return TLinComplexStrokeUtil.blendColor( fallbackResult, decorationResult );
        }
        else {
          return decorationResult;
        }
      }
    }
    else if ( aHasRegularStrokes ) {
      if ( aHasFallbackStroke ) {
        return TLinComplexStrokeUtil.blendColor( fallbackResult, regularResult );
      }
      else {
        return regularResult;
      }
    }
    else if ( aHasFallbackStroke ) {
      return fallbackResult;
    }

    throw new IllegalArgumentException( "Stroke should have at least a fallback, regular or decoration stroke." );
  }

  /**
   * Each of these three scans stops at the first layer that has the kind in question.
   */
  private static boolean hasDecorationStrokes( List<StrokeLayer> aStrokeLayers ) {
    for ( int i = 0; i < aStrokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = aStrokeLayers.get( i );
      if ( strokeLayer.hasDecorationStrokes() ) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasRegularStrokes( List<StrokeLayer> aStrokeLayers ) {
    for ( int i = 0; i < aStrokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = aStrokeLayers.get( i );
      if ( strokeLayer.hasRegularStrokes() ) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasFallbackStroke( List<StrokeLayer> aStrokeLayers ) {
    for ( int i = 0; i < aStrokeLayers.size(); i++ ) {
      StrokeLayer strokeLayer = aStrokeLayers.get( i );
      if ( strokeLayer.hasFallbackStroke() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Emits the body for all layers in order. Each layer that produces code first sets up the GLSL
   * bookkeeping variables: they are declared once, in the first such layer, and later layers only
   * reassign them, because GLSL rejects redeclaring a name in the same scope. The layer's own code
   * follows. rs, s and t are declared in front of all of it, and nothing is emitted when no layer
   * produced code.
   */
  private static boolean appendLayersCode( List<StrokeLayer> aStrokeLayers, List<String> aSourceSFCT, Set<StrokeMethod> aStrokeMethods, Map<String, StrokeTexture2> aTexturesToAdd, int aDepth, double aScaleFactor, double aSizeFactor, int[] aUniqueCounter ) {
    boolean codeAdded = false;
    String prefix = TLinComplexStrokeUtil.prefix( aDepth );
    boolean firstLayer = true;
    boolean firstLayerWithRegular = true;
    List<String> source = new ArrayList<>();
    for ( StrokeLayer strokeLayer : aStrokeLayers ) {
      List<String> layerSource = new ArrayList<>();
      // The layer's code is generated before any bookkeeping, because a layer that adds no code
      // must add no bookkeeping either.
      boolean layerCodeAdded = strokeLayer.appendCode( layerSource, aStrokeMethods, aTexturesToAdd, aDepth, aScaleFactor, aUniqueCounter );
      codeAdded |= layerCodeAdded;
      if ( layerCodeAdded ) {
        // Compute lengths left and right available for drawing
        double maxFixedOffsetLeft = strokeLayer.getMaxFixedOffsetLeft( aScaleFactor );
        double maxRelativeOffsetLeft = strokeLayer.getMaxRelativeOffsetLeft( aScaleFactor );
        double maxFixedOffsetRight = strokeLayer.getMaxFixedOffsetRight( aScaleFactor );
        double maxRelativeOffsetRight = strokeLayer.getMaxRelativeOffsetRight( aScaleFactor );
        String offsetLeft = TLinComplexStrokeUtil.parseLength( maxFixedOffsetLeft, maxRelativeOffsetLeft );
        String offsetRight = TLinComplexStrokeUtil.parseLength( maxFixedOffsetRight, maxRelativeOffsetRight );
        // Space available before the current position: s plus a small margin scaled by size, plus
        // the left overhang only when aAtStart is non-zero. For example, size factor 2 gives s +
        // 0.002 + aAtStart times the left length; availableR mirrors this from the end, aMaxU.
        String availableL = "s + " + TLinComplexStrokeUtil.parseValue( 0.001 * aSizeFactor ) + " + aAtStart * " + offsetLeft;
        String availableR = "aMaxU - s + " + TLinComplexStrokeUtil.parseValue( 0.001 * aSizeFactor ) + " + aAtEnd * " + offsetRight;

        // Initialize available space left and right
        if ( firstLayer ) {
          // fallback is set back to true for every layer with code; tempStrokeOmitted is declared
          // here only and not reset for later layers.
          source.add( prefix + "bool fallback = true;\n" );
          source.add( prefix + "bool tempStrokeOmitted = false;\n" );
          source.add( prefix + "t_fp availableL = " + availableL + ";\n" );
          source.add( prefix + "t_fp availableR = " + availableR + ";\n" );
          // The between-values start at -1 for every layer.
          source.add( prefix + "t_fp availableBetweenL = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );
          source.add( prefix + "t_fp availableBetweenR = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );

          firstLayer = false;
        }
        else {
          source.add( prefix + "fallback = true;\n" );
          source.add( prefix + "availableL = " + availableL + ";\n" );
          source.add( prefix + "availableR = " + availableR + ";\n" );
          source.add( prefix + "availableBetweenL = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );
          source.add( prefix + "availableBetweenR = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );
        }

        // The regular copies start from the layer's freshly computed space, so that
        // StrokeInfo.appendCode can restore them before each regular stroke.
        if ( strokeLayer.hasRegularStrokes() ) {
          if ( firstLayerWithRegular ) {
            // Declare the regular stroke variables in the first layer that has regular strokes
            source.add( prefix + "bool regular = true;\n" );
            source.add( prefix + "t_fp availableRegularL = availableL;\n" );
            source.add( prefix + "t_fp availableRegularR = availableR;\n" );
            source.add( prefix + "t_fp availableRegularBetweenL = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );
            source.add( prefix + "t_fp availableRegularBetweenR = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );
            firstLayerWithRegular = false;
          }
          else {
            source.add( prefix + "regular = true;\n" );
            source.add( prefix + "availableRegularL = availableL;\n" );
            source.add( prefix + "availableRegularR = availableR;\n" );
            source.add( prefix + "availableRegularBetweenL = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );
            source.add( prefix + "availableRegularBetweenR = " + TLinComplexStrokeUtil.parseValue( -1.0 ) + ";\n" );
          }
        }

        source.addAll( layerSource );
      }
    }

    if ( codeAdded ) {
      // s and t come from the fragment's aUV; rs is declared here and assigned by each StrokeInfo
      // before its own code.
      aSourceSFCT.add( prefix + "t_fp rs, s = aUV.x, t = aUV.y;\n" );
      aSourceSFCT.addAll( source );
    }

    return codeAdded;
  }

  @Override
  public String toString() {
    return
        "TLspComplexStroke{" +
        "StrokeLayers=" + strokeLayers +
        '}';
  }

  /**
   * A stroke layer is part of the complex stroke. The source code for the layers is generated after each other.
   */
  private static class StrokeLayer implements ILcdCloneable {

    /**
     * Decoration entries, at most one per exactly equal location (see findStrokeInfo).
     */
    private List<StrokeInfo> strokeInfos = new ArrayList<>();
    /**
     * Regular entries, one per addRegularStrokeInfo call, in call order.
     */
    private List<StrokeInfo> regularStrokeInfos = new ArrayList<>();
    /**
     * Single fallback entry or null; setFallbackStrokeInfo replaces it.
     */
    private StrokeInfo fallbackStrokeInfo;

    /**
     * Add a stroke to this layer
     *
     * @param aRelativeLocation relative location of the stroke
     * @param aAlignment        alignment of the stroke
     * @param aStroke           stroke
     */
    public void addStrokeInfo( double aRelativeLocation, ELcdHorizontalAlignment aAlignment, ALspComplexStroke aStroke ) {
      // aAlignment must not be null because its toString is taken; the Builder resolves a null
      // alignment to a default before calling.
      StrokeInfo existingStroke = findStrokeInfo( aRelativeLocation );
      if ( existingStroke != null ) {
        existingStroke.addStroke( aAlignment.toString(), aStroke );
      }
      else {
        StrokeInfo strokeInfo = new StrokeInfo( aRelativeLocation, false, false );
        strokeInfo.addStroke( aAlignment.toString(), aStroke );
        strokeInfos.add( strokeInfo );
      }
    }

    /**
     * Exact comparison with Double.compare, so 0.5 and 0.5000001 produce separate entries.
     */
    private StrokeInfo findStrokeInfo( double aRelativeLocation ) {
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        if ( strokeInfo.isAtLocation( aRelativeLocation ) ) {
          return strokeInfo;
        }
      }
      return null;
    }

    /**
     * Regular and fallback entries store their stroke under fixed keys, so they are never merged
     * by alignment.
     */
    public void addRegularStrokeInfo( double aRelativeLocation, ALspComplexStroke aStroke ) {
      StrokeInfo strokeInfo = new StrokeInfo( aRelativeLocation, true, false );
      strokeInfo.addStroke( regularAlignmentKey, aStroke );
      this.regularStrokeInfos.add( strokeInfo );
    }

    public void setFallbackStrokeInfo( double aRelativeLocation, ALspComplexStroke aStroke ) {
      StrokeInfo strokeInfo = new StrokeInfo( aRelativeLocation, false, true );
      strokeInfo.addStroke( fallbackAlignmentKey, aStroke );
      this.fallbackStrokeInfo = strokeInfo;
    }

    public boolean hasDecorationStrokes() {
      return !strokeInfos.isEmpty();
    }

    public boolean hasRegularStrokes() {
      return !regularStrokeInfos.isEmpty();
    }

    public boolean hasFallbackStroke() {
      return fallbackStrokeInfo != null;
    }

    /**
     * Used by the ComplexStroke constructor to drop layers with nothing to draw.
     */
    public boolean isEmpty() {
      return strokeInfos.isEmpty() && regularStrokeInfos.isEmpty() && fallbackStrokeInfo == null;
    }

    /**
     * Each extent query here folds over decoration, regular and fallback entries alike, starting
     * from 0, so maximum results are at least 0 and minimum results at most 0.
     */
    public double getMaxFixedOffsetLeft( double aScaleFactor ) {
      double maxOffsetLeft = 0;
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        maxOffsetLeft = Math.max( maxOffsetLeft, strokeInfo.getMaxFixedOffsetLeft( aScaleFactor ) );
      }
      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        maxOffsetLeft = Math.max( maxOffsetLeft, strokeInfo.getMaxFixedOffsetLeft( aScaleFactor ) );
      }
      if ( fallbackStrokeInfo != null ) {
        maxOffsetLeft = Math.max( maxOffsetLeft, fallbackStrokeInfo.getMaxFixedOffsetLeft( aScaleFactor ) );
      }
      return maxOffsetLeft;
    }

    public double getMaxRelativeOffsetLeft( double aScaleFactor ) {
      double maxOffset = 0;
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        maxOffset = Math.max( maxOffset, strokeInfo.getMaxRelativeOffsetLeft( aScaleFactor ) );
      }
      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        maxOffset = Math.max( maxOffset, strokeInfo.getMaxRelativeOffsetLeft( aScaleFactor ) );
      }
      if ( fallbackStrokeInfo != null ) {
        maxOffset = Math.max( maxOffset, fallbackStrokeInfo.getMaxRelativeOffsetLeft( aScaleFactor ) );
      }
      return maxOffset;
    }

    public double getMaxFixedOffsetRight( double aScaleFactor ) {
      double maxOffsetRight = 0;
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        maxOffsetRight = Math.max( maxOffsetRight, strokeInfo.getMaxFixedOffsetRight( aScaleFactor ) );
      }
      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        maxOffsetRight = Math.max( maxOffsetRight, strokeInfo.getMaxFixedOffsetRight( aScaleFactor ) );
      }
      if ( fallbackStrokeInfo != null ) {
        maxOffsetRight = Math.max( maxOffsetRight, fallbackStrokeInfo.getMaxFixedOffsetRight( aScaleFactor ) );
      }
      return maxOffsetRight;
    }

    public double getMaxRelativeOffsetRight( double aScaleFactor ) {
      double maxOffset = 0;
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        maxOffset = Math.max( maxOffset, strokeInfo.getMaxRelativeOffsetRight( aScaleFactor ) );
      }
      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        maxOffset = Math.max( maxOffset, strokeInfo.getMaxRelativeOffsetRight( aScaleFactor ) );
      }
      if ( fallbackStrokeInfo != null ) {
        maxOffset = Math.max( maxOffset, fallbackStrokeInfo.getMaxRelativeOffsetRight( aScaleFactor ) );
      }
      return maxOffset;
    }

    public double getMaxHeight( double aScaleFactor ) {
      double maxHeight = 0;
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        maxHeight = Math.max( maxHeight, strokeInfo.getMaxHeight( aScaleFactor ) );
      }
      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        maxHeight = Math.max( maxHeight, strokeInfo.getMaxHeight( aScaleFactor ) );
      }
      if ( fallbackStrokeInfo != null ) {
        maxHeight = Math.max( maxHeight, fallbackStrokeInfo.getMaxHeight( aScaleFactor ) );
      }
      return maxHeight;
    }

    public double getMinHeight( double aScaleFactor ) {
      double minHeight = 0;
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        minHeight = Math.min( minHeight, strokeInfo.getMinHeight( aScaleFactor ) );
      }
      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        minHeight = Math.min( minHeight, strokeInfo.getMinHeight( aScaleFactor ) );
      }
      if ( fallbackStrokeInfo != null ) {
        minHeight = Math.min( minHeight, fallbackStrokeInfo.getMinHeight( aScaleFactor ) );
      }
      return minHeight;
    }

    /**
     * True if any entry in any of the three groups has a relative length.
     */
    public boolean hasRelativeLength() {
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        if ( strokeInfo.hasRelativeLength() ) {
          return true;
        }
      }
      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        if ( strokeInfo.hasRelativeLength() ) {
          return true;
        }
      }
      if ( fallbackStrokeInfo != null ) {
        if ( fallbackStrokeInfo.hasRelativeLength() ) {
          return true;
        }
      }
      return false;
    }

    /**
     * Emits decorations, then regular strokes, then the fallback. The local hasRegularStrokes is
     * true when decoration entries exist and is passed as aHasRegularStrokes, while the
     * hasRegularStrokes() method (regular entries exist) is passed as aLayerHasRegular.
     * aLastStroke marks the last entry of each group and the fallback; aFirstRegularStroke marks
     * the first regular entry.
     */
    public boolean appendCode( List<String> aSourceSFCT, Set<StrokeMethod> aStrokeMethods, Map<String, StrokeTexture2> aTexturesToAdd, int aDepth, double aScaleFactor, int[] aUniqueCounter ) {
      boolean hasRegularStrokes = !strokeInfos.isEmpty();

      boolean codeAdded = false;

      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        codeAdded |= strokeInfo.appendCode( aSourceSFCT, aStrokeMethods, aTexturesToAdd, aDepth, hasRegularStrokes(), i == strokeInfos.size() - 1, false, hasRegularStrokes, aScaleFactor, aUniqueCounter );
      }

      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        codeAdded |= strokeInfo.appendCode( aSourceSFCT, aStrokeMethods, aTexturesToAdd, aDepth, hasRegularStrokes(), i == regularStrokeInfos.size() - 1, i == 0, hasRegularStrokes, aScaleFactor, aUniqueCounter );
      }

      if ( fallbackStrokeInfo != null ) {
        codeAdded |= fallbackStrokeInfo.appendCode( aSourceSFCT, aStrokeMethods, aTexturesToAdd, aDepth, hasRegularStrokes(), true, false, hasRegularStrokes, aScaleFactor, aUniqueCounter );
      }

      return codeAdded;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o )
        return true;
      if ( !( o instanceof StrokeLayer ) )
        return false;

      StrokeLayer that = ( StrokeLayer ) o;

      if ( !strokeInfos.equals( that.strokeInfos ) )
        return false;
      if ( !regularStrokeInfos.equals( that.regularStrokeInfos ) )
        return false;
      return fallbackStrokeInfo != null ? fallbackStrokeInfo.equals( that.fallbackStrokeInfo ) : that.fallbackStrokeInfo == null;
    }

    @Override
    public int hashCode() {
      int result = strokeInfos.hashCode();
      result = 31 * result + regularStrokeInfos.hashCode();
      result = 31 * result + ( fallbackStrokeInfo != null ? fallbackStrokeInfo.hashCode() : 0 );
      return result;
    }

    @Override
    public String toString() {
      return
          "StrokeLayer{" +
          "RegularStrokeInfoList=" + regularStrokeInfos +
          ", FallbackStrokeInfo=" + fallbackStrokeInfo +
          ", StrokeInfoList=" + strokeInfos +
          '}';
    }

    /**
     * Shallow clone followed by fresh lists of copied entries, so the copy's lists change
     * independently; the stroke objects inside are shared.
     */
    public StrokeLayer copyLayer() {
      try {
        StrokeLayer clone = ( StrokeLayer ) super.clone();
        clone.strokeInfos = new ArrayList<>();
        for ( int i = 0; i < strokeInfos.size(); i++ ) {
          StrokeInfo strokeInfo = strokeInfos.get( i );
          clone.strokeInfos.add( strokeInfo.copyStrokeInfo() );
        }
        clone.regularStrokeInfos = new ArrayList<>();
        for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
          StrokeInfo strokeInfo = regularStrokeInfos.get( i );
          clone.regularStrokeInfos.add( strokeInfo.copyStrokeInfo() );
        }
        clone.fallbackStrokeInfo = fallbackStrokeInfo == null ? null : fallbackStrokeInfo.copyStrokeInfo();
        return clone;
      }
      catch ( CloneNotSupportedException e1 ) {
        // The checked exception is rethrown unchecked, so copyLayer declares none.
        throw new RuntimeException( e1 );
      }
    }

    /**
     * Builds a new layer whose strokes are adjusted for the anti-aliasing mode, size and halo; the
     * receiver is left unchanged.
     */
    public StrokeLayer compile( boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
      StrokeLayer strokeLayer = new StrokeLayer();

      for ( StrokeInfo strokeInfo : strokeInfos ) {
        strokeLayer.strokeInfos.add( strokeInfo.compile( aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor ) );
      }

      for ( StrokeInfo strokeInfo : regularStrokeInfos ) {
        strokeLayer.regularStrokeInfos.add( strokeInfo.compile( aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor ) );
      }

      if ( fallbackStrokeInfo != null ) {
        strokeLayer.fallbackStrokeInfo = fallbackStrokeInfo.compile( aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor );
      }

      return strokeLayer;
    }

    /**
     * Adds into the caller's set, so types repeated across entries and layers collapse into one.
     */
    public void collectTextureTypes( Set<StrokeParameter> aTextureTypes ) {
      for ( int i = 0; i < strokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = strokeInfos.get( i );
        strokeInfo.collectTextureTypes( aTextureTypes );
      }

      for ( int i = 0; i < regularStrokeInfos.size(); i++ ) {
        StrokeInfo strokeInfo = regularStrokeInfos.get( i );
        strokeInfo.collectTextureTypes( aTextureTypes );
      }

      if ( fallbackStrokeInfo != null ) {
        fallbackStrokeInfo.collectTextureTypes( aTextureTypes );
      }
    }

    @Override
    public Object clone() {
      return copyLayer();
    }
  }

  /**
   * One anchor point in a layer: a relative location on the line plus strokes keyed by alignment
   * name for decorations, or by a fixed key for regular and fallback strokes.
   */
  private static class StrokeInfo implements Cloneable {

    private Map<String, ALspComplexStroke> strokesByAlignment = new HashMap<>();
    /**
     * Relative location in [0, 1] as checked by the Builder; the constructor's default layer uses
     * 0.
     */
    private final double location;

    // Indicates whether this stroke is a regular or fallback stroke. Neither means this is a decoration stroke.
    private final boolean regular;
    private final boolean fallback;

    public StrokeInfo( double aLocation, boolean aIsRegularStroke, boolean aIsFallbackStroke ) {
      this.location = aLocation;
      this.regular = aIsRegularStroke;
      this.fallback = aIsFallbackStroke;
    }

    /**
     * A second stroke for the same key is merged with the existing one by
     * StrokeProperties.flatten, the existing one first.
     */
    public void addStroke( String aAlignment, ALspComplexStroke aStroke ) {
      ALspComplexStroke existingStroke = this.strokesByAlignment.get( aAlignment );
      ALspComplexStroke stroke = existingStroke == null ? aStroke : StrokeProperties.getInstance().flatten( new ALspComplexStroke[]{ existingStroke, aStroke } );
      this.strokesByAlignment.put( aAlignment, stroke );
    }

    public boolean isAtLocation( double aRelativeLocation ) {
      return Double.compare( this.location, aRelativeLocation ) == 0;
    }

    /**
     * Left overhang: only a decoration at location 0 can push its zone before the line start. The
     * stroke under RIGHT alignment is taken as the part left of the location, and CENTER as the
     * part around it. Example: centre fixed length 10 and right-aligned length 4 give a zone
     * offset of -9, so the result is 9 plus the widest left extent of all strokes.
     */
    public double getMaxFixedOffsetLeft( double aScaleFactor ) {
      double offset = 0;
      if ( this.location == 0 && !regular && !fallback ) {
        ALspComplexStroke leftStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.RIGHT.toString() );
        ALspComplexStroke centerStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.CENTER.toString() );
        StrokeZone location = this.computeLeftZone( aScaleFactor, leftStroke, centerStroke );
        offset = Math.abs( location.getOffset() );
      }

      double maxOffset = 0;
      for ( ALspComplexStroke stroke : this.strokesByAlignment.values() ) {
        maxOffset = Math.max( maxOffset, Math.abs( StrokeProperties.getInstance().getLeftExtent( stroke, aScaleFactor ) ) );
      }
      return offset + maxOffset;
    }

    public double getMaxRelativeOffsetLeft( double aScaleFactor ) {
      // Returns how far the zone's relative start falls below 0; a start at or after 0 gives 0.
      if ( this.location == 0 && !regular && !fallback ) {
        ALspComplexStroke leftStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.RIGHT.toString() );
        ALspComplexStroke centerStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.CENTER.toString() );
        StrokeZone location = this.computeLeftZone( aScaleFactor, leftStroke, centerStroke );
        return Math.abs( Math.min( 0, location.getRelativeLocation() ) );
      }

      return 0;
    }

    public double getMaxFixedOffsetRight( double aScaleFactor ) {
      double offset = 0;

      // Mirror of the left case: only a decoration at location 1 adds a zone offset, computed from
      // CENTER and the stroke stored under LEFT alignment.
      if ( this.location == 1 && !regular && !fallback ) {
        ALspComplexStroke centerStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.CENTER.toString() );
        ALspComplexStroke rightStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.LEFT.toString() );
        StrokeZone location = this.computeRightZone( aScaleFactor, centerStroke, rightStroke );
        offset = location.getOffset();
      }

      double maxExtent = 0;
      for ( ALspComplexStroke stroke : this.strokesByAlignment.values() ) {
        maxExtent = Math.max( maxExtent, Math.abs( StrokeProperties.getInstance().getRightExtent( stroke, aScaleFactor ) ) );
      }

      return offset + maxExtent;
    }

    public double getMaxRelativeOffsetRight( double aScaleFactor ) {
      if ( this.location == 1 && !regular && !fallback ) {
        ALspComplexStroke centerStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.CENTER.toString() );
        ALspComplexStroke rightStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.LEFT.toString() );
        StrokeZone location = this.computeRightZone( aScaleFactor, centerStroke, rightStroke );
        // A zone ending at 1.2 gives 0.2; an end at or before 1 gives 0.
        return Math.abs( Math.max( 0, location.getRelativeLocation() - 1 ) );
      }

      return 0;
    }

    /**
     * Vertical bounds over every stroke of the entry, starting from 0.
     */
    public double getMaxHeight( double aScaleFactor ) {
      double maxHeight = 0;
      for ( ALspComplexStroke stroke : this.strokesByAlignment.values() ) {
        maxHeight = Math.max( maxHeight, StrokeProperties.getInstance().getMaxExtent( stroke, aScaleFactor ) );
      }

      return maxHeight;
    }

    public double getMinHeight( double aScaleFactor ) {
      double minHeight = 0;
      for ( ALspComplexStroke stroke : this.strokesByAlignment.values() ) {
        minHeight = Math.min( minHeight, StrokeProperties.getInstance().getMinExtent( stroke, aScaleFactor ) );
      }

      return minHeight;
    }

    /**
     * Probed at scale 1.0; any non-zero relative length counts.
     */
    public boolean hasRelativeLength() {
      for ( ALspComplexStroke stroke : this.strokesByAlignment.values() ) {
        if ( StrokeProperties.getInstance().getRelativeLength( stroke, 1.0 ) != 0 ) {
          return true;
        }
      }
      return false;
    }

    /**
     * Start of a decoration's zone: the location moved left by half the centre stroke and by all
     * of the left stroke, kept as a relative part and a fixed part. Example: location 0.5, centre
     * relative 0.2, left relative 0.1, centre fixed 10 and left fixed 4 give relative 0.3 and
     * offset -9. Only decorations define zones.
     */
    private StrokeZone computeLeftZone( double aScaleFactor, ALspComplexStroke aLeftStroke, ALspComplexStroke aCenterStroke ) {
      if ( this.regular || this.fallback ) {
        throw new IllegalStateException( "Regular/fallback stroke doesn't define a zone" );
      }

      double leftLengthFixed = aLeftStroke != null ? StrokeProperties.getInstance().getLength( aLeftStroke, aScaleFactor ) : 0;
      double leftLengthRelative = aLeftStroke != null ? StrokeProperties.getInstance().getRelativeLength( aLeftStroke, aScaleFactor ) : 0;

      double centerLengthFixed = aCenterStroke != null ? StrokeProperties.getInstance().getLength( aCenterStroke, aScaleFactor ) : 0;
      double centerLengthRelative = aCenterStroke != null ? StrokeProperties.getInstance().getRelativeLength( aCenterStroke, aScaleFactor ) : 0;

      double zoneLocation = this.location;
      zoneLocation -= centerLengthRelative * 0.5;
      zoneLocation -= leftLengthRelative;

      double left = -centerLengthFixed * 0.5;
      left -= leftLengthFixed;

      return new StrokeZone( zoneLocation, left );
    }

    /**
     * End of the zone, mirrored: location 0.5 with centre relative 0.2 and right relative 0.1
     * gives 0.7, and fixed lengths 10 and 4 give offset 9.
     */
    private StrokeZone computeRightZone( double aScaleFactor, ALspComplexStroke aCenterStroke, ALspComplexStroke aRightStroke ) {
      if ( this.regular || this.fallback ) {
        throw new IllegalStateException( "Regular/fallback stroke doesn't define a zone" );
      }

      double centerLengthFixed = aCenterStroke != null ? StrokeProperties.getInstance().getLength( aCenterStroke, aScaleFactor ) : 0;
      double centerLengthRelative = aCenterStroke != null ? StrokeProperties.getInstance().getRelativeLength( aCenterStroke, aScaleFactor ) : 0;

      double rightLengthFixed = aRightStroke != null ? StrokeProperties.getInstance().getLength( aRightStroke, aScaleFactor ) : 0;
      double rightLengthRelative = aRightStroke != null ? StrokeProperties.getInstance().getRelativeLength( aRightStroke, aScaleFactor ) : 0;

      double zoneLocation = this.location;
      zoneLocation += centerLengthRelative * 0.5;
      zoneLocation += rightLengthRelative;

      double right = centerLengthFixed * 0.5;
      right += rightLengthFixed;

      return new StrokeZone( zoneLocation, right );
    }


    /**
     * A decoration is flattened left-centre-right into one stroke and drawn within its zone, and
     * overhangs are passed only when it sits at location 0 or 1. Regular and fallback strokes are
     * repeated from their anchor and wrapped in a GLSL if on the matching flag, one level deeper.
     */
    public boolean appendCode( List<String> aSourceSFCT, Set<StrokeMethod> aStrokeMethods, Map<String, StrokeTexture2> aTexturesToAdd, int aDepth, boolean aLayerHasRegular, boolean aLastStroke, boolean aFirstRegularStroke, boolean aHasRegularStrokes, double aScaleFactor, int[] aUniqueCounter ) {
      TLinComplexStrokeUtil.ResultMode resultMode = TLinComplexStrokeUtil.ResultMode.NORMAL;

      if ( !this.regular && !this.fallback ) {
        ALspComplexStroke leftStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.RIGHT.toString() );
        ALspComplexStroke centerStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.CENTER.toString() );
        ALspComplexStroke rightStroke = this.strokesByAlignment.get( ELcdHorizontalAlignment.LEFT.toString() );
        ALspComplexStroke stroke = StrokeProperties.getInstance().flatten( leftStroke, centerStroke, rightStroke );
        StrokeZone startLocation = this.computeLeftZone( aScaleFactor, leftStroke, centerStroke );
        StrokeZone endLocation = this.computeRightZone( aScaleFactor, centerStroke, rightStroke );
        List<String> source = new ArrayList<>();

        // Example: at location 0, with the zone starting at relative -0.2 and fixed -9, the left
        // overhang passed is -9 and -0.2; at any other location both are 0.
        double fixedOffsetLeft = this.location == 0 ? startLocation.getOffset() : 0;
        double relativeOffsetLeft = this.location == 0 ? Math.min( 0, startLocation.getRelativeLocation() ) : 0;
        double fixedOffsetRight = this.location == 1 ? endLocation.getOffset() : 0;
        double relativeOffsetRight = this.location == 1 ? Math.max( 0, endLocation.getRelativeLocation() - 1 ) : 0;

        TLinComplexStrokeUtil.AppendArguments appendArguments = new TLinComplexStrokeUtil.AppendArguments( aStrokeMethods, aTexturesToAdd, false, false, aLayerHasRegular, aScaleFactor, aUniqueCounter );

        boolean codeAdded = TLinComplexStrokeUtil.appendCodeImpl( stroke, appendArguments, source, aDepth, fixedOffsetLeft, relativeOffsetLeft, fixedOffsetRight, relativeOffsetRight, resultMode, !aLayerHasRegular, false, true, aLastStroke, !aLayerHasRegular, false );
        if ( codeAdded ) {
          String prefix = TLinComplexStrokeUtil.prefix( aDepth );
          String length = TLinComplexStrokeUtil.parseLength( startLocation.getOffset(), startLocation.getRelativeLocation() );
          // rs becomes the position relative to the zone start, so the decoration's code measures
          // from there.
          aSourceSFCT.add( prefix + "rs = s - " + length + ";\n" );
          aSourceSFCT.addAll( source );
        }
        return codeAdded;
      }

      String alignment_string = this.regular ? regularAlignmentKey : fallbackAlignmentKey;

      ALspComplexStroke stroke = this.strokesByAlignment.get( alignment_string );
      if ( stroke == null ) {
        throw new IllegalStateException( "Regular/fallback stroke should not be null" );
      }
      List<String> source = new ArrayList<>();
      // The stroke is made repeating from the anchor location before its code is generated.
      ALspComplexStroke infiniteStroke = StrokeProperties.getInstance().repeatAt( location, stroke );
      boolean codeAdded;
      if ( this.regular ) {
        TLinComplexStrokeUtil.AppendArguments appendArguments = new TLinComplexStrokeUtil.AppendArguments( aStrokeMethods, aTexturesToAdd, true, false, aLayerHasRegular, aScaleFactor, aUniqueCounter );
        // Generated at aDepth + 1 because the code sits inside the if block emitted below.
        codeAdded = StrokeProperties.getInstance().appendCode( infiniteStroke, source, appendArguments, aDepth + 1, resultMode, 0, 0, 0, 0, aLastStroke, true, false, true, aLastStroke, false );

      }
      else {
        TLinComplexStrokeUtil.AppendArguments appendArguments = new TLinComplexStrokeUtil.AppendArguments( aStrokeMethods, aTexturesToAdd, false, true, aLayerHasRegular, aScaleFactor, aUniqueCounter );

        codeAdded = StrokeProperties.getInstance().appendCode( infiniteStroke, source, appendArguments, aDepth + 1, resultMode, 0, 0, 0, 0, true, true, true, true, true, true );
      }
      if ( codeAdded ) {
        String prefix = TLinComplexStrokeUtil.prefix( aDepth );
        aSourceSFCT.add( prefix + "if ( " + ( this.regular ? "regular" : "fallback" ) + " ) {\n" );
        // Before a regular stroke, the available space is reset to the copies appendLayersCode
        // stored. The exception is the first regular stroke of a layer without decorations: there,
        // no code has changed the values since they were copied.
        if ( this.regular && ( !aFirstRegularStroke || aHasRegularStrokes ) ) {
          aSourceSFCT.add( prefix + "  availableL = availableRegularL;\n" );
          aSourceSFCT.add( prefix + "  availableR = availableRegularR;\n" );
          aSourceSFCT.add( prefix + "  availableBetweenL = availableRegularBetweenL;\n" );
          aSourceSFCT.add( prefix + "  availableBetweenR = availableRegularBetweenR;\n" );
        }
        // Regular and fallback strokes measure from the current position directly, unlike
        // decorations.
        aSourceSFCT.add( prefix + "  rs = s;\n" );
        aSourceSFCT.addAll( source );
        aSourceSFCT.add( prefix + "}\n" );
      }
      return codeAdded;
    }

    /**
     * Location and type are kept; each stroke is replaced by StrokeProperties.adjustedStroke for
     * the given settings.
     */
    public StrokeInfo compile( boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
      StrokeInfo strokeInfo = new StrokeInfo( this.location, this.regular, this.fallback );
      for ( Map.Entry<String, ALspComplexStroke> strokeEntry : this.strokesByAlignment.entrySet() ) {
        strokeInfo.strokesByAlignment.put( strokeEntry.getKey(), StrokeProperties.getInstance().adjustedStroke( strokeEntry.getValue(), aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor ) );
      }
      return strokeInfo;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o )
        return true;
      if ( o == null || getClass() != o.getClass() )
        return false;

      StrokeInfo that = ( StrokeInfo ) o;

      if ( regular != that.regular )
        return false;
      if ( fallback != that.fallback )
        return false;
      // Locations are compared with Double.compare, the same test isAtLocation uses.
      if ( Double.compare( that.location, location ) != 0 )
        return false;
      return strokesByAlignment != null ? strokesByAlignment.equals( that.strokesByAlignment ) : that.strokesByAlignment == null;
    }

    @Override
    public int hashCode() {
      int result = strokesByAlignment != null ? strokesByAlignment.hashCode() : 0;
      long temp = Double.doubleToLongBits( location );
      result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
      result = 31 * result + ( regular ? 1 : 0 );
      result = 31 * result + ( fallback ? 1 : 0 );
      return result;
    }

    @Override
    public String toString() {
      String type = regular ? "Regular" : fallback ? "Fallback" : "Regular";
      return
          "StrokeInfo{" +
          "Type=" + type +
          ", Location=" + location +
          ", Stroke=" + new TreeMap<>( strokesByAlignment ) +
          '}';
    }

    /**
     * Builds a new map holding the same stroke references, so adding to the copy's map leaves this
     * one unchanged.
     */
    public StrokeInfo copyStrokeInfo() {
      try {
        StrokeInfo clone = ( StrokeInfo ) super.clone();
        clone.strokesByAlignment = new HashMap<>( this.strokesByAlignment );
        return clone;
      }
      catch ( CloneNotSupportedException e ) {
        throw new RuntimeException( e );
      }
    }

    public void collectTextureTypes( Set<StrokeParameter> aTextureTypes ) {
      for ( ALspComplexStroke stroke : this.strokesByAlignment.values() ) {
        StrokeProperties.getInstance().collectTextureTypes( stroke, aTextureTypes );
      }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copyStrokeInfo();
    }
  }

  /**
   * Zone boundary kept as two parts, a relative location and a fixed offset, which parseLength and
   * the overhang methods receive separately.
   */
  private static class StrokeZone {
    private final double relativeLocation;
    private final double offset;

    public StrokeZone( double aRelativeLocation, double aOffset ) {
      this.relativeLocation = aRelativeLocation;
      this.offset = aOffset;
    }

    public double getRelativeLocation() {
      return this.relativeLocation;
    }

    public double getOffset() {
      return this.offset;
    }
  }

  /**
   * Key for all three caches. Doubles are compared with Double.compare and the halo colour with
   * Color.equals, with two null colours counting as equal.
   */
  private static class CacheKey {

    private final double scaleFactor;
    private final double sizeFactor;
    private final boolean doublePrecision;
    private final int haloThickness;
    private final Color fHaloColor;

    /**
     * Used for compiled layers: scale is fixed to 1.0 and precision to false, so only size and
     * halo tell entries apart.
     */
    private CacheKey( double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
      this( 1.0, aSizeFactor, false, aHaloThickness, aHaloColor );
    }

    /**
     * Used for textures: precision is fixed to false.
     */
    private CacheKey( double aScaleFactor, double aSizeFactor, int aHaloThickness, Color aHaloColor ) {
      this( aScaleFactor, aSizeFactor, false, aHaloThickness, aHaloColor );
    }

    private CacheKey( double aScaleFactor, double aSizeFactor, boolean aDoublePrecision, int aHaloThickness, Color aHaloColor ) {
      this.scaleFactor = aScaleFactor;
      this.sizeFactor = aSizeFactor;
      this.doublePrecision = aDoublePrecision;
      this.haloThickness = aHaloThickness;
      this.fHaloColor = aHaloColor;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o )
        return true;
      if ( o == null || getClass() != o.getClass() )
        return false;

      CacheKey that = ( CacheKey ) o;

      if ( doublePrecision != that.doublePrecision )
        return false;
      if ( haloThickness != that.haloThickness )
        return false;
      if ( Double.compare( that.scaleFactor, scaleFactor ) != 0 )
        return false;
      if ( Double.compare( that.sizeFactor, sizeFactor ) != 0 )
        return false;

      return fHaloColor != null ? fHaloColor.equals( that.fHaloColor ) : that.fHaloColor == null;
    }

    @Override
    public int hashCode() {
      long temp = Double.doubleToLongBits( scaleFactor );
      int result = ( int ) ( temp ^ ( temp >>> 32 ) );
      temp = Double.doubleToLongBits( sizeFactor );
      result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
      result = 31 * result + ( doublePrecision ? 1 : 0 );
      result = 31 * result + haloThickness;
      result = 31 * result + ( fHaloColor != null ? fHaloColor.hashCode() : 0 );
      return result;
    }
  }
}
