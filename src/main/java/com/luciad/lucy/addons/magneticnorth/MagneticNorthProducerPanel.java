/*
 * Shows the magnetic north chart properties above a Calculate button and acts as a model producer
 * for them. Pressing the button disables it and starts a named worker task. The task asks the
 * properties panel for a decoder built from the current settings and decodes either the three WMM
 * coefficient files or the IGRF source with it. Its finished step passes any decoded model to each
 * registered listener and then re-enables the button. A failed decode is logged and yields null,
 * so no event is fired.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.format.magneticnorth.TLcdIGRFMagneticNorthMap;
import com.luciad.format.magneticnorth.TLcdWMMMagneticNorthMap;
import com.luciad.format.magneticnorth.TLcdWMMModelDecoder;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelProducer;
import com.luciad.model.ILcdModelProducerListener;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel to configure and construct the magnetic north model.
 */
class MagneticNorthProducerPanel extends JPanel implements ILcdModelProducer{

  private static ILcdLogger sLogger = TLcdLoggerFactory
    .getLogger(MagneticNorthProducerPanel.class.getName());

  private Vector<ILcdModelProducerListener> listeners = new Vector<ILcdModelProducerListener>();
  private JButton calculateButton;
  private MagneticNorthPropertiesPanel propertiesPanel;

  public MagneticNorthProducerPanel(ILcyLucyEnv aLucyEnv) {
    setLayout(new BorderLayout());
    // The first map reads three WMM coefficient files; the path string is split on ';' or ',' into
    // a three-element array. Array order becomes combo box order in the properties panel, so WMM
    // at index 0 is the default model.
    propertiesPanel = new MagneticNorthPropertiesPanel(new ILcdMagneticNorthMap[]{
        new TLcdWMMMagneticNorthMap(
            ("lucy/magneticnorth/WMM2005.COF;" +
             "lucy/magneticnorth/WMM2010.COF;" +
             "lucy/magneticnorth/WMM2015.COF")
                .split("[;,]")
        ),
        new TLcdIGRFMagneticNorthMap(
            "lucy/magneticnorth/igrf"
        )
    }, aLucyEnv);
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Chart Properties"), propertiesPanel),
        BorderLayout.CENTER);
    calculateButton = new JButton(TLcyLang.getString("Calculate"));
    calculateButton.addActionListener(new CalculateAction());
    add(calculateButton, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
  }

  /**
   * Vector allows duplicates, so a listener added twice is notified twice per model; removal drops
   * only the first occurrence.
   */
  public void addModelProducerListener(ILcdModelProducerListener aModelProducerListener) {
    listeners.add(aModelProducerListener);
  }

  public void removeModelProducerListener(ILcdModelProducerListener aModelProducerListener) {
    listeners.remove(aModelProducerListener);
  }

  /**
   * Notifies listeners synchronously, in registration order.
   */
  private void fireModelProduced(TLcdModelProducerEvent aEvent) {
    for (int index = 0; index < listeners.size(); index++) {
      ILcdModelProducerListener listener = listeners.elementAt(index);
      listener.modelProduced(aEvent);
    }
  }

  public MagneticNorthPropertiesPanel getPropertiesPanel() {
    return propertiesPanel;
  }


  /**
   * On Action compute the magnetic north model in the background and publish the result.
   */
  private class CalculateAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // The button stays disabled until finished re-enables it, so a second decode cannot be
      // started from the button while one runs.
      calculateButton.setEnabled(false);
      new ModelDecodeTask("magneticNorth").start();
    }
  }

  /**
   * Decodes the magnetic north model on a background thread.
   */
  private class ModelDecodeTask extends SwingWorker2 {

    public ModelDecodeTask(String aThreadName) {
      super(aThreadName);
    }

    @Override
    public Object construct() {

      // The decoder type follows the model chosen in the combo box, and the source passed to
      // decode matches it: the WMM decoder gets the same three coefficient paths used for the map,
      // joined by semicolons.
      ILcdModelDecoder decoder = propertiesPanel.createModelDecoder();
      ILcdModel model = null;

      try {
        if (decoder instanceof TLcdWMMModelDecoder) {
          model = decoder.decode("lucy/magneticnorth/WMM2005.COF;lucy/magneticnorth/WMM2010.COF;lucy/magneticnorth/WMM2015.COF");
        }
        else {
          model = decoder.decode("lucy/magneticnorth/igrf");
        }
      } catch (IOException e) {
        // Failures are only logged; model stays null and becomes the task result.
        sLogger.error(e.getMessage(), e);
      }

      return model;
    }

    public void finished() {
      // A null result from a failed decode fails this check, so listeners hear nothing, but the
      // button is still re-enabled below.
      if (get() instanceof ILcdModel) {
        ILcdModel model = (ILcdModel) get();
        TLcdModelProducerEvent event = new TLcdModelProducerEvent(MagneticNorthProducerPanel.this,
                                                                  33, model);
        fireModelProduced(event);
      }
      calculateButton.setEnabled(true);
    }
  }
}
