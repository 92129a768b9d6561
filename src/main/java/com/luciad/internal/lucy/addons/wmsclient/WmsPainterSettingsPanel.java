/*
 * Customizer panel that edits the transparency and the tiled or non-tiled drawing of WMS layers
 * through the WmsTransparencyHolder services found in the Lucy environment.
 * updateCustomizerPanelFromObject reads the current holder's transparency into a 0 to 100 slider
 * whose value is opacity, and the slider listener marks changes pending. updatePainter writes the
 * value back and, for a decorated WMS proxy layer in a GXY view, installs a painter provider from
 * the holder matching the selected tiled mode. createPanel wraps the panel so that decorated
 * layers expose their WMS painter provider.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.LayerContextCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.PainterCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.PainterProviderInfo;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYLayer;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>A custom painter panel for WMS source.
 * It allows modifying the opacity/transparency of the layer.</p>
 */
public final class WmsPainterSettingsPanel extends PainterCustomizerPanel {

  /**
   * A single listener instance, so it can be detached and reattached around programmatic slider
   * updates.
   */
  private final SliderChangeListener sliderListener = new SliderChangeListener();

  private JSlider transparencySlider;
  private final ILcyLucyEnv fLucyEnv;
  private JRadioButton tiledButton;
  private JRadioButton nonTiledButton;

  private WmsPainterSettingsPanel(final ILcyLucyEnv aLucyEnv) {
    // The filter is built before fLucyEnv is assigned, so it captures the constructor argument and
    // calls a static helper; only infos whose painter provider some holder accepts are shown.
    super(TLcyLang.getString("Painter settings"),
          new ILcdFilter() {
            public boolean accept(Object aObject) {
              return aObject instanceof PainterProviderInfo && hasHolderFor(((PainterProviderInfo) aObject).getPainterProvider(), aLucyEnv);
            }
          }
    );
    fLucyEnv = aLucyEnv;
    initGUI();
  }

  private void initGUI() {
    transparencySlider = new JSlider(0, 100);
    transparencySlider.setMajorTickSpacing(10);
    transparencySlider.setPaintTicks(true);
    transparencySlider.setPaintLabels(true);
    ALinGUIUtil.addRow(this, TLcyLang.getString("Transparency"), transparencySlider);

    ButtonGroup buttonGroup = new ButtonGroup();
    tiledButton = new JRadioButton();
    nonTiledButton = new JRadioButton();
    buttonGroup.add(tiledButton);
    buttonGroup.add(nonTiledButton);

    List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);


    // Only enable tiled/non-tiled radio buttons when both types of classes are available.
    boolean enabled = false;
    // Switching needs at least one tiled and one non-tiled holder, e.g. two tiled holders alone
    // leave both buttons disabled.
    if (holders.size() > 1) {
      boolean tiledFound = false;
      boolean nonTiledFound = false;

      for (WmsTransparencyHolder holder : holders) {
        if (holder.isTiled()) {
          tiledFound = true;
        } else {
          nonTiledFound = true;
        }
      }
      enabled = tiledFound && nonTiledFound;
    }
    tiledButton.setEnabled(enabled);
    nonTiledButton.setEnabled(enabled);

