package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Delegates all decoding tasks to the given delegate. Between invocations of {@link #decode(String)}
 * with the same data source name, the cache of this decoder will keep a reference to the last model
 * created by its delegate, as long as the source's 'last modified' time stamp is not updated.
 */
class TLcySharedModelModelDecoder implements ILcdDataSourceModelDecoder {

  /**
   * Keyed on the source name, so different spellings of the same path get separate entries;
   * entries are only removed when they are found stale on lookup.
   */
  private final HashMap<String, StampedModel> modelCache = new HashMap<String, StampedModel>();
  private final ILcdModelDecoder delegate;

  TLcySharedModelModelDecoder(ILcdModelDecoder aDelegate) {
    this.delegate = aDelegate;
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  public boolean canDecodeSource(String aSourceName) {
    return delegate.canDecodeSource(aSourceName);
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    // File.lastModified returns 0 for a missing file or a non-file source, so such sources stay
    // cached until their model is collected.
    long lastModified = new File(aSourceName).lastModified();
    if (modelCache.containsKey(aSourceName)) {
      StampedModel stampedModel = modelCache.get(aSourceName);
      ILcdModel model = stampedModel.getModel();
      // A cached model is reused only while something else still refers to it and the file
      // timestamp has not changed.
      if (model != null && stampedModel.getLastModified() == lastModified) {
        return model;
      }
      // A stale or collected entry is removed before decoding, so if the decode throws, no stale
      // entry remains.
      modelCache.remove(aSourceName);
    }
    ILcdModel model = delegate.decode(aSourceName);
    modelCache.put(aSourceName, new StampedModel(model, lastModified));
    return model;
  }

  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    return delegate.canDecodeSource(aDataSource);
  }

  /**
   * Data sources skip the cache and always decode again.
   */
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    return delegate.decodeSource(aDataSource);
  }

  private class StampedModel {
    /**
     * A weak reference, so the cache alone never keeps a model alive.
     */
    private final WeakReference<ILcdModel> modelReference;
    private final long lastModified;

    private StampedModel(ILcdModel aModel, long aLastModified) {
      this.modelReference = new WeakReference<ILcdModel>(aModel);
      this.lastModified = aLastModified;
    }

    public ILcdModel getModel() {
      return modelReference.get();
    }

    public long getLastModified() {
      return lastModified;
    }
  }

}
