package com.luciad.lucy.addons.decoders;

class POLContentTypeProvider implements com.luciad.lucy.model.f {
   final TLcyPOLFormat format;

   POLContentTypeProvider(TLcyPOLFormat format) {
      this.format = format;
   }

   /**
    * Returns 2 for every model.
    */
   public int getModelContentType(com.luciad.model.ILcdModel model) {
      return 2;
   }
}
