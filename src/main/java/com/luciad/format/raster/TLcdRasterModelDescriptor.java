package com.luciad.format.raster;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

/**
 * <p>A {@link ILcdModelDescriptor} for raster models that can be marked as elevation models.</p>
 */
public class TLcdRasterModelDescriptor extends TLcdModelDescriptor implements ILcdModelDescriptor {

  /**
   * Defaults to false unless set through the four-argument constructor or setElevation.
   */
  private boolean elevation;

  /**
   * Create a model descriptor
   *
   * @param aSourceName the name of the source of the model
   * @param aDisplayName the name of the model
   * @param aTypeName the type name of the model
   */
  public TLcdRasterModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    this(aSourceName, aDisplayName, aTypeName, false);
  }

  /**
   * Create a model descriptor
   *
   * @param aSourceName the name of the source of the model
   * @param aDisplayName the name of the model
   * @param aTypeName the type name of the model
   * @param aIsElevation describes if this should be identified as an elevation model
   */
  public TLcdRasterModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, boolean aIsElevation) {
    // The superclass takes type name before display name, so the arguments are reordered relative
    // to this constructor's signature.
    super(aSourceName, aTypeName, aDisplayName);
    elevation = aIsElevation;
  }

  /**
   * @return whether this should be identified as an elevation model
   */
  public boolean isElevation() {
    return elevation;
  }

  /**
   * Set whether this should be identified as an elevation model.
   *
   * @param aIsElevation whether this is an elevation model
   */
  protected void setElevation(boolean aIsElevation) {
    // Protected so that only subclasses can change the elevation flag after construction.
    elevation = aIsElevation;
  }
}
