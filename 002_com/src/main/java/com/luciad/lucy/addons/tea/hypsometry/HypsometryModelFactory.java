/*
 * Builds hypsometric value providers and hypsometry models from property maps. createValueProvider
 * reads the valueProvider key and hands the same properties to one private builder, which checks
 * its own required keys. createHypsometryModel projects a shape's bounds into the view to size a
 * sampling grid of at most 1000 cells per side. It samples altitudes at each cell centre into a
 * short raster and wraps that raster in a model made by the hypsometry add-on's format. The
 * sampling loop reports progress and stops early when its thread is interrupted.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.ShortArrayTile;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.internal.lucy.addons.tea.TeaUtils;
import com.luciad.internal.lucy.addons.tea.hypsometry.BlueRedValueProvider;
import com.luciad.internal.lucy.addons.tea.hypsometry.BlueValueProvider;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryModelDescriptor;
import com.luciad.internal.lucy.addons.tea.hypsometry.RedValueProvider;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderParameter;
import com.luciad.internal.lucy.util.DensityCalculator;
import com.luciad.internal.lucy.util.QualityMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.Editable3DBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.bounds.MutableBounds;
import com.luciad.shape.shape2D.Editable2DPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.StatusEvent;
import com.luciad.util.TaskContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;

/**
 * <p>
 * Factory for hypsometric value providers and hypsometry models. The kind of value provider
 * is selected through the <tt>valueProvider</tt> property.
 * </p>
 */
public class HypsometryModelFactory extends TeaLayerFactory {

  /**
   * createHypsometryModel reads this key for the model's display name and falls back to
   * "Hypsometric GeoTIFF".
   */
  public static final String MODEL_DISPLAY_NAME = "GeoTIFFmodelDisplayName";

  /**
   * These are the accepted values of VALUE_PROVIDER. createValueProvider and toLayerPropertyName
   * both dispatch on these same seven strings.
   */
  public static final String SLOPE = "slope";
  public static final String SLOPE_ANGLE = "slopeAngle";
  public static final String ORIENTATION = "orientation";
  public static final String ORIENTATION_ANGLE = "orientationAngle";
  public static final String RIDGES = "ridges";
  public static final String VALLEYS = "valleys";
  public static final String RIDGES_AND_VALLEYS = "ridgesAndValleys";

  /**
   * Property keys read by the private provider builders: the direction-based builders need
   * normalProvider and azimuth, the slope builders also need inclination, and the ridge and valley
   * builders need footPrint.
   */
  public static final String VALUE_PROVIDER = "valueProvider";
  public static final String NORMAL_PROVIDER = "normalProvider";
  public static final String AZIMUTH = "azimuth";
  public static final String INCLINATION = "inclination";
  public static final String FOOT_PRINT = "footPrint";

  public HypsometryModelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  /**
   * Always throws; models are built through createHypsometryModel instead.
   */
  @Override
  public ILcdModelDescriptor createLayer(ALcyProperties aProperties) {
    throw new UnsupportedOperationException("Not supported.");
  }

  /**
   * A missing key yields null, which matches none of the constants and ends in the
   * IllegalArgumentException, as does any unknown string; the message includes the offending
   * value.
   */
  public ILcdHypsometricValueProvider createValueProvider(ALcyProperties aProperties) {
    String valueProvider = aProperties.getString(VALUE_PROVIDER, null);
    if (SLOPE.equals(valueProvider)) {
      return createSlopeProvider(aProperties);
    } else if (SLOPE_ANGLE.equals(valueProvider)) {
      return createSlopeAngleProvider(aProperties);
    } else if (ORIENTATION.equals(valueProvider)) {
      return createOrientationProvider(aProperties);
    } else if (ORIENTATION_ANGLE.equals(valueProvider)) {
      return createOrientationAngleProvider(aProperties);
    } else if (RIDGES.equals(valueProvider)) {
      return createRidgesProvider(aProperties);
    } else if (VALLEYS.equals(valueProvider)) {
      return createValleysProvider(aProperties);
    } else if (RIDGES_AND_VALLEYS.equals(valueProvider)) {
      return createRidgesAndValleysProvider(aProperties);
    } else {
      throw new IllegalArgumentException("Unable to create hypsometric value provider, unknown type '" + valueProvider + "'.");
    }
  }

