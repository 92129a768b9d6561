/*
 * Links one time series to a set of document-select references, so a visitor reaching it through
 * accept can follow the series to its references. The set is held by reference, and duplicates are
 * handled by whatever Set implementation the caller passes.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcTimeSeriesReferenceRelationship
    extends ALinIfc {

  private ALinIfcTimeSeries referencedTimeSeries;
  private Set<ILinIfcDocumentSelect> timeSeriesReferences;

  public ALinIfcTimeSeries getReferencedTimeSeries() {
    return referencedTimeSeries;
  }

  public void setReferencedTimeSeries(ALinIfcTimeSeries referencedTimeSeries) {
    this.referencedTimeSeries = referencedTimeSeries;
  }

  public Set<ILinIfcDocumentSelect> getTimeSeriesReferences() {
    return timeSeriesReferences;
  }

  public void setTimeSeriesReferences(Set<ILinIfcDocumentSelect> timeSeriesReferences) {
    this.timeSeriesReferences = timeSeriesReferences;
  }

  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTimeSeriesReferenceRelationship(this);
  }
}
