/*
 * Builds height providers for model elements that hold images, and hands every other element or
 * model to a raster-based fallback factory that is created lazily.
 * createModelElementHeightProvider picks a builder by image kind: basic image, mosaic, multilevel
 * image or multilevel mosaic. The builders read the imaging engine, the interpolation flag, the
 * valid height range and the pixel density from the two property maps. Required properties are
 * consumed by removing them from per-call copies, and each builder then checks that no required
 * key is left over. Multilevel inputs become a level list that is trimmed by pixel density and
 * reversed, then wrapped as a single provider or a composite.
 */
package com.luciad.util.height;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.function.ILinToDoubleFunction;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * <p>
 * This class is an implementation of <code>ALcdRasterModelHeightProviderFactory</code> for models
 * containing zero, one or multiple ALcdImage domain objects of types <code>ALcdBasicImage</code>,
 * <code>ALcdMultilevelImage</code>, <code>ALcdImageMosaic</code> or <code>ALcdMultilevelImageMosaic</code>,
 * or model descriptors that  extend or implement <code>ILcdImageModelDescriptor</code>.
 * </p>
 * For all other models, an <code>TLcdRasterModelHeightProviderFactory</code> is used to create the height providers.<p>
 *
 * For a multilevel image or mosaic, the created height provider is either a single image height provider or
 * a composite of image height providers, one for each retained level.
 * </p>
 * Example:
 * <pre>
 * TLcdImageModelHeightProviderFactory factory = new TLcdImageModelHeightProviderFactory();
 *
 * Map&lt;String, Object&gt; requiredProperties = new HashMap&lt;String, Object&gt;();
 *
 * ALcdImagingEngine edgeImagingEngine = new TLcdImagingEngine();
 * requiredProperties.put(TLcdImageModelHeightProviderFactory.KEY_IMAGING_ENGINE, edgeImagingEngine);
 *
 * Map&lt;String, Object&gt; optionalProperties = new HashMap&lt;String, Object&gt;();
 *
 * Object heightProvider = factory.createModelHeightProvider(model, requiredProperties, optionalProperties);
 * </pre>
 *
 * @see ALcdRasterModelHeightProviderFactory
 * @see ALcdModelHeightProviderFactory
 * @see TLcdRasterModelHeightProviderFactory
 */
public class TLcdImageModelHeightProviderFactory extends ALcdRasterModelHeightProviderFactory {

  /**
   * This property key holds an instance of <code>ALcdImagingEngine</code>.
   */
  public static final String KEY_IMAGING_ENGINE = "imagingEngine";

  /**
   * Combines several image providers and answers from the first one that covers the point. It
   * keeps its own typed array because covers() is needed and is not reached through the
   * superclass.
   */
  private static class CompositeImageHeightProvider extends TLcdCompositeHeightProvider {
    private final TLcdImageHeightProvider[] providers;

    public CompositeImageHeightProvider(TLcdImageHeightProvider[] aHeightProviders) {
      super(aHeightProviders);
      providers = aHeightProviders;
    }

    @Override
    public double retrieveHeightAt(ILcdPoint aPoint) {
      // Points outside getBounds() are rejected before any provider is polled.
      if (!getBounds().contains2D(aPoint)) {
        return Double.NaN;
      }

      // Array order decides which level answers when several cover the point. For multilevel input
      // this is the reversed order produced by filterByPixelDensity, so the highest retained level
      // is asked first.
      for (TLcdImageHeightProvider hp : providers) {
        if (hp.covers(aPoint)) {
          return hp.retrieveHeightAt(aPoint);
        }
      }
      // Inside the bounds but covered by no provider, for example a gap between mosaic tiles, the
      // result is NaN.
      return Double.NaN;
    }
  }
  /**
   * Created on the first call to getFallbackFactory and reused after that.
   */
  private TLcdRasterModelHeightProviderFactory fallbackFactory;

  /**
   * Creates a new TLcdImageModelHeightProviderFactory instance.
   */
  public TLcdImageModelHeightProviderFactory() {
  }

