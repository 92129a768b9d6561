package com.luciad.imaging;

import com.luciad.model.TLcdModelDescriptor;

/**
 * <p>
 * This class implements the <code>ILcdImageModelDescriptor</code> interface as a value object.
 * </p>
 */
public class TLcdImageModelDescriptor extends TLcdModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Creates a new image modelDescriptor
   *
   * @param aSourceName  a unique name for the file or URL where the imagery resides.
   * @param aTypeName    a name or code that identifies the type of the imagery.
   * @param aDisplayName a name that can be used to display the model associated with this
   *                     modelDescriptor on a user interface.
   */
  public TLcdImageModelDescriptor(String aSourceName, String aTypeName, String aDisplayName) {
    // All descriptor state is held by the superclass; this type only adds the image marker
    // interface.
    super(aSourceName, aTypeName, aDisplayName);
  }

  /**
   * Creates a new uninitialized image modelDescriptor.
   */
  public TLcdImageModelDescriptor() {
  }

}
