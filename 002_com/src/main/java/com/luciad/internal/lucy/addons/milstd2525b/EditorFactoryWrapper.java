/*
 * Wraps another GXY editor provider so that every editor it returns is put inside a
 * SinglePointWrapper already bound to the requested object. A null editor from the delegate is
 * passed through as null.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.addons.app6a_ms2525b.SinglePointWrapper;

public class EditorFactoryWrapper implements com.luciad.view.gxy.ILcdGXYEditorProvider {

  private final com.luciad.view.gxy.ILcdGXYEditorProvider delegate;

  public EditorFactoryWrapper(com.luciad.view.gxy.ILcdGXYEditorProvider aGXYEditorFactory) {
    delegate = aGXYEditorFactory;
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYEditor getGXYEditor(Object aObject) {
    com.luciad.view.gxy.ILcdGXYEditor result = delegate.getGXYEditor(aObject);
    if (result != null) {
      SinglePointWrapper singlePointWrapper = new SinglePointWrapper(result);
      singlePointWrapper.setObject(aObject);
      return singlePointWrapper;
    }
    return null;
  }

  @Override
  public Object clone() {
    // The copy shares the same delegate instance rather than cloning it.
    return new EditorFactoryWrapper(delegate);
  }
}
