package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.map.labeling.LucyLayerLabelPainter;
import com.luciad.internal.util.GxyViewUtil;
import com.luciad.io.TextSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.map.TLcyMapOverviewAddOn;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.map.GxyMapComponent;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerTree;
import com.luciad.view.LayerTreeProvider;
import com.luciad.view.LayerUtil;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.BasicGxyLayer;
import com.luciad.view.gxy.BasicLabelPainter;
import com.luciad.view.gxy.DelegatingLayerLabelPainter;
import com.luciad.view.gxy.GxyLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.LayerLabelPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * This class builds a print preview panel around a Map View. A preview panel contains the Map
 * View plus legend, header and footer texts, etc.
 * <p/>
 * The parts of the preview panel are obtained through getComponent and the other abstract
 * methods.
 *
 * @param <T> The type of view
 * @param <S> the layer type
 */
public abstract class PrintPreviewBuilder<T extends ILcdView & LayerTreeProvider, S extends ILcdLayer> {

  /**
   * Ids passed to getComponent to ask the subclass for each part of the preview.
   */
  public static final int MAP_COMPONENT = 0;
  public static final int OVERLAY_COMPONENT = 1;
  public static final int LEGEND = 10;
  public static final int SCALE_ICON = 11;
  public static final int SCALE_TEXT = 12;
  public static final int HEADER_TEXT = 13;
  public static final int FOOTER_TEXT = 14;
  public static final int TITLE_TEXT = 15;
  public static final int CUSTOMIZABLE_HEADER_TEXT = 16;
  public static final int CLASSIFICATION = 17;

  /**
   * White with an alpha of 180, so the map stays partly visible under the legend.
   */
  private static final Color OVERLAY_BACKGROUND = new Color(255, 255, 255, 180);

  private ILcyLucyEnv fLucyEnv;

  public PrintPreviewBuilder() {
  }

