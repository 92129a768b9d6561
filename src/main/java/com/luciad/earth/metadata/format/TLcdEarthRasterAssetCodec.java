/*
 * Converts raster assets to and from flat string Properties. Decoding reads every key without
 * regard to case and parses bounds, coverage type, pixel density and timestamp. It resolves the
 * decoder name through the pluggable named-decoder factory, then passes all values to the
 * overridable createAsset. Encoding writes the same keys plus the "Raster" type name that
 * canDecodeAsset checks. After a decoder is created, reflection looks for a setter and installs a
 * fresh TLcdModelReferenceDecoder. The modelDecoderOptional flag decides whether a failed decoder
 * lookup is logged and skipped or thrown.
 */
package com.luciad.earth.metadata.format;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthRasterAsset;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.util.DateFormatUtil;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The TLcdEarthRasterAssetCodec decodes and encodes assets of type "Raster".
 *
 */
public class TLcdEarthRasterAssetCodec implements ILcdEarthAssetCodec {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthRasterAssetCodec.class);

  /**
   * Property keys: decodeAsset matches them ignoring case, while encodeAsset writes them with
   * exactly this casing.
   */
  private static final String SOURCE = "Source";
  private static final String DECODER = "Decoder";
  private static final String BOUNDS_X = "BoundsX";
  private static final String BOUNDS_Y = "BoundsY";
  private static final String BOUNDS_W = "BoundsW";
  private static final String BOUNDS_H = "BoundsH";
  /**
   * Written by encodeAsset from the asset's sort order.
   */
  private static final String Z_ORDER = "ZOrder";
  private static final String COVERAGE_TYPE = "CoverageType";
  private static final String PIXEL_DENSITY = "PixelDensity";
  private static final String TIME_STAMP = "TimeStamp";


  /**
   * Value stored under "TypeName" and returned as the display name; canDecodeAsset compares it
   * ignoring case.
   */
  private static final String RASTER = "Raster";

  /**
   * Maps format names to model decoder instances and back; the default factory uses fully
   * qualified class names.
   */
  private ILcdEarthNamedModelDecoderFactory namedModelDecoderFactory;
  /**
   * When true, a decoder that cannot be resolved or named is logged and left out; when false, the
   * factory's exceptions propagate to the caller.
   */
  private boolean modelDecoderOptional = true;

  public TLcdEarthRasterAssetCodec() {
    this(new ClassNameModelDecoderFactory());
  }


  public TLcdEarthRasterAssetCodec(ILcdEarthNamedModelDecoderFactory aNamedModelDecoderFactory) {
    namedModelDecoderFactory = aNamedModelDecoderFactory;
  }

  public ILcdEarthNamedModelDecoderFactory getNamedModelDecoderFactory() {
    return namedModelDecoderFactory;
  }

  public void setNamedModelDecoderFactory(ILcdEarthNamedModelDecoderFactory aNamedModelDecoderFactory) {
    namedModelDecoderFactory = aNamedModelDecoderFactory;
  }

  /**
   * Indicates if the model decoder should be optional.
   *
   * @return True if the model decoder should be optional, false otherwise.
   */
  public boolean isModelDecoderOptional() {
    return modelDecoderOptional;
  }

  /**
   * Sets whether the model decoder should be optional or not.
   *
   * @param aModelDecoderOptional True if the model decoder should be optional, false otherwise.
   */
  public void setModelDecoderOptional(boolean aModelDecoderOptional) {
    modelDecoderOptional = aModelDecoderOptional;
  }

  /**
   * Decode a set of properties and turn this into a new ILcdEarthAsset.
   *
   * @param aProperties the properties to decode.
   * @return an ILcdEarthAsset or null if a new asset could not be decoded from the specified properties.
   */
  @Override
  public ILcdEarthAsset decodeAsset(Properties aProperties) {
    String source = null;
    ILcdModelDecoder md = null;
    // Keys missing from the properties keep these zeros, so an asset without bounds keys gets a
    // zero-size box at the origin.
    double bx = 0.0, by = 0.0, bw = 0.0, bh = 0.0;
    ILcdEarthTileSetCoverage.CoverageType coverageType = null;
    double pixelDensity = 0.0;
    Date date = null;

    // keys() enumerates only entries stored directly in this Properties, in hash order; if two
    // keys differ only in case, whichever comes last wins.
    Enumeration keys = aProperties.keys();
    while (keys.hasMoreElements()) {
      String name = (String) keys.nextElement();
      String value = aProperties.getProperty(name);
      if (SOURCE.equalsIgnoreCase(name)) {
        source = value;
      } else if (DECODER.equalsIgnoreCase(name)) {
        // In optional mode a blank value is skipped and an IllegalArgumentException is logged,
        // leaving md null; in strict mode any lookup exception escapes decodeAsset.
        if (isModelDecoderOptional()) {
          try {
            if (value != null && value.trim().length() > 0) {
              md = getModelDecoderForFormatName(value, true);
            }
          } catch (IllegalArgumentException e) {
            sLogger.debug("Could not get model decoder for name [" + value + "]");
          }
        } else {
          md = getModelDecoderForFormatName(value, true);
        }
      } else if (BOUNDS_X.equalsIgnoreCase(name)) {
        // Double.valueOf throws NumberFormatException on malformed text, and nothing here catches
        // it, so decoding aborts.
        bx = Double.valueOf(value);
      } else if (BOUNDS_Y.equalsIgnoreCase(name)) {
        by = Double.valueOf(value);
      } else if (BOUNDS_W.equalsIgnoreCase(name)) {
        bw = Double.valueOf(value);
      } else if (BOUNDS_H.equalsIgnoreCase(name)) {
        bh = Double.valueOf(value);
      } else if (COVERAGE_TYPE.equalsIgnoreCase(name)) {
        // Compares against each enum constant's toString, which matches what encodeAsset writes;
        // an unrecognised value leaves coverageType null.
        if (ILcdEarthTileSetCoverage.CoverageType.ELEVATION.toString().equalsIgnoreCase(value)) {
          coverageType = ILcdEarthTileSetCoverage.CoverageType.ELEVATION;
        } else if (ILcdEarthTileSetCoverage.CoverageType.IMAGE.toString().equalsIgnoreCase(value)) {
          coverageType = ILcdEarthTileSetCoverage.CoverageType.IMAGE;
        } else if (ILcdEarthTileSetCoverage.CoverageType.GEOMETRY.toString().equalsIgnoreCase(value)) {
          coverageType = ILcdEarthTileSetCoverage.CoverageType.GEOMETRY;
        }

      } else if (PIXEL_DENSITY.equalsIgnoreCase(name)) {
        pixelDensity = Double.valueOf(value);
      } else if (TIME_STAMP.equalsIgnoreCase(name)) {
        // Parsed with the same utility whose formatDate encodeAsset uses, so the two stay in the
        // same text format.
        date = DateFormatUtil.parseDate(value);
      }
    }
    // The four values are x, y, width and height; for example BoundsX=-10, BoundsY=40, BoundsW=5,
    // BoundsH=2 give a box from x -10 to -5 and y 40 to 42.
    return createAsset(aProperties, source, md, new TLcdXYBounds(bx, by, bw, bh), coverageType, pixelDensity, date);
  }

  /**
   * Returns the model decoder for a given format name.
   *
   * @param aFormatName the format name of the model decoder.
   * @return the model decoder that supports the name.
   */
  protected ILcdModelDecoder getModelDecoderForFormatName(String aFormatName, boolean forceChangeModelReferenceDecoder) {
    // The default factory throws IllegalArgumentException for a class name it cannot load or
    // instantiate.
    ILcdModelDecoder md = namedModelDecoderFactory.createModelDecoderForFormatName(aFormatName);

    try {

      boolean tryChangeModelReferenceDecoder;
      // decodeAsset always passes true, so the getter probe below runs only for callers passing
      // false.
      if (forceChangeModelReferenceDecoder) {
        tryChangeModelReferenceDecoder = true;
      } else {
        try {
          // When not forced, the reference decoder is replaced only if the getter returns null or
          // no getter is found, so an already configured one is kept.
          Method getMRD = findNoArgMethod(md.getClass(), "getModelReferenceDecoder", ILcdModelReferenceDecoder.class);
          Object mrd = getMRD.invoke(md);
          tryChangeModelReferenceDecoder = mrd == null;
        } catch (NoSuchMethodException ignored) {
          tryChangeModelReferenceDecoder = true;
        }
      }

      if (tryChangeModelReferenceDecoder) {
        try {
          // If no matching setter exists, the decoder is returned unchanged.
          Method setMRD = findVoidMethod(md.getClass(), "setModelReferenceDecoder", ILcdModelReferenceDecoder.class);
          // Each call installs its own new TLcdModelReferenceDecoder instance.
          setMRD.invoke(md, new TLcdModelReferenceDecoder());
        } catch (NoSuchMethodException ignored) {
          // We could not find the corresponding method, so it is safe to ignore this, since there is no model reference decoder to change.
        }
      }
    } catch (IllegalAccessException | InvocationTargetException e) {
      // Reflection failures are rethrown as IllegalArgumentException with the original cause, the
      // type that decodeAsset's optional branch catches.
      IllegalArgumentException ex = new IllegalArgumentException(e.toString());
      ex.initCause(e);
      throw ex;
    }

    return md;
  }

  /**
   * Tries the named public method first and checks its return type. Otherwise it takes the first
   * public no-argument method with an assignable return type, whatever its name. The order of
   * getMethods is not specified, so the fallback's choice depends on the JVM.
   */
  private static Method findNoArgMethod(Class aClazz, String aDefaultMethodName, Class aReturnType) throws NoSuchMethodException {
    try {
      Method method = aClazz.getMethod(aDefaultMethodName);
      if (aReturnType.isAssignableFrom(method.getReturnType())) {
        return method;
      }
    } catch (NoSuchMethodException | SecurityException ignored) {
      // fall back to scanning all public methods
    }

    Method[] methods = aClazz.getMethods();
    for (Method method : methods) {
      if (method.getParameterTypes().length == 0 && aReturnType.isAssignableFrom(method.getReturnType())) {
        return method;
      }
    }
    throw new NoSuchMethodException();
  }

  /**
   * Tries the exact name and parameter type with a void return. Otherwise it takes the first
   * public void one-argument method whose parameter type accepts aParameterType, so a method
   * taking Object would also match.
   */
  private static Method findVoidMethod(Class aClazz, String aDefaultMethodName, Class aParameterType) throws NoSuchMethodException {
    try {
      Method method = aClazz.getMethod(aDefaultMethodName, aParameterType);
      if (isVoidReturnType(method.getReturnType())) {
        return method;
      }
    } catch (NoSuchMethodException | SecurityException ignored) {
      // fall back to scanning all public methods
    }

    Method[] methods = aClazz.getMethods();
    for (Method method : methods) {
      if (isVoidReturnType(method.getReturnType()) &&
          method.getParameterTypes().length == 1 &&
          method.getParameterTypes()[0].isAssignableFrom(aParameterType)) {
        return method;
      }
    }
    throw new NoSuchMethodException();
  }

  private static boolean isVoidReturnType(Class<?> aReturnType) {
    // Covers both the primitive void type and the boxed Void class.
    return void.class == aReturnType || Void.class == aReturnType;
  }

  /**
   * Extension point: the full property set is passed so that subclasses can read extra keys; this
   * default ignores it.
   */
  protected TLcdEarthRasterAsset createAsset(Properties aProperties, String aSource, ILcdModelDecoder aModelDecoder, ILcdBounds aBounds, ILcdEarthTileSetCoverage.CoverageType aCoverageType, double aPixelDensity, Date aDate) {
    return new TLcdEarthRasterAsset(aSource, aModelDecoder, aBounds, aCoverageType, aDate, aPixelDensity);
  }

  /**
   * Returns a set of properties that holds all the necessary information to recreate the given ILcdEarthAsset.
   *
   * @param aAsset the ILcdEarthAsset to encode.
   */
  @Override
  public Properties encodeAsset(ILcdEarthAsset aAsset) {
    Properties properties = new Properties();
    properties.setProperty("TypeName", RASTER);
    // The cast throws ClassCastException for other asset types, so callers check canEncodeAsset
    // first.
    TLcdEarthRasterAsset asset = (TLcdEarthRasterAsset) aAsset;
    properties.setProperty(SOURCE, asset.getSourceName());
    if (isModelDecoderOptional()) {
      String modelDecoderName = null;
      if (asset.getModelDecoder() != null) {
        try {
          modelDecoderName = getFormatNameForModelDecoder(asset.getModelDecoder());
        } catch (Exception e) {
          sLogger.debug("Could not get name for model decoder [" + asset.getModelDecoder() + "]");
        }
      }
      // A null name, from a missing decoder or a failed lookup, leaves the Decoder key out;
      // decodeAsset then leaves md null.
      if (modelDecoderName != null) {
        properties.setProperty(DECODER, modelDecoderName);
      }
    } else {
      // Strict mode always writes the key and lets any exception from the factory propagate.
      properties.setProperty(DECODER, getFormatNameForModelDecoder(asset.getModelDecoder()));
    }

    // Bounds are stored as location plus width and height, the same layout decodeAsset passes to
    // TLcdXYBounds.
    properties.setProperty(BOUNDS_X, Double.toString(asset.getBounds().getLocation().getX()));
    properties.setProperty(BOUNDS_Y, Double.toString(asset.getBounds().getLocation().getY()));
    properties.setProperty(BOUNDS_W, Double.toString(asset.getBounds().getWidth()));
    properties.setProperty(BOUNDS_H, Double.toString(asset.getBounds().getHeight()));
    properties.setProperty(Z_ORDER, Integer.toString(asset.getSortOrder()));
    // toString output is what decodeAsset's case-insensitive comparison expects.
    properties.setProperty(COVERAGE_TYPE, asset.getCoverageType().toString());
    properties.setProperty(PIXEL_DENSITY, Double.toString(asset.getPixelDensity()));

    properties.setProperty(TIME_STAMP, DateFormatUtil.formatDate(asset.getModificationDate()));

    return properties;
  }

  protected String getFormatNameForModelDecoder(ILcdModelDecoder aModelDecoder) {
    return namedModelDecoderFactory.getFormatNameForModelDecoder(aModelDecoder);
  }

  @Override
  public boolean canDecodeAsset(Properties aProperties) {
    // A missing TypeName yields false, because equalsIgnoreCase returns false for null.
    return RASTER.equalsIgnoreCase(aProperties.getProperty("TypeName"));
  }

  @Override
  public boolean canEncodeAsset(ILcdEarthAsset aAsset) {
    return aAsset instanceof TLcdEarthRasterAsset;
  }

  @Override
  public String getDisplayName() {
    return RASTER;
  }


  /**
   * Uses the decoder's class name as its format name, so decoding works only if that class can be
   * loaded and instantiated by the decoding code.
   */
  private static class ClassNameModelDecoderFactory implements ILcdEarthNamedModelDecoderFactory {

    @Override
    public String getFormatNameForModelDecoder(ILcdModelDecoder aModelDecoder) {
      return aModelDecoder.getClass().getName();
    }

    @Override
    public ILcdModelDecoder createModelDecoderForFormatName(String aName) {
      try {
        Class mdclass = Class.forName(aName);
        ILcdModelDecoder md;
        try {
          // Prefers a public constructor taking ILcdBuffer and supplies the shared buffer
          // instance; if there is none, it falls back to the no-argument constructor.
          Constructor xtor = mdclass.getConstructor(ILcdBuffer.class);
          md = (ILcdModelDecoder) xtor.newInstance(TLcdSharedBuffer.getBufferInstance());
        } catch (NoSuchMethodException e) {
          md = (ILcdModelDecoder) mdclass.newInstance();
        }
        return md;
      } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | InvocationTargetException e) {
        // Checked reflection failures, including an unknown class name, become
        // IllegalArgumentException with the original as cause.
        IllegalArgumentException ex = new IllegalArgumentException(e.toString());
        ex.initCause(e);
        throw ex;
      }
    }
  }
}
