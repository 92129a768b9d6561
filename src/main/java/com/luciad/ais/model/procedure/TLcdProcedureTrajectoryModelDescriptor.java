/*
 * Adds no state or behavior to the featured model descriptor and passes its five arguments on
 * unchanged; its type alone lets TLcdAISLayerConfiguration.getKind give such models the
 * "procedure" kind.
 */
package com.luciad.ais.model.procedure;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of procedure trajectories (SIDs, STARs and approaches): its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdProcedureTrajectoryModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdProcedureTrajectoryModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
