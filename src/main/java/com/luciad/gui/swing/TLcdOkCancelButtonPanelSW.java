package com.luciad.gui.swing;

import com.luciad.gui.ILcdOkCancelButtonPanel;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.help.ILcdHelpActionFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Provides a panel with buttons that are typically used in panels that configure some objects.
 * By default, this panel contains an Apply, Ok and Cancel button, and the Ok and Cancel button are implemented
 * to close the window that contains this panel. The Apply button can be used to perform a functionality specific for
 * this panel without closing the window.
 * A help button can be added to the panel by setting a help ID string. See method {@link #setHelpIDString(String)}.
 */
public class TLcdOkCancelButtonPanelSW extends JPanel implements ILcdOkCancelButtonPanel {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdOkCancelButtonPanelSW.class.getName() );

  /**
   * Shared by every panel in the process.
   */
  private static ILcdHelpActionFactory helpActionFactory = null;

  FlowLayout buttonLayout = new FlowLayout( FlowLayout.RIGHT, 5, 5 );
  JButton applyButton = new JButton( "Apply" );
  JButton okButton = new JButton( "OK" );
  JButton cancelButton = new JButton( "Cancel" );
  JButton helpButton = new JButton( "Help" );

  Window windowToDispose;

  private boolean disposeWindowOnOk = true;
  private boolean disposeWindowOnCancel = true;

  private ActionListener okActionListener;

  private Action cancelAction;
  private ActionListener helpAction;

  /**
   * One listener is shared by all four buttons; it gives keyboard focus to whichever one is
   * pressed.
   */
  private FocusOnPressListener focusListener = new FocusOnPressListener();
  private String helpIdString;

  public static ILcdHelpActionFactory getHelpActionFactory() {
    return helpActionFactory;
  }

  public static void setHelpActionFactory( ILcdHelpActionFactory aHelpActionFactory ) {
    helpActionFactory = aHelpActionFactory;
  }

  /**
   * Instantiates and initializes the Apply, Ok and Cancel button.
   */
  public TLcdOkCancelButtonPanelSW() {
    setLayout( buttonLayout );
    add( applyButton,
         null );
    add( okButton,
         null );
    add( cancelButton,
         null );

    okActionListener = new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        TLcdOkCancelButtonPanelSW.this.disposeParentWindow();
      }
    };

    okButton.addActionListener( okActionListener );

    cancelAction = new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // Checking visibility stops Escape from closing a window while checkButtonPresence has
        // hidden the buttons.
        if ( disposeWindowOnCancel && cancelButton.isVisible() ) {
          TLcdOkCancelButtonPanelSW.this.disposeParentWindow();
        }
      }
    };

    cancelButton.addActionListener( cancelAction );
    // Escape runs cancelAction straight from the action map, not through the button, so listeners
    // added with addActionListener are not told about it. The binding stays in place after
    // setDisposeWindowOnCancel(false), but the action checks the flag and the button's visibility
    // itself, so Escape then does nothing.
    CancelKeyBinder.bindCancelKey( cancelButton, cancelAction );

    okButton.addMouseListener( focusListener );
    cancelButton.addMouseListener( focusListener );
    applyButton.addMouseListener( focusListener );
    helpButton.addMouseListener( focusListener );
  }

  /**
   * If set to <code>true</code>, the parent window of this panel will be closed after the Ok button is pressed.
   * <br>
   * By default the value is <code>true</code>.
   *
   * @param aDisposeWindowOnOk Whether the parent window of this object should be closed after the Ok button is pressed.
   */
  public void setDisposeWindowOnOk( boolean aDisposeWindowOnOk ) {
    disposeWindowOnOk = aDisposeWindowOnOk;
    // Removing first keeps at most one registration, so repeated calls with true do not dispose
    // twice.
    okButton.removeActionListener( okActionListener );
    if ( disposeWindowOnOk ) {
      okButton.addActionListener( okActionListener );
    }
  }

  /**
   * Returns whether the parent window of this object should be closed after the Ok button is pressed.
   * @return whether the parent window of this object should be closed after the Ok button is pressed.
   */
  public boolean getDisposeWindowOnOk() {
    return disposeWindowOnOk;
  }

  /**
   * If set to <code>true</code>, the parent window of this panel will be closed after the Cancel button is pressed.
   * <br>
   * By default the value is <code>true</code>.
   *
   * @param aDisposeWindowOnCancel Whether the parent window of this object should be closed after the Cancel button is pressed.
   */
  public void setDisposeWindowOnCancel( boolean aDisposeWindowOnCancel ) {
    disposeWindowOnCancel = aDisposeWindowOnCancel;
    // Same removal rule as for Ok; cancelAction stays bound to Escape either way.
    cancelButton.removeActionListener( cancelAction );

    if ( disposeWindowOnCancel ) {
      cancelButton.addActionListener( cancelAction );
    }
  }

  /**
   * Returns whether the parent window of this object should be closed after the Cancel button is pressed.
   * @return whether the parent window of this object should be closed after the Cancel button is pressed.
   */
  public boolean getDisposeWindowOnCancel() {
    return disposeWindowOnCancel;
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void setWindowToDispose( Window aWindowToDispose ) {
    windowToDispose = aWindowToDispose;
  }

  public Window getWindowToDispose() {
    return windowToDispose;
  }

  /**
   * Disposes the window that contains the buttons.
   */
  public void disposeParentWindow() {
    // Lookup order is the explicit window, then a Window parent, then a Window grandparent whose
    // only child is our parent, then any ancestor window. If none is found, nothing is disposed.
    if ( windowToDispose != null ) {
      windowToDispose.dispose();
    } else {
      Container parent = getParent();
      if ( parent instanceof Window ) {
        ( (Window) parent ).dispose();
      } else if ( ( parent != null ) && ( parent.getParent() != null ) &&
                  ( parent.getParent().countComponents() == 1 ) &&
                  ( parent.getParent().getComponent( 0 ) == parent ) &&
                  ( parent.getParent() instanceof Window ) ) {
        ( (Window) parent.getParent() ).dispose();
      } else if ( TLcdAWTUtil.findParentWindow( this ) != null ) {
        TLcdAWTUtil.findParentWindow( this ).dispose();
      }
    }
  }

  /**
   * Rechecked on every paint because the parent or the window to dispose can change after
   * construction.
   */
  @Override
  public void paint( Graphics g ) {
    // make sure the buttons are only visible when needed.
    checkButtonPresence();
    super.paint( g );
  }

  /**
   * In case this panel is used as a separate panel without a parent window, the buttons should not be visible.
   * <p>
   * The method checks if this panel is part of a window.
   * It will hide the buttons, if this is not the case and show them otherwise.
   */
  protected void checkButtonPresence() {
    // These conditions mirror disposeParentWindow, so buttons show exactly when Ok or Cancel has a
    // window to close; keep both in sync. Apply and Help are never toggled here.
    boolean buttons_to_be_visible = windowToDispose != null ||
                                    ( getParent() != null ) && ( getParent() instanceof Window ) ||
                                    ( getParent() != null ) && ( getParent().getParent() != null ) &&
                                    ( getParent().getParent() instanceof Window ) &&
                                    ( getParent().getParent().countComponents() == 1 ) &&
                                    ( getParent().getParent().getComponent( 0 ) == getParent() );
    buttons_to_be_visible = buttons_to_be_visible || TLcdAWTUtil.findParentWindow( this ) != null;

    if ( !buttons_to_be_visible && okButton.isVisible() ) {
      okButton.setVisible( false );
      cancelButton.setVisible( false );
      invalidate();
      validate();
    }
    // Okay's visibility stands for both buttons. Acting only on a change keeps paint from forcing
    // a relayout on every repaint.
    if ( buttons_to_be_visible && !okButton.isVisible() ) {
      okButton.setVisible( true );
      cancelButton.setVisible( true );
      invalidate();
      validate();
    }
  }

  @Override
  public String getHelpIDString() {
    return helpIdString;
  }

  @Override
  public void setHelpIDString( String aHelpID ) {
    // don't do anything if the help ID string is the same.
    if ( ( ( helpIdString == null ) && ( aHelpID != null ) )
         || ( ( helpIdString != null ) && ( aHelpID == null ) )
         || ( ( helpIdString != null ) && ( aHelpID != null ) && !aHelpID.equals( helpIdString ) ) ) {

      // Reached only when the ID really changes, with null on either side counted as a change.
      helpIdString = aHelpID;

      if ( helpAction != null ) {
        helpButton.removeActionListener( helpAction );
        helpAction = null;
      }

      // Always removed, so the button appears at most once and, when re-added, sits last after
      // Cancel.
      remove( helpButton );

      if ( aHelpID != null ) {
        if ( getHelpActionFactory() == null ) {
          // The new ID is still stored even though no button is shown.
          sLogger.warn( "setHelpIDString: help action factory is null.  Help button will not be visible." );
        } else {
          // The factory is read at this moment; a later setHelpActionFactory does not affect
          // panels that already have an ID.
          helpAction = getHelpActionFactory().createHelpAction( aHelpID, helpButton );
          helpButton.addActionListener( helpAction );
          add( helpButton );
        }
      }

      invalidate();
      validate();
    }
  }

  /**
   * Adds an action listener to the Apply, Ok, Cancel and Help button.
   * @param aActionListener the action listener to add
   */
  @Override
  public void addActionListener( ActionListener aActionListener ) {
    // The Help button gets the listener too, even while it is not in the panel, so it takes effect
    // once help is added.
    applyButton.addActionListener( aActionListener );
    okButton.addActionListener( aActionListener );
    cancelButton.addActionListener( aActionListener );
    helpButton.addActionListener( aActionListener );
  }

  /**
   * Removes an action listener from the Apply, Ok, Cancel and Help button.
   * @param aActionListener the action listener to remove
   */
  @Override
  public void removeActionListener( ActionListener aActionListener ) {
    applyButton.removeActionListener( aActionListener );
    okButton.removeActionListener( aActionListener );
    cancelButton.removeActionListener( aActionListener );
    helpButton.removeActionListener( aActionListener );
  }

  @Override
  public Component getApplyButton() {
    return applyButton;
  }

  @Override
  public Component getOkButton() {
    return okButton;
  }

  @Override
  public Component getHelpButton() {
    return helpButton;
  }

  @Override
  public Component getCancelButton() {
    return cancelButton;
  }

  /**
   * Requests focus to the component that just received the mouse press event.
   */
  private class FocusOnPressListener extends MouseAdapter {
    @Override
    public void mousePressed( MouseEvent aEvent ) {
      if ( aEvent != null ) {
        Object source = aEvent.getSource();
        if ( source instanceof Component ) {
          ( (Component) source ).requestFocus();
        }
      }
    }
  }

  private static class CancelKeyBinder {
    /**
     * Each button has its own action map, so reusing this key across panels does not collide.
     */
    private static final String KEY = "cancel";

    static void bindCancelKey( JComponent aButton, Action aAction ) {
      aButton.getActionMap().put( KEY, aAction );
      aButton.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), KEY );
    }
  }
}
