/*
 * A canvas that paints a property editor's current value beside a small "..." button, and opens a
 * modal dialog of color swatches when the mouse is released over it. The swatches come from a
 * static color list shared by every instance. Releasing the mouse on a swatch closes the dialog
 * and sets that color as the editor's value. The editor's property change then repaints the canvas
 * through the listener registered in the constructor, which removeNotify detaches again. The
 * cell-editor-style methods at the end report the editor's value and accept every edit.
 */
package com.luciad.beans.awt;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * The TLcdPropertyColor enables selection of a color from a list.
 */
public class TLcdPropertyColor extends Canvas
    implements MouseListener {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPropertyColor.class.getName());

  /**
   * Shared bold font used only to draw the "..." label; paint restores the caller's font
   * afterwards.
   */
  private static Font dialogFont = new Font("Dialog", Font.BOLD, 12);

  /**
   * Owner of the chooser dialog; when null, mouseReleased looks up the frame from the mouse event
   * each time.
   */
  private Frame fParentFrame;
  private PropertyEditor fPropertyEditor;
  private RepaintListener fRepaintListener = new RepaintListener();
  /**
   * Read only when a ColorChooserDialog is constructed, so a new title affects dialogs opened
   * afterwards, not one already showing.
   */
  private String fDialogTitle = "Choose one ...";
  /**
   * Static and shared by all instances; the array order is the swatch order in the dialog grid,
   * filled row by row.
   */
  private static Color[] colors = new Color[]{
      Color.black,
      Color.blue,
      Color.cyan,
      Color.gray,
      Color.green,
      Color.lightGray,
      Color.magenta,
      Color.orange,
      Color.pink,
      Color.red,
      Color.white,
      Color.yellow
  };

  /**
   * aPropertyEditor must not be null, because the repaint listener is registered on it right away.
   */
  public TLcdPropertyColor(Frame aParentFrame, PropertyEditor aPropertyEditor) {
    fParentFrame = aParentFrame;
    fPropertyEditor = aPropertyEditor;
    fPropertyEditor.addPropertyChangeListener(fRepaintListener);
    addMouseListener(this);
  }

  public TLcdPropertyColor(PropertyEditor aPropertyEditor) {
    this(null, aPropertyEditor);
  }

  /**
   * Builds an array one slot longer and swaps it in, so an array obtained earlier from getColors
   * keeps its old contents; with 12 colors the new array has 13 and aColor is last.
   */
  public static void addColor(Color aColor) {
    Color[] new_colors = new Color[colors.length + 1];
    for (int index = 0; index < colors.length; index++) {
      new_colors[index] = colors[index];
    }
    new_colors[colors.length] = aColor;
    colors = new_colors;
  }

  /**
   * Stores the given array itself, so later writes into it change the swatches of dialogs opened
   * afterwards.
   */
  public static void setColors(Color[] aColorArray) {
    colors = aColorArray;
  }

  /**
   * Returns the live shared array; writing into it changes what every instance offers next time.
   */
  public static Color[] getColors() {
    return colors;
  }

  public void setDialogTitle(String aTitle) {
    fDialogTitle = aTitle;
  }

  public String getDialogTitle() {
    return fDialogTitle;
  }

  public PropertyEditor getPropertyEditor() {
    return fPropertyEditor;
  }

  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    fPropertyEditor = aPropertyEditor;
  }

  /**
   * Detaches the repaint listener when the canvas leaves the component hierarchy, so the editor no
   * longer calls back into a canvas without a peer.
   */
  @Override
  public void removeNotify() {
    super.removeNotify();
    sLogger.debug("removeNotify...");
    if (fPropertyEditor != null) {
      fPropertyEditor.removePropertyChangeListener(fRepaintListener);
    }
  }

  class RepaintListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      sLogger.debug("propertyChange...");
      // getGraphics returns null while the canvas has no peer; nothing is painted then.
      Graphics g = getGraphics();
      if (g != null) {
        // Paints immediately on the obtained Graphics instead of scheduling a repaint, and
        // disposes it right after.
        paint(g);
        g.dispose();
      }
    }
  }

  /**
   * Layout worked for a 100x20 canvas: the background box is (2,2,96,16), the value area shrinks
   * to 78 wide, and the button frame sits at x=80, y=0, 18 wide and 18 high.
   */
  public void paint(Graphics g) {
    try {
      int margin = 2;
      int width_button = 18;
      int box_width = getSize().width - 2 * margin;
      int box_height = getSize().height - 2 * margin;

      Rectangle box = new Rectangle(margin, margin, box_width, box_height);
      g.setColor(getBackground());
      g.fillRect(box.x, box.y, box.width, box.height);

      // Reserves the rightmost 18 pixels of the box for the "..." button.
      box.width -= width_button;
      g.setColor(getForeground());
      // Paintable editors draw their own value into the box; otherwise the editor's text form is
      // drawn.
      if (fPropertyEditor.isPaintable()) {
        fPropertyEditor.paintValue(g, box);
      } else {
        TLcdAWTUtil.drawString(fPropertyEditor.getAsText(), g, box);
      }

      TLcdAWTUtil.drawReliefFrame(g, box.x + box.width, 0, width_button, getSize().height - 2);

      g.setColor(Color.black);
      Font font_to_restore = g.getFont();
      g.setFont(dialogFont);
      TLcdAWTUtil.drawString("...", 1, g, box.x + box.width, 0, width_button, getSize().height - 5);
      g.setFont(font_to_restore);
    } catch (Exception e) {
    }
  }

  /**
   * Static, so it is shared by all instances; mouseReleased opens the dialog only while it is
   * false and resets it to false in its finally block.
   */
  private static boolean ignoreMouseRelease = false;

  /**
   * Action that sets a fixed color as the value of the given editor when performed.
   */
  static class ColorAction
      extends ALcdAction {
    Color fColor;
    PropertyEditor fEditor;

    public ColorAction(String aName, PropertyEditor aPropertyEditor, Color aColor) {
      setName(aName);
      fEditor = aPropertyEditor;
      fColor = aColor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      fEditor.setValue(fColor);
    }
  }

  /**
   * Modal dialog, so setVisible(true) in mouseReleased blocks until a swatch disposes it.
   */
  class ColorChooserDialog
      extends Dialog {
    PropertyEditor fEditor;

    public ColorChooserDialog(Frame aFrame, PropertyEditor aPropertyEditor) {
      super(aFrame, true);
      setTitle(fDialogTitle);

      fEditor = aPropertyEditor;
      // One column more than the square root of the color count, truncated: 12 colors give 1 + 3 =
      // 4 columns.
      int n_col = 1 + (int) Math.sqrt(colors.length);
      int cell_w = 25;
      int cell_h = 25;
      int gap = 1;
      // Zero rows lets GridLayout add as many rows as the swatch count needs.
      setLayout(new java.awt.GridLayout(0, n_col, gap, gap));

      for (int index = 0; index < colors.length; index++) {
        add(new ColorSwatch(this, aPropertyEditor, colors[index]));
      }
      // For 12 colors and 4 columns this sets 104 x 104 pixels: (25+1)*4 wide and (25+1)*(1+12/4)
      // high.
      setSize((cell_w + gap) * n_col, (cell_h + gap) * (1 + colors.length / n_col));
    }

    @Override
    public void paint(Graphics g) {
      g.setColor(Color.black);
      g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
    }
  }

  /**
   * One grid cell of the chooser; releasing the mouse on it picks its color.
   */
  class ColorSwatch extends Canvas
      implements MouseListener {
    Color fColor;
    PropertyEditor fEditor;
    java.awt.Window fOwner;

    public ColorSwatch(java.awt.Window aOwner, PropertyEditor aPropertyEditor, Color aColor) {
      fOwner = aOwner;
      fEditor = aPropertyEditor;
      fColor = aColor;

      addMouseListener(this);
    }

    public void paint(Graphics g) {
      g.setColor(fColor);
      // Starts at (1,2), leaving a thin unpainted strip along the left and top edges of each cell.
      g.fillRect(1, 2, getSize().width, getSize().height);
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
      // Disposing the owner first ends the modal dialog; setting the value then fires the editor's
      // change event, which repaints the canvas.
      fOwner.dispose();
      fEditor.setValue(fColor);
    }

    public void mouseClicked(MouseEvent evt) {}

    public void mouseEntered(MouseEvent evt) {}

    public void mouseExited(MouseEvent evt) {}
  }

  /**
   * Opens the chooser with its top-left corner at the centre of this canvas. A null fParentFrame
   * is replaced by the frame found from the event, and that frame becomes the dialog's owner.
   */
  public void mouseReleased(MouseEvent evt) {
    if (ignoreMouseRelease == false) {
      try {
        Frame frame = fParentFrame;
        if (frame == null) {
          frame = TLcdAWTUtil.findParentFrame(evt);
        }
        ColorChooserDialog window = new ColorChooserDialog(frame, fPropertyEditor);

        Point frame_loc = frame.getLocationOnScreen();
        Point my_loc = getLocationOnScreen();
        window.setLocation(my_loc.x + getSize().width / 2, my_loc.y + getSize().height / 2);
        // Blocks here until the modal dialog is disposed by a swatch.
        window.setVisible(true);
      } finally {
        ignoreMouseRelease = false;
      }
    }
  }

  public void mousePressed(MouseEvent evt) {}

  public void mouseClicked(MouseEvent evt) {}

  public void mouseEntered(MouseEvent evt) {}

  public void mouseExited(MouseEvent evt) {}

  public Component getComponent() {
    return this;
  }

  /**
   * Returns null when no editor is set, otherwise the editor's current value.
   */
  public Object getCellEditorValue() {
    if (fPropertyEditor != null) {
      return fPropertyEditor.getValue();
    } else {
      return null;
    }
  }

  /**
   * The cell-editor-style methods below accept every event, always stop editing successfully, and
   * cancelling does nothing.
   */
  public boolean isCellEditable(java.util.EventObject aEvent) {
    return true;
  }

  public boolean shouldSelectCell(java.util.EventObject aEvent) {
    return true;
  }

  public boolean stopCellEditing() {
    return true;
  }

  public void cancelCellEditing() {}
}
