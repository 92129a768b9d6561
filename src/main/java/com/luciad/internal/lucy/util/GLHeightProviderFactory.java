/*
 * Builds height providers for an OpenGL view in a given geo reference. Two factories create
 * TLcyViewHeightProvider instances with "geoReference" as a required property. The pixel-density
 * variant also passes an optional "pixelDensity" of 28.8. The third factory returns a
 * visible-items provider backed by a composite model height provider factory for the Lucy
 * environment.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.util.height.opengl.TLinGLVisibleItemsHeightProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.height.TLcyCompositeModelHeightProviderFactory;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.opengl.ILcdGLView;

import java.util.HashMap;
import java.util.Map;

public class GLHeightProviderFactory {

  public static ILcdHeightProvider createPixelDensityProvider( ILcdGLView aView, ILcdGeoReference aReference, ILcyLucyEnv aLucyEnv ) {
    Map<String, Object> requiredProperties = new HashMap<String, Object>();
    requiredProperties.put( "geoReference", aReference );

    Map<String, Object> optionalProperties = new HashMap<String, Object>();
    optionalProperties.put( "pixelDensity", 28.8 );

    return new TLcyViewHeightProvider<ILcdGLView>( aView, requiredProperties, optionalProperties, aLucyEnv );
  }

  /**
   * Same as createPixelDensityProvider but with an empty optional property map, and it returns the
   * concrete provider type.
   */
  public static TLcyViewHeightProvider<ILcdGLView> createViewProvider( ILcdGLView aView, ILcdGeoReference aReference, ILcyLucyEnv aLucyEnv ) {
    Map<String, Object> requiredProperties = new HashMap<String, Object>();
    requiredProperties.put( "geoReference", aReference );
    Map<String, Object> optionalProperties = new HashMap<String, Object>();
    return new TLcyViewHeightProvider<ILcdGLView>( aView, requiredProperties, optionalProperties, aLucyEnv );
  }

  /**
   * The last constructor argument is passed as null.
   */
  public static ILcdHeightProvider createVisibleItemsProvider( ILcdGLView aView, ILcdGeoReference aReference, ILcyLucyEnv aLucyEnv ) {
    return new TLinGLVisibleItemsHeightProvider(
        aView,
        aReference,
        new TLcyCompositeModelHeightProviderFactory( aLucyEnv ),
    null );
  }

}
