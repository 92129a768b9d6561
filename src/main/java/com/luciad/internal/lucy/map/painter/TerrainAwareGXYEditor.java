/*
 * Wraps the editor that a provider gives for each object, so that edits pass through
 * TerrainFollowingEditHelper, which can re-adjust heights to the terrain after the wrapped edit
 * changed the geometry. The class is its own editor provider: getGXYEditor sets the object and
 * returns this same instance. setObject fetches the matching delegate editor, and most other calls
 * forward to it. setObject or getGXYEditor must therefore run before edit, getCreationClickCount
 * or the listener methods, because the delegate is null until then.
 */
package com.luciad.internal.lucy.map.painter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * This editor offers terrain following mode for point lists and shapes.
 */
public class TerrainAwareGXYEditor implements ILcdGXYEditor, ILcdGXYEditorProvider, Cloneable {

  private TerrainFollowingEditHelper terrainHelper;
  private final ILcdGXYEditorProvider editorProvider;
  private ILcdGXYEditor editor;
  private Object object;

  public TerrainAwareGXYEditor(ILcdGXYEditorProvider aEditorProvider, ILcyLucyEnv aLucyEnv) {
    this(null, aEditorProvider, aLucyEnv);
  }

  public TerrainAwareGXYEditor(ALcyDomainObjectConverter aConverter, ILcdGXYEditorProvider aEditorProvider, ILcyLucyEnv aLucyEnv) {
    this(aConverter, aEditorProvider, null, aLucyEnv);
  }

  /**
   * A null converter makes the helper adapt objects only by their own class, and null settings
   * make every layer follow the terrain.
   */
  public TerrainAwareGXYEditor(ALcyDomainObjectConverter aConverter, ILcdGXYEditorProvider aEditorProvider, TerrainFollowingSettings aTerrainFollowingModeProvider, ILcyLucyEnv aLucyEnv) {
    editorProvider = aEditorProvider;
    terrainHelper = new TerrainFollowingEditHelper(aConverter, aTerrainFollowingModeProvider, aLucyEnv);
  }

  public ILcdGXYEditor getEditor() {
    return editor;
  }

  protected boolean isTerrainFollowingLayer(ILcdGXYContext aContext) {
    return terrainHelper.isTerrainFollowing(aContext.getGXYLayer());
  }

  @Override
  public boolean edit(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext) {
    // The anonymous EditFunction lets the helper run the delegate edit at the moment it chooses,
    // between recording and re-applying terrain heights. It also lets the helper tell creation
    // from translation by the mode bits.
    return terrainHelper.editObject(getObject(), new TerrainFollowingEditHelper.EditFunction() {
      @Override
      public boolean applyEdit() {
        return editor.edit(aGraphics, aMode, aGXYContext);
      }

      @Override
      public boolean isCreation() {
        // The mode counts as creation when any one of these three bits is set.
        return (aMode & 0x200) != 0
               || (aMode & 0x400) != 0
               || (aMode & 0x100) != 0;
      }

      @Override
      public boolean isTranslation() {
        return (aMode & 0x40) != 0;
      }
    }, aGXYContext.getGXYView(), aGXYContext.getGXYLayer());
  }

  @Override
  public void setObject(Object o) {
    editor = editorProvider.getGXYEditor(o);
    editor.setObject(o);
    object = o;
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public int getCreationClickCount() {
    return editor.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext iLcdGXYContext) {
    return editor.acceptSnapTarget(graphics, iLcdGXYContext);
  }

  @Override
  public String getDisplayName() {
    return editor.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    editor.addPropertyChangeListener(propertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    editor.removePropertyChangeListener(propertyChangeListener);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    try {
      TerrainAwareGXYEditor clone = (TerrainAwareGXYEditor) super.clone();
      // The delegate editor and the helper are cloned as well, so the clone gets its own objects
      // for both instead of sharing them with this instance.
      clone.editor = editor == null ? null : (ILcdGXYEditor) editor.clone();
      clone.terrainHelper = (TerrainFollowingEditHelper) terrainHelper.clone();
      return clone;
    } catch (CloneNotSupportedException e1) {
      throw new InternalError();
    }
  }
}
