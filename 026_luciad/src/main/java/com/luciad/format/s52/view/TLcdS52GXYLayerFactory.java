package com.luciad.format.s52.view;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.TLcdS52ProductConfiguration;
import com.luciad.format.s57.S57Variant;
import com.luciad.internal.format.s57.CellUtils;
import com.luciad.model.ILcdModel;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYModelLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdCompositeGXYLayerFactory;

import java.util.Arrays;

/**
 * Creates S-52 GXYLayers for S-52 relevant models.
 */
@LcdService(service = ILcdGXYLayerFactory.class, priority = 20000)
public class TLcdS52GXYLayerFactory implements ILcdGXYLayerFactory {

  // Default values
  static final double DEFAULT_SCALE_FACTOR = 3.0;
  static final boolean DEFAULT_ANTI_ALIASING = true;

  private final DisplaySettings displaySettings;
  /**
   * Replaced whenever anti-aliasing or scale factor changes. Layers created before the change keep
   * the old configuration.
   */
  private TLcdCompositeGXYLayerFactory compositeFactory;
  private boolean antiAliasing = DEFAULT_ANTI_ALIASING;
  private double scaleFactor = DEFAULT_SCALE_FACTOR;

  /**
   * Creates a new instance with the default display settings.
   * @see DisplaySettings
   */
  public TLcdS52GXYLayerFactory() {
    this(new DisplaySettings());
  }

  /**
   * Creates a new instance with the given display settings.
   * @param aDisplaySettings The display settings that determine the appearance of all data models
   *                         from which the layer will be constructed.
   * @throws NullPointerException if the given display settings is {@code null}
   */
  public TLcdS52GXYLayerFactory(DisplaySettings aDisplaySettings) {
    if (aDisplaySettings == null) {
      throw new NullPointerException("The display settings must not be null");
    }
    displaySettings = aDisplaySettings;
    // Must follow the displaySettings assignment, since every product factory is built from it.
    // The field initializers have already set the default anti-aliasing and scale.
    compositeFactory = buildCompositeFactory();
  }

  /**
   * One factory per product variant: AML, ENC and IENC. Each returns null for models of another
   * variant, so at most one of them yields a layer.
   */
  private TLcdCompositeGXYLayerFactory buildCompositeFactory() {
    return new TLcdCompositeGXYLayerFactory(Arrays.asList(
        createAmlLayerFactory(displaySettings),
        createEncLayerFactory(displaySettings),
        createIencLayerFactory(displaySettings)
    ));
  }

  private ILcdGXYLayerFactory createAmlLayerFactory(DisplaySettings aSettings) {
    return createProductLayerFactory(S57Variant.AML, aSettings);
  }

  private ILcdGXYLayerFactory createEncLayerFactory(DisplaySettings aSettings) {
    return createProductLayerFactory(S57Variant.ENC, aSettings);
  }

  private ILcdGXYLayerFactory createIencLayerFactory(DisplaySettings aSettings) {
    return createProductLayerFactory(S57Variant.IENC, aSettings);
  }

  /**
   * The product configuration depends on the variant and on the current anti-aliasing and scale
   * factor. A change to either needs a rebuild.
   */
  private ILcdGXYLayerFactory createProductLayerFactory(S57Variant aProductType, DisplaySettings aSettings) {
    return new RestrictToProductTypeFactory(
        TLcdS52ProductConfiguration.loadCachedWithScale(aProductType, antiAliasing, scaleFactor).
            createLayerFactory(aSettings),
        aProductType
    );
  }

  /**
   * Returns the display settings that have been used to define the appearance of any layers constructed from this factory.
   *
   * @return the display settings that have been used to define the appearance of any layers constructed from this factory.
   */
  public final DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Determines whether anti-aliasing is enabled (default) for S52 layers created by this factory.
   * @param aAntiAliasing a <code>boolean</code> indicating whether or not anti-aliasing should be used for created S52 layers.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    // Rebuild only on a real change, so repeated calls with the same value do not reload the
    // configurations.
    if (aAntiAliasing != antiAliasing) {
      antiAliasing = aAntiAliasing;
      compositeFactory = buildCompositeFactory();
    }
  }

  /**
   * Indicates whether or not anti-aliasing is used for S52 layers created by this factory.
   * @return Whether or not anti-aliasing is used.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets the factor by which all S52 symbols created by this factory are scaled.
   * @param aScaleFactor the scale factor value
   */
  public void setScaleFactor(double aScaleFactor) {
    // Exact comparison. NaN never equals itself, so setting NaN rebuilds on every call.
    if (aScaleFactor != scaleFactor) {
      scaleFactor = aScaleFactor;
      compositeFactory = buildCompositeFactory();
    }
  }

  /**
   * Returns the scale factor with which S52 symbols are scaled.
   * @return the scale factor
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  @Override
  public GXYModelLayer createGXYLayer(ILcdModel aModel) {
    // A model of no known product type gives null, which passes through the cast. Any non-null
    // layer must be a GXYModelLayer.
    return (GXYModelLayer) compositeFactory.createGXYLayer(aModel);
  }

  /**
   * Restricts a product factory to models whose detected product type equals the given variant.
   */
  private static class RestrictToProductTypeFactory implements ILcdGXYLayerFactory {

    private final S57Variant fProductType;
    private final ILcdGXYLayerFactory fFactory;

    public RestrictToProductTypeFactory(ILcdGXYLayerFactory aFactory, S57Variant aProductType) {
      fFactory = aFactory;
      fProductType = aProductType;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Only create a layer for models of the matching product type
      S57Variant product = CellUtils.findProductType(aModel);
      // equals is called on the configured variant. If findProductType yields null, no layer is
      // created and nothing throws.
      if (fProductType.equals(product)) {
        return fFactory.createGXYLayer(aModel);
      } else {
        return null;
      }
    }
  }
}
