package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.ObjectCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.CompositeStyleBuilder;
import com.luciad.internal.lucy.gui.customizer.support.AbstractSymbolAdapter;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.CompositePanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.c.c;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Creates a scrollable customizer panel for layer contexts that combines the panel of a
 * general layer settings factory with the panels of optional extra factories.
 */
public class CompositeStyleCustomizerFactory extends AbstractSymbolAdapter {

  /**
   * Copied from the caller's list, so later changes to that list are not seen; null when no extra
   * factories were given.
   */
  private final List<ILcyCustomizerPanelFactory> extraFactories;
  private ILcyCustomizerPanelFactory generalFactory;

  public CompositeStyleCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, new LayerCustomizerFactory(aLucyEnv));
  }

  public CompositeStyleCustomizerFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aGeneralFactory) {
    this(aLucyEnv, aGeneralFactory, null);
  }

  public CompositeStyleCustomizerFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aGeneralFactory, List<ILcyCustomizerPanelFactory> aSymbolCustomizerFactories) {
    super(LayerContext.class, aLucyEnv, false, false, new SymbolStyle());

    // A null general factory is rejected at construction.
    Preconditions.checkNotNull(aGeneralFactory, "It is not allowed to create a new TLcyLspStyledLayerCustomizerPanelFactory instance where the ILcyCustomizerPanelFactory for the general layer settings is null.");
    generalFactory = aGeneralFactory;

    if (aSymbolCustomizerFactories != null) {
      extraFactories = new ArrayList<ILcyCustomizerPanelFactory>();
      extraFactories.addAll(aSymbolCustomizerFactories);
    } else {
      extraFactories = null;
    }
  }

  /**
   * Creates a new customizer panel for the given context object.
   * When more than one object is given, a hint about multi-layer editing is shown.
   *
   * @return the newly created customizer panel
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // The composite panel receives the context objects unchanged.
    c morpher = new IdentityMorpher(this);
    CompositeStyleBuilder builder = new CompositeStyleBuilder(getLucyEnv(), extraFactories, morpher, generalFactory, aObject);
    // The panel is attached to the builder only after it has been made from the builder's map.
    CompositePanel panel = createCompositeCustomizerPanel(builder.createPanelMap());
    builder.attachPanel(panel);
    JScrollPane pane = new CompositeScrollPane(this, (Component) panel, panel);
    // Horizontal scrolling is turned off, so content must fit the width; the pane's preferred size
    // is widened to the panel's instead.
    pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    pane.setBorder(BorderFactory.createEmptyBorder());
    ObjectCustomizerPanel customizerPanel = new ObjectCustomizerPanel(panel, pane);
    // The hint appears only for an array of two or more objects; one object or a one-element array
    // gets none.
    if (aObject != null && aObject.getClass().isArray() && ((Object[]) aObject).length > 1) {
      customizerPanel.add(ContextMenus.createLabeledPanel(Language.getString("Only the changed settings will be applied when modifying multiple layers at once."), "hint"), BorderLayout.NORTH);
    }
    // The object is set last, after the panel and hint are in place.
    customizerPanel.setObject(aObject);
    return customizerPanel;
  }

  /**
   * Creates the composite customizer panel that holds the given customizer panels.
   * Override this method to return a specialized composite panel.
   *
   * @param map the customizer panels to combine, each mapped to an object
   * @return the composite customizer panel
   * @see CompositeStyleBuilder#createPanelMap()
   */
  protected CompositePanel createCompositeCustomizerPanel(Map<ILcyCustomizerPanel, Object>  map) {
    // Hook for subclasses; the default simply wraps the map.
    return new CompositeCustomizerPanel(map);
  }
}
