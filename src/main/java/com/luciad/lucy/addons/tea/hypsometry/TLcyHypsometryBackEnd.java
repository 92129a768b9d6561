package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel1;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel2;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel3;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryModelDescriptor;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderProperty;
import com.luciad.internal.lucy.util.DensityConversionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Rectangle;

/**
 * Back end for the hypsometry add-on. It turns property sets into hypsometric value providers and
 * samples terrain elevations into a GeoTIFF raster model sized to match what the view shows.
 */
public class TLcyHypsometryBackEnd extends ALcyTEABackEnd {

  public static final String GEOTIFF_MODEL_DISPLAY_NAME_KEY = "GeoTIFFmodelDisplayName";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_SLOPE_ID = "slope";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_SLOPE_ANGLE_ID = "slopeAngle";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_ORIENTATION_ID = "orientation";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_ORIENTATION_ANGLE_ID = "orientationAngle";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_RIDGE_ID = "ridges";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_VALLEY_ID = "valleys";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_RIDGE_AND_VALLEY_ID = "ridgesAndValleys";
  public static final String HYPSOMETRIC_VALUE_PROVIDER_KEY = "valueProvider";
  public static final String HYPSOMETRIC_NORMAL_PROVIDER_KEY = "normalProvider";
  public static final String AZIMUTH_KEY = "azimuth";
  public static final String INCLINATION_KEY = "inclination";
  public static final String HYPSOMETRIC_FOOT_PRINT_KEY = "footPrint";

