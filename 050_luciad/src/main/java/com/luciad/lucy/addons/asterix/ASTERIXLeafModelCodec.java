/*
 * Saves and restores one ASTERIX leaf model. When a model is stored, its data source is encoded
 * through a SourceNameCodec, and a ModelListKey (category number, optional source name, kind) is
 * written under keys built from getPrefix(). On restore, those same keys are read back to rebuild
 * the key. The untyped superclass hooks d, e, eP and the two a overloads only cast or forward to
 * the typed methods here. Decoder metadata travels alongside: it is added after the superclass's a
 * runs, and it is handed back to the decoder before the superclass's c runs.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;

/**
 * Codec for a leaf of an ASTERIX decoded model.
 */
final class ASTERIXLeafModelCodec extends com.luciad.internal.lucy.p.m {
  /**
   * These suffixes are appended to getPrefix(). storeLeafDescriptor and readLeafDescriptor must
   * use the same three names, or restored models lose their descriptor.
   */
  private static final String modelTypeKey = "modelType";
  private static final String categoryKey = "category";
  private static final String uapKey = "uap";
  private final ILcyASTERIXModelDecoder decoder;
  /**
   * Built from metaDataPrefix in the constructor. It encodes and decodes the data source of every
   * model this codec stores.
   */
  private final SourceNameCodec sourceResolver;

  /**
   * Creates a new codec to load and store ASTERIX leaf models.
   *
   * @param id               the identifier of this codec.
   * @param filter           determines which models are accepted by this codec.
   * @param metaDataPrefix   the prefix of the metadata that will be stored for this codec.
   * @param host             a reference to decode the ASTERIX models correctly.
   */
  ASTERIXLeafModelCodec(String id,
                        ILcdFilter<ILcdModel> filter,
                        String metaDataPrefix,
                        final AsterixModelListMemory host,
                        ILcyASTERIXModelDecoder decoder) {
    super(id, filter, metaDataPrefix, host);
    this.decoder = decoder;
    this.sourceResolver = new SourceNameCodec(metaDataPrefix);
  }


  protected void storeSource(com.luciad.lucy.c.a loadContext, a_2 settings, TLcdASTERIXDataSource sourceObject) {
    sourceResolver.encodeSources(loadContext, settings, sourceObject);
  }

  /**
   * Only a model whose descriptor is an ALcdASTERIXModelDescriptor yields a data source. Any other
   * descriptor, including null, throws IllegalArgumentException instead of returning null.
   */
  protected TLcdASTERIXDataSource getDataSource(ILcdModel model) {
    com.luciad.model.ILcdModelDescriptor descr = model.getModelDescriptor();
    if (descr instanceof ALcdASTERIXModelDescriptor) {
      return ((ALcdASTERIXModelDescriptor) descr).getDataSource();
    } else {
      throw new IllegalArgumentException("Can only get the source description of an ASTERIX leaf-model, not of " + descr);
    }
  }

  /**
   * The category and the kind are always written, but the source name only when it is non-null.
   * readLeafDescriptor reads that key with a null default, so an absent name comes back as null.
   */
  protected void storeLeafDescriptor(ModelListKey key, com.luciad.lucy.c.a loadContext, ILcdModel model, a_2 store) {
    store.z(getPrefix() + categoryKey, key.getCategoryNumber());
    if (key.getSourceName() != null) {
      store.da(getPrefix() + uapKey, key.getSourceName());
    }
    store.da(getPrefix() + modelTypeKey, key.getKind());
  }

  @Override
  protected void a(com.luciad.lucy.c.a loadContext, ILcdModel model, a_2 settings) throws IOException, com.luciad.lucy.c.p {
    // The superclass's storage runs first, and only then is the decoder's metadata for this model
    // added to the same settings.
    super.a(loadContext, model, settings);
    storeMetaData(model, settings);
  }

  @Override
  protected ILcdModel c(com.luciad.lucy.c.a loadContext, a_2 settings) {
    // Without a source the workspace entry can't be restored, so a warning goes to loadContext and
    // null is returned without calling the superclass.
    TLcdASTERIXDataSource sourceObject = readDataSource(loadContext, settings);
    if (sourceObject == null) {
      loadContext.esn().warn(this, "The source name for the ASTERIX file(s) could not be read from the workspace.");//NOT_TRANSL
      return null;
    }
    // The decoder gets the source and settings before super.c runs. With TLcyASTERIXModelDecoder
    // this queues metadata that its next decode of an equal data source consumes.
    saveSourceMetaData(sourceObject, settings);
    return super.c(loadContext, settings);
  }

  protected TLcdASTERIXDataSource readDataSource(com.luciad.lucy.c.a loadContext, a_2 settings) {
    return sourceResolver.decodeSources(loadContext, settings);
  }

  protected ModelListKey readLeafDescriptor(com.luciad.lucy.c.a loadContext, a_2 descrSettings) {
    // -1 marks a missing category. A missing category or a missing type both give null, while a
    // missing uap is allowed. For example, category 62 with a type and no uap yields new
    // ModelListKey(62, null, type).
    int catNumber = descrSettings.w(getPrefix() + categoryKey, -1);
    if (catNumber == -1) {
      return null;
    } else {
      String uap = descrSettings.aq(getPrefix() + uapKey, null);
      String type = descrSettings.aq(getPrefix() + modelTypeKey, null);
      if (type == null) {
        return null;
      } else {
        return new ModelListKey(catNumber, uap, type);
      }
    }
  }

  private void storeMetaData(ILcdModel model, a_2 settings) {
    settings.J(decoder.getMetaData(model));
  }

  private void saveSourceMetaData(TLcdASTERIXDataSource sourceObject, a_2 settings) {
    decoder.saveMetaData(sourceObject, settings);
  }

  @Override
  protected Object d(com.luciad.lucy.c.a loadContext, a_2 settings) {
    return readDataSource(loadContext, settings);
  }

  @Override
  protected Object e(com.luciad.lucy.c.a loadContext, a_2 settings) {
    return readLeafDescriptor(loadContext, settings);

  }

  /**
   * leafObject must be a ModelListKey, such as the one e returns. Any other type throws
   * ClassCastException.
   */
  @Override
  protected void a(Object leafObject, com.luciad.lucy.c.a loadContext, ILcdModel model, a_2 settings) {
    storeLeafDescriptor((ModelListKey) leafObject, loadContext, model, settings);
  }

  @Override
  protected void a(com.luciad.lucy.c.a loadContext, a_2 settings, Object sourceObject) {
    // sourceObject must be a TLcdASTERIXDataSource, such as the one d returns. Anything else
    // throws ClassCastException.
    storeSource(loadContext, settings, (TLcdASTERIXDataSource) sourceObject);
  }

  @Override
  protected Object eP(ILcdModel model) {
    return getDataSource(model);
  }
}
