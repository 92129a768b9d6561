/*
 * Converts between flat string properties and DensityMetadata for assets whose type name is
 * Raster. createAsset scans every key, parses numbers, the coverage type and the time stamp,
 * resolves the decoder name through the DecoderNameResolver and hands the collected values to the
 * overridable createMetadata hook; createProperties does the reverse. The resolveDecoders flag
 * chooses between tolerant handling, where decoder lookup and naming failures are logged and
 * skipped, and strict handling, where they propagate. Resolved decoders get a
 * TLcdModelReferenceDecoder injected by reflection in resolveDecoder.
 */
package com.luciad.earth.metadata.format;

import com.luciad.earth.coverage.CoverageType;
import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.DensityMetadata;
import com.luciad.internal.earth.util.TimeStampFormat;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Codec that can read/write the following properties:
 * <p/>
 * <pre>
 *   &lt;Source&gt;          the label of the terrain asset: a file or data set label
 *   &lt;Decoder&gt;         the decoder responsible for decoding the raster (Source): full class name (default) or name
 *   &lt;BoundsX&gt;         the x coordinate of the bounds
 *   &lt;BoundsY&gt;         the y coordinate of the bounds
 *   &lt;BoundsW&gt;         the width
 *   &lt;BoundsH&gt;         the height
 *   &lt;ZOrder&gt;          the layer priority
 *   &lt;CoverageType&gt;    the coverage type
 *   &lt;PixelDensity&gt;    the pixel density
 *   &lt;TimeStamp&gt;       the time stamp of the data set
 * </pre>
 * <p/>
 * <p>Numbers are written and read with '.' as decimal separator.</p>
 *
 */
public class RasterAssetCodec implements AssetCodec {

  private static final Logger LOGGER = LoggerFactory.getLogger(RasterAssetCodec.class);

  private static final String SOURCE_KEY = "Source";
  private static final String DECODER_KEY = "Decoder";
  private static final String BOUNDS_X_KEY = "BoundsX";
  private static final String BOUNDS_Y_KEY = "BoundsY";
  private static final String BOUNDS_W_KEY = "BoundsW";
  private static final String BOUNDS_H_KEY = "BoundsH";
  private static final String Z_ORDER_KEY = "ZOrder";
  private static final String COVERAGE_TYPE_KEY = "CoverageType";
  private static final String PIXEL_DENSITY_KEY = "PixelDensity";
  private static final String TIME_STAMP_KEY = "TimeStamp";
  private static final String RASTER_TYPE = "Raster";

  private DecoderNameResolver decoderResolver;
  /**
   * True by default, so a missing or unloadable decoder class yields metadata without a decoder
   * instead of an exception.
   */
  private boolean resolveDecoders = true;

  public RasterAssetCodec() {
    // Decoder names default to fully qualified class names.
    this(new ClassNameDecoderResolver());
  }

  public RasterAssetCodec(DecoderNameResolver decoderResolver) {
    this.decoderResolver = decoderResolver;
  }

  public DecoderNameResolver getDecoderResolver() {
    return decoderResolver;
  }

  public void setDecoderResolver(DecoderNameResolver decoderResolver) {
    this.decoderResolver = decoderResolver;
  }

  public boolean isResolveDecoders() {
    return resolveDecoders;
  }

  public void setResolveDecoders(boolean aResolveDecoders) {
    resolveDecoders = aResolveDecoders;
  }

