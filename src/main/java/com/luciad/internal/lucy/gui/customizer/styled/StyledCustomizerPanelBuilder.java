package com.luciad.internal.lucy.gui.customizer.styled;

import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.LabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.LabelPainterProviderCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PainterCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PainterProviderCustomizerFactory;
import com.luciad.internal.lucy.style.codec.LayerPainterSource;
import com.luciad.lucy.gui.customizer.ILcyCompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import javax.swing.Action;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder for a customizer panel factory for GXY layers. The factory is configured by adding customizer panel
 * factories for different aspects of layer styling. Each of these factories is registered with a layer filter, so
 * it is only used for the layers accepted by that filter.
 * <p/>
 * The painters, painter providers, label painters and label painter providers of a layer are retrieved through the
 * added {@link LayerPainterSource} instances. The created customizer panel is a tabbed pane that combines the panels
 * of all factories that accept the layer and its style parts.
 */
public class StyledCustomizerPanelBuilder {

  /**
   * The painter and painter-provider panels share one default tab name, as do the two label
   * panels, so a layer served by both kinds shows two tabs with the same title.
   */
  private static final String layerPanelName = TLcyLang.getString("General");
  private static final String painterPanelName = TLcyLang.getString("Paint style");
  private static final String painterProviderPanelName = TLcyLang.getString("Paint style");
  private static final String labelPainterPanelName = TLcyLang.getString("Label style");
  private static final String labelPainterProviderPanelName = TLcyLang.getString("Label style");

  /**
   * Every collection here is a HashSet, so iteration order is unspecified. "First matching
   * factory" below means first in hash order, not registration order, and tab order within a
   * category is not guaranteed.
   */
  private final Set<LayerPainterSource> styleRetrievers = new HashSet<LayerPainterSource>();
  private final Set<FactoryEntry<LayerCustomizerProvider>> layerCustomizerFactories = new HashSet<FactoryEntry<LayerCustomizerProvider>>();
  private final Set<FactoryEntry<PainterCustomizerFactory>> painterCustomizerFactories = new HashSet<FactoryEntry<PainterCustomizerFactory>>();
  private final Set<FactoryEntry<PainterProviderCustomizerFactory>> painterProviderCustomizerFactories = new HashSet<FactoryEntry<PainterProviderCustomizerFactory>>();
  private final Set<FactoryEntry<LabelPainterCustomizer>> labelPainterCustomizerFactories = new HashSet<FactoryEntry<LabelPainterCustomizer>>();
  private final Set<FactoryEntry<LabelPainterProviderCustomizer>> labelPainterProviderCustomizerFactories = new HashSet<FactoryEntry<LabelPainterProviderCustomizer>>();

  /**
   * Despite its name this filter accepts only ILcdGXYLayer instances. It is a single shared
   * instance because GxyLayerFilter does not override equals. Registering the same factory twice
   * with the default filter therefore counts as a duplicate, while passing a fresh GxyLayerFilter
   * would not.
   */
  public static final ILcdFilter acceptAllFilter = new GxyLayerFilter();
  /**
   * Passed unchanged to every isSupported, accepts and createCustomizerPanel call, so all
   * factories work on the same style property prefix.
   */
  private final String stylePrefix;

  public StyledCustomizerPanelBuilder(String aPrefix) {
    stylePrefix = aPrefix;
  }

