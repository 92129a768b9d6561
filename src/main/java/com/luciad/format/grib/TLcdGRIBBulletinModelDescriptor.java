/*
 * The descriptor of the model container that the GRIB decoder returns for a file of more than one
 * message. Its type name is fixed, and the display name is given by the caller.
 */
package com.luciad.format.grib;

import com.luciad.model.TLcdModelDescriptor;

/**
 * Describes a GRIB bulletin: a file of several GRIB messages, decoded into a model container with
 * one raster model per message (and one multi-valued raster model per pair of vector components).
 */
public class TLcdGRIBBulletinModelDescriptor extends TLcdModelDescriptor {

  public static final String TYPE_NAME = "GRIB bulletin";

  public TLcdGRIBBulletinModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, TYPE_NAME, aDisplayName);
  }
}
