/*
 * Base type for the indexed resources that a query runs over. Each one carries an id, bounds and a
 * resource type, and can load its metadata or turn itself into a data object for filter
 * evaluation, while its identity rests on the id alone.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.internal.util.ILinIdentifiable;
import com.luciad.shape.ILcdBounded;

import java.io.IOException;
import java.util.Objects;

abstract class ResourceTypedElement implements ILinIdentifiable, ILcdBounded {

  private final String resourceId;

  ResourceTypedElement(String aID) {
    // A null id fails here with a NullPointerException, so equals and hashCode never meet a null
    // id.
    Objects.requireNonNull(aID, "Resource ID must not be null but was null");
    resourceId = aID;
  }

  @Override
  public final String getId() {
    return resourceId;
  }

  abstract ELfnResourceType getResourceType();

  /**
   * Defaults to the plain bounds; a subclass may return a richer shape for bounding-box property
   * lookups.
   */
  Object getShapeOrBounds() {
    return getBounds();
  }

  abstract ALfnResourceMetadata getMetadata() throws IOException, TLfnServiceException;

  abstract ILcdDataObject toDataObject() throws IOException, TLfnServiceException;

  @Override
  public final boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof ResourceTypedElement)) {
      return false;
    }

    ResourceTypedElement that = (ResourceTypedElement) aObject;

    // Only the id is compared, and both methods are final, so elements of different resource types
    // with the same id count as equal.
    if (!resourceId.equals(that.resourceId)) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    return resourceId.hashCode();
  }
}
