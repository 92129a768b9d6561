package com.luciad.view.labeling.algorithm;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>This class contains a list of labels, together with lookup structures to find
 * labels by identifier and by labeled object.</p>
 *
 * @see TLcdCollectedLabelInfo
 */

public class TLcdCollectedLabelInfoList
{
  // contains the list of labels
  private List<TLcdCollectedLabelInfo> labels = new ArrayList<TLcdCollectedLabelInfo>();
  // convenience lookup structure
  private Map<TLcdLabelIdentifier, TLcdCollectedLabelInfo> labelsByIdentifier = new HashMap<TLcdLabelIdentifier, TLcdCollectedLabelInfo>();
  // convenience lookup structure to keep track of labels per object
  private Map<LabelObjectKey, LabeledObjectEntry> labeledObjectEntries = new HashMap<LabelObjectKey, LabeledObjectEntry>();
  // reusable key for lookups, mutated before every query
  private LabelObjectKey lookupKey = new LabelObjectKey( null, null );

  /**
   * Adds a label to the end of the list.
   *
   * @param aLabel the label to be added
   */
  public void addLabel( TLcdCollectedLabelInfo aLabel )
  {
    // There is no duplicate check. A label with an equal identifier replaces the earlier one in
    // labelsByIdentifier, but both stay in labels and in the per-object list.
    labels.add( aLabel );
    labelsByIdentifier.put( aLabel.getLabelIdentifier(), aLabel );
    indexLabeledObject( aLabel );
  }

  /**
   * Groups labels per layer and domain object. Domain objects are matched by reference and layers
   * with equals, see LabelObjectKey.
   */
  private void indexLabeledObject( TLcdCollectedLabelInfo aLabel )
  {
    TLcdCollectedLabeledObjectInfo labeled_object = aLabel.getLabeledObject();
    if ( labeled_object == null )
    {
      throw new IllegalArgumentException( "The given TLcdCollectedLabelInfo should have a reference to its TLcdCollectedLabeledObjectInfo : " + aLabel );
    }

    // The shared lookupKey is overwritten for every query. Concurrent calls, even read-only
    // lookups, would overwrite each other's key.
    lookupKey.setObject( labeled_object.getDomainObject() );
    lookupKey.setLayer( labeled_object.getLayer() );
    LabeledObjectEntry labeled_object_info = labeledObjectEntries.get( lookupKey );
    if ( labeled_object_info == null )
    {
      // A fresh key must go into the map. Storing lookupKey itself would let the next query mutate
      // a key already in the map and break its hash lookup.
      LabelObjectKey wrapper = new LabelObjectKey( labeled_object.getLayer(), labeled_object.getDomainObject() );
      labeled_object_info = new LabeledObjectEntry( labeled_object );
      labeledObjectEntries.put( wrapper, labeled_object_info );
    }
    labeled_object_info.getLabelList().add( aLabel );
  }

  /**
   * Sorts the labels using the given comparator.
   *
   * @param aComparator the comparator to use
   */
  public void sortLabels( Comparator<TLcdCollectedLabelInfo> aComparator )
  {
    // Only the flat list is reordered. Per-object lists returned by getLabelsForLabeledObject keep
    // insertion order.
    Collections.sort( labels, aComparator );
  }

