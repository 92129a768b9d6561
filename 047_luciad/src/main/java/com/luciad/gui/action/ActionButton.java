package com.luciad.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.NoOpAction;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * A button derived from {@link Component} (unlike <code>Button</code>).
 * The class implements the basic button functionality allowing it to be coupled with
 * Action objects in order to trigger such actions when an event is received on the button.
 */
public class ActionButton extends Component {

  /**
   * This logger is static and shared. setClassTraceOn and setTraceOn both reassign this one field
   * for every button.
   */
  static Logger sLogger = LoggerFactory.getLogger(ActionButton.class.getName());

  private static final int DEFAULT_SIZE = 28;

  /**
   * The horizontal offset between the left button border and the start of the text.
   */
  private static final int TEXT_OFFSET_X = 5;

  /**
   * The vertical offset between the top button border and the start of the text.
   */
  private static final int TEXT_OFFSET_Y = 5;

  private String text;
  private String label = "";
  private String toolTipText = "";
  private Color highlightColor = Color.yellow;

  private ILcdIcon icon = null;

  private ILcdAction action = NoOpAction.NO_ACTION;

  private EnabledChangeListener actionPropertyListener;

  boolean hovered = false;

  boolean pressed = false;

  /**
   * Preferred, minimum and maximum size return this same object, so the button keeps a fixed size.
   * updatePreferredSize changes it in place, so callers holding the object see the new values.
   */
  private Dimension preferredSize = new Dimension(DEFAULT_SIZE, DEFAULT_SIZE);

  /**
   * Chain of listeners built with AWTEventMulticaster; it is null when no listener is registered.
   */
  transient java.awt.event.ActionListener actionListeners;

  long enabledEvents;

  /**
   * Sets the classes logging trace on or off.
   *
   * @param traceon <code>true</code> for enabling class tracing
   */
  public static void setClassTraceOn(boolean traceon) {
    sLogger = LogConfig.withTraceAll(sLogger, traceon);
  }

  /**
   * Sets this object's tracing behavior on or off. Note: tracing for this object is implicitly enabled when tracing
   * for the entire class is enabled. It should be used to exclude only certain objects of this class
   * from logging.
   *
   * @param traceon <code>true</code> for enabling class tracing
   */
  public void setTraceOn(boolean traceon) {
    sLogger = LogConfig.withTracedObject(sLogger, this, traceon);
  }

  /**
   * Indicates whether tracing is enabled for this object.
   *
   * @return whether tracing is enabled for this object
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Constructs a button with no label.
   */
  public ActionButton() {
    setBackground(SystemColor.control);
    // This listener keeps pressed and hovered up to date and fires the action on release.
    addMouseListener(new ButtonMouseListener(this, this));
  }

  /**
   * Constructs a button with an icon as its label.
   *
   * @param icon                    an Icon
   */
  public ActionButton(ILcdIcon icon) {
    this();
    setIcon(icon);
  }

  /**
   * Constructs a button with the specified label.
   *
   * @param label                   the String label
   */
  public ActionButton(String label) {
    this();
    setLabel(label);
  }

  /**
   * Constructs a button with the specified text and an icon.
   *
   * @param label                   the text
   * @param icon                    the icon
   */
  public ActionButton(String label, ILcdIcon icon) {
    this();
    setLabel(label);
    setIcon(icon);
  }

  /**
   * Constructs a button with properties (tooltip, icon, enabled state) from
   * the specified action.
   *
   * @param action                  the action
   */
  public ActionButton(ILcdAction action) {
    this();
    setAction(action);
  }

  /**
   * Adapts the button to corresponding action.
   */
  public void setAction(ILcdAction action) {
    // Create the property listener on demand only
    if (actionPropertyListener == null) {
      // The listener is created once and reused across actions, so removing it from the old action
      // finds the same instance.
      actionPropertyListener = new EnabledChangeListener(this);
    }

    // reset the current action (if any)
    if (this.action != null) {
      // remove self from callbacks
      removeActionListener(this.action);
      // remove property listener
      this.action.removePropertyChangeListener(actionPropertyListener);
    }

    // The action must not be null, because it is dereferenced right away.
    this.action = action;
    this.action.addPropertyChangeListener(actionPropertyListener);
    // From here on the enabled state follows the action through the property listener.
    setEnabled(this.action.isEnabled());

    // register the action as listener on the button,
    // so that it is performed when the button fires
    addActionListener(this.action);

    // The name is used only in the log message and stays "?" if the lookup fails.
    String name = "?";
    try {
      name = (String) action.getValue("Name");
    } catch (Exception e) {
    }

    // set the tooltip
    String tooltip = null;
    String key = null;
    try {
      key = "ShortDescription";
      tooltip = (String) action.getValue(key);
      // A missing or empty description keeps the previous tooltip.
      if (tooltip != null && tooltip.length() > 0) {
        setToolTipText(tooltip);
      }

    } catch (Exception e) {
      // log the error
      sLogger.error("setAction<" + name + ">: setToolTipText:" + tooltip);
    }

    // set the icon
    try {
      // A value that is not an Icon2 throws and leaves the icon unchanged. A null value clears the
      // icon, so the label is painted instead.
      setIcon((ILcdIcon) action.getValue("SmallIcon"));
    } catch (Exception e) {
    }

    repaint();
  }

