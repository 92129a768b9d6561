package com.luciad.beaneditor;

import com.luciad.gui.ILcdAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;

// Action that sets a fixed color on a property editor.
class ColorMenuAction extends ILcdAction {
  Color color;
  PropertyEditor editor;

  public ColorMenuAction(String aName, PropertyEditor aEditor, Color aColor) {
    setName(aName);
    this.editor = aEditor;
    this.color = aColor;
  }

  public void actionPerformed(ActionEvent aEvent) {
    // Sets the same Color instance every time the action fires.
    editor.setValue(color);
  }
}
