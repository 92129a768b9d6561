/*
 * Describes a model holding a raster read from an ArcSDE raster table, keeping the source url and
 * the table name.
 */
package com.luciad.format.arcsde;

import com.luciad.format.raster.TLcdRasterModelDescriptor;

/**
 * Descriptor of a model decoded from a raster table of an ArcSDE database.
 *
 * @see TLcdArcSDERasterModelDecoder
 */
public class TLcdArcSDERasterModelDescriptor extends TLcdRasterModelDescriptor {

  /**
   * @param aSourceName the ArcSDE url of the raster.
   * @param aTableName  the raster's table.
   */
  public TLcdArcSDERasterModelDescriptor(String aSourceName, String aTableName) {
    // Passes the url, the table name and the format label "ArcSDE" to the raster descriptor.
    super(aSourceName, aTableName, "ArcSDE");
  }
}
