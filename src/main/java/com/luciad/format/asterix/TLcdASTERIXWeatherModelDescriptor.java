/*
 * Builds model descriptors for ASTERIX weather models; its only constructor is private, so the
 * static factory is the sole way to create one. Every argument, including a caller-supplied data
 * type, goes straight to the shared ASTERIX descriptor base, whereas the trajectory descriptor
 * derives its type from the UAP.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinFeaturedDataObjectUtil;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Model descriptor for ASTERIX weather models, created through {@link #createDescriptor}.
 */
public class TLcdASTERIXWeatherModelDescriptor extends ALcdASTERIXModelDescriptor {

  private TLcdASTERIXWeatherModelDescriptor(TLcdASTERIXDataSource aDataSource, String aTypeName, String aDisplayName,
                                            ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
                                            ALcdASTERIXTransformationProvider aTransformationProvider,
                                            ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                            TLcdDataType aDataType) {
    super(aDataSource, aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider, aDataType);
  }

  /**
   * Declared to return the abstract base type, so callers only see an ALcdASTERIXModelDescriptor.
   */
  static ALcdASTERIXModelDescriptor createDescriptor(TLcdASTERIXDataSource aDataSource, String aTypeName, String aDisplayName,
                                                     ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
                                                     ALcdASTERIXTransformationProvider aTransformationProvider,
                                                     ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
                                                     TLcdDataType aDataType) {
    return new TLcdASTERIXWeatherModelDescriptor(aDataSource, aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider,
                                                 aScalingFactorProvider, aDataType);
  }

  @Override
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    // Data objects are checked first: an object implementing both ILcdDataObject and ILcdFeatured,
    // such as TLcdASTERIXTrajectory, gets a descriptor derived from the object itself.
    if (aFeatured instanceof ILcdDataObject) {
      return TLinFeaturedDataObjectUtil.getFeaturedDescriptor((ILcdDataObject) aFeatured);
    } else {
      // Only featured objects that are not data objects reach the inherited lookup.
      return super.getFeaturedDescriptor(aFeatured);
    }
  }
}