  /**
   * Merges all labels of the given list with this list. If this list already
   * contains a different labeled object for the same layer and domain object,
   * the missing properties are copied to that existing labeled object and the
   * label is made to refer to it. Afterwards, the labeled object index of the
   * given list is rebuilt.
   *
   * @param aLabelInfoListSFCT a label info list to merge with
   */
  public void mergeLabelInfoList( TLcdCollectedLabelInfoList aLabelInfoListSFCT )
  {
    // getLabels returns a copy, so this loop walks a snapshot of aLabelInfoListSFCT's labels.
    for ( TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels() )
    {
      TLcdCollectedLabeledObjectInfo labeled_object = label.getLabeledObject();
      // When this list has no entry, the label keeps its own labeled object and addLabel registers
      // it. Later labels of the same layer and domain object then find that same instance and are
      // left as they are.
      TLcdCollectedLabeledObjectInfo existing_labeled_object =
          getLabeledObject( labeled_object.getLayer(), labeled_object.getDomainObject() );

      // A labeled object that is already the same instance needs no copying or relinking.
      if ( existing_labeled_object != null && labeled_object != existing_labeled_object )
      {

        // copy the properties the existing labeled object does not have yet
        Iterator<Map.Entry<String, Object>> iterator = labeled_object.getProperties().entrySet().iterator();
        while ( iterator.hasNext() )
        {
          Map.Entry<String, Object> entry = iterator.next();
          String key = entry.getKey();
          Object value = entry.getValue();
          // Properties already on the existing object win. Example: existing {selected=true} and
          // incoming {selected=false, layerIndex=3} give {selected=true, layerIndex=3}. Keys whose
          // value is null are copied too, because containsKey decides rather than get.
          if ( !existing_labeled_object.getProperties().containsKey( key ) )
          {
            existing_labeled_object.getProperties().put( key, value );
          }
        }

        // always replace with existing labeled object:
        label.setLabeledObject( existing_labeled_object );
      }
      // The label instance is shared by both lists, not copied, so the relinking above is also
      // visible through aLabelInfoListSFCT.
      addLabel( label );
    }

    // recalculate all entries:
    aLabelInfoListSFCT.labeledObjectEntries.clear();
    // aLabelInfoListSFCT's per-object entries may still hold the labeled objects replaced above,
    // so they are rebuilt from its labels. Its labelsByIdentifier stays valid because no
    // identifier changed.
    for ( TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels() )
    {
      aLabelInfoListSFCT.indexLabeledObject( label );
    }
  }


  /**
   * Returns a copy of the list of all labels in this object.
   *
   * @return a copy of the list of all labels in this object.
   */
  public List<TLcdCollectedLabelInfo> getLabels()
  {
    // Changing the returned list does not affect this object, but the labels in it are the same
    // instances.
    return new ArrayList<TLcdCollectedLabelInfo>( labels );
  }

  /**
   * Returns the label for the given parameters.
   *
   * @param aLayer         the layer to return its label for
   * @param aObject        the domain object to return its label for
   * @param aLabelIndex    the label index (associated with the labeled object) to return the label for
   * @param aSubLabelIndex the sub label index (associated with the label) to return the label for
   *
   * @return the label, or null if it does not exist.
   */
  public TLcdCollectedLabelInfo getLabel( ILcdLayer aLayer, Object aObject, int aLabelIndex, int aSubLabelIndex )
  {
    return labelsByIdentifier.get( new TLcdLabelIdentifier( aLayer, aObject, aLabelIndex, aSubLabelIndex ) );
  }

  /**
   * Returns true if a label object exists for the given parameters.
   *
   * @param aLayer         the layer to return its label for
   * @param aObject        the domain object to return its label for
   * @param aLabelIndex    the label index (associated with the labeled object) to return the label for
   * @param aSubLabelIndex the sub label index (associated with the label) to return the label for
   *
   * @return whether the label exists
   */
  public boolean containsLabel( ILcdLayer aLayer, Object aObject, int aLabelIndex, int aSubLabelIndex )
  {
    return labelsByIdentifier.get( new TLcdLabelIdentifier( aLayer, aObject, aLabelIndex, aSubLabelIndex ) ) != null;
  }

  /**
   * Returns a new list of all labeled objects in this object.
   *
   * @return a new list of all labeled objects in this object.
   */
  public List<TLcdCollectedLabeledObjectInfo> getLabeledObjects()
  {
    // Order follows HashMap iteration, not insertion, and may change as more labeled objects are
    // added.
    List<TLcdCollectedLabeledObjectInfo> labeled_objects = new ArrayList<TLcdCollectedLabeledObjectInfo>();
    for ( LabeledObjectEntry info : labeledObjectEntries.values() )
    {
      labeled_objects.add( info.getLabeledObjectInfo() );
    }
    return labeled_objects;
  }

  /**
   * Returns the labeled object object for the given parameters, or null if this object does not exist.
   *
   * @param aLayer  the layer to return its labeled object for
   * @param aObject the domain object to return its labeled object for
   *
   * @return the labeled object object, or null if it this object does not exists
   */
  public TLcdCollectedLabeledObjectInfo getLabeledObject( ILcdLayer aLayer, Object aObject )
  {
    // The domain object is matched by reference, so an equal but distinct object finds nothing.
    lookupKey.setObject( aObject );
    lookupKey.setLayer( aLayer );
    LabeledObjectEntry info = labeledObjectEntries.get( lookupKey );
    return info == null ? null : info.getLabeledObjectInfo();
  }

