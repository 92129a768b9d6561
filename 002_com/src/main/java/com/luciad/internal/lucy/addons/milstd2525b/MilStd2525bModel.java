/*
 * A bounded model for MIL-STD-2525b objects, given a geodetic reference on a default datum and a
 * descriptor named by the localized "MilStd2525b" string.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

public class MilStd2525bModel extends BoundedModel {

  public MilStd2525bModel() {
    super();
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new MilStd2525bModelDescriptor("", com.luciad.lucy.util.language.TLcyLang.getString("MilStd2525b")));
  }

  public boolean contains(ILcdMS2525bCoded aObject) {
    // Only narrows the parameter type; the containment check itself is the superclass's.
    return super.contains(aObject);
  }
}
