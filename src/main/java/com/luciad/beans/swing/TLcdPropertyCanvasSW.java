package com.luciad.beans.swing;

import com.luciad.beans.ILcdPropertyDialog;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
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
 * A Swing custom editor: draws the default JLabel, whith ... this is overrides and implements
 * the "..." dialog button of a JTable cell editor. This can be used in other cases as well! Note
 * that this class is the actual "JLabel" component, taken into the JTable as a <code>Component</code>!
 */
public class TLcdPropertyCanvasSW extends javax.swing.JLabel
    implements MouseListener, PropertyChangeListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPropertyCanvasSW.class.getName());

  private static Font dialogFont = new Font("Dialog", Font.BOLD, 12);
  private Frame parentFrame;
  private PropertyEditor propertyEditor;

  /**
   * Default constructor with PropertyEditor.
   */
  public TLcdPropertyCanvasSW(PropertyEditor aPropertyEditor) {
    this(aPropertyEditor, null);
  }

  /**
   * Initializes this canvas with a property editor instance and a parent frame.
   * If the parentFrame is null, then the the parent is calculated (using a suitable
   * listener that reacts on mouse releases).
   */
  public TLcdPropertyCanvasSW(PropertyEditor aPropertyEditor, Frame aParentFrame) {
    // The editor must be non-null, because it is registered with immediately. The canvas stays
    // registered until removeNotify.
    propertyEditor = aPropertyEditor;
    parentFrame = aParentFrame;

    propertyEditor.addPropertyChangeListener(this);
    addMouseListener(this);
  }

  /**
   * Returns the attached propertyEditor (see java.bean.propertyEditor).
   */
  public PropertyEditor getPropertyEditor() {
    return propertyEditor;
  }

  /**
   * Sets the new spropertyEditor.
   */
  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    if (propertyEditor != null) {
      propertyEditor.removePropertyChangeListener(this);
    }
    this.propertyEditor = aPropertyEditor;
    if (propertyEditor != null) {
      propertyEditor.addPropertyChangeListener(this);
    }
  }

  /**
   * When the component is added again, this canvas is registered again as listener on the propertyEditor.
   */
  public void addNotify() {
    super.addNotify();
    if (propertyEditor != null) {
      propertyEditor.removePropertyChangeListener(this);
      propertyEditor.addPropertyChangeListener(this);
    }
  }

  /**
   * When de component is removed, this canvas is removed as listener from the propertyEditor in order to prevent memory leaks.
   */
  public void removeNotify() {
    // A canvas re-added later is registered again in addNotify, so it keeps repainting on editor changes.
    super.removeNotify();
    sLogger.debug("removeNotify...");
    if (propertyEditor != null) {
      propertyEditor.removePropertyChangeListener(this);
    }
  }

  /**
   * Required implementation of the PropertyChangeListener listener.
   */
  public void propertyChange(PropertyChangeEvent aEvent) {
    sLogger.debug("propertyChange...");
    repaint();
  }

  /**
   * Paints the value as set in the PropertyEditor if isPaintable is set, otherwise the asText sring is drawn.
   */
  public void paintComponent(Graphics g) {
    try {
      // background
      int margin = 2;
      int width_button = 18; // for the '...' button
      // Box geometry for a 100x20 label: the box is 96x16 at (2,2); after reserving the 18-pixel
      // button, the value area is 78 wide.
      int box_width = this.getSize().width - (2 * margin);
      int box_height = this.getSize().height - (2 * margin);
      Rectangle box = new Rectangle(margin, margin, box_width, box_height);

      if (isOpaque()) {
        g.setColor(getBackground());
        g.fillRect(box.x, box.y, box.width, box.height);
      }

      // leave room for the '...' button.
      box.width -= width_button;

      // foreground properties to valueSheet
      g.setColor(getForeground());
      if (propertyEditor.isPaintable()) {
        // paintValue is used whenever the editor is paintable; otherwise the text form is drawn
        // into the same reduced box.
        propertyEditor.paintValue(g, box);
      } else {
        TLcdAWTUtil.drawString(propertyEditor.getAsText(), g, box);
      }

      // framing object
      TLcdAWTUtil.drawReliefFrame(g, box.x + box.width, 0, width_button, this.getSize().height - 2);
      g.setColor(Color.black);
      Font font_to_restore = g.getFont();
      g.setFont(dialogFont);
      // The label font is swapped only for the "..." glyph and restored, so later painting in this
      // Graphics uses the original font.
      TLcdAWTUtil.drawString("...", 1, g, box.x + box.width, 0, width_button, this.getSize().height - 5);
      g.setFont(font_to_restore);
    } catch (Exception e) {
    }
  }

  /**
   * Static: shared by every canvas, meant to keep only one property dialog open across all
   * instances.
   */
  private static boolean dialogShowing = false;

  /**
   * Mouse listener: if released try to show the custom dialog <code>TLcdPropertyDialog</code> as long as no other property dialog is active too
   */
  public void mouseReleased(MouseEvent evt) {
    if (!dialogShowing) {
      try {
        Frame frame = parentFrame;
        if (frame == null) {
          frame = TLcdAWTUtil.findParentFrame(evt);
        }
        // The dialog is created as modal, so setVisible blocks here until it is closed, and the
        // finally block runs only after that.
        ILcdPropertyDialog dialog = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertyDialog(propertyEditor, frame, true);
        dialog.getComponent().setVisible(true);
      } finally {
        dialogShowing = false;
      }
    }
  }

  public void mousePressed(MouseEvent evt) {
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
  }

  public java.awt.Component getComponent() {
    return this;
  }

  // CellEditor-style methods

  /**
   * Returns the value from the value editor.
   */
  public Object getCellEditorValue() {
    if (propertyEditor != null)
      return propertyEditor.getValue();
    else
      return null;
  }

  /**
   * This cell editor's component is always editable. <P>
   */
  public boolean isCellEditable(EventObject aEvent) {
    return true;
  }

  /**
   * This cell editor's component is always able to select its contents. <P>
   */
  public boolean shouldSelectCell(EventObject aEvent) {
    return true;
  }

  /**
   * Stop editing means that only the dialog buttons should be used for this.
   */
  public boolean stopCellEditing() {
    return true;
  }

  /**
   * Implement the required cancel method.
   */
  public void cancelCellEditing() {
  }

}
