/*
 * Samples multi-band image values at a point for the adaptive raster painter, and decides which
 * icons are dropped when sparse spacing is on. The constructor resolves the image from the domain
 * element, builds a value provider for its measurement bands and registers a weakly linked model
 * listener. retrieveValues asks the current provider for one measure per band, at a density
 * derived from icon spacing, and returns null when sampling reports failure. When a model event
 * carries code bit 0x10, or carries bit 1 and lists the source element, the value provider is
 * rebuilt and a change event is fired.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.format.raster.ALin2DVectorIcon;
import com.luciad.internal.imaging.value.TLinMultiBandImageValueProvider;
import com.luciad.internal.util.TLinSparseIconUtil;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterDataProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

class ImageRasterDataProvider extends ALinMultivaluedRasterDataProvider {

  /**
   * The logger is named after TLspRasterLayer rather than this class, and it is passed into
   * value-provider creation.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  private final Object sourceElement;
  private final double sparseIconMinStrength;
  private final double sparseIconMaxStrength;
  private final ALin2DVectorIcon.Parameterization sparseIconType;
  private final ELcdInterpolationType interpolationType;

  private TLinMultiBandImageValueProvider.ImageValueProvider valueProvider;

  public ImageRasterDataProvider(Object element, ILcdModel model, ILcdModelReference adaptiveModelReference, TLspCustomizableStyle iconStyle, boolean sparseIconSpacing, double sparseIconMinStrength, double sparseIconMaxStrength, ALin2DVectorIcon.Parameterization sparseIconType, ELcdInterpolationType interpolationType) {
    // The element is not null-checked here, so it must resolve to an image; ImageRasterStyler only
    // creates this provider after checking that.
    super(ALcdImage.fromDomainObject(element).getBounds(), model.getModelReference(), adaptiveModelReference, sparseIconSpacing, iconStyle);
    sourceElement = element;
    this.sparseIconMinStrength = sparseIconMinStrength;
    this.sparseIconMaxStrength = sparseIconMaxStrength;
    this.sparseIconType = sparseIconType;
    this.interpolationType = interpolationType;

    // The provider is loaded eagerly because retrieveValues reads the field without a null check.
    loadValueProvider();
    // The model holds this listener strongly, but the listener refers back to this provider only
    // weakly.
    model.addModelListener(new WeakProviderListener(this));
  }

  private void loadValueProvider() {
    // The image is looked up from the element again on every load, so a reload after a model
    // change uses the element's current image.
    ALcdImage image = ALcdImage.fromDomainObject(sourceElement);
    int[] measurementBands = TLinMultiBandImageValueProvider.retrieveMeasurementBandIndices(image);
    valueProvider = TLinMultiBandImageValueProvider.retrieveValueProvider(image, measurementBands, sLogger);
  }

  @Override
  protected double[] retrieveValues(ILinViewContext aContext, int aIconSpacingResolution, double aPixelsPerIcon, double aX, double aY) {
    // use density from which subrasterlabels were cut out
    double density = aPixelsPerIcon / (aIconSpacingResolution * aIconSpacingResolution);
    // Copying the field into a local keeps the band count and the sampling on one provider, even
    // if invalidate swaps the field in between.
    TLinMultiBandImageValueProvider.ImageValueProvider valueProvider = this.valueProvider;
    double[] measures = new double[valueProvider.getNumBands()];
    // Example: aPixelsPerIcon 32 and aIconSpacingResolution 2 give a density of 32 / 4 = 8. When
    // retrieveMeasures reports false, null is returned instead of the array.
    boolean result = valueProvider.retrieveMeasures(new TLcdXYPoint(aX, aY), null, density, interpolationType, measures);
    return result ? measures : null;
  }

  @Override
  protected boolean drawSparseIcon(double[] aValues, int aX, int aY) {
    // Same rule as for tile sets: the strength from the configured parameterization is checked
    // against the min/max bounds at this pixel position.
    double strength = ALin2DVectorIcon.getStrengthInternal(aValues, sparseIconType);
    return TLinSparseIconUtil.shouldDraw(aX, aY, strength, 1, 1, sparseIconMinStrength, sparseIconMaxStrength);
  }

  private void invalidate() {
    // Image or model changed: reload the value provider
    loadValueProvider();
    // The reload happens before the notification, so any code reacting to the change event already
    // samples through the new value provider.
    fireChangeEvent();
  }

  /**
   * The data provider is invalidated when the raster image value provider is to be changed.
   * This listener is weak, so it does not prevent that data providers that are no longer
   * in range are garbage collected.
   */
  private static class WeakProviderListener implements ILcdModelListener {
    private final WeakReference<ImageRasterDataProvider> providerRef;

    public WeakProviderListener(ImageRasterDataProvider provider) {
      providerRef = new WeakReference<ImageRasterDataProvider>(provider);
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      ImageRasterDataProvider provider = providerRef.get();
      if (provider == null) {
        // Remove listener from model, because the data provider to
        // which this weak listener referred is already garbage collected.
        aEvent.getModel().removeModelListener(this);
        return;
      }

      // Code bit 0x10 triggers a reload no matter which objects the event lists.
      if ((aEvent.getCode() & 0x10) != 0) {
        provider.invalidate();
      }
      // For code bit 1, the changed objects are compared with the source element by identity, not
      // equals.
      if ((aEvent.getCode() & 1) != 0) {
        Enumeration<?> changedObjects = aEvent.elements();
        while (changedObjects.hasMoreElements()) {
          Object changedObject = changedObjects.nextElement();
          // invalidate runs once per matching occurrence, and it can also run after the 0x10
          // branch has already run for the same event.
          if (changedObject == provider.sourceElement) {
            provider.invalidate();
          }
        }
      }
    }
  }
}
