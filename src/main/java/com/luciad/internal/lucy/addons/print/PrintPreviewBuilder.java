package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.map.labeling.LabelPlacer;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.internal.view.gxy.labeling.TLinGXYLabelPlacerSupport;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.map.TLcyMapOverviewAddOn;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;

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
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.Format;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Abstract base class for building the preview component of the
 * {@link com.luciad.lucy.addons.print.TLcyPrintAddOn}. The entry point is
 * {@link #createPreviewComponent(com.luciad.lucy.map.ILcyGenericMapComponent, com.luciad.lucy.util.TLcyProperties)},
 * which assembles the header, the main map with its legend and copyright overlay, and the footer.
 * <p/>
 * The individual parts are retrieved through {@link #getComponent(int)} using identifiers such as
 * {@link #LEGEND_COMPONENT} or {@link #CLASSIFICATION_COMPONENT}. Framework specific subclasses decide
 * how those parts are created, for instance with the <code>create*</code> methods of this class.
 */
public abstract class PrintPreviewBuilder<T extends ILcdView & ILcdTreeLayered, S extends ILcdLayer> {
  public static final int MAIN_VIEW = 0;
  public static final int OVERVIEW_VIEW = 1;
  public static final int LEGEND_COMPONENT = 10;
  public static final int SCALE_ICON_COMPONENT = 11;
  public static final int SCALE_LABEL_COMPONENT = 12;
  public static final int HEADER_TEXT_COMPONENT = 13;
  public static final int FOOTER_TEXT_COMPONENT = 14;
  public static final int TITLE_TEXT_COMPONENT = 15;
  public static final int MODIFIABLE_HEADER_TEXT_COMPONENT = 16;
  public static final int CLASSIFICATION_COMPONENT = 17;
  /**
   * White with alpha 180 of 255, so the map shows faintly through the legend.
   */
  private static final Color TRANSPARENT_WHITE = new Color(255, 255, 255, 180);

  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new builder.
   */
  public PrintPreviewBuilder() {
  }

  /**
   * Creates a new builder for the given lucy environment.
   * @param aLucyEnv the lucy enviroment in which the preview should be built
   */
  public PrintPreviewBuilder(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the Lucy environment.
   * @return and instance implementing {@link ILcyLucyEnv}
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Sets this builder's lucy enviroment.
   * @param aLucyEnv the lucy enviroment this builder should use
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Adds the main map view to a provided container. The
   * implementation of this method is framework specific.
   * @param aView        the view to be added
   * @param aContainer   the parent container
   * @param aConstraints the constraints with which the map should be added
   */
  protected abstract void addMainView( T aView, Container aContainer, Object aConstraints );

  /**
   * Returns the main map view. The
   * implementation of this method is framework specific.
   * @return the main map view
   */
  protected abstract T getMainView();

  /**
   * Returns the overview map view. The
   * implementation of this method is framework specific.
   * @return the overview map view
   */
  protected abstract ILcdView getOverviewView();

  /**
   * Returns a moved or newly created component. The
   * implementation of this method is framework specific.
   * @param aComponentId an id identifying the component
   * @return the component with the specified id
   */
  protected abstract Component getComponent( int aComponentId );

  /**
   * Creates a set of copyright-like components for a map view. The
   * implementation of this method is framework specific.
   * @param aView the map view
   * @return a component containing copyright information
   */
  protected abstract Component createCopyrightComponent2( T aView );

  /**
   * Creates the component which shows the scale information as text
   * @param aView the current map view
   * @param aProperties the properties helper to get the current map scale value
   * @return the scale component
   */
  protected abstract Component createScaleLabel( T aView, TLcyProperties aProperties );

  /**
   * Creates the component which shows the scale information as icon
   * @param aView the current map view
   * @param aProperties the properties helper to get the current map scale value
   * @return the scale component
   */
  protected abstract Component createScaleIcon( T aView, TLcyProperties aProperties );

  /**
   * Creates a panel for previewing a map.
   * This panel is constructed by mirroring the content from a given map.
   * @param aMapComponent the map component from which to copy the content
   * @param aProperties   the properties of this print add-on
   * @return a preview component
   */
  public Component createPreviewComponent( ILcyGenericMapComponent<T, S> aMapComponent,
                                           TLcyProperties aProperties ) {
    // We're simply going to build a panel to hold all of it, no magic...
    JPanel full_component = new JPanel(new BorderLayout());
    // here we start adding the visible stuff in preview
    // first header
    Component header = createHeader(aProperties);
    if (header != null) {
      // add a bit of white
      JPanel top_white_space = new JPanel(new BorderLayout());
      top_white_space.setBackground(Color.WHITE);
      top_white_space.add(header, BorderLayout.NORTH);
      top_white_space.add(Box.createRigidArea( new Dimension( 5, 5 ) ), BorderLayout.SOUTH);
      full_component.add(top_white_space, BorderLayout.NORTH);
      // whenever one of the header control properties is modified
      // we change our header component's visibility and let
      // the container recompute it's bounds
      ComponentGroupVisibilityListener listener = new ComponentGroupVisibilityListener(top_white_space,
                                                                                       new Component[]{getComponent(HEADER_TEXT_COMPONENT),
                                                                                                       getComponent(MODIFIABLE_HEADER_TEXT_COMPONENT),
                                                                                                       getComponent(CLASSIFICATION_COMPONENT)});
      // The group listener is registered after the members' own visibility listeners were
      // registered in the create methods, so members already hold their new visibility when this
      // one runs.
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", listener);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", listener);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.classificationSelected", listener);
    }
    // and now our map content
    T view = getMainView();
    Component overlay = createMapPanel(aProperties);
    if (overlay != null) {
      // we'll put the overlay on top...
      JLayeredPane layered_pane = new JLayeredPane();
      layered_pane.setLayout(new StackedPanelLayout());
      addMainView(view, layered_pane, Integer.valueOf(MAIN_VIEW));
      // Layer 1 puts the overlay above the map, which is added with MAIN_VIEW as its layer
      // constraint, so layer 0; StackedPanelLayout gives both the full bounds of the pane.
      layered_pane.add(overlay, new Integer(1));
      full_component.add(layered_pane, BorderLayout.CENTER);
    }
    else {
      // just the map, nothing else...
      addMainView(view, full_component, BorderLayout.CENTER);
    }
    // in the same fashion, the footer...
    Component footer = createFooter(aProperties);
    if (footer != null) {
      // and again with a bit of white...
      JPanel bottom_white_space = new JPanel(new BorderLayout());
      bottom_white_space.setBackground(Color.WHITE);
      bottom_white_space.add(Box.createRigidArea( new Dimension( 5, 5 ) ), BorderLayout.NORTH);
      bottom_white_space.add(footer, BorderLayout.SOUTH);
      full_component.add(bottom_white_space, BorderLayout.SOUTH);
      // whenever one of the footer control properties is modified
      // we change our footer component's visibility and let
      // the container recompute it's bounds
      ComponentGroupVisibilityListener listener = new ComponentGroupVisibilityListener(bottom_white_space,
                                                                                       new Component[]{getComponent(FOOTER_TEXT_COMPONENT),
                                                                                                       getComponent(TITLE_TEXT_COMPONENT),
                                                                                                       getComponent(
                                                                                                               SCALE_ICON_COMPONENT),
                                                                                                       getComponent(
                                                                                                               SCALE_LABEL_COMPONENT),
                                                                                                       (Component) getOverviewView()});
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.footerTextSelected", listener);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleTextSelected", listener);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", listener);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", listener);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.overviewSelected", listener);
    }
    return full_component;
  }

  /**
   * Create the header panel.
   * @param aProperties the property set
   * @return <code>null</code> if there are no header components
   */
  private Component createHeader( TLcyProperties aProperties ) {
    Component header_text = getComponent(HEADER_TEXT_COMPONENT);
    Component modifiableHeaderText = getComponent(MODIFIABLE_HEADER_TEXT_COMPONENT);
    Component classification = getComponent(CLASSIFICATION_COMPONENT);
    // The header is built only when at least one of the three parts exists; createPreviewComponent
    // then leaves the NORTH area empty.
    if (header_text == null &&
        modifiableHeaderText == null &&
        classification == null) {
      // if there's nothing to show, don't build...
      return null;
    }
    else {
      // recompute visibility based on enablement of
      // different texts
      JPanel header = new JPanel(new GridBagLayout());
      header.setOpaque(false);
      header.setBorder(PrintSupport.thinBorder);
      GridBagConstraints con = new GridBagConstraints(0, 0,
                                                      1, 1,
                                                      0,
                                                      1,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0, 0, 0, 0),
                                                      0,
                                                      0);
      // No constraints are given for the leading strut, so GridBagLayout places it with default
      // constraints rather than with con.
      header.add(Box.createHorizontalStrut(10));
      // modifiable header text
      if (modifiableHeaderText != null) {
        con.gridx++;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1;
        header.add(modifiableHeaderText, con);
        Component strut = Box.createHorizontalStrut(10);
        // The strut after a text hides together with that text, so a hidden text leaves no gap
        // behind.
        ComponentGroupVisibilityListener strut_visibility_listener =
                new ComponentGroupVisibilityListener(strut, new Component[]{modifiableHeaderText});
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", strut_visibility_listener);
        // strut
        con.gridx++;
        con.weightx = 0;
        con.fill = GridBagConstraints.BOTH;
        // The strut is added without con, so the gridx and weight set just above do not apply to
        // it.
        header.add(strut);
      }
      // header text
      if (header_text != null) {
        con.gridx++;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1;
        header.add(header_text, con);
        Component strut = Box.createHorizontalStrut(10);
        ComponentGroupVisibilityListener strut_visibility_listener =
                new ComponentGroupVisibilityListener(strut, new Component[]{header_text});
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", strut_visibility_listener);
        // strut
        con.gridx++;
        con.weightx = 0;
        con.fill = GridBagConstraints.BOTH;
        header.add(strut);
      }
      // Only the two texts decide the visibility of this inner panel; the classification sits
      // outside it and is tracked by the outer header listener.
      ComponentGroupVisibilityListener headerListener = new ComponentGroupVisibilityListener(header, new Component[]{header_text, modifiableHeaderText});
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", headerListener);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", headerListener);
      // Add the classification
      if (classification != null) {
        JPanel headerWithClassificationPanel = new JPanel(new BorderLayout(10, 5));
        headerWithClassificationPanel.setOpaque(false);
        headerWithClassificationPanel.add(classification, BorderLayout.NORTH);
        headerWithClassificationPanel.add(header, BorderLayout.CENTER);
        return headerWithClassificationPanel;
      }
      return header;
    }
  }

  /**
   * Create the footer panel.
   * @param aProperties the property set
   * @return <code>null</code> if there are no footer components
   */
  private Component createFooter( TLcyProperties aProperties ) {
    Component footer_text = getComponent(FOOTER_TEXT_COMPONENT);
    Component title_text = getComponent(TITLE_TEXT_COMPONENT);
    Component scale_label = getComponent(SCALE_LABEL_COMPONENT);
    Component scale_icon = getComponent(SCALE_ICON_COMPONENT);
    Component overview = (Component) getOverviewView();
    // All five parts null means no footer at all, and the SOUTH area stays empty.
    if ((footer_text == null) &&
        (title_text == null) &&
        (scale_label == null)
        && (scale_icon == null)
        && (overview == null)) {
      // if there's nothing to show, don't build...
      return null;
    }
    else {
      // usual footer
      JPanel footer = new JPanel(new BorderLayout(5, 5));
      footer.setOpaque(false);
      // text/scale panel
      JPanel text_scale_panel = new JPanel(new GridBagLayout());
      text_scale_panel.setOpaque(false);
      text_scale_panel.setBorder(PrintSupport.thinBorder);
      GridBagConstraints con = new GridBagConstraints(0, 0,
                                                      1, 1,
                                                      0,
                                                      1,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0, 0, 0, 0),
                                                      0,
                                                      0);
      text_scale_panel.add(Box.createHorizontalStrut(10));
      // title text
      if (title_text != null) {
        con.gridx++;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1;
        text_scale_panel.add(title_text, con);
        Component strut = Box.createHorizontalStrut(10);
        ComponentGroupVisibilityListener strut_visibility_listener =
                new ComponentGroupVisibilityListener(strut, new Component[]{title_text});
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleTextSelected", strut_visibility_listener);
        // strut
        con.gridx++;
        con.weightx = 0;
        con.fill = GridBagConstraints.BOTH;
        text_scale_panel.add(strut);
      }
      // footer text
      if (footer_text != null) {
        con.gridx++;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1;
        text_scale_panel.add(footer_text, con);
        Component strut = Box.createHorizontalStrut(10);
        ComponentGroupVisibilityListener strut_visibility_listener =
                new ComponentGroupVisibilityListener(strut, new Component[]{footer_text});
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.footerTextSelected", strut_visibility_listener);
        // strut
        con.gridx++;
        con.weightx = 0;
        con.fill = GridBagConstraints.BOTH;
        text_scale_panel.add(strut);
      }
      // scale panel
      if (scale_label != null || scale_icon != null) {
        // A single column, so the label and the icon stack vertically when both exist.
        JPanel scale_panel = new JPanel(new GridLayout(0, 1));
        scale_panel.setOpaque(false);
        if (scale_label != null) {
          scale_panel.add(scale_label);
        }
        if (scale_icon != null) {
          scale_panel.add(scale_icon);
        }
        ComponentGroupVisibilityListener scale_panel_visibility_listener =
                new ComponentGroupVisibilityListener(scale_panel, new Component[]{scale_icon, scale_label});
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", scale_panel_visibility_listener);
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", scale_panel_visibility_listener);
        con.gridx++;
        // The scale panel takes half the extra width of a text cell and keeps its preferred size,
        // since fill is NONE.
        con.weightx = 0.5;
        con.fill = GridBagConstraints.NONE;
        text_scale_panel.add(scale_panel, con);
        Component strut = Box.createHorizontalStrut(10);
        ComponentGroupVisibilityListener strut_visibility_listener =
                new ComponentGroupVisibilityListener(strut, new Component[]{scale_icon, scale_label});
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", strut_visibility_listener);
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", strut_visibility_listener);
        // strut
        con.gridx++;
        con.weightx = 0;
        con.fill = GridBagConstraints.BOTH;
        text_scale_panel.add(strut);
      }
      footer.add(text_scale_panel, BorderLayout.CENTER);
      // overview panel
      if (overview != null) {
        JPanel overview_panel = new JPanel(new BorderLayout());
        overview_panel.setOpaque(false);
        overview_panel.add(overview, BorderLayout.CENTER);
        overview_panel.setBorder(PrintSupport.thinBorder);
        footer.add(overview_panel, BorderLayout.EAST);
        aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.overviewSelected",
                                              new ComponentGroupVisibilityListener(overview_panel, new Component[]{overview}));
      }
      return footer;
    }
  }

  /**
   * Create the panel that surrounds the map.
   * @param aProperties the property set
   * @return the panel holding the map border, the legend and the copyright component
   */
  private Component createMapPanel( TLcyProperties aProperties ) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setOpaque(false);
    // map and legend border
    JPanel border_around_map = new JPanel(new BorderLayout());
    border_around_map.setOpaque(false);
    border_around_map.setBorder(PrintSupport.thinBorder);
    panel.add(border_around_map, BorderLayout.CENTER);
    // legend
    Component legend = getComponent(LEGEND_COMPONENT);
    if (legend != null) {
      // legend with white border
      JPanel legend_with_border = new JPanel(new BorderLayout());
      legend_with_border.setBackground(TRANSPARENT_WHITE);
      legend_with_border.setBorder(BorderFactory.createCompoundBorder(PrintSupport.thinBorder,
                                                                      BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      legend_with_border.add(legend, BorderLayout.CENTER);
      // legend panel
      JPanel legend_panel = new JPanel(new BorderLayout());
      legend_panel.setOpaque(false);
      legend_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      legend_panel.add(Box.createRigidArea( new Dimension( 5, 5 ) ), BorderLayout.WEST);
      legend_panel.add(legend_with_border, BorderLayout.EAST);
      border_around_map.add(legend_panel, BorderLayout.NORTH);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.legendSelected",
                                            new ComponentGroupVisibilityListener(legend_panel, new Component[]{legend}));
    }
    // copyright
    Component copyrightPanel = createCopyrightComponent2(getMainView());
    if (copyrightPanel != null) {
      border_around_map.add(copyrightPanel, BorderLayout.SOUTH);
    }
    return panel;
  }

  /**
   * Returns whether a layer is shown in the printed legend and overview: it must be visible or an
   * empty layer node, and not an {@link ExcludedPrintLayer}.
   */
  public static boolean isIncludedLayer(
          ILcdLayer aLayer ) {
    // An empty layer tree node counts as included even when it is not visible; the
    // ExcludedPrintLayer check always wins.
    return (aLayer.isVisible() || TLcdLayerTreeNodeUtil.isEmptyNode( aLayer ))
           && !( aLayer instanceof ExcludedPrintLayer );
  }

  /**
   * Create the legend panel.
   * @param aMapComponent the map component
   * @param aProperties   the property set
   * @return the legend component
   */
  public Component createLegend( ILcyGenericMapComponent<T, S> aMapComponent, TLcyProperties aProperties ) {
    // copy visible layers
    ILcdLayerTreeNode root = aMapComponent.getMainView().getRootNode();
    Component legend;
    // A view with a root node gets its legend from that tree; otherwise the layers are read from
    // the view as a flat list.
    if (root != null) {
      legend = new LegendPanel(root);
    }
    else {
      legend = new LegendPanel(aMapComponent.getMainView());
    }
    legend.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.legendSelected", true));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.legendSelected", new ComponentVisibilityListener(legend));
    return legend;
  }

  /**
   * Create the scale icon panel
   * @param aProperties the property set
   * @return the scale icon component
   */
  public Component createScaleIconComponent( TLcyProperties aProperties ) {
    Component scale_icon = createScaleIcon(getMainView(), aProperties);
    scale_icon.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.scaleIconSelected", true));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleIconSelected", new ComponentVisibilityListener(scale_icon));
    return scale_icon;
  }

  /**
   * Create the scale label panel
   * @param aProperties the property set
   * @return the scale label component
   */
  public Component createScaleLabelComponent( TLcyProperties aProperties ) {
    Component scale_label = createScaleLabel(getMainView(), aProperties);
    scale_label.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.scaleTextSelected", true));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.scaleTextSelected", new ComponentVisibilityListener(scale_label));
    return scale_label;
  }

  /**
   * Create the header text panel. The panel content will be a parsed HTML page.
   * @param aProperties the property set
   * @return the header text component
   */
  public Component createHeaderTextComponent( TLcyProperties aProperties ) {
    // use the header text
    Component header_text = createHtmlComponent(aProperties.getString("TLcyPrintAddOn.previewOptions.headerText",
                                                                      "lucy/print/header.html"));
    header_text.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.headerTextSelected", true));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.headerTextSelected", new ComponentVisibilityListener(header_text));
    return header_text;
  }

  /**
   * Create the footer text panel. The panel content will be a parsed HTML page.
   * @param aProperties the property set
   * @return the footer text component
   */
  public Component createFooterTextComponent( TLcyProperties aProperties ) {
    // use the footer text
    Component footer_text = createHtmlComponent(aProperties.getString("TLcyPrintAddOn.previewOptions.footerText",
                                                                      "lucy/print/footer.html"));
    footer_text.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.footerTextSelected", true));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.footerTextSelected", new ComponentVisibilityListener(footer_text));
    return footer_text;
  }

  /**
   * Create the title text panel
   * @param aProperties the property set
   * @return the title text component
   */
  public Component createTitleTextComponent( TLcyProperties aProperties ) {
    // use the title text
    String titleText = aProperties.getString("TLcyPrintAddOn.previewOptions.titleText",
                                             "Powered by Atlasforge");
    JLabel title_text = new JLabel();
    title_text.setText(titleText);
    title_text.setOpaque(false);
    title_text.setForeground(Color.BLACK);
    title_text.setFont(title_text.getFont().deriveFont(Font.BOLD,
                                                       15));
    // The title starts hidden unless the property says otherwise, while header, footer, legend and
    // scale default to shown.
    title_text.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.titleTextSelected", false));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleTextSelected", new ComponentVisibilityListener(title_text));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.titleText", new LabelTextListener(title_text));
    return title_text;
  }

  /**
   * Create the modifiable header text panel
   * @param aProperties the property set
   * @return the modifiable header text component
   */
  public Component createCustomizableHeaderTextComponent( TLcyProperties aProperties ) {
    // use the customizable header text
    String titleText = aProperties.getString("TLcyPrintAddOn.previewOptions.customizableHeaderText",
                                             "");
    JLabel title_text = new JLabel();
    title_text.setText(titleText);
    title_text.setOpaque(false);
    title_text.setForeground(Color.BLACK);
    title_text.setFont(title_text.getFont().deriveFont(Font.BOLD,
                                                       15));
    title_text.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", false));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", new ComponentVisibilityListener(title_text));
    aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.customizableHeaderText", new LabelTextListener(title_text));
    return title_text;
  }

  /**
   * Create the classification panel
   *
   * @param aProperties the property set
   * @return the classification component
   */
  public Component createClassificationComponent( TLcyProperties aProperties ) {
    JPanel classificationPanel = new JPanel(new GridBagLayout());
    classificationPanel.setBackground(Color.WHITE);

    JLabel classificationLabel = new JLabel();
    classificationLabel.setBackground(Color.WHITE);

    GridBagConstraints con = new GridBagConstraints(0, 0,
                                                    1, 1,
                                                    0,
                                                    1,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0),
                                                    0,
                                                    0);

    // Add horizontal glue, with weightx so the label will end up centered
    con.gridx++;
    con.weightx = 0.5;
    con.fill = GridBagConstraints.BOTH;
    classificationPanel.add( Box.createHorizontalGlue(), con );

    // Add the classification label
    con.gridx++;
    con.fill = GridBagConstraints.HORIZONTAL;
    con.anchor = GridBagConstraints.CENTER;
    con.weightx = 0.5;
    classificationPanel.add( classificationLabel, con );

    ClassificationUpdater classificationPanelUpdater = new ClassificationUpdater(classificationPanel,
                                                                                 classificationLabel);
    // Registered without a property name, so it hears every change and filters on the name itself.
    aProperties.addPropertyChangeListener(classificationPanelUpdater);

    // The first update is run by hand so the panel is right before any property changes.
    classificationPanelUpdater.updateClassification(classificationPanel, classificationLabel, aProperties);

    return classificationPanel;
  }

  private static class ClassificationUpdater implements PropertyChangeListener {

    private final WeakReference<JPanel> panelReference;
    private final WeakReference<JLabel> labelReference;

    ClassificationUpdater( JPanel aClassificationPanel, JLabel aClassificationLabel ) {
      panelReference = new WeakReference<JPanel>(aClassificationPanel);
      labelReference = new WeakReference<JLabel>(aClassificationLabel);
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      JLabel classificationLabel = labelReference.get();
      JPanel classificationPanel = panelReference.get();
      TLcyProperties properties = (TLcyProperties) evt.getSource();
      if (classificationLabel != null && classificationPanel != null) {
        // Any name with the classification prefix matches, which also covers the per-value
        // textColor and displayName keys.
        if (evt.getPropertyName().startsWith("TLcyPrintAddOn.previewOptions.classification") ||
            evt.getPropertyName().equals("TLcyPrintAddOn.previewOptions.classificationSelected")) {
          updateClassification( classificationPanel, classificationLabel, properties );
        }
      }
      else {
        // The panel or label was collected, so the listener removes itself; it was added without a
        // name, so it is removed the same way.
        properties.removePropertyChangeListener(this);
      }
    }

    void updateClassification( JPanel aClassificationPanel, JLabel aClassificationLabel, TLcyProperties aProperties ) {
      String classification = aProperties.getString("TLcyPrintAddOn.previewOptions.classification",
                                                    null);
      // The panel is shown only when a classification value exists and classificationSelected is
      // true, which defaults to false.
      aClassificationPanel.setVisible(classification != null && aProperties.getBoolean("TLcyPrintAddOn.previewOptions.classificationSelected",
                                                                                       false));
      if (classification == null) {
        return;
      }
      // Colour and display name are looked up under keys built from the value; "X" reads
      // "...classification.X.textColor" and "...classification.X.displayName", falling back to
      // black and to "X" itself.
      Color classificationTextColor = aProperties.getColor("TLcyPrintAddOn.previewOptions.classification." + classification + ".textColor",
                                                           Color.BLACK);
      String displayName = aProperties.getString("TLcyPrintAddOn.previewOptions.classification." + classification + ".displayName",
                                                 classification);

      aClassificationLabel.setText(displayName);
      aClassificationLabel.setForeground(classificationTextColor);
      // The border uses the text colour so label and frame match.
      aClassificationPanel.setBorder(BorderFactory.createLineBorder(classificationTextColor,
                                                                    2));
    }
  }

  /**
   * Creates a new html component, enabling support for html.
   * @param aSource the source in which to find the html page
   * @return an html component built from the specified source
   */
  public Component createHtmlComponent( String aSource ) {
    // set up URL
    TLcdIOUtil fIOUtil = new TLcdIOUtil();
    fIOUtil.setSourceName(aSource);
    return new PageEditorPane(fIOUtil.getURL());
  }


  public ILcdGXYView createOverviewView( String aMapName, TLcyProperties aProperties ) {
    ILcyLucyEnv lucyEnv = this.getLucyEnv();
    if (lucyEnv != null) {
      TLcyMapOverviewAddOn mapOverviewAddOn = (TLcyMapOverviewAddOn) lucyEnv.retrieveAddOnByClassName(TLcyMapOverviewAddOn.class.getName());
      if (mapOverviewAddOn != null) {
        // if there's an overview map manager, copy its contents
        ILcyMapComponent map_overview = mapOverviewAddOn.getOverviewMapManager().getActiveMapComponent();// retrieve the overview map
        if (map_overview != null) {
          // found something
          aProperties.putBoolean("TLcyPrintAddOn.previewOptions.overviewEnabled", true);
          TLcdGXYViewJPanelLightWeight viewCopy = new TLcdGXYViewJPanelLightWeight();
          ILcdGXYView overview = TLinPrintUtil.createCopyOfGXYView(map_overview.getMainGXYView(), viewCopy, false);
          // use a synchronous copy of the label placer
          viewCopy.setGXYViewLabelPlacer(createLabelPlacerCopy(map_overview.getMainGXYView(), lucyEnv));
          // only copy the layers that are included in the print
          TLinPrintUtil.synchronizeLayers(map_overview.getMainGXYView(), overview, new ILcdFilter<ILcdGXYLayer>() {
            public boolean acceptLayer( ILcdGXYLayer aObject ) {
              return isIncludedLayer(aObject);
            }

            @Override
            public boolean accept( ILcdGXYLayer o ) {
              return acceptLayer(o);
            }
          });
          replaceOverviewLayer(aMapName, overview);
          applyBackgroundColor(overview, aProperties, "TLcyPrintAddOn.gxyview.backgroundColorMapOverview", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT);
          JComponent component = (JComponent) overview;
          // rescale the overview whenever it is resized
          component.addComponentListener(new OverviewResizeListener(overview));
          component.setVisible(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.overviewSelected", true));
          aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.overviewSelected", new ComponentVisibilityListener(component));
          return overview;
        }
      }
    }
    aProperties.putBoolean("TLcyPrintAddOn.previewOptions.overviewEnabled", false);
    return null;
  }

  /**
   * Create a copy of a view's label placer that places its labels synchronously.
   * @param aOriginalView the view to copy the label placer from
   * @param aLucyEnv      the Lucy environment we're working in
   * @return the new label placer
   */
  public static ILcdGXYViewLabelPlacer createLabelPlacerCopy( ILcdGXYView aOriginalView,
                                                              ILcyLucyEnv aLucyEnv ) {
    ILcdGXYViewLabelPlacer viewLabelPlacer = TLinGXYLabelPlacerSupport.getGXYViewLabelPlacer(aOriginalView);
    if (viewLabelPlacer instanceof LabelPlacer) {
      LabelPlacer oldLabelPlacer = (LabelPlacer) viewLabelPlacer;
      LabelPlacer labelPlacer = new LabelPlacer(aLucyEnv);
      // Only the synchronous flag and the delegate are carried over to the new LabelPlacer.
      labelPlacer.setSynchronous(true);
      labelPlacer.setDelegate(oldLabelPlacer.getDelegate());
      return labelPlacer;
    }
    // if it's some other type of label placer, just try to make a copy of it,
    // without any guarantees about synchronous behavior
    return TLinPrintUtil.copyViewLabelPlacer(viewLabelPlacer, true);
  }

  public void applyBackgroundColor( ILcdGXYView aView, TLcyProperties aProperties, String aPropertyName, Color aDefaultValue ) {
    Color color = aProperties.getColor(aPropertyName, aDefaultValue);
    if (color != null) {
      aView.setBackground(color);
    }
  }

  /**
   * Changes the map overview layer so that it has the correct name for this map.
   * @param aMapName                the name by which our map is referred to
   * @param aOverviewGXYViewSFCT the overview map
   */
  private void replaceOverviewLayer( String aMapName, ILcdGXYView aOverviewGXYViewSFCT ) {
    // get the overview layer
    Enumeration layers = aOverviewGXYViewSFCT.layers();
    TLcdGXYLayer old_overview_layer = null;
    // The search stops at the first layer whose model type name is "Overview" and which is a
    // TLcdGXYLayer; layers of other classes with that name are skipped.
    while (old_overview_layer == null && layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if ("Overview".equals(layer.getModel().getModelDescriptor().getTypeName()) &&
          layer instanceof TLcdGXYLayer) {
        old_overview_layer = (TLcdGXYLayer) layer;
      }
    }
    if (old_overview_layer != null) {
      // create a new overview layer with the correct overview label
      ILcdGXYLayer new_overview_layer = createOverviewLayer(old_overview_layer, aMapName);
      // let the new layer's model contain our main view
      new_overview_layer.getModel().addElement(getMainView(), 0);
      // position the new layer
      aOverviewGXYViewSFCT.addGXYLayer(new_overview_layer);
      // at the index of the old one
      int old_index = aOverviewGXYViewSFCT.indexOf(old_overview_layer);
      aOverviewGXYViewSFCT.moveLayerAt(old_index, new_overview_layer);
      // and remove the old one
      aOverviewGXYViewSFCT.removeLayer(old_overview_layer);
    }
  }

  /**
   * Create a substitute overview layer. The only difference will be the label text.
   * @param aCurrentOverviewLayer the original overview layer
   * @param aMapName              the name by which our current map is referred to
   * @return a new overview layer
   */
  private ILcdGXYLayer createOverviewLayer( TLcdGXYLayer aCurrentOverviewLayer,
                                            String aMapName ) {
    TLcdVectorModel overviewModel = new TLcdVectorModel();
    overviewModel.setModelReference(aCurrentOverviewLayer.getModel().getModelReference());
    overviewModel.setModelDescriptor(aCurrentOverviewLayer.getModel().getModelDescriptor());
    TLcdGXYLayer overviewLayer = new TLcdGXYLayer(overviewModel);
    // transfer settings
    overviewLayer.setEditable(aCurrentOverviewLayer.isEditable());
    overviewLayer.setIcon(aCurrentOverviewLayer.getIcon());
    overviewLayer.setLabel(aCurrentOverviewLayer.getLabel());
    overviewLayer.setLabeled(aCurrentOverviewLayer.isLabeled());
    overviewLayer.setSelectable(aCurrentOverviewLayer.isSelectable());
    overviewLayer.setVisible(aCurrentOverviewLayer.isVisible());
    overviewLayer.setGXYEditorProvider(aCurrentOverviewLayer.getGXYEditorProvider());
    overviewLayer.setGXYLabelPainterProvider(aCurrentOverviewLayer.getGXYLabelPainterProvider());
    overviewLayer.setGXYLayerLabelPainter(aCurrentOverviewLayer.getGXYLayerLabelPainter());
    overviewLayer.setGXYPainterProviderArray(aCurrentOverviewLayer.getGXYPainterProviderArray());
    overviewLayer.setGXYPen(aCurrentOverviewLayer.getGXYPen());
    overviewLayer.setModelXYWorldTransfoClass(aCurrentOverviewLayer.getModelXYWorldTransfoClass());
    overviewLayer.setSelectionLabeled(aCurrentOverviewLayer.isSelectionLabeled());
    // replace the label painter for the overview layer
    // which will draw our map's name instead
    OverviewLabelPainter label_painter = new OverviewLabelPainter(new String[]{aMapName});
    // Label painter styling is copied only when the provider is a TLcdGXYLabelPainter; otherwise
    // the new painter keeps its defaults.
    if (aCurrentOverviewLayer.getGXYLabelPainterProvider() instanceof TLcdGXYLabelPainter) {
      TLcdGXYLabelPainter current_label_painter =
              (TLcdGXYLabelPainter) aCurrentOverviewLayer.getGXYLabelPainterProvider();
      label_painter.setBackground(current_label_painter.getBackground());
      label_painter.setConsiderPinForBounds(current_label_painter.isConsiderPinForBounds());
      label_painter.setFilled(current_label_painter.isFilled());
      label_painter.setFont(current_label_painter.getFont());
      label_painter.setForeground(current_label_painter.getForeground());
      label_painter.setFrame(current_label_painter.isFrame());
      label_painter.setLabelTextAlignmentMode(current_label_painter.getLabelTextAlignmentMode());
      label_painter.setPositionList(current_label_painter.getPositionList());
      label_painter.setSelectionColor(current_label_painter.getSelectionColor());
      label_painter.setShiftLabelPosition(current_label_painter.getShiftLabelPosition());
      label_painter.setVerticalSpacing(current_label_painter.getVerticalSpacing());
      label_painter.setWithAnchorPoint(current_label_painter.isWithAnchorPoint());
      label_painter.setWithPin(current_label_painter.isWithPin());
    }
    overviewLayer.setGXYLabelPainterProvider(label_painter);
    return overviewLayer;
  }

  private static class OverviewLabelPainter extends TLcdGXYLabelPainter {

    private String[] labels;

    public OverviewLabelPainter( String[] aLabels ) {
      labels = aLabels;
    }

    /**
     * Every object gets the same labels, the map name, whatever the index or context.
     */
    protected String[] retrieveLabels( int i, ILcdGXYContext aContext ) {
      return labels;
    }

  }

  private static class OverviewResizeListener extends ComponentAdapter {

    private Dimension originalSize;
    private double originalScale;

    public OverviewResizeListener( ILcdGXYView aView ) {
      // The original size and scale are read before the preferred size is forced to 100x100, so
      // the ratios in componentResized compare against the size the view had before.
      originalSize = aView.getPreferredSize();
      originalScale = aView.getScale();
      ((JComponent)aView).setPreferredSize(new Dimension(100,100));
    }

    public void componentResized( ComponentEvent aEvent ) {
      if (aEvent.getComponent() instanceof ILcdGXYView) {
        ILcdGXYView overview = (ILcdGXYView) aEvent.getComponent();
        // The scale grows with the smaller of the width and height ratios, so the map keeps
        // fitting; a view resized from 200x100 to 100x100 gets min(0.5, 1.0) = 0.5 times the
        // original scale.
        overview.setScale(originalScale * Math.min((overview.getWidth() / originalSize.getWidth()), (overview.getHeight() / originalSize.getHeight())), false, true);
        // Re-centres the view origin on the middle of the component after each resize.
        overview.setViewOrigin(new Point(overview.getWidth() / 2, overview.getHeight() / 2), false, false);
      }
    }

  }

  private static class ComponentVisibilityListener implements PropertyChangeListener {

    private WeakReference<Component> componentRef = null;

    public ComponentVisibilityListener( Component aObject ) {
      componentRef = new WeakReference<Component>( aObject );
    }

    public void propertyChange( PropertyChangeEvent aEvent ) {
      Component object = componentRef.get();
      // Weak references let the preview be collected while the properties live on; the next event
      // then detaches the listener from that property name only.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(),
                                                                           this);
      }
      else {
        // The current visibility is the default, so a property that cannot be read leaves the
        // component as it is.
        object.setVisible(((ALcyProperties) aEvent.getSource()).getBoolean(
                aEvent.getPropertyName(),
                object.isVisible()));
      }
    }

  }

  private static class LabelTextListener implements PropertyChangeListener {

    private WeakReference<JLabel> editorReference = null;

    public LabelTextListener( JLabel aEditor ) {
      editorReference = new WeakReference<JLabel>(aEditor);
    }

    public void propertyChange( PropertyChangeEvent aEvent ) {
      JLabel editor = editorReference.get();
      TLcyProperties source = (TLcyProperties) aEvent.getSource();
      if (editor == null) {
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
      }
      else {
        // The current text is the default, so a missing value keeps the label unchanged.
        editor.setText(source.getString(
                aEvent.getPropertyName(),
                editor.getText()));
      }
    }

  }

  public abstract static class ScaleLabel extends JLabel {

    private double viewScale;
    private double featureScale;
    private Format scaleFormat;
    /**
     * The label keeps a strong reference to its listener, while the listener holds the label only
     * weakly, so the properties do not keep the label alive.
     */
    private ScaleUpdateListener scaleListener = new ScaleUpdateListener(this);

    public ScaleLabel( TLcyProperties aProperties, ILcyLucyEnv aLucyEnv ) {
      super();
      scaleFormat = aLucyEnv.getDefaultScaleFormat();
      featureScale = PrintSupport.getPrintScale(aProperties);
      setText();
      setHorizontalAlignment(CENTER);
      setOpaque(false);
      aProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.printScale", scaleListener);
      setForeground(Color.BLACK);
    }

    protected final void setViewScale( double aScale ) {
      viewScale = aScale;
      setText();
    }

    protected double calculateScale( double aViewScale, double aFeatureScale ) {
      return TLinPrintUtil.calculateScale(aViewScale, aFeatureScale);
    }

    private void setText() {
      setText(scaleFormat.format(calculateScale(viewScale, featureScale)));
    }

    private static class ScaleUpdateListener implements PropertyChangeListener {

      private WeakReference<ScaleLabel> objectRef = null;

      public ScaleUpdateListener( ScaleLabel aObject ) {
        objectRef = new WeakReference<ScaleLabel>(aObject);
      }

      public void propertyChange( PropertyChangeEvent aEvent ) {
        ScaleLabel object = objectRef.get();
        TLcyProperties source = (TLcyProperties) aEvent.getSource();
        if (object == null) {
          source.removePropertyChangeListener(aEvent.getPropertyName(), this);
        }
        else {
          // A missing or unreadable printScale keeps the previous feature scale.
          object.featureScale = source.getDouble(
                  aEvent.getPropertyName(),
                  object.featureScale);
          object.setText();
        }
      }

    }

  }

  public static class ComponentGroupVisibilityListener implements PropertyChangeListener {

    private WeakReference<Component> componentRef = null;
    private WeakReference[] componentRefs;

    public ComponentGroupVisibilityListener( Component aObject,
                                             Component[] aComponents ) {
      componentRef = new WeakReference<Component>( aObject );
      componentRefs = new WeakReference[aComponents.length];
      for (int i = 0; i < aComponents.length; i++) {
        componentRefs[i] = new WeakReference<Component>(aComponents[i]);
      }
      // The wrapper's visibility is set once here from the current state of the group, so it is
      // right before any property event fires; the group members must therefore already have their
      // own initial visibility.
      aObject.setVisible(isVisible());
    }

    /**
     * True as soon as any member is still alive and visible; null members and members that have
     * been collected count as hidden, so an empty or all-null group always hides the wrapper.
     */
    private boolean isVisible() {
      boolean visible = false;
      for (int i = 0; i < componentRefs.length && !visible; i++) {
        Component object = (Component) componentRefs[i].get();
        visible = object != null && object.isVisible();
      }
      return visible;
    }

    /**
     * The property value itself is ignored; visibility is recomputed from the members, which
     * relies on their own ComponentVisibilityListeners having been notified before this one.
     */
    public void propertyChange( PropertyChangeEvent aEvent ) {
      Component object = componentRef.get();
      // The wrapper was collected, so this listener detaches itself, but only from the property
      // that fired; its registrations for other property names stay until each of those fires
      // once.
      if (object == null) {
        ((TLcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(),
                                                                           this);
      }
      else {
        object.setVisible(isVisible());
      }
    }

  }

  private static class PageEditorPane extends JEditorPane {

    private URL pageUrl;
    private Dimension cachedPreferredSize;

    public PageEditorPane( URL aPage ) {
      pageUrl = aPage;
      setCaret(null);
      setOpaque(false);
      setEditable(false);
      setEditorKit(new NonAsyncHtmlEditorKit());
    }

    public Dimension getPreferredSize() {
      Dimension pref_size;
      // The size is cached only once a page is set and measures more than zero both ways; until
      // then it is computed on each call, so an early 0x0 result is never kept.
      if (cachedPreferredSize == null) {
        pref_size = super.getPreferredSize();
        // only cache the preferred size once a page is set and has a real size,
        // otherwise we'll always have (0,0) set in our cache
        if (getPage() != null && (pref_size.width > 0 && pref_size.height > 0)) {
          cachedPreferredSize = pref_size;
        }
      }
      else {
        pref_size = cachedPreferredSize;
      }
      return pref_size;
    }

    public void addNotify() {
      super.addNotify();
      try {
        // The page loads only when the pane joins a component hierarchy; a failed load leaves the
        // pane empty and is not reported.
        setPage(pageUrl);
      }
      catch (IOException e1) {
        // ignore
      }
    }

    public void removeNotify() {
      try {
        // On removal the content is cleared and a fresh document put in place before
        // super.removeNotify, so the next addNotify loads the page again.
        getDocument().remove(0, getDocument().getLength());
      }
      catch (BadLocationException e1) {
        // ignore
      }
      setDocument(new HTMLDocument());
      super.removeNotify();
    }

  }

  private static class NonAsyncHtmlEditorKit extends HTMLEditorKit {

    /**
     * One shared factory; it makes every image view load its image synchronously, so the size
     * includes the images.
     */
    private static final ViewFactory viewFactory = new ImageSyncHtmlFactory();

    public Document createDefaultDocument() {
      Document document = super.createDefaultDocument();
      if (document instanceof AbstractDocument) {
        AbstractDocument doc = (AbstractDocument) document;
        // A priority of -1 turns off asynchronous loading, so setPage fills the document before it
        // returns and the size is known at once.
        doc.setAsynchronousLoadPriority(-1);
      }
      return document;
    }

    public ViewFactory getViewFactory() {
      return viewFactory;
    }

  }

  private static class ImageSyncHtmlFactory extends HTMLEditorKit.HTMLFactory {

    public View create(Element aElement) {
      View view = super.create(aElement);
      if (view instanceof ImageView) {
        ((ImageView) view).setLoadsSynchronously(true);
      }
      return view;
    }
  }

  public static class StackedPanelLayout implements LayoutManager {

    public void addLayoutComponent( String name, Component comp ) {
      // nothing to do here
    }

    public void removeLayoutComponent( Component comp ) {
      // nothing to do here
    }

    public Dimension preferredLayoutSize( Container parent ) {
      Dimension pref_size = new Dimension();
      Component[] components = parent.getComponents();
      for (int i = 0; i < components.length; i++) {
        Dimension comp_pref_size = components[i].getPreferredSize();
        // The preferred size is the largest width and largest height over all children, taken
        // separately; children of 100x50 and 80x70 give 100x70.
        pref_size.setSize(Math.max(comp_pref_size.getWidth(), pref_size.getWidth()),
                          Math.max(comp_pref_size.getHeight(), pref_size.getHeight()));
      }
      return pref_size;
    }

    public Dimension minimumLayoutSize( Container parent ) {
      // The minimum size equals the preferred size, so the pane never lays out smaller than its
      // largest child.
      return preferredLayoutSize(parent);
    }

    public void layoutContainer( Container parent ) {
      Rectangle parent_bounds = parent.getBounds();
      Insets insets = parent.getInsets();
      // Every child gets the same inner bounds, so children overlap and z-order alone decides
      // which is drawn on top.
      Rectangle child_bounds = new Rectangle(insets.left, insets.top,
                                             parent_bounds.width - insets.left - insets.right,
                                             parent_bounds.height - insets.top - insets.bottom);
      Component[] components = parent.getComponents();
      for (int i = 0; i < components.length; i++) {
        components[i].setBounds(child_bounds);
      }
    }

  }

  public static class LegendPanel extends JPanel {

    public LegendPanel( ILcdLayered aLayerList ) {
      this(createLayerTree(aLayerList));
    }

    protected LegendPanel( DefaultMutableTreeNode aTree ) {
      JLabel label = new JLabel(TLcyLang.getString("Legend")) {
        public Dimension getMaximumSize() {
          Dimension max_size = super.getMaximumSize();
          // The width is unbounded so that BoxLayout stretches the label over the whole legend
          // width.
          max_size.width = Integer.MAX_VALUE;
          return max_size;
        }
      };
      label.setForeground(Color.BLACK);
      label.setOpaque(false);
      label.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      JSeparator separator = new JSeparator();
      separator.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setOpaque(false);
      add(label);
      add(Box.createVerticalStrut(5));
      add(separator);
      add(Box.createVerticalStrut(5));
      add(createTree(aTree));
    }

    private JTree createTree( DefaultMutableTreeNode aTree ) {
      JTree legend_list = new JTree(new DefaultTreeModel(aTree));
      legend_list.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      legend_list.setCellRenderer(new LegendCellRenderer());
      legend_list.setOpaque(false);
      legend_list.setRootVisible(false);
      legend_list.setEditable(false);
      legend_list.setDragEnabled(false);
      legend_list.setFocusable(false);
      legend_list.setShowsRootHandles(false);
      legend_list.setToggleClickCount(0);
      legend_list.putClientProperty("JTree.lineStyle", "None");
      // getRowCount grows as rows expand, so this loop opens nested levels as well and the whole
      // tree ends up expanded.
      for (int i = 0; i < legend_list.getRowCount(); i++)
        legend_list.expandRow(i);
      return legend_list;
    }

    private static DefaultMutableTreeNode createLayerTree( ILcdLayered aLayered ) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(new LegendNode());
      // Layers are walked backwards, so the legend lists them in the reverse of the layers()
      // order.
      for (Enumeration layers = aLayered.layersBackwards(); layers.hasMoreElements();) {
        ILcdLayer layer = (ILcdLayer) layers.nextElement();
        if ( PrintPreviewBuilder.isIncludedLayer(layer)) {
          node.add(createLayerNode(layer));
        }
      }
      return node;
    }

    private static DefaultMutableTreeNode createLayerNode( ILcdLayer aLayer ) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(new LegendNode(aLayer));
      // Only included children are added; an excluded tree node drops its whole subtree.
      if (aLayer instanceof ILcdLayerTreeNode) {
        ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode) aLayer;
        for (Enumeration layers = layerNode.layers(); layers.hasMoreElements();) {
          ILcdLayer layer = (ILcdLayer) layers.nextElement();
          if (PrintPreviewBuilder.isIncludedLayer(layer)) {
            node.add(createLayerNode(layer));
          }
        }
      }
      return node;
    }

    private static class LegendCellRenderer extends DefaultTreeCellRenderer {

      private static ILcdIcon fallbackIcon = new TLcdSymbol(3, 6, Color.darkGray);

      private TLcdResizeableIcon resizeableIcon;

      public LegendCellRenderer() {
        resizeableIcon = new TLcdResizeableIcon(null,
                                                16,
                                                16);
      }

      public Component getTreeCellRendererComponent( JTree tree,
                                                     Object value,
                                                     boolean sel,
                                                     boolean expanded,
                                                     boolean leaf,
                                                     int row,
                                                     boolean hasFocus ) {
        // sel is passed as false, so a legend row is never drawn as selected.
        super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, hasFocus);
        // In case the sub tree background somehow shines through...
        LegendNode node = (LegendNode) ((DefaultMutableTreeNode) value).getUserObject();
        setOpaque(false);
        setText(node.getLabel());
        // All cells share one resizeable icon of 16x16 whose delegate is swapped per cell; this
        // works because each cell is painted right after it is rendered.
        setIcon(new TLcdSWIcon(resizeableIcon));
        if ( node.getIcon() != null) {
          resizeableIcon.setDelegateIcon( node.getIcon());
        }
        else {
          // Layers without an icon get the shared dark grey symbol.
          resizeableIcon.setDelegateIcon(fallbackIcon);
        }
        // A fully transparent background lets the translucent legend panel show through.
        setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
        setForeground(Color.BLACK);
        return this;
      }
    }

    private static class LegendNode {

      private String label = "";
      private ILcdIcon icon;

      public LegendNode() {
      }

      public LegendNode( ILcdLayer aLayer ) {
        label = aLayer.getLabel();
        if ( aLayer.getIcon() != null) {
          icon = aLayer.getIcon();
        }
      }

      public String getLabel() {
        return label;
      }

      public ILcdIcon getIcon() {
        return icon;
      }
    }

  }

  public static class AlwaysShowingPanel extends JPanel {

    /**
     * Always reports that it is showing, even when it has no visible ancestor.
     */
    public boolean isShowing() {
      return true;
    }

  }

}
