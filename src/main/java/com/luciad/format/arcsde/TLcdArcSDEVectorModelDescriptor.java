/*
 * Describes a model holding the geometries of an ArcSDE vector layer, keeping the source url and
 * the layer name.
 */
package com.luciad.format.arcsde;

import com.luciad.model.TLcdModelDescriptor;

/**
 * Descriptor of a model decoded from a vector layer of an ArcSDE database.
 *
 * @see TLcdArcSDEVectorModelDecoder
 */
public class TLcdArcSDEVectorModelDescriptor extends TLcdModelDescriptor {

  /**
   * @param aSourceName the ArcSDE url of the layer.
   * @param aTableName  the layer's table.
   */
  public TLcdArcSDEVectorModelDescriptor(String aSourceName, String aTableName) {
    // The arguments are the url, the format label "ArcSDE" and the layer name, in that order.
    super(aSourceName, "ArcSDE", aTableName);
  }
}
