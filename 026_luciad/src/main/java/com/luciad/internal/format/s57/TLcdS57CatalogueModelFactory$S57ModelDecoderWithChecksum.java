/*
 * Decodes one cell through the catalogue entry set. It optionally verifies checksums, decodes the
 * resolved base path, and records any gap in the update chain on the model. An IOException is
 * reported to the factory and turned into an error model instead of being thrown.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.model.ILcdModelDecoder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Optional;

class TLcdS57CatalogueModelFactory$S57ModelDecoderWithChecksum implements ILcdModelDecoder {
  private CellPathResolver catalogue;
  private TLcdS57ModelDecoder decoder;
  final TLcdS57CatalogueModelFactory factory;

  public TLcdS57CatalogueModelFactory$S57ModelDecoderWithChecksum(TLcdS57CatalogueModelFactory factory, CellPathResolver catalogue, TLcdS57ModelDecoder decoder) throws IOException {
    this.factory = factory;
    this.catalogue = catalogue;
    this.decoder = decoder;
  }

  public String getDisplayName() {
    return decoder.getDisplayName();
  }

  public boolean canDecodeSource(String s) {
    return decoder.canDecodeSource(s);
  }

  public com.luciad.model.ILcdModel decode(String source) throws IOException {
    try {
      CatalogueEntrySet entries = DecoderHooks.getModelHandler().createEntrySet(decoder, source);
      String modelName = CellUtils.stripExtension(source);
      // strictLoading is read from the factory on every call, so changing it affects later
      // decodes.
      if (factory.strictLoading) {
        CellUtils.verifyChecksums(catalogue, entries.getEntries(modelName, true), DecoderHooks.getModelHandler().createStreamFactory(decoder));
      }
      // Decodes the resolved path of the base cell rather than the source string as given.
      com.luciad.model.ILcdModel model = decoder.decode(entries.getSourcePath(modelName));
      // A gap in the update chain does not fail the decode. It is added as a FileNotFoundException
      // to the descriptor, which must be an S57ModelDescriptor.
      Optional<String> brokenUpdatePath = CellUtils.findUpdateGap(entries.getEntries(modelName, true));
      if (brokenUpdatePath.isPresent()) {
        ((S57ModelDescriptor) model.getModelDescriptor()).addExceptions(Collections.<Exception>singletonList(new FileNotFoundException(brokenUpdatePath.get())));
      }
      factory.reportModelMessages(model);
      return model;
    } catch (IOException e) {
      // The caller gets an error model in place of the cell, and no exception.
      factory.reportError(source, e);
      return factory.createErrorModel(source, catalogue, e);
    }
  }
}
