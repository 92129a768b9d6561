/*
 * Adapts a Lucy customizer-panel factory so it can serve as a plain bean customizer factory for
 * layers. For each layer it finds the GXY view showing it, preferring the active map of the main
 * map manager, and builds a layer context from the two. The delegate then creates a panel, which
 * is wrapped in a Swing panel with OK, Apply and Cancel buttons. Changes made through Apply are
 * collected in a composite undoable so Cancel can roll them all back. The static install and
 * uninstall methods register and remove such a wrapper in the Lucy environment.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.swing.TLcdOkCancelButtonPanelSW;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.map.TLcyMapOverviewAddOn;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.text.MessageFormat;

import javax.swing.JPanel;

/**
 * This class adapts the ILcyCustomizerPanelFactory interface to the ILcyCustomizerFactory interface.
 * This class makes the association between the layer and the view in which the layer is being displayed.
 */
public class CustomizerRegistry implements ILcyCustomizerFactory {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CustomizerRegistry.class.getName());

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyCustomizerPanelFactory delegateFactory;

  /**
   * Installs the given <code>ILcyCustomizerPanelFactory</code> as a customizer in Lucy.
   *
   * @param aLucyEnv the Lucy environment
   * @param aFactory the customizer factory
   */
  public static void install(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aFactory) {
    // The delegate is registered with a composite panel factory built from the environment, then a
    // registry wrapping the same delegate is added as a customizer factory; uninstall undoes both
    // steps.
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(aFactory);
    aLucyEnv.addCustomizerFactory(new CustomizerRegistry(aLucyEnv, aFactory));
  }

  /**
   * Uninstalls the {@link CustomizerRegistry} that wraps the given <code>ILcyCustomizerPanelFactory</code>.
   *
   * @param aLucyEnv the Lucy environment
   * @param aFactory the customizer factory
   */
  public static void uninstall(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aFactory) {
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(aFactory);

    int size = aLucyEnv.getCustomizerFactoryCount();
    // Walks the list from the end so removing an entry does not shift the entries still to visit:
    // with 3 factories, i runs 2, 1, 0. Removing index 2 leaves 0 and 1 in place. Every registry
    // wrapping this exact delegate instance (compared by identity) is removed, duplicates
    // included.
    for (int i = size - 1; i >= 0; i--) {
      ILcyCustomizerFactory customizer_factory = aLucyEnv.getCustomizerFactory(i);
      if (customizer_factory instanceof CustomizerRegistry) {
        if (aFactory == ((CustomizerRegistry) customizer_factory).getDelegateFactory()) {
          aLucyEnv.removeCustomizerFactory(customizer_factory);
        }
      }
    }
  }

  public CustomizerRegistry(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aDelegateFactory) {
    fLucyEnv = aLucyEnv;
    delegateFactory = aDelegateFactory;
  }

  private ILcdGXYView findLayerView(ILcdLayer aLayer) {
    return findViewInManagers(fLucyEnv, aLayer);
  }

  /**
   * Only the main map manager's view is returned. The overview map manager is searched only to log
   * a warning when both hold the layer. The result is null if no main map shows the layer, and the
   * overview lookup is skipped when that add-on is not loaded.
   */
  private static ILcdGXYView findViewInManagers(ILcyLucyEnv aLucyEnv, ILcdLayer aLayer) {
    ILcyMapManager map_manager = aLucyEnv.getMapManager();
    ILcdGXYView view = findViewContaining(map_manager, aLayer);

    TLcyMapOverviewAddOn overview_addon = aLucyEnv.retrieveAddOnByClass(TLcyMapOverviewAddOn.class);
    ILcdGXYView over_view = null;
    if (overview_addon != null) {
      over_view = findViewContaining(overview_addon.getOverviewMapManager(), aLayer);
    }

    if (view != null && over_view != null) {
      sLogger.warn("The layer is contained in multiple views");
    }

    return view;
  }

  private static ILcdGXYView findViewContaining(ILcyMapManager aMapManager, ILcdLayer aLayer) {
    // The active map is checked first, so a layer shown in several maps resolves to the active
    // one. Otherwise the first map component in index order that contains the layer wins, and null
    // means no map contains it.
    ILcyMapComponent active_map = aMapManager.getActiveMapComponent();
    if (active_map != null && active_map.getMainGXYView().containsLayer(aLayer)) {
      return active_map.getMainGXYView();
    } else {
      for (int i = 0; i < aMapManager.getMapComponentCount(); i++) {
        ILcdGXYView view = aMapManager.getMapComponent(i).getMainGXYView();
        if (view.containsLayer(aLayer)) {
          return view;
        }
      }
    }
    return null;
  }

  public ILcyCustomizerPanelFactory getDelegateFactory() {
    return delegateFactory;
  }

  @Override
  public boolean canCreateCustomizer(Object aObject) {
    if (aObject instanceof ILcdLayer) {
      // The view may be null here when no main map holds the layer; the delegate decides whether a
      // context with a null view is acceptable.
      TLcyLayerContext context = new TLcyLayerContext((ILcdLayer) aObject, findLayerView((ILcdLayer) aObject));
      return delegateFactory.canCreateCustomizerPanel(context);
    }
    return false;
  }

  @Override
  public String createCustomizerDisplayName(Object aObject) {
    // Expects an ILcdLayer and throws ClassCastException otherwise. With the untranslated pattern,
    // a layer labelled "Roads" yields "Roads Properties".
    String label = ((ILcdLayer) aObject).getLabel();

    String pattern = TLcyLang.getString("{0} Properties");
    MessageFormat format = new MessageFormat(pattern);

    return format.format(new Object[]{label});
  }

  @Override
  public Customizer createCustomizer(Object aObject) {
    ILcdLayer layer = (ILcdLayer) aObject;
    // The view is looked up again at creation time rather than reused from canCreateCustomizer, so
    // it reflects the maps as they are now.
    ILcdGXYView view = findLayerView(layer);
    ILcyCustomizerPanel customizer_panel = delegateFactory.createCustomizerPanel(new TLcyLayerContext(layer, view));

    return new LayerCustomizerPanelWrapper(customizer_panel, fLucyEnv);
  }

  /**
   * Hosts the delegate panel above the button bar. cancelUndoable is replaced by each successful
   * setObject and cleared by Cancel, so it holds only the changes applied since the current object
   * was set.
   */
  private static class LayerCustomizerPanelWrapper extends JPanel implements Customizer {
    private final ILcyCustomizerPanel customizerPanel;
    private final ILcyLucyEnv fLucyEnv;
    //Contains undoables related to the 'Cancel' action.
    private TLcdCompositeUndoable cancelUndoable;

    public LayerCustomizerPanelWrapper(ILcyCustomizerPanel aCustomizerPanel, final ILcyLucyEnv aLucyEnv) {
      customizerPanel = aCustomizerPanel;
      fLucyEnv = aLucyEnv;

      final TLcdOkCancelButtonPanelSW button_bar = new TLcdOkCancelButtonPanelSW();

      button_bar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (e.getSource() == button_bar.getApplyButton()) {
            // The composite listens only while applyChanges runs, so it collects exactly the
            // undoables that Apply produces. The finally block detaches it even if applying
            // throws. If no object was set yet, changes are still applied but cannot be rolled
            // back by Cancel.
            if (cancelUndoable != null) {
              customizerPanel.addUndoableListener(cancelUndoable.asListener());
            } else {
              sLogger.error("The undoable listener is null!");
            }
            try {
              customizerPanel.applyChanges();
            } finally {
              if (cancelUndoable != null) {
                customizerPanel.removeUndoableListener(cancelUndoable.asListener());
              }
            }

          } else if (e.getSource() == button_bar.getOkButton()) {
            // OK applies without collecting undoables for Cancel, then clears the panel's object.
            customizerPanel.applyChanges();
            customizerPanel.setObject(null);
          } else if (e.getSource() == button_bar.getCancelButton()) {
            // finish closes the composite before undo runs, and undo reverts every Apply since
            // setObject. Clearing the field makes a second Cancel log an error instead of undoing
            // twice.
            if (cancelUndoable != null) {
              cancelUndoable.finish();
              if (cancelUndoable.canUndo()) {
                cancelUndoable.undo();
              }
              cancelUndoable = null;
            } else {
              sLogger.error("The undoable listener is null!");
            }
          }
        }
      });

      setLayout(new BorderLayout());
      add((Component) customizerPanel, BorderLayout.CENTER);
      add(button_bar, BorderLayout.PAGE_END);
    }

    @Override
    public void setObject(Object bean) {
      // Only GXY layers are accepted. The view is found the same way as in the outer class, and a
      // fresh composite is created before the panel receives the object, so undo collection
      // restarts for each new layer.
      if (!(bean instanceof ILcdGXYLayer)) {
        throw new IllegalArgumentException();
      }
      TLcyLayerContext context = new TLcyLayerContext((ILcdLayer) bean, findViewInManagers(fLucyEnv, (ILcdLayer) bean));
      if (customizerPanel.canSetObject(context)) {
        //We should collect undoables related to the 'Cancel' actions.
        cancelUndoable = UndoUtil.createEmptyCompositeUndoable("Collecting cancel information");
        customizerPanel.setObject(context);
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

}
