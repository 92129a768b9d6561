package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * <p>Model descriptor for JAI rasters.</p>
 */
public class TLcdJAIModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * This is the type name used by the constructors that take none.
   */
  private static final String TYPE_NAME = "JAI Raster";

  /**
   * <p>Create an <code>TLcdJAIModelDescriptor</code> for a URL with the given source name and display name.</p>
   *
   * @param aSourceName  a file name or a URL.
   * @param aDisplayName a display name.
   */
  public TLcdJAIModelDescriptor(String aSourceName, String aDisplayName) {
    // This delegates with the JAI type name, so both short constructors end in the four-argument
    // one.
    this(aSourceName, aDisplayName, TYPE_NAME);
  }

  /**
   * <p>Create an <code>TLcdJAIModelDescriptor</code> for a URL with the given source name and display name.</p>
   *
   * @param aSourceName  a file name or a URL.
   * @param aDisplayName a display name.
   * @param aTypeName a type name for this tile model descriptor.
   */
  public TLcdJAIModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    // Without an explicit flag, the raster is described as not holding elevation data.
    this(aSourceName, aDisplayName, aTypeName, false);
  }

  /**
   * <p>Create an <code>TLcdJAIModelDescriptor</code> for a URL with the given source name and display name.</p>
   *
   * @param aSourceName  a file name or a URL.
   * @param aDisplayName a display name.
   * @param aTypeName a type name for this tile model descriptor.
   * @param aIsElevationData True if the raster contains elevation data, false otherwise.
   */
  public TLcdJAIModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, boolean aIsElevationData) {
    super(aSourceName, aDisplayName, aTypeName, aIsElevationData);
  }

}
