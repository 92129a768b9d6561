package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p/>
 * This layer manager keeps a scale range for each VPF product type.
 * <p/>
 * The layer manager also uses a special layer factory which wraps
 * the layer factory that is set on it.
 * <p/>
 * The scales are stored in a hashtable.
 */
class TLcyVPFScaleLimitedLayerManager extends VpfDecodingModel {
  private TLcyVPFScaleLimitedLayerManager$MyLayerFactory layerFactory2 = new TLcyVPFScaleLimitedLayerManager$MyLayerFactory(this);
  private Hashtable scaleRanges = new Hashtable();
  private boolean scaleLimited = true;

  public TLcyVPFScaleLimitedLayerManager(com.luciad.lucy.d env,
                                         com.luciad.lucy.format.b format) {
    super(env, format);
    // The factory from super is wrapped and the wrapper installed. The overrides below then act on
    // the wrapped factory, so the wrapper is never replaced.
    layerFactory2.setWrappedFactory(super.getLayerFactory());
    super.setLayerFactory(layerFactory2);
  }

  public TLcyVPFScaleLimitedLayerManager(com.luciad.lucy.d env,
                                         com.luciad.lucy.map.l mapComponent,
                                         LayerManagerOptions options) {
    super(env, mapComponent, options);
    layerFactory2.setWrappedFactory(super.getLayerFactory());
    super.setLayerFactory(layerFactory2);
  }

  @Override
  public void setLayerFactory(ILcdGXYLayerFactory factory) {
    layerFactory2.setWrappedFactory(factory);
  }

  @Override
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory2.getWrappedFactory();
  }

  public Hashtable getScaleRanges() {
    return scaleRanges;
  }

  /**
   * Sets the scale ranges table.
   * <p/>
   * The keys in the hash table must be the full lower case VPF product
   * type name.
   * <p/>
   * The values in the hash table must be {@code com.luciad.util.K} ranges.
   */
  public void setScaleRanges(Hashtable table) {
    scaleRanges = table;
  }

  public boolean isScaleLimited() {
    return scaleLimited;
  }

  public void setScaleLimited(boolean value) {
    scaleLimited = value;
  }

  private com.luciad.util.K featureClassScaleRange(TLcdVPFFeatureClass featureClass) {
    // Get the scale range of the map level: to which product type does
    // this feature class belong?
    TLcdVPFLibrary library = featureClass.getCoverage().getLibrary();
    com.luciad.util.K mapRange = libraryScaleRange(library);
    // The range starts at the start of the map range. Its end is lowered to the
    // smallest start of the ranges of other selected feature classes with the same
    // name and coverage name, when that start is not below the end of the map range.
    com.luciad.util.aC range = new com.luciad.util.aC(mapRange.feH(), Double.POSITIVE_INFINITY);
    // Includes the class itself when it is selected, which the identity check skips.
    Enumeration featureClasses = sameNamedFeatureClasses(featureClass).elements();
    while ( featureClasses.hasMoreElements() ) {
      TLcdVPFFeatureClass other = (TLcdVPFFeatureClass)featureClasses.nextElement();
      library = other.getCoverage().getLibrary();
      com.luciad.util.K otherRange = libraryScaleRange(library);
      if ( other != featureClass &&
           otherRange.feH() >= mapRange.feI() &&
           otherRange.feH() < range.feI() ) {
        range.mt(otherRange.feH());
      }
    }
    return range;
  }

  /**
   * Returns the scale range of the product type of the given library.
   * When no scale range is known, the range from 0 to infinity
   * is returned.
   *
   * @param library the library for which the scale range must be obtained.
   * @return the scale range of the product type of the given library
   */
  private com.luciad.util.K libraryScaleRange(TLcdVPFLibrary library) {
    // A library with no product type, or one missing from the table, gets 0 to infinity.
    if ( library.getProductType() == null ) {
      return new com.luciad.util.aC(0.0, Double.POSITIVE_INFINITY);
    }
    // The key is lower-cased, so a table with mixed-case keys never matches.
    com.luciad.util.K range = (com.luciad.util.K)scaleRanges.get(library.getProductType().toLowerCase());
    if ( range == null ) {
      return new com.luciad.util.aC(0.0, Double.POSITIVE_INFINITY);
    }
    return range;
  }

  /**
   * Considers only currently selected objects and matches both the feature class name and the
   * coverage name with equals.
   */
  private Vector sameNamedFeatureClasses(TLcdVPFFeatureClass featureClass) {
    Vector result = new Vector();
    Enumeration featureClasses = selectedObjects();
    while ( featureClasses.hasMoreElements() ) {
      TLcdVPFFeatureClass other = (TLcdVPFFeatureClass)featureClasses.nextElement();
      if ( ( other.getName().equals(featureClass.getName()) ) &&
           ( other.getCoverage().getName().equals(featureClass.getCoverage().getName()) ) ) {
        result.addElement(other);
      }
    }
    return result;
  }

}
