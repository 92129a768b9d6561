package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57Object;

/**
 * ILcdS52StyleProvider defines a generic way to get a S52 style from in input.
 */
public interface ILcdS52StyleProvider {

  /**
   * Returns the generic ILcdS52Style.
   * @param aObject the given input.
   * @return the {@link ILcdS52Style}.
   */
  ILcdS52Style getS52Style(ILcdS57Object aObject);

}
