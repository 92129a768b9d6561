/*
 * Reads a VOR slice's frequency as a measured value with its unit. The other properties named in
 * the class comment are read through the generic data object calls by name.
 */
package com.luciad.format.aixm51.model.features.navaidspoints.navaids;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;

/**
 * A time slice of an AIXM 5.1 VOR: its designator, name, frequency and location.
 */
public class TLcdAIXM51VORTimeSlice extends TLcdAIXM51AbstractAIXMTimeSlice {

  public TLcdAIXM51VORTimeSlice(TLcdDataType aDataType) {
    super(aDataType);
  }

  public TLcdAIXM51Val getFrequency() {
    return (TLcdAIXM51Val) getValue("frequency");
  }
}
