package com.luciad.beaneditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyEditor;

import javax.swing.JLabel;

//
//  This is just a colored JLabel that reacts to mouse events: a release sets
//  its color on the property editor and closes the window.
//
class ColorSwatch extends JLabel implements MouseListener {
  Color color;
  PropertyEditor editor;
  Window window;
  final ColorPropertyLabel ownerLabel;

  public ColorSwatch(ColorPropertyLabel aOwnerLabel, Window aWindow, PropertyEditor aEditor, Color aColor) {
    super();
    // keep private references and setup mouse listerner on swatch
    this.ownerLabel = aOwnerLabel;
    this.window = aWindow;
    this.editor = aEditor;
    this.color = aColor;
    addMouseListener(this);
  }

  public void paintComponent(Graphics aGr) {
    aGr.setColor(color);
    // Fills from (1,2) to the full size, so the left and top edges keep the background and act as
    // a small gap between swatches.
    aGr.fillRect(1, 2, getSize().width, getSize().height);
  }

  public void mousePressed(MouseEvent aEvent) {/*void*/}

  public void mouseReleased(MouseEvent aEvent) {
    // The window is disposed before the value is set, so listeners that react to the new value run
    // with the palette already closed.
    window.dispose();
    editor.setValue(color);
  }

  public void mouseClicked(MouseEvent aEvent) {/*void*/}

  public void mouseEntered(MouseEvent aEvent) {/*void*/}

  public void mouseExited(MouseEvent aEvent) {/*void*/}
}
