/*
 * Describes AIXM 5.1 models with one fixed type name and a snapshot flag that callers set after
 * construction.
 */
package com.luciad.format.aixm51.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Collections;
import java.util.Set;

/**
 * Model descriptor of AIXM 5.1 models: a message, or a node that groups the messages of one
 * document. A snapshot model holds the state of its features at one moment (snapshot time slices)
 * rather than their history.
 */
public class TLcdAIXM51ModelDescriptor extends TLcdDataModelDescriptor {

  public static final String TYPE_NAME = "AIXM51";

  /**
   * Starts false because the constructor never sets it. Only setIsSnapshotModel changes it, so a
   * snapshot model must be marked explicitly after its descriptor is built.
   */
  private boolean fSnapshotModel;

  /**
   * @param aSourceName        the source the model was decoded from
   * @param aDisplayName       the name shown for the model
   * @param aDataModel         the AIXM 5.1 data model, or one that depends on it
   * @param aModelElementTypes the feature types of the model's elements
   */
  public TLcdAIXM51ModelDescriptor(String aSourceName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes) {
    // TYPE_NAME is passed for every instance, and the last argument is always an empty set.
    super(aSourceName, TYPE_NAME, aDisplayName, aDataModel, aModelElementTypes, Collections.<TLcdDataType>emptySet());
  }

  public boolean isSnapshotModel() {
    return fSnapshotModel;
  }

  public void setIsSnapshotModel(boolean aSnapshotModel) {
    fSnapshotModel = aSnapshotModel;
  }
}
