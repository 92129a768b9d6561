/*
 * Builds a Swing panel for an OpenGL view. The center holds a layer list with per-layer buttons;
 * below it sit two sliders, a tool button, and either a combo box (compact mode) or a single-slot
 * action bar (otherwise). The add-on model supplies the view, the Lucy environment and the layer
 * manager, and it receives intersection bounds from the fit button. Each inner button listens for
 * property changes on the layer list and recomputes its enabled state from the selected layer.
 * Callers wire the sliders, combo box and tool button through the getters, because no listeners
 * are attached to them here.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.beans.TLcdBeanEditAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdIconSW;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.util.CustomizerDialogs;
import com.luciad.lucy.gui.ALcyActionBar;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Panel showing a layer control panel for the G4J view, with sliders and additional controls below it.
 */
class G4jLayerControlPanel extends JPanel {

  /**
   * Layer list for the view. Its selection drives every inner button, and the filter getter and
   * setter below delegate straight to it.
   */
  private com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel fLayerControlPanel;
  private JSlider fPrimarySlider;
  private JSlider fSecondarySlider;
  private JComboBox fComboBox;
  private JButton fToolButton;
  /**
   * Receives the mediated terrainwizard items in both modes, but its component is only laid out
   * when the model is not in compact mode.
   */
  private ToolbarActionBar fActionBar;
  private com.luciad.internal.lucy.addons.g4j.AddOnModel fAddOnModel;

  public G4jLayerControlPanel(com.luciad.internal.lucy.addons.g4j.AddOnModel aAddOnModel) {
    // Both sliders run from 0 to 1000 and start at JSlider's default midpoint of 500; their
    // meaning is left to whoever fetches them through the getters.
    fPrimarySlider = new JSlider(0, 1000);
    fSecondarySlider = new JSlider(0, 1000);
    // Stays empty here and is only placed in the layout in compact mode.
    fComboBox = new JComboBox<>();
    fToolButton = new JButton();
    fActionBar = new ToolbarActionBar();
    fAddOnModel = aAddOnModel;
    ILcdGLView g4JView = aAddOnModel.getG4JView();

    fLayerControlPanel = new com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel(g4JView);
    com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanelSupport.configure(fLayerControlPanel);

    com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl.FitAndFitClipButton fitAndFitClipButton = new com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl.FitAndFitClipButton(g4JView, fLayerControlPanel);
    fLayerControlPanel.addButton(fitAndFitClipButton);
    fLayerControlPanel.addButton(new com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl.LayerVisibilityButton(fLayerControlPanel));
    fLayerControlPanel.addButton(new com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl.MoveLayerUpButton(fLayerControlPanel));
    fLayerControlPanel.addButton(new com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl.MoveLayerDownButton(fLayerControlPanel));
    fLayerControlPanel.addButton(new com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl.LayerOpacityButton(fLayerControlPanel));
    fLayerControlPanel.addButton(new FitToLayerButton(g4JView, fLayerControlPanel));
    fLayerControlPanel.addButton(new EditPainterButton(fLayerControlPanel));
    // Layer removal is offered only outside compact mode.
    if (!aAddOnModel.isCompactMode()){
      fLayerControlPanel.addButton(new RemoveLayerButton(fLayerControlPanel));
    }
    // Given the same insets as the layer list's buttons so it matches them; no icon, text or
    // action is set on it here.
    fToolButton.setMargin(com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel.BUTTON_INSETS);

    TLcyActionBarManager actionBarManager = aAddOnModel.getLucyEnv().getUserInterfaceManager().getActionBarManager();
    // Links the model's "terrainwizard" action bar to fActionBar in both directions. Because
    // ToolbarActionBar clears itself on every insert, only the most recently inserted action is
    // shown.
    TLcyActionBarMediatorBuilder.newInstance(actionBarManager).sourceActionBar("terrainwizard", aAddOnModel).targetActionBar(fActionBar).bidirectional().mediate();

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    // Rows 0 and 1 hold the sliders, each spanning both columns and stretching horizontally with
    // no vertical weight.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(fPrimarySlider, gbc);

    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(fSecondarySlider, gbc);

    // In compact mode row 2 is split: the combo box takes column 0 and all spare width, and the
    // tool button takes column 1.
    if (aAddOnModel.isCompactMode()) {

      gbc.gridy = 2;
      gbc.gridx = 0;
      gbc.weightx = 1.0;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(fComboBox, gbc);
      // weightx 0 with fill NONE keeps the tool button at its preferred width, so the combo box
      // absorbs any extra space.
      gbc.weightx = 0;
      gbc.gridx = 1;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(fToolButton, gbc);
    } else {

      // In the other mode the tool button spans all of row 2 and the action bar fills row 3; the
      // combo box is never added.
      gbc.gridy = 2;
      gbc.gridx = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(fToolButton, gbc);

      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // Insets are set only for this last constraint, so they affect only the action bar
      // component.
      gbc.insets = com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel.BUTTON_INSETS;
      panel.add(fActionBar.getComponent(), gbc);
    }

    // The layer list takes the center and grows with the panel, while the control strip at the
    // south keeps its preferred height.
    setLayout(new BorderLayout());
    add(fLayerControlPanel, BorderLayout.CENTER);
    add(panel, BorderLayout.SOUTH);
  }

