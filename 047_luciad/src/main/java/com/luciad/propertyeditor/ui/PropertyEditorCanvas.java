/*
 * Draws a property value with a small button on its right, and opens the editor's custom dialog on
 * mouse release. The canvas listens to its PropertyEditor while it is displayable. It attaches in
 * the constructor and in addNotify, detaches in removeNotify and when the editor is replaced, and
 * repaints itself directly on every change. The cell editor methods report the editor's value and
 * answer true to every query.
 */
package com.luciad.propertyeditor.ui;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * Combines a canvas and a button. The canvas paints the property value, or its text
 * when the value is not paintable. Releasing the mouse opens the custom editor of the
 * property in a dialog.
 * <p/>
 *
 */
@Deprecated
public class PropertyEditorCanvas extends Canvas implements MouseListener, PropertyChangeListener {
  private static Logger sLogger = LoggerFactory.getLogger(PropertyEditorCanvas.class.getName());

  /**
   * One font instance, shared by all canvases, for the button's dots.
   */
  private static Font dialogFont = new Font("Dialog", Font.BOLD, 12);

  /**
   * Optional owner for the dialog; when null, the frame is found from the mouse event.
   */
  private Frame parentFrame;
  private PropertyEditor propertyEditor;

  public PropertyEditorCanvas(PropertyEditor aEditor) {
    this(aEditor, null);
  }

  public PropertyEditorCanvas(PropertyEditor aEditor, Frame aFrame) {
    propertyEditor = aEditor;
    parentFrame = aFrame;

    propertyEditor.addPropertyChangeListener(this);
    addMouseListener(this);
  }

  public PropertyEditor getPropertyEditor() {
    return propertyEditor;
  }

  public void setPropertyEditor(PropertyEditor aEditor) {
    if (propertyEditor != null) {
      propertyEditor.removePropertyChangeListener(this);
    }
    propertyEditor = aEditor;
    if (propertyEditor != null) {
      propertyEditor.addPropertyChangeListener(this);
    }
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // Attaches again when the canvas returns to the display.
    if (propertyEditor != null) {
      // Removing before adding keeps the constructor's registration and this one from stacking
      // when the canvas is first shown.
      propertyEditor.removePropertyChangeListener(this);
      propertyEditor.addPropertyChangeListener(this);
    }
  }

  @Override
  public void removeNotify() {
    super.removeNotify();
    sLogger.debug("removeNotify...");
    if (propertyEditor != null) {
      // Detaching while not displayed stops changes from reaching a canvas that cannot draw.
      propertyEditor.removePropertyChangeListener(this);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    sLogger.debug("propertyChange...");
    Graphics g = getGraphics();
    // no graphics while the canvas is not displayable
    if (g != null) {
      // Paints straight away through a fresh Graphics instead of scheduling a repaint, and
      // disposes of it afterwards.
      paint(g);
      g.dispose();
    }
  }

  @Override
  public void paint(Graphics aG) {
    try {
      int byMargin = 2;
      int bxMargin = 2;
      int xButton = 18;

      // Worked case: a 100 by 20 canvas gives r = (2, 2, 96, 16). After the button width is taken
      // off, the value fills (2, 2, 78, 16) and the button spans x 80 to 98 at height 18.
      int sx = getSize().width - 2 * bxMargin;
      int sy = getSize().height - 2 * byMargin;

      Rectangle r = new Rectangle(bxMargin, byMargin, sx, sy);

      // clear canvas:
      aG.setColor(getBackground());
      // The background fill covers the full width, button area included, before the width is
      // reduced.
      aG.fillRect(r.x, r.y, r.width, r.height);
      r.width -= xButton;

      aG.setColor(getForeground());

      if (propertyEditor.isPaintable()) {
        propertyEditor.paintValue(aG, r);
      }
      else {
        GraphicsUtil.drawText(propertyEditor.getAsText(), aG, r);
      }

      GraphicsUtil.drawButton(
          aG, r.x + r.width, 0, xButton, getSize().height - 2);

      aG.setColor(Color.black);

      Font oFont = aG.getFont();
      aG.setFont(dialogFont);

      // The dots use the bold dialog font; the caller's font is restored afterwards, so later
      // drawing with the same Graphics is unchanged.
      GraphicsUtil.drawAlignedText(
          "...", 1, aG,
          r.x + r.width, 0, xButton, getSize().height - 5);

      aG.setFont(oFont);
    }
    catch (Exception e) {
      // ignore
    }
  }

  private static boolean inDialog = false;

  @Override
  public void mouseReleased(MouseEvent aE) {
    if (!inDialog) {
      try {
        Frame frame;
        // The dialog's frame is parentFrame when set, otherwise one found from the event; true is
        // passed as the aModeless argument.
        if (parentFrame != null)
          frame = parentFrame;
        else
          frame = GraphicsUtil.getFrame(aE);

        BeanEditorModel.getEditorFactory().createDialog(
            propertyEditor, frame, true).getComponent().setVisible(true);
      }
      finally {
        inDialog = false;
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent aE) {
  }

  @Override
  public void mouseClicked(MouseEvent e) { }

  @Override
  public void mouseEntered(MouseEvent e) { }

  @Override
  public void mouseExited(MouseEvent e) { }

  /**
   * Cell Editor
   */
  public Component getComponent() {
    return this;
  }

  public Object getCellEditorValue() {
    if (propertyEditor != null) {
      return propertyEditor.getValue();
    }
    else {
      return null;
    }
  }

  public boolean isCellEditable(EventObject e) {
    return true;
  }

  public boolean shouldSelectCell(EventObject e) {
    return true;
  }

  public boolean stopCellEditing() {
    return true;
  }

  public void cancelCellEditing() {
  }
}
