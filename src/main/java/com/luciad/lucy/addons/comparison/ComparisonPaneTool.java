/*
 * Shows domain-object contexts side by side. addPanel gives each context a customizer panel with a
 * close button, placed in a single row, and a card layout switches between that row and a help
 * message. The ordered contexts list and the two maps keyed by context change only together, in
 * addPanel and removePanel, and every listener-driven removal and disposal goes through
 * removeMatching into removePanel. Listeners on models, map views and the combined map manager
 * close panels whose object, model, layer or map disappears; plugInto must run first so the map
 * listeners get attached.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.samples.common.LayoutUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Tool that lets Lucy users compare objects side-by-side.
 */
final class ComparisonPaneTool extends ALcyApplicationPaneTool {

  /**
   * These are the keys for the card panel: the help card shows while no comparison panel is open,
   * and the compare card holds the row of panels.
   */
  private static final String helpCardName = "helpMessage";
  private static final String compareCardName = "compare";

  /**
   * Open contexts are kept in insertion order, so index 0 is the oldest and is the one evicted at
   * the limit. The two maps below hold each open context's Swing panel and customizer.
   */
  private final List<TLcyDomainObjectContext> contexts = new ArrayList<>();
  private final Map<TLcyDomainObjectContext, Component> componentsByContext = new HashMap<>();
  private final Map<TLcyDomainObjectContext, ILcyCustomizerPanel> customizerPanelsByContext = new HashMap<>();

  /**
   * The limit is read once from the preferences. It caps openContexts, triggers eviction in
   * addPanel and is passed as the column count to the layout.
   */
  private final int maxPanels;

