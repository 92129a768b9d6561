/*
 * Shows a PropertyEditor's value as a label with a "..." button band on its right. A mouse release
 * opens a modal dialog for the same editor, built by BeanEditorModel's editor factory. The label
 * listens to the editor and repaints on each change. That registration follows the component's
 * life: it is dropped in removeNotify and restored in addNotify. The cell-editor style methods
 * report the editor's value and accept every edit.
 */
package com.luciad.beaneditor;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.ComponentProvider;
import com.luciad.beanedit.EditorFactory;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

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

import javax.swing.JLabel;

@Deprecated
public class PropertyEditorLabel extends JLabel implements MouseListener, PropertyChangeListener {

  private static Logger sLogger = LoggerFactory.getLogger(PropertyEditorLabel.class.getName());
  private static Font ellipsisFont = new Font("Dialog", Font.BOLD, 12);
  /**
   * Parent frame for the dialog; when null, the frame is looked up from the mouse event instead.
   */
  private Frame frame;

  public PropertyEditorLabel(PropertyEditor aPropertyEditor) {
    this(aPropertyEditor, null);
  }

  public PropertyEditorLabel(PropertyEditor aPropertyEditor, Frame aFrame) {
    super();

    progName = aPropertyEditor;
    frame = aFrame;
    // The label repaints when the edited value changes; it unregisters in removeNotify and
    // registers again in addNotify.
    progName.addPropertyChangeListener(this);
    addMouseListener(this);
  }

  private PropertyEditor progName;

  public PropertyEditor getEditor() {
    return progName;
  }

  /**
   * Moves the change listener from the old editor to the new one, so only the current editor
   * triggers repaints.
   */
  public void setEditor(PropertyEditor aPropertyEditor) {
    if (progName != null) {
      progName.removePropertyChangeListener(this);
    }
    progName = aPropertyEditor;
    if (progName != null) {
      progName.addPropertyChangeListener(this);
    }
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (progName != null) {
      // Removing before adding keeps the label from being registered twice, since the constructor
      // already registered it.
      progName.removePropertyChangeListener(this);
      progName.addPropertyChangeListener(this);
    }
  }

  @Override
  public void removeNotify() {
    super.removeNotify();
    sLogger.debug("removeNotify...");
    if (progName != null) {
      // Unregistering here stops an editor that outlives this label from still sending it
      // repaints.
      progName.removePropertyChangeListener(this);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPCE) {
    sLogger.debug("propertyChange...");
    repaint();
  }

  @Override
  public void paintComponent(Graphics g) {
    try {
      // leave room around label
      final int gap = 2;
      // With a 100x20 label, the area is (2,2,96,16); after removing the 18-pixel band, the value
      // gets 78 pixels and the band starts at x=80.
      final int bandWidth = 18;
      int w = getSize().width - 2 * gap;
      int h = getSize().height - 2 * gap;
      Rectangle area = new Rectangle(gap, gap, w, h);

      if (isOpaque()) {
        g.setColor(getBackground());
        g.fillRect(area.x, area.y, area.width, area.height);
      }

      area.width -= bandWidth;
      g.setColor(getForeground());
      // Paintable editors draw the value themselves; otherwise the editor's text form is drawn
      // into the same area.
      if (progName.isPaintable()) {
        progName.paintValue(g, area);
      }
      else {
        GraphicsUtil.drawText(progName.getAsText(), g, area);
      }

      GraphicsUtil.drawButton(g, area.x + area.width, 0, bandWidth, getSize().height - 2);

      g.setColor(Color.black);
      Font oldFont = g.getFont();
      g.setFont(ellipsisFont);
      GraphicsUtil.drawAlignedText("...", 1, g,
          area.x + area.width, 0, bandWidth, getSize().height-5);
      g.setFont(oldFont);
    }
    catch (Exception ignored) {
    }
  }

  private static boolean dialogShowing = false;

  @Override
  public void mouseReleased(MouseEvent e) {
    if (!dialogShowing) {
      try {
        Frame lFrame = frame;
        // Falls back to the frame found from the mouse event when none was given at construction.
        if (lFrame == null) {
          lFrame = GraphicsUtil.getFrame(e);
        }
        EditorFactory propertyEditor = BeanEditorModel.getEditorFactory();

        // The dialog is created modal, for the same editor that this label paints.
        ComponentProvider dialog = propertyEditor.createDialog(progName, lFrame, true);
        dialog.getComponent().setVisible(true);
      }
      finally {
        dialogShowing = false;
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {}

  @Override
  public void mouseClicked(MouseEvent e) {}

  @Override
  public void mouseEntered(MouseEvent e) {}

  @Override
  public void mouseExited(MouseEvent e) {}

  public Component getComponent() {
    return this;
  }

  /**
   * Returns null when no editor is set.
   */
  public Object getCellEditorValue() {
    // the editor value for the cell is the value of the property editor
    if (progName != null) {
      return progName.getValue();
    }
    return null;
  }

  public boolean isCellEditable(EventObject anEvent) {
    // always editable - this label at least
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    // always select
    return true;
  }

  public boolean stopCellEditing() {
    // assume editing stopped correctly
    return true;
  }

  public void cancelCellEditing() {
    // do nothing
  }
}
