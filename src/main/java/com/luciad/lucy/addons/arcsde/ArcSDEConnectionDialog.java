/*
 * Modal dialog that connects to an ArcSDE database URL, lists its raster and vector tables, lets
 * the user move tables into a selection list, and hands the resulting table URLs to the Lucy data
 * format manager for loading onto a map component. A URL reaches the dialog through the
 * constructor or through setURL, which ArcSDEUrlPanel calls. loadUrl strips trailing slashes and
 * starts fetchTableNames on a worker thread, which then replaces the two available-table list
 * models on the event thread. selectLayers and deselectLayers move entries between those models
 * and fListModelSelected, wrapping each one in a LayerItem so it remembers whether it came from
 * the raster or the vector list. OK builds one URL per selected table by appending its name to
 * fURL and passes them all to loadData, which loads on a background thread and closes the dialog.
 */
package com.luciad.lucy.addons.arcsde;

import com.luciad.format.arcsde.TLcdArcSDEModelDecoder;
import com.luciad.format.arcsde.TLcdArcSDERasterModelDecoder;
import com.luciad.format.arcsde.TLcdArcSDEVectorModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

class ArcSDEConnectionDialog extends JDialog {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ArcSDEConnectionDialog.class);

  /**
   * Connection URL whose tables are listed, kept without trailing slashes; loadUrl compares
   * against it to skip a repeated fetch, and the OK handler prefixes every selected table name
   * with it.
   */
  private String fURL;

  private JList fListAvailableVectors;
  private JList fListAvailableRasters;
  private JList fListSelected;

  /**
   * Null until the first table fetch succeeds, because the JLists start with their own unnamed
   * empty models; fetchTableNames assigns these fields and the list models together.
   */
  private DefaultListModel fListModelAvailableRasters;
  private DefaultListModel fListModelAvailableVectors;

  /**
   * Holds LayerItem wrappers rather than raw table names, and is shared by the selected JList, the
   * OK handler and both move methods.
   */
  private DefaultListModel fListModelSelected = new DefaultListModel();

  private JButton fOkButton;

  /**
   * Used only to look up table names on the fetch thread; the decoder passed to the constructor is
   * the one that actually loads the data.
   */
  private TLcdArcSDEVectorModelDecoder fArcSdeVectorModelDecoder = new TLcdArcSDEVectorModelDecoder(true);
  private TLcdArcSDERasterModelDecoder fArcSdeRasterModelDecoder = new TLcdArcSDERasterModelDecoder();

  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  /**
   * Passed as the single decoder to the data format manager for every URL that loadData hands
   * over.
   */
  private ILcdModelDecoder modelDecoder;

  private ILcyLucyEnv fLucyEnv;
  private ArcSDEUrlPanel fUrlPanel;

  public ArcSDEConnectionDialog(Frame aParent,
                                ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                ILcdModelDecoder aModelDecoder,
                                ILcyLucyEnv aLucyEnv) {
    // Delegates with a null URL, so the dialog opens with empty lists and fetches nothing until a
    // URL arrives through setURL.
    this(aParent, null, aMapComponent, aModelDecoder, aLucyEnv);
  }

  public ArcSDEConnectionDialog(Frame aParent,
                                String aURL,
                                ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                ILcdModelDecoder aModelDecoder,
                                ILcyLucyEnv aLucyEnv) {
    // The final true makes the dialog modal to its parent frame.
    super(aParent, TLcyLang.getString("Load ArcSDE Data"), true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    mapComponent = aMapComponent;
    modelDecoder = aModelDecoder;
    fLucyEnv = aLucyEnv;
    // buildLayout must run before loadUrl, because loadUrl uses fOkButton and fUrlPanel, which
    // only buildLayout creates.
    buildLayout();
    loadUrl(aURL);
    // loadUrl leaves fURL null for a null argument, so the URL cache is only updated when a URL
    // was given.
    if (fURL != null) {
      fUrlPanel.addCurrentUrl();
    }
  }

  private void buildLayout() {
    TLcyCommonWidgetFactory widgetFactory = TLcyCommonWidgetFactory.getSharedInstance();
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

    // The panel loads its cached URLs inside its own constructor through this dialog's
    // getPreferencePrefix; the string is the file name the panel hands to its settings dialog.
    fUrlPanel = new ArcSDEUrlPanel(fLucyEnv, this, "lucy/arcsde/url.cache");
    if (fURL != null) {
      fUrlPanel.setSelectedItem(fURL);
    }
    fUrlPanel.setToolTipText("<html>The Url should have the following structure: " +
                             "<pre>arcsde://&lt;user&gt;:&lt;password&gt;@&lt;server_name&gt;:&lt;port&gt;/&lt;database_name&gt;[/&lt;table_name&gt;]" +
                             ".</pre>If no table name is specified, all available tables in the database will be added to the lists below." +
                             "</html>");


    JPanel list_panel = new JPanel();
    list_panel.setLayout(new BoxLayout(list_panel, BoxLayout.X_AXIS));
    JPanel data_list_panel = new JPanel();
    data_list_panel.setLayout(new BoxLayout(data_list_panel, BoxLayout.Y_AXIS));
    fListAvailableVectors = new JList();
    // Placeholder empty model; fetchTableNames later installs the real one and stores it in
    // fListModelAvailableVectors.
    fListAvailableVectors.setModel(new DefaultListModel());
    fListAvailableVectors.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane listScroller = new JScrollPane(fListAvailableVectors);

    data_list_panel.add(widgetFactory.createTitledPanel(TLcyLang.getString("Available Vector layers"), listScroller));

    fListAvailableRasters = new JList();
    fListAvailableRasters.setModel(new DefaultListModel());
    fListAvailableRasters.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane listScroller2 = new JScrollPane(fListAvailableRasters);
    data_list_panel.add(widgetFactory.createTitledPanel(TLcyLang.getString("Available Raster layers"), listScroller2));

    JPanel switchPanel = new JPanel();
    switchPanel.setLayout(new BoxLayout(switchPanel, BoxLayout.Y_AXIS));
    JButton buttonRight = new JButton(">>");
    buttonRight.setAlignmentX(Component.CENTER_ALIGNMENT);
    buttonRight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        selectLayers();
      }
    });
    JButton buttonLeft = new JButton("<<");
    buttonLeft.setAlignmentX(Component.CENTER_ALIGNMENT);
    buttonLeft.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        deselectLayers();
      }
    });
    switchPanel.add(buttonRight);
    switchPanel.add(Box.createVerticalStrut(5));
    switchPanel.add(buttonLeft);
    switchPanel.setAlignmentY(Component.CENTER_ALIGNMENT);

    fListSelected = new JList();
    fListSelected.setModel(fListModelSelected);
    fListSelected.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane listScroller3 = new JScrollPane(fListSelected);
    list_panel.add(data_list_panel);
    list_panel.add(Box.createHorizontalStrut(5));
    list_panel.add(switchPanel);
    list_panel.add(widgetFactory.createTitledPanel(TLcyLang.getString("Selected layers"), listScroller3));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    fOkButton = new JButton(TLcyLang.getString("OK"));
    fOkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        int lenght = fListModelSelected.getSize();
        final String[] urls = new String[lenght];
        for (int i = 0; i < lenght; i++) {
          urls[i] = fURL + "/" + ((LayerItem) fListModelSelected.get(i)).getObject();
        }
        loadData(urls);
      }
    });
    fOkButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
    // OK starts disabled and is only enabled by selectLayers once something is selected.
    fOkButton.setEnabled(false);
    JButton cancelButton = new JButton(TLcyLang.getString("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        // Cancel only hides the dialog and loads nothing.
        setVisible(false);
      }
    });
    cancelButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
    // OK copies Cancel's preferred, minimum and maximum sizes so the two buttons match in the
    // X-axis box layout.
    fOkButton.setPreferredSize(cancelButton.getPreferredSize());
    fOkButton.setMinimumSize(cancelButton.getMinimumSize());
    fOkButton.setMaximumSize(cancelButton.getMaximumSize());
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(fOkButton);
    buttonPanel.add(Box.createHorizontalStrut(10));
    buttonPanel.add(cancelButton);


    Component titledUrlPanel = widgetFactory.createTitledPanel("ArcSDE URL", fUrlPanel);
    // Capping the height at 30 keeps the URL row from stretching vertically in the Y-axis box
    // layout while the lists take the extra space.
    titledUrlPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    panel.add(titledUrlPanel);
    panel.add(Box.createVerticalStrut(5));
    panel.add(list_panel);
    panel.add(Box.createVerticalStrut(5));
    panel.add(buttonPanel);

    getContentPane().add(panel);
    setSize(700, 560);
  }


  /**
   * Hides and disposes; loadData calls it once the load thread has started.
   */
  private void close() {
    setVisible(false);
    dispose();
  }

  /**
   * Loads the specified table directly, or connects to the specified url and lists its tables.
   *
   * @param aURL The url to which the dialog has to connect
   */
  void setURL(String aURL) {
    // A URL that names a table is loaded directly, which closes the dialog; any other URL is
    // treated as a connection whose tables get listed.
    if (TLcdArcSDEModelDecoder.isPathToTable(aURL)) {
      loadData(aURL);
    } else {
      loadUrl(aURL);
    }
  }

  private void loadUrl(String aURL) {
    // Supplying the same URL again returns early, which leaves the current lists and selection
    // untouched.
    if (fURL != null && fURL.equals(aURL)) {
      return;
    }
    fURL = aURL;
    // The selection is cleared and OK disabled before the new fetch, because OK would otherwise
    // join the new URL to table names chosen from the previous one.
    fListModelSelected.clear();
    fOkButton.setEnabled(false);
    if (fURL != null) {
      // Strips every trailing slash so that fURL + "/" + table yields a single separator, e.g.
      // ".../db//" becomes ".../db".
      while (fURL.endsWith("/")) {
        fURL = fURL.substring(0, fURL.length() - 1);
      }

      fetchTableNames(fURL);
      fUrlPanel.addCurrentUrl();
    }
  }

  /**
   * The data format manager is called on its own thread so the event thread stays free while data
   * loads, and the dialog closes right after the thread starts, without waiting for the result.
   */
  private void loadData(final String... aURLs) {
    Thread workerThread = new Thread(new Runnable() {
      public void run() {
        fLucyEnv.getDataFormatManager().handleDataSources(
            aURLs,
            mapComponent,
            new ILcdModelDecoder[]{modelDecoder},
            new ALcyFileTypeDescriptor[]{null},
            null,
            null,
            null,
            null
        );
      }
    });
    workerThread.setName("ArcSDE Load data thread");
    workerThread.start();
    close();
  }

  /**
   * Moves the selected layers back to the lists of available layers
   */
  @SuppressWarnings("unchecked")
  private void deselectLayers() {
    // Each wrapper's raster flag picks the available list the name returns to; names are appended
    // at the end, so their earlier order is not restored.
    for (Object o : fListSelected.getSelectedValues()) {
      fListModelSelected.removeElement(o);
      LayerItem wrapper = (LayerItem) o;
      if (wrapper.isRaster()) {
        fListModelAvailableRasters.addElement(wrapper.getObject());
      } else {
        fListModelAvailableVectors.addElement(wrapper.getObject());
      }
    }
    if (fListModelSelected.getSize() == 0) {
      fOkButton.setEnabled(false);
    }
  }

  /**
   * Add the selected layers to the list of selected layers
   */
  @SuppressWarnings("unchecked")
  private void selectLayers() {
    // The available models stay null until a fetch succeeds, and in that case their loops are
    // skipped.
    if (fListModelAvailableVectors != null) {
      for (Object o : fListAvailableVectors.getSelectedValues()) {
        fListModelAvailableVectors.removeElement(o);
        // Names are wrapped with their origin so deselectLayers can return them to the right list.
        fListModelSelected.addElement(new LayerItem(o, false));
      }
    }
    if (fListModelAvailableRasters != null) {
      for (Object o : fListAvailableRasters.getSelectedValues()) {
        fListModelAvailableRasters.removeElement(o);
        fListModelSelected.addElement(new LayerItem(o, true));
      }
    }
    if (fListModelSelected.getSize() != 0) {
      fOkButton.setEnabled(true);
    }
  }

  @SuppressWarnings({"unchecked"})
  private void fetchTableNames(final String url) {
    // The wait cursor is reset on the event thread in both the success path and the IOException
    // path.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Thread workerThread = new Thread(new Runnable() {
      public void run() {
        try {
          final DefaultListModel rasterModel = new DefaultListModel();
          // The double cast through a raw Collection lets the result be iterated as strings; both
          // new models are filled on the worker thread before any list displays them.
          Collection<String> rasterTables = (Collection<String>) (Collection) fArcSdeRasterModelDecoder.getRasterTableNames(url);
          for (String table : rasterTables) {
            rasterModel.addElement(table);
          }
          final DefaultListModel vectorModel = new DefaultListModel();
          Collection<String> vectorTables = (Collection<String>) (Collection) fArcSdeVectorModelDecoder.getVectorTableNames(url);
          for (String table : vectorTables) {
            vectorModel.addElement(table);
          }
          // The fields and the JList models are swapped on the event thread, and both lists change
          // in the same step.
          TLcdAWTUtil.invokeLater(new Runnable() {
            public void run() {
              fListModelAvailableRasters = rasterModel;
              fListModelAvailableVectors = vectorModel;
              fListAvailableRasters.setModel(fListModelAvailableRasters);
              fListAvailableVectors.setModel(fListModelAvailableVectors);
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          });
        } catch (final IOException ex) {
          LOGGER.error(ex.getMessage(), ex);
          // Resets the cursor and reports the failure, listing the message, a hint and the URL as
          // separate lines of the message dialog.
          TLcdAWTUtil.invokeNowOrLater(new Runnable() {
            public void run() {
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              JOptionPane.showMessageDialog(
                  ArcSDEConnectionDialog.this,
                  new String[]{
                      ex.getMessage(),
                      "Couldn't fetch available tables",
                      "Check the url " + url},
                  "Error fetching available tables",
                  JOptionPane.ERROR_MESSAGE
              );
            }
          });
        }
      }
    });
    workerThread.setName("ArcSDE fetch tables thread");
    workerThread.start();
  }

  /**
   * Preference key prefix derived from TLcyArcSDEDecoderAddOn; ArcSDEUrlPanel appends its cache
   * suffix to it to store the URL list.
   */
  public String getPreferencePrefix() {
    return ALcyTool.getLongPrefix(TLcyArcSDEDecoderAddOn.class);
  }

  /**
   * Helper class to differentiate between raster and vector types of arcsde layers
   */
  private class LayerItem {
    /**
     * Table name exactly as it came from an available list; the raster flag records which list
     * that was.
     */
    private Object object;
    private boolean raster;

    public LayerItem(Object aObject, boolean aRaster) {
      object = aObject;
      raster = aRaster;
    }

    public boolean isRaster() {
      return raster;
    }

    public Object getObject() {
      return object;
    }

    /**
     * Returning the table name makes the selected JList display names instead of wrapper objects.
     */
    public String toString() {
      return object.toString();
    }

  }
}
