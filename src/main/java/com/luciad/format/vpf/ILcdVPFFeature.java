package com.luciad.format.vpf;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.util.ILcdFeatured;

/**
 * <p>Interface for features that are part of a {@link TLcdVPFFeatureClass},
 * {@link TLcdVPFCoverage} or other <code>TLcdVPFDatabaseEntity</code>.
 * This interface defines additional attributes
 * of a feature compared to {@link ILcdDataObject}.</p>
 */
public interface ILcdVPFFeature extends ILcdDataObject, ILcdVPFFACCFeature, ILcdFeatured {

  /**
   * Returns the feature class that contains this feature.
   *
   * @return the feature class that contains this feature.
   */
  public TLcdVPFFeatureClass getVPFFeatureClass();

  /**
   * Returns the index at which this feature is stored in
   * its feature class.
   *
   * @return the index at which this feature is stored in
   *         its feature class.
   */
  public int getVPFFeatureClassEntry();

  /**
   * Returns the feature code of this <code>VPF Feature</code>.
   * @return the feature code of this <code>VPF Feature</code>.
   */
  public String getFCode();

  /**
   * Read and written as a pair with the setter below; the interface places no condition on when
   * the flag may change.
   */
  public boolean isCanBeReferenced();
  public void setCanBeReferenced( boolean aCanBeReferenced );
  /**
   * Redeclared public so callers can clone through the interface type; Object.clone itself is
   * protected.
   */
  public Object clone();

}