  public PrintPreviewBuilder(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Attaches the view to the given container with the given constraints.
   */
  protected abstract void attachView(T aView, Container aContainer, Object aConstraints);

  /**
   * Obtains the Map View component wrapped by this preview panel.
   * <p/>
   * The view obtained from this method will be used as main component in a Preview panel.
   *
   * @return the view of the print preview component
   */
  protected abstract T getView();

  /**
   * Obtains the overview component wrapped by this preview panel.
   *
   * @return the optional overview component
   */
  protected abstract ILcdView getOverviewComponent();

  /**
   * Obtains the preview part with the specified id, or null if there is none.
   */
  protected abstract Component getComponent(int aID);

  /**
   * Creates a details component explaining the data shown in the view. It is shown under the
   * legend.
   *
   * @param aView the view to create the legend details for. Could also be taken from {@link
   *              #getView}
   *
   * @return a component containing the legend details
   */
  protected abstract Component createLegendDetails(T aView);

  /**
   * Creates a component showing the scale of the map as text.
   *
   * @param aView      the view to create the scale text for. Could also be taken from {@link
   *                   #getView}
   * @param aSettings  the settings to read printing options
   *
   * @return a component containing the scale text
   */
  protected abstract Component createScaleText(T aView, LucyProperties aSettings);

  /**
   * Creates a component showing the scale of the map as an icon.
   *
   * @param aView      the view to create the scale icon for. Could also be taken from {@link
   *                   #getView}
   * @param aSettings  the settings to read printing options
   *
   * @return a component containing the scale icon
   */
  protected abstract Component createScaleIcon(T aView, LucyProperties aSettings);

  /**
   * Builds the preview panel.
   * <p/>
   * The map view is shown in the center of the panel and other components, such as header,
   * footer, legend, etc are placed around it or on top of it.
   */
  public Component buildPreviewPanel(ILcyGenericMapComponent<T, S> aMapComponent, LucyProperties aSettings) {
    // The panel is a border layout: header in the north, map with an optional legend overlay in
    // the center, footer in the south.
    JPanel panel = new JPanel(new BorderLayout());


    Component header = buildHeaderPanel(aSettings);
    if (header != null) {
      // The header is wrapped so it has a white background and a 5 pixel gap above the map.
      JPanel headerPanel = new JPanel(new BorderLayout());
      headerPanel.setBackground(Color.WHITE);
      headerPanel.add(header, BorderLayout.NORTH);
      headerPanel.add(Box.createRigidArea(new Dimension(5, 5)), BorderLayout.SOUTH);
      panel.add(headerPanel, BorderLayout.NORTH);
      // Hides the whole header area once all of its texts are switched off, so no empty white band
      // stays above the map.
      WeakVisibilityGroupListener l = new WeakVisibilityGroupListener(headerPanel, getComponent(HEADER_TEXT), getComponent(CUSTOMIZABLE_HEADER_TEXT), getComponent(CLASSIFICATION));
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", l);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", l);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.classificationSelected", l);
    }

    T view = getView();
    // put the view into the center, possibly covered with a legend
    Component legendPanel = buildLegendPanel(aSettings);
    // buildLegendPanel never returns null as shown, so the layered branch is always the one taken.
    if (legendPanel != null) {
      // We use a layered pane, in case a legend will overlap the map
      JLayeredPane layeredPane = new JLayeredPane();
      // LayeredLayout is used so the map and the legend overlay are laid out over the same area.
      layeredPane.setLayout(new LayeredLayout());

      // add the view on the bottom layer
      attachView(view, layeredPane, 0);

      // add legend component on the layer above it
      layeredPane.add(legendPanel, Integer.valueOf(1));

      // and add the pane in the center
      panel.add(layeredPane, BorderLayout.CENTER);
    } else {
      // and add the view component itself in the center
      attachView(view, panel, BorderLayout.CENTER);
    }

    // add footer panel, if present
    Component footer = buildFooterPanel(aSettings);
    if (footer != null) {
      // The footer is wrapped so it has a white background and a 5 pixel gap below the map.
      JPanel footerPanel = new JPanel(new BorderLayout());
      footerPanel.setBackground(Color.WHITE);
      footerPanel.add(Box.createRigidArea(new Dimension(5, 5)), BorderLayout.NORTH);
      footerPanel.add(footer, BorderLayout.SOUTH);
      panel.add(footerPanel, BorderLayout.SOUTH);
      // Hides the whole footer area once all of its parts are switched off. The overview is cast
      // to Component, so the view returned by getOverviewComponent must be a Swing component.
      WeakVisibilityGroupListener l = new WeakVisibilityGroupListener(footerPanel, getComponent(FOOTER_TEXT), getComponent(TITLE_TEXT), getComponent(SCALE_ICON), getComponent(SCALE_TEXT), (Component) getOverviewComponent());
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.footerTextSelected", l);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleTextSelected", l);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", l);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", l);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.overviewSelected", l);
    }

    return panel;
  }

  /**
   * Returns null when the subclass supplies none of the header parts, so no header area is added
   * at all.
   */
  private Component buildHeaderPanel(LucyProperties aSettings) {
    Component headerText = getComponent(HEADER_TEXT);
    Component customizableHeaderText = getComponent(CUSTOMIZABLE_HEADER_TEXT);
    Component classification = getComponent(CLASSIFICATION);
    if (headerText == null && customizableHeaderText == null && classification == null) {
      return null;
    }

    JPanel result = new JPanel(new GridBagLayout());
    result.setOpaque(false);
    result.setBorder(PrintUtils.THIN_BORDER);

    // The column starts at 0 with a fixed strut, and each text is then placed in the next column.
    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    // The strut is added without constraints, so it takes the layout's default constraints, not
    // those of this object.
    result.add(Box.createHorizontalStrut(10));

    // Each text gets weight 1 so the texts share the spare width, and each is followed by a strut
    // that hides along with it, so no spacing remains for a text that is switched off.
    if (customizableHeaderText != null) {
      constraints.gridx++;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;

      result.add(customizableHeaderText, constraints);
      Component strut = Box.createHorizontalStrut(10);
      PropertyChangeListener l = new WeakVisibilityGroupListener(strut, customizableHeaderText);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", l);
      constraints.gridx++;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.BOTH;
      result.add(strut);
    }

    if (headerText != null) {
      constraints.gridx++;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;

      result.add(headerText, constraints);
      Component strut = Box.createHorizontalStrut(10);
      PropertyChangeListener l = new WeakVisibilityGroupListener(strut, headerText);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", l);
      constraints.gridx++;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.BOTH;
      result.add(strut);
    }

    // Hides the bordered text row when both texts are off. The classification is not in this
    // group, so it can stay on its own.
    WeakVisibilityGroupListener l = new WeakVisibilityGroupListener(result, headerText, customizableHeaderText);
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", l);
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", l);


    // The classification sits above the texts, outside their border.
    if (classification != null) {
      JPanel outerResult = new JPanel(new BorderLayout(10, 5));
      outerResult.setOpaque(false);
      outerResult.add(classification, BorderLayout.NORTH);
      outerResult.add(result, BorderLayout.CENTER);
      result = outerResult;
    }
    return result;
  }

  /**
   * Returns null when the subclass supplies none of the footer parts.
   */
  private Component buildFooterPanel(LucyProperties aSettings) {
    Component footerText = getComponent(FOOTER_TEXT);
    Component titleText = getComponent(TITLE_TEXT);
    Component scaleText = getComponent(SCALE_TEXT);
    Component scaleIcon = getComponent(SCALE_ICON);
    Component overview = (Component) getOverviewComponent();
    if (footerText == null && titleText == null && scaleText == null && scaleIcon == null && overview == null) {
      return null;
    }

    JPanel result = new JPanel(new BorderLayout(5, 5));
    result.setOpaque(false);

    JPanel westPanel = new JPanel(new GridBagLayout());
    westPanel.setOpaque(false);
    westPanel.setBorder(PrintUtils.THIN_BORDER);

    // an invisible strut left-most makes more easy to have equal spacing between components left, center and right
    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    westPanel.add(Box.createHorizontalStrut(10));

    // add a title to the footer panel, if present
    if (titleText != null) {
      constraints.gridx++;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      westPanel.add(titleText, constraints);
      Component strut = Box.createHorizontalStrut(10);
      PropertyChangeListener l = new WeakVisibilityGroupListener(strut, titleText);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleTextSelected", l);
      constraints.gridx++;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.BOTH;
      westPanel.add(strut);
    }

    // add any footer text to the footer panel themselves, if present
    if (footerText != null) {
      constraints.gridx++;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      westPanel.add(footerText, constraints);
      Component strut = Box.createHorizontalStrut(10);
      PropertyChangeListener l = new WeakVisibilityGroupListener(strut, footerText);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.footerTextSelected", l);
      constraints.gridx++;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.BOTH;
      westPanel.add(strut);
    }

    // add any occurrence of either scale icon or scale text or both after the texts
    if (scaleText != null || scaleIcon != null) {
      JPanel scaleIconAndText = new JPanel(new GridLayout(0, 1));
      scaleIconAndText.setOpaque(false);
      if (scaleText != null) {
        scaleIconAndText.add(scaleText);
      }
      if (scaleIcon != null) {
        scaleIconAndText.add(scaleIcon);
      }
      WeakVisibilityGroupListener l = new WeakVisibilityGroupListener(scaleIconAndText, scaleIcon, scaleText);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", l);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", l);

      constraints.gridx++;
      constraints.weightx = 0.5f;
      constraints.fill = GridBagConstraints.NONE;
      westPanel.add(scaleIconAndText, constraints);

      Component strut = Box.createHorizontalStrut(10);
      // The trailing strut is tied to a separate listener so it hides along with the scale group.
      PropertyChangeListener l2 = new WeakVisibilityGroupListener(strut, scaleIcon, scaleText);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", l2);
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", l2);

      constraints.gridx++;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.BOTH;
      westPanel.add(strut);
    }

    result.add(westPanel, BorderLayout.CENTER);

    if (overview != null) {
      // add the overview to the region east
      JPanel eastPanel = new JPanel(new BorderLayout());
      eastPanel.setOpaque(false);
      eastPanel.add(overview, BorderLayout.CENTER);
      eastPanel.setBorder(PrintUtils.THIN_BORDER);
      result.add(eastPanel, BorderLayout.EAST);
      // The overview panel, including its border, hides when the overview setting is turned off.
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.overviewSelected", new WeakVisibilityGroupListener(eastPanel, overview));
    }

    return result;
  }

  /**
   * This always returns a panel, even when there is no legend and no legend details, so a layered
   * pane is always built.
   */
  private Component buildLegendPanel(LucyProperties aSettings) {
    JPanel legendPanel = new JPanel(new BorderLayout());
    legendPanel.setOpaque(false);


    JPanel corner = new JPanel(new BorderLayout());
    corner.setOpaque(false);
    corner.setBorder(PrintUtils.THIN_BORDER);
    legendPanel.add(corner, BorderLayout.CENTER);

    // get the legend component
    Component legendComponent = getComponent(LEGEND);
    if (legendComponent != null) {
      // wrap the legend component in a translucent, bordered panel
      JPanel innerContainer = new JPanel(new BorderLayout());
      innerContainer.setBackground(OVERLAY_BACKGROUND);
      innerContainer.setBorder(BorderFactory.createCompoundBorder(PrintUtils.THIN_BORDER, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      innerContainer.add(legendComponent, BorderLayout.CENTER);

      // we don't want that the legend component resizes along with the comp, so we roll it in another panel
      JPanel container = new JPanel(new BorderLayout());
      container.setOpaque(false);
      container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      container.add(Box.createRigidArea(new Dimension(5, 5)), BorderLayout.WEST);
      container.add(innerContainer, BorderLayout.EAST);

      corner.add(container, BorderLayout.NORTH);
      // The listener hides the wrapper, not only the legend, so the translucent box and its border
      // disappear too.
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.legendSelected", new WeakVisibilityGroupListener(container, legendComponent));
    }

    Component legendDetails = createLegendDetails(getView());
    if (legendDetails != null) {
      corner.add(legendDetails, BorderLayout.SOUTH);
    }

    return legendPanel;
  }

  /**
   * A layer counts as visible if it is visible itself or is shown through the view. Preview layers
   * are always left out, so preview markers are never copied into the overview.
   */
  public static boolean isVisibleLayer(ILcdLayer layer) {
    return (layer.isVisible() || LayerUtil.isShown(layer)) && !(layer instanceof PrintPreviewLayer);
  }

  /**
   * Builds a legend for the view of the given map component. Its visibility follows the legend
   * setting.
   *
   * @return the legend component
   */
  public Component buildLegend(ILcyGenericMapComponent<T, S> aMapComponent, LucyProperties aSettings) {
    Component legend;
    LayerTree treeModel = aMapComponent.getMainView().getLayerTree();
    if (treeModel != null) {
      legend = new LegendComponent(treeModel);
    } else {
      // Used when the view has no layer tree.
      legend = new LegendComponent(aMapComponent.getMainView());
    }
    // The legend is shown by default when the setting is absent.
    legend.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.legendSelected", true));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.legendSelected", new WeakVisibilityListener(legend));
    return legend;
  }

  /**
   * Builds the scale icon of the view. Its visibility follows the scale icon setting.
   *
   * @return the scale icon component
   */
  public Component buildScaleIcon(LucyProperties aSettings) {
    // The subclass must return a non-null component here, because setVisible is called on it
    // directly.
    Component ruler = createScaleIcon(getView(), aSettings);
    ruler.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.scaleIconSelected", true));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", new WeakVisibilityListener(ruler));
    return ruler;
  }

  /**
   * Builds the scale text of the view. Its visibility follows the scale text setting.
   *
   * @return the scale text component
   */
  public Component buildScaleText(LucyProperties aSettings) {
    Component scaleText = createScaleText(getView(), aSettings);
    scaleText.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.scaleTextSelected", true));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", new WeakVisibilityListener(scaleText));
    return scaleText;
  }

  /**
   * Builds a Html header text. Its visibility follows the header text setting.
   *
   * @return the header text component
   */
  public Component buildHeaderText(LucyProperties aSettings) {
    // The header is HTML read from the URI in the settings, with a bundled resource as the
    // default.
    String uri = aSettings.getString("TLcyPrintAddOn.previewOptions.headerText", "lucy/print/header.html");
    Component headerText = createHtmlComponent(uri);
    headerText.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.headerTextSelected", true));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", new WeakVisibilityListener(headerText));
    return headerText;
  }

  /**
   * Builds a Html footer text. Its visibility follows the footer text setting.
   *
   * @return the footer text component
   */
  public Component buildFooterText(LucyProperties aSettings) {
    String uri = aSettings.getString("TLcyPrintAddOn.previewOptions.footerText", "lucy/print/footer.html");
    Component footerText = createHtmlComponent(uri);
    footerText.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.footerTextSelected", true));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.footerTextSelected", new WeakVisibilityListener(footerText));
    return footerText;
  }

  /**
   * Builds a label showing the title text. Its text and visibility follow the settings.
   *
   * @return the title text component
   */
  public Component buildTitleText(LucyProperties aSettings) {
    // get title
    String titleDefault = "Powered by Example Maps";
    String title = aSettings.getString("TLcyPrintAddOn.previewOptions.titleText", titleDefault);
    // create label
    JLabel titierText = new JLabel();
    titierText.setText(title);
    titierText.setOpaque(false);
    titierText.setForeground(Color.BLACK);
    titierText.setFont(titierText.getFont().deriveFont(Font.BOLD, 15f));
    titierText.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.titleTextSelected", false));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleTextSelected", new WeakVisibilityListener(titierText));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleText", new WeakTextListener(titierText));
    // return label
    return titierText;
  }

  /**
   * Builds a label showing the customizable header text. Its text and visibility follow the
   * settings.
   *
   * @return the header text component
   */
  public Component buildCustomizableHeaderText(LucyProperties aSettings) {
    // get header
    String header = aSettings.getString("TLcyPrintAddOn.previewOptions.customizableHeaderText", "");
    // create label
    JLabel headerText = new JLabel();
    headerText.setText(header);
    headerText.setOpaque(false);
    headerText.setForeground(Color.BLACK);
    headerText.setFont(headerText.getFont().deriveFont(Font.BOLD, 15f));
    headerText.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", false));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", new WeakVisibilityListener(headerText));
    aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderText", new WeakTextListener(headerText));
    // return label
    return headerText;
  }

  /**
   * Builds the classification banner. Its text and visibility are set by LabelRefreshListener on
   * every settings change, not on one key.
   */
  public Component buildClassificationText(LucyProperties aSettings) {
    JPanel classificationText = new JPanel(new GridBagLayout());
    classificationText.setBackground(Color.WHITE);

    JLabel classification = new JLabel();
    classification.setBackground(Color.WHITE);

    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    // The glue in column 1 and the label in column 2 share the spare width equally.
    constraints.gridx++;
    constraints.weightx = 0.5f;
    constraints.fill = GridBagConstraints.BOTH;
    classificationText.add(Box.createHorizontalGlue(), constraints);

    constraints.gridx++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.weightx = 0.5f;
    classificationText.add(classification, constraints);
    LabelRefreshListener listener = new LabelRefreshListener(classificationText, classification);
    aSettings.addPropertyChangeListener(listener);
    // show the current settings right away
    listener.update(classificationText, classification, aSettings);
    return classificationText;
  }

  /**
   * Creates a component that displays the HTML found at the specified source.
   *
   * @param aUri the URL, or a resource location that points to a file containing HTML
   *
   * @return a Component that displays the HTML at the specified URI
   */
  public Component createHtmlComponent(String aUri) {
    // The HTML content is read once, so later changes to the URI setting do not update this
    // component.
    TextSource textSource = new TextSource();
    textSource.setSourceName(aUri);
    return new HtmlPanel(textSource.getContent());
  }

  /**
   * Creates a map overview from the overview map add-on, if it is available.
   *
   * @param aLayerLabel Label of the layer in the Overview Map
   * @param aSettings   Settings in which is recorded whether the overview map is available
   *
   * @return A Swing ( JComponent ) representing the Overview Map, or null
   */
  public GxyView createOverview(String aLayerLabel, LucyProperties aSettings) {

    ILcyLucyEnv lucyEnv = getLucyEnv();
    TLcyMapOverviewAddOn overviewAddOn = null;
    if (lucyEnv != null) {
      overviewAddOn = (TLcyMapOverviewAddOn) lucyEnv.getAddOn(TLcyMapOverviewAddOn.class.getName());
    }

    if (overviewAddOn != null) {

      GxyMapComponent overviewMapComponent = overviewAddOn.getOverviewMap().getMapComponent();
      if (overviewMapComponent == null) {
        aSettings.putBoolean("TLcyPrintAddOn.previewOptions.overviewEnabled", false);
        return null;
      }

      // Mark Overview Map as enabled
      aSettings.putBoolean("TLcyPrintAddOn.previewOptions.overviewEnabled", true);

      // Create A Map to show the Overview Map in Print Preview
      DelegatingLayerLabelPainter previewOverviewLabelPainter = new DelegatingLayerLabelPainter();
      // The copy is given a delegating label painter first.
      GxyView overviewView = GxyViewUtil.copyView(overviewMapComponent.getGxyView(), previewOverviewLabelPainter, false);
      // the copied view labels with a copy of the original view's label painter
      previewOverviewLabelPainter.setDelegate(copyLabelPainter(overviewMapComponent.getGxyView(), lucyEnv));

      // only the visible layers are copied
      GxyViewUtil.copyLayers(overviewMapComponent.getGxyView(), overviewView, new VisibleLayerFilter(this));

      // Replaces the overview extent layer with one that tracks this preview's view.
      addOverviewLayer(aLayerLabel, overviewView);


      applyBackground(overviewView, aSettings, "TLcyPrintAddOn.gxyview.backgroundColorMapOverview", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT);

      JComponent jOverviewGxyViewComponent = (JComponent) overviewView;
      // Refits the overview to its bounds whenever the component is resized.
      jOverviewGxyViewComponent.addComponentListener(new ResizeToFitAdapter(overviewView));

      // restore visibility state
      jOverviewGxyViewComponent.setVisible(aSettings.getBoolean("TLcyPrintAddOn.previewOptions.overviewSelected", true));
      aSettings.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.overviewSelected", new WeakVisibilityListener(jOverviewGxyViewComponent));
      return overviewView;
    }

    // No Overview Map available: mark it as not enabled
    aSettings.putBoolean("TLcyPrintAddOn.previewOptions.overviewEnabled", false);
    return null;
  }

  /**
   * A Lucy painter is rebuilt with the same labeling configuration; any other painter is copied
   * through GxyViewUtil. Both copies are synchronous.
   */
  public static LayerLabelPainter copyLabelPainter(GxyView aView, ILcyLucyEnv lucyEnv) {
    LayerLabelPainter lp;
    lp = aView.getLabelPainter();
    if (lp instanceof LucyLayerLabelPainter) {
      LucyLayerLabelPainter original = (LucyLayerLabelPainter) lp;
      LucyLayerLabelPainter copiedLayerLabelPainter = new LucyLayerLabelPainter(lucyEnv);
      copiedLayerLabelPainter.setSynchronous(true);
      copiedLayerLabelPainter.setLabelingConfiguration(original.getLabelingConfiguration());
      return copiedLayerLabelPainter;
    } else {
      return GxyViewUtil.copyLabelPainter(lp, true);
    }
  }

  public void applyBackground(GxyView aView, LucyProperties aSettings, String key, Color defaultColor) {
    Color backgroundColor = aSettings.getColor(key, defaultColor);
    // A null color leaves the view's own background unchanged.
    if (backgroundColor != null) {
      aView.setBackground(backgroundColor);
    }
  }

  private void addOverviewLayer(String aLayerLabel, GxyView aView) {
    Enumeration layers = aView.layers();
    BasicGxyLayer overviewLayer = null;
    GxyLayer layer;
    // Only the first BasicGxyLayer whose model type name is "Overview" is replaced; if there is
    // none, the view is left as it is.
    while (overviewLayer == null && layers.hasMoreElements()) {
      layer = (GxyLayer) layers.nextElement();
      if ("Overview".equals(layer.getModel().getModelDescriptor().getTypeName()) && layer instanceof BasicGxyLayer) {
        overviewLayer = (BasicGxyLayer) layer;
      }
    }

    if (overviewLayer != null) {
      GxyLayer previewOverviewLayer = createOverviewLayer(overviewLayer, aLayerLabel);
      // The model element is the preview's own view, so the overview outlines the area being
      // printed.
      previewOverviewLayer.getModel().addElement(getView(), 0);

      aView.addLayer(previewOverviewLayer);
      // The new layer is added and then moved to the old layer's index before the old one is
      // removed, so the drawing order stays the same.
      int layerIndex = aView.indexOf(overviewLayer);
      aView.moveLayer(layerIndex, previewOverviewLayer);
      aView.removeLayer(overviewLayer);
    }
  }

  /**
   * Copies the layer settings into a layer with a fresh, empty model that shares the reference and
   * descriptor, so the original model is not changed.
   */
  private GxyLayer createOverviewLayer(BasicGxyLayer aOverviewGxyDaModel, String aLayerLabel) {
    TLcdVectorModel model = new TLcdVectorModel();
    model.setModelReference(aOverviewGxyDaModel.getModel().getModelReference());
    model.setModelDescriptor(aOverviewGxyDaModel.getModel().getModelDescriptor());

    BasicGxyLayer baseLayer = new BasicGxyLayer(model);
    baseLayer.setEditable(aOverviewGxyDaModel.isEditable());
    baseLayer.setIcon(aOverviewGxyDaModel.getIcon());
    baseLayer.setLabel(aOverviewGxyDaModel.getLabel());
    baseLayer.setLabeled(aOverviewGxyDaModel.isLabeled());
    baseLayer.setSelectable(aOverviewGxyDaModel.isSelectable());
    baseLayer.setVisible(aOverviewGxyDaModel.isVisible());
    baseLayer.setGXYEditorProvider(aOverviewGxyDaModel.getGXYEditorProvider());
    baseLayer.setGXYLabelPainterProvider(aOverviewGxyDaModel.getGXYLabelPainterProvider());
    baseLayer.setGXYLayerLabelPainter(aOverviewGxyDaModel.getGXYLayerLabelPainter());
    baseLayer.setGXYPainterProviderArray(aOverviewGxyDaModel.getGXYPainterProviderArray());
    baseLayer.setGXYPen(aOverviewGxyDaModel.getGXYPen());
    baseLayer.setModelXYWorldTransfoClass(aOverviewGxyDaModel.getModelXYWorldTransfoClass());
    baseLayer.setSelectionLabeled(aOverviewGxyDaModel.isSelectionLabeled());

    // Labels use the given text, styled like the original label painter when that is a
    // BasicLabelPainter.
    OverviewLabelPainter painter = new OverviewLabelPainter(new String[]{aLayerLabel});
    if (aOverviewGxyDaModel.getGXYLabelPainterProvider() instanceof BasicLabelPainter) {
      BasicLabelPainter aOverviewGxyDaLabelPainterProvider = (BasicLabelPainter) aOverviewGxyDaModel.getGXYLabelPainterProvider();
      painter.setBackground(aOverviewGxyDaLabelPainterProvider.getBackground());
      painter.setConsiderPinForBounds(aOverviewGxyDaLabelPainterProvider.isConsiderPinForBounds());
      painter.setFilled(aOverviewGxyDaLabelPainterProvider.isFilled());
      painter.setFont(aOverviewGxyDaLabelPainterProvider.getFont());
      painter.setForeground(aOverviewGxyDaLabelPainterProvider.getForeground());
      painter.setFrame(aOverviewGxyDaLabelPainterProvider.isFrame());
      painter.setLabelTextAlignmentMode(aOverviewGxyDaLabelPainterProvider.getLabelTextAlignmentMode());
      painter.setPositionList(aOverviewGxyDaLabelPainterProvider.getPositionList());
      painter.setSelectionColor(aOverviewGxyDaLabelPainterProvider.getSelectionColor());
      painter.setShiftLabelPosition(aOverviewGxyDaLabelPainterProvider.getShiftLabelPosition());
      painter.setVerticalSpacing(aOverviewGxyDaLabelPainterProvider.getVerticalSpacing());
      painter.setWithAnchorPoint(aOverviewGxyDaLabelPainterProvider.isWithAnchorPoint());
      painter.setWithPin(aOverviewGxyDaLabelPainterProvider.isWithPin());
    }
    // This replaces the label painter provider copied above.
    baseLayer.setGXYLabelPainterProvider(painter);

    return baseLayer;
  }

}
