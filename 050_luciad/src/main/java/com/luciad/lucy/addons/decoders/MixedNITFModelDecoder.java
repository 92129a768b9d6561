/*
 * Decodes only those NITF sources that CADRG decoding cannot handle, and splits the decoded
 * elements in two. canDecodeSource first tries a throwaway CADRG decoder. decode runs the
 * inherited decoding and moves every element that is not an m, i or j instance into a second
 * model. The two models are then grouped under one tree model. Each result is recorded in the
 * format's decodedModelRegistry under its source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.TLcdCADRGModelDecoder;
import com.luciad.format.nitf.TLcdNITFModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.util.Collections;
import java.util.Vector;
import java.util.stream.Collectors;

class MixedNITFModelDecoder extends TLcdNITFModelDecoder {
   final TLcyNITFFormat format;

   MixedNITFModelDecoder(TLcyNITFFormat format, com.luciad.util.m inputStreamFactory) {
      super(inputStreamFactory);
      this.format = format;
   }

   private boolean canDecodeAsCADRG(String source) {
      TLcdCADRGModelDecoder cadrgDecoder = new TLcdCADRGModelDecoder();
      cadrgDecoder.setInputStreamFactory(this.format.cOp());
      boolean canDecode = cadrgDecoder.canDecodeSource(source);
      // canDecodeSource is not trusted on its own: a full decode_2 is run, and any exception
      // counts as not decodable. As a result, each canDecodeSource call decodes the whole source
      // once more.
      if (canDecode) {
         try {
            cadrgDecoder.decode_2(source);
         } catch (Exception e) {
            canDecode = false;
         }
      }

      return canDecode;
   }

   // Sources that the CADRG decoder can read are left to that decoder.
   public boolean canDecodeSource(String source) {
      return !this.canDecodeAsCADRG(source) && super.canDecodeSource(source);
   }

   public com.luciad.model.ILcdModel decode(String source) throws IOException {
      ILcdModel model = super.decode_2(source);
      Vector vectorElements = (Vector)Collections.list(((com.luciad.model.ILcdModel)model).elements())
         .stream()
         .filter(element -> !(element instanceof com.luciad.format.raster.m) && !(element instanceof com.luciad.format.raster.i) && !(element instanceof com.luciad.d.j))
         .collect(Collectors.toCollection(Vector::new));
      // Non-raster elements move to a separate model; both models end up in one model tree node.
      if (!vectorElements.isEmpty()) {
         com.luciad.model.al treeModel = new com.luciad.model.al(((com.luciad.model.ILcdModel)model).getModelReference(), ((com.luciad.model.ILcdModel)model).getModelDescriptor());
         ((com.luciad.model.ILcdModel)model).removeElements(vectorElements, 2);
         ((com.luciad.model.A)treeModel).aq((com.luciad.model.ILcdModel)model);
         // The second model gets a descriptor built from the original descriptor and shares the
         // original model reference.
         com.luciad.internal.lucy.addons.i.o vectorDescriptor = new com.luciad.internal.lucy.addons.i.o(((com.luciad.model.ILcdModel)model).getModelDescriptor());
         com.luciad.model.E vectorModel = new com.luciad.model.E(((com.luciad.model.ILcdModel)model).getModelReference(), vectorDescriptor);
         vectorModel.addElements(vectorElements, 2);
         ((com.luciad.model.A)treeModel).aq(vectorModel);
         // When the filter finds no elements, no tree is built and the inherited model is returned
         // unchanged.
         model = treeModel;
      }

      // Registration happens for both the plain result and the tree result, keyed by the source
      // string.
      this.format.decodedModelRegistry.h(source, (com.luciad.model.ILcdModel)model);
      return (com.luciad.model.ILcdModel)model;
   }
}
