/*
 * Decides whether an AIXM model can drive a simulation and builds an AixmSimulatorModel for it.
 * canSimulate checks the descriptor first, then scans the time slices for a begin time.
 * createSimulatorModel repeats that check and throws IllegalArgumentException when it fails.
 */
package com.luciad.internal.lucy.addons.aixm51.simulation;

import com.luciad.format.aixm51.model.AixmLazyLoadingModelDescriptor;
import com.luciad.format.aixm51.model.temporal.AixmChronologicalModel;
import com.luciad.format.aixm51.model.temporal.TemporalFeature;
import com.luciad.internal.format.aixm51.util.TimeSliceUtil;
import com.luciad.lucy.simulation.SimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.simulation.SimulatorModel;

import java.util.Enumeration;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Factory class for creation <code>AixmSimulatorModels</code> from <code>AixmChronologicalModels</code>.
 *
 * @see com.luciad.internal.lucy.addons.aixm51.simulation.AixmSimulatorModel
 */
public class AixmSimulatorModelFactory implements SimulatorModelFactory {
  @Override
  public boolean canSimulate(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // The second branch does not require an AixmChronologicalModel: any model whose lazy
    // descriptor is already loaded passes.
    if (
        //Is a chronological model without a lazy loading model descriptor
            ((aModel instanceof AixmChronologicalModel && !(descriptor instanceof AixmLazyLoadingModelDescriptor))) ||
            //OR has a lazy loading model descriptor that does not need loading
            descriptor instanceof AixmLazyLoadingModelDescriptor && !((AixmLazyLoadingModelDescriptor) descriptor).needsLoading()) {
      Enumeration time = aModel.elements();
      while (time.hasMoreElements()) {
        Object aixmMessage = time.nextElement();
        // Every element is cast to TemporalFeature, so the model must hold only temporal features.
        for (int i = 0; i < ((TemporalFeature) aixmMessage).getTimeSlices().size(); i++) {
          XMLGregorianCalendar tempBegin = TimeSliceUtil.getBeginTime(((TemporalFeature) aixmMessage).getTimeSlices().get(i));
          if (tempBegin != null) {
            // The first begin time found ends the scan, and end times alone never qualify. At
            // least one begin time is needed because AixmSimulatorModel converts its computed
            // begin date without a null check.
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public SimulatorModel createSimulatorModel(ILcdModel aModel) {
    if (canSimulate(aModel)) {
      return new AixmSimulatorModel(aModel);
    }
    throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
  }
}
