/*
 * Customizer panel that edits a ProxySettings object. It covers the proxy on/off state, host,
 * port, a list of exception hosts, and optional username and password authentication. Every edit
 * reaches PanelChangeListener, which calls updateState. updateState enables or disables controls,
 * validates the enabled fields and compares the fields with the current settings to set the
 * pending and valid flags. Applying builds a ProxySettingsUndoable from the fields, performs it
 * and fires it to listeners. The Test button applies the same change temporarily, probes a URL and
 * then undoes it.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.lucy.text.TLinIntegerFormat;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.jdesktop.swingx.VerticalLayout;

class ProxySettingsPanel extends ALcyCustomizerPanel {

  /**
   * Shared fallback returned by getSettings while no object is set. It lets updateState and the
   * loader read settings before setObject has been called.
   */
  private static final ProxySettings defaultSettings = new ProxySettings(new TLcyProperties(), "x");

  private ILcdLogger fLogger;
  private String defaultTestURL;

  private JCheckBox enableProxyBox = new JCheckBox();
  private FormattedValueField hostField;
  private FormattedValueField portField;

  private JCheckBox enableAuthBox = new JCheckBox();
  private FormattedValueField usernameField;
  private JPasswordField passwordField = new JPasswordField();

  private ExceptionListModel exceptionsModel = new ExceptionListModel();
  private JList exceptionsList = new JList<>(exceptionsModel);
  private JButton addButton = new JButton(TLcyLang.getString("Add"));
  private JButton removeButton = new JButton(TLcyLang.getString("Remove"));
  private JButton testButton = new JButton(TLcyLang.getString("Test"));

  private TLinTitledCollapsiblePane proxyPane = new TLinTitledCollapsiblePane(TLcyLang.getString("Proxy settings"));
  private TLinTitledCollapsiblePane exceptionsPane = new TLinTitledCollapsiblePane(TLcyLang.getString("Exceptions"));
  private TLinTitledCollapsiblePane authPane = new TLinTitledCollapsiblePane(TLcyLang.getString("Authentication"));

  ProxySettingsPanel(ILcdLogger aLogger, ILcyLucyEnv aLucyEnv, String aDefaultTestURL) {
    // SettingsFilter makes the panel accept only ProxySettings objects, which is why getSettings
    // can cast getObject.
    super( new SettingsFilter(), TLcyLang.getString("Proxy settings") );

    fLogger = aLogger;
    defaultTestURL = aDefaultTestURL;

    hostField = new FormattedValueField(TextFormats.createStringFormat(false), aLucyEnv);
    portField = new FormattedValueField(new TLinIntegerFormat(), aLucyEnv);
    usernameField = new FormattedValueField(TextFormats.createStringFormat(false), aLucyEnv);

    // COMMIT copies valid text into the field's value when focus leaves. Without it, getValue and
    // buildChange would not see text that was typed but never committed.
    hostField.setFocusLostBehavior(JFormattedTextField.COMMIT);
    portField.setFocusLostBehavior(JFormattedTextField.COMMIT);
    usernameField.setFocusLostBehavior(JFormattedTextField.COMMIT);

    exceptionsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    JScrollPane scrollPane = new JScrollPane(exceptionsList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JPanel buttonPanel = new JPanel(new VerticalLayout( 5 ));
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);

    ALinGUIUtil.addRow( proxyPane.getContentPane(), TLcyLang.getString("Enable"), enableProxyBox );
    ALinGUIUtil.addRow( proxyPane.getContentPane(), TLcyLang.getString("Hostname"), hostField );
    ALinGUIUtil.addRow( proxyPane.getContentPane(), TLcyLang.getString("Port"), portField );

    ALinGUIUtil.addRow( exceptionsPane.getContentPane(), buttonPanel, scrollPane, false );

    ALinGUIUtil.addRow( authPane.getContentPane(), TLcyLang.getString("Enable"), enableAuthBox );
    ALinGUIUtil.addRow( authPane.getContentPane(), TLcyLang.getString("Username"), usernameField );
    ALinGUIUtil.addRow( authPane.getContentPane(), TLcyLang.getString("Password"), passwordField );

    ALinGUIUtil.addComponent( this, proxyPane );
    ALinGUIUtil.addComponent( this, exceptionsPane );
    ALinGUIUtil.addComponent( this, authPane );

    
    // One listener serves every control. Key events catch typing before any commit, "value"
    // property changes catch committed values, and list data events catch edits to the exception
    // list. The password field only has a key listener.
    final PanelChangeListener listener = new PanelChangeListener();
    enableProxyBox.addActionListener(listener);
    hostField.addKeyListener(listener);
    hostField.addPropertyChangeListener("value", listener);
    portField.addKeyListener(listener);
    portField.addPropertyChangeListener("value", listener);
    exceptionsModel.addListDataListener(listener);
    enableAuthBox.addActionListener(listener);
    usernameField.addKeyListener(listener);
    usernameField.addPropertyChangeListener("value", listener);
    passwordField.addKeyListener(listener);
    
    addButton.addActionListener( new AddExceptionListener() );
    removeButton.addActionListener( new RemoveExceptionsListener() );
    testButton.addActionListener( new TestConnectionListener() );
  }

  public void showDialog(Frame parent) {
    ALinGUIUtil.showCustomizerPanel( this, parent, true, false, testButton, true );
  }

  /**
   * Recomputes the enabled state, validity and pending state from the current field contents. It
   * runs after every edit and after loading from the settings object.
   */
  private void updateState() {
    hostField.setEnabled( enableProxyBox.isSelected() );
    portField.setEnabled( enableProxyBox.isSelected() );
    exceptionsList.setEnabled( enableProxyBox.isSelected() );
    addButton.setEnabled( enableProxyBox.isSelected() );
    removeButton.setEnabled( enableProxyBox.isSelected() );
    enableAuthBox.setEnabled( enableProxyBox.isSelected() );
    // Username and password are editable only while both the proxy and the authentication boxes
    // are checked.
    usernameField.setEnabled( enableProxyBox.isSelected() && enableAuthBox.isSelected() );
    passwordField.setEnabled( enableProxyBox.isSelected() && enableAuthBox.isSelected() );

    // Only enabled sections are validated. With the proxy box unchecked the panel is valid even if
    // the host is empty. With authentication on, an empty password makes it invalid.
    boolean valid = true;
    if ( enableProxyBox.isSelected() ) {
      valid &= hostField.isEditValid();
      valid &= portField.isEditValid();
      if ( enableAuthBox.isSelected() ) {
        valid &= usernameField.isEditValid();
        valid &= passwordField.getPassword().length != 0;
      }
    }

    // Nulls are compared as "", so a null host in the settings matches an empty field. Exceptions
    // are compared as sets, so order and repeated entries don't count as changes.
    boolean equal = true;
    equal &= equalsNullSafe( enableProxyBox.isSelected(), getSettings().isUseProxy() );
    equal &= equalsNullSafe( hostField.getValue(), getSettings().getHost() );
    equal &= equalsNullSafe( portField.getValue(), getSettings().getPort() );
    equal &= equalsNullSafe( enableAuthBox.isSelected(), getSettings().isUseAuthentication() );
    equal &= equalsNullSafe( usernameField.getValue(), getSettings().getUsername() );
    equal &= equalsNullSafe( new String(passwordField.getPassword()), getSettings().getPassword() );
    equal &= equalsNullSafe( exceptionsModel.getExceptions(), new HashSet<String>(getSettings().getExceptions()) );

    // Pending means at least one field differs from the stored settings. The Test button follows
    // validity only.
    setChangesPending( !equal );
    setChangesValid( valid );
    testButton.setEnabled( valid );
  }

  /**
   * Replaces null on either side with "" before calling equals, so null matches "" but not, for
   * example, an Integer 0.
   */
  private boolean equalsNullSafe( Object s1, Object s2 ) {
    s1 = s1 == null ? "" : s1;
    s2 = s2 == null ? "" : s2;
    return s1.equals( s2 );
  }

  private class PanelChangeListener implements ActionListener, FocusListener, KeyListener, PropertyChangeListener, ListDataListener {
    public void actionPerformed( ActionEvent e ) {
      updateState();
    }

    public void intervalAdded( ListDataEvent e ) {
      updateState();
    }

    public void intervalRemoved( ListDataEvent e ) {
      updateState();
    }

    public void contentsChanged( ListDataEvent e ) {
      updateState();
    }

    public void keyTyped( KeyEvent e ) {
    }

    public void keyPressed( KeyEvent e ) {
    }

    public void keyReleased( KeyEvent e ) {
      updateState();
    }

    public void focusGained( FocusEvent e ) {
    }

    public void focusLost( FocusEvent e ) {
      updateState();
    }

    public void propertyChange( PropertyChangeEvent evt ) {
      updateState();
    }
  }

  /**
   * Copies every field into a new ProxySettings backed by fresh properties. The casts require host
   * and username values to be String and the port value to be Integer, or null. The undoable pairs
   * the current settings with this copy.
   */
  private ProxySettingsUndoable buildChange() {
    ProxySettings newModel = new ProxySettings(new TLcyProperties(), "new");
    newModel.setUseProxy( enableProxyBox.isSelected() );
    newModel.setHost( (String) hostField.getValue() );
    newModel.setPort( (Integer) portField.getValue() );
    newModel.setUseAuthentication( enableAuthBox.isSelected() );
    newModel.setUsername((String) usernameField.getValue());
    newModel.setPassword( new String(passwordField.getPassword()) );
    newModel.setExceptions( exceptionsModel.getExceptions() );

    return new ProxySettingsUndoable(getSettings(), newModel);
  }

  protected boolean applyChangesImpl() {
    // Nothing changed, so the call reports success without creating or firing an undoable.
    if ( !isChangesPending() ) {
      return true;
    }

    fLogger.debug( "Applying changes in proxy settings." );

    final ProxySettingsUndoable undoable = buildChange();
    // redoImpl performs the change directly. The undoable is then handed to listeners such as the
    // undo manager added by the action that opens this panel.
    undoable.redoImpl();
    fireUndoableHappened( undoable );
    return true;
  }

  /**
   * Setting the fields fires the panel's listeners. The final updateState still runs, so the flags
   * match the loaded values even when no event fired.
   */
  protected void updateCustomizerPanelFromObject() {
    enableProxyBox.setSelected( getSettings().isUseProxy() );
    hostField.setValue( getSettings().getHost() );
    portField.setValue( getSettings().getPort() );
    enableAuthBox.setSelected( getSettings().isUseAuthentication() );
    usernameField.setValue( getSettings().getUsername() );
    passwordField.setText( getSettings().getPassword() );
    exceptionsModel.setExceptions( getSettings().getExceptions() );
    // Collapse states are applied later on the event thread. The exceptions pane starts collapsed
    // when there are no exceptions, and the authentication pane when authentication is off.
    TLcdAWTUtil.invokeLater( new Runnable() {
      public void run() {
        exceptionsPane.setCollapsed( getSettings().getExceptions().isEmpty() );
        authPane.setCollapsed( !getSettings().isUseAuthentication() );
      }
    } );
    updateState();
  }

  public ProxySettings getSettings() {
    if ( getObject() == null ) {
      return defaultSettings;
    }
    return (ProxySettings) getObject();
  }

  private static class SettingsFilter implements ILcdFilter {

    public boolean accept( Object object ) {
      return object instanceof ProxySettings;
    }
  }

  /**
   * Ordered list of exception hosts. add skips duplicates, and getExceptions returns a HashSet
   * copy, so callers can't modify the list through it.
   */
  private static class ExceptionListModel extends AbstractListModel {

    private List<String> exceptions = new ArrayList<String>();

    public int getSize() {
      return exceptions.size();
    }

    public Object getElementAt( int i ) {
      return exceptions.get( i );
    }

    public void setExceptions( Collection<String> aExceptions ) {
      exceptions = new ArrayList<String>( aExceptions );
      // Each mutation fires a contents-changed event spanning the whole list, even for an empty
      // list or a skipped duplicate, so updateState runs after every call.
      fireContentsChanged( this, 0, exceptions.size() - 1 );
    }

    public Collection<String> getExceptions() {
      return new HashSet<String>( exceptions );
    }

    public void add( String exception ) {
      if ( !exceptions.contains( exception ) ) {
        exceptions.add( exception );
      }
      fireContentsChanged( this, 0, exceptions.size() - 1 );
    }

    public void removeExceptions( List<String> aToRemove ) {
      // removeAll drops every entry equal to one of the given strings.
      exceptions.removeAll( aToRemove );
      fireContentsChanged( this, 0, exceptions.size() - 1 );
    }
  }

  private class RemoveExceptionsListener implements ActionListener {

    public void actionPerformed( ActionEvent aActionEvent ) {
      List<String> toRemove = new ArrayList<String>();
      // Collects the selected values by index first and then removes them by value, so indices
      // don't shift during removal.
      for ( int i = 0 ; i < exceptionsModel.getSize() ; i++ ) {
        if ( exceptionsList.isSelectedIndex( i ) ) {
          toRemove.add( (String) exceptionsModel.getElementAt( i ) );
        }
      }
      exceptionsModel.removeExceptions( toRemove );
    }
  }

  private class AddExceptionListener implements ActionListener {

    public void actionPerformed( ActionEvent aActionEvent ) {
      String value = JOptionPane.showInputDialog( ProxySettingsPanel.this,
                                                  TLcyLang.getString("Enter hostname"),
                                                  TLcyLang.getString("Enter hostname"),
                                                  JOptionPane.QUESTION_MESSAGE );
      // Cancelling the dialog returns null and leaves the list unchanged.
      if ( value != null ) {
        exceptionsModel.add( value );
      }
    }
  }

  private class TestConnectionListener implements ActionListener {

    public void actionPerformed( ActionEvent aActionEvent ) {
      // The change is applied for the test and always undone in finally, so the stored settings
      // return to their previous values whether the test succeeds, fails or is cancelled.
      ProxySettingsUndoable undoable = buildChange();
      try {
        undoable.redoImpl();
        String value = JOptionPane.showInputDialog( ProxySettingsPanel.this, TLcyLang.getString("Enter test URL"), defaultTestURL );
        if ( value == null ) {
          return;
        }

        URL url = new URL( value );
        Proxy proxy = Proxy.NO_PROXY;
        // Uses the first proxy the default selector returns for the URL, or a direct connection
        // when the list is empty. A malformed URL or URI throws and ends in the failure dialog.
        List<Proxy> proxies = ProxySelector.getDefault().select( url.toURI() );
        if ( !proxies.isEmpty() ) {
          proxy = proxies.get(0);
        }

        // Probe the connection twice.
        probeConnection( url.openConnection( proxy ) );
        probeConnection( url.openConnection( proxy ) );

        JOptionPane.showMessageDialog( ProxySettingsPanel.this, TLcyLang.getString("Connection successful"), TLcyLang.getString("Connection successful"), JOptionPane.INFORMATION_MESSAGE );
      }
      catch ( Exception e ) {
        // Any exception from parsing, proxy selection or probing is logged and shown with its
        // message.
        fLogger.debug( "Proxy connection failed", e );
        JOptionPane.showMessageDialog( ProxySettingsPanel.this, TLcyLang.getString("Connection failed") + " : " + e.getMessage(), TLcyLang.getString("Connection failed"), JOptionPane.WARNING_MESSAGE );
      }
      finally {
        undoable.undo();
      }
    }

    /**
     * Connects, opens the input stream and reads a single byte. The finally block closes the
     * stream even when the read fails.
     */
    private void probeConnection( URLConnection aConnection ) throws IOException {
      aConnection.connect();
      InputStream stream = aConnection.getInputStream();
      try {
        stream.read();
      }
      finally {
        stream.close();
      }
    }
  }

}
