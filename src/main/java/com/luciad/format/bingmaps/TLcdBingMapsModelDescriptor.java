/*
 * Describes a Bing Maps model, with the data source's description as source name and "Bing Maps"
 * as type name, and keeps the data source and the optional logo.
 */
package com.luciad.format.bingmaps;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.gui.ILcdIcon;

/**
 * Describes a Bing Maps model: its data source and the logo that is shown with it.
 */
public class TLcdBingMapsModelDescriptor extends TLcdEarthModelDescriptor {

  private final ILcdBingMapsDataSource fDataSource;
  private final ILcdIcon fLogo;

  public TLcdBingMapsModelDescriptor(ILcdBingMapsDataSource aDataSource, String aDisplayName, ILcdIcon aLogo) {
    super(aDataSource.getDescription(), "Bing Maps", aDisplayName);
    fDataSource = aDataSource;
    fLogo = aLogo;
  }

  public ILcdBingMapsDataSource getDataSource() {
    return fDataSource;
  }

  /**
   * @return the logo of the service, or null when it has none
   */
  public ILcdIcon getLogo() {
    return fLogo;
  }
}
