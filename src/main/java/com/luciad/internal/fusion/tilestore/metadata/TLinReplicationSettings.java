package com.luciad.internal.fusion.tilestore.metadata;

import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.net.URI;
import java.util.Objects;

/**
 * Defines the settings needed to replicate the data entries of a remote Tile Store to this Tile Store.
 */
public class TLinReplicationSettings {

  private final URI masterTileStoreUri;
  private final ILcdShape areaOfInterest;
  private final ILcdGeoReference areaOfInterestGeoReference;

  /**
   * The URI is required, while the area of interest and its geo reference may be null. A builder
   * without a URI therefore fails in build().
   */
  private TLinReplicationSettings(URI aMasterTileStoreUri, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference) {
    Objects.requireNonNull(aMasterTileStoreUri, "Master Tile Store URI must not be null");
    this.masterTileStoreUri = aMasterTileStoreUri;
    this.areaOfInterest = aAreaOfInterest;
    this.areaOfInterestGeoReference = aAreaOfInterestGeoReference;
  }

  public URI getMasterTileStoreUri() {
    return masterTileStoreUri;
  }

  public ILcdShape getAreaOfInterest() {
    return areaOfInterest;
  }

  public ILcdGeoReference getAreaOfInterestGeoReference() {
    return areaOfInterestGeoReference;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    TLinReplicationSettings that = (TLinReplicationSettings) aObject;

    if (!masterTileStoreUri.equals(that.masterTileStoreUri)) {
      return false;
    }
    // Null-safe comparison: two null areas are equal.
    if (areaOfInterest != null ? !areaOfInterest.equals(that.areaOfInterest) : that.areaOfInterest != null) {
      return false;
    }
    return areaOfInterestGeoReference != null ? areaOfInterestGeoReference.equals(that.areaOfInterestGeoReference) : that.areaOfInterestGeoReference == null;

  }

