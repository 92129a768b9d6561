package com.luciad.beaneditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 *
 * A label that shows the value of a color {@code PropertyEditor}.
 * Clicking on it opens a {@code JColorChooser}; {@link #openPalette(MouseEvent)} shows
 * a dialog with a palette of preset colors.
 *
 * @deprecated
 */
@Deprecated
public class ColorPropertyLabel extends JLabel implements MouseListener {
  static Logger sLogger = LoggerFactory.getLogger(ColorPropertyLabel.class.getName());

  private static Font dialogFont = new Font("Dialog", Font.BOLD, 12);
  private Frame owner;
  private PropertyEditor editor;
  private EditorRepaintListener editorListener = new EditorRepaintListener(this);
  String title = "Pick one ...";
  /**
   * Shared by all labels; ColorPaletteDialog reads it whenever a dialog is built, so changes
   * affect only palettes opened afterwards.
   */
  static Color[] palette = new Color[]{Color.black, Color.blue, Color.cyan, Color.gray, Color.green,
                                       Color.lightGray, Color.magenta, Color.orange, Color.pink,
                                       Color.red, Color.white, Color.yellow,};

  /**
   * Sets trace logging for all instances of this class.
   *
   * @param aOnOff the logger status
   */
  public static void setClassTraceOn(boolean aOnOff) {
    sLogger = LogConfig.updateClassTrace(sLogger, aOnOff);
  }

  /**
   * @see #setClassTraceOn(boolean)
   */
  public void setTraceOn(boolean aOnOff) {
    sLogger = LogConfig.updateInstanceTrace(sLogger, this, aOnOff);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Constructs the label for a PropertyEditor.
   *
   * @param aOwner         the owner frame.
   * @param aPropertyValue the property value
   */
  public ColorPropertyLabel(Frame aOwner, PropertyEditor aPropertyValue) {
    this.owner = aOwner;
    editor = aPropertyValue;
    editor.addPropertyChangeListener(editorListener);
    addMouseListener(this);
  }

  /**
   * Constructs the label for a PropertyEditor.
   *
   * @param aPropertyValue the property value
   */
  public ColorPropertyLabel(PropertyEditor aPropertyValue) {
    this(null, aPropertyValue);
  }

  public static void addColor(Color aColor) {
    // Builds a new array one longer than the current palette, so an array handed to setPalette or
    // returned by getPalette is left unchanged; for example 12 colors become 13, with the new one
    // last.
    Color[] m = new Color[palette.length + 1];
    for (int i = 0; i < palette.length; i++) {
      m[i] = palette[i];
    }
    m[palette.length] = aColor;
    palette = m;
  }

  public static void setPalette(Color[] aColorPalette) {
    // Keeps the given array itself, so later writes to that array show up in palettes opened
    // afterwards.
    palette = aColorPalette;
  }

  public static Color[] getPalette() {
    // Returns the live array, not a copy.
    return palette;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getTitle() {
    return title;
  }

  public PropertyEditor getEditor() {
    return editor;
  }

  public void setEditor(PropertyEditor aEditor) {
    editor = aEditor;
  }

  /**
   * Removes the repaint listener from the property editor.
   */
  @Override
  public void removeNotify() {
    super.removeNotify();
    sLogger.debug("removeNotify...");
    if (editor != null) {
      // remove repaint listener
      editor.removePropertyChangeListener(editorListener);
    }
  }


  @Override
  public void paintComponent(Graphics aG) {
    try {
      int text_border = 2;
      int button_width = 18;
      // Inset of 2 pixels on each side; a 100x20 label gives a 96x16 paint area.
      int width = getSize().width - (2 * text_border);
      int height = getSize().height - (2 * text_border);
      Rectangle painter = new Rectangle(text_border, text_border, width, height);

      // draw background
      if (isOpaque()) {
        aG.setColor(getBackground());
        aG.fillRect(painter.x, painter.y, painter.width, painter.height);
      }
      // leave room for button annotation
      painter.width -= button_width;
      aG.setColor(getForeground());

      // editor is not checked for null here; any exception from painting is swallowed by the catch
      // below.
      if (editor.isPaintable()) {
        editor.paintValue(aG, painter);
      } else {
        GraphicsUtil.drawText(editor.getAsText(), aG, painter);
      }

      GraphicsUtil.drawButton(aG, painter.x + painter.width, 0, button_width, getSize().height - 2);
      aG.setColor(Color.black);
      // The font is restored after the button text so later painting with this Graphics keeps its
      // font.
      Font f = aG.getFont();
      aG.setFont(dialogFont);
      GraphicsUtil.drawAlignedText("...", 1, aG, painter.x + painter.width, 0, button_width, getSize().height - 5);
      aG.setFont(f);
    } catch (Exception ex) {
      // painting errors are ignored
    }
  }

  // guard flag for the palette dialog
  private static boolean dialogOpen = false;

  /**
   * The user has clicked on this component: a color chooser is opened.
   */
  @Override
  public void mouseReleased(MouseEvent aEvent) {
    Frame myframe = owner;
    // Without an owner, the frame is looked up from the event source.
    if (myframe == null) myframe = GraphicsUtil.findFrame(aEvent);
    // Used as the chooser's start color when the editor value is not a Color.
    Color lColor = Color.magenta;
    if (editor.getValue() instanceof Color) {
      lColor = (Color) editor.getValue();
    }
    Color nc = JColorChooser.showDialog(myframe, "", lColor);

    // showDialog returns null when the user cancels; the editor value is then left unchanged.
    if (nc != null) {
      editor.setValue(nc);
    } else {
      if (sLogger.isTraceEnabled()) sLogger.trace("TLcdPropertyColorSW: mouseReleased: NO Color selected");
    }
  }

  /**
   * Opens the palette dialog next to this label.
   */
  public void openPalette(MouseEvent aEvent) {
    // dialogOpen is static, so the check covers all labels.
    if (!dialogOpen) {
      try {
        Frame myframe = owner;
        if (myframe == null) myframe = GraphicsUtil.findFrame(aEvent);
        ColorPaletteDialog md = new ColorPaletteDialog(this, myframe, editor);
        myframe.getLocationOnScreen();
        Point p = getLocationOnScreen();
        // The palette dialog opens with its corner at the centre of this label.
        md.setLocation(p.x + getSize().width / 2, p.y + getSize().height / 2);
        md.setVisible(true);
      } finally {
        // Resets the flag once the dialog closes; the dialog is modal, so setVisible returns only
        // then.
        dialogOpen = false;
      }
    }
  }

  public void mousePressed(MouseEvent aEvent) {/*void*/}

  public void mouseClicked(MouseEvent aEvent) {/*void*/}

  public void mouseEntered(MouseEvent aEvent) {/*void*/}

  public void mouseExited(MouseEvent aEvent) {/*void*/}

  public Component getComponent() {
    return this;
  }

  public Object getCellEditorValue() {
    if (editor != null) {
      return editor.getValue();
    }
    return null;
  }

  public boolean isCellEditable(EventObject anEvent) {
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  public boolean stopCellEditing() {
    return true;
  }

  public void cancelCellEditing() {/*void*/}
}
