/*
 * Describes an OBJ model: the source, the "OBJ" format name and a display name taken from the
 * source name.
 */
package com.luciad.format.object3d.obj;

import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDescriptor;

/**
 * <p>
 *   An implementation of ModelDescriptor for the OBJ format.
 * </p>
 */
public class ObjModel extends DisplayNames implements ILcdModelDescriptor {

  public static final String FORMAT_NAME = "OBJ";

  public ObjModel(String aSource) {
    super(aSource, FORMAT_NAME, sourceNameToDisplayName(aSource, "obj"));
  }

}
