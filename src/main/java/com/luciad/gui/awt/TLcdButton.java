package com.luciad.gui.awt;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdNoopAction;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEventMulticaster;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <P>A simple heavy-weight button that displays either a text label or an ILcdIcon.
 * It fires 'action events' to its registered action listeners, and can be
 * configured from an ILcdAction implementation.</P>
 * <P/>
 * <B>Displaying a text instead of an icon.</B>
 * <P><blockquote><pre>
 * (new TLcdButton("set  Name")).addActionListener(ActioneListener aActionListener);
 * ...
 *  public void actionPerformed(java.awt.event.ActionEvent e) {
 *      System.out.println("user pressed: " +e.getActionCommand());
 *  }
 *
 * </pre></blockquote>
 * <P/>
 * <P> Displaying a dummy icon (here a TLcdCheckBoxIcon) </P>
 * <P/>
 * <blockquote><pre>
 * (new TLcdButton(new TLcdCheckBoxIcon(false)))
 *       .addActionListener(ActioneListener aActionListener);
 * ...
 *  public void actionPerformed(java.awt.event.ActionEvent e) {
 *      System.out.println("user pressed: "+ e.getActionCommand());
 *  }
 *
 *
 * </pre></blockquote>
 */
public class TLcdButton extends java.awt.Component {

