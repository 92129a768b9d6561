/*
 * Keeps a clustered model in step with a source model: computeEdit groups source objects into
 * clusters for the view's current scale, and applyEdit reconciles the target model with that
 * result. A ClusterTracker holds the elements taking part in clustering and a ClusterAssembler
 * caches assembled clusters; the tracker is locked while an edit is computed or while changes from
 * the transformed model are replayed onto it. Change and edit callbacks translate between clusters
 * and their member objects in both directions, so source changes surface as changes of the
 * enclosing cluster and edits on a cluster are forwarded member by member. Without a view in the
 * context, objects pass through unclustered.
 */
package com.luciad.model.cluster;

import com.luciad.internal.model.transform.ModelTransformer;
import com.luciad.internal.model.transform.TransformContext;
import com.luciad.internal.model.transform.TransformEdit;
import com.luciad.internal.samples.common.ScaleUtil;
import com.luciad.internal.view.InternalView;
import com.luciad.model.IndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelChange;
import com.luciad.model.MutableModel;
import com.luciad.model.transform.TransformedModel;
import com.luciad.util.Invalidation;
import com.luciad.util.collection.ObjectSet;
import com.luciad.view.MapScale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class ClusterModel extends ModelTransformer {

  /**
   * Scale thresholds read by levelFor, which can return levels[scales.length], so levels must hold
   * at least one more entry than scales.
   */
  private final double[] scales;
  final ParameterResolver[] levels;
  /**
   * Assembled clusters kept between passes; emptied by reset and by change flag 8, pruned of
   * removed objects on flag 4.
   */
  private final ClusterAssembler cache = new ClusterAssembler();
  private final boolean screenScale;

  /**
   * Null until the first clustering pass; compared by identity so the tracker's classifier is
   * swapped only when the resolved level changes.
   */
  private ParameterResolver currentLevel;
  private final ClusterTracker tracker = new ClusterTracker();

  ClusterModel( double[] aScales, ParameterResolver[] aLevels, boolean aScreenScale ) {
    scales = aScales;
    levels = aLevels;
    screenScale = aScreenScale;
  }

  @Override
  public void reset() {
    tracker.reset();
    cache.clear();
  }

  /**
   * Indexed source models get a view from ClusterViewFactory; every other model is wrapped in a
   * ReadOnlyClusterView.
   */
  @Override
  public ILcdModel createView( ILcdModel aModel ) {
    if (aModel instanceof IndexedModel) {
      return ClusterViewFactory.create( (IndexedModel) aModel );
    }
    else {
      return new ReadOnlyClusterView( aModel );
    }
  }

  /**
   * Maps source objects onto what the transformed model shows: an object that is a member of a
   * cluster currently in aModel is replaced by the first such cluster found, any other object is
   * kept as is. Because the result is a set, several members of one cluster yield that cluster
   * once.
   */
  @Override
  public Collection toTransformed( Collection aObjects, TransformedModel aModel ) {
    Set objects = new HashSet();
    Set bins = new HashSet();
    Enumeration objectsEnum = aModel.elements();
    while (objectsEnum.hasMoreElements()) {
      Object element = objectsEnum.nextElement();
      if (element instanceof Cluster) {
        bins.add( element );
      }
    }
    for (Object o : aObjects) {
      //check if it is an orphan object
      boolean addObject = true;
      for (Object bin : bins) {
        Cluster<?> cluster = (Cluster<?>) bin;
        if (cluster.getElements().contains( o )) {
          addObject = false;
          objects.add( cluster );
          break;
        }
      }
      if (addObject) {
        objects.add( o );
      }
    }
    return objects;
  }

  /**
   * Inverse of toTransformed: each cluster is expanded to its members, other objects are copied;
   * the set collapses duplicates.
   */
  @Override
  public Collection toSource( Collection aObjectCollection, TransformedModel aModel ) {
    Set result = new HashSet();
    for (Object o : aObjectCollection) {
      if (o instanceof Cluster<?>) {
        Cluster<?> cluster = (Cluster<?>) o;
        result.addAll( cluster.getElements() );
      }
      else {
        result.add( o );
      }
    }
    return result;
  }

  /**
   * Walks the thresholds from the last index down and returns levels[i + 1] for the first
   * threshold the view scale is below; if none matches, levels[0]. With scales {s0, s1}: scale <
   * s1 gives levels[2], else scale < s0 gives levels[1], else levels[0].
   */
  private ParameterResolver levelFor( InternalView aView ) {
    double scale = aView.getScale();
    for (int i = scales.length - 1; i >= 0; i--) {
      double aScale = scales[ i ];
      // In screen-scale mode each threshold is converted through ScaleUtil against the view's
      // reference before the comparison.
      if (screenScale) {
        aScale = ScaleUtil.convertScale( new MapScale( aScale ), -1.0, aView.getReference() );
      }
      if (scale < aScale) {
        return levels[ i + 1 ];
      }
    }
    return levels[ 0 ];
  }

  /**
   * Computes an edit for aObjects. With a view, the objects are loaded into the tracker and
   * clustered with the level resolved for the view's scale; without one, every object goes
   * straight into the edit's object list. aClusterModel is not read here.
   */
  public ClusterEdit clusterElements( MutableModel aSourceModel, List<?> aObjects, MutableModel aClusterModel, TransformContext aContext ) {
    ClusterEdit edit = new ClusterEdit();
    List nonClusters = new ArrayList( 1000 );
    if (isClusterable( aContext )) {
      List nonClustersInView = Collections.emptyList();
      List<Cluster<Object>> clusters = Collections.emptyList();
      // Locked for the whole pass and released in finally, so a failing assembly cannot leave the
      // tracker locked.
      tracker.lock();
      try {
        ParameterResolver level = levelFor( aContext.getView() );
        if (level != currentLevel) {
          // Different level: switch the tracker's classifier.
          currentLevel = level;
          tracker.setClassifier( currentLevel.getClassifier() );
        }
        // Order matters: view objects are untracked before assembly so they are left out of
        // clustering, then tracked again and appended as plain objects afterwards.
        tracker.load( aSourceModel, aObjects );
        nonClustersInView = collectNonClusterMembers( aContext );
        // The assembler may also append objects it does not cluster to nonClusters, which is why
        // the list is passed in.
        clusters = cache.assemble( aSourceModel, tracker.getTrackedElements(), currentLevel, aContext.getView(), nonClusters );
        addNonClusters( nonClusters, nonClustersInView );
      }
      finally {
        tracker.unlock();
      }
      // Clusters are added only after the lock is released; if assembly throws, no edit is
      // returned.
      edit.addClusters( clusters );
    }
    else {
      for (Object aObject : aObjects) {
        nonClusters.add( aObject );
      }
    }
    edit.addObjects( nonClusters );
    return edit;
  }

  /**
   * Collects the objects of the context's view that are not clusters and for which untracking succeeds.
   *
   * @param aContext The transform context whose view objects are examined.
   *
   * @return A List with all collected objects that are no clusters.
   */
  private List<Object> collectNonClusterMembers( TransformContext aContext ) {
    // A view without an object collection contributes nothing.
    if (aContext.getView().getObjects() == null) {
      return Collections.emptyList();
    }

    List<Object> nonClusters = new ArrayList<>( aContext.getView().getObjects().size() );
    for (Object o : aContext.getView().getObjects()) {
      // Only non-cluster objects the tracker actually held are kept, so they can be re-tracked
      // after assembly.
      if (!(o instanceof Cluster)) {
        // Not a cluster.
        if (tracker.untrack( o )) {
          // Remember the element, it has to be appended to the new
          // cluster edit's non clusters.
          nonClusters.add( o );
        }
      }
    }
    return nonClusters;
  }

  /**
   * Add the given objects that are no clusters to the tracker, and append them as non cluster elements to the list of non clusters.
   *
   * @param aNonClusters  The new list of non clusters.
   * @param aNonClustersInView A list with objects that are no clusters, taken from the view.
   *
   */
  private void addNonClusters( List<Object> aNonClusters, List<Object> aNonClustersInView ) {
    // Each object is tracked again and added to the edit's plain objects, undoing
    // collectNonClusterMembers.
    for (Object o : aNonClustersInView) {
      if (!(o instanceof Cluster)) {
        tracker.track( o );
        aNonClusters.add( o );
      }
    }
  }

  /**
   * Clustering needs both a context and a view, since the level depends on the view's scale.
   */
  private boolean isClusterable( TransformContext aContext ) {
    return aContext != null && aContext.getView() != null;
  }

  /**
   * Applies the change to the tracker and cache first, then, when flag bit 1 is set, forwards
   * changes to the target. Changed objects (change type 1) inside a cluster are gathered in a set
   * so each cluster is reported once in a single batch; objects outside clusters are reported one
   * by one.
   */
  @Override
  public void sourceModelChanged( MutableModel aSourceModel, ModelChange aSourceChange, MutableModel aTargetModel ) {

    tracker.applyChanges( aSourceChange );
    updateCache( aSourceChange );

    if ((aSourceChange.getFlags() & 1) != 0) {
      Set clusterChanges = new HashSet();
      Map<Object, Cluster<?>> elementToClusterMap = indexClusterMembers( aTargetModel );

      Enumeration sourceChangedEnum = aSourceChange.elements();
      // with this flag, every element of the source model is examined
      boolean reset = (aSourceChange.getFlags() & 0x10) != 0;
      if (reset) {
        sourceChangedEnum = aSourceModel.elements();
      }
      while (sourceChangedEnum.hasMoreElements()) {
        Object o = sourceChangedEnum.nextElement();

        // In reset mode every source element counts as changed, whatever its change type.
        if (aSourceChange.getChangeType( o ) == 1 || reset) {
          Cluster<?> cluster = elementToClusterMap.get( o );
          if (cluster != null) {
            clusterChanges.add( cluster );
          }
          else {
            //o is not a member of a cluster
            aTargetModel.elementChanged( o, 1 );
          }
        }
      }

      if (!clusterChanges.isEmpty()) {
        aTargetModel.elementsChanged( new Vector( clusterChanges ), 1 );
      }
    }
  }

  /**
   * Builds an identity map from each member to its cluster in aModel; a member found in two
   * clusters maps to the one enumerated last.
   */
  private Map<Object, Cluster<?>> indexClusterMembers( MutableModel aModel ) {
    Map<Object, Cluster<?>> result = new IdentityHashMap<Object, Cluster<?>>( 1000 );
    Enumeration enumeration = aModel.elements();
    while (enumeration.hasMoreElements()) {
      Object o = enumeration.nextElement();
      if (o instanceof Cluster<?>) {
        Cluster<?> cluster = (Cluster) o;
        for (Object element : cluster.getElements()) {
          result.put( element, cluster );
        }
      }
    }
    return result;
  }

  /**
   * Flag 8 empties the whole cache and takes precedence over flag 4, which only drops objects with
   * change type 3; a removed cluster is expanded so each of its members is dropped.
   */
  private void updateCache( ModelChange aSourceChange ) {
    if ((aSourceChange.getFlags() & 8) != 0) {
      cache.clear();
    }
    else if ((aSourceChange.getFlags() & 4) != 0) {
      Collection removedObjects = new ArrayList();
      Enumeration enumeration = aSourceChange.elements();
      while (enumeration.hasMoreElements()) {
        Object o = enumeration.nextElement();
        if (aSourceChange.getChangeType( o ) == 3) {
          if (o instanceof Cluster) {
            Cluster<?> c = (Cluster<?>) o;
            removedObjects.addAll( c.getElements() );
          }
          else {
            removedObjects.add( o );
          }
        }
      }
      cache.removeObjects( removedObjects );
    }
  }

  /**
   * Replays changes made on the transformed model onto the tracker, expanding clusters to members.
   * Members with change type 1 are collected and reported to the source model as one batch after
   * the lock is released, followed by a cache update with the same change.
   */
  @Override
  public void transformedModelChanged( MutableModel aSourceModel, ModelChange aSourceChange, MutableModel aTargetModel ) {

    Vector addedObjects = new Vector();
    tracker.lock();
    try {
      Enumeration objectEnum = aSourceChange.elements();
      while (objectEnum.hasMoreElements()) {
        Object o = objectEnum.nextElement();
        int changeType = aSourceChange.getChangeType( o );
        if (o instanceof Cluster<?>) {
          Cluster<?> cluster = (Cluster<?>) o;
          for (Object element : cluster.getElements()) {
            tracker.update( changeType, element );
            if (changeType == 1) {
              addedObjects.add( element );
            }
          }
        }
        else {
          tracker.update( changeType, o );
          if (changeType == 1) {
            addedObjects.add( o );
          }
        }
      }
    }
    finally {
      tracker.unlock();
    }

    if (!addedObjects.isEmpty()) {
      aSourceModel.elementsChanged( addedObjects, 1 );
    }

    updateCache( aSourceChange );

  }

  /**
   * All or nothing: a cluster is addable only if every member is; a cluster without members is
   * accepted.
   */
  @Override
  public boolean canAddElement( Object add, MutableModel aModel ) {
    if (add instanceof Cluster<?>) {
      Cluster<?> c = (Cluster<?>) add;
      for (Object o : c.getElements()) {
        if (!aModel.canAddElement( o )) {
          return false;
        }
      }
      return true;
    }
    else {
      return aModel.canAddElement( add );
    }
  }

  /**
   * A cluster is never added itself; each member is tracked and then added to the target.
   */
  @Override
  public void addElement( MutableModel aSourceModel, Object o, MutableModel aTargetModel ) {
    if (o instanceof Cluster<?>) {
      Cluster<?> cluster = (Cluster<?>) o;
      for (Object element : cluster.getElements()) {
        tracker.track( element );
        aTargetModel.addElement( element, 1 );
      }
    }
    else {
      tracker.track( o );
      aTargetModel.addElement( o, 1 );
    }
  }

  @Override
  public void refreshElements( Vector vector, MutableModel model ) {
    Iterator i = vector.iterator();
    while (i.hasNext()) {
      Object o = i.next();
      refreshElement( o, model );
    }
  }

  /**
   * Clusters are refreshed member by member, each member being refreshed in the tracker before its
   * change is fired.
   */
  @Override
  public void refreshElement( Object aObject, MutableModel aModel ) {
    if (aObject instanceof Cluster<?>) {
      Cluster<?> cluster = (Cluster<?>) aObject;
      for (Object element : cluster.getElements()) {
        tracker.refresh( element );
        aModel.elementChanged( element, 1 );
      }
    }
    else {
      tracker.refresh(  aObject );
      aModel.elementChanged( aObject, 1 );
    }
  }

  /**
   * A cluster is removable only if every member is removable; an empty cluster passes.
   */
  @Override
  public boolean canRemoveElement( Object remove, MutableModel aModel ) {
    if (remove instanceof Cluster<?>) {
      Cluster<?> c = (Cluster<?>) remove;
      for (Object o : c.getElements()) {
        if (!aModel.canRemoveElement( o )) {
          return false;
        }
      }
      return true;
    }
    else {
      return aModel.canRemoveElement( remove );
    }
  }

  /**
   * Each object is untracked before it is removed, so the tracker never keeps an object the model
   * has dropped.
   */
  @Override
  public void removeElement( Object remove, MutableModel aModel ) {
    if (remove instanceof Cluster<?>) {
      Cluster<?> cluster = (Cluster<?>) remove;
      for (Object element : cluster.getElements()) {
        tracker.untrack( element );
        aModel.removeElement( element, 1 );
      }
    }
    else {
      tracker.untrack( remove );
      aModel.removeElement( remove, 1 );
    }
  }

  @Override
  public void removeElements( Collection aObjectCollection, MutableModel aModel ) {
    for (Object o : aObjectCollection) {
      removeElement( o, aModel );
    }
  }

  /**
   * Only the tracker is reset here; unlike reset, the assembled-cluster cache is kept.
   */
  @Override
  public void invalidate( Invalidation aInvalidation ) {
    tracker.reset();
  }

  /**
   * Reconciles aModel with the edit by difference instead of clearing it. Clusters found in both
   * stay untouched, those only in the model are removed and those only in the edit are added;
   * model {A, B} with edit {B, C} removes A, keeps B and adds C. Plain objects get the same
   * treatment after the clusters.
   */
  public void applyClusterEdit( MutableModel aModel, ClusterEdit aEdit ) {
    List elements = Collections.list( aModel.elements() );

    List<Cluster<Object>> clusters = new ArrayList<Cluster<Object>>();
    List<Object> objects = new ArrayList<Object>();

    for (Object element : elements) {
      if (element instanceof Cluster<?>) {
        clusters.add( (Cluster<Object>) element );
      }
      else {
        objects.add( element );
      }
    }

    // Remove the clusters that are not part of the edit, and add the edit's clusters that are not present yet.
    Set<Cluster<Object>> clustersToRemove = new HashSet<Cluster<Object>>( clusters );
    clustersToRemove.removeAll( new HashSet<Cluster<Object>>( aEdit.clusters ) );

    // The intersection of current and edited clusters; these are neither removed nor added again.
    Set<Cluster<Object>> clustersToIgnore = new HashSet<Cluster<Object>>( clusters );
    clustersToIgnore.removeAll( clustersToRemove );

    aModel.removeElements( new Vector<Cluster<Object>>( clustersToRemove ), 1 );

    for (Cluster<Object> cluster : aEdit.clusters) {
      if (!clustersToIgnore.contains( cluster )) {
        aModel.addElement( cluster, 1 );
      }
    }

    // Plain objects are diffed with ObjectSet, while clusters use HashSet.
    Set<Object> objectsToRemove = new ObjectSet( objects );
    objectsToRemove.removeAll( new ObjectSet( (Collection) aEdit.objects ) );

    Set<Object> objectsToIgnore = new ObjectSet( objects );
    objectsToIgnore.removeAll( objectsToRemove );

    aModel.removeElements( new Vector<Object>( objectsToRemove ), 1 );

    for (Object object : aEdit.objects) {
      if (!objectsToIgnore.contains( object )) {
        aModel.addElement( object, 1 );
      }
    }
  }

  /**
   * The cast requires the edit to be a ClusterEdit, as produced by computeEdit.
   */
  @Override
  public void applyEdit( MutableModel aModel, TransformEdit aEdit ) {
    applyClusterEdit( aModel, (ClusterEdit) aEdit );
  }

  @Override
  public TransformEdit computeEdit( MutableModel aSourceModel, List aList,
                                   MutableModel aSModel, TransformContext aEventSource ){
    return clusterElements( aSourceModel, aList, aSModel, aEventSource );
  }
}
