/*
 * A JList over a DefaultListModel mirrors the layers of an ILcdLayered. updateLayers rebuilds it
 * from scratch whenever the layered reports a change, the filter changes or a caller asks. The
 * selected layer is kept in fSelectedLayer and synchronised both ways with the list selection.
 * User clicks go through the list selection listener into setSelectedLayer, and setSelectedLayer
 * pushes programmatic changes into the list, firing "selectedLayer" either way. Buttons added with
 * addButton sit above the list.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Lists the layers of an {@link ILcdLayered}, topmost first (only those its layer filter accepts), with a row of
 * buttons above the list. The selected layer is a bound property ("selectedLayer"); the list follows the changes of
 * the layered.
 */
public class LayerControlPanel extends JPanel {

  /**
   * The margin of the small buttons of a layer control.
   */
  public static final Insets BUTTON_INSETS = new Insets(2, 2, 2, 2);

  private final ILcdLayered fLayered;
  private final DefaultListModel<ILcdLayer> fListModel = new DefaultListModel<>();
  private final JList<ILcdLayer> fLayerList = new JList<>(fListModel);
  private final JPanel fButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
  private ILcdFilter fLayerFilter;
  private ILcdLayer fSelectedLayer;

  public LayerControlPanel(ILcdLayered aLayered) {
    super(new BorderLayout());
    fLayered = aLayered;
    fLayerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fLayerList.setCellRenderer(new LayerCellRenderer());
    fLayerList.addListSelectionListener(e -> {
      // Only the final selection of a mouse drag or key sequence is taken over.
      if (!e.getValueIsAdjusting()) {
        setSelectedLayer(fLayerList.getSelectedValue());
      }
    });
    add(fButtonPanel, BorderLayout.NORTH);
    add(new JScrollPane(fLayerList), BorderLayout.CENTER);
    fLayered.addLayeredListener(new LayeredListener());
    updateLayers();
  }

  public ILcdLayered getLayered() {
    return fLayered;
  }

  public JList<ILcdLayer> getLayerList() {
    return fLayerList;
  }

  public ILcdLayer getSelectedLayer() {
    return fSelectedLayer;
  }

  public void setSelectedLayer(ILcdLayer aLayer) {
    ILcdLayer old = fSelectedLayer;
    fSelectedLayer = aLayer;
    if (aLayer == null) {
      // clearSelection re-enters this method with null through the selection listener; that inner
      // call clears an already empty selection and fires nothing.
      fLayerList.clearSelection();
    } else if (fLayerList.getSelectedValue() != aLayer) {
      fLayerList.setSelectedValue(aLayer, true);
    }
    firePropertyChange("selectedLayer", old, aLayer);
  }

  public ILcdFilter getLayerFilter() {
    return fLayerFilter;
  }

  /**
   * Only the layers the filter accepts are listed; null lists all layers.
   */
  public void setLayerFilter(ILcdFilter aLayerFilter) {
    fLayerFilter = aLayerFilter;
    updateLayers();
  }

  public void addButton(AbstractButton aButton) {
    aButton.setMargin(BUTTON_INSETS);
    fButtonPanel.add(aButton);
    // Revalidated so that a button added while the panel is showing gets laid out.
    fButtonPanel.revalidate();
  }

  public void setTitle(String aTitle) {
    // Null removes any border, including a previous title.
    setBorder(aTitle == null ? null : BorderFactory.createTitledBorder(aTitle));
  }

  /**
   * Shows the layers of the layered again (for example after a layer changed its label or visibility).
   */
  @SuppressWarnings("unchecked")
  public void updateLayers() {
    // Saved first, because clearing the model can empty the list selection, and that sets
    // fSelectedLayer to null through the selection listener.
    ILcdLayer selected = fSelectedLayer;
    fListModel.clear();
    // Walks from the last index down, so the layer at the highest index is listed first: layers 0
    // base, 1 roads and 2 labels are listed as labels, roads, base.
    for (int i = fLayered.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = fLayered.getLayer(i);
      if (fLayerFilter == null || fLayerFilter.accept(layer)) {
        fListModel.addElement(layer);
      }
    }
    // A layer that was removed or is now filtered out loses the selection, which fires
    // "selectedLayer" with null.
    setSelectedLayer(selected != null && fListModel.contains(selected) ? selected : null);
  }

  private class LayeredListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      // The layered may report changes from any thread; the list model is rebuilt only on the
      // event dispatch thread.
      if (SwingUtilities.isEventDispatchThread()) {
        updateLayers();
      } else {
        SwingUtilities.invokeLater(LayerControlPanel.this::updateLayers);
      }
    }
  }

  /**
   * Shows a layer by its label and icon, greyed out when it is invisible.
   */
  private static class LayerCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> aList, Object aValue, int aIndex, boolean aSelected, boolean aFocus) {
      JLabel label = (JLabel) super.getListCellRendererComponent(aList, aValue, aIndex, aSelected, aFocus);
      if (aValue instanceof ILcdLayer) {
        ILcdLayer layer = (ILcdLayer) aValue;
        label.setText(layer.getLabel());
        // A disabled label is painted greyed out, which marks the invisible layers.
        label.setEnabled(layer.isVisible());
      }
      return label;
    }
  }
}