  public ILcdAction getAction() {
    return action;
  }

  public ActionButton getButton() {
    return this;
  }

  public Component getComponent() {
    return this;
  }


  public void addActionListener(java.awt.event.ActionListener l) {
    actionListeners = AWTEventMulticaster.add(actionListeners, l);
  }

  public synchronized void removeActionListener(java.awt.event.ActionListener l) {
    actionListeners = AWTEventMulticaster.remove(actionListeners, l);
  }

  /**
   * Returns true for ACTION_PERFORMED when action events are enabled or at least one listener is
   * registered.
   */
  boolean shouldFireAction(AWTEvent e) {
    if (e.getID() == java.awt.event.ActionEvent.ACTION_PERFORMED) {
      if ((enabledEvents & AWTEvent.ACTION_EVENT_MASK) != 0) {
        return true;
      }
      if (actionListeners != null) {
        return true;
      }
    }
    return false;
  }

  protected void fireActionPerformed(java.awt.event.ActionEvent e) {
    if (actionListeners != null) {
      actionListeners.actionPerformed(e);
    }
  }

  /**
   * A disabled button drops every event, including the mouse events that ButtonMouseListener
   * needs. Action events go straight to the listeners and skip the usual dispatch.
   */
  protected void processEvent(AWTEvent e) {
    if (isEnabled()) {
      if (e instanceof ActionEvent) {
        fireActionPerformed((ActionEvent) e);
        return;
      } else {
        super.processEvent(e);
      }
    }
  }

  /**
   * Sets the button's text.
   *
   * @param text the text of the button
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * Returns the button's text, or its label if no text was set.
   *
   * @return the name of the button
   */
  public String getText() {
    // This text is also the action command of the events fired on release.
    return text == null ? label : text;
  }

  /**
   * Sets the button's icon.
   *
   * @param icon the icon of the button
   */
  public void setIcon(ILcdIcon icon) {
    this.icon = icon;
    updatePreferredSize();
    repaint();
  }

  /**
   * Returns the button's icon.
   *
   * @return the icon, possibly <code>null</code>
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Returns the preferred size of the button.
   *
   * @return a dimension object including information about the preferred size
   */
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public Dimension getMinimumSize() {
    return preferredSize;
  }

  public Dimension getMaximumSize() {
    return preferredSize;
  }

  /**
   * Sets the tooltip text for the action button.
   *
   * @param toolTip the ToolTip
   */
  public void setToolTipText(String toolTip) {
    toolTipText = toolTip;
  }

  /**
   * Returns the ToolTip for this button.
   *
   * @return           the ToolTip
   */
  public String getToolTip() {
    return toolTipText;
  }

  public String getToolTipText( MouseEvent e){
    return toolTipText;
  }

  public Component getOverlayComponent() {
    return null;
  }

  public Point getToolTipLocation( MouseEvent e){
    // The tooltip is placed just below the button, offset by the text margins.
    return new Point(TEXT_OFFSET_X, getSize().height + TEXT_OFFSET_Y);
  }

  /**
   * Sets the highlight color.
   *
   * @param c the highlight color
   */
  public void setHighlightColor(Color c) {
    highlightColor = c;
  }

  public Container getParentContainer() {
    // Every parent of a component is a Container, so this returns the direct parent, or null
    // before the button is added.
    Container dlg = null;

    Component c = getParent();
    while (c != null) {
      if (c instanceof Container) {
        dlg = (Container) c;
        break;
      }
      c = c.getParent();
    }

    return dlg;
  }

