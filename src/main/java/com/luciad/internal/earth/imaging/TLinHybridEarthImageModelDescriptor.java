/*
 * Model descriptor for Earth data that is also marked as an image model descriptor.
 */
package com.luciad.internal.earth.imaging;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;

public class TLinHybridEarthImageModelDescriptor extends TLcdEarthModelDescriptor implements ILcdImageModelDescriptor {

  public TLinHybridEarthImageModelDescriptor( String aSourceName, String aDisplayName, String aTypeName ) {
    // Passes the type name before the display name, the reverse of this constructor's parameter
    // order.
    super( aSourceName, aTypeName, aDisplayName );
  }
}
