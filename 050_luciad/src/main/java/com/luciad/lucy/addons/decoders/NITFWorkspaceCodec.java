/*
 * Restores an NITF model from a workspace by decoding the source again with the format's first
 * model decoder. If that yields a tree model (an A instance), the codec passes a warning naming
 * the source to the context's esn() and returns only the child at dQ(0). Otherwise the model is
 * returned unchanged.
 */
package com.luciad.lucy.addons.decoders;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

class NITFWorkspaceCodec extends com.luciad.internal.lucy.p.H {
   final TLcyNITFFormat format;

   NITFWorkspaceCodec(TLcyNITFFormat format, String codecId, com.luciad.util.G filter, String propertyPrefix, com.luciad.internal.lucy.p.h modelSource) {
      super(codecId, filter, propertyPrefix, modelSource);
      this.format = format;
   }

   protected com.luciad.model.ILcdModel a(com.luciad.lucy.c.a context, List<Integer> indices, String source, String prefix) throws IOException {
      com.luciad.model.ILcdModel model = this.format.getModelDecoders()[0].decode(source);
      // MixedNITFModelDecoder.decode produces such a tree whenever it splits elements off into a
      // second model.
      if (model instanceof com.luciad.model.A) {
         String message = MessageFormat.format(
            com.luciad.lucy.util.language.a.KG(
               "Encountered an NITF file that contains both vector and raster data while decoding the workspace: '{0}'. Since 2021.1, such mixed NITF models are decoded to model tree nodes and accordingly visualized in layer tree nodes, but this workspace was likely saved by an older version of Lucy. For that reason, only the raster data will be visualized. Please recreate the NITF layer manually to make sure all data are visualized correctly."
            ),
            source
         );
         context.esn().warn(this, message);
         return ((com.luciad.model.A)model).dQ(0);
      } else {
         return model;
      }
   }
}
