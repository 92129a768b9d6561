/*
 * Swing panel that shows a settings panel for two kinds of magnetic-north model above a Calculate
 * button. A click starts a decode worker, which calls fireModelProduced to pass the decoded model
 * to every registered listener. The settings panel and the button are package-visible because the
 * listener and the worker reach into them directly.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import static com.luciad.lucy.util.language.TLcyLang.getString;

import com.luciad.format.magneticnorth.f;
import com.luciad.format.magneticnorth.h;
import com.luciad.format.magneticnorth.o;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.aE;
import com.luciad.model.ai;
import com.luciad.model.v;
import com.luciad.model.w;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

class MagneticNorthPanel extends JPanel implements v {
  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MagneticNorthPanel.class.getName());

  /**
   * Listeners are kept in registration order, and duplicates are allowed. Vector.remove(Object)
   * drops only the first matching registration.
   */
  private Vector<w> modelProducerListeners = new Vector<>();

  /**
   * The decode worker asks this panel for the decoder, so whatever is selected here decides which
   * resource gets decoded.
   */
  MagneticNorthSettingsPanel chartPanel;
  JButton calculateButton;

  public MagneticNorthPanel(ILcyLucyEnv aGui) {
    setLayout(new BorderLayout());
    // The first entry gets the same five WMM paths that the worker passes as one string, here
    // split on ';' or ',' into separate names.
    chartPanel = new MagneticNorthSettingsPanel(new f[]{
        new o(("lucy/magneticnorth/WMM2005.COF;" +
                                                                "lucy/magneticnorth/WMM2010.COF;" +
                                                                "lucy/magneticnorth/WMM2015.COF;" +
                                                                "lucy/magneticnorth/WMM2020.COF;" +
                                                                "lucy/magneticnorth/WMM2025.COF").split("[;,]")), // add models
                                                new h("lucy/magneticnorth/igrf")
                                      }, aGui);
    add(aE.fIF().k(getString("Chart Properties"), chartPanel), BorderLayout.CENTER);
    calculateButton = new JButton(getString("Calculate"));
    calculateButton.addActionListener(new CalculateListener(this));
    add(calculateButton, BorderLayout.SOUTH);
    // Adds a 5-pixel empty margin on the left, bottom and right, with none on top.
    setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

  }

  public void addModelProducerListener(w aListener) {
    modelProducerListeners.add(aListener);
  }

  public void removeModelProducerListener(w aListener) {
    modelProducerListeners.remove(aListener);
  }

  final void fireModelProduced(ai aModelEvent) {
    // Calls listeners in registration order. A listener added twice receives the event twice.
    for (int i = 0; i < modelProducerListeners.size(); i++) {
      modelProducerListeners.elementAt(i).modelProduced(aModelEvent);
    }
  }

  public MagneticNorthSettingsPanel getChartPanel() {
    return chartPanel;
  }
}
