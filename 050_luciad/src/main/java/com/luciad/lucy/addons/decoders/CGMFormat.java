/*
 * Configures the CGM file format. It supplies one file type descriptor for both decoding and
 * encoding, a single CGM model decoder, content type and layer type providers, a layer factory,
 * and workspace codecs for models and for their objects. A model counts as CGM when its descriptor
 * is an instance of com.luciad.format.cgm.i. Both codecs use the filter built by
 * createModelOfFormatFilter. The static block registers a property editor once, when the class
 * loads.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

class CGMFormat extends ALcyFileFormatWithStyle {
   private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(CGMFormat.class.getName());
   private static final String shortPrefix = "CGMFormat.";
   private static final String resourcePrefix = "CGMFormat.";
   private static final String fullResourcePrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.CGMFormat.";
   private static final String shortResourcePrefix = "TLcyDefaultDecodersAddOn.CGMFormat.";

   static {
      try {
         PropertyEditorManager.registerEditor(com.luciad.format.cgm.a.c.class, com.luciad.a.r.class);
      } catch (SecurityException e) {
         // Catching the SecurityException keeps class initialization from failing, so the format
         // still loads without the editor.
         sLogger.error("Cannot register property editor", e);
      }
   }

   protected CGMFormat(com.luciad.lucy.d lucyEnv, a_2 properties) {
      super(
         lucyEnv,
         "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.CGMFormat.",
         "TLcyDefaultDecodersAddOn.CGMFormat.",
         properties,
         "CGMFormat."
      );
   }

   protected com.luciad.lucy.model.d[] createModelDecoderFileTypeDescriptors() {
      // Each call builds a fresh array, so the decoder and encoder descriptor arrays are separate
      // objects even though their contents match.
      return this.createFileTypeDescriptors();
   }

   protected com.luciad.lucy.model.d[] createModelEncoderFileTypeDescriptors() {
      return this.createFileTypeDescriptors();
   }

   private com.luciad.lucy.model.d[] createFileTypeDescriptors() {
      // One descriptor accepts plain, gzip and zip CGM files, with "cgm" as the default extension.
      return new com.luciad.lucy.model.d[]{
              com.luciad.internal.lucy.util.X.a(
                      this.getProperties(), "TLcyDefaultDecodersAddOn.CGMFormat.", "CGM Files", new String[]{"*.cgm", "*.cgm.gz", "*.cgm.zip"}, "cgm"
              )
      };
   }

   protected com.luciad.lucy.model.f createModelContentTypeProvider() {
      return new CGMContentTypeProvider(this);
   }

   protected ILcdModelDecoder[] createModelDecoders() {
      TLcdCGMModelDecoder decoder = new TLcdCGMModelDecoder();
      // The decoder reads through the stream factory from cOq and is handed a composite model
      // reference decoder built for the environment.
      decoder.setInputStreamFactory(this.cOq());
      decoder.a(new TLcyCompositeModelReferenceDecoder(this.getLucyEnv()));
      return new ILcdModelDecoder[]{decoder};
   }

   protected ILcdModelEncoder[] createModelEncoders() {
      return new ILcdModelEncoder[]{null};
   }

   protected d_2 createGXYLayerTypeProvider() {
      return new CGMLayerTypeProvider(this);
   }

   protected ILcdGXYLayerFactory cvC() {
      // Layers come from a TLcyCGMFormat$3 factory that receives this format.
      return new TLcyCGMFormat$3(this);
   }

   public boolean isModelOfFormat(com.luciad.model.ILcdModel model) {
      return model.getModelDescriptor() instanceof com.luciad.format.cgm.i;
   }

   public com.luciad.lucy.c.c[] createModelWorkspaceCodecs() {
      return new com.luciad.lucy.c.c[]{
         new com.luciad.internal.lucy.p.F(
            "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.CGMFormat.modelCodec",
            this.createModelOfFormatFilter(),
            this.getModelDecoders()[0],
            "TLcyDefaultDecodersAddOn.CGMFormat."
         )
      };
   }

   public com.luciad.lucy.c.c[] createDomainObjectWorkspaceCodecs() {
      return new com.luciad.lucy.c.c[]{
         new com.luciad.internal.lucy.p.E(
            "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.CGMFormat.modelObjectCodec",
            this.createModelOfFormatFilter(),
            "TLcyDefaultDecodersAddOn.CGMFormat."
         )
      };
   }
}
