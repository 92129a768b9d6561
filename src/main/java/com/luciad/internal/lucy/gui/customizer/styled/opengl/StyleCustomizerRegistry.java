package com.luciad.internal.lucy.gui.customizer.styled.opengl;

import com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter.LabelPainterCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.LayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.PainterCustomizerProvider;
import com.luciad.internal.lucy.style.codec.opengl.LayerPainterRetriever;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import javax.swing.Action;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A registry to keep track of all style customizer factories for customizing the style of a given TLcyLayerContext.
 * Which and how many elements of the style to customize (style parts) depend on which style customizer factories are registered.
 */
public class StyleCustomizerRegistry {

  // Default filter used when no filter is given: accepts any ILcdGLLayer
  private ILcdFilter defaultLayerFilter = new GLLayerFilter();

  // used to get the painters and label painters from a layer.
  private Set<LayerPainterRetriever> layerStylePartsRetrievers = new HashSet<LayerPainterRetriever>();

  /**
   * HashSets: adding an equal filter/factory pair twice keeps only one entry, and iteration order
   * is unspecified, which decides which factory wins when several qualify.
   */
  private Set<FilteredFactory<LayerCustomizerProvider>> layerCustomizerFactories = new HashSet<FilteredFactory<LayerCustomizerProvider>>();
  private Set<FilteredFactory<PainterCustomizerProvider>> painterCustomizerFactories = new HashSet<FilteredFactory<PainterCustomizerProvider>>();
  private Set<FilteredFactory<LabelPainterCustomizerProvider>> labelPainterCustomizerFactories = new HashSet<FilteredFactory<LabelPainterCustomizerProvider>>();
  /**
   * Passed unchanged to every provider's accepts and createCustomizerPanel call. It is fixed when
   * the registry is built.
   */
  private String prefix;
  /**
   * These names are resolved through TLcyLang when the registry is created, so a later language
   * change does not update them unless the setters are used.
   */
  private String layerOptionsPanelName = TLcyLang.getString("General");
  private String painterOptionsPanelName = TLcyLang.getString("Paint style");
  private String labelPainterOptionsPanelName = TLcyLang.getString("Label style");

  /**
   * Creates a new style customizer registry using the given prefix
   *
   * @param aPrefix the prefix passed to the registered style customizer factories
   */
  public StyleCustomizerRegistry(String aPrefix) {
    prefix = aPrefix;
  }

  /**
   * Sets the name passed to the layer customizer factories. Defaults to {@code TLcyLang.getString("General")}.
   */
  public void setLayerOptionsPanelName(String aLayerOptionsPanelName) {
    layerOptionsPanelName = aLayerOptionsPanelName;
  }

  /**
   * Sets the name passed to the painter customizer factories. Defaults to {@code TLcyLang.getString("Paint style")}.
   */
  public void setPainterOptionsPanelName(String aPainterOptionsPanelName) {
    painterOptionsPanelName = aPainterOptionsPanelName;
  }

  /**
   * Sets the name passed to the label painter customizer factories. Defaults to {@code TLcyLang.getString("Label style")}.
   */
  public void setLabelPainterOptionsPanelName(String aLabelPainterOptionsPanelName) {
    labelPainterOptionsPanelName = aLabelPainterOptionsPanelName;
  }

