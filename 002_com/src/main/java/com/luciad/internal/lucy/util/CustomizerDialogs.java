/*
 * Opens customizer dialogs for a selection of map layers. Each public method wraps the layers in
 * LayerContext objects bound to the view, passing a single context for one layer and the whole
 * array otherwise, and asks a CompositeCustomizerPanelFactory built from the Lucy environment for
 * a panel. The priority variant walks that factory's sub-factories in index order and, when
 * aHidden is set, first offers the raw layers to the environment's bean customizer provider before
 * the first sub-factory above the threshold. Results report whether a customizer was shown, or
 * return the dialog or null.
 */
package com.luciad.internal.lucy.util;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.dialog.DialogFactory;
import com.luciad.dialog.DialogHandle;
import com.luciad.dialog.WindowDialogHandle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.EventObject;
import java.util.function.Consumer;

import javax.swing.JDialog;

/**
 * Util class with utility methods regarding customizers.
 */
public class CustomizerDialogs {

  /**
   * Sub-factories whose priority is strictly above this value come after the bean customizer
   * attempt: one at 15000 is still tried before it, one at 15001 is not.
   */
  private static final int PRIORITY_THRESHOLD = 15000;

  private CustomizerDialogs() {
  }

  /**
   * A component that is already a Window is shown as is; any other component is wrapped in a modal
   * dialog parented to the window of the event source, so aActionEvent must be non-null on that
   * path. A null component shows nothing.
   */
  private static void showEventCustomizer(Component event, String title, EventObject aActionEvent) {
    if(event != null) {
      if(event instanceof Window) {
        showComponent(event);
      } else {
        DialogHandle dialog = DialogFactory.getInstance().createDialog(null, event, TLcdAWTUtil.findParentWindow(aActionEvent.getSource()), title, true);
        // Only a WindowDialogHandle exposes setOptionEnabled; other handles are shown as created.
        if (dialog instanceof WindowDialogHandle) {
          ((WindowDialogHandle) dialog).setOptionEnabled(false);
        }
        showComponent(dialog.getComponent());
      }
    }
  }

  /**
   * Windows are packed to their preferred size and centered before they become visible; other
   * components are only made visible.
   */
  private static void showComponent(Component comp) {
    if (comp instanceof Window) {
      Window w = (Window) comp;
      w.pack();
      TLcdAWTUtil.centerWindow(w);
    }
    comp.setVisible(true);
  }

