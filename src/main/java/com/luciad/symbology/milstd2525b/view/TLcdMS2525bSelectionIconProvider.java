/*
 * Returns selected-state icons for MIL-STD-2525 symbols, given either as ILcdMS2525bCoded objects
 * or as symbol code strings, through the selected-icon methods it inherits.
 */
package com.luciad.symbology.milstd2525b.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

/**
 * An icon provider that provides icons for selected objects.
 *
 * @see TLcdMS2525bObjectIconProvider
 */
public class TLcdMS2525bSelectionIconProvider extends ALcdMS2525bIconProvider implements ILcdObjectIconProvider {

  public ILcdIcon getIcon( Object aObject ) {
    if ( aObject instanceof ILcdMS2525bCoded ) {
      return super.getSelectedIcon( (ILcdMS2525bCoded ) aObject );
    } else if ( aObject instanceof String ) {
      return super.getSelectedIcon( (String) aObject );
    } else {
      // Any other object, including null, is rejected.
      throw new IllegalArgumentException( "Only ILcdMS2525bCoded are allowed, the object was [" + aObject + "]" );
    }
  }

}
