/*
 * A panel that acts like a check box but shows a separate label beside it. The check box sits on
 * the left and the label fills the rest. Selection, model, mnemonic, action and listener calls go
 * to the check box, while text, icon and alignment calls go to the label. Mouse, key and
 * input-method events on the label are rebuilt with the check box as their source and passed to
 * the check box's own event processing. A click on the label therefore behaves like a click on the
 * box, and listeners added through this panel receive it.
 */
package com.luciad.internal.lucy.addons.g4j.gui;

import com.luciad.internal.lucy.gui.ActionBinder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * This class functions the same way as a JCheckBox and will fire the same events, but it accepts a Label next to the CheckBox.
 */
public class CheckBoxLabelPanel extends JPanel {
  /**
   * Key the Action constructor reads the mnemonic from.
   */
  private static final String MNEMONIC_KEY = "MnemonicKey";

  /**
   * Receives its own events and also the events forwarded from the label, and holds the selection
   * state and listeners.
   */
  private EventCheckBox checkBox = new EventCheckBox();
  /**
   * Null until setAction is first called.
   */
  private ActionBinder actionBinding;
  private JLabel label = new JLabel();

  public CheckBoxLabelPanel() {
    this( null, null, false );
  }

  public CheckBoxLabelPanel( Action aAction ) {
    // The action must hold a String name, an Icon small icon and an Integer under MnemonicKey. A
    // missing mnemonic value fails when it is unboxed.
    this( (String) aAction.getValue( Action.NAME ), (Icon) aAction.getValue( Action.SMALL_ICON ), false );
    setMnemonic( ((Integer) aAction.getValue( MNEMONIC_KEY )).intValue() );
    setAction( aAction );
  }


  public CheckBoxLabelPanel( Icon aIcon ) {
    this( aIcon, false );
  }

  public CheckBoxLabelPanel( Icon aIcon, boolean aSelected ) {
    this( null, aIcon, aSelected );
  }

  public CheckBoxLabelPanel( String aText ) {
    this( aText, null );
  }

  public CheckBoxLabelPanel( String aText, Icon aIcon ) {
    this( aText, aIcon, false );
  }

  public CheckBoxLabelPanel( String aText, Icon aIcon, boolean aSelected ) {
    super();
    setText( aText );
    setIcon( aIcon );
    // State is set on the children before the forwarders are attached and the children are added
    // to the panel.
    setSelected( aSelected );

    // For the label to ensure that all mouse clicks are
    // handled by the checkbox.
    label.addMouseListener( new MouseEventForwarder() );
    // Input-method and key events on the label are also redirected to the check box.
    label.addInputMethodListener( new InputMethodEventForwarder() );
    label.addKeyListener( new KeyEventForwarder() );

    setLayout( new BorderLayout() );
    // BorderLayout gives the check box at WEST its preferred width and the label in CENTER all
    // remaining space.
    add( checkBox, BorderLayout.WEST );
    add( label, BorderLayout.CENTER );
  }

  public CheckBoxLabelPanel( String aText, boolean aIsSelected ) {
    this( aText, null, aIsSelected );
  }

  public void setSelected( boolean aIsSelected ) {
    checkBox.setSelected( aIsSelected );
  }

  public void setAction( Action aA ) {
    // The earlier binder is disposed before a new one is made, so the panel keeps only one binder
    // at a time.
    if ( actionBinding != null ) {
      actionBinding.dispose();
    }
    actionBinding = new ActionBinder( checkBox, aA );
  }

  public void removeItemListener( ItemListener aL ) {
    checkBox.removeItemListener( aL );
  }

  public void removeChangeListener( ChangeListener aL ) {
    checkBox.removeChangeListener( aL );
  }

  public void removeActionListener( ActionListener aL ) {
    checkBox.removeActionListener( aL );
  }

  public boolean isSelected() {
    return checkBox.isSelected();
  }