  /**
   * Returns true once the dialog has been requested and false when the composite factory cannot
   * handle the selection, in which case nothing is shown.
   */
  public static boolean showCustomizer(ILcdLayer[] aLayers, ILcdView aMapView, ILcyLucyEnv aLucyEnv, ActionEvent aActionEvent) {
    LayerContext[] layerContexts = wrapSelection(aLayers, aMapView);

    Object objectToCustomize;
    // One layer gives a single LayerContext; two layers give a LayerContext[2]; zero layers give
    // an empty array, not a single context.
    if (aLayers.length == 1) {
      objectToCustomize = layerContexts[0];
    } else {
      objectToCustomize = layerContexts;
    }
    CompositeCustomizerPanelFactory compositeFactory = new CompositeCustomizerPanelFactory( aLucyEnv );

    if (compositeFactory.canCreateCustomizerPanel(objectToCustomize)) {
      ILcyCustomizerPanel panel = compositeFactory.createCustomizerPanel(objectToCustomize);
      panel.setObject(objectToCustomize);
      ComponentLabels.showDialogForEvent(panel, aActionEvent);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Follows the same steps as showCustomizer, but hands aOnCloseAction to the close dialog and
   * returns that dialog, or null when no panel can be made.
   */
  public static JDialog createCustomizerDialog(ILcdLayer[] aLayers, ILcdView aMapView, ILcyLucyEnv aLucyEnv, ActionEvent aActionEvent, Consumer<JDialog> aOnCloseAction) {
    LayerContext[] layerContexts = wrapSelection(aLayers, aMapView);

    Object objectToCustomize;
    if (aLayers.length == 1) {
      objectToCustomize = layerContexts[0];
    } else {
      objectToCustomize = layerContexts;
    }
    CompositeCustomizerPanelFactory compositeFactory = new CompositeCustomizerPanelFactory( aLucyEnv );
    if (compositeFactory.canCreateCustomizerPanel(objectToCustomize)) {
      ILcyCustomizerPanel panel = compositeFactory.createCustomizerPanel(objectToCustomize);
      panel.setObject(objectToCustomize);
      return ComponentLabels.showCloseDialog(panel, aActionEvent, aOnCloseAction);
    } else {
      return null;
    }
  }

  public static boolean showCustomizerByPriority(ILcdLayer[] aLayers,
                                                 ILcdView aMapView,
                                                 ILcyLucyEnv aLucyEnv,
                                                 ActionEvent aActionEvent,
                                                 PropertyChangeListener aPropertyChangeListener,
                                                 boolean aHidden) {
    LayerContext[] selectedLayerContexts = wrapSelection(aLayers, aMapView);

    Object objectToCustomize;
    Object objectForCompositeFactory;
    if (aLayers.length == 1) {
      objectToCustomize = selectedLayerContexts[0];
      // The bean customizer receives the raw layers, while the sub-factories receive the
      // LayerContext wrappers.
      objectForCompositeFactory = aLayers[0];
    } else {
      objectToCustomize = selectedLayerContexts;
      objectForCompositeFactory = aLayers;
    }

    CompositeCustomizerPanelFactory compositeFactory = new CompositeCustomizerPanelFactory( aLucyEnv );

    // The bean customizer is only tried when aHidden is set, right before the first factory above the threshold
    boolean beanCustomizerTried = !aHidden;
    boolean customizerShown = false;

    // Stops at the first customizer shown. With aHidden true and sub-factory priorities 10000 then
    // 20000, index 0 is tried on its own; at index 1 the bean customizer is tried first, and only
    // if it fails is sub-factory 1 tried. If no priority exceeds the threshold, the bean
    // customizer is never tried.
    for (int i = 0; i < compositeFactory.getFactoryCount() && !customizerShown; i++) {
      Action2 actionFactory = compositeFactory.getFactory(i);
      int priority = compositeFactory.getFactoryPriority(i);
      if (!beanCustomizerTried && PRIORITY_THRESHOLD < priority) {
        beanCustomizerTried = true;
        customizerShown = showBeanCustomizer(
            aLucyEnv.getCompositeCustomizerFactory(),
            objectForCompositeFactory,
            aActionEvent,
            aPropertyChangeListener
        );
      }
      // Skipped when the bean customizer succeeded in this same iteration.
      if (!customizerShown && actionFactory.canCreateCustomizerPanel(objectToCustomize)) {
        ILcyCustomizerPanel panel = actionFactory.createCustomizerPanel(objectToCustomize);
        panel.setObject(objectToCustomize);
        ComponentLabels.showDialog(panel, aActionEvent);
        customizerShown = true;
      }
    }
    return customizerShown;
  }

  /**
   * The listener is attached only while the customizer is being shown and is removed in the
   * finally block, even if showing throws. The customizer must be a Component for the cast to
   * succeed.
   */
  private static boolean showBeanCustomizer(CustomizerProvider aCustomizerProvider, Object aObject, ActionEvent aActionEvent, PropertyChangeListener aPropertyChangeListener) {
    if(aCustomizerProvider.supportsObject(aObject)) {
      String name = aCustomizerProvider.getDisplayName(aObject);
      Customizer c = aCustomizerProvider.createCustomizer(aObject);
      c.setObject(aObject);
      try {
        if (aPropertyChangeListener != null) {
          c.addPropertyChangeListener(aPropertyChangeListener);
        }
        showEventCustomizer((Component) c, name, aActionEvent);
        return true;
      } finally {
        if (aPropertyChangeListener != null) {
          c.removePropertyChangeListener(aPropertyChangeListener);
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Returns one LayerContext per layer, in the same order, all sharing aMapView.
   */
  private static LayerContext[] wrapSelection(ILcdLayer[] aLayers, ILcdView aMapView) {
    return Arrays.stream(aLayers)
        .map(layer -> new LayerContext(layer, aMapView))
        .toArray(LayerContext[]::new);
  }
}
