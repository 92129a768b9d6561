/*
 * Shows a username and password prompt for a TLinPasswordAuthentication and writes the entered
 * values back into it. The panel edits one object at a time: updateCustomizerPanelFromObject
 * copies the object's URL, username and password into the widgets. Key and value listeners then
 * compare the widgets with the object to set the pending-changes flag, and applyChangesImpl copies
 * the widgets back. The static requestPasswordAuthentication builds the panel, shows it through
 * the customizer dialog helper, and turns the edited object into a java.net.PasswordAuthentication
 * or throws when the user cancels.
 */
package com.luciad.internal.lucy.authentication;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyUserCancelledException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.PasswordAuthentication;
import java.text.MessageFormat;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PasswordAuthenticationPanel extends ALcyCustomizerPanel {

  // The default authentication object used to configure the customizer while undefined by client code.
  private static final TLinPasswordAuthentication DEFAULT_AUTHENTICATION = new TLinPasswordAuthentication("http://localhost:8080/LuciadLightspeed/LuciadLightspeed");
  /**
   * The {0} placeholder is filled with the requesting URL by MessageFormat, both in the
   * constructor and whenever the panel is refreshed from its object.
   */
  private static final String REQUEST_MESSAGE = TLcyLang.getString("A username and password are being requested by {0}.");

  private final JTextArea messageArea;
  private final FormattedValueField usernameField;
  private final JPasswordField passwordField = new JPasswordField();
  /**
   * Stays false until a focus request on the username field succeeds, so a failed request is
   * retried on the next repaint.
   */
  private boolean initialFocusRequested = false;

  public PasswordAuthenticationPanel( ILcyLucyEnv aLucyEnv ) {
    // The filter makes the panel accept only TLinPasswordAuthentication instances as the object to
    // customize.
    super(new PasswordAuthenticationFilter(), TLcyLang.getString("Authentication Required"));

    // Information message
    String message = MessageFormat.format(REQUEST_MESSAGE, DEFAULT_AUTHENTICATION.getRequestingURL());
    messageArea = new JTextArea(message, 0, 60);
    messageArea.setEditable(false);
    messageArea.setOpaque(false);
    // A fully transparent background together with setOpaque(false) lets the message blend into
    // the surrounding panel.
    messageArea.setBackground(new Color(0, 0, 0, 0));
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    messageArea.setFocusable(false);
    // Lays the text area out once inside a throwaway window, which is disposed at once; only the
    // text area is kept and later re-added to this panel.
    JWindow window = new JWindow();
    window.getContentPane().add(messageArea);
    window.pack();
    window.dispose();

    // Username field
    usernameField = new FormattedValueField(TextFormats.createStringFormat(false), aLucyEnv);
    // On focus loss the typed text is committed as the field value, which fires the "value"
    // property change and so recomputes the pending state.
    usernameField.setFocusLostBehavior(JFormattedTextField.COMMIT);

    // Build panel
    JPanel passwordAuthenticationPanel = new JPanel();
    ALinGUIUtil.addRow(passwordAuthenticationPanel, TLcyLang.getString("Username"), usernameField);
    ALinGUIUtil.addRow(passwordAuthenticationPanel, TLcyLang.getString("Password"), passwordField);
    ALinGUIUtil.addComponent(this, messageArea);
    ALinGUIUtil.addComponent(this, passwordAuthenticationPanel);

    // One listener serves both fields, but only key events and the username's "value" property are
    // registered here; its action, focus and list-data callbacks are not hooked up in this
    // constructor.
    PasswordPanelListener listener = new PasswordPanelListener();
    usernameField.addKeyListener(listener);
    usernameField.addPropertyChangeListener("value", listener);

    passwordField.addKeyListener(listener);
  }

  /**
   * Marks changes as pending when either field differs from the current object. new String(...)
   * never yields null, so a stored null password with an empty field counts as a change: "" versus
   * null is not equal. Validity is reported as true in every case.
   */
  private void updateChangeState() {
    boolean valid = true;
    boolean equal = Objects.equals(usernameField.getValue(), getCurrentAuthentication().getUserName()) &&
                    Objects.equals(new String(passwordField.getPassword()), getCurrentAuthentication().getPassword());
    setChangesPending(!equal);
    setChangesValid(valid);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Focus is moved to the username field only until the first request succeeds, so later
    // repaints leave the focus where the user put it.
    if (!initialFocusRequested) {
      initialFocusRequested = usernameField.requestFocusInWindow();
    }
  }

  private class PasswordPanelListener implements ActionListener, FocusListener, KeyListener, PropertyChangeListener, ListDataListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      updateChangeState();
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
      updateChangeState();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
      updateChangeState();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
      updateChangeState();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
      updateChangeState();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
      updateChangeState();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      updateChangeState();
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    // With nothing pending the object is left untouched; both paths report success.
    if (!isChangesPending()) {
      return true;
    }
    // Writes into the current object, which is the shared default instance when no object has been
    // set.
    getCurrentAuthentication().setUserName(usernameField.getText());
    getCurrentAuthentication().setPassword(new String(passwordField.getPassword()));
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Reloads the message and both fields from the object, then recomputes the state so freshly
    // loaded values count as unchanged.
    String url = getCurrentAuthentication().getRequestingURL();
    messageArea.setText(MessageFormat.format(REQUEST_MESSAGE, url));
    usernameField.setValue(getCurrentAuthentication().getUserName());
    passwordField.setText(getCurrentAuthentication().getPassword());
    updateChangeState();
  }

  /**
   * The cast relies on the filter having accepted only TLinPasswordAuthentication objects.
   */
  private TLinPasswordAuthentication getCurrentAuthentication() {
    if (getObject() == null) {
      return DEFAULT_AUTHENTICATION;
    } else {
      return (TLinPasswordAuthentication) getObject();
    }
  }

  private static class PasswordAuthenticationFilter implements ILcdFilter {

    @Override
    public boolean accept( Object o ) {
      return o instanceof TLinPasswordAuthentication;
    }
  }


  /**
   * Displays a password authentication dialog.
   *
   * @param aPasswordAuth The model data on which the dialog acts.
   * @param aLucyEnv The Lucy environment for this panel.
   * @param aLogger A logger for debug messages.
   * @throws com.luciad.lucy.util.TLcyUserCancelledException Thrown when the user cancels the dialog.
   */
  public static PasswordAuthentication requestPasswordAuthentication(
      TLinPasswordAuthentication aPasswordAuth,
      ILcyLucyEnv aLucyEnv,
      ILcdLogger aLogger
  ) throws TLcyUserCancelledException {

    // The given object becomes the one this panel edits, and it is read back after the dialog to
    // build the result.
    PasswordAuthenticationPanel passwordAuthPanel = new PasswordAuthenticationPanel(aLucyEnv);
    passwordAuthPanel.setObject(aPasswordAuth);
    passwordAuthPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // find a parent frame for the dialog
    Frame parentFrame = null;
    // The dialog is parented to the frame of the active map component; without one, parentFrame
    // stays null.
    ILcyGenericMapComponent mapComponent = aLucyEnv.getCombinedMapManager().getActiveMapComponent();
    if (mapComponent != null) {
      parentFrame = TLcdAWTUtil.findParentFrame(mapComponent.getComponent());
    }

    // display the dialog
    final boolean[] cancelled = new boolean[]{false};
    ALinGUIUtil.showCustomizerPanel(
        passwordAuthPanel,
        parentFrame,
        true,
        null,
        false,
        null,
        new AbstractAction() {  // Listener for "Cancel"
          @Override
          public void actionPerformed(ActionEvent e) {
            cancelled[0] = true;
          }
        },
        null,
        false);

    // A cancel is reported by exception, so a null return means the dialog was not cancelled.
    if (cancelled[0]) {
      throw new TLcyUserCancelledException("User cancelled when asked for credentials");
    }
    // Null is returned when either the username or the password is missing; otherwise the password
    // string is converted to the char array that PasswordAuthentication needs.
    if ((aPasswordAuth.getUserName() != null) && (aPasswordAuth.getPassword() != null)) {
      aLogger.debug("Authenticating server with " + aPasswordAuth.getUserName());
      return new PasswordAuthentication(
          aPasswordAuth.getUserName(),
          aPasswordAuth.getPassword().toCharArray());
    } else {
      return null;
    }
  }
}
