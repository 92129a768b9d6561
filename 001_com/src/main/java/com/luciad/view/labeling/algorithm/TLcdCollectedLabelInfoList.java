package com.luciad.view.labeling.algorithm;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores a list of TLcdCollectedLabelInfo instances and associates them with one or more TLcdCollectedLabeledObjectInfo instances.
 */
public class TLcdCollectedLabelInfoList {

  /**
   * addLabel fills the three structures together. The list keeps every label in added or sorted
   * order; a later label with an equal identifier replaces the earlier one only in
   * labelsByIdentifier.
   */
  private List<TLcdCollectedLabelInfo> labels = new ArrayList<TLcdCollectedLabelInfo>();
  private Map<TLcdLabelIdentifier, TLcdCollectedLabelInfo> labelsByIdentifier = new HashMap<TLcdLabelIdentifier, TLcdCollectedLabelInfo>();
  /**
   * Keyed by layer and domain object. Each entry holds the labeled object that represents that
   * pair and all labels added for it.
   */
  private Map<LabelObjectKey, LabeledObjectEntry> labeledObjectEntries = new HashMap<LabelObjectKey, LabeledObjectEntry>();
  /**
   * Reusable key that is changed for each lookup to avoid allocating one. It is never stored in
   * the map, and sharing it makes concurrent lookups from several threads interfere.
   */
  private LabelObjectKey lookupKey = new LabelObjectKey( null, null );

  /**
   * Adds a label to this list.
   *
   * @param aLabel a label to be added.
   */
  public void addLabel( TLcdCollectedLabelInfo aLabel ) {
    labels.add( aLabel );
    labelsByIdentifier.put( aLabel.getLabelIdentifier(), aLabel );
    indexLabel( aLabel );
  }

  private void indexLabel( TLcdCollectedLabelInfo aLabel ) {
    TLcdCollectedLabeledObjectInfo labeled_object = aLabel.getLabeledObject();
    if ( labeled_object == null ) {
      throw new IllegalArgumentException( "The given TLcdCollectedLabelInfo should have a reference to its TLcdCollectedLabeledObjectInfo : " + aLabel );
    }
    lookupKey.setObject( labeled_object.getDomainObject() );
    lookupKey.setLayer( labeled_object.getLayer() );
    LabeledObjectEntry labeled_object_info = labeledObjectEntries.get( lookupKey );
    if ( labeled_object_info == null ) {
      // A new key is stored because lookupKey changes on the next lookup, which would corrupt an
      // entry keyed by it.
      LabelObjectKey wrapper = new LabelObjectKey( labeled_object.getLayer(), labeled_object.getDomainObject() );
      // The first labeled object seen for a pair represents it. Later labels for the same pair
      // join this entry even if they reference another labeled-object instance.
      labeled_object_info = new LabeledObjectEntry( labeled_object );
      labeledObjectEntries.put( wrapper, labeled_object_info );
    }
    labeled_object_info.getLabels2().add( aLabel );
  }

  /**
   * Sorts this list of labels using the given comparator.
   *
   * @param aComparator labels will be sorted using this comparator.
   */
  public void sortLabels( Comparator<TLcdCollectedLabelInfo> aComparator ) {
    // Reorders only the label list; the identifier and labeled-object indexes are unaffected.
    Collections.sort( labels, aComparator );
  }

  /**
   * Merges another TLcdCollectedLabelInfoList with this one. If the other TLcdCollectedLabelInfoList contains TLcdCollectedLabeledObjectInfo instances that were
   * also collected in this TLcdCollectedLabelInfoList, the TLcdCollectedLabelInfo instances of the other TLcdCollectedLabelInfoList will be updated to link to the
   * corresponding TLcdCollectedLabeledObjectInfo instance of this TLcdCollectedLabelInfoList.
   *
   * @param aLabelInfoListSFCT a TLcdCollectedLabelInfoList to be merged with this one.
   */
  public void mergeLabelInfoList( TLcdCollectedLabelInfoList aLabelInfoListSFCT ) {
    // Iterates a copy of the other list's labels. The label instances themselves end up shared by
    // both lists.
    for ( TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels() ) {
      TLcdCollectedLabeledObjectInfo labeled_object = label.getLabeledObject();
      TLcdCollectedLabeledObjectInfo existing_labeled_object = getLabeledObject( labeled_object.getLayer(), labeled_object.getDomainObject() );
      // Same instance means nothing to merge.
      if ( existing_labeled_object != null && labeled_object != existing_labeled_object ) {
        // Merge the labeled object properties:
        //  * Keep the properties of the existing labeled object
        //  * Add the properties it doesn't have yet
        Set<Map.Entry<String, Object>> entries = labeled_object.getProperties().entrySet();
        for ( Map.Entry<String, Object> entry : entries ) {
          String key = entry.getKey();
          Object value = entry.getValue();
          // Uses containsKey, so a key already present with a null value stays null.
          if ( !existing_labeled_object.getProperties().containsKey( key ) ) {
            existing_labeled_object.getProperties().put( key, value );
          }
        }
        // Update the label so that it now points to the existing labeled object
        label.setLabeledObject( existing_labeled_object );
      }

      addLabel( label );
    }
    // Rebuild the aLabelInfoListSFCT indexes
    aLabelInfoListSFCT.labeledObjectEntries.clear();
    for ( TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels() ) {
      aLabelInfoListSFCT.indexLabel( label );
    }
  }

