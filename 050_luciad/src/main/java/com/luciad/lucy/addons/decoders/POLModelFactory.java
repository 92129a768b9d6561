/*
 * Creates empty POL models that carry the given descriptor and reference, each wired to the
 * format's shared polModelEncoder.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

class POLModelFactory implements com.luciad.model.t {
   final TLcyPOLFormat format;

   POLModelFactory(TLcyPOLFormat format) {
      this.format = format;
   }

   public com.luciad.model.ILcdModel createModel(com.luciad.model.ILcdModelDescriptor descriptor, ILcdModelReference reference) throws IllegalArgumentException {
      // A null reference is replaced by a new geodetic reference, so every model created here has
      // one.
      if (reference == null) {
         reference = new TLcdGeodeticReference();
      }

      com.luciad.internal.lucy.g.j model = new com.luciad.internal.lucy.g.j();
      model.setModelReference(reference);
      model.setModelDescriptor(descriptor);
      model.setModelEncoder(this.format.polModelEncoder);
      return model;
   }
}
