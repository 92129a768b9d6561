/*
 * Asks the user for a username and password for a server and stores them in a ServerCredentials
 * object. requestAuthentication builds the panel on that object, shows it in a dialog placed
 * relative to the active map view, and then reads the values back from the same object. A cancel
 * throws, complete credentials become a PasswordAuthentication, and anything else gives null. Key
 * and value listeners keep the pending-changes state in step with the fields.
 */
package com.luciad.internal.lucy.auth;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.format.FormatFactory;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.LucyException;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.net.PasswordAuthentication;
import java.text.MessageFormat;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * Editor dialog for username/password authentication.
 *
 */
public class AuthenticationDialog extends ALcyCustomizerPanel {

  /**
   * Used whenever no object is set, for example while the constructor builds its first message;
   * because it is static, all instances share it.
   */
  private final static ServerCredentials defaultCredentials = new ServerCredentials( "http://localhost:8080/server/server" );
  /**
   * Localized once when the class loads; {0} is replaced by the server URL.
   */
  private static final String messageFormat = Language.getString( "A username and password are being requested by {0}." );

  private final JTextArea messageArea;
  private final FormattedValueField usernameField;
  private final JPasswordField passwordField = new JPasswordField();
  private boolean initialFocusRequested = false;

  /**
   * Creates a new instance.
   */
  AuthenticationDialog( ILcyLucyEnv aEnv ) {
    super( new SinglePointWrapper(), Language.getString( "Authentication Required" ) );

    String message = MessageFormat.format( messageFormat, defaultCredentials.getUrl() );

    messageArea = new JTextArea( message, 0, 60 );
    messageArea.setEditable( false );
    messageArea.setOpaque( false );
    // A colour with alpha zero, together with setOpaque(false), lets the panel background show
    // through the message.
    messageArea.setBackground( new Color( 0, 0, 0, 0 ) );
    messageArea.setWrapStyleWord( true );
    messageArea.setLineWrap( true );
    messageArea.setFocusable( false );

    // Pack the message area once in a temporary window that is never shown
    JWindow jWindow = new JWindow();
    jWindow.getContentPane().add( messageArea );
    jWindow.pack();
    jWindow.dispose();

    usernameField = new FormattedValueField( FormatFactory.createStringFormat( false ), aEnv );
    usernameField.setFocusLostBehavior( 0 );

    JPanel panel = new JPanel();
    ComponentLabels.addLabelRow( panel, Language.getString( "Username" ), usernameField );
    ComponentLabels.addLabelRow( panel, Language.getString( "Password" ), passwordField );

    ComponentLabels.addRow( this, messageArea );
    ComponentLabels.addRow( this, panel );

    // One listener recomputes the change state when a key is released in either field and when the
    // username field's value changes.
    DialogListener dl = new DialogListener( this );
    usernameField.addKeyListener( dl );
    usernameField.addPropertyChangeListener( "value", dl );
    passwordField.addKeyListener( dl );
  }

  /**
   * Updates the state of this customizer panel.
   */
  final void updateChangeState() {
    // Changes are pending when either field differs from the stored value; Objects.equals handles
    // nulls. The password text is never null, so a stored null password with an empty field (""
    // against null) still counts as a change.
    boolean changesPending = !( Objects.equals( usernameField.getValue(), getCredentials().getUsername() ) && Objects.equals( new String( passwordField.getPassword() ), getCredentials().getPassword() ) );
    setChangesPending(changesPending);
    // Any input is accepted, so the entered values always count as valid.
    setChangesValid(true);
  }

  /**
   * Overwrite paintComponent to set focus.
   *
   * @param g The graphics context for painting.
   */
  @Override
  protected void paintComponent( Graphics g ) {
    // Make sure the username field has focus
    super.paintComponent( g );
    // Only until the first request succeeds, so later repaints leave the focus where the user put it.
    if ( !initialFocusRequested ) {
      initialFocusRequested = usernameField.requestFocusInWindow();
    }
  }

  /**
   * Applies any changes to the model or other user interface component associated with
   * this customizer panel.
   *
   * @return always true
   */
  @Override
  protected boolean applyChangesImpl() {
    // With nothing pending, the stored credentials are left untouched.
    if ( !isChangesPending() ) {
      return true;
    }
    // Writes into the object in use, which is the shared default when no object is set.
    getCredentials().setUsername( usernameField.getText() );
    getCredentials().setPassword( new String( passwordField.getPassword() ) );
    return true;
  }

  /**
   * Updates the content of this customizer panel from the object that is assigned to
   * this panel.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    String url = getCredentials().getUrl();
    messageArea.setText( MessageFormat.format( messageFormat, url ) );
    usernameField.setValue( getCredentials().getUsername() );
    passwordField.setText( getCredentials().getPassword() );
    updateChangeState();
  }

  private ServerCredentials getCredentials() {
    if ( getObject() == null ) {
      return defaultCredentials;
    }
    return (ServerCredentials) getObject();
  }

  public static PasswordAuthentication requestAuthentication( ServerCredentials aCredentials, ILcyLucyEnv aLucyEnv, Logger aLogger2 ) throws LucyException {
    AuthenticationDialog cp = new AuthenticationDialog( aLucyEnv );
    cp.setObject( aCredentials );
    cp.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    Frame frame = null;
    ILcyGenericMapComponent component = aLucyEnv.getCombinedMapManager().getActiveView();
    if ( component != null ) {
      frame = TLcdAWTUtil.findParentFrame( component.getComponent() );
    }
    // A one-element array lets CancelAction set a flag that this method reads after the dialog
    // call returns.
    boolean[] refCancel = new boolean[]{false};
    ComponentLabels.showDialogWithActions( cp, frame, true, null, false, null, new CancelAction( refCancel ), null, false );
    if ( refCancel[0] ) {
      throw new LucyException( "User cancelled when asked for credentials" );
    } else if ( aCredentials.getUsername() != null && aCredentials.getPassword() != null ) {
      aLogger2.debug( "Authenticating server with " + aCredentials.getUsername() );
      return new PasswordAuthentication( aCredentials.getUsername(), aCredentials.getPassword().toCharArray() );
    } else {
      return null;
    }

  }
}
