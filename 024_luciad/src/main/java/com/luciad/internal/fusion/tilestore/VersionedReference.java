/*
 * Holds a ResourceInfo together with a version counter that rises by one on every setValue and on
 * each direct incrementVersion call.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ResourceInfo;
import com.luciad.internal.util.ArgumentChecks;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

final class VersionedReference {
  private final AtomicReference<ResourceInfo> reference;
  private final AtomicLong version;

  public VersionedReference(ResourceInfo resource, long version) {
    this.version = new AtomicLong(version);
    this.reference = new AtomicReference<>(resource);
  }

  long getVersion() {
    return version.get();
  }

  void incrementVersion() {
    version.incrementAndGet();

  }

  ResourceInfo getValue() {
    return reference.get();
  }

  void setValue(ResourceInfo resource) {
    ArgumentChecks.checkNotNull(resource);
    reference.set(resource);
    // Example: at version 3, setValue(r) stores r and makes it 4; a null resource is rejected
    // before anything changes.
    incrementVersion();
  }
}
