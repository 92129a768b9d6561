/*
 * Keeps a transparent label showing the logo of the first visible layer in a view whose model has
 * a Bing Maps descriptor, and hides the label when no such layer exists. The constructor creates
 * the label hidden, on the AWT thread. It then registers listeners on the view's root node for the
 * whole layer hierarchy. Every layer addition, removal or "visible" change runs refreshLogo, which
 * rescans all layers synchronously on the AWT thread.
 */
package com.luciad.internal.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JLabel;

/**
 * This class monitors the layers of the given view and adds a Bing Maps Logo
 * if there is at least one Bing Maps layer present that is visible in the given
 * view.
 */
public class BingMapsLogoComponent<S extends ILcdView & ILcdTreeLayered> {

  private JLabel label;
  private S view;

  public BingMapsLogoComponent(final S aView) {
    this.view = aView;

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        label = new JLabel();
        TLinOverlayExporter.enableComponentForExport(label);
        label.setOpaque(false);
        // The label starts hidden; the refresh at the end of the constructor decides whether it is
        // shown.
        label.setVisible(false);
      }
    });

    view.getRootNode().addHierarchyLayeredListener(new ILcdLayeredListener() {
      @Override
      public void layeredStateChanged(TLcdLayeredEvent e) {
        // layer added or layer removed
        if (e.getID() == TLcdLayeredEvent.LAYER_ADDED || e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          refreshLogo();
        }
      }
    });

    // Any other property change, such as a name, is ignored because it cannot change which Bing
    // Maps layer is visible.
    view.getRootNode().addHierarchyPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("visible".equals(evt.getPropertyName())) {
          refreshLogo();
        }
      }
    });

    // Layers that already exist raise no add events, so one scan here sets the initial state.
    refreshLogo();
  }

  public Component getComponent() {
    return label;
  }

  private void refreshLogo() {
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // The layer list is read in full on every refresh, and its order decides which logo wins.
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(view.getRootNode());
        boolean visible = false;
        boolean updated = false;
        // The loop ends at the first match: with two visible Bing Maps layers, only the first
        // one's logo is used.
        for (int i = 0; i < layers.size() && !updated; i++) {
          ILcdLayer layer = layers.get(i);
          if (layer.isVisible() &&
              layer.getModel().getModelDescriptor() instanceof TLcdBingMapsModelDescriptor) {
            ILcdIcon icon = ((TLcdBingMapsModelDescriptor) layer.getModel()
                                                                .getModelDescriptor()).getLogo();
            // A null logo keeps whatever icon the label had before, yet the label is still made
            // visible.
            if (icon != null) {
              label.setIcon(new TLcdSWIcon(icon));
            }
            visible = true;
            // only consider the first visible Bing Maps layer
            updated = true;
          }
        }
        // When no match is found, visible stays false and the label is hidden, keeping its last
        // icon.
        if (visible != label.isVisible()) {
          label.setVisible(visible);
        }
      }
    });
  }
}
