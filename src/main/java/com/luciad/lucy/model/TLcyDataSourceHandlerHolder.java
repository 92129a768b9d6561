/*
 * Wraps an ALcyDataSourceHandler together with an ALcyFileTypeDescriptor, keeping both in the
 * ALcyFileTypeDescriptorHolder superclass, which exposes them as associated object and descriptor.
 */
package com.luciad.lucy.model;

import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;

/**
 * Class holding ALcyDataSourceHandlers.
 */
public class TLcyDataSourceHandlerHolder extends ALcyFileTypeDescriptorHolder<ALcyDataSourceHandler> {
  public TLcyDataSourceHandlerHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, ALcyDataSourceHandler aDataSourceHandler) {
    super(aFileTypeDescriptor, aDataSourceHandler);
  }
}
