/*
 * Reports content type 2 for every model, whatever it holds; the stored format is not consulted.
 */
package com.luciad.lucy.addons.decoders;

class CGMContentTypeProvider implements com.luciad.lucy.model.f {
   final CGMFormat format;

   CGMContentTypeProvider(CGMFormat format) {
      this.format = format;
   }

   public int getModelContentType(com.luciad.model.ILcdModel model) {
      return 2;
   }
}
