/*
 * Decorates another editor provider so that each editor it returns is wrapped in a new
 * SinglePointWrapper already bound to the requested object.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a_ms2525b.SinglePointWrapper;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

/**
 * Wraps the APP6 editor in a SinglePointWrapper and sets the domain object.
 */
class APP6AEditorProviderWrapper implements ILcdGXYEditorProvider {

  private final ILcdGXYEditorProvider delegate;

  public APP6AEditorProviderWrapper(ILcdGXYEditorProvider delegate) {
    this.delegate = delegate;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    ILcdGXYEditor result = delegate.getGXYEditor(aObject);
    // A null editor from the delegate is passed through unwrapped.
    if (result != null) {
      SinglePointWrapper wrapper = new SinglePointWrapper(result);
      wrapper.setObject(aObject);
      return wrapper;
    }
    return null;
  }

  @Override
  public Object clone() {
    // The clone shares the same delegate instance rather than copying it.
    return new APP6AEditorProviderWrapper(delegate);
  }
}