    ALinGUIUtil.addRow(this, TLcyLang.getString("Tiled"), tiledButton);
    ALinGUIUtil.addRow(this, TLcyLang.getString("Non-tiled"), nonTiledButton);
  }

  protected void updateCustomizerPanelFromObject() {
    PainterProviderInfo pInfo = getPainterProviderInfo();
    if (pInfo != null) {
      ILcdGXYPainterProvider painterProvider = getPainterProvider();
      List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);
      boolean found = false;
      for (int i = 0; i < holders.size() && !found; i++) {
        WmsTransparencyHolder holder = holders.get(i);
        if (holder.isApplicable(painterProvider)) {
          found = true;
          // Example: transparency 0.25 gives t = 25 and the slider shows 75; the cast truncates,
          // so 0.257 also shows 75.
          int t = (int) (holder.getTransparency(painterProvider) * 100f);
          // The listener is removed while setting the value, so this programmatic change does not
          // mark the panel as having pending changes.
          transparencySlider.removeChangeListener(sliderListener);
          transparencySlider.setValue(100 - t);
          transparencySlider.addChangeListener(sliderListener);
          transparencySlider.invalidate();
        }
      }
      // The tiled choice mirrors the first holder that accepts the provider; outside a GXY view
      // both buttons are locked with tiled selected.
      if (pInfo.getView() instanceof ILcdGXYView) {
        found = false;
        int holdersSize = holders.size();
        for (int i = 0; i < holdersSize && !found; i++) {
          WmsTransparencyHolder holder = holders.get(i);
          if (holder.isApplicable(painterProvider)) {
            found = true;
            tiledButton.setSelected(holder.isTiled());
            nonTiledButton.setSelected(!holder.isTiled());
          }
        }
      } else {
        tiledButton.setSelected(true);
        nonTiledButton.setSelected(false);
        tiledButton.setEnabled(false);
        nonTiledButton.setEnabled(false);
      }
    }
  }

  @Override
  protected void updatePainter() {
    if (getPainterProviderInfo() != null) {
      ILcdGXYPainterProvider painterProvider = getPainterProvider();
      List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);
      // Example: slider value 70 gives (100 - 70) / 100 = 0.3 transparency.
      float f = (100 - transparencySlider.getValue()) / 100.0f;
      boolean found = false;
      for (int i = 0; i < holders.size() && !found; i++) {
        WmsTransparencyHolder holder = holders.get(i);
        if (holder.isApplicable(painterProvider)) {
          found = true;
          holder.setTransparency(painterProvider, f);
          // The view is repainted so the new transparency shows at once.
          if (getView() != null) {
            getView().invalidate(true, this, "TLcdWMSProxyGXYPainter updated.");
          }
        }

      }

      PainterProviderInfo pInfo = getPainterProviderInfo();

      // Provider swapping applies only to a decorator wrapping a WMS proxy layer in a GXY view,
      // since only there getLayer() gives a layer whose painter provider can be replaced.
      if (pInfo.getView() instanceof ILcdGXYView && getPainterProviderInfo().getLayer() instanceof WmsLayerDecorator && ((WmsLayerDecorator) getPainterProviderInfo().getLayer()).getLayer() instanceof TLcdWMSProxyGXYLayer) {
        // Check which transparency holder was selected in the GUI
        found = false;
        boolean tiled = tiledButton.isSelected();

        //Now check if we need to use a different painterprovider
        boolean changePainterProvider = false;
        for (int i = 0; i < holders.size() && !found; i++) {
          WmsTransparencyHolder holder = holders.get(i);
          if (holder.isApplicable(painterProvider)) {
            found = true;
            // A swap is needed only when the selected mode differs from that of the holder
            // managing the current provider.
            changePainterProvider = (tiled != holder.isTiled());
          }
        }
        found = false;
        // If necessary, swap in the right painter provider
        if (changePainterProvider) {
          for (int i = 0; i < holders.size() && !found; i++) {
            WmsTransparencyHolder holder = holders.get(i);
            if (holder.isTiled() == tiled) {
              found = true;
              TLcdWMSProxyGXYLayer layer = (TLcdWMSProxyGXYLayer) ((WmsLayerDecorator) (getPainterProviderInfo().getLayer())).getLayer();
              // The new provider from the first holder of the selected mode gets the slider's
              // transparency before it is installed, so the switch keeps the chosen value.
              ILcdGXYPainterProvider gxyPainterProvider = holder.getPainterProvider(layer);
              holder.setTransparency(gxyPainterProvider, f);
              layer.setGXYPainterProvider(gxyPainterProvider);
            }
          }
        }
      }
    }
  }

  private static boolean hasHolderFor(ILcdGXYPainterProvider aPainterProvider, ILcyLucyEnv aLucyEnv) {
    List<WmsTransparencyHolder> holders = aLucyEnv.getServices(WmsTransparencyHolder.class);
    for (WmsTransparencyHolder holder : holders) {
      if (holder.isApplicable(aPainterProvider)) {
        return true;
      }
    }
    return false;
  }

  public static ILcyCustomizerPanel createPanel(ILcdFilter aLayerContextFilter, final ILcyLucyEnv aLucyEnv) {
    return new LayerContextCustomizerPanel(aLayerContextFilter, new WmsPainterSettingsPanel(aLucyEnv)) {

      @Override
      protected ILcdGXYPainterProvider getPainterProviderOf(ILcdLayer aLayer) {
        if (aLayer instanceof WmsLayerDecorator) {
          return ((WmsLayerDecorator) aLayer).findWmsPainterProvider();
        }

        return super.getPainterProviderOf(aLayer);
      }
    };
  }

  protected void clearCustomizerPanel() {
  }

  private class SliderChangeListener implements ChangeListener {

    public void stateChanged(ChangeEvent e) {
      JSlider slider = (JSlider) e.getSource();
      // Intermediate values while dragging are ignored; only the final value marks changes
      // pending.
      if (!slider.getValueIsAdjusting()) {
        setChangesPending(true);
      }
    }
  }

}