  /**
   * Turns azimuth and inclination in degrees into a unit light vector: for example, azimuth 90 and
   * inclination 0 give (1, ~0, 0), while inclination 90 gives (~0, ~0, 1) whatever the azimuth.
   */
  private static ILcdHypsometricValueProvider createSlopeProvider(ALcyProperties aProperties) {
    Object normalProvider = aProperties.get(NORMAL_PROVIDER, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH, Double.NaN);
    double inclination = aProperties.getDouble(INCLINATION, Double.NaN);

    // The instanceof test also rejects the null default, so one check covers both an absent and a
    // wrongly typed value.
    if (!(normalProvider instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid 'normalProvider' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }

    // NaN is the default passed to getDouble, so a NaN here means the key is absent or was stored
    // as NaN.
    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid 'azimuth' property is required.");
    }

    if (Double.isNaN(inclination)) {
      throw new IllegalArgumentException("A valid 'inclination' property is required.");
    }

    double azimuthRad = Math.toRadians(azimuth);
    double inclinationRad = Math.toRadians(inclination);

    // The components are cos(incl)·sin(az), cos(incl)·cos(az) and sin(incl); their squares always
    // sum to 1.
    return new TLcdHypsometricSlope(
        Math.cos(inclinationRad) * Math.sin(azimuthRad),
        Math.cos(inclinationRad) * Math.cos(azimuthRad),
        Math.sin(inclinationRad),
        (ILcdHypsometricNormalProvider) normalProvider
    );
  }

  /**
   * Takes the same inputs, checks and unit vector as createSlopeProvider; only the provider class
   * differs.
   */
  private static ILcdHypsometricValueProvider createSlopeAngleProvider(ALcyProperties aProperties) {
    Object normalProvider = aProperties.get(NORMAL_PROVIDER, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH, Double.NaN);
    double inclination = aProperties.getDouble(INCLINATION, Double.NaN);

    if (!(normalProvider instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid 'normalProvider' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }

    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid 'azimuth' property is required.");
    }

    if (Double.isNaN(inclination)) {
      throw new IllegalArgumentException("A valid 'inclination' property is required.");
    }

    double azimuthRad = Math.toRadians(azimuth);
    double inclinationRad = Math.toRadians(inclination);

    return new TLcdHypsometricSlopeAngle(
        Math.cos(inclinationRad) * Math.sin(azimuthRad),
        Math.cos(inclinationRad) * Math.cos(azimuthRad),
        Math.sin(inclinationRad),
        (ILcdHypsometricNormalProvider) normalProvider
    );
  }

  /**
   * Inclination is not read here; the direction is the horizontal unit vector (sin az, cos az), so
   * azimuth 180 gives (~0, -1).
   */
  private static ILcdHypsometricValueProvider createOrientationProvider(ALcyProperties aProperties) {
    Object normalProvider = aProperties.get(NORMAL_PROVIDER, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH, Double.NaN);

    if (!(normalProvider instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid 'normalProvider' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }

    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid 'azimuth' property is required.");
    }

    double azimuthRad = Math.toRadians(azimuth);

    return new TLcdHypsometricOrientation(
        Math.sin(azimuthRad),
        Math.cos(azimuthRad),
        (ILcdHypsometricNormalProvider) normalProvider
    );
  }

  /**
   * Takes the same inputs and vector as createOrientationProvider, but builds the angle variant.
   */
  private static ILcdHypsometricValueProvider createOrientationAngleProvider(ALcyProperties aProperties) {
    Object normalProvider = aProperties.get(NORMAL_PROVIDER, null, Object.class);
    double azimuth = aProperties.getDouble(AZIMUTH, Double.NaN);

    if (!(normalProvider instanceof ILcdHypsometricNormalProvider)) {
      throw new IllegalArgumentException("A valid 'normalProvider' property is required. Not null and an ILcdHypsometricNormalProvider.");
    }

    if (Double.isNaN(azimuth)) {
      throw new IllegalArgumentException("A valid 'azimuth' property is required.");
    }

    double azimuthRad = Math.toRadians(azimuth);

    return new TLcdHypsometricOrientationAngle(
        Math.sin(azimuthRad),
        Math.cos(azimuthRad),
        (ILcdHypsometricNormalProvider) normalProvider
    );
  }

  /**
   * The footprint must be a Rectangle; the instanceof test fails on the null default as well.
   */
  private static ILcdHypsometricValueProvider createRidgesProvider(ALcyProperties aProperties) {
    Object footPrint = aProperties.get(FOOT_PRINT, null, Rectangle.class);

    if (!(footPrint instanceof Rectangle)) {
      throw new IllegalArgumentException("A valid 'footPrint' property is required. Not null and an Rectangle.");
    }

    return new RedValueProvider((Rectangle) footPrint);
  }

  /**
   * Same footprint rule as the ridges and valleys builders, with a provider that covers both.
   */
  private static ILcdHypsometricValueProvider createRidgesAndValleysProvider(ALcyProperties aProperties) {
    Object footPrint = aProperties.get(FOOT_PRINT, null, Rectangle.class);

    if (!(footPrint instanceof Rectangle)) {
      throw new IllegalArgumentException("A valid 'footPrint' property is required. Not null and an Rectangle.");
    }

    return new BlueRedValueProvider((Rectangle) footPrint);
  }

