package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerAction;
import com.luciad.internal.samples.common.layerControls.swing.LayerControlPanel;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class OpacitySupport {
  private final OpacitySliderAction opacityAction;

  public OpacitySupport(ILcdTreeLayered aLayered, ILcdCollection<ILcdLayer> selectedLayers) {
    this.opacityAction = new OpacitySliderAction(aLayered);
    // Starts from a copy of the current selection, and later selection changes are then tracked.
    this.opacityAction.setLayers(new ArrayList<>(selectedLayers));
    this.opacityAction.trackSelection(selectedLayers);
  }

  public void addToPanel(LayerControlPanel aLayerControlPanel) {
    JLabel label = new JLabel(new TLcdSWIcon(this.opacityAction.getIcon()));
    label.setToolTipText(this.opacityAction.getShortDescription());
    aLayerControlPanel.addLabeledComponent(label, this.opacityAction.getSlider());
  }

  private static class OpacitySliderAction extends AbstractLayerAction {

    private final JSlider slider;

    // Set while the slider is updated from the layers, so the change listener ignores those changes
    private boolean updatingSlider = false;

    public OpacitySliderAction(ILcdTreeLayered aLayered) {
      super(aLayered);
      setIcon(TLcdIconFactory.create("transparency?size=size_16"));
      setShortDescription("Set the opacity of the layer");
      this.slider = createSlider();
    }

    public JSlider getSlider() {
      return slider;
    }

    private JSlider createSlider() {
      // The slider runs from 0 to 100 and starts at full opacity; 100 maps to opacity 1.0.
      JSlider slider = new JSlider(0, 100, 100);
      slider.addChangeListener(e -> {
        if (!this.updatingSlider) {
          JSlider source = (JSlider) e.getSource();
          // Every change event applies the opacity right away, including events fired while the
          // slider is being dragged.
          applyOpacity(toOpacity(source.getValue()));
        }
      });
      slider.setToolTipText(getShortDescription());
      return slider;
    }

    /**
     * Returns the slider value representing the layer's opacity.
     *
     * @return the slider value representing the layer's opacity
     */
    private int getSliderValue() {
      // Truncates, so opacity 0.555 becomes slider value 55.
      return (int) (getLayerOpacity() * 100);
    }

    /**
     * Converts the slider value to an opacity value.
     *
     * @param aValue the slider value
     * @return the corresponding opacity value
     */
    private double toOpacity(int aValue) {
      // For example, slider value 40 becomes opacity 0.4.
      return aValue / 100.0;
    }

    /**
     * Sets the opacity of all layers in the currently set
     * layers list.
     *
     * @param aNewValue the new opacity for the layers
     */
    private void applyOpacity(double aNewValue) {
      // Assumes every layer here is a Lightspeed layer; the cast fails on any other layer.
      for (ILcdLayer lcdLayer : getLayers()) {
        ILspLayer layer = ((ILspLayer) lcdLayer);
        layer.setLayerStyle(layer.getLayerStyle().asBuilder().opacity((float) aNewValue).build());
      }
    }

    /**
     * Returns the opacity of the first layer in the layers list.
     *
     * @return the opacity of the first layer in the ArrayList, or 1 if the layer list is empty
     */
    private double getLayerOpacity() {
      // Only the first layer is read; with a mixed selection the slider shows that layer's
      // opacity.
      for (ILcdLayer lcdLayer : getLayers()) {
        ILspLayer layer = ((ILspLayer) lcdLayer);
        return layer.getLayerStyle().getOpacity();
      }
      return 1.0;
    }

    @Override
    protected void updateState() {
      // Enablement and slider value follow the current layers, and the update is guarded so it
      // does not write back.
      super.updateState();
      this.slider.setEnabled(this.isEnabled());
      updatingSlider = true;
      try {
        this.slider.setValue(this.getSliderValue());
      } finally {
        updatingSlider = false;
      }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The slider drives the changes, so calling this action directly always fails.
      throw new UnsupportedOperationException("This action cannot be performed by itself, it is only used to support the transparency slider");
    }
  }
}
