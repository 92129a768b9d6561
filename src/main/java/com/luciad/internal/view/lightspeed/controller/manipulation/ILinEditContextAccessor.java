/*
 * Declares getter and setter pairs for four settings of an edit context, plus a provider interface
 * that maps a context to its accessor, so callers can reach those settings through this interface
 * alone.
 */
package com.luciad.internal.view.lightspeed.controller.manipulation;

import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.editor.TLspEditContext;

/**
 * Gives access to the settings of a {@link TLspEditContext} that have no public API: the editing
 * callback, the string translator and the minimum and maximum number of points of a created
 * shape. {@link TLinEditContextAccessorProvider} hands out the accessor of a context.
 */
public interface ILinEditContextAccessor {

  EditingCallback getEditingCallback();

  void setEditingCallback(EditingCallback aEditingCallback);

  ILcdStringTranslator getStringTranslator();

  void setStringTranslator(ILcdStringTranslator aStringTranslator);

  /**
   * The maximum number of points, Integer.MAX_VALUE if there is no limit.
   */
  int getMaximumPointCount();

  /**
   * The minimum number of points.
   */
  int getMinimumPointCount();

  /**
   * Integer.MAX_VALUE means no upper limit, matching what getMaximumPointCount reports.
   */
  void setMaximumPointCount(int aMaximumPointCount);

  void setMinimumPointCount(int aMinimumPointCount);

  /**
   * Returns the accessor of an edit context; the edit context class registers one with
   * {@link TLinEditContextAccessorProvider#registerAccessorProvider}.
   */
  interface InterfaceProvider {
    /**
     * Called with the context whose settings are wanted; the registered provider decides which
     * accessor comes back.
     */
    ILinEditContextAccessor getAccessor(TLspEditContext aEditContext);
  }
}