  public Object[] getSelectedObjects() {
    return checkBox.getSelectedObjects();
  }

  public ButtonModel getModel() {
    return checkBox.getModel();
  }

  public int getMnemonic() {
    return checkBox.getMnemonic();
  }

  public void setMnemonic( int aMnemonic ) {
    checkBox.setMnemonic( aMnemonic );
  }

  public void setMnemonic( char aMnemonic ) {
    checkBox.setMnemonic( aMnemonic );
  }

  public void setModel( ButtonModel aModel ) {
    checkBox.setModel( aModel );
  }

  public String getActionCommand() {
    return checkBox.getActionCommand();
  }

  public Action getAction() {
    // Returns null when no action has been set yet.
    if ( actionBinding == null ) {
      return null;
    }
    return actionBinding.getAction();
  }

  public void doClick( int aPressTime ) {
    checkBox.doClick( aPressTime );
  }

  public void doClick() {
    checkBox.doClick();
  }

  public void addItemListener( ItemListener l ) {
    checkBox.addItemListener( l );
  }

  public void addChangeListener( ChangeListener l ) {
    checkBox.addChangeListener( l );
  }

  public void addActionListener( ActionListener l ) {
    checkBox.addActionListener( l );
  }

  public int getHorizontalAlignment() {
    return label.getHorizontalAlignment();
  }

  public int getHorizontalTextPosition() {
    return label.getHorizontalTextPosition();
  }

  public int getDisplayedMnemonic() {
    return label.getDisplayedMnemonic();
  }

  public Icon getDisabledIcon() {
    return label.getDisabledIcon();
  }

  public int getIconTextGap() {
    return label.getIconTextGap();
  }

  public Component getLabelFor() {
    return label.getLabelFor();
  }

  public int getVerticalAlignment() {
    return label.getVerticalAlignment();
  }

  public int getVerticalTextPosition() {
    return label.getVerticalTextPosition();
  }

  public void setDisabledIcon( Icon aDisabledIcon ) {
    label.setDisabledIcon( aDisabledIcon );
  }

  public void setDisplayedMnemonic( char aMnemonic ) {
    label.setDisplayedMnemonic( aMnemonic );
  }

  public void setDisplayedMnemonic( int aMnemonic ) {
    label.setDisplayedMnemonic( aMnemonic );
  }

  public void setHorizontalAlignment( int aAlignment ) {
    label.setHorizontalAlignment( aAlignment );
  }

  public void setHorizontalTextPosition( int aTextPosition ) {
    label.setHorizontalTextPosition( aTextPosition );
  }

  public void setIconTextGap( int aIconTextGap ) {
    label.setIconTextGap( aIconTextGap );
  }

  public void setLabelFor( Component aC ) {
    label.setLabelFor( aC );
  }

  public void setVerticalAlignment( int aAlignment ) {
    label.setVerticalAlignment( aAlignment );
  }

  public void setVerticalTextPosition( int aTextPosition ) {
    label.setVerticalTextPosition( aTextPosition );
  }

  public Icon getIcon() {
    return label.getIcon();
  }

  public void setIcon( Icon aIcon ) {
    label.setIcon( aIcon );
  }

  public String getText() {
    return label.getText();
  }

  public void setText( String aText ) {
    label.setText( aText );
  }

  public void setEnabled( boolean aEnabled ) {
    // JPanel.setEnabled does not reach child components, so the label and the check box are set
    // explicitly to follow the panel's state.
    super.setEnabled( aEnabled );
    label.setEnabled( aEnabled );
    checkBox.setEnabled( aEnabled );
  }

  /**
   * Check box that makes its event processing methods public, so that events of the label can be forwarded to it.
   */
  private class EventCheckBox extends JCheckBox {

    /**
     * Widens the protected Component methods to public so the forwarders below can call them; each
     * one only delegates to the superclass.
     */
    public void processMouseEvent( MouseEvent aE ) {
      super.processMouseEvent( aE );
    }

