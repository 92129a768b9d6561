/*
 * Stores one ImageSaver per SourceDescriptor in a hash map. Registering again under an equal
 * descriptor replaces the earlier saver, and an unknown descriptor yields null.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.model.SourceDescriptor;

import java.util.HashMap;
import java.util.Map;

class ImageSaverRegistry {

  private final Map<SourceDescriptor, ImageSaver> savers = new HashMap<SourceDescriptor, ImageSaver>();

  public ImageSaver getSaver(SourceDescriptor s) {
    return savers.get(s);
  }

  public void registerSaver(SourceDescriptor s, ImageSaver saver) {
    savers.put(s, saver);
  }
}
