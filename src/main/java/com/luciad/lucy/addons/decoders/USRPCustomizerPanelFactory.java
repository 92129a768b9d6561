/*
 * Extends the raster painter customizer so that layers of USRP datasets also get one read-only
 * legend tab per legend. The base customizer panel is always built first. For USRP layers it is
 * wrapped in a tabbed composite followed by the legend tabs. For every other layer it is returned
 * unchanged.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdUSRPDatasetModelDescriptor;
import com.luciad.format.raster.TLcdUSRPLegend;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyLayerCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Customizer panel factory for USRP files, which adds a legend panel.
 */
class USRPCustomizerPanelFactory extends RasterPainterCustomizer {

  public USRPCustomizerPanelFactory(String aPropertyPrefix, ILcyLucyEnv aLucyEnv) {
    super(aPropertyPrefix, aLucyEnv);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter aPainter) {
    // The base panel is created for every layer, so USRP layers keep all standard raster settings
    // as the first tab.
    ILcyCustomizerPanel result = super.createCustomizerPanel(aLayer, aPrefix, aName, aPainter);

    // A null layer, or one whose model descriptor is not a USRP dataset, gets the plain base
    // panel. A non-null layer must have a model.
    if (aLayer != null && aLayer.getModel().getModelDescriptor() instanceof TLcdUSRPDatasetModelDescriptor) {
      TLcyCompositeCustomizerTabbedPane composite = new TLcyCompositeCustomizerTabbedPane();
      composite.addCustomizerPanel(result);

      TLcdUSRPDatasetModelDescriptor dataset_descriptor = (TLcdUSRPDatasetModelDescriptor) aLayer.getModel().getModelDescriptor();
      // Tab names count from 1, e.g. the first legend becomes "Legend 1". With zero legends the
      // composite holds only the base panel.
      for (int i = 0; i < dataset_descriptor.getLegendCount(); i++) {
        // The filter accepts every object, so the legend panel never rejects a layer.
        LegendPanel legend = new LegendPanel(dataset_descriptor.getLegend(i), TLcyLang.getString("Legend") + " " + (i+1), new ILcdFilter() {
          @Override
          public boolean accept(Object o) {
            return true;
          }
        });
        composite.addCustomizerPanel(legend);
      }

      return composite;
    } else {
      return result;
    }
  }

  /**
   * Shows one legend image in a scroll pane. The panel has nothing to edit, so updating and
   * applying do nothing.
   */
  private static class LegendPanel extends ALcyLayerCustomizerPanel {

    public LegendPanel(TLcdUSRPLegend aUSRPLegend, String aName, ILcdFilter aLayerInfoFilter) {
      super(aLayerInfoFilter, aName);
      Image legend_image = aUSRPLegend.getImage();
      JLabel label = new JLabel(new ImageIcon(legend_image));
      JScrollPane scrollpane = new JScrollPane(label);

      // Limit the view to a quarter of the screen width when the legend is larger
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Both sides come from the screen width, so a 1920 pixel wide screen gives a 480 by 480
      // view.
      int pref_width = (int) (screenSize.getWidth() / 4);
      int pref_height = (int) (screenSize.getWidth() / 4);
      // The view is shrunk only when the image is larger in either direction. A smaller legend
      // keeps its natural size. If the image size is not yet known, getWidth returns -1 and no
      // limit is set.
      if (legend_image.getWidth(null) > pref_width || legend_image.getHeight(null) > pref_height) {
        scrollpane.setPreferredSize(new Dimension(pref_width, pref_height));
      }

      scrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      setLayout(new BorderLayout());
      add(scrollpane, BorderLayout.CENTER);
    }

    /**
     * The legend image is fixed when the panel is built, so there is nothing to refresh from the
     * layer.
     */
    @Override
    protected void updateCustomizerPanelFromObject() {
    }

    @Override
    protected boolean applyChangesImpl() {
      // No edits exist, so applying always reports success.
      return true;
    }
  }
}
