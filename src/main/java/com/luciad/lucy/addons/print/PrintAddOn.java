/*
 * Adds a print-preview button to map components as the map manager reports them. The map manager
 * listener reacts only to events with id 0. For each such event it builds a ShowPrintDialogAction
 * around the component's main GXY view, the single shared PrintDialog and the single default
 * configurator, then inserts it into the configured action bars. plugInto must run before any
 * event arrives, because insertion reads the stored Lucy environment. The default configurator
 * supplies a title label and a bottom panel with a time label and scale icon, and repaints that
 * icon when its current view's scale changes.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdPrintComponentAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.TimeLabel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * An add-on that provides a print-preview dialog to print the contents of a map component.
 */
class PrintAddOn {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PrintAddOn.class.getName());

  private static final String TOP_LABEL_NAME_KEY = "DefaultTopLabelName";

  private ILcyLucyEnv fLucyEnv;
  private MapManagerListener mapManagerListener = new MapManagerListener();
  private PrintComponentProvider printConfigurator;
  /**
   * One dialog serves every map component, so setPrintComponentAction changes printing for all
   * inserted actions.
   */
  private final PrintDialog printDialog = new PrintDialog();

  private ALcyProperties configuration;

  public PrintAddOn(ALcyProperties aConfiguration) {
    configuration = aConfiguration;
    // Must come after configuration is assigned, because the configurator's constructor reads that
    // field, which may be null.
    printConfigurator = new DefaultPrintConfigurator();
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    TLcyMapManager map_manager = aLucyEnv.getMapManager();
    map_manager.addMapManagerListener(mapManagerListener, true);
  }

  public TLcdPrintComponentAction getPrintComponentAction() {
    return printDialog.getPrintComponentAction();
  }

  public void setPrintComponentAction(TLcdPrintComponentAction aPrintComponentAction) {
    printDialog.setPrintComponentAction(aPrintComponentAction);
  }

  private void insertPrintAction(ILcyMapComponent aMapComponent) {
    // Every action shares printDialog and printConfigurator, so the configurator follows whichever
    // view was set on it last.
    ShowPrintDialogAction show_print_dialog_action = new ShowPrintDialogAction(printDialog, aMapComponent.getMainGXYView(), printConfigurator);
    show_print_dialog_action.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPrintDialogAction");

    TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);
  }

  private class MapManagerListener implements ILcyMapManagerListener {

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Events with any other id are ignored.
      if (aMapManagerEvent.getId() == 0) {
        ILcyMapComponent component = aMapManagerEvent.getMapComponent();
        insertPrintAction(component);
      }
    }
  }

  private class DefaultPrintConfigurator implements PrintComponentProvider, PropertyChangeListener {

    ILcdGXYView gxyView;
    JLabel topLabel;
    JPanel bottomPanel = new JPanel();
    ScaleIcon scaleIcon = new ScaleIcon();
    JLabel scaleIconLabel = new JLabel();

    public DefaultPrintConfigurator() {
      // Used when configuration is null or lacks the key, and the chosen text is then passed
      // through TLcyLang.getString.
      String top_label_name = "Powered by Luciad";
      if (configuration != null) {
        top_label_name = configuration.getString(TOP_LABEL_NAME_KEY, top_label_name);
      }
      topLabel = new JLabel(TLcyLang.getString(top_label_name));
      Font old_font = topLabel.getFont();
      // Keeps the label's font family but forces plain style at size 20.
      Font new_font = new Font(old_font.getName(), Font.PLAIN, 20);
      topLabel.setFont(new_font);
      topLabel.setHorizontalAlignment(JLabel.CENTER);
      bottomPanel.setBorder(new TitledBorder("LuciadLightspeed"));
      bottomPanel.setBackground(Color.white);
      bottomPanel.setLayout(new BorderLayout());
      topLabel.setVerticalAlignment(SwingConstants.CENTER);
      scaleIconLabel.setIcon(new TLcdSWIcon(scaleIcon));
      scaleIconLabel.setHorizontalAlignment(JLabel.RIGHT);
      TimeLabel time_label = new TimeLabel();
      time_label.setUpdateInterval(10000);
      time_label.setFormat(new SimpleDateFormat());
      bottomPanel.add(time_label, BorderLayout.CENTER);
      bottomPanel.add(scaleIconLabel, BorderLayout.EAST);
    }

    /**
     * The factor is ignored, so these components keep their size when PrintDialog rescales.
     */
    @Override
    public void setScaleFactor(double aScaleFactor) {
    }

    @Override
    public JComponent getMainComponent() {
      return topLabel;
    }

    @Override
    public JComponent getOverviewComponent() {
      return bottomPanel;
    }

    /**
     * PrintDialog uses this as the top component's height in preview pixels, whatever the width.
     */
    @Override
    public int getPageX(int aTopComponentWidth) {
      return 25;
    }

    /**
     * PrintDialog uses this as the bottom component's height. For example, with 500 printable
     * pixels the view gets 500-25-60-5-10 = 400 pixels of height.
     */
    @Override
    public int getPageY(int aBottomComponentWidth) {
      return 60;
    }

    /**
     * PrintDialog uses this as the gap between the top component and the view, which puts the view
     * at y = 25+5 = 30.
     */
    @Override
    public int getRowCount() {
      return 5;
    }

    @Override
    public int getBottomMargin() {
      return 10;
    }

    @Override
    public void setGXYView(ILcdGXYView aGXYView) {
      // Detaches from the previous view so that only one view's scale changes reach this listener.
      // aGXYView must be non-null, because addPropertyChangeListener is called on it.
      if (gxyView != null) {
        gxyView.removePropertyChangeListener(this);
      }
      scaleIcon.setGXYView(aGXYView);
      aGXYView.addPropertyChangeListener(this);
      gxyView = aGXYView;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The property name is matched case-insensitively, and only a repaint is needed because the
      // scale icon reads the view when drawn.
      if (evt.getPropertyName().equalsIgnoreCase("Scale")) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("scale changed: " + evt.getNewValue());
        }
        scaleIconLabel.repaint();
      }
    }
  }
}