  public com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel getLayerControlPanel() {
    return fLayerControlPanel;
  }

  public JSlider getPrimarySlider() {
    return fPrimarySlider;
  }

  public JSlider getSecondarySlider() {
    return fSecondarySlider;
  }

  public JComboBox getComboBox() {
    return fComboBox;
  }

  public JButton getToolButton() {
    return fToolButton;
  }

  public ILcyActionBar getActionBar() {
    return fActionBar;
  }

  public ILcdFilter getLayerControlPanelFilter() {
    return fLayerControlPanel.getLayerFilter();
  }

  public void setLayerControlPanelFilter(ILcdFilter aFilter) {
    fLayerControlPanel.setLayerFilter(aFilter);
  }

  /**
   * Button that copies the selected layer's bounds in the view to the model as the intersection
   * bounds. It is enabled only while the selection passes isValidLayer.
   */
  private class FitToLayerButton extends JButton {
    private com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel layerControlPanel;
    /**
     * Holds the last selection that passed the check. It is not cleared when the selection becomes
     * invalid, but the button is disabled then, so a click cannot use a stale value.
     */
    private ILcdGLLayer validLayer;
    private ILcdGLView g4JView;

    public FitToLayerButton(ILcdGLView aG4JView, com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel aLayerControlPanel) {
      g4JView = aG4JView;
      layerControlPanel = aLayerControlPanel;
      setMargin(com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel.BUTTON_INSETS);
      setFocusPainted(false);
      setIcon(new TLcdIconSW(new TLcdImageIcon("lucy/g4j/images/intersect16.gif")));
      setToolTipText(TLcyLang.getString("Adjust the intersection plane to the bounds of the selected layer"));
      // Called before the listener is registered so the initial enabled state matches whatever is
      // already selected.
      updateState();
      setSelected(false);

      aLayerControlPanel.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          updateState();
        }
      });

      addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Bounds are fetched again at click time; the null check skips the update if the layer
          // has lost its bounds since the button was enabled.
          ILcdBounds bounds = validLayer.getBounds(g4JView);
          if (bounds != null) {
            fAddOnModel.setIntersectionBounds(bounds);
          }
        }
      });
    }

    /**
     * Recomputes the enabled flag on every property change of the layer list, whichever property
     * changed.
     */
    private void updateState() {
      ILcdLayer selectedLayer = layerControlPanel.getSelectedLayer();
      if (isValidLayer(selectedLayer)) {
        validLayer = (ILcdGLLayer) selectedLayer;
        setEnabled(true);
      }
      else {
        setEnabled(false);
      }
    }

    private boolean isValidLayer(ILcdLayer aSelectedLayer) {
      // Rejects the layer whose label equals the localized "Intersection plane" string, so the
      // match depends on the current translation. It also rejects layers without bounds in this
      // view.
      return aSelectedLayer != null && aSelectedLayer instanceof ILcdGLLayer && !aSelectedLayer.getLabel().equals(TLcyLang.getString("Intersection plane")) && (((ILcdGLLayer) aSelectedLayer).getBounds(g4JView)) != null;
    }
  }

  /**
   * Button that opens an editor for the selected OpenGL layer's painter, enabled only when such a
   * layer with a painter is selected.
   */
  private class EditPainterButton extends JButton {
    private TLcdBeanEditAction beanEditAction;
    private com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel layerControlPanel;

    public EditPainterButton(com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel aLayerControlPanel) {
      beanEditAction = new TLcdBeanEditAction();
      layerControlPanel = aLayerControlPanel;
      setMargin(com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel.BUTTON_INSETS);
      setFocusPainted(false);
      setIcon(new TLcdSWIcon(TLcdIconFactory.create("style_options")));
      setToolTipText(TLcyLang.getString("Edit painter properties"));
      updateState();
      addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The cast relies on the button being enabled only for ILcdGLLayer selections.
          ILcdGLLayer selectedLayer = (ILcdGLLayer) layerControlPanel.getSelectedLayer();
          if (selectedLayer != null) {
            // The Lucy customizer dialog is tried first; the bean editor on the painter is used
            // only when no customizer was shown.
            boolean customizer_shown = CustomizerDialogs.showCustomizer(new ILcdLayer[]{selectedLayer}, fAddOnModel.getG4JView(), fAddOnModel.getLucyEnv(), e, null, false);
            if (!customizer_shown) {
              // While the bean editor runs, each painter property change repaints the view. The
              // listener is removed as soon as actionPerformed returns, so later changes no longer
              // trigger a repaint through it.
              PropertyChangeListener listener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                  fAddOnModel.getG4JView().repaint();
                }
              };
              selectedLayer.getPainter().addPropertyChangeListener(listener);
              beanEditAction.setObject(selectedLayer.getPainter());
              beanEditAction.actionPerformed(e);
              selectedLayer.getPainter().removePropertyChangeListener(listener);
            }
          }

        }
      });

      aLayerControlPanel.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          updateState();
        }
      });

    }

    private void updateState() {
      ILcdLayer selectedLayer = layerControlPanel.getSelectedLayer();
      // instanceof is false for null, which covers the empty selection without a separate check.
      setEnabled(selectedLayer instanceof ILcdGLLayer && ((ILcdGLLayer) selectedLayer).getPainter() != null);
    }
  }

  /**
   * Button that removes the selected layer through the model's layer manager. It starts disabled
   * and is first evaluated on the next property change of the layer list.
   */
  private class RemoveLayerButton extends JButton {

    private com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel layerControlPanel;

    public RemoveLayerButton(com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel aLayerControlPanel) {
      layerControlPanel = aLayerControlPanel;
      setIcon(new TLcdSWIcon(TLcdIconFactory.create("remove_item")));
      setToolTipText(TLcyLang.getString("Remove Layer"));
      setMargin(com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel.BUTTON_INSETS);
      setFocusPainted(false);
      setEnabled(false);

      layerControlPanel.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          ILcdLayer selectedLayer = layerControlPanel.getSelectedLayer();
          com.luciad.internal.lucy.addons.g4j.layermanagement.LayerManager layermanager = fAddOnModel.getLayerManager();
          // Enabled only when a layer manager exists and reports the selected layer as being in
          // the view.
          setEnabled(selectedLayer != null && layermanager != null && layermanager.isInView(selectedLayer));
        }
      });

      addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          ILcdLayer selectedLayer = layerControlPanel.getSelectedLayer();
          ILcdLayered layered = layerControlPanel.getLayered();
          // Requires both a selection and a layered container before delegating.
          if (selectedLayer != null && layered != null) {
            // Removal itself is handed to RemoveLayerAction with the model's layer manager and the
            // selected layer.
            new com.luciad.internal.lucy.addons.g4j.layermanagement.RemoveLayerAction(fAddOnModel.getLayerManager(), selectedLayer).actionPerformed(e);
          }
        }
      });
    }
  }

  /**
   * Action bar that shows at most one action at a time: inserting an item first removes all present items.
   */
  private static class ToolbarActionBar extends ALcyActionBar {

    /**
     * A 1 by 1 grid, so the single item fills the whole width of the row it is placed in.
     */
    private JPanel itemPanel;

    public ToolbarActionBar() {
      itemPanel = new JPanel();
      itemPanel.setLayout(new GridLayout(1, 1));
    }

    public void insertAction(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor) {
      // Each insert overload clears the bar first, so at most one item is ever present after an
      // insert.
      removeAllItems();
      super.insertAction(aAction, aGroupDescriptor);
    }

    public void insertAction(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
      removeAllItems();
      super.insertAction(aAction, aGroupDescriptor, aMenus, aMenuGroupDescriptors);
    }

    public void insertActiveSettable(ILcyActiveSettable aAction, TLcyGroupDescriptor aGroupDescriptor) {
      removeAllItems();
      super.insertActiveSettable(aAction, aGroupDescriptor);
    }

    public void insertActiveSettable(ILcyActiveSettable aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
      removeAllItems();
      super.insertActiveSettable(aAction, aGroupDescriptor, aMenus, aMenuGroupDescriptors);
    }

    public void insertActiveSettable(ILcyActiveSettable aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
      removeAllItems();
      super.insertActiveSettable(aAction, aGroupDescriptor, aMenus, aMenuGroupDescriptors, aDeactivatePossible);
    }

    private void removeAllItems() {
      // Walks from the last index down so removals do not shift unvisited items. For example, with
      // 2 items it removes index 1 and then index 0.
      for (int i = getActionBarItemCount() - 1; i >= 0; i--) {
        Object o = getActionBarItem(i);
        if (o instanceof ILcdAction) {
          removeAction((ILcdAction) o);
        }
        else {
          // Any item that is not an ILcdAction is cast to ILcyActiveSettable, so the bar must hold
          // only these two kinds.
          removeActiveSettable((ILcyActiveSettable) o);
        }
      }
    }

    /**
     * Each action becomes a plain JButton bound to that action through ActionBinder.
     */
    protected Component createItem(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
      JButton ret = new JButton();
      new ActionBinder(ret, aAction, true);
      return ret;
    }

    @Override
    protected Component createItem(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
      return null;
    }

    /**
     * Every item goes into itemPanel, whatever menu path it was inserted with.
     */
    protected Container getItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
      return itemPanel;
    }

    /**
     * Separators are ignored because the bar never shows more than one item.
     */
    protected void insertSeparator(int aIndex, Container aContainerSFCT) {

    }

    protected void removeSeparator(int aIndex, Container aContainerSFCT) {

    }

    protected Container createItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
      return null;
    }

    /**
     * This is the component the outer panel places on row 3 in non-compact mode.
     */
    public Component getComponent() {
      return itemPanel;
    }

    protected Component[] getChildren(Container aParent) {
      return super.getChildren(aParent);
    }

    protected Container getParent(Component aComponent) {
      return super.getParent(aComponent);
    }
  }
}
