/*
 * GXY editor that forwards editing, snapping, listener and naming calls to a GxyEditorDelegate
 * obtained from a wrapped editor provider, while itself remaining an AbstractGXYEditor.
 * getGXYEditor must be called before the other methods: it asks the wrapped provider for an editor
 * for the object, keeps it as the delegate, and sets the object on both the delegate and this
 * editor. Icons are read and written on the editor behind the delegate.
 */
package com.luciad.lucy.addons.drawing.tea;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.edit.GxyEditorDelegate;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.editor.AbstractGXYEditor;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

class DelegatingGXYEditor extends AbstractGXYEditor {

  private GxyEditorDelegate delegate;
  private ILcdGXYEditorProvider wrapped;

  public DelegatingGXYEditor(ILcdGXYEditorProvider aGxyFactory) {
    wrapped = aGxyFactory;
  }

  @Override
  public boolean acceptSnapTarget(Graphics g, ILcdGXYContext aPoint) {
    return delegate.acceptSnapTarget(g, aPoint);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPCL) {
    delegate.addPropertyChangeListener(aPCL);
  }

  @Override
  public Object clone() {
    // Both the wrapped provider and the current delegate are cloned rather than shared with the
    // copy.
    DelegatingGXYEditor clone = new DelegatingGXYEditor((ILcdGXYEditorProvider) wrapped.clone());
    clone.delegate = (GxyEditorDelegate) delegate.clone();
    return clone;
  }

  @Override
  public boolean edit(Graphics g, int aMode, ILcdGXYContext aAbsolutePoint) {
    return delegate.edit(g, aMode, aAbsolutePoint);
  }

  @Override
  public int getCreationClickCount() {
    return delegate.getCreationClickCount();
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPCL) {
    delegate.removePropertyChangeListener(aPCL);
  }

  @Override
  public void setObject(Object aObject) {
    delegate.setObject(aObject);
    // The object is set on the delegate and also kept by the superclass.
    super.setObject(aObject);
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    ((AbstractGXYEditor) delegate.getDelegate()).setIcon(aIcon);
  }

  @Override
  public ILcdIcon getIcon() {
    // Assumes the delegate's inner editor is an AbstractGXYEditor; otherwise the cast throws
    // ClassCastException.
    return ((AbstractGXYEditor) delegate.getDelegate()).getIcon();
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    delegate = (GxyEditorDelegate) wrapped.getGXYEditor(aObject);
    setObject(aObject);
    return this;
  }
}
