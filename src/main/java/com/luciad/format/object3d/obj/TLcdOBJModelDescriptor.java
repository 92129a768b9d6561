/*
 * Describes a decoded OBJ model by a fixed type name and display name, together with the source
 * name given at construction, which is returned unchanged.
 */
package com.luciad.format.object3d.obj;

import com.luciad.model.ILcdModelDescriptor;

/**
 * A simple model descriptor for OBJ files.
 */
public class TLcdOBJModelDescriptor implements ILcdModelDescriptor {

  private String fSourceName;

  public TLcdOBJModelDescriptor( String aSourceName ) {
    fSourceName = aSourceName;
  }

  @Override
  public String getTypeName() {
    return "OBJ";
  }

  @Override
  public String getDisplayName() {
    return "WaveFront OBJ";
  }

  @Override
  public String getSourceName() {
    return fSourceName;
  }

}
