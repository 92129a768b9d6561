/*
 * Carries one load or unload: its source loader, an ID of MODEL_ADDED or MODEL_REMOVED, the DAFIF
 * type, the ICAO region and the model. All fields are set once in the constructor and only read
 * afterwards.
 */
package com.luciad.format.dafif.gui;

import com.luciad.model.ILcdModel;

import java.util.EventObject;

/**
 * Tells that a {@link TLcdDAFIFLoader} loaded or unloaded the model of the objects of one DAFIF
 * type in one ICAO region.
 */
public class TLcdDAFIFLoaderEvent extends EventObject {

  /**
   * The ID of an event of a model that was loaded.
   */
  public static final int MODEL_ADDED = 1;
  /**
   * The ID of an event of a model that was unloaded.
   */
  public static final int MODEL_REMOVED = 2;

  private final int fID;
  private final String fType;
  private final String fICAORegion;
  private final ILcdModel fModel;

  /**
   * aID is stored as given, without a check against the two constants.
   */
  public TLcdDAFIFLoaderEvent(Object aSource, int aID, String aType, String aICAORegion, ILcdModel aModel) {
    super(aSource);
    fID = aID;
    fType = aType;
    fICAORegion = aICAORegion;
    fModel = aModel;
  }

  /**
   * @return {@link #MODEL_ADDED} or {@link #MODEL_REMOVED}
   */
  public int getID() {
    return fID;
  }

  /**
   * @return the DAFIF type of the objects of the model
   */
  public String getType() {
    return fType;
  }

  public String getICAORegion() {
    return fICAORegion;
  }

  public ILcdModel getModel() {
    return fModel;
  }
}