  /**
   * Same footprint rule as createRidgesProvider.
   */
  private static ILcdHypsometricValueProvider createValleysProvider(ALcyProperties aProperties) {
    Object footPrint = aProperties.get(FOOT_PRINT, null, Rectangle.class);

    if (!(footPrint instanceof Rectangle)) {
      throw new IllegalArgumentException("A valid 'footPrint' property is required. Not null and an Rectangle.");
    }

    return new BlueValueProvider((Rectangle) footPrint);
  }

  /**
   * Maps a provider key to its display label. Any other key, including null, is returned
   * unchanged.
   */
  public String toLayerPropertyName(String key) {
    if (SLOPE.equals(key)) {
      return ValueProviderParameter.SLOPE_LABEL;
    } else if (SLOPE_ANGLE.equals(key)) {
      return ValueProviderParameter.SLOPE_ANGLE_LABEL;
    } else if (ORIENTATION.equals(key)) {
      return ValueProviderParameter.ORIENTATION_LABEL;
    } else if (ORIENTATION_ANGLE.equals(key)) {
      return ValueProviderParameter.ORIENTATION_ANGLE_LABEL;
    } else if (RIDGES.equals(key)) {
      return ValueProviderParameter.RIDGES_LABEL;
    } else if (VALLEYS.equals(key)) {
      return ValueProviderParameter.VALLEYS_LABEL;
    } else if (RIDGES_AND_VALLEYS.equals(key)) {
      return ValueProviderParameter.RIDGES_AND_VALLEYS_LABEL;
    }
    return key;
  }