  @Override
  public int hashCode() {
    int result = masterTileStoreUri != null ? masterTileStoreUri.hashCode() : 0;
    result = 31 * result + (areaOfInterest != null ? areaOfInterest.hashCode() : 0);
    result = 31 * result + (areaOfInterestGeoReference != null ? areaOfInterestGeoReference.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the URI is shown; the area of interest is left out.
    return masterTileStoreUri.toString();
  }

  public Builder asBuilder() {
    return newBuilder(this);
  }

  /**
   * Returns a new empty <code>Builder</code> for <code>TLinReplicationSettings</code> instances.
   * @return a new empty <code>Builder</code> for <code>TLinReplicationSettings</code> instances.
   */
  public static Builder newBuilder() {
    // build() on this builder throws until a master URI has been set.
    return new Builder(null, null, null);
  }

  /**
   * Returns a new <code>Builder</code> for <code>TLinReplicationSettings</code> instances, initialized with the given
   * template from which the initial settings will be copied.
   * @param aTemplate the template to copy settings from.
   * @return a new <code>Builder</code> for <code>TLinReplicationSettings</code> instances.
   */
  public static Builder newBuilder(TLinReplicationSettings aTemplate) {
    // The template's stored area and geo reference are copied as they are, without being made
    // consistent again.
    return new Builder(aTemplate.getMasterTileStoreUri(),
                       aTemplate.getAreaOfInterest(), aTemplate.getAreaOfInterestGeoReference());
  }

  /**
   * Builder for <code>TLinReplicationSettings</code> instances.
   */
  public static class Builder {

    private URI masterTileStoreUri;
    /**
     * Last shape passed to areaOfInterest. A later areaOfInterestGeoReference call re-applies it
     * so it is converted in that geo reference.
     */
    private ILcdShape pendingAreaOfInterest;
    private ILcdShape areaOfInterest;
    private ILcdGeoReference areaOfInterestGeoReference;

    private Builder(URI aMasterTileStoreUri, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference) {
      this.masterTileStoreUri = aMasterTileStoreUri;
      this.areaOfInterest = aAreaOfInterest;
      this.areaOfInterestGeoReference = aAreaOfInterestGeoReference;
    }

    /**
     * Copy all properties from the given source object.
     * @param aTemplate the template to copy settings from.
     * @return this builder object.
     */
    public Builder all(TLinReplicationSettings aTemplate) {
      // The area is set before its geo reference, so the pending shape is re-applied once the geo
      // reference is known.
      return masterTileStoreUri(aTemplate.getMasterTileStoreUri())
              .areaOfInterest(aTemplate.getAreaOfInterest())
              .areaOfInterestGeoReference(aTemplate.getAreaOfInterestGeoReference());
    }

    /**
     * Set the Master Tile Store URI. Must not be <code>null</code>.
     * @param aMasterTileStoreUri the master tile store URI.
     * @return this builder object.
     */
    public Builder masterTileStoreUri(URI aMasterTileStoreUri) {
      this.masterTileStoreUri = aMasterTileStoreUri;
      return this;
    }

    /**
     * Set the Master Tile Store URI. Must not be <code>null</code>.
     * @param aMasterTileStoreUri the master tile store URI.
     * @return this builder object.
     */
    public Builder masterTileStoreUri(String aMasterTileStoreUri) {
      return masterTileStoreUri(URI.create(aMasterTileStoreUri));
    }

    /**
     * Set the area of interest. Ensure that a {@link #areaOfInterestGeoReference(ILcdGeoReference)} is set first,
     * to ensure that the geo reference of the area of interest is consistent with it.
     * @param aAreaOfInterest the area of interest.
     * @return this builder object.
     */
    public Builder areaOfInterest(ILcdShape aAreaOfInterest) {
      // The shape is applied right away with the current geo reference and also kept pending for a
      // later geo reference change.
      applyAreaOfInterest(aAreaOfInterest);
      this.pendingAreaOfInterest = aAreaOfInterest;
      return this;
    }

    Builder applyAreaOfInterest(ILcdShape aAreaOfInterest) {
      ILcdGeoReference geoReference = getAreaOfInterestGeoReference();
      if (geoReference != null) {
        // A shape is converted to a consistent 2D shape only when a geo reference is known.
        // Otherwise it is stored as given.
        aAreaOfInterest = TLinCoreUtil.getConsistent2DShape(aAreaOfInterest, geoReference);
      }
      // When the shape is equal, the existing instance is kept.
      if (notEqual(areaOfInterest, aAreaOfInterest)) {
        areaOfInterest = aAreaOfInterest;
      }
      return this;
    }

    /**
     * Null-safe inequality: two nulls are equal. For non-null values the new value's equals
     * decides.
     */
    static boolean notEqual(Object aOldValue, Object aNewValue) {
      if (aNewValue == null) {
        return aOldValue != null;
      }
      return !aNewValue.equals(aOldValue);
    }

    /**
     * Set the area of interest Geo Reference.
     * @param aGeoReference All future {@link #areaOfInterest(ILcdShape)} invocations will assume the shape is expressed in this geo reference.
     *                      Ensure that this method is invoked <b>before</b> {@link #areaOfInterest(ILcdShape)} if you specify your area of
     *                      interest in a different geo reference than the Tile Store.
     * @return this builder object.
     */
    public Builder areaOfInterestGeoReference(ILcdGeoReference aGeoReference) {
      // A changed geo reference first makes the stored area consistent with it. The pending shape,
      // if any, then replaces that result.
      if (notEqual(areaOfInterestGeoReference, aGeoReference)) {
        areaOfInterestGeoReference = aGeoReference;
        makeAreaOfInterestConsistent();
      }
      // The pending shape is re-applied even when the geo reference did not change, and is cleared
      // so it is applied only once.
      if (pendingAreaOfInterest != null) {
        applyAreaOfInterest(pendingAreaOfInterest);
        this.pendingAreaOfInterest = null;
      }
      return this;
    }

    URI getMasterTileStoreUri() {
      return masterTileStoreUri;
    }

    ILcdShape getAreaOfInterest() {
      return areaOfInterest;
    }

    ILcdGeoReference getAreaOfInterestGeoReference() {
      return areaOfInterestGeoReference;
    }

    /**
     * Creates a new <code>TLinReplicationSettings</code> instance from the properties defined in this builder.
     * @return a new <code>TLinReplicationSettings</code> instance.
     */
    public TLinReplicationSettings build() {
      return new TLinReplicationSettings(getMasterTileStoreUri(), getAreaOfInterest(), getAreaOfInterestGeoReference());
    }

    void makeAreaOfInterestConsistent() {
      ILcdShape consistentAreaOfInterest = TLinCoreUtil.getConsistent2DShape(areaOfInterest, getAreaOfInterestGeoReference());
      if (notEqual(consistentAreaOfInterest, areaOfInterest)) {
        applyAreaOfInterest(consistentAreaOfInterest);
      }
    }
  }


}
