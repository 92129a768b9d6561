package com.luciad.symbology.milstd2525b.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

/**
 * Default implementation of a <code>ALcdMS2525bIconProvider</code>.
 */
public class TLcdMS2525bIconProvider extends ALcdMS2525bIconProvider implements ILcdObjectIconProvider {

  /**
   * Returns an icon for the given object.
   *
   * @param aObject the object for which to return the icon.
   *
   * @return the icon for the object.
   */
  public ILcdIcon getIcon( Object aObject ) {
    // Coded objects are checked before String.
    if ( aObject instanceof ILcdMS2525bCoded ) {
      return super.getIcon( (ILcdMS2525bCoded) aObject );
    }
    else if ( aObject instanceof String ) {
      return super.getIcon( (String) aObject );
    }
    else {
      // Any other type is rejected rather than answered with a default icon, even though
      // canGetIcon already reports false for it.
      throw new IllegalArgumentException( "Only ILcdMS2525bCoded are allowed, the object was [" + aObject + "]" );
    }
  }
}
