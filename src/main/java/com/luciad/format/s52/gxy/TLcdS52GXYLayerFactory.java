package com.luciad.format.s52.gxy;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52ProductConfiguration;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdCompositeGXYLayerFactory;

import java.util.Arrays;

/**
 * <p>
 * GXY layer factory that can be used to create GXY layers for S57 models. All created layers share the
 * {@link TLcdS52DisplaySettings} of this factory.
 * </p>
 * <p>
 * The layers are created by the layer factory of the {@link com.luciad.format.s52.TLcdS52ProductConfiguration}
 * of the model's product type ({@link com.luciad.format.s57.ELcdS57ProductType}); AML and ENC are supported.
 * </p>
 *
 * @see com.luciad.format.s52.TLcdS52ProductConfiguration
 */
public class TLcdS52GXYLayerFactory implements ILcdGXYLayerFactory {

  /**
   * One settings object is shared by every layer this factory creates, including layers created
   * before a rebuild.
   */
  private final TLcdS52DisplaySettings displaySettings;
  private TLcdCompositeGXYLayerFactory compositeFactory;
  private boolean antiAliasing = true;
  private double scaleFactor = 3d;

  /**
   * Creates a new TLcdS52GXYLayerFactory with a new S52DisplaySettings instance.
   */
  public TLcdS52GXYLayerFactory() {
    this(new TLcdS52DisplaySettings());
  }

  /**
   * Creates a new TLcdS52GXYLayerFactory with a given S52DisplaySettings instance.
   * All models of the supported product types will be displayed according to the given settings object.
   *
   * @param aDisplaySettings the S52DisplaySettings object that is passed to the layer factories created by this factory.
   */
  public TLcdS52GXYLayerFactory(TLcdS52DisplaySettings aDisplaySettings) {
    if (aDisplaySettings == null) throw new NullPointerException("The display settings must not be null");
    displaySettings = aDisplaySettings;
    // The composite factory is built eagerly. It is rebuilt whenever anti-aliasing or the scale
    // factor changes.
    compositeFactory = createCompositeFactory();
  }

  private TLcdCompositeGXYLayerFactory createCompositeFactory() {
    // The composite factory is given the AML factory, then the ENC factory. Each returns null for
    // models of the other product type.
    return new TLcdCompositeGXYLayerFactory(Arrays.asList(
        createAmlLayerFactory(displaySettings),
        createEncLayerFactory(displaySettings)
    ));
  }

  private ILcdGXYLayerFactory createAmlLayerFactory(TLcdS52DisplaySettings aDisplaySettings) {
    return createProductLayerFactory(ELcdS57ProductType.AML, aDisplaySettings);
  }

  private ILcdGXYLayerFactory createEncLayerFactory(TLcdS52DisplaySettings aDisplaySettings) {
    return createProductLayerFactory(ELcdS57ProductType.ENC, aDisplaySettings);
  }

  private ILcdGXYLayerFactory createProductLayerFactory(final ELcdS57ProductType aS57ProductType,
                                                        TLcdS52DisplaySettings aDisplaySettings) {
    // Reads antiAliasing and scaleFactor at the moment of creation. This is why the setters
    // rebuild the composite factory.
    TLcdS52ProductConfiguration productConfiguration = TLcdS52ProductConfiguration.getInstance(
        aS57ProductType,
        antiAliasing,
        scaleFactor
    );
    final ILcdGXYLayerFactory delegate = productConfiguration.createGXYLayerFactory(aDisplaySettings);
    // Only create layers for models of the given product type.
    return new ILcdGXYLayerFactory() {
      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        ELcdS57ProductType productType = TLinS57Util.getProductType(aModel);
        // A model without a product type, or of another type, gets null from this factory.
        if (aS57ProductType.equals(productType)) {
          return delegate.createGXYLayer(aModel);
        }
        return null;
      }
    };
  }

  /**
   * Returns the TLcdS52DisplaySettings object that is used for all created layers.
   *
   * @return The S52DisplaySettings object that is used for all created layers.
   */
  public final TLcdS52DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Sets whether the painters of the layers that will be created by this factory will do antialiasing. The default value is
   * <code>true</code>.
   *
   * @param aAntiAliasing <code>true</code> if anti-aliasing must be performed, <code>false</code> if it must not be performed.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    if (aAntiAliasing != antiAliasing) {
      antiAliasing = aAntiAliasing;
      // Only layers created after this call use the new setting. Existing layers keep their
      // painters.
      compositeFactory = createCompositeFactory();
    }
  }

  /**
   * Returns whether or not this factory performs antialiasing.
   *
   * @return <code>true</code> if the created layers perform antialiasing, <code>false</code> otherwise
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets the scale factor that is passed to the product configurations of the layers created by this factory.
   * The default scale factor is 3.
   *
   * @param aScaleFactor the scale factor
   */
  public void setScaleFactor(double aScaleFactor) {
    // Because NaN != NaN, setting NaN rebuilds the factory every time.
    if (aScaleFactor != scaleFactor) {
      scaleFactor = aScaleFactor;
      compositeFactory = createCompositeFactory();
    }
  }

  /**
   * Returns the scale factor of this factory.
   *
   * @return the scale factor
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  @Override
  public ILcdGXYEditableLabelsLayer createGXYLayer(ILcdModel aModel) {
    // The created layer must implement ILcdGXYEditableLabelsLayer. A null result passes through
    // the cast unchanged.
    return (ILcdGXYEditableLabelsLayer) compositeFactory.createGXYLayer(aModel);
  }
}
