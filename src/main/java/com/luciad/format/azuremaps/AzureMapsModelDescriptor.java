/*
 * Describes an Azure Maps model, holding its data source so the source can be recovered from the
 * model.
 */
package com.luciad.format.azuremaps;

import com.luciad.earth.model.TLcdEarthModelDescriptor;

/**
 * Describes an Azure Maps model: the data source it shows.
 */
public class AzureMapsModelDescriptor extends TLcdEarthModelDescriptor {

  private final TLcdAzureMapsDataSource fDataSource;

  public AzureMapsModelDescriptor(TLcdAzureMapsDataSource aDataSource) {
    // The display name joins "Azure Maps" with the tile set identifier, so models of different
    // styles can be told apart.
    super(aDataSource.getDescription(), "Azure Maps", "Azure Maps " + aDataSource.getMapStyle().getTilesetId());
    fDataSource = aDataSource;
  }

  public TLcdAzureMapsDataSource getDataSource() {
    return fDataSource;
  }
}