  /**
   * Returns null rather than throwing when the bounds are degenerate, cannot be transformed, or
   * give an empty grid. It also returns null when no altitude provider is available or the thread
   * is interrupted. Missing or wrongly typed view, shape or shapeReference properties throw
   * IllegalArgumentException.
   */
  public ILcdModel createHypsometryModel(ALcyProperties aProperties) {
    Object view = aProperties.get("view", null, Object.class);
    Object shape = aProperties.get("shape", null, ILcdShape.class);
    Object shapeReference = aProperties.get("shapeReference", null, ILcdGeoReference.class);

    if (!(view instanceof ILcdGXYView)) {
      throw new IllegalArgumentException("A valid 'view' property is required. Not null and an ILcdGXYView.");
    }

    if (!(shape instanceof ILcdShape)) {
      throw new IllegalArgumentException("A valid 'shape' property is required. Not null and an ILcdShape.");
    }

    if (!(shapeReference instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("A valid 'shapeReference' property is required. Not null and an ILcdGeoReference.");
    }

    ILcdGXYView gxyView = (ILcdGXYView) view;
    ILcdShape shape2D = (ILcdShape) shape;
    ILcdGeoReference shapeRef = (ILcdGeoReference) shapeReference;

    // A zero width or height would make a cell size zero and pixelSize infinite, so such shapes
    // yield null early.
    Editable3DBounds shapeBounds = shape2D.getBounds().cloneAs3DEditableBounds();
    if ((shapeBounds.getWidth() == 0) || (shapeBounds.getHeight() == 0)) {
      return null;
    }

    MutableBounds boundsOnWorldRef = new MutableBounds();
    Rectangle boundsOnView = new Rectangle();
    // The shape bounds go from the shape reference to the view's world reference, then to view
    // pixels. A TLcdNoBoundsException at either step yields null.
    try {
      ILcdModelXYWorldTransformation shapeRefToWorld = new TLcdDefaultModelXYWorldTransformation();
      shapeRefToWorld.setModelReference((ILcdModelReference) shapeRef);
      shapeRefToWorld.setXYWorldReference(gxyView.getXYWorldReference());
      shapeRefToWorld.modelToWorldBounds(shapeBounds, boundsOnWorldRef);
      gxyView.getViewTransformation().worldToViewBounds(boundsOnWorldRef, boundsOnView);
    } catch (TLcdNoBoundsException e) {
      return null;
    }

    // Limit the raster to at most 1000 cells in each direction.
    int width = boundsOnView.width;
    // Each side is capped at 1000 while the aspect ratio is kept. For example, 2000×4000 pixels
    // first becomes 1000×2000, then 250×1000; 2500×800 becomes 1000×320.
    int height = boundsOnView.height;
    if (width > 1000) {
      height = (int) (height * (1000.0 / boundsOnView.getWidth()));
      width = 1000;
    }
    if (height > 1000) {
      width = (int) (width * (1000.0 / boundsOnView.getHeight()));
      height = 1000;
    }

    // Integer truncation can collapse a thin side to 0. For example, 1×3000 gives width
    // (int)(1·1000/3000) = 0, which yields null.
    if ((width <= 0) || (height <= 0)) {
      return null;
    }

    // Cell sizes are in shape-reference units, and pixelSize is cells per unit area. For example,
    // a 2×1 shape on a 1000×500 grid gives cells of 0.002 and pixelSize 1/0.000004 = 250000.
    double cellSizeX = shapeBounds.getWidth() / width;
    double cellSizeY = shapeBounds.getHeight() / height;
    double pixelSize = 1 / (cellSizeX * cellSizeY);

    //Get the appropriate quality level
    ALcyProperties adp = new PropertyMap();
    // The view, the computed quality and the shape reference are the inputs that
    // createAltitudeProvider receives through this map.
    adp.put("view", gxyView, Object.class);
    // The density passed in is twice the cell density, evaluated at a fresh XY point in the
    // geodetic reference with accurate mode.
    double quality = DensityCalculator.computeScale(
        new TLcdXYPoint(),
        TerrainAltitudeProviders.geodeticReference,
        QualityMode.ACCURATE,
        2 * pixelSize
    );
    adp.putDouble("quality", quality);
    adp.put("modelReference", shapeRef);
    ILcdAltitudeProvider altitudeProvider = this.createAltitudeProvider(adp);
    // Checked before the progress task starts, so no task is begun for a model that cannot be
    // sampled.
    if (altitudeProvider == null) {
      return null;
    }

    // Determine world heights and store these in a data cube.
    ILcdPoint pos = shapeBounds.getLocation();
    // One editable point is reused and moved for every cell instead of allocating a point per
    // sample.
    Editable2DPoint destPoint = pos.cloneAs2DEditablePoint();
    // Each cell adds this fraction, so reported progress runs from 0 up to (n-1)/n for n cells.
    double progress = 1.0 / (width * height);
    // Heights are stored row-major: cell (i, j) sits at index i + j·width, matching the order
    // count advances in the loop.
    short[] heights = new short[width * height];
    int count = 0;

    // The finally block finishes this task whether sampling completes, is interrupted or throws.
    TaskContext taskContext = StatusEvent.startTask(TeaUtils.wrapStatusListener(getLucyEnv()), this, Language.getString("Creating hypsometric layer..."));
    try {
      // Row 0 is sampled at the top of the bounds, and each cell is sampled at its centre. For
      // example, with y from 10 to 20 and 2 rows (cell size 5), row 0 samples y = 17.5 and row 1
      // samples y = 12.5.
      for (int j = 0; j < height; j++) {
        for (int i = 0; i < width; i++) {
          destPoint.move2D(pos.getX() + cellSizeX * (i + 0.5), pos.getY() + shapeBounds.getHeight() - cellSizeY * (j + 0.5));
          double altitude = altitudeProvider.retrieveAltitudeAt(destPoint, shapeRef);
          // Special altitudes are stored as -32767, the same value passed to the raster below. All
          // other altitudes are rounded to the nearest whole number before the cast to short.
          heights[count++] = (short) (altitudeProvider.getAltitudeDescriptor().isSpecialValue(altitude) ? -32767 : Math.round(altitude));
          taskContext.setProgress((i + j * width) * progress);
          // The flag is checked after every cell. isInterrupted does not clear it, so the thread
          // stays marked as interrupted after the loop exits.
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
          }
        }
      }

      //put the heights in a data cube
      TiledRaster dc = new TiledRaster(
          shapeBounds,
          new ILcdTile[][]{{new ShortArrayTile(heights, width, height)}},
          pixelSize,
          -32767,
          TLcdDTEDColorModelFactory.getInstance().createColorModel()
      );

      // The model comes from the hypsometry add-on's own format, so that add-on must be registered
      // in the Lucy environment.
      TLcyHypsometryAddon addon = getLucyEnv().retrieveAddOnByClass(TLcyHypsometryAddon.class);
      // The descriptor gets an empty first argument and the display name from MODEL_DISPLAY_NAME,
      // and the model uses the shape reference as its model reference.
      ILcdModel modelContext = addon.getHypsometryFormat().getModelFactory().createModel(
          new HypsometryModelDescriptor(
              "",
              aProperties.getString(MODEL_DISPLAY_NAME, "Hypsometric GeoTIFF"),
              true
          ), (ILcdModelReference) shapeRef);
      modelContext.addElement(dc, 2);

      return modelContext;
    } catch (InterruptedException e) {
      return null;
    } finally {
      taskContext.finish(Language.getString("Done creating hypsometric layer!"));
    }
  }
}
