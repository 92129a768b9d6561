/*
 * Editor content for ProxySettings that loads the edited settings into check boxes, formatted
 * fields, a password field and an exception list. After every edit it recomputes the enabled,
 * valid and pending state through PanelChangeListener. Applying builds a ProxySettingsChange from
 * the field values, runs it against the edited settings and reports it as undoable. Helper classes
 * reach into its package-visible fields: the add and remove listeners edit exceptionModel, the
 * collapser toggles the groups, and the test action reuses buildChangeCommand and the logger. When
 * no object is set, a private default instance stands in.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.text.IntegerFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.internal.samples.lucy.text.FormatFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.InMemoryProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;

import java.awt.Frame;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.VerticalLayout;

/**
 * Panel to edit the proxy settings.
 */
class ProxySettingsPanel extends CustomizerPanel {
  /**
   * Fallback read by getProxySettings when no object is set; its in-memory store keeps edits out
   * of the preferences.
   */
  final private static ProxySettings defaultSettings = new ProxySettings(new InMemoryProperties(), "x");
  Logger logger;
  /**
   * URL offered by default when the test button asks for one.
   */
  String testUrl;

  private JCheckBox useProxyBox = new JCheckBox();
  private FormattedValueField hostField;
  private FormattedValueField portField;
  private JCheckBox authBox = new JCheckBox();
  private FormattedValueField usernameField;
  private JPasswordField passwordField = new JPasswordField();

  ExceptionListModel exceptionModel = new ExceptionListModel();
  JList exceptionList = new JList(exceptionModel);
  private JButton addButton = new JButton(Language.getString("Add"));
  private JButton removeButton = new JButton(Language.getString("Remove"));
  private JButton testButton = new JButton(Language.getString("Test"));

  private TLinTitledCollapsiblePane proxyGroup = new TLinTitledCollapsiblePane(Language.getString("Proxy settings"));
  TLinTitledCollapsiblePane exceptionsGroup = new TLinTitledCollapsiblePane(Language.getString("Exceptions"));
  TLinTitledCollapsiblePane authGroup = new TLinTitledCollapsiblePane(Language.getString("Authentication"));