  /**
   * Returns true if a labeled object exists for the given parameters.
   *
   * @param aLayer  the layer to return its labeled object for
   * @param aObject the domain object to check for its labeled object
   *
   * @return whether the labeled object exists
   */
  public boolean containsLabeledObject( ILcdLayer aLayer, Object aObject )
  {
    lookupKey.setObject( aObject );
    lookupKey.setLayer( aLayer );
    return labeledObjectEntries.get( lookupKey ) != null;
  }

  /**
   * Returns a list of all labels which are associated with this labeled object, in the same order as they were added.
   *
   * @param aLayer  the layer to return its labels for
   * @param aObject the domain object for which to return all associated labels
   *
   * @return a list with all the labels at this object.
   */
  public List<TLcdCollectedLabelInfo> getLabelsForLabeledObject( ILcdLayer aLayer, Object aObject )
  {
    lookupKey.setObject( aObject );
    lookupKey.setLayer( aLayer );
    LabeledObjectEntry info = labeledObjectEntries.get( lookupKey );
    // Never returns null: an unknown pair gives an empty list. The copy keeps callers from
    // altering the internal list.
    return info == null ? new ArrayList<TLcdCollectedLabelInfo>() : new ArrayList<TLcdCollectedLabelInfo>( info.getLabelList() );
  }

  /**
   * Map key pairing a layer with a domain object. equals compares domainObject by reference, and
   * hashCode uses identityHashCode to match, so equal keys always hash alike.
   */
  private static class LabelObjectKey
  {

    private ILcdLayer layer;
    private Object domainObject;
    /**
     * hashDirty marks the cached hash as stale and is set by the constructor and both setters.
     */
    private boolean hashDirty = true;
    private int cachedHash = 0;

    private LabelObjectKey( ILcdLayer aLayer, Object aObject )
    {
      domainObject = aObject;
      layer = aLayer;
      hashDirty = true;
    }

    public void setLayer( ILcdLayer aLayer )
    {
      layer = aLayer;
      hashDirty = true;
    }

    public void setObject( Object aObject )
    {
      domainObject = aObject;
      hashDirty = true;
    }

    @Override
    public boolean equals( Object o )
    {
      if ( this == o )
      {
        return true;
      }
      if ( o == null || getClass() != o.getClass() )
      {
        return false;
      }

      LabelObjectKey that = (LabelObjectKey) o;

      if ( domainObject != that.domainObject )
      {
        return false;
      }
      if ( layer != null ? !layer.equals( that.layer ) : that.layer != null )
      {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode()
    {
      // Recomputed only after setLayer or setObject. A change in the layer's own hashCode while it
      // is used as a key is not picked up.
      if ( hashDirty )
      {
        cachedHash = computeHash();
        hashDirty = false;
      }
      return cachedHash;
    }

    private int computeHash()
    {
      // Example: identity hash 7 and layer hash 2 give 31 * 7 + 2 = 219. A null domain object and
      // a null layer give 0.
      int result = System.identityHashCode( domainObject );
      result = 31 * result + ( layer == null ? 0 : layer.hashCode() );
      return result;
    }
  }

  /**
   * Holds the labeled object first indexed for a key, plus every label indexed under it in
   * insertion order.
   */
  private class LabeledObjectEntry
  {

    private TLcdCollectedLabeledObjectInfo labeledObject;
    private List<TLcdCollectedLabelInfo> labels;

    private LabeledObjectEntry( TLcdCollectedLabeledObjectInfo aLabeledObjectInfo )
    {
      labeledObject = aLabeledObjectInfo;
      labels = new ArrayList<TLcdCollectedLabelInfo>();
    }

    public TLcdCollectedLabeledObjectInfo getLabeledObjectInfo()
    {
      return labeledObject;
    }

    public List<TLcdCollectedLabelInfo> getLabelList()
    {
      // The live list is returned, and indexLabeledObject appends to it directly.
      return labels;
    }
  }
}