  @Override
  protected ILcdHeightProvider createModelElementHeightProvider(
      Object aElement,
      Map<String, Object> aRequiredProperties,
      Map<String, Object> aOptionalProperties
  ) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    ILcdHeightProvider heightProvider;
    // Works on a copy because retrieveProperty removes the keys it reads from the required map.
    // Using a copy keeps the caller's map intact for the next element, and
    // verifyRequiredProperties then only sees what this element left unread.
    Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredProperties );
    // An element that is not one of the four image kinds, including a null result, fails every
    // instanceof test below and goes to the fallback factory.
    ALcdImage image = ALcdImage.fromDomainObject( aElement );

    if ( image instanceof ALcdBasicImage) {
      heightProvider = createBasicImageHeightProvider( (ALcdBasicImage) image, requiredProperties, aOptionalProperties);
    } else if (image instanceof ALcdImageMosaic) {
      heightProvider = createImageMosaicHeightProvider( (ALcdImageMosaic) image, requiredProperties, aOptionalProperties);
    } else if (image instanceof ALcdMultilevelImage) {
      heightProvider = createMultilevelImageHeightProvider( (ALcdMultilevelImage) image, requiredProperties, aOptionalProperties);
    } else if (image instanceof ALcdMultilevelImageMosaic) {
      heightProvider = createMultilevelMosaicHeightProvider( (ALcdMultilevelImageMosaic) image, requiredProperties, aOptionalProperties);
    } else {
      heightProvider = getFallbackFactory().createModelElementHeightProvider(aElement, requiredProperties, aOptionalProperties);
    }

   return heightProvider;
  }

  @Override
  protected boolean canCreateHeightProvider( ILcdModel aModel ) {
    // Returns true only when the descriptor is an image descriptor, is not explicitly marked as
    // non-elevation, and at least one element is a supported image kind with an elevation
    // descriptor or elevation semantics. Every other case defers to the fallback factory.
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if ( modelDescriptor instanceof ILcdImageModelDescriptor ) {
      // A raster descriptor whose elevation flag is false skips the element scan entirely.
      if ( !isNotElevationDescriptor( modelDescriptor ) ) {
        for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
          Object element = elements.nextElement();
          ALcdImage image = ALcdImage.fromDomainObject( element );
          if ( image != null && isImageType( image ) ) {
            // Either signal is enough, so with a neutral descriptor the image semantics decide.
            if ( isElevationDescriptor( modelDescriptor ) || TLinImageSemanticsUtil.isElevation( image.getConfiguration().getSemantics() ) ) {
              return true;
            }
          }
        }
      }
    }
    return getFallbackFactory().canCreateHeightProvider( aModel );
  }

  private static boolean isImageType( ALcdImage aImage ) {
    return aImage instanceof ALcdBasicImage || aImage instanceof ALcdImageMosaic ||
           aImage instanceof ALcdMultilevelImage || aImage instanceof ALcdMultilevelImageMosaic;
  }

  /**
   * This is not the negation of isElevationDescriptor. Both return false for descriptors that are
   * neither raster type, which leaves the decision to the image semantics.
   */
  private static boolean isNotElevationDescriptor( ILcdModelDescriptor aModelDescriptor ) {
    return aModelDescriptor instanceof TLcdRasterModelDescriptor && !( (TLcdRasterModelDescriptor) aModelDescriptor ).isElevation() ||
           aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor && !( (TLcdMultilevelRasterModelDescriptor) aModelDescriptor ).isElevation();
  }

  private static boolean isElevationDescriptor( ILcdModelDescriptor aModelDescriptor ) {
    return aModelDescriptor instanceof TLcdRasterModelDescriptor && ( (TLcdRasterModelDescriptor) aModelDescriptor ).isElevation() ||
           aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor && ( (TLcdMultilevelRasterModelDescriptor) aModelDescriptor ).isElevation();
  }

  private ALcdModelHeightProviderFactory getFallbackFactory() {
    if ( fallbackFactory == null ) {
      fallbackFactory = new TLcdRasterModelHeightProviderFactory();
    }
    return fallbackFactory;
  }


  private TLcdImageHeightProvider createBasicImageHeightProvider( ALcdBasicImage aImage, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) {
    // When the key is absent the engine stays null. When the key is present, reading it removes it
    // from the required map.
    ALcdImagingEngine imagingEngine = getPropertyOrDefault( KEY_IMAGING_ENGINE , aRequiredProperties, aOptionalProperties, (ALcdImagingEngine) null );
    boolean interpolate = getPropertyOrDefault( "interpolateData", aRequiredProperties, aOptionalProperties, false );

    TLcdImageHeightProvider hp;
    // If only one of the two bounds is given, the other keeps the provider's default.
    if (TLcdModelHeightProviderFactoryUtil.containsProperty( "minValidHeight", aRequiredProperties, aOptionalProperties ) ||
        TLcdModelHeightProviderFactoryUtil.containsProperty( "maxValidHeight", aRequiredProperties, aOptionalProperties )) {
      int minValidHeight = getPropertyOrDefault( "minValidHeight", aRequiredProperties, aOptionalProperties, -12000 );
      int maxValidHeight = getPropertyOrDefault( "maxValidHeight", aRequiredProperties, aOptionalProperties, 10000 );
      hp = new TLcdImageHeightProvider( aImage, imagingEngine, minValidHeight, maxValidHeight);
    } else {
      hp = new TLcdImageHeightProvider( aImage, imagingEngine);
    }
    // The interpolation flag is applied in both branches, whichever constructor was used.
    hp.setInterpolate( interpolate );

    // Runs after every property has been read. Any required key still present, such as an unknown
    // name, causes a TLcdUnsupportedPropertyException that lists those keys.
    TLcdModelHeightProviderFactoryUtil.verifyRequiredProperties( aRequiredProperties );
    return hp;
  }

  private TLcdImageHeightProvider createImageMosaicHeightProvider( ALcdImageMosaic aImageMosaic, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) {
    ALcdImagingEngine imagingEngine = getPropertyOrDefault( KEY_IMAGING_ENGINE , aRequiredProperties, aOptionalProperties, (ALcdImagingEngine) null );
    boolean interpolate = getPropertyOrDefault( "interpolateData", aRequiredProperties, aOptionalProperties, false );

    TLcdImageHeightProvider hp;
    // Uses the same range logic as the basic image builder, but gives the mosaic to the image
    // provider as a whole.
    if (TLcdModelHeightProviderFactoryUtil.containsProperty( "minValidHeight", aRequiredProperties, aOptionalProperties ) ||
        TLcdModelHeightProviderFactoryUtil.containsProperty( "maxValidHeight", aRequiredProperties, aOptionalProperties )) {
      int minValidHeight = getPropertyOrDefault( "minValidHeight", aRequiredProperties, aOptionalProperties, -12000 );
      int maxValidHeight = getPropertyOrDefault( "maxValidHeight", aRequiredProperties, aOptionalProperties, 10000 );
      hp = new TLcdImageHeightProvider( aImageMosaic, imagingEngine, minValidHeight, maxValidHeight );
    } else {
      hp = new TLcdImageHeightProvider( aImageMosaic, imagingEngine );
    }
    hp.setInterpolate( interpolate );

    TLcdModelHeightProviderFactoryUtil.verifyRequiredProperties( aRequiredProperties );
    return hp;
  }


  private ILcdHeightProvider createMultilevelImageHeightProvider( ALcdMultilevelImage aMultiLevelImage, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) {
    // Collects every level in level-index order before filtering.
    ArrayList<ALcdBasicImage> images = new ArrayList<ALcdBasicImage>( aMultiLevelImage.getConfiguration().getNumberOfLevels() );

    for (int i = 0; i < aMultiLevelImage.getConfiguration().getNumberOfLevels(); ++i) {
      images.add( aMultiLevelImage.getLevel( i ) );
    }
    // Filtering also consumes "pixelDensity" from the required map. Without that, each per-level
    // verification below would reject it as unhandled.
    filterByPixelDensity( images, aRequiredProperties, aOptionalProperties, new ILinToDoubleFunction<ALcdBasicImage>() {
      @Override
      public double applyAsDouble( ALcdBasicImage value ) {
        return TLinImageOperatorUtil.getPixelDensity( value );
      }
    } );

    TLcdImageHeightProvider[] hp = new TLcdImageHeightProvider[images.size()];
    for ( int i = 0; i < hp.length; ++i) {
      // Each level gets a fresh copy because every call consumes keys. With one shared map, later
      // levels would no longer find the engine or the bounds and would silently fall back to
      // defaults.
      Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredProperties );
      hp[i] = createBasicImageHeightProvider( images.get( i ), requiredProperties, aOptionalProperties);
    }

    // The per-level copies have already been verified, so the caller's required map is emptied to
    // mark all its keys as handled.
    aRequiredProperties.clear();
    // With zero levels the result is null.
    return createCompositeHeightProvider(hp);
  }

  private ILcdHeightProvider createMultilevelMosaicHeightProvider( ALcdMultilevelImageMosaic aMultiLevelImageMosaic, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) {
    ArrayList<ALcdImageMosaic> images = new ArrayList<ALcdImageMosaic>(aMultiLevelImageMosaic.getConfiguration().getNumberOfLevels() );

    for (int i = 0; i < aMultiLevelImageMosaic.getConfiguration().getNumberOfLevels(); ++i) {
      images.add( aMultiLevelImageMosaic.getLevel( i ) );
    }

    filterByPixelDensity( images, aRequiredProperties, aOptionalProperties, new ILinToDoubleFunction<ALcdImageMosaic>() {
      @Override
      public double applyAsDouble( ALcdImageMosaic value ) {
        return TLinImageOperatorUtil.getPixelDensity( value );
      }
    } );

    TLcdImageHeightProvider[] hp = new TLcdImageHeightProvider[images.size()];
    for ( int i = 0; i < hp.length; ++i) {
      Map<String, Object> requiredProperties =  TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredProperties );
      // Mirrors the multilevel image case, building one mosaic provider per retained level.
      hp[i] =  createImageMosaicHeightProvider( images.get( i ), requiredProperties, aOptionalProperties);
    }

    aRequiredProperties.clear();
    return createCompositeHeightProvider(hp);
  }

  private static ILcdHeightProvider createCompositeHeightProvider( TLcdImageHeightProvider[] aHeightProviders ) {
    // An empty array gives null, and a single provider is returned unwrapped so no composite is
    // built.
    if (aHeightProviders.length == 0) {
      return null;
    }
    if (aHeightProviders.length == 1) {
      return aHeightProviders[0];
    }

    return new CompositeImageHeightProvider( aHeightProviders );
  }

  /**
   * Presence is tested by key, so a key mapped to null returns null rather than aDefault. Reading
   * a required key removes it.
   */
  private static <T> T getPropertyOrDefault( String aKey, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties, T aDefault ) {
    //noinspection unchecked
    return ( TLcdModelHeightProviderFactoryUtil.containsProperty( aKey, aRequiredProperties, aOptionalProperties )  )
            ? (T) TLcdModelHeightProviderFactoryUtil.retrieveProperty( aKey, aRequiredProperties, aOptionalProperties )
            : aDefault ;
  }

  private static <T extends ALcdImage> void filterByPixelDensity( ArrayList<T> aImageList, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties, ILinToDoubleFunction<T> aPixelDensityFunction ) {
    // The NaN default means no filtering happens, and the list is only reversed.
    final double pixelDensity = getPropertyOrDefault( "pixelDensity", aRequiredProperties, aOptionalProperties, Double.NaN );

    if ( !Double.isNaN( pixelDensity ) ) {
      int maxLevel = 0;

      // Finds the first level, counting from index 0, whose density is high enough. For example,
      // with four levels where only levels 2 and 3 qualify, maxLevel becomes 2. If no level
      // qualifies, maxLevel ends at the list size and every level is kept.
      while ( maxLevel < aImageList.size()
              && !TLinPixelDensityUtil.isPixelDensityHighEnough( aPixelDensityFunction.applyAsDouble( aImageList.get( maxLevel ) ), pixelDensity ) ) {
        ++maxLevel;
      }

      // Removes from the end so that lower indices stay valid. In the example, only index 3 is
      // removed, leaving levels 0, 1 and 2.
      for( int l = aImageList.size() - 1; l > maxLevel; --l ) {
        aImageList.remove( l );
      }
    }

    // The list is always reversed, so the last retained level comes first. In the example the
    // order becomes 2, 1, 0.
    Collections.reverse( aImageList );
  }
}
