/*
 * Passes each model-produced event on to the registered listeners through the inherited dispatch,
 * and skips it while the inherited listener field is null.
 */
package com.luciad.model;

import com.luciad.util.ILcdEventMulticaster;
import com.luciad.util.TLcdEventMulticaster;

/**
 * Model producer event multicaster.
 */

public class TLcdModelProducerEventMulticaster
  extends TLcdEventMulticaster
  implements ILcdModelProducerListener, ILcdEventMulticaster
{

  public void modelProduced(TLcdModelProducerEvent e)
  {
    if (listeners != null) {
      dispatch(e);
    }
  }
}
