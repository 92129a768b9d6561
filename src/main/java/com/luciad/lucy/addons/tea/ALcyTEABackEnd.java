package com.luciad.lucy.addons.tea;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.util.DensityConversionUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.tea.TLcdHeightProviderAdapter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.HashMap;
import java.util.Map;

/**
 * Back end that creates the model descriptors, altitude providers and related objects used for terrain analysis.
 */
public abstract class ALcyTEABackEnd {

  public static final String SOURCE_NAME_KEY = "sourceName";
  public static final String DISPLAY_NAME_KEY = "displayName";
  public static final String VIEW_KEY = "view";
  public static final String QUALITY_KEY = "quality";
  public static final String SHAPE_KEY = "shape";
  public static final String SHAPE_REFERENCE_KEY = "shapeReference";
  public static final String ALTITUDE_PROVIDER_KEY = "altitudeProvider";
  public static final String MODEL_DISPLAY_NAME_KEY = "modelDisplayName";
  public static final String MODEL_REFERENCE_KEY = "modelReference";
  public static final String TARGET_REFERENCE_KEY = "targetReference";

  private ILcyLucyEnv fLucyEnv;

  public ALcyTEABackEnd(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the <code>ILcyLucyEnv</code> instances that was set in the constructor.
   *
   * @return the <code>ILcyLucyEnv</code> instances that was set in the constructor.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Creates a model descriptor for the TEA backend, depending on the given <code>ALcyProperties</code>.
   *
   * @param aProperties a set of properties
   * @return the created model descriptor from the given <code>ALcyProperties</code>.
   */
  public abstract ILcdModelDescriptor createModelDescriptor(ALcyProperties aProperties);

  /**
   * Creates an {@link ILcdAltitudeProvider altitude provider} according to the given set of properties.
   * <p/>
   * It uses a {@link TLcyViewHeightProvider} on the given view to retrieve the heights, and a
   * <code>TLcdHeightProviderAdapter</code> to adapt that height provider to an altitude provider.
   *
   * @param aProperties a set of properties
   * @return the created altitude provider from the given <code>ALcyProperties</code>.
   * @throws IllegalArgumentException if the view, quality or model reference property is missing or invalid
   */
  public ILcdAltitudeProvider createAltitudeProvider(ALcyProperties aProperties) {
    final Object view_object = aProperties.get(VIEW_KEY, null, Object.class);
    double a_step_size = aProperties.getDouble(QUALITY_KEY, 0);
    Object reference_object = aProperties.get(MODEL_REFERENCE_KEY, null, Object.class);
    if (!(view_object instanceof ILcdGXYView)) {
      throw new IllegalArgumentException(
          "A valid '" + VIEW_KEY + "' property is required. Must be an instance of ILcdGXYView.");
    }
    // Written as a negated comparison so that NaN is rejected as well as zero and negative values.
    if (!(a_step_size > 0)) {
      throw new IllegalArgumentException("A valid '" + QUALITY_KEY + "' property is required. Strict positive.");
    }
    if (!(reference_object instanceof ILcdModelReference)) {
      throw new IllegalArgumentException("A valid '" + MODEL_REFERENCE_KEY + "' property is required. Must be instance of ILcdModelReference.");
    }
    // The cast to a geo reference assumes the model reference also implements ILcdGeoReference; a
    // model reference that does not will throw ClassCastException here.
    ILcdGeoReference geoReference = (ILcdGeoReference) reference_object;
    // The quality step size is first converted to a pixel density in the geodetic reference at the
    // origin point.
    double pixelDensity = DensityConversionUtil.stepSizeToPixelDensity(new TLcdLonLatPoint(), TeaSettings.GEODETIC_REFERENCE, DensityConversionUtil.Mode.DEFAULT, a_step_size);
    boolean pixelDensityDefined = true;
    // For any reference not equivalent to a geodetic one, the density is re-expressed in that
    // reference, sampled over a 0.1 by 0.1 degree box at the origin.
    if (!TLinReferenceUtil.equalForTransformation(geoReference, new TLcdGeodeticReference())) {
      ILcdBounds areaOfInterest = new TLcdLonLatBounds(0, 0, 0.1, 0.1);
      try {
        pixelDensity = TLinPixelDensityUtil.transformPixelDensityFromSourceBounds(pixelDensity, new TLcdGeodeticReference(), geoReference, areaOfInterest);
      } catch (TLcdOutOfBoundsException aException) {
        // If that box cannot be transformed, no pixel density is passed on and the height provider
        // falls back to its own default.
        pixelDensityDefined = false;
      }
    }
    final Map<String, Object> requiredProperties = new HashMap<String, Object>();
    requiredProperties.put("geoReference", geoReference);
    Map<String, Object> optionalProperties = new HashMap<String, Object>();
    // The height provider only samples layers that are visible in the view.
    optionalProperties.put("onlyVisible", true);
    if (pixelDensityDefined) {
      optionalProperties.put("pixelDensity", pixelDensity);
    }
    //The height provider is created on the event dispatch thread; wait until it is available.
    final ILcdHeightProvider[] lcyHeightProvider = {null};
    // The call blocks until the provider is built on the event dispatch thread, so the array slot
    // is filled before it is read below.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        lcyHeightProvider[0] = new TLcyViewHeightProvider<ILcdGXYView>((ILcdGXYView) view_object, requiredProperties, optionalProperties, fLucyEnv);
      }
    });
    return new TLcdHeightProviderAdapter(lcyHeightProvider[0], (ILcdGeoReference) reference_object);
  }

  /**
   * Creates an altitude descriptor for the TEA backend, depending on the given <code>ALcyProperties</code>.
   *
   * @param aProperties a set of properties
   * @return the created altitude descriptor from the given <code>ALcyProperties</code>.
   */
  public TLcdAltitudeDescriptor createAltitudeDescriptor(ALcyProperties aProperties) {
    // this is just one option, it could also depend on the providers
    return TLcdAltitudeDescriptor.getDefaultInstance();
  }

  /**
   * Creates an altitude matrix view factory for the TEA backend, depending on the given <code>ALcyProperties</code>.
   *
   * @param aProperties a set of properties
   * @return the altitude matrix view factory from the given <code>ALcyProperties</code>.
   */
  public TLcdAltitudeMatrixViewFactory createAltitudeMatrixViewFactory(ALcyProperties aProperties) {
    // these are just the defaults, depending on the providers (e.g. if they are global) other things will make more sense
    return new TLcdAltitudeMatrixViewFactory();
  }

}
