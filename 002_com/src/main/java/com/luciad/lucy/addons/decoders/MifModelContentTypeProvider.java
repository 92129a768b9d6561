/*
 * Maps the geometry type codes of a model's MIF descriptor to one content type code, using flags
 * collected in a single pass.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mif.MIFModelDescriptor;
import com.luciad.internal.lucy.addons.s52settings.SymbolTextModifiers;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class MifModelContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLcyMIFFormat format;

  MifModelContentTypeProvider( TLcyMIFFormat tLcyMIFFormat ) {
    format = tLcyMIFFormat;
  }

  public int getModelContentType( ILcdModel model ) {
    MIFModelDescriptor mifDescriptor = SymbolTextModifiers.getMIFModelDescriptor( model );
    boolean polygon = false;
    boolean polyline = false;
    boolean point = false;
    // Code 0 sets point, 1 and 2 set polyline, 3 sets polygon, and any other code is ignored. For
    // codes {0, 2}, both point and polyline are set and 4 is returned.
    for ( short loopVar : mifDescriptor.getGeometryTypes() ) {
      switch ( loopVar ) {
        case 0:
          point = true;
          break;
        case 1:
        case 2:
          polyline = true;
          break;
        case 3:
          polygon = true;
          break;
        default:
          break;
      }
    }
    // The most complex geometry type present determines the content type
    if ( polygon ) {
      return 3;
    }
    if ( polyline ) {
      return 4;
    }
    if ( point ) {
      return 5;
    }
    // Reached when no code matched, including an empty list; 8 is the code the debug action prints
    // as UNKNOWN.
    return 8;
  }
}
