package com.luciad.beans.awt;

import com.luciad.beans.ILcdPropertyDialog;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * <p>This AWT {@link java.awt.Component} lets information about a
 * {@link java.beans.PropertyEditor} be displayed, and allows a
 * {@link com.luciad.beans.ILcdPropertyDialog} to be opened for the
 * PropertyEditor.
 */
public class TLcdPropertyCanvas
    extends Canvas
    implements MouseListener,
               PropertyChangeListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdPropertyCanvas.class.getName() );

  private static Font font = new Font("Dialog", Font.BOLD, 12);

  private Frame parentFrame;
  private PropertyEditor propertyEditor;

  /**
   * Creates a new <code>TLcdPropertyCanvas</code>.
   *
   * @param aPropertyEditor The property editor associated with this component.
   */
  public TLcdPropertyCanvas(PropertyEditor aPropertyEditor) {
    this(aPropertyEditor, null);
  }

  /**
   * Creates a new <code>TLcdPropertyCanvas</code>.
   *
   * @param aPropertyEditor The property editor associated with this component.
   * @param aParentFrame Parent frame that is displayed when a property sheet
   *        editing dialog box pops up (from the '...' button).
   */
  public TLcdPropertyCanvas(PropertyEditor aPropertyEditor, Frame aParentFrame) {
    propertyEditor = aPropertyEditor;
    parentFrame = aParentFrame;
    // The subscription is undone in removeNotify and renewed in addNotify.
    propertyEditor.addPropertyChangeListener(this);
    addMouseListener(this);
  }

  /** Accesses the property editor associated with this component. */
  public PropertyEditor getPropertyEditor() {
    return propertyEditor;
  }

  /**
   * Defines the property editor associated with this component.
   */
  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    if (propertyEditor != null) {
      propertyEditor.removePropertyChangeListener(this);
    }
    propertyEditor = aPropertyEditor;
    if (propertyEditor != null) {
      propertyEditor.addPropertyChangeListener(this);
    }
  }

  /**
   * When this component is used again, the propertyEditor is coupled again.
   */
  public void addNotify() {
    super.addNotify();
    if (propertyEditor != null) {
      propertyEditor.removePropertyChangeListener(this);
      propertyEditor.addPropertyChangeListener(this);
    }
  }

  /**
   * When this component is no longer used, the propertyEditor must be
   * uncoupled.
   */
  public void removeNotify() {
    super.removeNotify();
    sLogger.debug("removeNotify...");
    if (propertyEditor != null) {
      propertyEditor.removePropertyChangeListener(this);
    }
  }

  /**
   * Handles a property change event. This will be the case when the
   * PropertyEditor has changed its value.
   */
  public void propertyChange(PropertyChangeEvent aEvent) {
    sLogger.debug("propertyChange...");
    // getGraphics is null when the canvas is not displayable; nothing is painted then.
    Graphics g = getGraphics();
    if (g != null) {
      paint(g);
      g.dispose();
    }
  }

  /**
   * Paints the representation of the PropertyEditor on the Canvas.
   */
  public void paint(Graphics g) {
    try {

      // Set up constants concerning the dimensions of the canvas.
      int margin = 2;
      int width_button = 18;
      // The value box is inset by the margin on every side; a 100x20 canvas gives a 96x16 box.
      int box_width = getSize().width - 2 * margin;
      int box_height = getSize().height - 2 * margin;
      Rectangle box = new Rectangle(margin, margin, box_width, box_height);

      // Erase background.
      g.setColor(getBackground());
      g.fillRect(box.x, box.y, box.width, box.height);

      // Leave space for the "..." button, and paint the value.
      box.width -= width_button;
      g.setColor(getForeground());

      if (propertyEditor.isPaintable()) {
        propertyEditor.paintValue(g, box);
      } else {
        // Not paintable; retrieve info as String.
        TLcdAWTUtil.drawString(propertyEditor.getAsText(), g, box);
      }

      // Draw the "..." button.
      TLcdAWTUtil.drawReliefFrame(g, box.x + box.width, 0, width_button, getSize().height - 2);

      g.setColor(Color.black);
      // The shared bold font is used for the "..." only; the caller's font is restored afterwards.
      Font font_to_restore = g.getFont();
      g.setFont( font );
      TLcdAWTUtil.drawString("...", 1, g, box.x + box.width, 0, width_button, getSize().height - 5);
      g.setFont( font_to_restore );
    } catch (Exception e) {
      // Ignore.
    }
  }

  /**
   * Shared by all canvases, but never set to true, so it does not block opening a dialog.
   */
  private static boolean dialogShowing = false;

  /**
   * Lets a property editing dialog box be displayed when the mouse button is
   * released.
   */
  public void mouseReleased(MouseEvent evt) {
    if (!dialogShowing) {
      try {
        // An explicit parent frame wins; otherwise the frame is found from the component that got
        // the event.
        Frame frame = parentFrame;
        if (frame == null) {
          frame = TLcdAWTUtil.findParentFrame(evt);
        }
        ILcdPropertyDialog dialog = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertyDialog(propertyEditor,
                                                                                                      frame, true);
        dialog.getComponent().setVisible(true);
      } finally {
        dialogShowing = false;
      }
    }
  }

  /**
   * Method implementing the MouseListener interface. Does nothing.
   */
  public void mousePressed(MouseEvent evt) {}

  /**
   * Method implementing the MouseListener interface. Does nothing.
   */
  public void mouseClicked(MouseEvent evt) {}

  /**
   * Method implementing the MouseListener interface. Does nothing.
   */
  public void mouseEntered(MouseEvent evt) {}

  /**
   * Method implementing the MouseListener interface. Does nothing.
   */
  public void mouseExited(MouseEvent evt) {}

////////////////////////////////////////////////////////
 // TableCellEditor support.
////////////////////////////////////////////////////////
  /**
   * Returns this component.
   */
  public Component getComponent() {
    return this;
  }

  /** Accesses the data that the user has added to the underlying cellobject. */
  public Object getCellEditorValue() {
    if (propertyEditor != null) {
      return propertyEditor.getValue();
    } else {
      return null;
    }
  }

  /**
   * Indicates whether the cell can be edited.
   * @return true
   */
  public boolean isCellEditable(EventObject aEvent) {
    return true;
  }

  /**
   * Should the selected cell be selected.
   * @return true
   */
  public boolean shouldSelectCell(EventObject aEvent) {
    return true;
  }

  /**
   * Indicates that the editing of the cell has been stopped.
   * @return true
   */
  public boolean stopCellEditing() {
    return true;
  }

  /** Cancels editing. This method has no effect. */
  public void cancelCellEditing() {}

}