  /**
   * Paints the button's appearance.
   *
   * @param g the Graphics object
   */
  public void paint(Graphics g) {
    // The pressed look shows only while the pointer is still over the button. Dragging out
    // restores the raised look.
    if (pressed && hovered) {
      g.setColor(SystemColor.controlShadow);
      g.fillRect(0, 0, getSize().width, getSize().height);
    } else {
      g.setColor(getBackground());
      g.fillRect(0, 0, getSize().width, getSize().height);
    }

    // An icon takes precedence; the label is drawn only when there is no icon.
    if (icon == null) {
      // text
      if (getLabel() != null) {
        g.setColor(SystemColor.controlText);
        g.setFont(getFont());
        GraphicsUtil.drawAlignedText(getLabel(),
                                     1,
                                     g,
                                     TEXT_OFFSET_X,
                                     TEXT_OFFSET_Y,
                                     getSize().width - 2 * TEXT_OFFSET_X,
                                     getSize().height - 2 * TEXT_OFFSET_Y);

      }
    } else {
      int textOffsetY = 3;
      // image
      if (icon != null) {
        int x = getSize().width;
        int y = getSize().height;

        // The icon is centred: a 28-wide button with a 16-wide icon draws it at x = 14 - 8 = 6.
        int imageX = x / 2 - icon.getIconWidth() / 2;
        int imageY = y / 2 - icon.getIconHeight() / 2;

        icon.paintIcon(this, g, imageX, imageY);
      }
    }

    if (pressed && hovered) {
      drawPressedBorder(g, 0, 0, getSize().width, getSize().height);
    } else {
      drawRaisedBorder(g, 0, 0, getSize().width, getSize().height);
    }

  }

  /**
   * Outer dark lines at top and left, with an inner white line, give a raised look. The white is
   * outermost at right and bottom.
   */
  private void drawRaisedBorder(Graphics gc, int x, int y, int width, int height) {
    // paint hilite
    gc.setColor(Color.white);
    gc.drawLine(x + 1, y + 1, x + width - 3, y + 1);
    gc.drawLine(x + 1, y + 1, x + 1, y + height - 3);
    gc.drawLine(x + width - 1, y, x + width - 1, y + height);
    gc.drawLine(x, y + height - 1, x + width - 1, y + height - 1);

    // paint shadow
    gc.setColor(Color.darkGray);
    gc.drawLine(x, y, x + width - 1, y);
    gc.drawLine(x, y, x, y + height - 1);
    gc.drawLine(x + width - 2, y, x + width - 2, y + height - 3);
    gc.drawLine(x, y + height - 2, x + width - 2, y + height - 2);
  }

  /**
   * Same as the raised border but without the inner top-left highlight, so the button looks sunk.
   */
  private void drawPressedBorder(Graphics gc, int x, int y, int width, int height) {
    // paint hilite
    gc.setColor( Color.white);
    gc.drawLine( x + width-1, y, x + width-1, y + height);
    gc.drawLine( x, y+height-1, x + width-1, y+height-1);

    // paint shadow
    gc.setColor(Color.darkGray);
    gc.drawLine( x, y, x + width-1, y);
    gc.drawLine( x, y, x, y + height-1);
    gc.drawLine( x+width-2, y, x+width-2, y+height-3);
    gc.drawLine( x, y+height-2, x+width-2, y+height-2);
  }

  /**
   * Set the label.
   *
   * @param label the string containing the label
   */
  public void setLabel(String label) {
    this.label = label;
    updatePreferredSize();
  }

  /**
   * Return the current label.
   *
   * @return the String containing the label
   */
  public String getLabel() {
    return label;
  }

  /**
   * A Graphics for measuring the label exists only once the peer is created, so the size is
   * computed again here.
   */
  public void addNotify() {
    super.addNotify();
    updatePreferredSize();
  }

  protected void updatePreferredSize() {
    if (icon != null) {
      // The icon size plus a 5-pixel margin on each side, so a 16 by 16 icon gives 26 by 26.
      preferredSize.width = icon.getIconWidth() + TEXT_OFFSET_X * 2;
      preferredSize.height = icon.getIconHeight() + TEXT_OFFSET_Y * 2;
    } else {
      Graphics gc = getGraphics();
      if (label != null && gc != null) {
        FontMetrics fm = gc.getFontMetrics();
        // The label's text extent plus margins plus one pixel for the border.
        preferredSize.width = fm.stringWidth(label) + TEXT_OFFSET_X * 2 + 1;
        preferredSize.height = fm.getHeight() + TEXT_OFFSET_Y * 2 + 1;
      } else {
        // Without a label or a Graphics to measure with, the size falls back to 28 by 28.
        preferredSize.width = DEFAULT_SIZE;
        preferredSize.height = DEFAULT_SIZE;
      }

      if (gc != null) {
        gc.dispose();
      }
    }
    // The button is invalidated and validated so its containers pick up the new size.
    invalidate();
    validate();
  }

}
