/*
 * Supplies default descriptors for new POL drawing models. Every call increments the format's
 * shared version counter, so with version at 3 the descriptor is named "Pol drawing (3)" and the
 * next call uses 4.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.POLModelDescriptor;
import com.luciad.lucy.model.DefaultModelDescriptorFactory;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

class PolDefaultDescriptorFactory extends DefaultModelDescriptorFactory {

  final TLcyPOLFormat format;

  PolDefaultDescriptorFactory( TLcyPOLFormat tLcyPOLFormat ) {
    format = tLcyPOLFormat;
  }

  public String getDisplayName() {
    return "Pol Drawing";
  }

  public ILcdModelDescriptor createDefaultModelDescriptor() {
    return new POLModelDescriptor(
        "",
        "Pol drawing",
        "Pol drawing (" + format.version++ + ")",
        format.colorMap,
        new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0)
    );
  }
}
