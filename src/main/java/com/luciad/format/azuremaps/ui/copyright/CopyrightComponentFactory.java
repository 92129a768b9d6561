package com.luciad.format.azuremaps.ui.copyright;

import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.format.bingmaps.copyright.TLcdBingMapsCopyrightIcon;
import com.luciad.format.bingmaps.copyright.lightspeed.TLspBingMapsCopyrightProvider;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.format.bingmaps.copyright.gxy.TLinBingMapsGXYCopyrightProviderSupport;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Makes the component that shows the copyright notices of the Azure Maps layers of a GXY or
 * Lightspeed view, for the area and level of detail that the view shows.
 */
public class CopyrightComponentFactory {

  /**
   * Accepts a model only when it is non-null and described by an AzureMapsModelDescriptor, so Bing
   * Maps layers in the same view add no notices here.
   */
  private static final ILcdFilter<ILcdModel> AZURE_MAPS_MODELS = model -> model != null && model.getModelDescriptor() instanceof AzureMapsModelDescriptor;

  /**
   * Exactly one of the two views is set, by whichever constructor was used; createComponent takes
   * the GXY path when fGXYView is non-null.
   */
  private final ILcdGXYView fGXYView;
  private final ILspView fLspView;

  public CopyrightComponentFactory(ILcdGXYView aView) {
    fGXYView = aView;
    fLspView = null;
  }

  public CopyrightComponentFactory(ILspView aView) {
    fGXYView = null;
    fLspView = aView;
  }

  public JComponent createComponent() {
    JLabel label = new JLabel();
    label.setOpaque(false);
    // Stays hidden until the first list of holders arrives.
    label.setVisible(false);
    ILcdBingMapsCopyrightListener listener = copyrightHolders -> TLcdAWTUtil.invokeAndWait(() -> show(label, copyrightHolders));
    if (fGXYView != null) {
      TLinBingMapsGXYCopyrightProviderSupport support = new TLinBingMapsGXYCopyrightProviderSupport(fGXYView, listener, AZURE_MAPS_MODELS);
      support.installListeners();
      // Asks once right away, so the label is filled without waiting for the view to move.
      support.requestCopyright();
    } else {
      // The provider registers itself with the view in its constructor, so the object need not be
      // kept.
      new TLspBingMapsCopyrightProvider(fLspView, listener, AZURE_MAPS_MODELS);
    }
    return label;
  }

  private static void show(JLabel aLabel, List<TLcdBingMapsCopyrightHolder> aCopyrightHolders) {
    // An empty list hides the label; otherwise a new icon with one line per holder replaces the
    // old one.
    aLabel.setVisible(!aCopyrightHolders.isEmpty());
    List<String> notices = new ArrayList<>();
    for (TLcdBingMapsCopyrightHolder holder : aCopyrightHolders) {
      notices.add(holder.getCopyrightNotice());
    }
    TLcdBingMapsCopyrightIcon icon = new TLcdBingMapsCopyrightIcon();
    icon.setCopyright(notices);
    aLabel.setIcon(new TLcdSWIcon(icon));
    aLabel.repaint();
  }
}
