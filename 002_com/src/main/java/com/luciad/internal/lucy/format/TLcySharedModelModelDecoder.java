/*
 * Caches decoded models per source name, together with the file's last-modified time taken when
 * the model was decoded. A repeat decode returns the cached model only if the entry still holds a
 * model and the timestamp is unchanged. Otherwise the stale entry is dropped and the source is
 * decoded again. The data-source methods a and b bypass the cache and go straight to the delegate.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * This decoder caches the decoded models, based on the filename and last modification time stamp.
 */
class TLcySharedModelModelDecoder extends Object implements ILcdDataSourceModelDecoder {

  private final HashMap<String, SharedModelEntry> cache = new HashMap<String, SharedModelEntry>();
  private final ILcdModelDecoder delegate;

  TLcySharedModelModelDecoder(ILcdModelDecoder aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return delegate.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // File.lastModified returns 0 for a missing file, so a source name that is not a file yields 0
    // every time. Its cached model is then reused as long as the entry still holds it.
    long lLastModified = new File(aSourceName).lastModified();

    if (cache.containsKey(aSourceName)) {
      // Return the cached model.
      SharedModelEntry lModelEntry = cache.get(aSourceName);
      ILcdModel lModel = lModelEntry.getModel();

      // An entry that no longer holds a model counts as a miss, the same as a changed timestamp.
      if (lModel != null && lModelEntry.getTimestamp() == lLastModified) {
        return lModel;
      } else {
        // Invalidate the cache
        cache.remove(aSourceName);
      }
    }

    // Delegate and cache the decoded model.
    ILcdModel lDecodedModel = delegate.decode(aSourceName);
    // Stores the time read before decoding, so if the file changes while being decoded, the next
    // call sees a newer time and decodes again.
    cache.put(aSourceName, new SharedModelEntry(this, lDecodedModel, lLastModified));
    return lDecodedModel;
  }


  @Override
  public boolean a(h aModelDescriptor) {
    return delegate.a(aModelDescriptor);
  }

  @Override
  public ILcdModel b(h aModelDescriptor) throws IOException {
    return delegate.b(aModelDescriptor);
  }
}
