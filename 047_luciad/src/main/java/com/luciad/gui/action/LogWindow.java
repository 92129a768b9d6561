package com.luciad.gui.action;

import com.luciad.util.MessageLog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;

/**
 * A standard AWT window that can be used for logging, using the
 * <code>{@link com.luciad.util.MessageLog}</code> interface. Defines the
 * following <code>print</code> methods:
 * <dl>
 * <dt><code>{@link LogWindow#fail(String msg)}</code></dt>
 * <dd>Prints a msg with "FAILED: " at the beginning of the message.</dd>
 * <dt><code>{@link LogWindow#warn(String msg)} </code></dt>
 * <dd>Prints a msg with "WARNING: " at the beginning of the message.</dd>
 * <dt><code>{@link LogWindow#out(String msg)} </code></dt>
 * <dd>Prints a msg without any prefix to the text component</dd>
 * <dt><code>{@link LogWindow#debug(String msg)} </code></dt>
 * <dd>Prints a msg with "DEBUG: " at the beginning of the message.</dd>
 * </dl>
 */
public class LogWindow extends Frame implements MessageLog, java.awt.event.ActionListener {

  // fields
  public TextArea textArea;

  public Button clearButton;

  public Button closeButton;

  /**
   * Counts lines appended since the last clear.
   */
  int lineCount = 0;

  /**
   * Once lineCount passes this limit, the whole text is cleared rather than trimmed.
   */
  int maxLines = 500;

  private boolean autoShow = false;

  /**
   * Constructs a default log window with string as title.
   */
  public LogWindow(String name, boolean autoShow) {
    super(name);

    // When autoShow is set, every appended line makes the window visible.
    this.autoShow = autoShow;
    this.textArea = new TextArea(15, 80);
    this.closeButton = new Button("Close");
    this.clearButton = new Button("Clear");

    Panel buttonPanel = new Panel();

    buttonPanel.add(clearButton);
    buttonPanel.add(closeButton);

    setLayout(new BorderLayout());
    add("Center", textArea);
    add("South", buttonPanel);

    clearButton.addActionListener(this);
    closeButton.addActionListener(this);

    // Sizes the frame to the preferred sizes of the 15-row, 80-column text area and the button
    // row.
    pack();
  }

  // methods

  /**
   * Prints a msg without any prefix to the text component
   */
  public void out(String msg) {
    // The string concatenation turns a null message into "null".
    appendLine("" + msg);
  }

  /**
   * Prints a msg with "FAILED: " at the beginning of the message.
   */
  public void fail(String msg) {
    appendLine("FAILED: " + msg);
  }

  /**
   * Prints a msg with "WARNING: " at the beginning of the message.
   */
  public void warn(String msg) {
    appendLine("WARNING: " + msg);
  }

  /**
   * Prints a msg with "DEBUG: " at the beginning of the message.
   */
  public void debug(String msg) {
    appendLine("DEBUG: " + msg);
  }

  /**
   * Prints a msg with "EVENT: " at the beginning of the message.
   */
  public void event(String msg) {
    appendLine("EVENT: " + msg);
  }

  /**
   * Strips the package part of the class name, e.g. "com.luciad.gui.Foo" gives "Foo".
   */
  protected static String getSimpleName(Object instance) {
    String className = instance.getClass().getName();

    int lastDot = className.lastIndexOf(".");
    if (lastDot == -1) lastDot = 0;
    return className.substring(lastDot + 1);
  }

  /**
   * Prints a msg prefixed with the simple class name of the given instance.
   */
  public void out(Object instance, String msg) {
    appendLine(getSimpleName(instance) + ": " + msg);
  }

  /**
   * Prints a msg with "FAILED: " at the beginning of the message.
   */
  public void fail(Object instance, String msg) {
    appendLine("FAILED: " + getSimpleName(instance) + ": " + msg);
  }

  /**
   * Prints a msg with "WARNING: " at the beginning of the message.
   */
  public void warn(Object instance, String msg) {
    appendLine("WARNING: " + getSimpleName(instance) + ": " + msg);
  }

  /**
   * Prints a msg with "DEBUG: " at the beginning of the message.
   */
  public void debug(Object instance, String msg) {
    appendLine("DEBUG: " + getSimpleName(instance) + ": " + msg);
  }

  /**
   * Prints a msg with "EVENT: " at the beginning of the message.
   */
  public void event(Object instance, String msg) {
    appendLine("EVENT: " + getSimpleName(instance) + ": " + msg);
  }


  public boolean isAutoShow() {
    return autoShow;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == clearButton) {
      clear();
    }

    if (e.getSource() == closeButton) {
      dispose();
    }
  }

  /**
   * Overrides the older AWT sizing method with a fixed 600 x 400.
   */
  public Dimension minimumSize() {
    return new Dimension(600, 400);
  }

  public void clear() {
    // Leaves a single space rather than an empty text, and restarts the line count.
    getTextArea().setText(" ");
    lineCount = 0;
  }

  public TextArea getTextArea() {
    return textArea;
  }

  public void appendLine(String line) {
    getTextArea().append(line);
    getTextArea().append("\n");
    lineCount++;

    // With maxLines 500, appending the 501st line clears everything, including that line.
    if (lineCount > maxLines) {
      clear();
    }

    if (isAutoShow()) {
      setVisible(true);
    }
  }

  /**
   * Prints the message of the given throwable.
   */
  public void appendException(Throwable t) {
    appendLine(t.getMessage());
  }


}
