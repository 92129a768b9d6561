package com.luciad.view.gxy;

/**
 * Provides a unique editor for all domain objects. This editor provider is especially suited in
 * cases where every domain object requires the same editor.
 *
 * @see com.luciad.view.gxy.ALcdGXYEditor
 */
public class TLcdSingleGXYEditorProvider
    implements ILcdGXYEditorProvider {

  private ILcdGXYEditor editor;

  /**
   * Creates a TLcdSingleGXYEditorProvider that provides the same editor for all domain objects.
   *
   * @param aGXYEditor The editor that will be provided for all domain objects.
   */
  public TLcdSingleGXYEditorProvider(ILcdGXYEditor aGXYEditor) {
    this.editor = aGXYEditor;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // The single shared editor is re-targeted on every call, so a previously returned editor now
    // points at the latest object.
    editor.setObject(aObject);
    return editor;
  }

  @Override
  public Object clone() {
    try {
      TLcdSingleGXYEditorProvider clone = (TLcdSingleGXYEditorProvider) super.clone();
      // The clone shares the same editor instance rather than copying it.
      clone.editor = this.editor;
      return clone;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException("Cloning is not supported for this object.", ex);
    }
  }
}
