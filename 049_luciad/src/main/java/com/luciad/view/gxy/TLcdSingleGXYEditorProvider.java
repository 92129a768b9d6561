package com.luciad.view.gxy;

/**
 * A TLcdSingleGXYEditorProvider is a simple implementation of the ILcdGXYEditorProvider interface.
 * It returns always the same component.
 *
 */
public class TLcdSingleGXYEditorProvider implements ILcdGXYEditorProvider {

  /**
   * Every getGXYEditor call repoints this single editor at the new object. An editor returned
   * earlier therefore now edits the latest object.
   */
  private ILcdGXYEditor editor;

  /**
   * Constructs a new TLcdSingleGXYEditorProvider with the given component.
   * @param aGXYEditor the component that has to be returned.
   */
  public TLcdSingleGXYEditorProvider( ILcdGXYEditor aGXYEditor ) {
    this.editor = aGXYEditor;
  }

  /**
   * Returns the given component.
   * @param aObject the object for which a component has to be returned.
   */
  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    editor.setObject( aObject );
    return editor;
  }

  /**
   * The clone shares the same editor instance, so setObject through either provider affects both.
   */
  @Override
  public Object clone() {
    try {
      TLcdSingleGXYEditorProvider clone = (TLcdSingleGXYEditorProvider) super.clone();
      clone.editor = editor;
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object.", e );
    }
  }

}