  public TLcyHypsometryBackEnd(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  public ILcdModelDescriptor createModelDescriptor(ALcyProperties aProperties) {
    // Model descriptors for this back end are never made through this entry point. Callers go
    // through createHypsometricGeoTIFFModel instead.
    throw new UnsupportedOperationException("Not supported.");
  }

  /**
   * Creates the hypsometric value provider based on the value of the property
   * {@link #HYPSOMETRIC_VALUE_PROVIDER_KEY}.
   * @param aProperties the properties containing all required properties to create a hypsometric value provider.
   * @return the created hypsometric value provider
   * @throws IllegalArgumentException if the property {@link #HYPSOMETRIC_VALUE_PROVIDER_KEY}
   * contains an unknown type of value provider.
   */
  public ILcdHypsometricValueProvider createHypsometricValueProvider(ALcyProperties aProperties) {
    // A missing key reads as null, matches none of the ids below, and so ends in the
    // IllegalArgumentException.
    String hypsometric_value_provider_key = aProperties.getString(HYPSOMETRIC_VALUE_PROVIDER_KEY, null);
    if (HYPSOMETRIC_VALUE_PROVIDER_SLOPE_ID.equals(hypsometric_value_provider_key)) {
      return createSlopeProvider(aProperties);
    } else if (HYPSOMETRIC_VALUE_PROVIDER_SLOPE_ANGLE_ID.equals(hypsometric_value_provider_key)) {
      return createSlopeAngleProvider(aProperties);
    } else if (HYPSOMETRIC_VALUE_PROVIDER_ORIENTATION_ID.equals(hypsometric_value_provider_key)) {
      return createOrientationProvider(aProperties);
    } else if (HYPSOMETRIC_VALUE_PROVIDER_ORIENTATION_ANGLE_ID.equals(hypsometric_value_provider_key)) {
      return createOrientationAngleProvider(aProperties);
    } else if (HYPSOMETRIC_VALUE_PROVIDER_RIDGE_ID.equals(hypsometric_value_provider_key)) {
      return createRidgesProvider(aProperties);
    } else if (HYPSOMETRIC_VALUE_PROVIDER_VALLEY_ID.equals(hypsometric_value_provider_key)) {
      return createValleysProvider(aProperties);
    } else if (HYPSOMETRIC_VALUE_PROVIDER_RIDGE_AND_VALLEY_ID.equals(hypsometric_value_provider_key)) {
      return createRidgesAndValleysProvider(aProperties);
    } else {
      throw new IllegalArgumentException("Unable to create hypsometric value provider, unknown type '" + hypsometric_value_provider_key + "'.");
    }
  }

  /**
   * Creates a {@link ILcdHypsometricValueProvider} that uses the slope for the color. The following
   * properties are required
   * <ul>
   *   <li>{@link #HYPSOMETRIC_NORMAL_PROVIDER_KEY}</li>
   *   <li>{@link #AZIMUTH_KEY}</li>
   *   <li>{@link #INCLINATION_KEY}</li>
   * </ul>
   * @param aProperties the properties set to retrieve the required properties.
   * @return the created hypsometric value provider.
   * @throws IllegalArgumentException if one of the required properties is missing or contained an invalid value.
   */
  private static ILcdHypsometricValueProvider createSlopeProvider(ALcyProperties aProperties) {
    // NaN is the default, so a missing azimuth or inclination can be told apart from a real value
    // of 0 degrees.
    Object normal_provider_object = aProperties.get(HYPSOMETRIC_NORMAL_PROVIDER_KEY, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH_KEY, Double.NaN);
    double inclination = aProperties.getDouble(INCLINATION_KEY, Double.NaN);

    if (!(normal_provider_object instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid '" + HYPSOMETRIC_NORMAL_PROVIDER_KEY +
                                         "' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }
    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid '" + AZIMUTH_KEY + "' property is required.");
    }
    if (Double.isNaN(inclination)) {
      throw new IllegalArgumentException("A valid '" + INCLINATION_KEY + "' property is required.");
    }
    // The angles are stored in degrees and must be converted before the trigonometry.
    double azimuth_radians = Math.toRadians(azimuth);
    double inclination_radians = Math.toRadians(inclination);
    // The three values form a unit light direction vector, with x pointing east, y north and z up.
    // Azimuth is measured clockwise from north and inclination up from the horizontal. For
    // example, azimuth 90 with inclination 0 gives (1, 0, 0), and inclination 90 gives (0, 0, 1)
    // for any azimuth.
    return new TLcdHypsometricSlope(
        Math.cos(inclination_radians) * Math.sin(azimuth_radians),
        Math.cos(inclination_radians) * Math.cos(azimuth_radians),
        Math.sin(inclination_radians),
        (ILcdHypsometricNormalProvider) normal_provider_object
    );
  }

  /**
   * Creates a {@link ILcdHypsometricValueProvider} that uses the slope angle for the color. The following
   * properties are required
   * <ul>
   *   <li>{@link #HYPSOMETRIC_NORMAL_PROVIDER_KEY}</li>
   *   <li>{@link #AZIMUTH_KEY}</li>
   *   <li>{@link #INCLINATION_KEY}</li>
   * </ul>
   * @param aProperties the properties set to retrieve the required properties.
   * @return the created hypsometric value provider.
   * @throws IllegalArgumentException if one of the required properties is missing or contained an invalid value.
   */
  private static ILcdHypsometricValueProvider createSlopeAngleProvider(ALcyProperties aProperties) {
    Object normal_provider_object = aProperties.get(HYPSOMETRIC_NORMAL_PROVIDER_KEY, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH_KEY, Double.NaN);
    double inclination = aProperties.getDouble(INCLINATION_KEY, Double.NaN);

    if (!(normal_provider_object instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid '" + HYPSOMETRIC_NORMAL_PROVIDER_KEY +
                                         "' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }
    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid '" + AZIMUTH_KEY + "' property is required.");
    }
    if (Double.isNaN(inclination)) {
      throw new IllegalArgumentException("A valid '" + INCLINATION_KEY + "' property is required.");
    }
    double azimuth_radians = Math.toRadians(azimuth);
    double inclination_radians = Math.toRadians(inclination);
    // This uses the same direction vector as the slope provider. Only the kind of value derived
    // from it differs.
    return new TLcdHypsometricSlopeAngle(
        Math.cos(inclination_radians) * Math.sin(azimuth_radians),
        Math.cos(inclination_radians) * Math.cos(azimuth_radians),
        Math.sin(inclination_radians),
        (ILcdHypsometricNormalProvider) normal_provider_object
    );
  }

  /**
   * Creates a {@link ILcdHypsometricValueProvider} that uses a normalized orientation for the color. The following
   * properties are required
   * <ul>
   *   <li>{@link #HYPSOMETRIC_NORMAL_PROVIDER_KEY}</li>
   *   <li>{@link #AZIMUTH_KEY}</li>
   * </ul>
   * @param aProperties the properties set to retrieve the required properties.
   * @return the created hypsometric value provider.
   * @throws IllegalArgumentException if one of the required properties is missing or contained an invalid value.
   */
  private static ILcdHypsometricValueProvider createOrientationProvider(ALcyProperties aProperties) {
    Object normal_provider_object = aProperties.get(HYPSOMETRIC_NORMAL_PROVIDER_KEY, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH_KEY, Double.NaN);

    if (!(normal_provider_object instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid '" + HYPSOMETRIC_NORMAL_PROVIDER_KEY +
                                         "' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }
    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid '" + AZIMUTH_KEY + "' property is required.");
    }
    // Orientation ignores inclination, so only the horizontal unit vector (sin, cos) of the
    // azimuth is passed. For example, azimuth 180 gives (0, -1).
    double azimuth_radians = Math.toRadians(azimuth);
    return new TLcdHypsometricOrientation(
        Math.sin(azimuth_radians),
        Math.cos(azimuth_radians),
        (ILcdHypsometricNormalProvider) normal_provider_object
    );
  }

  /**
   * Creates a {@link ILcdHypsometricValueProvider} that uses an orientation angle for the color. The following
   * properties are required
   * <ul>
   *   <li>{@link #HYPSOMETRIC_NORMAL_PROVIDER_KEY}</li>
   *   <li>{@link #AZIMUTH_KEY}</li>
   * </ul>
   * @param aProperties the properties set to retrieve the required properties.
   * @return the created hypsometric value provider.
   * @throws IllegalArgumentException if one of the required properties is missing or contained an invalid value.
   */
  private static ILcdHypsometricValueProvider createOrientationAngleProvider(ALcyProperties aProperties) {
    Object normal_provider_object = aProperties.get(HYPSOMETRIC_NORMAL_PROVIDER_KEY, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH_KEY, Double.NaN);

    if (!(normal_provider_object instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid '" + HYPSOMETRIC_NORMAL_PROVIDER_KEY +
                                         "' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }
    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid '" + AZIMUTH_KEY + "' property is required.");
    }
    double azimuth_radians = Math.toRadians(azimuth);
    return new TLcdHypsometricOrientationAngle(
        Math.sin(azimuth_radians),
        Math.cos(azimuth_radians),
        (ILcdHypsometricNormalProvider) normal_provider_object
    );
  }

  /**
   * Creates a {@link ILcdHypsometricValueProvider} that visualizes ridges. The following
   * property is required
   * <ul>
   *   <li>{@link #HYPSOMETRIC_FOOT_PRINT_KEY}</li>
   * </ul>
   * @param aProperties the properties set to retrieve the required properties.
   * @return the created hypsometric value provider.
   * @throws IllegalArgumentException if one of the required properties is missing or contained an invalid value.
   */
  private static ILcdHypsometricValueProvider createRidgesProvider(ALcyProperties aProperties) {
    // The instanceof check also rejects a missing footprint, because null is never an instance of
    // Rectangle.
    Object foot_print_object = aProperties.get(HYPSOMETRIC_FOOT_PRINT_KEY, null, Rectangle.class);
    if (!(foot_print_object instanceof Rectangle)) {
      throw new IllegalArgumentException("A valid '" + HYPSOMETRIC_FOOT_PRINT_KEY +
                                         "' property is required. Not null and an Rectangle.");
    }
    // Ridges map to CreaseLevel1, valleys to CreaseLevel2, and ridges together with valleys to
    // CreaseLevel3. Keep this mapping consistent with the label lookup below.
    return new CreaseLevel1((Rectangle) foot_print_object);
  }

  /**
   * Creates a {@link ILcdHypsometricValueProvider} that visualizes ridges and valleys. The following
   * property is required
   * <ul>
   *   <li>{@link #HYPSOMETRIC_FOOT_PRINT_KEY}</li>
   * </ul>
   * @param aProperties the properties set to retrieve the required properties.
   * @return the created hypsometric value provider.
   * @throws IllegalArgumentException if one of the required properties is missing or contained an invalid value.
   */
  private static ILcdHypsometricValueProvider createRidgesAndValleysProvider(ALcyProperties aProperties) {
    Object foot_print_object = aProperties.get(HYPSOMETRIC_FOOT_PRINT_KEY, null, Rectangle.class);
    if (!(foot_print_object instanceof Rectangle)) {
      throw new IllegalArgumentException("A valid '" + HYPSOMETRIC_FOOT_PRINT_KEY +
                                         "' property is required. Not null and an Rectangle.");
    }
    return new CreaseLevel3((Rectangle) foot_print_object);
  }

  /**
   * Creates a {@link ILcdHypsometricValueProvider} that visualizes valleys. The following
   * property is required
   * <ul>
   *   <li>{@link #HYPSOMETRIC_FOOT_PRINT_KEY}</li>
   * </ul>
   * @param aProperties the properties set to retrieve the required properties.
   * @return the created hypsometric value provider.
   * @throws IllegalArgumentException if one of the required properties is missing or contained an invalid value.
   */
  private static ILcdHypsometricValueProvider createValleysProvider(ALcyProperties aProperties) {
    Object foot_print_object = aProperties.get(HYPSOMETRIC_FOOT_PRINT_KEY, null, Rectangle.class);
    if (!(foot_print_object instanceof Rectangle)) {
      throw new IllegalArgumentException("A valid '" + HYPSOMETRIC_FOOT_PRINT_KEY +
                                         "' property is required. Not null and an Rectangle.");
    }
    return new CreaseLevel2((Rectangle) foot_print_object);
  }

  /**
   * Retrieves the label of the specified hypsometric value provider.
   * @param aHypsometricValueProviderKey the key of a hypsometric value provider.
   * @return the label of the specified hypsometric value provider.
   */
  public String retrieveHypsometricValueProviderLabel(String aHypsometricValueProviderKey) {
    if (HYPSOMETRIC_VALUE_PROVIDER_SLOPE_ID.equals(aHypsometricValueProviderKey)) {
      return ValueProviderProperty.SLOPE_LABEL;
    } else if (HYPSOMETRIC_VALUE_PROVIDER_SLOPE_ANGLE_ID.equals(aHypsometricValueProviderKey)) {
      return ValueProviderProperty.SLOPE_ANGLE_LABEL;
    } else if (HYPSOMETRIC_VALUE_PROVIDER_ORIENTATION_ID.equals(aHypsometricValueProviderKey)) {
      return ValueProviderProperty.ORIENTATION_LABEL;
    } else if (HYPSOMETRIC_VALUE_PROVIDER_ORIENTATION_ANGLE_ID.equals(aHypsometricValueProviderKey)) {
      return ValueProviderProperty.ORIENTATION_ANGLE_LABEL;
    } else if (HYPSOMETRIC_VALUE_PROVIDER_RIDGE_ID.equals(aHypsometricValueProviderKey)) {
      return ValueProviderProperty.RIDGES_LABEL;
    } else if (HYPSOMETRIC_VALUE_PROVIDER_VALLEY_ID.equals(aHypsometricValueProviderKey)) {
      return ValueProviderProperty.VALLEYS_LABEL;
    } else if (HYPSOMETRIC_VALUE_PROVIDER_RIDGE_AND_VALLEY_ID.equals(aHypsometricValueProviderKey)) {
      return ValueProviderProperty.RIDGES_AND_VALLEYS_LABEL;
    }
    // An unknown key is returned unchanged as its own label, and a null key returns null. No
    // exception is thrown here, unlike createHypsometricValueProvider.
    return aHypsometricValueProviderKey;
  }

  /**
   * Creates a hypsometric GeoTIFF model.
   * The supplied properties object should contain the following elements
   * <ul>
   *   <li>{@link com.luciad.lucy.addons.tea.hypsometry.TLcyHypsometryBackEnd#GEOTIFF_MODEL_DISPLAY_NAME_KEY}
   *       - a String containing the display name to use for the hypsometric GeoTIFF model.</li>
   *   <li>ALcyProperties#get(String, Object, Class) with the key "{@code view}" - the ILcdGXYView that will
   *       display the hypsometric GeoTIFF model.</li>
   *   <li>ALcyProperties#get(String, Object, Class) with the key "{@code shape}" - the ILcdShape whose bounds
   *       are covered by the model.</li>
   *   <li>ALcyProperties#get(String, Object, Class) with the key "{@code shapeReference}" - the ILcdGeoReference
   *       that is the model reference for the model.</li>
   * </ul>
   * @param aProperties the properties to built the model.
   * @return the hypsometric GeoTIFF model, or null if it could not be created.
   */
  public ILcdModel createHypsometricGeoTIFFModel(ALcyProperties aProperties) {
    Object view_object = aProperties.get("view", null, Object.class);
    Object shape_object = aProperties.get("shape", null, ILcdShape.class);
    Object reference_object = aProperties.get("shapeReference", null, ILcdGeoReference.class);
    if (!(view_object instanceof ILcdGXYView)) {
      throw new IllegalArgumentException("A valid 'view' property is required. Not null and an ILcdGXYView.");
    }
    if (!(shape_object instanceof ILcdShape)) {
      throw new IllegalArgumentException("A valid 'shape' property is required. Not null and an ILcdShape.");
    }
    if (!(reference_object instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("A valid 'shapeReference' property is required. Not null and an ILcdGeoReference.");
    }
    ILcdGXYView view = (ILcdGXYView) view_object;
    ILcdShape shape = (ILcdShape) shape_object;
    ILcdGeoReference shape_reference = (ILcdGeoReference) reference_object;

    // The bounds are cloned so that later work never alters the shape's own bounds.
    ILcdBounds model_bounds = shape.getBounds().cloneAs3DEditableBounds();
    // A degenerate shape with zero width or zero height yields no model rather than an empty
    // raster.
    if (model_bounds.getWidth() == 0 || model_bounds.getHeight() == 0) {
      return null;
    }
    TLcdXYZBounds world_bounds = new TLcdXYZBounds();
    Rectangle view_bounds = new Rectangle();
    // The model bounds are projected into view pixels. The raster resolution then follows the
    // on-screen size of the area.
    try {
      ILcdModelXYWorldTransformation mwt = new TLcdDefaultModelXYWorldTransformation();
      mwt.setModelReference((ILcdModelReference) shape_reference);
      mwt.setXYWorldReference(view.getXYWorldReference());
      mwt.modelBounds2worldSFCT(model_bounds, world_bounds);
      ILcdGXYViewXYWorldTransformation vwt = view.getGXYViewXYWorldTransformation();
      vwt.worldBounds2viewAWTSFCT(world_bounds, view_bounds);
    } catch (TLcdNoBoundsException aException) {
      return null;
    }

    // The raster is capped at 1000 pixels per side while keeping the aspect ratio. For example, a
    // 2000x500 view area becomes 1000x250. A 500x3000 area becomes 166x1000, because the column
    // count is scaled by 1000/3000 and truncated.
    int col_count = view_bounds.width;
    int row_count = view_bounds.height;
    if (col_count > 1000) {
      row_count = (int) (row_count * (1000.0 / view_bounds.getWidth()));
      col_count = 1000;
    }
    if (row_count > 1000) {
      col_count = (int) (col_count * (1000.0 / row_count));
      row_count = 1000;
    }
    if (col_count <= 0 || row_count <= 0) {
      return null;
    }

    // These are the model units covered by one pixel. For example, a bounds 10 wide sampled in
    // 1000 columns gives an x_factor of 0.01. With an equal y_factor, the pixel_density is 1 /
    // (0.01 * 0.01) = 10000 pixels per square model unit.
    double x_factor = model_bounds.getWidth() / col_count;
    double y_factor = model_bounds.getHeight() / row_count;
    double pixel_density = 1.0 / (x_factor * y_factor);

    ALcyProperties properties = new TLcyProperties();
    properties.put("view", view, Object.class);
    // The altitude provider is asked for twice the raster's pixel density. Its step size is then
    // finer than the raster it feeds.
    double raster_density = 2.0 * pixel_density;
    double step_size = DensityConversionUtil.pixelDensityToStepSize(
        new TLcdLonLatPoint(),
        TeaSettings.GEODETIC_REFERENCE,
        DensityConversionUtil.Mode.DEFAULT,
        raster_density);
    // The computed step size is handed to the altitude provider under the "quality" key, together
    // with the view and the shape's reference.
    properties.putDouble("quality", step_size);
    properties.put("modelReference", shape_reference);
    // When no altitude provider can be made, the method returns before any progress is started. No
    // progress end event is sent in that case.
    ILcdAltitudeProvider altitude_provider = createAltitudeProvider(properties);
    if (altitude_provider == null) {
      return null;
    }
    ILcdPoint location = model_bounds.getLocation();
    ILcd2DEditablePoint tmp_point = location.cloneAs2DEditablePoint();
    // This factor scales the pixel index to a progress fraction in [0, 1).
    double factor = 1.0 / (col_count * row_count);
    // The pixels are stored row by row, starting with the top row, as one tile of col_count *
    // row_count values.
    short[] pixels = new short[col_count * row_count];
    int offset = 0;
    ILcdStatusListener status_listener = LayerTreeUtil.createNonBlockingListener(getLucyEnv());
    TLcdStatusEvent.Progress progress =
        TLcdStatusEvent.startProgress(status_listener, this, TLcyLang.getString("Creating hypsometric layer..."));
    try {
      for (int i = 0; i < row_count; ++i) {
        for (int j = 0; j < col_count; ++j) {
          // Each pixel is sampled at its centre. Rows run from the top of the bounds downward, so
          // row 0 is the northern or top edge. For example, with i = 0 the y coordinate is top -
          // 0.5 * y_factor.
          tmp_point.move2D(location.getX() + (x_factor * (j + 0.5)), location.getY() + model_bounds.getHeight() - (y_factor * (i + 0.5)));
          // Elevations are queried in the shape's reference, which is also the model reference of
          // the resulting raster.
          double elevation = altitude_provider.retrieveAltitudeAt(tmp_point, shape_reference);
          // -32767 marks pixels without a valid elevation
          pixels[offset++] = (short)(!altitude_provider.getAltitudeDescriptor().isSpecialValue(elevation) ? Math.round(elevation) : -32767);
          progress.progress((i * col_count + j) * factor);
          // Interruption is checked after every pixel, so a long sampling run can be abandoned
          // quickly. An interruption makes the method return null.
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
          }
        }
      }
      // The raster covers the whole model bounds with a single tile. Its no-data value of -32767
      // matches the marker written for pixels without a valid elevation.
      TLcdRaster raster = new TLcdRaster(
          model_bounds,
          new ILcdTile[][]{{new TLcdShortArrayTile(pixels, col_count, row_count)}},
          pixel_density,
          -32767,
          TLcdDTEDColorModelFactory.getSharedInstance().createColorModel());
      // The model is built with the hypsometry add-on's GeoTIFF model factory. The display name
      // falls back to "Hypsometric GeoTIFF" when the property is absent.
      TLcyHypsometryAddon hypso_addon = getLucyEnv().retrieveAddOnByClass(TLcyHypsometryAddon.class);
      ILcdModelFactory model_factory = hypso_addon.getHypsometryGeoTIFFFormat().getModelFactory();
      ILcdModel model = model_factory.createModel(
          new HypsometryModelDescriptor("",
                                          aProperties.getString(GEOTIFF_MODEL_DISPLAY_NAME_KEY, "Hypsometric GeoTIFF"),
                                          true),
          (ILcdModelReference) shape_reference);

      model.addElement(raster, 2);
      return model;
    } catch (InterruptedException e) {
      return null;
    } finally {
      // The progress end event is sent on every path once sampling has started. This includes
      // success, interruption, and any runtime exception.
      progress.end(TLcyLang.getString("Done creating hypsometric layer!"));
    }
  }

}
