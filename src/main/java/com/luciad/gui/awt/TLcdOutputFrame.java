/*
 * A frame that shows log messages as lines in a text area, with Clear and Close buttons below it.
 * Every log method, with or without a source object, adds a level prefix and, in the two-argument
 * forms, the short class name, then passes the text to println. println appends the line, counts
 * it and wipes the area once more than 500 lines have been written since the last clear. In popup
 * mode each printed line also makes the frame visible. The frame listens to its own buttons: Clear
 * empties the text and resets the count, and Close disposes the frame.
 */
package com.luciad.gui.awt;

import com.luciad.util.ILcdLogListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TLcdOutputFrame extends Frame
    implements ILcdLogListener, ActionListener {

  public TextArea fTextArea;
  public Button fClearButton;
  public Button fCloseButton;

  /**
   * Counts lines written since the last clear; println clears the area once this exceeds
   * maxLineCount.
   */
  int lineCount = 0;
  int maxLineCount = 500;

  private boolean popupMode = false;

  public TLcdOutputFrame(String aTitle, boolean aPopupMode) {
    super(aTitle);
    popupMode = aPopupMode;

    fTextArea = new TextArea(15, 80);
    fCloseButton = new Button("Close");
    fClearButton = new Button("Clear");

    Panel button_panel = new Panel();

    button_panel.add(fClearButton);
    button_panel.add(fCloseButton);

    setLayout(new BorderLayout());
    add("Center", fTextArea);
    add("South", button_panel);

    fClearButton.addActionListener(this);
    fCloseButton.addActionListener(this);

    pack();
  }

  /*
    IMPLEMENTATION OF ILcdLogListener
  */

  public void out(String aMessage) {
    // Concatenating with an empty string turns a null message into the text null.
    println("" + aMessage);
  }

  public void fail(String aMessage) {
    println("FAILED: " + aMessage);
  }

  public void warn(String aMessage) {
    println("WARNING: " + aMessage);
  }

  public void debug(String aMessage) {
    println("DEBUG: " + aMessage);
  }

  public void event(String aMessage) {
    println("EVENT: " + aMessage);
  }

  /**
   * Strips the package: for com.example.Foo, lastIndexOf finds the last dot and the result is Foo;
   * a name with no dot gives -1, so substring(0) returns the whole name.
   */
  protected static String getClassName(Object aClassInstance) {
      String instance_name = aClassInstance.getClass().getName();
      int index = instance_name.lastIndexOf(".");
      return instance_name.substring(index+1);
   }

  public void out(Object aClassInstance, String aMessage) {
    println("" + getClassName(aClassInstance) + ": " + aMessage);
  }

  public void fail(Object aClassInstance, String aMessage) {
      println("FAILED: " + getClassName(aClassInstance) + ": " + aMessage);
  }

  public void warn(Object aClassInstance, String aMessage) {
      println("WARNING: " + getClassName(aClassInstance) + ": " + aMessage);
  }

  public void debug(Object aClassInstance, String aMessage) {
      println("DEBUG: " + getClassName(aClassInstance) + ": " + aMessage);
  }

  public void event(Object aClassInstance, String aMessage) {
      println("EVENT: " + getClassName(aClassInstance) + ": " + aMessage);
  }

  /*
    CUSTOM METHODS
  */

  public boolean isPopupMode() {
    return popupMode;
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    if (aActionEvent.getSource() == fClearButton) {
      clear();
    }

    if (aActionEvent.getSource() == fCloseButton) {
      dispose();
    }
  }

  /**
   * Overrides the older AWT minimumSize method and returns a fixed 600 by 400.
   */
  public Dimension minimumSize() {
    return new Dimension(600, 400);
  }

  public void clear() {
    // Resets the text to a single space rather than to an empty string, and restarts the line
    // count.
    getTextArea().setText(" ");
    lineCount = 0;
  }

  public TextArea getTextArea() {
    return fTextArea;
  }

  public void println(String aString) {
    getTextArea().append(aString);
    getTextArea().append("\n");
    lineCount++;
    // With the limit of 500, the 501st line is appended and then wiped along with everything else,
    // leaving the area holding one space.
    if (lineCount > maxLineCount) {
      clear();
    }

    // In popup mode every printed line shows the frame again, even after Close has disposed it.
    if (isPopupMode()) {
      setVisible(true);
    }
  }

  public void println(Throwable aThrowable) {
    println(aThrowable.getMessage());
  }
}