  @Override
  public DatasetMetadata createAsset(Properties properties) {
    // Fill the new metadata object
    String sourceLabel = null;
    ILcdModelDecoder modelDecoder = null;
    // Missing bound keys stay 0, so an asset without any bounds gets a zero-size rectangle at the
    // origin.
    double boundsX = 0, boundsY = 0, boundsW = 0, boundsH = 0;
    CoverageType coverageType = null;
    double pixelDensity = 0;
    Date timeStamp = null;
    // Keys are matched case-insensitively and unknown keys, including TypeName and ZOrder, are
    // ignored; if two keys differ only in case, the one enumerated last wins, and the Properties
    // enumeration order is unspecified.
    for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      String value = properties.getProperty(key);
      if (SOURCE_KEY.equalsIgnoreCase(key)) {
        sourceLabel = value;
      } else if (DECODER_KEY.equalsIgnoreCase(key)) {
        if (isResolveDecoders()) {
          try {
            // Blank decoder names are skipped, and an IllegalArgumentException from the resolver
            // or from the reflective injection leaves the decoder null.
            if (value != null && value.trim().length() > 0) {
              modelDecoder = resolveDecoder(value, true);
            }
          } catch (IllegalArgumentException e1) {
            LOGGER.debug("Could not get model decoder for name [" + value + "]");
          }
        } else {
          // In strict mode the resolver is called even for a blank name, and any
          // IllegalArgumentException goes to the caller.
          modelDecoder = resolveDecoder(value, true);
        }
      } else if (BOUNDS_X_KEY.equalsIgnoreCase(key)) {
        // Double.parseDouble expects '.' as decimal separator and throws NumberFormatException on
        // malformed text, which is not caught here.
        boundsX = Double.parseDouble(value);
      } else if (BOUNDS_Y_KEY.equalsIgnoreCase(key)) {
        boundsY = Double.parseDouble(value);
      } else if (BOUNDS_W_KEY.equalsIgnoreCase(key)) {
        boundsW = Double.parseDouble(value);
      } else if (BOUNDS_H_KEY.equalsIgnoreCase(key)) {
        boundsH = Double.parseDouble(value);
      } else if (COVERAGE_TYPE_KEY.equalsIgnoreCase(key)) {
        // Only GR, GT and GU are recognised, compared case-insensitively with their toString form;
        // any other value leaves the coverage type null.
        if (CoverageType.GR.toString().equalsIgnoreCase(value)) {
          coverageType = CoverageType.GR;
        } else if (CoverageType.GT.toString().equalsIgnoreCase(value)) {
          coverageType = CoverageType.GT;
        } else if (CoverageType.GU.toString().equalsIgnoreCase(value)) {
          coverageType = CoverageType.GU;
        }
      } else if (PIXEL_DENSITY_KEY.equalsIgnoreCase(key)) {
        pixelDensity = Double.parseDouble(value);
      } else if (TIME_STAMP_KEY.equalsIgnoreCase(key)) {
        timeStamp = TimeStampFormat.parse(value);
      }
    }
    // Create a metadata object from the properties
    return createMetadata(
        properties, sourceLabel,
        modelDecoder, new ViewRectangle(boundsX, boundsY, boundsW, boundsH),
        coverageType, pixelDensity, timeStamp
    );
  }

  /**
   * Creates the decoder from its name and, where possible, gives it a fresh
   * TLcdModelReferenceDecoder. With aResolved true the setter is always invoked; with false the
   * decoder's reference-decoder getter is called first, and the setter is used only when that
   * getter returns null or no getter exists. Decoders without a matching setter are returned
   * unchanged.
   */
  protected ILcdModelDecoder resolveDecoder(String value, boolean aResolved) {
    ILcdModelDecoder modelDecoder = decoderResolver.createDecoder(value);
    try {
      boolean isDecoderReferenceSet;
      if (aResolved) {
        isDecoderReferenceSet = true;
      } else {
        try {
          Method decoderGetter = findGetter(modelDecoder.getClass(), "getModelReferenceDecoder", ILcdModelReferenceDecoder.class);
          // True means the setter below must run; a non-null getter result keeps the reference
          // decoder the instance already has.
          isDecoderReferenceSet = decoderGetter.invoke(modelDecoder) == null;
        } catch (NoSuchMethodException aE) {
          // no decoder at all
          isDecoderReferenceSet = true;
        }
      }
      if (isDecoderReferenceSet) {
        try {
          Method modelReferenceGetterDecoder = findSetter(modelDecoder.getClass(), "setModelReferenceDecoder", ILcdModelReferenceDecoder.class);
          modelReferenceGetterDecoder.invoke(modelDecoder, new TLcdModelReferenceDecoder());
        } catch (NoSuchMethodException aE) {
        }
      }
    } catch (IllegalAccessException | InvocationTargetException e1) {
      // Access failures and exceptions thrown inside the getter or setter are rethrown as
      // IllegalArgumentException with the original cause, which createAsset catches in tolerant
      // mode.
      IllegalArgumentException illegalArgumentException = new IllegalArgumentException(e1.toString());
      illegalArgumentException.initCause(e1);
      throw illegalArgumentException;
    }
    return modelDecoder;
  }

  /**
   * Looks up the named public no-argument method and accepts it if its return type fits. Otherwise
   * it falls back to the first public no-argument method of any name whose return type is
   * assignable to returnType, in getMethods order.
   */
  private static Method findGetter(Class aClass, String aMethodName, Class returnType) throws NoSuchMethodException {
    try {
      Method lMethod = aClass.getMethod(aMethodName);
      if (returnType.isAssignableFrom(lMethod.getReturnType())) {
        return lMethod;
      }
    } catch (NoSuchMethodException e) {
    } catch (SecurityException e) {
    }
    Method[] lMethods = aClass.getMethods();
    for (Method lMethod : lMethods) {
      if (lMethod.getParameterTypes().length == 0) {
        if (returnType.isAssignableFrom(lMethod.getReturnType())) {
          return lMethod;
        }
      }
    }
    throw new NoSuchMethodException();
  }

  /**
   * Same lookup as findGetter, but for a one-argument setter returning void; the fallback accepts
   * any public void method with one parameter that can take an aParam1 value, for example one
   * declared with a supertype parameter.
   */
  private static Method findSetter(Class aClass, String aMethodName, Class aParam1) throws NoSuchMethodException {
    try {
      Method lMethod = aClass.getMethod(aMethodName, aParam1);
      if (isVoidType(lMethod.getReturnType())) {
        return lMethod;
      }
    } catch (NoSuchMethodException e) {
    } catch (SecurityException e) {
    }
    Method[] lMethods = aClass.getMethods();
    for (Method lMethod : lMethods) {
      if (isVoidType(lMethod.getReturnType())) {
        if (lMethod.getParameterTypes().length == 1) {
          if (lMethod.getParameterTypes()[0].isAssignableFrom(aParam1)) {
            return lMethod;
          }
        }
      }
    }
    throw new NoSuchMethodException();
  }

  private static boolean isVoidType(Class<?> aClass) {
    // Void.TYPE is the primitive void of ordinary void methods; Void.class covers methods declared
    // to return the boxed type.
    return Void.TYPE == aClass || Void.class == aClass;
  }

  /**
   * Hook for subclasses: it receives the complete properties so that extra keys can be read, and
   * the metadata it returns is what createAsset returns.
   */
  protected DensityMetadata createMetadata(
      Properties properties, String sourceLabel, ILcdModelDecoder modelDecoder, ILcdBounds bounds,
      CoverageType coverageType, double pixelDensity, Date timeStamp) {
    return new DensityMetadata(sourceLabel, modelDecoder, bounds, coverageType, timeStamp, pixelDensity);
  }


  @Override
  public Properties createProperties(DatasetMetadata asset) {
    Properties properties = new Properties();

    properties.setProperty(AssetCodec.TYPE_NAME_KEY, RASTER_TYPE);

    // The cast relies on canEncode having accepted the asset; Properties rejects null values, so
    // the source name must not be null.
    DensityMetadata densityMetadata = (DensityMetadata) asset;
    properties.setProperty(SOURCE_KEY, densityMetadata.getSourceName());
    // In tolerant mode a null decoder or a naming failure simply omits the Decoder key; in strict
    // mode the name is requested even for a null decoder, and errors propagate.
    if (isResolveDecoders()) {
      String decoderName = null;
      if (densityMetadata.getModelDecoder() != null) {
        try {
          decoderName = getDecoderName(densityMetadata.getModelDecoder());
        } catch (Exception e) {
          LOGGER.debug("Could not get name for model decoder [" + densityMetadata.getModelDecoder() + "]");
        }
      }
      if (decoderName != null) {
        properties.setProperty(DECODER_KEY, decoderName);
      }
    } else {
      properties.setProperty(DECODER_KEY, getDecoderName(densityMetadata.getModelDecoder()));
    }
    // Bounds are written as location plus width and height with Double.toString, which always uses
    // '.' as decimal separator, matching what createAsset parses.
    properties.setProperty(BOUNDS_X_KEY, Double.toString(densityMetadata.getBounds().getLocation().getX()));
    properties.setProperty(BOUNDS_Y_KEY, Double.toString(densityMetadata.getBounds().getLocation().getY()));
    properties.setProperty(BOUNDS_W_KEY, Double.toString(densityMetadata.getBounds().getWidth()));
    properties.setProperty(BOUNDS_H_KEY, Double.toString(densityMetadata.getBounds().getHeight()));
    // ZOrder is written from the priority, but createAsset has no branch that reads this key.
    properties.setProperty(Z_ORDER_KEY, Integer.toString(densityMetadata.getPriority()));
    properties.setProperty(COVERAGE_TYPE_KEY, densityMetadata.getCoverageType().toString());
    properties.setProperty(PIXEL_DENSITY_KEY, Double.toString(densityMetadata.getPixelDensity()));
    properties.setProperty(TIME_STAMP_KEY, TimeStampFormat.format(densityMetadata.getDate()));
    return properties;
  }

  /**
   * Delegates to the resolver so that names are written in the same form resolveDecoder later
   * reads back.
   */
  protected String getDecoderName(ILcdModelDecoder aModelDecoder) {
    return decoderResolver.getDecoderName(aModelDecoder);
  }

  @Override
  public boolean canDecode(Properties properties) {
    return RASTER_TYPE.equalsIgnoreCase(properties.getProperty(AssetCodec.TYPE_NAME_KEY));
  }

  @Override
  public boolean canEncode(DatasetMetadata asset) {
    return asset instanceof DensityMetadata;
  }

  @Override
  public String getDisplayName() {
    return RASTER_TYPE;
  }
}
