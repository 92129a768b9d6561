package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelWrapper;
import com.luciad.internal.lucy.gui.customizer.lightspeed.ALcyArrayCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LayerStyleCustomizer;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Provides a customizer for basic layer properties as well as for styles of layers.
 * The {@link #createCompositeCustomizerPanel(Map)} method can be overridden to add a different ILcyCompositeCustomizerPanel.
 *
 */
public class TLcyLspStyledLayerCustomizerPanelFactory extends ALcyArrayCustomizerPanelFactory {

  private final List<ILcyCustomizerPanelFactory> customizableStyleFactories;
  private ILcyCustomizerPanelFactory layerContextFactory;

  /**
   * Constructs a TLcyLspStyledLayerCustomizerPanelFactory that can be reused for any layer, with all styling factories.
   * @param aLucyEnv the ILcyLucyEnv to fetch setting from
   */
  public TLcyLspStyledLayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, new TLcyLspLayerCustomizerPanelFactory(aLucyEnv));
  }

  /**
   * Constructs a new TLcyLspStyledLayerCustomizerPanelFactory that can be reused for any layer, with all styling factories.
   * In addition, this constructor allows you to set the customizer factory for the TLcyLayerContext.
   * To create a TLcyLspStyledLayerCustomizerPanelFactory for a specific layer with specific styles we recommend using
   * {@link #TLcyLspStyledLayerCustomizerPanelFactory(ILcyLucyEnv, ILcyCustomizerPanelFactory, List)}).
   *
   * @param aLucyEnv the ILcyLucyEnv to fetch setting from
   * @param aLayerContextCustomizerPanelFactory the general layer settings customizer panel factory
   */
  public TLcyLspStyledLayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aLayerContextCustomizerPanelFactory) {
    // Passing null for the style factories keeps the default "all styling factories" behaviour
    // described above.
    this(aLucyEnv, aLayerContextCustomizerPanelFactory, null);
  }

  /**
   * Constructs a new TLcyLspStyledLayerCustomizerPanelFactory that can be reused for any layer, with a specific configuration of styles.
   * <p/>
   * To modify the layerContext's content,
   * the aLayerContextCustomizerPanelFactory will be called to get a customizable GUI. This factory is required, and cannot be null.
   * This GUI enables customizing the properties of an {@link ILspLayer}.
   * By default, the {@link TLcyLspLayerCustomizerPanelFactory} is used for this.
   * Furthermore all styles listed in aCustomizableStyleContextCustomizerPanelFactories will get the necessary GUI to tweak their settings.
   * <p/>
   * Only objects that are {@link TLcyLayerContext} instances holding an {@link ILspLayer} are accepted.
   * To make the customizer work, ensure objects in your application that use this factory as an {@link ILcyCustomizerPanelFactory} are
   * {@link TLcyLayerContext} instances.
   *
   * @param aLucyEnv the ILcyLucyEnv to fetch settings from
   * @param aLayerContextCustomizerPanelFactory the general layer settings customizer panel factory
   * @param aCustomizableStyleContextCustomizerPanelFactories a list with factories for styles, shared when multiple layers
   *                                                          can be walked with the same styling factories
   */
  public TLcyLspStyledLayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aLayerContextCustomizerPanelFactory, List<ILcyCustomizerPanelFactory> aCustomizableStyleContextCustomizerPanelFactories) {
    super(TLcyLayerContext.class, aLucyEnv, false, false, new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        // Accepts only layer contexts that hold an ILspLayer; other contexts get no panel from
        // this factory.
        return aObject instanceof TLcyLayerContext && ((TLcyLayerContext) aObject).getLayer() instanceof ILspLayer;
      }
    });
    // A null general settings factory is rejected at construction rather than failing later during
    // panel creation.
    TLinCheck.checkNotNull(aLayerContextCustomizerPanelFactory, "It is not allowed to create a new TLcyLspStyledLayerCustomizerPanelFactory instance where the ILcyCustomizerPanelFactory for the general layer settings is null.");
    this.layerContextFactory = aLayerContextCustomizerPanelFactory;
    // The list is copied, so later changes to the caller's list do not affect this factory. Null
    // is kept as null and passed on as is to LayerStyleCustomizer.
    if (aCustomizableStyleContextCustomizerPanelFactories != null) {
      this.customizableStyleFactories = new ArrayList<ILcyCustomizerPanelFactory>();
      customizableStyleFactories.addAll(aCustomizableStyleContextCustomizerPanelFactories);
    } else {
      this.customizableStyleFactories = null;
    }
  }

  /**
   * Creates a customizer panel for the specified object, using the provided factories.
   *
   * @param aObject the object to customize
   * @return a customizer panel for the specified object
   */
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {

    // An identity function: the customizers receive the layer contexts exactly as given.
    ILcdMorphingFunction morphingFunction = new ILcdMorphingFunction() {
      @Override
      public Object morph(Object aObject) {
        return aObject;
      }
    };

    LayerStyleCustomizer support = new LayerStyleCustomizer(getLucyEnv(), customizableStyleFactories, morphingFunction, layerContextFactory, aObject);
    Map<ILcyCustomizerPanel, Object> objectToCustomizerPanelMap = support.getPanelObjects();
    final ILcyCompositeCustomizerPanel compositeCustomizerPanel = createCompositeCustomizerPanel(objectToCustomizerPanelMap);
    // The composite panel is attached only after it has been built from the support's panel map.
    support.attachCompositePanel(compositeCustomizerPanel);
    // The preferred size is widened to the content's own size so the scroll pane does not shrink
    // the customizer.
    JScrollPane scrollPane = new JScrollPane((Component) compositeCustomizerPanel) {
      @Override
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        Dimension customizerPreferredSize = ((Component) compositeCustomizerPanel).getPreferredSize();
        return new Dimension(Math.max(preferredSize.width, customizerPreferredSize.width),
                             Math.max(preferredSize.height, customizerPreferredSize.height));
      }
    };

    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Horizontal scrolling is disabled, so the content must fit the available width.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());

    CustomizerPanelWrapper result = new CustomizerPanelWrapper(compositeCustomizerPanel, scrollPane);
    // The multiple-layer hint appears only for arrays with more than one element; the cast assumes
    // an object array, not a primitive array.
    if(aObject != null && aObject.getClass().isArray() && ((Object[]) aObject).length > 1) {
      JPanel panel = LspStyleUtil.createWarningPanel(TLcyLang.getString("Only the changed settings will be applied when modifying multiple layers at once."), "hint");
      result.add(panel, BorderLayout.NORTH);
    }
    // The object is set last, after all panels and the hint have been added.
    result.setObject(aObject);
    return result;
  }

  /**
   * Creates the {@link ILcyCompositeCustomizerPanel} that holds the given customizer panels.
   * The map has the customizer panels as keys and the objects they customize as values.
   *
   * @param aCustomizerPanelObjectMap Map to convert into a ILcyCompositeCustomizerPanel
   * @return The new ILcyCompositeCustomizerPanel containing the panels of {@code aCustomizerPanelObjectMap}.
   */
  protected ILcyCompositeCustomizerPanel createCompositeCustomizerPanel(Map<ILcyCustomizerPanel, Object> aCustomizerPanelObjectMap) {
    return new StyleCustomizerTabbedPane(aCustomizerPanelObjectMap);
  }

}
