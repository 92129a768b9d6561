/*
 * Model decoder that forwards every call to a wrapped decoder. After decoding, it wraps a
 * resulting model list in the list adapter so that the list is treated as a tree node; any other
 * decoded model is returned unchanged. The can-decode checks pass straight through, so the
 * wrapping does not change which sources are accepted.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

class TLcyModelListToTreeNodeFormatWrapper$WrappingModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {
   private final ILcdModelDecoder wrappedDecoder;

   TLcyModelListToTreeNodeFormatWrapper$WrappingModelDecoder(ILcdModelDecoder aDecoder) {
      this.wrappedDecoder = aDecoder;
   }

   @Override
   public String getDisplayName() {
      return this.wrappedDecoder.getDisplayName();
   }

   @Override
   public boolean canDecodeSource(String aSourceName) {
      return this.wrappedDecoder.canDecodeSource(aSourceName);
   }

   @Override
   public com.luciad.model.ILcdModel decode(String aSourceName) throws IOException {
      // Exceptions from the wrapped decoder propagate before any wrapping is attempted.
      return TLcyModelListToTreeNodeFormatWrapper.wrapModelList(this.wrappedDecoder.decode(aSourceName));
   }

   @Override
   public boolean canDecodeDataSource(ILcdDataSource aDataSource) {
      return this.wrappedDecoder.canDecodeDataSource(aDataSource);
   }

   @Override
   public com.luciad.model.ILcdModel decodeDataSource(ILcdDataSource aDataSource) throws IOException {
      return TLcyModelListToTreeNodeFormatWrapper.wrapModelList(this.wrappedDecoder.decodeDataSource(aDataSource));
   }
}