  /**
   * Creates a ILcyCustomizerPanelFactory that enables customizing the style of TLcyLayerContext containing an ILcdGLLayer.
   * The style customizers are based on the registered style customizer factories.
   *
   * @return the ILcyCustomizerPanel factory for customizing the style of TLcyLayerContext containing an ILcdGLLayer.
   */
  public ILcyCustomizerPanelFactory getCustomizerPanelFactory() {
    return new ILcyCustomizerPanelFactory() {
      // Returns true as soon as any factory of any of the three kinds passes its filter and
      // accepts the layer. createCustomizerPanel casts without checking, so it must only be called
      // with objects this method accepted.
      public boolean canCreateCustomizerPanel(Object aObject) {
        if (!(aObject instanceof TLcyLayerContext)) {
          return false;
        }
        TLcyLayerContext layerContext = (TLcyLayerContext) aObject;

        if (!(layerContext.getLayer() instanceof ILcdGLLayer)) {
          return false;
        }

        // The name comes from the code, but the value is an OpenGL layer.
        ILcdGLLayer gxyLayer = (ILcdGLLayer) layerContext.getLayer();

        for (FilteredFactory<LayerCustomizerProvider> layerCustomizerPanelFactory : layerCustomizerFactories) {
          if (layerCustomizerPanelFactory.getLayerFilter().accept(gxyLayer) &&
              layerCustomizerPanelFactory.getFactory().accepts(gxyLayer, prefix)) {
            return true;
          }
        }

        // The painters are looked up only after no layer factory matched, so retrievers are not
        // queried when a general customizer already qualifies.
        List<ILcdGLPainter> painters = getPainters(gxyLayer);

        for (FilteredFactory<PainterCustomizerProvider> painterCustomizerPanelFactory : painterCustomizerFactories) {
          if (painterCustomizerPanelFactory.getLayerFilter().accept(gxyLayer) &&
              painterCustomizerPanelFactory.getFactory().accepts(gxyLayer, prefix, painters.toArray(new ILcdGLPainter[painters.size()]))) {
            return true;
          }
        }

        List<ILcdGLLabelPainter> labelPainters = getLabelPainters(gxyLayer);

        for (FilteredFactory<LabelPainterCustomizerProvider> labelPainterCustomizerPanelFactory : labelPainterCustomizerFactories) {
          if (labelPainterCustomizerPanelFactory.getLayerFilter().accept(gxyLayer) &&
              labelPainterCustomizerPanelFactory.getFactory().accepts(gxyLayer, prefix, labelPainters.toArray(new ILcdGLLabelPainter[labelPainters.size()]))) {
            return true;
          }
        }
        return false;
      }

      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        TLcyCompositeCustomizerTabbedPane result;
        result = new TLcyCompositeCustomizerTabbedPane();
        ILcdGLLayer gxyLayer = (ILcdGLLayer) ((TLcyLayerContext) aObject).getLayer();
        // The layer label fills {0} in the localized title; a layer labelled "Roads" gives "Roads
        // Properties" in English.
        MessageFormat format = new MessageFormat(TLcyLang.getString("{0} Properties"));
        result.putValue(Action.NAME, format.format(new Object[]{gxyLayer.getLabel()}));

        //General customizers
        boolean created = false;
        // Only the first factory that passes its filter, accepts the layer and returns a non-null
        // panel contributes a tab. The factories are in a HashSet, so when several qualify, which
        // one wins does not follow registration order.
        Iterator<FilteredFactory<LayerCustomizerProvider>> iterator = layerCustomizerFactories.iterator();
        while (iterator.hasNext() && !created) {
          FilteredFactory<LayerCustomizerProvider> next = iterator.next();
          if (next.getLayerFilter().accept(gxyLayer)) {
            LayerCustomizerProvider layerCustomizerPanelFactory = next.getFactory();
            if (layerCustomizerPanelFactory.accepts(gxyLayer, prefix)) {
              ILcyCustomizerPanel layerCustomizerPanel = layerCustomizerPanelFactory.createCustomizerPanel(gxyLayer, prefix,
                                                                                                           layerOptionsPanelName);
              // A null panel does not count as created, so the loop goes on to try the next
              // factory. This means canCreateCustomizerPanel can return true while this method
              // still adds no tab for that style part.
              if (layerCustomizerPanel != null) {
                created = true;
                addCustomizerPanelRecursively(result, layerCustomizerPanel);
              }
            }
          }
        }

        //Painter customizers
        created = false;
        List<ILcdGLPainter> painters = getPainters(gxyLayer);

        Iterator<FilteredFactory<PainterCustomizerProvider>> iterator1 = painterCustomizerFactories.iterator();

        while (iterator1.hasNext() && !created) {
          FilteredFactory<PainterCustomizerProvider> next = iterator1.next();

          if (next.getLayerFilter().accept(gxyLayer)) {
            PainterCustomizerProvider painterCustomizerPanelFactory = next.getFactory();
            // The same painter list is passed to accepts and createCustomizerPanel, so a provider
            // sees identical input in both calls. A fresh array is built for each call.
            if (painterCustomizerPanelFactory.accepts(gxyLayer, prefix, painters.toArray(new ILcdGLPainter[painters.size()]))) {
              ILcyCustomizerPanel painterCustomizerPanel = painterCustomizerPanelFactory.createCustomizerPanel(gxyLayer, prefix,
                                                                                                               painterOptionsPanelName,
                                                                                                               painters.toArray(new ILcdGLPainter[painters.size()]));
              if (painterCustomizerPanel != null) {
                created = true;
                addCustomizerPanelRecursively(result, painterCustomizerPanel);
              }
            }
          }
        }

        //LabelPainter customizers
        created = false;
        List<ILcdGLLabelPainter> labelPainters = getLabelPainters(gxyLayer);

        Iterator<FilteredFactory<LabelPainterCustomizerProvider>> iterator2 = labelPainterCustomizerFactories.iterator();
        while (iterator2.hasNext() && !created) {
          FilteredFactory<LabelPainterCustomizerProvider> next = iterator2.next();
          if (next.getLayerFilter().accept(gxyLayer)) {
            LabelPainterCustomizerProvider labelPainterCustomizerPanelFactory = next.getFactory();
            if (labelPainterCustomizerPanelFactory.accepts(gxyLayer, prefix, labelPainters.toArray(new ILcdGLLabelPainter[labelPainters.size()]))) {
              ILcyCustomizerPanel labelPainterCustomizerPanel = labelPainterCustomizerPanelFactory.createCustomizerPanel(gxyLayer, prefix,
                                                                                                                         labelPainterOptionsPanelName,
                                                                                                                         labelPainters.toArray(new ILcdGLLabelPainter[labelPainters.size()]));
              if (labelPainterCustomizerPanel != null) {
                created = true;
                addCustomizerPanelRecursively(result, labelPainterCustomizerPanel);
              }
            }
          }
        }
        return result;
      }
    };
  }

  /**
   * Flattens nested composite tabbed panes, so every leaf panel becomes a direct tab of the target
   * pane. Without this, a provider returning a composite would appear as a tab containing its own
   * tabs.
   */
  private void addCustomizerPanelRecursively(TLcyCompositeCustomizerTabbedPane aCompositeCustomizerTabbedPaneSFCT,
                                             ILcyCustomizerPanel aCustomizerPanelToAdd) {
    if (aCustomizerPanelToAdd instanceof TLcyCompositeCustomizerTabbedPane) {
      // The children are copied first because removeCustomizerPanel is called while looping.
      // Iterating the pane's own list while removing from it could skip panels or fail.
      List<ILcyCustomizerPanel> customizerPanelsToAdd = new ArrayList<ILcyCustomizerPanel>();
      customizerPanelsToAdd.addAll(((TLcyCompositeCustomizerTabbedPane) aCustomizerPanelToAdd).getCustomizerPanels());
      for (ILcyCustomizerPanel panel : customizerPanelsToAdd) {
        addCustomizerPanelRecursively(aCompositeCustomizerTabbedPaneSFCT, panel);
        ((TLcyCompositeCustomizerTabbedPane) aCustomizerPanelToAdd).removeCustomizerPanel(panel);
      }
    } else {
      aCompositeCustomizerTabbedPaneSFCT.addCustomizerPanel(aCustomizerPanelToAdd);
    }
  }

  /**
   * Joins the label painters of every registered retriever in set iteration order. Duplicates are
   * not removed, and with no retrievers the list is empty. A retriever returning a null array
   * makes Arrays.asList throw.
   */
  private List<ILcdGLLabelPainter> getLabelPainters(ILcdGLLayer aGLLayer) {
    List<ILcdGLLabelPainter> result = new ArrayList<ILcdGLLabelPainter>();
    for (LayerPainterRetriever next : layerStylePartsRetrievers) {
      result.addAll(Arrays.asList(next.getLabelPainters(aGLLayer)));
    }
    return result;
  }

  /**
   * Same gathering as getLabelPainters, but for the plain painters, with the same rules for an
   * empty registry, duplicates and null arrays.
   */
  private List<ILcdGLPainter> getPainters(ILcdGLLayer aGLLayer) {
    List<ILcdGLPainter> result = new ArrayList<ILcdGLPainter>();
    for (LayerPainterRetriever next : layerStylePartsRetrievers) {
      result.addAll(Arrays.asList(next.getPainters(aGLLayer)));
    }
    return result;
  }

  /**
   * Adds a LayerPainterRetriever to this registry which will be used to retrieve
   * the (label)painters from a given layer. Depending on the returned (label)painters,
   * the style customizers will be enabled.
   *
   * @param aLayerStylePartsRetriever the LayerPainterRetriever to add.
   */
  public void addLayerStylePartsRetriever(LayerPainterRetriever aLayerStylePartsRetriever) {
    layerStylePartsRetrievers.add(aLayerStylePartsRetriever);
  }

  /**
   * Removes the given LayerPainterRetriever from this registry.
   *
   * @param aLayerStylePartsRetriever the LayerPainterRetriever to remove.
   */
  public void removeLayerStylePartsRetriever(LayerPainterRetriever aLayerStylePartsRetriever) {
    layerStylePartsRetrievers.remove(aLayerStylePartsRetriever);
  }

  /**
   * @return an unmodifiable set of all registered LayerPainterRetrievers
   */
  public Set<LayerPainterRetriever> getLayerStylePartsRetrievers() {
    // This is a read-only view of the live set, not a copy, so later add and remove calls show
    // through it.
    return Collections.unmodifiableSet(layerStylePartsRetrievers);
  }

  /**
   * @return an unmodifiable set of all registered PainterCustomizerProviders
   */
  public Set<PainterCustomizerProvider> getPainterCustomizerFactories() {
    // Copies only the factories and drops their filters. A factory registered under two filters
    // appears once, and the returned set is a snapshot that later registrations do not change.
    Set<PainterCustomizerProvider> result = new HashSet<PainterCustomizerProvider>();
    for (FilteredFactory<PainterCustomizerProvider> next : painterCustomizerFactories) {
      result.add(next.getFactory());
    }

    return Collections.unmodifiableSet(result);
  }

  /**
   * Adds a PainterCustomizerProvider to this registry.
   *
   * @param aPainterStyleCustomizerPanelFactory the PainterCustomizerProvider to add.
   */
  public void addPainterCustomizerFactory(PainterCustomizerProvider aPainterStyleCustomizerPanelFactory) {
    addPainterCustomizerFactory(aPainterStyleCustomizerPanelFactory, defaultLayerFilter);
  }

  /**
   * Adds a PainterCustomizerProvider to this registry.
   *
   * @param aPainterStyleCustomizerPanelFactory the PainterCustomizerProvider to add.
   * @param aLayerFilter a filter that accepts the layers the given factory applies to.
   */
  public void addPainterCustomizerFactory(PainterCustomizerProvider aPainterStyleCustomizerPanelFactory,
                                          ILcdFilter aLayerFilter) {
    painterCustomizerFactories.add(new FilteredFactory<PainterCustomizerProvider>(aLayerFilter, aPainterStyleCustomizerPanelFactory));
  }

  /**
   * Removes the given PainterCustomizerProvider from this registry.
   *
   * @param aPainterStyleCustomizerPanelFactory the PainterCustomizerProvider to remove.
   */
  public void removePainterCustomizerFactory(PainterCustomizerProvider aPainterStyleCustomizerPanelFactory) {
    // Only removes an entry that was added without a filter. This works because the default filter
    // is a single instance per registry, so its identity equality matches the entry created by the
    // one-argument add.
    removePainterCustomizerFactory(aPainterStyleCustomizerPanelFactory, defaultLayerFilter);
  }

  /**
   * Removes the given PainterCustomizerProvider from this registry.
   *
   * @param aPainterStyleCustomizerPanelFactory the PainterCustomizerProvider to remove.
   * @param aLayerFilter the filter used for adding this factory.
   */
  public void removePainterCustomizerFactory(PainterCustomizerProvider aPainterStyleCustomizerPanelFactory,
                                             ILcdFilter aLayerFilter) {
    painterCustomizerFactories.remove(new FilteredFactory<PainterCustomizerProvider>(aLayerFilter, aPainterStyleCustomizerPanelFactory));
  }

  /**
   * @return an unmodifiable set of all registered LabelPainterCustomizerProviders
   */
  public Set<LabelPainterCustomizerProvider> getLabelPainterCustomizerFactories() {
    Set<LabelPainterCustomizerProvider> result = new HashSet<LabelPainterCustomizerProvider>();
    for (FilteredFactory<LabelPainterCustomizerProvider> next : labelPainterCustomizerFactories) {
      result.add(next.getFactory());
    }

    return Collections.unmodifiableSet(result);
  }

  /**
   * Adds a LabelPainterCustomizerProvider to this registry.
   *
   * @param aLabelPainterStyleCustomizerPanelFactory the LabelPainterCustomizerProvider to add.
   */
  public void addLabelPainterCustomizerFactory(LabelPainterCustomizerProvider aLabelPainterStyleCustomizerPanelFactory) {
    addLabelPainterCustomizerFactory(aLabelPainterStyleCustomizerPanelFactory, defaultLayerFilter);
  }

  /**
   * Adds a LabelPainterCustomizerProvider to this registry.
   *
   * @param aLabelPainterStyleCustomizerPanelFactory the LabelPainterCustomizerProvider to add.
   * @param aLayerFilter a filter that accepts the layers the given factory applies to.
   */
  public void addLabelPainterCustomizerFactory(LabelPainterCustomizerProvider aLabelPainterStyleCustomizerPanelFactory,
                                               ILcdFilter aLayerFilter) {
    labelPainterCustomizerFactories.add(new FilteredFactory<LabelPainterCustomizerProvider>(aLayerFilter, aLabelPainterStyleCustomizerPanelFactory));
  }

  /**
   * Removes the given LabelPainterCustomizerProvider from this registry.
   *
   * @param aLabelPainterStyleCustomizerPanelFactory the LabelPainterCustomizerProvider to remove.
   */
  public void removeLabelPainterCustomizerFactory(LabelPainterCustomizerProvider aLabelPainterStyleCustomizerPanelFactory) {
    removeLabelPainterCustomizerFactory(aLabelPainterStyleCustomizerPanelFactory, defaultLayerFilter);
  }

  /**
   * Removes the given LabelPainterCustomizerProvider from this registry.
   *
   * @param aLabelPainterStyleCustomizerPanelFactory the LabelPainterCustomizerProvider to remove.
   * @param aLayerFilter the filter used for adding this factory.
   */
  public void removeLabelPainterCustomizerFactory(LabelPainterCustomizerProvider aLabelPainterStyleCustomizerPanelFactory,
                                                  ILcdFilter aLayerFilter) {
    labelPainterCustomizerFactories.remove(new FilteredFactory<LabelPainterCustomizerProvider>(aLayerFilter, aLabelPainterStyleCustomizerPanelFactory));
  }

  /**
   * @return an unmodifiable set of all registered LayerCustomizerProviders
   */
  public Set<LayerCustomizerProvider> getLayerCustomizerFactories() {
    Set<LayerCustomizerProvider> result = new HashSet<LayerCustomizerProvider>();
    for (FilteredFactory<LayerCustomizerProvider> next : layerCustomizerFactories) {
      result.add(next.getFactory());
    }

    return Collections.unmodifiableSet(result);
  }

  /**
   * Adds a LayerCustomizerProvider to this registry.
   *
   * @param aLayerStyleCustomizerPanelFactory the LayerCustomizerProvider to add.
   */
  public void addLayerCustomizerFactory(LayerCustomizerProvider aLayerStyleCustomizerPanelFactory) {
    addLayerCustomizerFactory(aLayerStyleCustomizerPanelFactory, defaultLayerFilter);
  }

  /**
   * Adds a LayerCustomizerProvider to this registry.
   *
   * @param aLayerStyleCustomizerPanelFactory the LayerCustomizerProvider to add.
   * @param aLayerFilter a filter that accepts layers in the layer context.
   */
  public void addLayerCustomizerFactory(LayerCustomizerProvider aLayerStyleCustomizerPanelFactory,
                                        ILcdFilter aLayerFilter) {
    layerCustomizerFactories.add(new FilteredFactory<LayerCustomizerProvider>(aLayerFilter, aLayerStyleCustomizerPanelFactory));
  }

  /**
   * Removes the given LayerCustomizerProvider from this registry.
   *
   * @param aLayerStyleCustomizerPanelFactory the LayerCustomizerProvider to remove.
   */
  public void removeLayerCustomizerFactory(LayerCustomizerProvider aLayerStyleCustomizerPanelFactory) {
    removeLayerCustomizerFactory(aLayerStyleCustomizerPanelFactory, defaultLayerFilter);
  }

  /**
   * Removes the given LayerCustomizerProvider from this registry.
   *
   * @param aLayerStyleCustomizerPanelFactory the LayerCustomizerProvider to remove.
   * @param aLayerFilter the filter used for adding this factory.
   */
  public void removeLayerCustomizerFactory(LayerCustomizerProvider aLayerStyleCustomizerPanelFactory,
                                           ILcdFilter aLayerFilter) {
    layerCustomizerFactories.remove(new FilteredFactory<LayerCustomizerProvider>(aLayerFilter, aLayerStyleCustomizerPanelFactory));
  }

  /**
   * Pairs a customizer factory with the layer filter it was registered with. Equality and hash
   * cover both members, so the same factory added with two different filters is kept twice, and
   * removal only works when given an equal filter.
   */
  private static class FilteredFactory<T> {
    private ILcdFilter layerFilter;
    private T factory;

    private FilteredFactory(ILcdFilter aLayerFilter, T aCustomizerPanelFactory) {
      layerFilter = aLayerFilter;
      factory = aCustomizerPanelFactory;
    }

    public ILcdFilter getLayerFilter() {
      return layerFilter;
    }

    public T getFactory() {
      return factory;
    }

    /**
     * Must stay consistent with equals, since the registry sets are HashSets. A null filter or
     * factory makes this throw, so neither may be null when adding or removing.
     */
    public int hashCode() {
      return layerFilter.hashCode() + factory.hashCode();
    }

    /**
     * Removal builds a fresh FilteredFactory and relies on this equality. A filter that does not
     * override equals therefore matches only the very same filter instance that was passed when
     * adding.
     */
    public boolean equals(Object obj) {
      return obj instanceof FilteredFactory &&
             layerFilter.equals(((FilteredFactory) obj).getLayerFilter()) &&
             factory.equals(((FilteredFactory) obj).getFactory());
    }
  }

  /**
   * Has no equals or hashCode of its own, so two instances never compare equal. Only the
   * per-registry defaultLayerFilter instance can be used to find entries added with the default.
   */
  private static class GLLayerFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdGLLayer;
    }
  }
}
