/*
 * Decides whether a file name is readable or writable by anything the Lucy environment knows, by
 * asking, in order, every model decoder, model encoder and data source handler for its file type
 * descriptor. The first descriptor that includes the name ends the search. This gives one "All
 * Known Files" entry that covers all formats.
 */
package com.luciad.lucy;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeDataSourceHandler;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Composite <code>ALcyFileTypeDescriptor</code> of all fileTypeDescriptors encapsulated by a  <code>TLcyCompositeDataSourceHandler</code>,
 * a <code>TLcyCompositeModelDecoder </code> and a <code>TLcyCompositeModelEncoder</code>.
 */
class AllKnownFilesDescriptor extends ALcyFileTypeDescriptor {

  /**
   * Source for the composite decoder, encoder and handler; they are rebuilt from it on each
   * includes call.
   */
  private final ILcyLucyEnv fLucyEnv;

  public AllKnownFilesDescriptor(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public String getDisplayName() {
    return TLcyLang.getString("All Known Files");
  }

  public boolean includes(String aFileName) {
    boolean includes_file = false;

    // Model decoders; stops as soon as one descriptor includes the file
    TLcyCompositeModelDecoder compositeModelDecoder = new TLcyCompositeModelDecoder(fLucyEnv);
    ALcyFileTypeDescriptor descriptor;
    // Descriptors that are null are skipped. Each loop condition also tests includes_file, so
    // after a match the later loops run no iterations. With no decoders, encoders or handlers the
    // result stays false.
    for (int i = 0; i < compositeModelDecoder.getModelDecoderCount() && !includes_file; i++) {
      if ((descriptor = compositeModelDecoder.getDecoderFileTypeDescriptor(i)) != null) {
        includes_file = descriptor.includes(aFileName);
      }
    }

    // Model encoders
    TLcyCompositeModelEncoder compositeModelEncoder = new TLcyCompositeModelEncoder(fLucyEnv);
    for (int i = 0; i < compositeModelEncoder.getModelEncoderCount() && !includes_file; i++) {
      if ((descriptor = compositeModelEncoder.getEncoderFileTypeDescriptor(i)) != null) {
        includes_file = descriptor.includes(aFileName);
      }
    }
    
    // Data source handlers
    TLcyCompositeDataSourceHandler comp = new TLcyCompositeDataSourceHandler(fLucyEnv);
    for (int i = 0; i < comp.getDataSourceHandlerCount() && !includes_file; i++) {
      if ((descriptor = comp.getFileTypeDescriptor(i)) != null) {
        includes_file = descriptor.includes(aFileName);
      }
    }
    return includes_file;
  }

  public String getDefaultExtension() {
    // No single extension is given because the descriptor spans every known format.
    return null;
  }

}
