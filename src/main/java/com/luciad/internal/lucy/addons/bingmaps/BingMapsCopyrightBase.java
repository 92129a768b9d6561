package com.luciad.internal.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.format.bingmaps.copyright.TLcdBingMapsCopyrightIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.util.ELcdHorizontalAlignment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BingMapsCopyrightBase {

  private JPanel panel;
  private JLabel label;

  private ELcdHorizontalAlignment alignment = ELcdHorizontalAlignment.LEFT;

  public BingMapsCopyrightBase() {
    // invokeAndWait blocks until the components exist, so getComponent never returns null once the
    // constructor has finished.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        panel = new JPanel(new BorderLayout());
        TLinOverlayExporter.enableComponentForExport(panel);
        label = new JLabel();
        panel.add(label);
        // avoid borders and background fill
        panel.setOpaque(false);
        label.setOpaque(false);
      }
    });
  }

  public ELcdHorizontalAlignment getAlignment() {
    return alignment;
  }

  public void setAlignment(ELcdHorizontalAlignment aAlignment) {
    alignment = aAlignment;
  }

  /**
   * Each call creates a new listener, but every listener writes into the same panel and label.
   */
  protected ILcdBingMapsCopyrightListener getCopyrightListener() {
    return new CopyrightListener();
  }

  public Component getComponent() {
    return panel;
  }

  private class CopyrightListener implements ILcdBingMapsCopyrightListener {

    @Override
    public void copyrightAvailable(final List<TLcdBingMapsCopyrightHolder> aCopyrightHolders) {
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // An empty holder list hides the panel but leaves the previous icon on the label, so
          // that icon shows again if the panel becomes visible.
          if (aCopyrightHolders.isEmpty()) {
            panel.setVisible(false);
          } else {
            panel.setVisible(true);
            TLcdBingMapsCopyrightIcon icon = new TLcdBingMapsCopyrightIcon();
            icon.setAlignment(alignment);
            // Notices keep the order of the holder list, and a new icon is built on every update
            // instead of the old one being changed.
            List<String> copyrights = new ArrayList<String>();
            for (TLcdBingMapsCopyrightHolder copyrightHolder : aCopyrightHolders) {
              copyrights.add(copyrightHolder.getCopyrightNotice());
            }
            icon.setCopyright(copyrights);
            label.setIcon(new TLcdSWIcon(icon));
            panel.repaint();
          }
        }
      });
    }
  }
}
