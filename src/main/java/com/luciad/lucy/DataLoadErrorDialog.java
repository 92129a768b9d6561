/*
 * Listens to the log and buffers the messages of fail and warn calls, then, when the data format
 * manager reports that handling of data sources has ended, shows them all in one message dialog
 * and empties the buffers. Errors and warnings are kept in separate lists; the dialog lists errors
 * first, and uses the error title and icon as soon as a single error was logged, otherwise the
 * warning ones. Out, debug and event messages are ignored. The dialog is built and shown on the
 * AWT event thread through invokeAndWait, so the thread that fired the event waits until the user
 * closes it.
 */
package com.luciad.lucy;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.lucy.util.LucyHtmlEditorKit;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdLogListener;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Collects logged errors and warnings, and shows them in a dialog once all data sources are handled.
 */
final class DataLoadErrorDialog implements ILcdLogListener {

  /**
   * Messages keep their logging order; duplicates are kept.
   */
  private final List<String> errorMessages = new ArrayList<>();
  private final List<String> fWarningMessages = new ArrayList<>();
  private final ILcyLucyEnv fLucyEnv;
  private Component parentComponent;

  DataLoadErrorDialog(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // Every event with any other ID than HANDLING_ENDED is ignored, so messages keep accumulating
    // until handling ends.
    fLucyEnv.getDataFormatManager().addDataSourceListener(new ILcyDataSourceListener() {
      @Override
      public void dataSourcesHandled(TLcyDataSourceEvent aDataSourceEvent) {
        if(aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_ENDED) {
          flushMessages();
        }
      }
    });
  }

  /**
   * Because showMessages waits until the dialog is closed, the lists are cleared only after the
   * user has dismissed it, and the next batch starts empty.
   */
  private void flushMessages() {
    showMessages();

    errorMessages.clear();
    fWarningMessages.clear();
  }

  @Override
  public void fail(String aMessage) {
    errorMessages.add(aMessage);
  }

  @Override
  public void fail(Object aObject, String aMessage) {
    // The object argument is dropped; only the message text is kept, for fail as well as warn.
    errorMessages.add(aMessage);
  }

  @Override
  public void warn(String aMessage) {
    fWarningMessages.add(aMessage);
  }

  @Override
  public void warn(Object aObject, String aMessage) {
    fWarningMessages.add(aMessage);
  }

  @Override
  public void out(String aMessage) {
  }

  @Override
  public void debug(String aMessage) {
  }

  @Override
  public void event(String aMessage) {
  }

  @Override
  public void out(Object aObject, String aMessage) {
  }

  @Override
  public void debug(Object aObject, String aMessage) {
  }

  @Override
  public void event(Object aObject, String aMessage) {
  }

