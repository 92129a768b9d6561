/*
 * Writes models as GML 3.2 through a shared GML writer fixed to version 3.2, opening the target
 * through a replaceable output stream factory. Saving writes a model back to the source named in
 * its GML 3.2 descriptor by delegating to export. Export accepts any model the writer can write,
 * whatever its descriptor.
 */
package com.luciad.format.gml32.xml;

import com.luciad.internal.format.gmlcommon.GMLModelWriter;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a model as a GML 3.2 feature collection: one feature per model element, with the simple
 * property values of the element and its shapes as geometry properties.
 */
public class TLcdGML32ModelEncoder implements ILcdModelEncoder, ILcdOutputStreamFactoryCapable {

  /**
   * One writer, fixed to GML 3.2, serves every canSave, canExport and export call of this encoder.
   */
  private final GMLModelWriter fWriter = new GMLModelWriter(GMLModelWriter.Version.GML32);
  private ILcdOutputStreamFactory fOutputStreamFactory = new TLcdFileOutputStreamFactory();

  @Override
  public String getDisplayName() {
    return "GML 3.2";
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    fOutputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return fOutputStreamFactory;
  }

  /**
   * A model is saved to its own source: it must come from a GML 3.2 document.
   */
  @Override
  public boolean canSave(ILcdModel aModel) {
    // Saving requires a non-null model with a GML 3.2 descriptor whose source name is set, since
    // that name is the target path. A model from another format fails here even if the writer
    // could write it.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdGML32ModelDescriptor &&
           aModel.getModelDescriptor().getSourceName() != null && fWriter.canWrite(aModel);
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    if (!canSave(aModel)) {
      throw new IllegalArgumentException("Cannot save this model as GML 3.2");
    }
    // Saving is an export to the model's own source, so the source file is overwritten. export
    // checks canExport again, which holds because canSave already demanded a non-null path and a
    // writable model.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aFilePath) {
    // Unlike canSave, this does not look at the descriptor, so models from any format may be
    // exported if the writer accepts them.
    return aFilePath != null && fWriter.canWrite(aModel);
  }

  @Override
  public void export(ILcdModel aModel, String aFilePath) throws IllegalArgumentException, IOException {
    if (!canExport(aModel, aFilePath)) {
      throw new IllegalArgumentException("Cannot export this model as GML 3.2 to " + aFilePath);
    }
    // The stream comes from the configurable factory, a file factory by default, and is closed by
    // try-with-resources even when writing fails.
    try (OutputStream outputStream = fOutputStreamFactory.createOutputStream(aFilePath)) {
      fWriter.write(aModel, outputStream);
    }
  }
}
