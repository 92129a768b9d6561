/*
 * Names the "Pol Drawing" model type and creates descriptors for new drawings.
 */
package com.luciad.lucy.addons.decoders;

class PolDrawingDescriptorFactory extends com.luciad.lucy.model.b {
   final TLcyPOLFormat format;

   PolDrawingDescriptorFactory(TLcyPOLFormat format) {
      this.format = format;
   }

   public String getDisplayName() {
      return "Pol Drawing";
   }

   public com.luciad.model.ILcdModelDescriptor createDefaultModelDescriptor() {
      // drawingCounter on the shared format is read, then incremented, so if it starts at 0 the
      // drawings are "Pol drawing (0)", "Pol drawing (1)" and so on. The bounds, from -180,-90
      // with width 360 and height 180, span every longitude and latitude.
      return new com.luciad.format.pol.k(
         "",
         "Pol drawing",
         "Pol drawing (" + this.format.drawingCounter++ + ")",
         this.format.drawingSettings,
         new com.luciad.shape.shape2D.TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0)
      );
   }
}