  /**
   * This listener is added to the model of each opened context. It closes every context on a model
   * whose objects were all removed, or each context whose domain object is the exact instance
   * reported as removed.
   */
  private final ILcdModelListener modelListener = new ILcdModelListener() {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // 8: all objects were removed from the model
      if ((aEvent.getCode() & 8) != 0) {
        final ILcdModel model = aEvent.getModel();
        removeMatching(new ILcdFilter<TLcyDomainObjectContext>() {
          @Override
          public boolean accept(TLcyDomainObjectContext aObject) {
            return aObject.getModel() == model;
          }
        });
      } else {
        for (Enumeration elements = aEvent.elements(); elements.hasMoreElements(); ) {
          final Object element = elements.nextElement();

          // 3: the object was removed from the model
          if (aEvent.retrieveChange(element) == 3) {
            removeMatching(new ILcdFilter<TLcyDomainObjectContext>() {
              @Override
              public boolean accept(TLcyDomainObjectContext aObject) {
                return aObject.getDomainObject() == element;
              }
            });
          }
        }
      }
    }
  };

  /**
   * This listener is attached to each layered main view of an added map. On layer removal it
   * closes the contexts that come from that layer in the view that fired the event.
   */
  private final ILcdLayeredListener layeredListener = new ILcdLayeredListener() {
    @Override
    public void layeredStateChanged(final TLcdLayeredEvent e) {
      int change = e.getID();
      final ILcdLayer layer = e.getLayer();
      // 5: the layer was removed
      if (change == 5) {
        removeMatching(new ILcdFilter<TLcyDomainObjectContext>() {
          @Override
          public boolean accept(TLcyDomainObjectContext aObject) {
            return aObject.getLayer() == layer && aObject.getView() == e.getSource();
          }
        });
      }
    }
  };

  /**
   * Keeps the layered listener in step with the maps: an added map's main view gains it, while a
   * removed map has its contexts closed and loses it.
   */
  private ILcyGenericMapManagerListener<ILcdView, ILcdLayer> mapManagerListener =
          new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
            @Override
            public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
              final ILcdView view = aMapManagerEvent.getMapComponent().getMainView();
              // 1: map removed, 0: map added
              if (aMapManagerEvent.getId() == 1) {
                removeMatching(new ILcdFilter<TLcyDomainObjectContext>() {
                  @Override
                  public boolean accept(TLcyDomainObjectContext aObject) {
                    return aObject.getView() == view;
                  }
                });
                ILcdView mainView = aMapManagerEvent.getMapComponent().getMainView();
                if (mainView instanceof ILcdLayered) {
                  ((ILcdLayered) mainView).removeLayeredListener(layeredListener);
                }
              } else if (aMapManagerEvent.getId() == 0) {
                if (view instanceof ILcdLayered) {
                  ((ILcdLayered) view).addLayeredListener(layeredListener);
                }
              }
            }
          };
  private final PropertyChangeListener propertyChangeListener = new PendingChangesListener();
  private JPanel cardPanel = null;
  private CardLayout cardLayout = null;
  private JPanel panelContainer;

  ComparisonPaneTool(ALcyProperties aProperties, String aLongPrefix, String aShortPrefix) {
    super(aProperties, aLongPrefix, aShortPrefix);
    maxPanels = aProperties.getInt(aShortPrefix + "maximumNumberOfComparisonPanels", 4);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    aLucyEnv.getCombinedMapManager().addMapManagerListener(mapManagerListener, true);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    TLcyCombinedMapManager combinedMapManager = aLucyEnv.getCombinedMapManager();
    // The layered listener was added to each map view separately, so it is detached from every map
    // view still present.
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : combinedMapManager.getMapComponents()) {
      ILcdView view = mapComponent.getMainView();
      if (view instanceof ILcdLayered) {
        ((ILcdLayered) view).removeLayeredListener(layeredListener);
      }
    }
    combinedMapManager.removeMapManagerListener(mapManagerListener);
    super.unplugFrom(aLucyEnv);
  }

  @Override
  protected Component createContent() {
    createCards();
    return cardPanel;
  }

  void openContexts(List<TLcyDomainObjectContext> aDomainObjectContexts) {
    // Only the first maxPanels contexts are opened; with a limit of 4 and 6 selected objects, the
    // entries at indices 4 and 5 are ignored.
    for (int i = 0; i < aDomainObjectContexts.size() && i < maxPanels; i++) {
      final TLcyDomainObjectContext domainObjectContext = aDomainObjectContexts.get(i);
      addPanel(domainObjectContext);
    }
  }

  boolean canCompare(TLcyDomainObjectContext aDomainObjectContext) {
    // The view and layer checks run before the factory is created, so a context missing either one
    // never reaches the customizer factory.
    return aDomainObjectContext.getView() != null
           && aDomainObjectContext.getLayer() != null
           && new TLcyCompositeCustomizerPanelFactory(getLucyEnv()).canCreateCustomizerPanel(aDomainObjectContext);
  }

  void addPanel(final TLcyDomainObjectContext aDomainObjectContext) {
    // Contexts that are already shown are not added again.
    if (contexts.contains(aDomainObjectContext)) {
      return;
    }

    // If we are at the panel limit, remove the first panel first, and
    // add a new one later
    if (contexts.size() == maxPanels) {
      // At the limit, the oldest panel is closed now and the addition is retried on a later
      // event-queue turn, when the size is one below the limit. With a limit of 4 and 4 panels
      // open, the first is removed, 3 remain, and the deferred call adds the new context as the
      // fourth. If another addPanel fills the slot first, the retry evicts again.
      removePanel(contexts.get(0));
      TLcdAWTUtil.invokeLater(new Runnable() {
        @Override
        public void run() {
          addPanel(aDomainObjectContext);
        }
      });
    } else {

      // The cardLayout, cardPanel and panelContainer fields used below are set by createCards, so
      // the content must exist by this point.
      setApplicationPaneActive(true);

      // The customizer is bound to the context and to the shared property change listener before
      // it is wrapped with a close-button bar on top.
      ILcyCustomizerPanel customizerPanel = new TLcyCompositeCustomizerPanelFactory(getLucyEnv()).createCustomizerPanel(aDomainObjectContext);
      customizerPanel.setObject(aDomainObjectContext);
      customizerPanel.addPropertyChangeListener(propertyChangeListener);

      JPanel component = new JPanel(new BorderLayout());
      component.add((Component) customizerPanel, BorderLayout.CENTER);
      component.add(createPanelButtonBar(aDomainObjectContext), BorderLayout.NORTH);

      contexts.add(aDomainObjectContext);
      componentsByContext.put(aDomainObjectContext, component);
      customizerPanelsByContext.put(aDomainObjectContext, customizerPanel);

      aDomainObjectContext.getModel().addModelListener(modelListener);
      // Switching to the compare card makes the row visible. Revalidate and repaint are needed
      // because the container's children change while it may already be shown.
      cardLayout.show(cardPanel, compareCardName);
      panelContainer.add(component);
      panelContainer.revalidate();
      panelContainer.repaint();
    }
  }

  void removePanel(final TLcyDomainObjectContext aDomainObjectContext) {
    // This also works for a context that is not open: the collections then have nothing to remove,
    // and the Swing branch is skipped.
    aDomainObjectContext.getModel().removeModelListener(modelListener);

    contexts.remove(aDomainObjectContext);
    Component removedPanel = componentsByContext.remove(aDomainObjectContext);
    final ILcyCustomizerPanel removedCustomizerPanel = customizerPanelsByContext.remove(aDomainObjectContext);
    // The closed customizer loses the shared listener and is given a null object, so it no longer
    // refers to the context.
    if (removedCustomizerPanel != null) {
      removedCustomizerPanel.removePropertyChangeListener(propertyChangeListener);
      removedCustomizerPanel.setObject(null);
    }
    // panelContainer is null after the pane has been disposed; in that case only the listeners and
    // collections are cleaned up, and closing the last panel brings back the help card.
    if (removedPanel != null && panelContainer != null) {
      panelContainer.remove(removedPanel);
      panelContainer.revalidate();
      panelContainer.repaint();

      if (componentsByContext.isEmpty()) {
        cardLayout.show(cardPanel, helpCardName);
      }
    }
  }

  List<TLcyDomainObjectContext> getContexts() {
    // This returns a read-only view of the live list, not a copy; callers that close panels while
    // iterating must copy it first.
    return Collections.unmodifiableList(contexts);
  }

  int getMaxPanels() {
    return maxPanels;
  }

  private JPanel createPanelButtonBar(final TLcyDomainObjectContext aDomainObjectContext) {
    ILcdIcon closeIcon = TLcdIconFactory.create("close");
    // The close icon is shown at half its own size, so a 16 by 16 icon would become 8 by 8.
    JButton closeButton = new JButton(
            new TLcdSWIcon(
                    new TLcdResizeableIcon(
                            closeIcon,
                            closeIcon.getIconWidth() / 2,
                            closeIcon.getIconHeight() / 2
                    )
            )
    );
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        removePanel(aDomainObjectContext);
      }
    });

    JPanel buttonPanel = new JPanel(new BorderLayout());
    JToolBar closeButtonToolBar = new JToolBar();
    closeButtonToolBar.setBorder(null);
    closeButtonToolBar.setFloatable(false);
    closeButtonToolBar.add(closeButton);
    buttonPanel.add(closeButtonToolBar, BorderLayout.EAST);

    return buttonPanel;
  }

  @Override
  protected void applicationPaneDisposing() {
    // The Swing fields are cleared before removeMatching runs, so each removePanel call skips the
    // container update and only unregisters listeners and empties the collections.
    super.applicationPaneDisposing();
    cardPanel = null;
    cardLayout = null;
    panelContainer = null;
    removeMatching(new ILcdFilter<TLcyDomainObjectContext>() {
      @Override
      public boolean accept(TLcyDomainObjectContext aObject) {
        return true;
      }
    });
    componentsByContext.clear();
  }

  private void createCards() {
    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout) {
      @Override
      public String toString() {
        return "Content pane with card layout";
      }
    };

    // The grid has one row, and GridLayout derives the columns from the component count when rows
    // is nonzero, so three open panels share the width equally.
    panelContainer = new JPanel(LayoutUtil.wrap(new HalfWidthGridLayout(maxPanels)));
    panelContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

    // The reported minimum height is capped at 50 pixels and the width is kept, so content that
    // asks for 300 pixels still lets the pane shrink to 50.
    JPanel limitingHeightPanel = new JPanel(new BorderLayout()) {
      @Override
      public Dimension getMinimumSize() {
        Dimension minimumSize = super.getMinimumSize();
        return new Dimension(minimumSize.width, Math.min(50, minimumSize.height));
      }
    };
    limitingHeightPanel.add(panelContainer, BorderLayout.CENTER);

    cardPanel.add(limitingHeightPanel, compareCardName);
    cardPanel.add(createHelpPanel(), helpCardName);
    cardLayout.show(cardPanel, helpCardName);
  }

  private void removeMatching(ILcdFilter<TLcyDomainObjectContext> aContextsToClear) {
    // Matches are collected first and closed afterwards, because removePanel edits contexts, which
    // would break an iteration over it.
    List<TLcyDomainObjectContext> contextsToRemove = new ArrayList<>(contexts.size());
    for (TLcyDomainObjectContext context : contexts) {
      if (aContextsToClear.accept(context)) {
        contextsToRemove.add(context);
      }
    }
    for (TLcyDomainObjectContext domainObjectContext : contextsToRemove) {
      removePanel(domainObjectContext);
    }
  }

  private static JComponent createHelpPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    JLabel helpMessage = new JLabel(TLcyLang.getString("Right-click on items and choose 'Compare' to add them to this view."), SwingConstants.CENTER);
    panel.add(helpMessage, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Grid layout that gives a single component only half of its cell width.
   */
  private static class HalfWidthGridLayout extends GridLayout {
    private HalfWidthGridLayout(int aMaxCols) {
      super(1, aMaxCols, 5, 5);
    }

    @Override
    public void layoutContainer(Container parent) {
      // After the normal grid layout, a lone panel is cut to half its cell width at the same
      // position; with 790 pixels available it gets 395.
      super.layoutContainer(parent);

      if (parent.getComponentCount() == 1) {
        Component oneAndOnly = parent.getComponent(0);
        Rectangle current = oneAndOnly.getBounds();
        oneAndOnly.setBounds(current.x, current.y, current.width / 2, current.height);
      }
    }
  }
}
