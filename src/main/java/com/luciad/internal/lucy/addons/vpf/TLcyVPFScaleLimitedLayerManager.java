package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class extends {@link AreaOfInterestVPFLayerFactory} by limiting the scale range of
 * the created layers, based on scale ranges per product type.
 */
class TLcyVPFScaleLimitedLayerManager extends AreaOfInterestVPFLayerFactory{

  /**
   * Wraps the layer factory that would otherwise be used; the setter and getter work on its
   * delegate, so the wrapper stays installed.
   */
  private MyLayerFactory layerFactory7;
  private Hashtable scaleRanges;
  private boolean useScaleRanges;


  /**
   * Creates a new ScaleLimitedLayerManager.
   */
  public TLcyVPFScaleLimitedLayerManager(ILcyLucyEnv aLucyEnv, ALcyFormat aFormat) {
    super(aLucyEnv, aFormat);

    layerFactory7   = new MyLayerFactory();
    scaleRanges     = new Hashtable();
    useScaleRanges  = true;

    // The wrapper must take the original factory as its delegate before it replaces it in the
    // superclass.
    layerFactory7.setDelegate(super.getLayerFactory());
    super.setLayerFactory(layerFactory7);
  }
  /**
   * Creates a new ScaleLimitedLayerManager.
   */
  public TLcyVPFScaleLimitedLayerManager(ILcyLucyEnv aLucyEnv,
                                         ILcyMapComponent aMapComponent,
                                         VPFFileFormat aFormat) {
    super(aLucyEnv, aMapComponent, aFormat);

    layerFactory7   = new MyLayerFactory();
    scaleRanges     = new Hashtable();
    useScaleRanges  = true;

    layerFactory7.setDelegate(super.getLayerFactory());
    super.setLayerFactory(layerFactory7);
  }


  @Override
  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    // Replaces only the delegate, so scale limiting stays in place.
    layerFactory7.setDelegate(aLayerFactory);
  }

  @Override
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory7.getDelegate();
  }

  /**
   * Returns the Hashtable with the scale ranges.
   * Maps lower case product type -> ILcdInterval([min] -> [max])
   */
  public Hashtable getScaleRanges() {
    return scaleRanges;
  }

  /**
   * Sets the Hashtable with the scale ranges.
   */
  public void setScaleRanges(Hashtable aScaleRanges) {
    scaleRanges = aScaleRanges;
  }

  /**
   * Returns true if the layerFactory will constrain the scale range, true by default.
   */
  public boolean isUseScaleRanges() {
    return useScaleRanges;
  }
  /**
   * Sets the useScaleRanges property.
   */
  public void setUseScaleRanges(boolean aUseScaleRanges) {
    useScaleRanges = aUseScaleRanges;
  }

  /*
   * Selected feature classes match when they have the same name and the same coverage name.
   * The ScaleRange for the feature class is defined as follows.
   * It starts at the default minimum of the library's product type. Its maximum is the lowest
   * minimum of the matching feature classes that lies at or above the default maximum.
   */

  private ILcdInterval getScaleRange(TLcdVPFFeatureClass aFeatureClass) {
    // Get the default
    ILcdInterval default_interval = getScaleInterval(aFeatureClass.getCoverage().getLibrary());
    // Example: default [1000, 5000], with matching classes whose minimums are 8000 and 6000, gives
    // [1000, 6000].
    TLcdInterval adjusted_interval = new TLcdInterval(
        default_interval.getMin(),
        Double.POSITIVE_INFINITY);

    // find matching feature classes and crop properly
    Enumeration feature_classes_enum = findMatchingFeatureClasses(aFeatureClass).elements();
    while (feature_classes_enum.hasMoreElements()) {
      TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) feature_classes_enum.nextElement();
      ILcdInterval other_interval = getScaleInterval(feature_class.getCoverage().getLibrary());
      // Minimums below the default maximum are ignored; the lowest one at or above it caps the
      // range.
      if ((feature_class != aFeatureClass) &&
          (other_interval.getMin() >= default_interval.getMax()) &&
          (other_interval.getMin() < adjusted_interval.getMax())) {
        adjusted_interval.setMax(other_interval.getMin());
      }
    }

    return adjusted_interval;
  }

  private ILcdInterval getScaleInterval(TLcdVPFLibrary aLibrary) {

    // A missing product type or a product type with no entry gives the unbounded range [0, +inf).
    if (aLibrary.getProductType() == null) {
      return new TLcdInterval(0.0, Double.POSITIVE_INFINITY);
    }
    // Keys must be lower case, since the lookup lowercases the product type.
    ILcdInterval interval = (ILcdInterval) scaleRanges.get(aLibrary.getProductType().toLowerCase());
    if (interval == null) {
      return new TLcdInterval(0.0, Double.POSITIVE_INFINITY);
    } else {
      return interval;
    }
  }

  private Vector findMatchingFeatureClasses(TLcdVPFFeatureClass aFeatureClass) {
    Vector feature_classes = new Vector();

    Enumeration selected_objects = selectedObjects();
    while (selected_objects.hasMoreElements()){
      // Every selected object is assumed to be a TLcdVPFFeatureClass; anything else fails the
      // cast.
      TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) selected_objects.nextElement();
      if (feature_class.getName().equals(aFeatureClass.getName()) &&
          feature_class.getCoverage().getName().equals(aFeatureClass.getCoverage().getName())){
        feature_classes.addElement(feature_class);
      }
    }
    return feature_classes;
  }

  private class MyLayerFactory implements ILcdGXYLayerFactory{

    private ILcdGXYLayerFactory delegate;

    public ILcdGXYLayerFactory getDelegate() {
      return delegate;
    }

    public void setDelegate(ILcdGXYLayerFactory aLayerFactory) {
      delegate = aLayerFactory;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // The cast throws unless the model has a VPF descriptor.
      final TLcdVPFFeatureClass feature_class =
          ((TLcdVPFModelDescriptor) aModel.getModelDescriptor()).getVPFFeatureClass();

      final ILcdGXYLayer layer = delegate.createGXYLayer(aModel);

      try {
        // The scale range is set on the paint thread of the layer, and this call waits until it is
        // done.
        getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run(ILcdGXYLayer aSafeGXYLayer) {
            if (isUseScaleRanges()) {
              if (aSafeGXYLayer instanceof TLcdGXYLayer) {
                // Get the ScaleRange for this model, cropped by the matching selected feature classes
                ((TLcdGXYLayer) aSafeGXYLayer).setScaleRange(getScaleRange(feature_class));
              }
            }
          }
        });
      } catch (Exception e) {
        // Any failure, including interruption, is rethrown unchecked.
        throw new RuntimeException("Error while trying to set scale range.", e);
      }

      return layer;
    }
  }

}