  /**
   * Returns a list of all labels stored using the {@link #addLabel(TLcdCollectedLabelInfo) addLabel} method.
   * Changing the returned list will not affect this TLcdCollectedLabelInfoList.
   *
   * @return a list of all labels stored using the {@link #addLabel(TLcdCollectedLabelInfo) addLabel} method.
   */
  public List<TLcdCollectedLabelInfo> getLabels() {
    return new ArrayList<TLcdCollectedLabelInfo>( labels );
  }

  /**
   * Returns a list of all labeled objects added using the {@link #addLabel(TLcdCollectedLabelInfo) addLabel} method.
   *
   * @return a list of all labeled objects added using the {@link #addLabel(TLcdCollectedLabelInfo) addLabel} method.
   */
  public List<TLcdCollectedLabeledObjectInfo> getLabeledObjects() {
    List<TLcdCollectedLabeledObjectInfo> labeled_objects = new ArrayList<TLcdCollectedLabeledObjectInfo>();
    // Order follows the hash map, not the order in which labels were added.
    for ( LabeledObjectEntry info : labeledObjectEntries.values() ) {
      labeled_objects.add( info.getLabeledObject2() );
    }
    return labeled_objects;
  }

  /**
   * Returns the TLcdCollectedLabeledObjectInfo instance for the given layer and domain object. This is the object belonging to all added
   * TLcdCollectedLabelInfo with the given layer and domain object.
   *
   * @param aLayer         the layer belonging to the domain object to retrieve.
   * @param aObject domain object to retrieve.
   * @return the TLcdCollectedLabeledObjectInfo instance for the given layer and domain object, or null if there is none.
   */
  public TLcdCollectedLabeledObjectInfo getLabeledObject( ILcdLayer aLayer, Object aObject ) {
    lookupKey.setObject( aObject );
    lookupKey.setLayer( aLayer );
    LabeledObjectEntry info = labeledObjectEntries.get( lookupKey );
    return info == null ? null : info.getLabeledObject2();
  }

  /**
   * Equality compares the domain object by identity and the layer by equals. The hash uses
   * System.identityHashCode for the object so that it agrees with this.
   */
  private static class LabelObjectKey {
    private ILcdLayer layer;
    private Object domainObject;
    private boolean hashStale = true;
    private int cachedHash = 0;

    private LabelObjectKey( ILcdLayer aLayer, Object aObject ) {
      domainObject = aObject;
      layer = aLayer;
      hashStale = true;
    }

    public void setLayer( ILcdLayer aLayer ) {
      layer = aLayer;
      hashStale = true;
    }

    public void setObject( Object aObject ) {
      domainObject = aObject;
      hashStale = true;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }

      LabelObjectKey that = (LabelObjectKey) o;

      return domainObject == that.domainObject && ( layer != null ? layer.equals( that.layer ) : that.layer == null );
    }

    @Override
    public int hashCode() {
      // The hash is cached until a setter marks it stale. Keys stored in the map are never changed
      // after insertion, so their cached hash stays valid.
      if ( hashStale ) {
        cachedHash = computeHash();
        hashStale = false;
      }
      return cachedHash;
    }

    private int computeHash() {
      int result = System.identityHashCode( domainObject );
      result = 31 * result + ( layer == null ? 0 : layer.hashCode() );
      return result;
    }
  }

  /**
   * Non-static, so each entry holds a reference to its enclosing list.
   */
  private class LabeledObjectEntry {
    private TLcdCollectedLabeledObjectInfo labeledObject;
    private List<TLcdCollectedLabelInfo> labels;

    private LabeledObjectEntry( TLcdCollectedLabeledObjectInfo aLabeledObjectInfo ) {
      labeledObject = aLabeledObjectInfo;
      labels = new ArrayList<TLcdCollectedLabelInfo>();
    }

    public TLcdCollectedLabeledObjectInfo getLabeledObject2() {
      return labeledObject;
    }

    public List<TLcdCollectedLabelInfo> getLabels2() {
      return labels;
    }
  }

}
