/*
 * Adds the LegacyListModel list operations to a decoded indexed model. Each call casts the decoded
 * model to LegacyListModel and passes the call through unchanged, so arguments, flags and results
 * all belong to the decoded model.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.LegacyListModel;

import java.util.List;
import java.util.Vector;

public class DecodedListModel extends DecodedIndexedModel implements LegacyListModel {
  public DecodedListModel(String source, ILcdModelDecoder decoder) {
    super(source, decoder);
  }

  @Override
  public void insertElements(List elements, boolean flag) {
    getDelegateModel().insertElements(elements, flag);
  }

  @Override
  public Vector collectElements(List first, List second) {
    return getDelegateModel().collectElements(first, second);
  }

  @Override
  public Object findElements(List first, List second) {
    return getDelegateModel().findElements(first, second);
  }

  @Override
  public void removeItems(List elements) {
    getDelegateModel().removeItems(elements);
  }

  @Override
  public boolean addItems(List elements, boolean flag) {
    return getDelegateModel().addItems(elements, flag);
  }

  /**
   * The cast happens on every call, so a decoded model that is not a LegacyListModel makes each
   * list operation throw ClassCastException.
   */
  private LegacyListModel getDelegateModel() {
    return (LegacyListModel) getModel();
  }
}
