package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;

import java.util.Enumeration;

public class AIXM51SimulatorModelFactory implements ILcySimulatorModelFactory {

  /**
   * Returns true iff the specified model is a non-snapshot AIXM51 model that contains at least one time slice with a start date.
   * @param aModel potential model for simulation
   * @return the result
   */
  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();

    //only AIXM51 messages or non-snapshot AIXM51 models can be simulated.
    boolean modelChecks = aModel instanceof TLcdAIXM51AbstractAIXMMessage
                          && !(modelDescriptor instanceof TLcdAIXM51ModelDescriptor)
                          || modelDescriptor instanceof TLcdAIXM51ModelDescriptor
                             && !((TLcdAIXM51ModelDescriptor) modelDescriptor).isSnapshotModel();
    if (modelChecks) {
      //check whether any time slice of the model has a start time.
      Enumeration allElements = aModel.elements();
      while (allElements.hasMoreElements()) {
        Object object = allElements.nextElement();
        if (!(object instanceof TLcdAIXM51AbstractAIXMFeature)) {
          continue;
        }
        // Returns at the first time slice with a start time, so an empty model or one with only
        // open starts yields false.
        for (int i = 0; i < ((TLcdAIXM51AbstractAIXMFeature) object).getTimeSlices().size(); i++) {
          if (TLinAIXM51Util.getStartCalendar(((TLcdAIXM51AbstractAIXMFeature) object).getTimeSlices().get(i)) != null) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Creates an ILcdSimulatorModel for the specified model.
   * @param aModel the model to create an ILcdSimulatorModel for.
   * @return the ILcdSimulatorModel.
   */
  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    // Creating from an unsuitable model throws instead of returning null.
    if (canCreateSimulatorModel(aModel)) {
      return new AIXM51SimulatorModel(aModel);
    }

    throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
  }
}
