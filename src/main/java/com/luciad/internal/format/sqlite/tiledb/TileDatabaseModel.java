package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.Enumeration;

/**
 * Model for a tile database that also disposes its elements when it is disposed.
 */
class TileDatabaseModel extends TLcdVectorModel {

  final TileDatabaseModelFactory owner;

  /**
   * Creates a new model.
   * @param aOwner The factory that is used to create the model.
   * @param aReference The reference of this model.
   * @param aContentsModel The model descriptor of this model.
   */
  TileDatabaseModel(TileDatabaseModelFactory aOwner, ILcdModelReference aReference, com.luciad.model.ILcdModelDescriptor aContentsModel) {
    super(aReference, aContentsModel);
    owner = aOwner;
  }

  @Override
  public void dispose() {
    // Elements are disposed after the superclass dispose, inside the context obtained for this
    // model. Only disposable elements are disposed.
    super.dispose();
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(this)) {
      for (Enumeration e = elements(); e.hasMoreElements(); ) {
        Object element = e.nextElement();
        if (element instanceof ILcdDisposable) {
          ((ILcdDisposable) element).dispose();
        }
      }
    }
  }
}
