/*
 * Model encoder that strips the list adapter applied on decode before handing a model to a wrapped
 * encoder. The wrapped encoder therefore sees the original model list, or the model unchanged if
 * no adapter was applied. Every encoder call, including the can-save and can-export checks, is
 * forwarded after unwrapping, and the display name is passed through as is.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.modellist.AbstractSymbolAdapter;
import com.luciad.model.ILcdModelEncoder;

import java.io.IOException;

class TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder implements ILcdModelEncoder {
   private final ILcdModelEncoder wrappedEncoder;

   public TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder(ILcdModelEncoder aWrappedEncoder) {
      this.wrappedEncoder = aWrappedEncoder;
   }

   @Override
   public String getDisplayName() {
      return this.wrappedEncoder.getDisplayName();
   }

   private com.luciad.model.ILcdModel unwrapModel(com.luciad.model.ILcdModel aModel) {
      // Only adapter instances are unwrapped; any other model, including null, passes through
      // unchanged.
      if (aModel instanceof AbstractSymbolAdapter) {
         AbstractSymbolAdapter wrapper = (AbstractSymbolAdapter)aModel;
         return wrapper.getWrappedModel();
      } else {
         return aModel;
      }
   }

   @Override
   public boolean canSave(com.luciad.model.ILcdModel aModel) {
      return this.wrappedEncoder.canSave(this.unwrapModel(aModel));
   }

   @Override
   public void save(com.luciad.model.ILcdModel aModel) throws IllegalArgumentException, IOException {
      this.wrappedEncoder.save(this.unwrapModel(aModel));
   }

   @Override
   public boolean canExport(com.luciad.model.ILcdModel aModel, String aFileName) {
      return this.wrappedEncoder.canExport(this.unwrapModel(aModel), aFileName);
   }

   @Override
   public void export(com.luciad.model.ILcdModel aModel, String aFileName) throws IllegalArgumentException, IOException {
      this.wrappedEncoder.export(this.unwrapModel(aModel), aFileName);
   }

   ILcdModelEncoder getWrappedEncoder() {
      return this.wrappedEncoder;
   }
}
