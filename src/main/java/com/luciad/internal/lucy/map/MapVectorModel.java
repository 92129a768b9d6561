/*
 * Vector model subclass that adds nothing to TLcdVectorModel.
 */
package com.luciad.internal.lucy.map;

import com.luciad.model.TLcdVectorModel;

public class MapVectorModel  extends TLcdVectorModel {
}
