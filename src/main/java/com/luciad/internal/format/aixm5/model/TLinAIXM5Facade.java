/*
 * Maps each model kind used by the common AIXM 5.x code to its AIXM 5.1 class.
 */
package com.luciad.internal.format.aixm5.model;

import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.internal.format.aixm5.common.ALinAIXM5xFacade;
import com.luciad.internal.format.aixm5.common.ELinAIXM5xClass;

/**
 * The facade of the AIXM 5 models that the AIXM 5 add-ons work on: the models of the AIXM 5.1
 * library, the AIXM 5 version this program decodes.
 */
public class TLinAIXM5Facade extends ALinAIXM5xFacade {

  @Override
  public Class<?> getClass(ELinAIXM5xClass aClass) {
    switch (aClass) {
    case AbstractMessage:
      return TLcdAIXM51AbstractAIXMMessage.class;
    default:
      // A kind without a case here fails with an exception instead of returning null.
      throw new IllegalArgumentException("No AIXM 5 class for " + aClass);
    }
  }
}