  /**
   * The returned factory reads the builder's sets each time it is called, so factories or sources
   * added later also affect factories created earlier.
   */
  public ILcyCustomizerPanelFactory createCustomizerPanelFactory() {
    return new ILcyCustomizerPanelFactory() {
      // Returns true as soon as any registered factory accepts the layer. It does not call
      // createCustomizerPanel, so a factory that accepts but then returns null still makes this
      // true, and the created pane may have no tabs.
      public boolean canCreateCustomizerPanel(Object aObject) {
        if (!(aObject instanceof TLcyLayerContext)) {
          return false;
        }
        TLcyLayerContext layerContext = (TLcyLayerContext) aObject;
        if (!(layerContext.getLayer() instanceof ILcdGXYLayer)) {
          return false;
        }
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layerContext.getLayer();

        // Check layer customizer panel presence
        for (FactoryEntry<LayerCustomizerProvider> layerCustomizerPanelFactory : layerCustomizerFactories) {
          if (layerCustomizerPanelFactory.getLayerFilter().accept(gxyLayer)) {
            if (layerCustomizerPanelFactory.getFactory().isSupported(gxyLayer, stylePrefix)) {
              return true;
            }
          }
        }

        // Check painter customizer factory presence
        List<ILcdGXYPainter> painters = getPainters(gxyLayer);
        for (ILcdGXYPainter painter : painters) {
          for (FactoryEntry<PainterCustomizerFactory> painterCustomizerPanelFactory : painterCustomizerFactories) {
            if (painterCustomizerPanelFactory.getLayerFilter().accept(gxyLayer)) {
              if (painterCustomizerPanelFactory.getFactory().accepts(gxyLayer, stylePrefix, painter)) {
                return true;
              }
            }
          }
        }

        // Check painter provider customizer factory presence
        List<ILcdGXYPainterProvider> painterProviders = getPainterProviders(gxyLayer);
        for (FactoryEntry<PainterProviderCustomizerFactory> painterProviderCustomizerPanelFactory : painterProviderCustomizerFactories) {
          if (painterProviderCustomizerPanelFactory.getLayerFilter().accept(gxyLayer)) {
            // The whole provider list is offered as one array, possibly empty, rather than one
            // provider at a time as with painters.
            if (painterProviderCustomizerPanelFactory.getFactory().accepts(gxyLayer, stylePrefix, painterProviders.toArray(new ILcdGXYPainterProvider[painterProviders.size()]))) {
              return true;
            }
          }
        }

        // Check label painter customizer factory presence
        List<ILcdGXYLabelPainter> labelPainters = getLabelPainters(gxyLayer);
        for (ILcdGXYLabelPainter labelPainter : labelPainters) {
          for (FactoryEntry<LabelPainterCustomizer> labelPainterCustomizerPanelFactory : labelPainterCustomizerFactories) {
            if (labelPainterCustomizerPanelFactory.getLayerFilter().accept(gxyLayer)) {
              if (labelPainterCustomizerPanelFactory.getFactory().accepts(gxyLayer, stylePrefix, labelPainter)) {
                return true;
              }
            }
          }
        }

        // Check label painter provider customizer factory presence
        List<ILcdGXYLabelPainterProvider> labelPainterProviders = getLabelPainterProviders(gxyLayer);
        for (FactoryEntry<LabelPainterProviderCustomizer> labelPainterProviderCustomizerPanelFactory : labelPainterProviderCustomizerFactories) {
          if (labelPainterProviderCustomizerPanelFactory.getLayerFilter().accept(gxyLayer)) {
            if (labelPainterProviderCustomizerPanelFactory.getFactory().accepts(gxyLayer, stylePrefix, labelPainterProviders.toArray(new ILcdGXYLabelPainterProvider[labelPainterProviders.size()]))) {
              return true;
            }
          }
        }

        return false;
      }

      // Only objects accepted by canCreateCustomizerPanel are valid here. Anything else fails the
      // casts below with ClassCastException.
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        TLcyCompositeCustomizerTabbedPane result = new TLcyCompositeCustomizerTabbedPane();

        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) ((TLcyLayerContext) aObject).getLayer();

        // Set layer properties customizer panel name
        MessageFormat format = new MessageFormat(TLcyLang.getString("{0} Properties"));
        // The layer label fills the {0} placeholder of the localized pattern, e.g. a layer
        // labelled "Roads" gives "Roads Properties".
        result.putValue(Action.NAME, format.format(new Object[]{gxyLayer.getLabel()}));

        // Add layer customizer panel
        for (FactoryEntry<LayerCustomizerProvider> next : layerCustomizerFactories) {
          if (next.getLayerFilter().accept(gxyLayer)) {
            LayerCustomizerProvider layerCustomizerPanelFactory = next.getFactory();

            if (!layerCustomizerPanelFactory.isSupported(gxyLayer, stylePrefix)) {
              continue;
            }

            // A null result is not final. The loop moves on to the next accepting factory, so a
            // later one can still supply the panel.
            ILcyCustomizerPanel layerCustomizerPanel = layerCustomizerPanelFactory.createCustomizerPanel(gxyLayer, stylePrefix, next.getPanelName());

            if (layerCustomizerPanel != null) {
              addPanelToTabbedPane(result, layerCustomizerPanel);

              // Only the first matching factory contributes a panel
              break;
            }
          }
        }

        // Add painter customizer panel
        List<ILcdGXYPainter> painters = getPainters(gxyLayer);
        // The outer loop is per painter, so each painter can get its own panel. Painters returned
        // by several sources are visited once per occurrence.
        for (ILcdGXYPainter painter : painters) {
          for (FactoryEntry<PainterCustomizerFactory> next : painterCustomizerFactories) {
            if (next.getLayerFilter().accept(gxyLayer)) {
              PainterCustomizerFactory painterCustomizerPanelFactory = next.getFactory();

              if (painterCustomizerPanelFactory.accepts(gxyLayer, stylePrefix, painter)) {
                ILcyCustomizerPanel painterCustomizerPanel = painterCustomizerPanelFactory.createCustomizerPanel(gxyLayer, stylePrefix, next.getPanelName(), painter);

                if (painterCustomizerPanel != null) {
                  addPanelToTabbedPane(result, painterCustomizerPanel);

                  // Only the first matching factory contributes a panel for this painter
                  break;
                }
              }
            }
          }
        }

        // Add painter provider customizer panel
        List<ILcdGXYPainterProvider> painterProviders = getPainterProviders(gxyLayer);
        // At most one panel is created for all painter providers together. This differs from the
        // per-painter loop above.
        for (FactoryEntry<PainterProviderCustomizerFactory> next : painterProviderCustomizerFactories) {
          if (next.getLayerFilter().accept(gxyLayer)) {
            PainterProviderCustomizerFactory painterProviderCustomizerPanelFactory = next.getFactory();

            if (!painterProviderCustomizerPanelFactory.accepts(gxyLayer, stylePrefix, painterProviders.toArray(new ILcdGXYPainterProvider[painterProviders.size()]))) {
              continue;
            }

            ILcyCustomizerPanel painterProviderCustomizerPanel = painterProviderCustomizerPanelFactory.createCustomizerPanel(gxyLayer, stylePrefix, next.getPanelName(), painterProviders.toArray(new ILcdGXYPainterProvider[painterProviders.size()]));

            if (painterProviderCustomizerPanel != null) {
              addPanelToTabbedPane(result, painterProviderCustomizerPanel);

              // Only the first matching factory contributes a panel
              break;
            }
          }
        }

        // Add label painter customizer panel
        List<ILcdGXYLabelPainter> labelPainters = getLabelPainters(gxyLayer);
        for (ILcdGXYLabelPainter labelPainter : labelPainters) {
          for (FactoryEntry<LabelPainterCustomizer> next : labelPainterCustomizerFactories) {
            if (next.getLayerFilter().accept(gxyLayer)) {
              LabelPainterCustomizer factory = next.getFactory();

              if (factory.accepts(gxyLayer, stylePrefix, labelPainter)) {
                ILcyCustomizerPanel labelPainterCustomizerPanel = factory.createCustomizerPanel(gxyLayer, stylePrefix, next.getPanelName(), labelPainter);

                if (labelPainterCustomizerPanel != null) {
                  addPanelToTabbedPane(result, labelPainterCustomizerPanel);

                  // Only the first matching factory contributes a panel for this label painter
                  break;
                }
              }
            }
          }
        }

        // Add label painter provider customizer panel
        List<ILcdGXYLabelPainterProvider> labelPainterProviders = getLabelPainterProviders(gxyLayer);
        for (FactoryEntry<LabelPainterProviderCustomizer> next : labelPainterProviderCustomizerFactories) {
          if (next.getLayerFilter().accept(gxyLayer)) {
            LabelPainterProviderCustomizer labelPainterProviderCustomizerPanelFactory = next.getFactory();

            if (!labelPainterProviderCustomizerPanelFactory.accepts(gxyLayer, stylePrefix, labelPainterProviders.toArray(new ILcdGXYLabelPainterProvider[labelPainterProviders.size()]))) {
              continue;
            }

            ILcyCustomizerPanel labelPainterProviderCustomizerPanel = labelPainterProviderCustomizerPanelFactory.createCustomizerPanel(gxyLayer, stylePrefix, next.getPanelName(), labelPainterProviders.toArray(new ILcdGXYLabelPainterProvider[labelPainterProviders.size()]));

            if (labelPainterProviderCustomizerPanel != null) {
              addPanelToTabbedPane(result, labelPainterProviderCustomizerPanel);

              // Only the first matching factory contributes a panel
              break;
            }
          }
        }

        return result;
      }
    };
  }

  /**
   * Flattens nested tabbed panes so their tabs become tabs of the outer pane instead of a pane
   * inside a tab. Only TLcyCompositeCustomizerTabbedPane is flattened; other composite panels are
   * added as a single tab.
   */
  private void addPanelToTabbedPane(TLcyCompositeCustomizerTabbedPane aCompositeCustomizerTabbedPaneSFCT, ILcyCustomizerPanel aCustomizerPanelToAdd) {
    if (aCustomizerPanelToAdd instanceof TLcyCompositeCustomizerTabbedPane) {
      // A copy is iterated because each child is removed from its old composite inside the loop.
      // Iterating the live list while removing could skip entries or fail.
      List<ILcyCustomizerPanel> customizerPanelsToAdd = new ArrayList<ILcyCustomizerPanel>();
      customizerPanelsToAdd.addAll(((ILcyCompositeCustomizerPanel) aCustomizerPanelToAdd).getCustomizerPanels());
      for (ILcyCustomizerPanel panel : customizerPanelsToAdd) {
        // The recursion also flattens tabbed panes nested at any depth. The child is added to the
        // target first and only then detached from its previous composite.
        addPanelToTabbedPane(aCompositeCustomizerTabbedPaneSFCT, panel);
        ((ILcyCompositeCustomizerPanel) aCustomizerPanelToAdd).removeCustomizerPanel(panel);
      }
    } else {
      aCompositeCustomizerTabbedPaneSFCT.addCustomizerPanel(aCustomizerPanelToAdd);
    }
  }

  /**
   * Concatenates the label painters of all sources in set iteration order, without removing
   * duplicates. Each source must return a non-null array, possibly empty; Arrays.asList throws
   * NullPointerException on a null array.
   */
  private List<ILcdGXYLabelPainter> getLabelPainters(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYLabelPainter> result = new ArrayList<ILcdGXYLabelPainter>();

    for (LayerPainterSource next : styleRetrievers) {
      result.addAll(Arrays.asList(next.labelPainters(aGXYLayer)));
    }

    return result;
  }

  private List<ILcdGXYLabelPainterProvider> getLabelPainterProviders(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYLabelPainterProvider> result = new ArrayList<ILcdGXYLabelPainterProvider>();

    for (LayerPainterSource next : styleRetrievers) {
      result.addAll(Arrays.asList(next.labelPainterProviders(aGXYLayer)));
    }

    return result;
  }

  private List<ILcdGXYPainter> getPainters(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYPainter> result = new ArrayList<ILcdGXYPainter>();

    for (LayerPainterSource next : styleRetrievers) {
      result.addAll(Arrays.asList(next.painters(aGXYLayer)));
    }

    return result;
  }

  private List<ILcdGXYPainterProvider> getPainterProviders(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYPainterProvider> result = new ArrayList<ILcdGXYPainterProvider>();

    for (LayerPainterSource next : styleRetrievers) {
      result.addAll(Arrays.asList(next.painterProviders(aGXYLayer)));
    }

    return result;
  }

  /**
   * Adds a LayerPainterSource to this builder to retrieve painters/painter providers/label painters/label
   * painter providers from the layer.
   *
   * @param aLayerStylePartsRetriever retriever to add.
   */
  public void addLayerPainterSource(LayerPainterSource aLayerStylePartsRetriever) {
    // Equal sources collapse into one entry because this is a HashSet.
    styleRetrievers.add(aLayerStylePartsRetriever);
  }

  /**
   * Adds a PainterCustomizerFactory to this builder to create a customizer panel for a painter retrieved from
   * the layer. The factory is used for all GXY layers.
   *
   * @param aPainterStyleCustomizerPanelFactory customizer panel factory to add.
   */
  public void addPainterCustomizerFactory(PainterCustomizerFactory aPainterStyleCustomizerPanelFactory) {
    addPainterCustomizerFactory(aPainterStyleCustomizerPanelFactory, acceptAllFilter);
  }

  /**
   * Adds a PainterCustomizerFactory to this builder to create a customizer panel for a painter retrieved from
   * the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aPainterStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                        filter for the layers the factory is used for.
   */
  public void addPainterCustomizerFactory(PainterCustomizerFactory aPainterStyleCustomizerPanelFactory, ILcdFilter aLayerFilter) {
    addPainterCustomizerFactory(aPainterStyleCustomizerPanelFactory, aLayerFilter, painterPanelName);
  }

  /**
   * Adds a PainterCustomizerFactory to this builder to create a customizer panel for a painter retrieved from
   * the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aPainterStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                        filter for the layers the factory is used for.
   * @param aCustomizerPanelName                the name of the customizer panel (the tab name)
   */
  public void addPainterCustomizerFactory(PainterCustomizerFactory aPainterStyleCustomizerPanelFactory, ILcdFilter aLayerFilter, String aCustomizerPanelName) {
    // An entry equal to one already present (same filter and factory) is ignored, including its
    // panel name. The first registration's tab name is kept.
    painterCustomizerFactories.add(new FactoryEntry<PainterCustomizerFactory>(aLayerFilter, aPainterStyleCustomizerPanelFactory, aCustomizerPanelName));
  }

  /**
   * Adds a PainterProviderCustomizerFactory to this builder to create a customizer panel for the painter providers
   * retrieved from the layer. The factory is used for all GXY layers.
   *
   * @param aPainterProviderStyleCustomizerPanelFactory customizer panel factory to add.
   */
  public void addPainterProviderCustomizerFactory(PainterProviderCustomizerFactory aPainterProviderStyleCustomizerPanelFactory) {
    addPainterProviderCustomizerFactory(aPainterProviderStyleCustomizerPanelFactory, acceptAllFilter);
  }

  /**
   * Adds a PainterProviderCustomizerFactory to this builder to create a customizer panel for the painter providers
   * retrieved from the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aPainterProviderStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                                filter for the layers the factory is used for.
   */
  public void addPainterProviderCustomizerFactory(PainterProviderCustomizerFactory aPainterProviderStyleCustomizerPanelFactory, ILcdFilter aLayerFilter) {
    addPainterProviderCustomizerFactory(aPainterProviderStyleCustomizerPanelFactory, aLayerFilter, painterProviderPanelName);
  }

  /**
   * Adds a PainterProviderCustomizerFactory to this builder to create a customizer panel for the painter providers
   * retrieved from the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aPainterProviderStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                                filter for the layers the factory is used for.
   * @param aCustomizerPanelName                        the name of the customizer panel (the tab name)
   */
  public void addPainterProviderCustomizerFactory(PainterProviderCustomizerFactory aPainterProviderStyleCustomizerPanelFactory, ILcdFilter aLayerFilter, String aCustomizerPanelName) {
    painterProviderCustomizerFactories.add(new FactoryEntry<PainterProviderCustomizerFactory>(aLayerFilter, aPainterProviderStyleCustomizerPanelFactory, aCustomizerPanelName));
  }

  /**
   * Adds a LabelPainterCustomizer to this builder to create a customizer panel for a label painter retrieved from
   * the layer. The factory is used for all GXY layers.
   *
   * @param aLabelPainterStyleCustomizerPanelFactory customizer panel factory to add.
   */
  public void addLabelPainterCustomizerFactory(LabelPainterCustomizer aLabelPainterStyleCustomizerPanelFactory) {
    addLabelPainterCustomizerFactory(aLabelPainterStyleCustomizerPanelFactory, acceptAllFilter);
  }

  /**
   * Adds a LabelPainterCustomizer to this builder to create a customizer panel for a label painter retrieved from
   * the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aLabelPainterStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                             filter for the layers the factory is used for.
   */
  public void addLabelPainterCustomizerFactory(LabelPainterCustomizer aLabelPainterStyleCustomizerPanelFactory, ILcdFilter aLayerFilter) {
    addLabelPainterCustomizerFactory(aLabelPainterStyleCustomizerPanelFactory, aLayerFilter, labelPainterPanelName);
  }

  /**
   * Adds a LabelPainterCustomizer to this builder to create a customizer panel for a label painter retrieved from
   * the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aLabelPainterStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                             filter for the layers the factory is used for.
   * @param aCustomizerPanelName                     the name of the customizer panel (the tab name)
   */
  public void addLabelPainterCustomizerFactory(LabelPainterCustomizer aLabelPainterStyleCustomizerPanelFactory, ILcdFilter aLayerFilter, String aCustomizerPanelName) {
    labelPainterCustomizerFactories.add(new FactoryEntry<LabelPainterCustomizer>(aLayerFilter, aLabelPainterStyleCustomizerPanelFactory, aCustomizerPanelName));
  }

  /**
   * Adds a LabelPainterProviderCustomizer to this builder to create a customizer panel for the label painter
   * providers retrieved from the layer. The factory is used for all GXY layers.
   *
   * @param aLabelPainterProviderStyleCustomizerPanelFactory customizer panel factory to add.
   */
  public void addLabelPainterProviderCustomizerFactory(LabelPainterProviderCustomizer aLabelPainterProviderStyleCustomizerPanelFactory) {
    addLabelPainterProviderCustomizerFactory(aLabelPainterProviderStyleCustomizerPanelFactory, acceptAllFilter);
  }

  /**
   * Adds a LabelPainterProviderCustomizer to this builder to create a customizer panel for the label painter
   * providers retrieved from the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aLabelPainterProviderStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                                     filter for the layers the factory is used for.
   */
  public void addLabelPainterProviderCustomizerFactory(LabelPainterProviderCustomizer aLabelPainterProviderStyleCustomizerPanelFactory, ILcdFilter aLayerFilter) {
    addLabelPainterProviderCustomizerFactory(aLabelPainterProviderStyleCustomizerPanelFactory, aLayerFilter, labelPainterProviderPanelName);
  }

  /**
   * Adds a LabelPainterProviderCustomizer to this builder to create a customizer panel for the label painter
   * providers retrieved from the layer. The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aLabelPainterProviderStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                                     filter for the layers the factory is used for.
   * @param aCustomizerPanelName                             the name of the customizer panel (the tab name)
   */
  public void addLabelPainterProviderCustomizerFactory(LabelPainterProviderCustomizer aLabelPainterProviderStyleCustomizerPanelFactory, ILcdFilter aLayerFilter, String aCustomizerPanelName) {
    labelPainterProviderCustomizerFactories.add(new FactoryEntry<LabelPainterProviderCustomizer>(aLayerFilter, aLabelPainterProviderStyleCustomizerPanelFactory, aCustomizerPanelName));
  }

  /**
   * Adds a LayerCustomizerProvider to this builder to create a customizer panel for the layer itself.
   * The factory is used for all GXY layers.
   *
   * @param aLayerStyleCustomizerPanelFactory customizer panel factory to add.
   */
  public void addLayerCustomizerFactory(LayerCustomizerProvider aLayerStyleCustomizerPanelFactory) {
    addLayerCustomizerFactory(aLayerStyleCustomizerPanelFactory, acceptAllFilter);
  }

  /**
   * Adds a LayerCustomizerProvider to this builder to create a customizer panel for the layer itself.
   * The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aLayerStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                      filter for the layers the factory is used for.
   */
  public void addLayerCustomizerFactory(LayerCustomizerProvider aLayerStyleCustomizerPanelFactory, ILcdFilter aLayerFilter) {
    addLayerCustomizerFactory(aLayerStyleCustomizerPanelFactory, aLayerFilter, layerPanelName);
  }

  /**
   * Adds a LayerCustomizerProvider to this builder to create a customizer panel for the layer itself.
   * The factory is only used for layers accepted by aLayerFilter.
   *
   * @param aLayerStyleCustomizerPanelFactory customizer panel factory to add.
   * @param aLayerFilter                      filter for the layers the factory is used for.
   * @param aCustomizerPanelName              the name of the customizer panel (the tab name)
   */
  public void addLayerCustomizerFactory(LayerCustomizerProvider aLayerStyleCustomizerPanelFactory, ILcdFilter aLayerFilter, String aCustomizerPanelName) {
    layerCustomizerFactories.add(new FactoryEntry<LayerCustomizerProvider>(aLayerFilter, aLayerStyleCustomizerPanelFactory, aCustomizerPanelName));
  }

  /**
   * Shared by the single-argument add methods through acceptAllFilter.
   */
  private static class GxyLayerFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdGXYLayer;
    }
  }

  /**
   * Pairs a factory with the layer filter that gates it and the tab name it is given.
   */
  private static class FactoryEntry<T> {
    private final ILcdFilter<ILcdGXYLayer> layerFilter;
    private final T factory;
    private final String panelName;

    /**
     * The raw filter is stored as an ILcdFilter of ILcdGXYLayer without any check. It is only ever
     * asked to accept ILcdGXYLayer instances.
     */
    private FactoryEntry(ILcdFilter aLayerFilter, T aCustomizerPanelFactory, String aCustomizerPanelName) {
      layerFilter = aLayerFilter;
      factory = aCustomizerPanelFactory;
      panelName = aCustomizerPanelName;
    }

    public ILcdFilter<ILcdGXYLayer> getLayerFilter() {
      return layerFilter;
    }

    public T getFactory() {
      return factory;
    }

    public String getPanelName() {
      return panelName;
    }

    /**
     * Identity is filter plus factory; the panel name is ignored. Both must be non-null, otherwise
     * adding the entry to a set throws NullPointerException from this method.
     */
    @Override
    public int hashCode() {
      return layerFilter.hashCode() + factory.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      // Kept consistent with hashCode: equal entries have equal filters and factories, so their
      // hash sums match.
      return obj instanceof FactoryEntry &&
             layerFilter.equals(((FactoryEntry) obj).getLayerFilter()) &&
             factory.equals(((FactoryEntry) obj).getFactory());
    }
  }
}
