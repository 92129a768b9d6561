/*
 * Stores and restores a list of ASTERIX models using the same pattern as the leaf codec. The data
 * source goes through a SourceNameCodec built from metaDataPrefix. The decoder's metadata for a
 * model is added after the superclass's a runs. On restore, the decoded source's metadata goes to
 * the decoder before the superclass's c. A null source is not rejected here; it only skips the
 * metadata step.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXModelListDescriptor;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;

/**
 * Codec for a list of ASTERIX models which originate from the ASTERIX decoder.
 */
final class ASTERIXModelListCodec extends com.luciad.internal.lucy.p.l {
  private final ILcyASTERIXModelDecoder decoder;
  private final SourceNameCodec sourceResolver;

  public ASTERIXModelListCodec(String id,
                               ILcdFilter<ILcdModel> filter,
                               AsterixModelListMemory host,
                               String metaDataPrefix,
                               ILcyASTERIXModelDecoder decoder) {
    // The superclass takes metaDataPrefix before filter, the reverse of this constructor's
    // parameter order.
    super(id, metaDataPrefix, filter, host);
    this.decoder = decoder;
    this.sourceResolver = new SourceNameCodec(metaDataPrefix);
  }

  @Override
  protected void a(com.luciad.lucy.c.a loadContext, ILcdModel model, a_2 settings) throws IOException, com.luciad.lucy.c.p {
    super.a(loadContext, model, settings);
    storeMetaData(model, settings);
  }

  /**
   * This assumes a TLcdASTERIXModelListDescriptor. Another descriptor type throws
   * ClassCastException, and a null descriptor throws NullPointerException on getDataSource.
   */
  protected TLcdASTERIXDataSource getDataSource2(ILcdModel model) {
    return ((TLcdASTERIXModelListDescriptor) model.getModelDescriptor()).getDataSource();
  }


  protected void storeSource(com.luciad.lucy.c.a loadContext, a_2 settings, TLcdASTERIXDataSource source) {
    sourceResolver.encodeSources(loadContext, settings, source);
  }

  @Override
  protected ILcdModel c(com.luciad.lucy.c.a loadContext, a_2 settings) throws IOException, com.luciad.lucy.c.p {
    TLcdASTERIXDataSource result = readDataSource(loadContext, settings);
    // result may be null. persistMetaData then does nothing, and super.c still runs.
    persistMetaData(result, settings);
    return super.c(loadContext, settings);
  }

  private void storeMetaData(ILcdModel model, a_2 settings) {
    settings.J(decoder.getMetaData(model));
  }

  protected TLcdASTERIXDataSource readDataSource(com.luciad.lucy.c.a loadContext, a_2 settings) {
    return sourceResolver.decodeSources(loadContext, settings);
  }

  private void persistMetaData(TLcdASTERIXDataSource ds, a_2 settings) {
    if (ds != null) {
      decoder.saveMetaData(ds, settings);
    }
  }

  @Override
  protected Object d(com.luciad.lucy.c.a loadContext, a_2 settings) {
    return readDataSource(loadContext, settings);
  }

  @Override
  protected void a(com.luciad.lucy.c.a loadContext, a_2 settings, Object sourceObject) {
    // sourceObject must be a TLcdASTERIXDataSource, as returned by d, or the cast fails.
    storeSource(loadContext, settings, (TLcdASTERIXDataSource) sourceObject);
  }

  @Override
  protected Object eP(ILcdModel model) {
    return getDataSource2(model);
  }
}
