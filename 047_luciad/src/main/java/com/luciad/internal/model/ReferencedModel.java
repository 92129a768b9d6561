/*
 * Pairs a data source with display, short and long names inherited from DisplayNames, and returns
 * that data source as its descriptor.
 */
package com.luciad.internal.model;

import com.luciad.model.DescriptorHolder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.DisplayNames;

/**
 * Internal model that holds a model together with its names.
 */
public class ReferencedModel<T extends ILcdDataSource> extends DisplayNames implements DescriptorHolder<T> {

  private final T model;

  public ReferencedModel(String aDisplayName, String aShortName, String aLongName, T model) {
    super(aDisplayName, aShortName, aLongName);
    this.model = model;
  }

  @Override
  public T getDescriptor() {
    return model;
  }
}
