/*
 * Lets the user choose whether a Lightspeed WMS layer is painted as tiles or as a single image,
 * using two grouped radio buttons. setObject creates a fresh layer updater for each layer context,
 * and the updater's external-change callback refreshes the buttons. Button clicks only mark
 * changes as pending. applyChangesImpl then writes the selection to the updater.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.wms.client.lightspeed.ALinWMSLayerUpdater;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.wms.client.lightspeed.ELcdWMSPaintStrategy;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * <p>Customizer to set the paint strategy of a Lightspeed WMS layer.</p>
 *
 */
public final class WMSPaintStrategyCustomizer extends ALcyCustomizerPanel {

  private ALinWMSLayerUpdater layerUpdater;

  private final JRadioButton tiledButton = new JRadioButton();
  private final JRadioButton nonTiledButton = new JRadioButton();

  public WMSPaintStrategyCustomizer(ILcdFilter<Object> aFilter) {
    // The caller's filter is combined with one that accepts only layer contexts whose layer is
    // Lightspeed and whose model descriptor is a WMS proxy descriptor, which keeps the cast in
    // setObject valid.
    super(new TLcyCompositeAndFilter(new ILcdFilter[]{aFilter, new ILcdFilter<Object>() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof TLcyLayerContext && ((TLcyLayerContext) aObject).getLayer() instanceof ILspLayer && ((TLcyLayerContext) aObject).getLayer().getModel().getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor;
      }
    }}));
    initGUI();
  }

  private void initGUI() {
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(tiledButton);
    buttonGroup.add(nonTiledButton);

    ALinGUIUtil.addRow(this, TLcyLang.getString("Tiled"), tiledButton);
    ALinGUIUtil.addRow(this, TLcyLang.getString("Non-tiled"), nonTiledButton);

    ActionListener buttonListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A click marks changes as pending unless updatingFromObject is set.
        if (!updatingFromObject) {
          setChangesPending(true);
        }
      }
    };

    tiledButton.addActionListener(buttonListener);
    nonTiledButton.addActionListener(buttonListener);
  }

  @Override
  public void setObject(Object aObject) {
    // The previous updater is disposed before a new one is created, so at most one updater is tied
    // to a layer at a time.
    if (layerUpdater != null) {
      layerUpdater.dispose();
      layerUpdater = null;
    }
    if (aObject instanceof TLcyLayerContext) {
      layerUpdater = new ALinWMSLayerUpdater((ILspLayer) ((TLcyLayerContext) aObject).getLayer()) {
        @Override
        protected void paintStrategyChangedExternally(ELcdWMSPaintStrategy aNewPaintStrategy) {
          updateCustomizerPanelFromObject();
        }
      };
    }
    super.setObject(aObject);
  }

  @Override
  protected boolean applyChangesImpl() {
    if (layerUpdater != null) {
      // If tiledButton is not selected, SINGLE_IMAGE is written, even when neither button is
      // selected.
      layerUpdater.setPaintStrategy(tiledButton.isSelected() ? ELcdWMSPaintStrategy.TILED : ELcdWMSPaintStrategy.SINGLE_IMAGE);
    }
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    boolean old = updatingFromObject;
    updatingFromObject = false;
    try {
      if (layerUpdater != null) {
        ELcdWMSPaintStrategy paintStrategy = layerUpdater.getPaintStrategy();
        // Each button is set by an equality check, so a strategy other than TILED or SINGLE_IMAGE
        // leaves both buttons unselected.
        tiledButton.setSelected(paintStrategy == ELcdWMSPaintStrategy.TILED);
        nonTiledButton.setSelected(paintStrategy == ELcdWMSPaintStrategy.SINGLE_IMAGE);
      }
    } finally {
      // The previous flag value is restored in finally, even if reading the strategy throws.
      updatingFromObject = old;
    }
  }

  private boolean updatingFromObject = false;
}
