/*
 * Label painter whose pin follows the object being painted. setObject hands the object to the
 * superclass, then turns the pin off for MIF text and point objects and on for anything else,
 * including null.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mif.MIFPoint;
import com.luciad.format.mif.MIFText;
import com.luciad.view.gxy.LabelPainter;

class MifLayerObject extends LabelPainter {

  final TLcyMIFFormat$MIFLayerFactory factory;

  MifLayerObject( TLcyMIFFormat$MIFLayerFactory mifLayerFactory ) {
    factory = mifLayerFactory;
  }

  public void setObject( Object aObject ) {
    super.setObject( aObject );
    if ( aObject instanceof MIFText ||
         aObject instanceof MIFPoint ) {
      setWithPin( false );
    } else {
      setWithPin( true );
    }
  }
}