    public void processKeyEvent( KeyEvent aE ) {
      super.processKeyEvent( aE );
    }

    public void processInputMethodEvent( InputMethodEvent aE ) {
      super.processInputMethodEvent( aE );
    }

    public void processMouseMotionEvent( MouseEvent aE ) {
      super.processMouseMotionEvent( aE );
    }
  }

  /**
   * Passes every mouse and mouse-motion callback on the label to the check box as a rebuilt event.
   */
  private class MouseEventForwarder extends MouseInputAdapter {

    private MouseEvent toComponentMouseEvent( MouseEvent aE ) {
      // Coordinates relative to the label would not fall on the check box, so the point is moved
      // to its centre. A 20 by 18 check box gets x = 10, y = 9. Id, time, modifiers, click count
      // and popup flag are kept.
      return new MouseEvent( checkBox, aE.getID(),
                             aE.getWhen(), aE.getModifiers(),
                             checkBox.getWidth() / 2, // x
                             checkBox.getHeight() / 2, // y
                             aE.getClickCount(), aE.isPopupTrigger() );

    }

    public void mouseClicked( MouseEvent aE ) {
      checkBox.processMouseEvent( toComponentMouseEvent( aE ) );
    }

    public void mouseEntered( MouseEvent aE ) {
      checkBox.processMouseEvent( toComponentMouseEvent( aE ) );
    }

    public void mouseExited( MouseEvent aE ) {
      checkBox.processMouseEvent( toComponentMouseEvent( aE ) );
    }

    public void mousePressed( MouseEvent aE ) {
      checkBox.processMouseEvent( toComponentMouseEvent( aE ) );
    }

    public void mouseReleased( MouseEvent aE ) {
      checkBox.processMouseEvent( toComponentMouseEvent( aE ) );
    }

    public void mouseDragged( MouseEvent aE ) {
      // Drag and move events go through motion processing instead of plain mouse processing, as
      // AWT separates the two kinds.
      checkBox.processMouseMotionEvent( toComponentMouseEvent( aE ) );
    }

    public void mouseMoved( MouseEvent aE ) {
      checkBox.processMouseMotionEvent( toComponentMouseEvent( aE ) );
    }
  }

  private class InputMethodEventForwarder implements
                                          InputMethodListener {

    /**
     * Rebuilds the event with the check box as source and copies the text, committed count, caret
     * and visible position unchanged.
     */
    private InputMethodEvent toComponentInputMethodEvent( InputMethodEvent aE ) {
      return new InputMethodEvent( checkBox, aE.getID(),
                                   aE.getText(), aE.getCommittedCharacterCount(),
                                   aE.getCaret(), aE.getVisiblePosition() );
    }

    public void inputMethodTextChanged( InputMethodEvent aEvent ) {
      checkBox.processInputMethodEvent( toComponentInputMethodEvent( aEvent ) );
    }

    public void caretPositionChanged( InputMethodEvent aEvent ) {
      checkBox.processInputMethodEvent( toComponentInputMethodEvent( aEvent ) );
    }
  }

  private class KeyEventForwarder implements KeyListener {

    private KeyEvent toComponentKeyEvent( KeyEvent aE ) {
      // Only the source changes. Id, time, modifiers, key code and key character are copied, so
      // key handling on the check box sees the same keystroke.
      return new KeyEvent( checkBox, aE.getID(),
                           aE.getWhen(), aE.getModifiers(),
                           aE.getKeyCode(), aE.getKeyChar() );
    }

    public void keyTyped( KeyEvent aE ) {
      checkBox.processKeyEvent( toComponentKeyEvent( aE ) );
    }

    public void keyPressed( KeyEvent aE ) {
      checkBox.processKeyEvent( toComponentKeyEvent( aE ) );
    }

    public void keyReleased( KeyEvent aE ) {
      checkBox.processKeyEvent( toComponentKeyEvent( aE ) );
    }
  }
}
