package com.luciad.util;

/**
 * The ILcdFeaturedDescriptorProvider interface defines a method to retrieve
 * an ILcdFeaturedDescriptor for any ILcdFeatured.
 * 
 * @see ILcdFeatured
 * @see ILcdFeaturedDescriptor
 * 
 */
public interface ILcdFeaturedDescriptorProvider {

  /**
   * Returns a specific ILcdFeaturedDescriptor for an ILcdFeatured.
   * The number of features described should equal the number of features
   * the ILcdFeatured contains. 
   *  
   * @param aFeatured an ILcdFeatured for which the descriptor is requested.
   * @return a corresponding descriptor for the number and types of the object of an ILcdFeatured.
   */
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured);
}
