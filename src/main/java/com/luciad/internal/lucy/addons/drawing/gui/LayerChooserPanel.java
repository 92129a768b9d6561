/*
 * Lets the user pick one layer from the available maps through a modal dialog, shows the chosen
 * layer's label in a read-only text field, and reports changes as a "layer" property change. The
 * constructor builds a map tree limited to single selection and places the text field and a button
 * according to the requested alignment. The button, or a mouse release on the enabled text field,
 * calls chooseLayer. chooseLayer seeds the tree with the current map and layer, shows the dialog,
 * and on OK hands the tree's selection to setLayer, which updates the field and fires the event.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.MapFolderTreePanel;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.TreeSelectionModel;

public class LayerChooserPanel extends JPanel {
  /**
   * Horizontal gap in pixels between the text field and the button, used by both layouts.
   */
  private static final int SPACE = 5;

  private final ILcyLucyEnv fLucyEnv;
  private final JTextField layerTextField = new JTextField(15);
  private final JButton chooseButton = new JButton();

  private final MapFolderTreePanel layerChooser;

  /**
   * The current choice; changed only through setLayer, and may be null after an OK with nothing
   * selected.
   */
  private ILcdLayer layer;
  private ILcyGenericMapComponent<?, ?> mapComponent;

  public LayerChooserPanel(ILcyLucyEnv aLucyEnv, int aButtonAlignment) {
    fLucyEnv = aLucyEnv;
    //Create a custom MapFolderTreePanel which only allows selecting a single layer.
    layerChooser = new MapFolderTreePanel(fLucyEnv, TLcyLang.getString("Choose map") + ": ") {
      @Override
      protected JTree createTree(ILcyGenericMapComponent<?, ?> aMapComponent) {
        JTree tree = super.createTree(aMapComponent);
        // Single selection keeps the dialog result to at most one layer.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        return tree;
      }
    };

    initButton();
    initTextField();

    // Only LEFT and RIGHT are accepted; any other value throws. In the RIGHT layout the first
    // column is "min:grow", so it takes the extra width and pushes the button to the right edge.
    switch (aButtonAlignment) {
    case SwingConstants.LEFT:
      setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
      add(layerTextField);
      add(new Box.Filler(new Dimension(SPACE, 0), new Dimension(SPACE, 0), new Dimension(SPACE, 0)));
      add(chooseButton);
      break;

    case SwingConstants.RIGHT:
      JPanel textField = new JPanel();
      textField.setLayout(new BoxLayout(textField, BoxLayout.LINE_AXIS));
      textField.add(layerTextField);

      CellConstraints cc = new CellConstraints();
      setLayout(new FormLayout("min:grow, pref, pref", "pref"));
      add(textField, cc.xy(1, 1));
      add(Box.createHorizontalStrut(SPACE), cc.xy(2, 1));
      add(chooseButton, cc.xy(3, 1));
      break;

    default:
      throw new IllegalArgumentException("The button alignment should be SwingConstants.RIGHT or " +
                                         "SwingConstants.LEFT instead of " + aButtonAlignment);
    }
  }

  private void initButton() {
    ComponentSizes.makeTripleDotButton(chooseButton);
    chooseButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            chooseLayer(e);
          }
        });
  }

  private void initTextField() {
    // The user cannot type here; the text is set only by setLayer.
    layerTextField.setEditable(false);
    layerTextField.addMouseListener(
        new MouseAdapter() {
          @Override
          public void mouseReleased(MouseEvent e) {
            // Also checking the button means a disabled panel, which disables both, ignores clicks
            // on the field.
            if (e.getComponent().isEnabled() && chooseButton.isEnabled()) {
              chooseLayer(e);
            }
          }
        });
  }

  /**
   * Shows a dialog where the user can choose a layer.
   *
   * @param aAWTEvent The event that triggered opening of the dialog.
   * @return <code>true</code> if a layer was selected, <code>false</code> if the operation was cancelled.
   */
  public boolean chooseLayer(AWTEvent aAWTEvent) {
    Component layerChooserComponent = layerChooser.getComponent();

    // The previous map is restored only if it is still registered with the combined map manager,
    // so a removed map is not shown again.
    if (mapComponent != null && fLucyEnv.getCombinedMapManager().getMapComponents().contains(mapComponent)) {
      layerChooser.setMapComponent(mapComponent);
    }
    if (layer != null) {
      layerChooser.setSelectedLayers(Collections.singletonList(layer));
    }

    JOptionPane pane = new JOptionPane(layerChooserComponent, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null, null);
    JDialog dialog = pane.createDialog(TLcdAWTUtil.findParentWindow(aAWTEvent), TLcyLang.getString("Choose layer"));
    dialog.setVisible(true);
    // The JOptionPane dialog is modal, so setVisible blocks until the user closes it; only then is
    // it disposed and its value read.
    dialog.dispose();

    int reply;
    Object value = pane.getValue();
    // A button press leaves an Integer option value; any other value, such as null, counts as
    // cancel (-1).
    if ((value != null) && (value instanceof Integer)) {
      reply = ((Integer) value).intValue();
    } else {
      reply = -1;
    }

    // 0 is the OK option. OK with an empty selection still returns true and clears the layer to
    // null.
    if (reply == 0) {
      List<ILcdLayer> selectedLayers = layerChooser.getSelectedLayers();
      setLayer(selectedLayers.isEmpty() ? null : selectedLayers.get(0), layerChooser.getMapComponent());
      return true;
    } else {
      return false;
    }
  }

  /**
   * Set the current layer.
   *
   * @param aLayer the layer
   * @param aMapComponent the map component containing the layer
   */
  public void setLayer(ILcdLayer aLayer, ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Compares by identity. If only the map component changes, state is updated but the event
    // carries the same old and new layer, so listeners are not notified.
    if ((aLayer != layer) || (aMapComponent != mapComponent)) {
      ILcdLayer old = layer;
      layer = aLayer;
      mapComponent = aMapComponent;
      layerTextField.setText((aLayer != null) ? aLayer.getLabel() : "");
      firePropertyChange("layer", old, layer);
    }
  }

  /**
   * Get the current layer.
   *
   * @return the layer
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Passes the enabled state on to the child controls, which the mouse handler on the text field
    // checks.
    super.setEnabled(enabled);
    chooseButton.setEnabled(enabled);
    layerTextField.setEnabled(enabled);
  }
}
