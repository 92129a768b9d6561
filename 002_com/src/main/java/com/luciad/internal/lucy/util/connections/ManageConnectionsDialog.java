package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.gui.ToolBarFactory;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFunction;
import com.luciad.util.Disposable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;

/**
 * Location panel whose connect and remove actions start a query on a background thread. A busy
 * cursor is shown while the query runs.
 */
final public class ManageConnectionsDialog extends LocationManagerPanel {

  final ServiceConnector<?> source;
  final ILcdFunction filter;
  final String threadName;
  final ILcyLucyEnv statusListener;
  /**
   * One lock object, passed to every ServiceConnectThread this dialog creates.
   */
  final Object searchLock = new Object();

  /**
   * Assigned by SearchTask on its own thread after the connect thread starts. Until then it still
   * refers to the previous thread, or null.
   */
  ServiceConnectThread searchThread;
  Disposable resultFilter;

  private final AbstractMenu viewModel;
  private final String hintText;
  private String lastQuery;


  /**
   * @param dialogTitle    The title of the dialog.
   * @param threadName     The name of the service connection thread.
   * @param statusListener The status listener.
   */
  ManageConnectionsDialog(String dialogTitle,
                          ServiceConnector<?> source,
                          ILcdFunction filter,
                          String threadName,
                          String hintText,
                          AbstractMenu viewModel,
                          ILcyLucyEnv statusListener) {
    super(dialogTitle, Language.getString("Manage collected connections..."), statusListener);

    this.source = source;
    this.filter = filter;
    this.threadName = threadName;
    this.hintText = hintText;
    this.viewModel = viewModel;
    this.statusListener = statusListener;
  }

  /**
   * Builds a simple search panel.
   * The text field and the clear button form the top row, the search button is placed in a tool bar below them.
   *
   * @param filterField  The text field that serves as input for the search.
   * @param searchButton The search button.
   * @param clearButton  The clear button.
   * @return The search panel.
   */
  public static JComponent buildSearchPanel(JTextField filterField,
                                            ILcdAction searchButton,
                                            ILcdAction clearButton) {
    JPanel panel = new JPanel(new BorderLayout(0, 3));

    JPanel inputPanel = new JPanel();
    inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.LINE_AXIS));
    inputPanel.add(filterField);
    inputPanel.add(Box.createHorizontalGlue());
    inputPanel.add(Box.createRigidArea(new Dimension(3, 1)));
    inputPanel.add(new JButton(new TLcdSWAction(clearButton)));

    panel.add(inputPanel, BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    buttonPanel.setOpaque(false);

    buttonPanel.add(ToolBarFactory.createToolBar(searchButton));

    panel.add(buttonPanel, BorderLayout.SOUTH);
    return panel;
  }

  /**
   * Fills the search bar with the given URL.
   *
   * @param url     The url to connect to.
   * @param connect <code>true</code> to immediately connect.
   */
  public void updateQuery(String url, boolean connect) {
    // Only fills the text field; nothing is searched unless connect is true.
    this.setLocationText(url);
    if (connect) {
      super.connect();
    }
  }

  /**
   * Initiates a search based on the given query.
   *
   * @param query The query to search for.
   */
  private void startSearch(String query) {
    // Exclude empty search queries
    if (query == null || query.isEmpty()) {
      return;
    }
    // get the url
    query = query.trim();
    // Repeating the query of a live, uncancelled thread does nothing.
    if (searchThread != null &&
        !searchThread.isCancelled() &&
        query.equals(searchThread.getServiceUrl())) {
      return; // ignore
    }

    // The old thread is only flagged as cancelled, not joined; it may still finish its work.
    if (searchThread != null) {
      searchThread.setCancelled(true);
    }

    SearchTask task = new SearchTask(this, query);
    // Lowest priority. This thread only builds and starts the ServiceConnectThread, then ends.
    Thread thread = new Thread(task, threadName);
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  /**
   * Cancel the ongoing search.
   */
  public void stopSearch() {
    if (searchThread != null) {
      searchThread.setCancelled(true);
    }
    // Clearing the reference means the next query always starts a new thread, even if it matches
    // the cancelled one.
    searchThread = null;
    refreshList();
  }

  /**
   * Starts a search when the same location is passed twice in a row, and remembers the location.
   *
   * @param location The location.
   */
  @Override
  protected void onRemoved(String location) {
    // The first call with a location only remembers it. A second call with the same location
    // searches. Starting state: null equals null, but startSearch ignores a null query.
    if (Objects.equals(location, lastQuery)) {
      onConnected(location);
    }
    lastQuery = location;
  }

  /**
   * Starts a search for the given location.
   *
   * @param location The location to search for.
   */
  @Override
  protected void onConnected(String location) {
    startSearch(location);
  }

  @Override
  protected JComponent createPanel(JTextField textField, ILcdAction connect, ILcdAction remove) {
    return buildSearchPanel(textField, connect, remove);
  }

  /**
   * Runs a {@link BusyCursorShower} on the event dispatch thread.
   */
  final void showOptionsPanel() {
    // Paired with refreshList, which hides the cursor again (stopSearch calls it).
    TLcdAWTUtil.invokeNowOrLater(new BusyCursorShower(this));
  }

  /**
   * Runs a {@link BusyCursorHider} on the event dispatch thread.
   */
  final void refreshList() {
    TLcdAWTUtil.invokeNowOrLater(new BusyCursorHider(this));
  }

  /**
   * Finds the glass pane of the root pane that contains the given component.
   */
  final Component findGlassPane(Component component) {
    // Walks up the parents for a RootPaneContainer first. If there is none, a JComponent's own
    // root pane is used. Returns null when neither exists.
    RootPaneContainer rpc = findRootPaneContainer(component);
    if (rpc != null) {
      return rpc.getGlassPane();
    } else if (component instanceof JComponent) {
      JRootPane rootPane = ((JComponent) component).getRootPane();
      if (rootPane != null) {
        return rootPane.getGlassPane();
      }
    }
    return null;
  }


  /**
   * Recursion ends at the top of the hierarchy, where getParent() gives null.
   */
  private RootPaneContainer findRootPaneContainer(Component component) {
    if (component instanceof RootPaneContainer) {
      return (RootPaneContainer) component;
    } else if (component != null) {
      return findRootPaneContainer(component.getParent());
    } else {
      return null;
    }
  }
}