  ProxySettingsPanel(Logger aLogger, ILcyLucyEnv aLucyEnv, String aTestUrl) {
    super(new PanelLayout(), Language.getString("Proxy settings"));
    logger = aLogger;
    testUrl = aTestUrl;

    hostField = new FormattedValueField(FormatFactory.createStringFormat(false), aLucyEnv);
    portField = new FormattedValueField(new IntegerFormat(), aLucyEnv);
    usernameField = new FormattedValueField(FormatFactory.createStringFormat(false), aLucyEnv);
    // COMMIT makes a focus change store the typed text as the field value, which fires the value
    // property change the panel listens for.
    hostField.setFocusLostBehavior(JFormattedTextField.COMMIT);
    portField.setFocusLostBehavior(JFormattedTextField.COMMIT);
    usernameField.setFocusLostBehavior(JFormattedTextField.COMMIT);

    exceptionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    JScrollPane exceptionScroller = new JScrollPane(exceptionList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JPanel exceptionPanel = new JPanel(new VerticalLayout(5));
    exceptionPanel.add(addButton);
    exceptionPanel.add(removeButton);

    ComponentLabels.addLabeled(proxyGroup.getContentPane(), Language.getString("Enable"), useProxyBox);
    ComponentLabels.addLabeled(proxyGroup.getContentPane(), Language.getString("Hostname"), hostField);
    ComponentLabels.addLabeled(proxyGroup.getContentPane(), Language.getString("Port"), portField);
    ComponentLabels.addPair(exceptionsGroup.getContentPane(), exceptionPanel, exceptionScroller, false);
    ComponentLabels.addLabeled(authGroup.getContentPane(), Language.getString("Enable"), authBox);
    ComponentLabels.addLabeled(authGroup.getContentPane(), Language.getString("Username"), usernameField);
    ComponentLabels.addLabeled(authGroup.getContentPane(), Language.getString("Password"), passwordField);
    ComponentLabels.addGroup(this, proxyGroup);
    ComponentLabels.addGroup(this, exceptionsGroup);
    ComponentLabels.addGroup(this, authGroup);

    // One listener instance serves every input. The password field has no value property, so only
    // its key releases trigger a refresh.
    PanelChangeListener changeListener = new PanelChangeListener(this);
    useProxyBox.addActionListener(changeListener);
    hostField.addKeyListener(changeListener);
    hostField.addPropertyChangeListener("value", changeListener);
    portField.addKeyListener(changeListener);
    portField.addPropertyChangeListener("value", changeListener);
    exceptionModel.addListDataListener(changeListener);
    authBox.addActionListener(changeListener);
    usernameField.addKeyListener(changeListener);
    usernameField.addPropertyChangeListener("value", changeListener);
    passwordField.addKeyListener(changeListener);

    addButton.addActionListener(new AddHostListener(this));
    removeButton.addActionListener(new RemoveHostsListener(this));

    // The test button isn't added to any group here; showDialog hands it to the dialog.
    testButton.addActionListener(new TestConnectionAction(this));
  }

  public void showDialog(Frame aFrame) {
    ComponentLabels.showDialog(this, aFrame, true, false, testButton, true);
  }

  /**
   * Proxy-dependent controls follow the enable box, and username and password also need the
   * authentication box. Validity checks only the enabled parts: with the proxy off every value is
   * accepted, and with authentication on an empty password is rejected.
   */
  final void updateEnabledState() {
    hostField.setEnabled(useProxyBox.isSelected());
    portField.setEnabled(useProxyBox.isSelected());
    exceptionList.setEnabled(useProxyBox.isSelected());
    addButton.setEnabled(useProxyBox.isSelected());
    removeButton.setEnabled(useProxyBox.isSelected());
    authBox.setEnabled(useProxyBox.isSelected());
    usernameField.setEnabled(useProxyBox.isSelected() && authBox.isSelected());
    passwordField.setEnabled(useProxyBox.isSelected() && authBox.isSelected());

    boolean isValid = true;
    if (useProxyBox.isSelected()) {
      isValid &= hostField.isEditValid();
      isValid &= portField.isEditValid();
      if (authBox.isSelected()) {
        isValid &= usernameField.isEditValid();
        isValid &= passwordField.getPassword().length != 0;
      }
    }

    // changed stays true only when every displayed value matches the stored one, so pending
    // changes are its negation. Exceptions are compared as sets, so order and duplicates don't
    // count; e.g. list [a, b] equals stored [b, a].
    boolean changed = true;
    changed &= equalsNullSafe(useProxyBox.isSelected(), getProxySettings().isUseProxy());
    changed &= equalsNullSafe(hostField.getValue(), getProxySettings().getProxyHost());
    changed &= equalsNullSafe(portField.getValue(), getProxySettings().getProxyPort());
    changed &= equalsNullSafe(authBox.isSelected(), getProxySettings().isUseAuthentication());
    changed &= equalsNullSafe(usernameField.getValue(), getProxySettings().getUsername());
    // An empty password field and a null stored password compare equal, since equalsNullSafe maps
    // null to an empty string.
    changed &= equalsNullSafe(new String(passwordField.getPassword()), getProxySettings().getPassword());
    changed &= equalsNullSafe(exceptionModel.getHosts(), new HashSet(getProxySettings().getExceptions()));

    setChangesPending(!changed);
    setChangesValid(isValid);

    testButton.setEnabled(isValid);
  }

  /**
   * Treats null as an empty string on both sides, e.g. a null host and an empty host are equal.
   */
  private boolean equalsNullSafe(Object anObject1, Object anObject2) {
    return (anObject1 == null ? "" : anObject1).equals(anObject2 == null ? "" : anObject2);
  }

  /**
   * Builds the new values in a separate in-memory instance, and the command snapshots the current
   * settings. It must therefore run before anything is applied.
   */
  final ProxySettingsChange buildChangeCommand() {
    ProxySettings newSettings = new ProxySettings(new InMemoryProperties(), "new");
    newSettings.setUseProxy(useProxyBox.isSelected());
    newSettings.setProxyHost((String)hostField.getValue());
    // Unboxes the port field value to an int for the setter.
    newSettings.setProxyPort((Integer)portField.getValue());
    newSettings.setUseAuthentication(authBox.isSelected());
    newSettings.setUsername((String)usernameField.getValue());
    newSettings.setPassword(new String(passwordField.getPassword()));
    newSettings.setExceptions(exceptionModel.getHosts());

    return new ProxySettingsChange(getProxySettings(), newSettings);
  }

  /**
   * Returns true whether or not there was anything to apply; with no pending edits nothing is
   * written or reported.
   */
  protected boolean applyChangesImpl() {
    if (!isChangesPending()) {
      return true;
    }

    logger.debug("Applying changes in proxy settings.");

    ProxySettingsChange change = buildChangeCommand();
    // Applies the change directly, then reports the already-applied command so the undo manager
    // can reverse it later.
    change.redoImpl();
    fireUndoableHappened(change);

    return true;
  }

  protected void updateCustomizerPanelFromObject() {
    useProxyBox.setSelected(getProxySettings().isUseProxy());
    hostField.setValue(getProxySettings().getProxyHost());
    portField.setValue(getProxySettings().getProxyPort());

    authBox.setSelected(getProxySettings().isUseAuthentication());
    usernameField.setValue(getProxySettings().getUsername());
    passwordField.setText(getProxySettings().getPassword());

    exceptionModel.setHosts(getProxySettings().getExceptions());

    // Collapsing runs later on the event thread and reads the stored settings rather than the
    // fields.
    TLcdAWTUtil.invokeLater(new ProxyPanelCollapser(this));

    // Recomputes state after loading, so the freshly loaded values count as unchanged.
    updateEnabledState();
  }

  /**
   * Returns the set object cast to ProxySettings, or the in-memory default when none is set.
   */
  public ProxySettings getProxySettings() {
    if (getObject() == null) {
      return defaultSettings;
    } else {
      return (ProxySettings)getObject();
    }
  }
}
