/*
 * Registered by the descriptor's static initializer so that the decoder hooks can attach either a
 * parent descriptor directly or a loader that resolves it lazily.
 */
package com.luciad.format.s57;

class S57ModelDescriptorUpdater implements com.luciad.internal.format.s57.UpdateHandler {

  @Override
  public void onEditionCompared(S57ModelDescriptor descriptor, S57ModelDescriptor parent) {
    descriptor.setParent(parent);
  }

  @Override
  public void onUpdate(S57ModelDescriptor descriptor, com.luciad.internal.format.s57.LazyS57Model parentLoader) {
    descriptor.setParentLoader(parentLoader);
  }
}
