/*
 * Acts as both a GXY editor and an editor provider around another provider. Calling getGXYEditor
 * or setObject stores the object and asks the provider for its editor. A call to edit goes to an
 * ElevationAdjuster, which adjusts altitudes around that editor's edit. Most other editor methods
 * forward to the current delegate, so setObject must be called before them.
 */
package com.luciad.internal.lucy.map.edit;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * Delegate of a GXYEditor, allowing altitude fitting.
 */
public class GxyEditorDelegate implements ILcdGXYEditor, ILcdGXYEditorProvider, Cloneable {

  private final ILcdGXYEditorProvider editorFactory;
  private ElevationAdjuster adjuster;
  // editor of the current object, to which the calls are delegated
  ILcdGXYEditor delegate;
  // the object being edited
  private Object object;

  public GxyEditorDelegate(ILcdGXYEditorProvider aEditorDelegate, ILcyLucyEnv aLucyEnv) {
    // Null adapters make the adjuster fall back to its own default adapter set.
    this(null, aEditorDelegate, aLucyEnv);
  }

  public GxyEditorDelegate(ModelAdapter aAdapters, ILcdGXYEditorProvider aEditorDelegate, ILcyLucyEnv aLucyEnv) {
    // With no snap registry, the adjuster treats snapping as enabled for every layer.
    this(aAdapters, aEditorDelegate, null, aLucyEnv);
  }

  public GxyEditorDelegate(ModelAdapter aAdapters, ILcdGXYEditorProvider aEditorDelegate, SnapTargetRegistry aSnapFilter, ILcyLucyEnv aLucyEnv) {
    this.editorFactory = aEditorDelegate;
    this.adjuster = new ElevationAdjuster(aAdapters, aSnapFilter, aLucyEnv);
  }

  public ILcdGXYEditor getDelegate() {
    return delegate;
  }

  protected boolean acceptsLayer(ILcdGXYContext aGXYContext) {
    return adjuster.isSnapEnabledFor(aGXYContext.getGXYLayer());
  }

  @Override
  public boolean edit(final Graphics aGraphics, final int aModifiers, final ILcdGXYContext aContext) {
    // Each call gets a new EditContext, so the adjuster reads this call's modifiers.
    return adjuster.editObject(getObject(), new EditContext(this, aGraphics, aModifiers, aContext), aContext.getGXYView(), aContext.getGXYLayer());
  }

  @Override
  public void setObject(Object aObject) {
    // The delegate is replaced and given the object before the field is updated.
    delegate = editorFactory.getGXYEditor(aObject);
    delegate.setObject(aObject);
    object = aObject;
  }

  public Object getObject() {
    return object;
  }

  @Override
  public int getCreationClickCount() {
    return delegate.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
    return delegate.acceptSnapTarget(aGraphics, aContext);
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    delegate.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    delegate.removePropertyChangeListener(aListener);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Returns itself rather than the provider's editor, so every edit still passes through the
    // adjuster.
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    try {
      GxyEditorDelegate clone = (GxyEditorDelegate) super.clone();
      // A delegate that is still null, before any setObject, stays null in the clone.
      clone.delegate = delegate == null ? null : (r) delegate.clone();
      clone.adjuster = (ElevationAdjuster) adjuster.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
