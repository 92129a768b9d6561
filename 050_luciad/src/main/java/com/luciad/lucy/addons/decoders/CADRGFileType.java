/*
 * File type whose CL test also passes for any source that the format's model decoder reports it
 * can decode, even when the inherited check fails.
 */
package com.luciad.lucy.addons.decoders;

class CADRGFileType extends com.luciad.lucy.model.q {
   final CADRGFormat format;

   CADRGFileType(CADRGFormat format, String displayName, String[] filters, String defaultExtension) {
      super(displayName, filters, defaultExtension);
      this.format = format;
   }

   public boolean CL(String source) {
      return super.CL(source) || this.format.modelDecoder.canDecodeSource(source);
   }
}
