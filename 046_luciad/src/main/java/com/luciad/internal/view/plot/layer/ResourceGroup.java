/*
 * Bundles resource keys, attribute descriptors, a boolean flag and a list of buffer lists gathered
 * for painting, as final fields read directly within the package.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.render.AttributeDescriptor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the resources collected for painting; disposing it disposes every buffer in its groups.
 */
class ResourceGroup implements com.luciad.internal.util.resource.Disposable {
  final Collection<com.luciad.internal.util.render.ResourceKey> keys;
  final Collection<AttributeDescriptor> listeners;
  final boolean flag;
  final ArrayList<ArrayList<PaintBuffer>> groups;
  final ArrayList<AttributeDescriptor> others;

  public ResourceGroup(
      Collection<com.luciad.internal.util.render.ResourceKey> keys,
      Collection<AttributeDescriptor> listeners,
      boolean flag,
      ArrayList<ArrayList<PaintBuffer>> groups,
      ArrayList<AttributeDescriptor> others) {
    this.keys = keys;
    this.listeners = listeners;
    this.flag = flag;
    this.groups = groups;
    this.others = others;
  }

  @Override
  public void dispose() {
    // Only the buffers are disposed; keys, listeners and others are left alone. If one buffer's
    // dispose throws, the loop stops and later buffers stay undisposed.
    for (ArrayList<PaintBuffer> group : groups) {
      for (PaintBuffer buffer : group) {
        buffer.dispose();
      }
    }
  }
}