    // Logger
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdButton.class.getName());

    /**
     * Width and height used when there is no icon and the label cannot be measured.
     */
    private static final int DEFAULT_SIZE = 28;
    private static final int MARGIN_X = 5;
    private static final int MARGIN_Y = 5;

    private String label = "";
    private String toolTipText = "";
    private String actionCommand;
    private java.awt.Color backgroundToolTip = java.awt.Color.yellow;
    private ILcdIcon icon = null;
    private ILcdAction action = TLcdNoopAction.Default;

    private ActionPropertyListener actionPropertyListener;

    private boolean mouseInside = false;
    /**
     * Both flags together decide the sunken look and whether a release fires the action.
     */
    private boolean mousePressed = false;

    /**
     * The same instance is returned as preferred, minimum and maximum size, and it is updated in
     * place.
     */
    private java.awt.Dimension preferredSize = new java.awt.Dimension(DEFAULT_SIZE, DEFAULT_SIZE);

    /**
     * Enables or disables trace logging for this class.
     *
     * @param aClassTraceOn true to enable trace logging for the class
     */
    public static void setClassTraceOn(boolean aClassTraceOn) {
        // Replaces the shared static logger, so this affects every button.
        sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
    }

    /**
     * Enables or disables trace logging for this button.
     *
     * @param aTraceOn true to enable trace logging for this button
     */
    public void setTraceOn(boolean aTraceOn) {
        // This also replaces the static logger shared by all buttons, not one held per instance.
        sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
    }

    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    //----------------------
    // Constructors
    //----------------------
    public TLcdButton() {
		setBackground(java.awt.SystemColor.control);
		addMouseListener(new MouseHandler(this));
    }

    public TLcdButton(ILcdIcon aIcon) {
		this();
		setILcdIcon(aIcon);
    }

    public TLcdButton(String aLabel) {
		this();
		setLabel(aLabel);
    }

    public TLcdButton(String aLabel, ILcdIcon aIcon) {
		this();
		setLabel(aLabel);
		setILcdIcon(aIcon);
    }

    public TLcdButton(ILcdAction aAction) {
		this();
		setAction(aAction);
    }

    //----------------------
    // Action support
    //----------------------
    public void setAction(ILcdAction aAction) {
		// 1- If not done: create action listener
		if (actionPropertyListener == null) {
			// Created once and kept, so the same listener instance can be removed from each
			// earlier action.
			actionPropertyListener = new ActionPropertyListener();
		}
		// 2- Remove listeners from the previous action
		if (action != null) {
			// remove the action listener
			removeActionListener(action);

			// remove the property listener
			action.removePropertyChangeListener(actionPropertyListener);
		}
		// 3- Add the listener for the new action
		action = aAction;
		// aAction must not be null, since it is used here without a check. The first call detaches
		// the default no-op action.
		action.addPropertyChangeListener(actionPropertyListener);
		// Picks up the current enabled state now; later changes arrive through
		// ActionPropertyListener.
		setEnabled(action.isEnabled());

		// 3.2 add the action as ActionListener
		addActionListener(action);

		// 4 - Configure the current button to the new action
		String name="?";
		String tool_tip_text = null;
		ILcdIcon icon = null;
		// A failing or non-String value leaves "?", which is used only in the log message below.
		try{ name =  (String)aAction.getValue("Name"); } catch(Exception ex) {}
		try{
			tool_tip_text = (String)aAction.getValue("ShortDescription");
			// A null or empty description keeps the current tooltip.
			if (tool_tip_text!=null && tool_tip_text.length()>0) {
				setToolTipText(tool_tip_text);
			}
		} catch(Exception ex) {
			sLogger.error("setAction<"+name+">: setToolTipText:"+tool_tip_text);
		}
		try{
			// A null icon is still set, which switches painting back to the label.
			icon =  (ILcdIcon)aAction.getValue("SmallIcon"); setILcdIcon(icon);
		} catch(Exception ex) {}

		repaint();
    }

    public ILcdAction getAction() {
		return action;
    }

    /**
     * PropertyListener for ILcdAction properties.
     */
    class ActionPropertyListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if( sLogger.isTraceEnabled() )
				sLogger.trace("propertyChange["+evt.getPropertyName()+"]");
			// The new value must be a Boolean, or the cast throws.
			if( evt.getPropertyName().equalsIgnoreCase("enabled")) {
				boolean enabled = ((Boolean)evt.getNewValue()).booleanValue();
				setEnabled(enabled);
			}
		}
    } // class ActionPropertyListener

    //----------------------------------
    // Properties
    //----------------------------------
    public TLcdButton asTLcdButton() { return this; }
    public java.awt.Component getComponent() {return this;}

    //----------------------------------
    // EVENT:
    // Register for 'action events' like java.awt.Button
    //----------------------------------
    transient java.awt.event.ActionListener    actionListener;

    /**
     * Add an action listener.
     */
    public void addActionListener(java.awt.event.ActionListener aActionListener) {
        // The multicaster stays null while no listener is registered.
        actionListener = AWTEventMulticaster.add(actionListener, aActionListener);
    }

    /**
     * Remove an action listener
     */
    public synchronized void removeActionListener(java.awt.event.ActionListener aActionListener) {
        actionListener = AWTEventMulticaster.remove(actionListener, aActionListener);
    }

    long eventMask;
    boolean eventEnabled(java.awt.AWTEvent e) {
        if (e.getID()==java.awt.event.ActionEvent.ACTION_PERFORMED) {
            // Action events are wanted when the event mask enables them or when any listener is
            // registered.
            if ((eventMask & java.awt.AWTEvent.ACTION_EVENT_MASK) != 0 ||
                actionListener != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Handle action defined command
     */
    protected void processActionEvent(java.awt.event.ActionEvent e) {
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }


    // Redefine processEvent: events are only handled while the button is enabled
    protected void processEvent(java.awt.AWTEvent e) {
        // A disabled button drops every event, mouse events included, so MouseHandler never sees
        // presses and no action fires.
        if (isEnabled()) {
            if (e instanceof java.awt.event.ActionEvent) {
                processActionEvent((java.awt.event.ActionEvent)e);
                return;
            }
            super.processEvent(e);
        }
    }

    //----------------------
    // LEGACY support
    //----------------------
    public void setActionCommand(String command) {
		actionCommand = command;
    }

    public String getActionCommand() {
		// Falls back to the label when no command was set.
		return (actionCommand == null)?label:actionCommand;
    }


    //----------------------
    // ILcdIcon support
    //----------------------
    public void setILcdIcon(ILcdIcon aIcon) {
		icon = aIcon;
		updatePreferredSize();
		repaint();
    }

    public ILcdIcon getILcdIcon() {
		return icon;
    }


    //----------------------------------
    // Size
    //----------------------------------
    public java.awt.Dimension getPreferredSize() { 
		return preferredSize;
    }
    public java.awt.Dimension getMinimumSize() { 
		return preferredSize;
    }
    public java.awt.Dimension getMaximumSize() {
		return preferredSize;
    }

    //----------------------------------
    // TOOLTIP
    //----------------------------------
    public void setToolTipText( String aToolTipText ) {
		toolTipText = aToolTipText;
    }
    public String getToolTipText() {
		return toolTipText;
    }
    public String getToolTipText(java.awt.event.MouseEvent aMouseEvent) {
		return toolTipText;
    }
    public java.awt.Component getToolTipComponent() { 
		return null;
    }

    public java.awt.Point getToolTipLocation(java.awt.event.MouseEvent aMouseEvent) {
		// Places the tooltip just below the button. With a height of 28, the location is (5,33).
		return new java.awt.Point(MARGIN_X, getSize().height + MARGIN_Y);
    }
    public void setBackgroundToolTip(java.awt.Color aBackgroundToolTip) {
		backgroundToolTip = aBackgroundToolTip;
    }

    //----------------------------------
    // MouseHandler
    //----------------------------------
    class MouseHandler extends MouseAdapter {
        TLcdButton button;
        java.awt.Component component;
        java.awt.PopupMenu popupMenu;
        int fWidth  = 30;
        int fHeight = 30;


        public MouseHandler(TLcdButton  aButton) {
            button = aButton;
        }

        public void mouseClicked (java.awt.event.MouseEvent e) {
		    mousePressed = false;
        }

        public void mousePressed(java.awt.event.MouseEvent e) {
		    mousePressed = true;
		    button.repaint();
        }

        public void mouseReleased(java.awt.event.MouseEvent e) {
		    mousePressed = false;
		    button.repaint();
			// the action fires on release, only when the mouse is still over the button
			if (mouseInside)
				processActionEvent(new java.awt.event.ActionEvent(TLcdButton.this, java.awt.event.ActionEvent.ACTION_PERFORMED, getActionCommand(), e.getModifiers()));
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
		    mouseInside = true;
		    button.repaint();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
		    mouseInside = false;
		    button.repaint();
        }

    } // class MouseHandler

    /**
     * Finds the container.
     *
     * @return the container if found other wise return null.
     */
    public java.awt.Container findParentContainer() {

		java.awt.Container container = null;

		java.awt.Component parent = getParent();

		// getParent() always returns a Container, so this gives the direct parent, or null when
		// the button has not been added.
		while (parent != null) {
			if (parent instanceof java.awt.Container) {
				container = (java.awt.Container)parent;
				break;
			}
			else { // continue the loop
			parent = parent.getParent();
			}
		}
		return container;
    }

    //----------------------
    // Graphics
    //----------------------
    public void paint(java.awt.Graphics g) {
		// Paint Button with  mouse sensitive backgroud color
		if (mousePressed && mouseInside) {
			// The sunken fill shows only while the mouse is still inside, so dragging out restores
			// the normal look.
			g.setColor(java.awt.SystemColor.controlShadow);
			g.fillRect(0, 0, getSize().width, getSize().height);
		}
		else {
			g.setColor(getBackground());
			g.fillRect(0, 0, getSize().width, getSize().height);
		}


		if (icon == null) {
			// paint the label
			if (getLabel() != null) {
				g.setColor(java.awt.SystemColor.controlText);
				g.setFont(getFont());
				// The label box is inset by the margins on each side. A 28x28 button leaves 18x18.
				TLcdAWTUtil.drawString(getLabel(), 1, g, MARGIN_X, MARGIN_Y, getSize().width-(2*MARGIN_X), getSize().height-(2*MARGIN_Y));
			}
		}
		else {
			short margin = 3;
			// paint the icon
			if (icon != null) {
				int w = getSize().width;    // size of button
				int h = getSize().height;
				// Centres the icon. With w=28 and a 16-wide icon, x = 14 - 8 = 6.
				int x = w / 2 - icon.getIconWidth() / 2;        // origin of icon to be centered in button
				int y = h / 2 - icon.getIconHeight() / 2;
				icon.paintIcon(this, g, x, y);
			}

		}

		if (mousePressed && mouseInside)
			drawPressedBorder(g, 0, 0, getSize().width, getSize().height);
		else
			drawRaisedBorder(g, 0, 0, getSize().width, getSize().height);

    }

    //
    // drawRaisedBorder
    //
    // Draw upper/left border
    //
    private void drawRaisedBorder(java.awt.Graphics g, int x, int y, int w, int h) {
		// draw lighted border
		g.setColor(java.awt.Color.white);
		// White inner top and left edges over a dark outer edge give the raised look.
		g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + h - 3);

		g.drawLine(x + w - 1, y, x + w - 1, y + h);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);

		// draw dark border
		g.setColor(java.awt.Color.darkGray);
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);

		g.drawLine(x + w - 2, y, x + w - 2, y + h - 3);
		g.drawLine(x, y + h - 2, x + w - 2, y + h - 2);
    }

    private void drawPressedBorder(java.awt.Graphics g, int x, int y, int w, int h) {
		// draw lighted border
		g.setColor(java.awt.Color.white);
		// Only the outer bottom and right edges are light here, so the button looks sunken.
		g.drawLine(x + w - 1, y, x + w - 1, y + h);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);

		// draw dark border
		g.setColor(java.awt.Color.darkGray);
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.drawLine(x + w - 2, y, x + w - 2, y + h - 3);
		g.drawLine(x, y + h - 2, x + w - 2, y + h - 2);
    }

    //-------------------------------
    // LABEL and EVENT propagation
    //-------------------------------
    public void setLabel(String newLabel) {
		label = newLabel;
		updatePreferredSize();
    }

    public String getLabel() {
		return label;
    }

    public void addNotify() {
		// The peer must exist before getGraphics() can return a context for measuring the label.
		super.addNotify();
		updatePreferredSize();
    }

    protected void updatePreferredSize() {

		if (icon != null) {
			// Adds 5 pixels each side. A 16x16 icon gives 26x26.
			preferredSize.width = icon.getIconWidth() + 10;
			preferredSize.height = icon.getIconHeight() + 10;
		} else {
			// getGraphics() is null until the component is displayable, and the default size is
			// used until addNotify recomputes it.
			java.awt.Graphics graphics = getGraphics();
			if (label != null && graphics != null) {
				java.awt.FontMetrics fm = graphics.getFontMetrics();
				// For a label 40 wide in a font 15 high, the size is 51x26.
				preferredSize.width = fm.stringWidth(label) + 10 + 1;
				preferredSize.height = fm.getHeight() + 10 + 1;
			} else {
				preferredSize.width = DEFAULT_SIZE;
				preferredSize.height = DEFAULT_SIZE;
			}
			if (graphics != null) {
				// getGraphics() hands out a new context, so it is released here.
				graphics.dispose();
			}
		}

		// alert the layout manager
		invalidate();
		validate();
    }

}
