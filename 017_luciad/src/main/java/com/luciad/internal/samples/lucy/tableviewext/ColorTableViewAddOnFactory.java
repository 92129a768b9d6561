package com.luciad.internal.samples.lucy.tableviewext;

import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.internal.samples.lucy.tableview.TableViewAddOn;
import com.luciad.internal.samples.lucy.tableview.TableViewLogic;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

/**
 * <p>Extended version of {@link TableViewAddOn}.</p>
 *
 * <p>This version uses its own GUI factory, {@link PlaybackPanel}, and the codec
 * {@link ColorCustomizerPanelCodec} that knows how to persist and restore the
 * {@link ColorCustomizerPanel}.</p>
 *
 * @see ColorCustomizerPanel
 * @see ColorCustomizerPanelCodec
 */
public class ColorTableViewAddOnFactory extends TableViewAddOn {

  @Override
  protected ALcyGUIFactory<? extends ILcyCustomizerPanel> createGUIFactory(TableViewLogic aTableViewLogic) {
    // Without table view logic no GUI factory is created, and null is returned instead.
    if (aTableViewLogic == null) {
      return null;
    }
    // The short prefix keys the panel's settings, matching the prefix of the wrapped add-on.
    return new PlaybackPanel(getShortPrefix(), aTableViewLogic, getLucyEnv());
  }

  @Override
  protected CustomizerPanelCodec createCodec(ILcyLucyEnv aLucyEnv, String aUID, String aPrefix, ILcyCustomizerPanelFactory aFactory) {
    // This codec replaces the default one so the color index is persisted together with the base
    // panel state.
    return new ColorCustomizerPanelCodec(aUID, aPrefix, aFactory, aLucyEnv);
  }
}
