package com.luciad.beanedit;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyEditor;

/**
 * This interface defines a factory for creating the components to edit
 * the properties of objects.
 */
@Deprecated
public interface EditorFactory {

  public Component createComponent(PropertyEditor aEditor, EditableObject aOwner);

  public PropertySheet createPanel(PropertyEditor aEditor);

  /**
   * The owner may be null, for example when the component is a Customizer rather than a property
   * sheet.
   */
  public ComponentProvider createDialog(EditableObject owner, Component editorComponent, Frame frame, String title, boolean modal);

  /**
   * The dialog shows the editor's custom editor, so the editor should support one.
   */
  public ComponentProvider createDialog(PropertyEditor aEditor, Frame aFrame, boolean aModal);

  public ComponentProvider createDialog(PropertyEditor aEditor, Frame aFrame, String title, boolean aModal);
}