  private void showMessages() {
    // Taken as a copy before switching threads, so the dialog works on a snapshot rather than the
    // live lists.
    final List<String> allMessages = collectMessages();
    final boolean errorsWereLogged = hasErrors();

    // No dialog at all when nothing was logged since the last flush.
    if (allMessages.isEmpty()) {
      return;
    }

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Resolved on the event thread when the dialog is shown; this local shadows the field.
        Component parentComponent = getParentComponent();

        JOptionPane.showMessageDialog(
            parentComponent,
            createMessagePanel(parentComponent, allMessages, errorsWereLogged),
            errorsWereLogged ? TLcyLang.getString("Error") : TLcyLang.getString("Warning"),
            errorsWereLogged ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE
        );
      }
    });
  }

  private JComponent createMessagePanel(Component aParentComponent, List<String> aAllMessages, boolean aErrorsWereLogged) {
    JEditorPane editorPane = new JEditorPane();
    editorPane.setContentType("text/html");
    editorPane.setEditable(false);
    editorPane.setEditorKit(new LucyHtmlEditorKit());
    editorPane.setFont(new JLabel().getFont());
    // A fully transparent background (alpha 0) together with setOpaque(false) lets the dialog
    // background show through.
    editorPane.setBackground(new Color(255, 255, 255, 0));
    editorPane.setOpaque(false);

    StringBuilder text = new StringBuilder();

    text.
        append("<html>").
        append("<body>");

    text.append(TLcyLang.getString("The data could not be loaded on the map."));

    if (aErrorsWereLogged) {
      text.append(TLcyLang.getString("The following errors occurred:"));
    } else {
      text.append(TLcyLang.getString("The following warnings occurred:"));
    }

    text.append("<ul>");
    for (String message : aAllMessages) {
      text.
          append("<li>").
          append(message).
          append("</li>");

    }
    text.append("</ul>");

    text.append(TLcyLang.getString("The most common causes for data loading problems are:"));

    text.append("<ul>");
    text.append("<li>").append(TLcyLang.getString("The data format is not supported or activated.")).append("</li>");
    text.append("<li>").append(TLcyLang.getString("Invalid credentials were provided.")).append("</li>");
    text.append("<li>").append(TLcyLang.getString("Incorrect proxy settings are used.")).append("</li>");
    text.append("</ul>");

    text.
        append("</body>").
        append("</html>");

    editorPane.setText(text.toString());

    // The parent width capped at 750 pixels, or 750 without a parent: a 600 pixel parent gives
    // 600, a 1200 pixel parent gives 750; a parent not yet laid out has width 0.
    int width = aParentComponent != null ? Math.min(aParentComponent.getWidth(), 750) : 750;
    // Setting a fixed width with a large height makes the HTML view wrap at that width, so the
    // pane's preferred height fits the wrapped text.
    editorPane.setSize(width, 10000);

    TLcyToolBar proxySettingsToolbar = new TLcyToolBar(new TLcyAlwaysFitJToolBar());
    proxySettingsToolbar.setAutoHide(true);
    proxySettingsToolbar.getComponent().setFloatable(false);
    proxySettingsToolbar.getComponent().setBackground(new Color(255, 255, 255, 0));
    proxySettingsToolbar.getComponent().setBorder(null);
    // The toolbar's actions come from the action bar manager under this id, not from this class.
    TLcyActionBarUtil.setupAsConfiguredActionBar(proxySettingsToolbar, "dataFormatManagerErrorDialogToolBar", null,
                                                 new TLcyProperties(), "", null, fLucyEnv.getUserInterfaceManager().getActionBarManager());

    // One column fixed at the computed width; rows are a 5 pixel gap, the growing top-aligned text
    // row, another 5 pixel gap and the toolbar row, matching the cc.xy rows 2 and 4 below.
    JPanel result = new JPanel(new FormLayout("left:" + width + "px", "5px, top:pref:grow, 5px, pref"));
    CellConstraints cc = new CellConstraints();

    result.add(editorPane, cc.xy(1, 2));
    result.add(proxySettingsToolbar.getComponent(), cc.xy(1, 4));

    return result;
  }


  private List<String> collectMessages() {
    // Sized for both lists at once; errors come before warnings.
    List<String> result = new ArrayList<>(errorMessages.size() + fWarningMessages.size());
    result.addAll(errorMessages);
    result.addAll(fWarningMessages);
    return result;
  }

  private boolean hasErrors() {
    return !errorMessages.isEmpty();
  }

  private Component getParentComponent() {
    if (parentComponent != null) {
      return parentComponent;
    }

    // Without an explicit parent the first top-level component is used, and with none the dialog
    // gets a null parent.
    if (fLucyEnv.getUserInterfaceManager().getTopLevelComponentCount() > 0) {
      return fLucyEnv.getUserInterfaceManager().getTopLevelComponent(0);
    }

    return null;
  }

  /**
   * An explicit parent takes precedence over the top-level component; passing null restores that
   * fallback.
   */
  void setParentComponent(Component aParentComponent) {
    parentComponent = aParentComponent;
  }
}
