package com.luciad.model.cluster;

import com.luciad.internal.shape.I;
import com.luciad.internal.view.Z;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.shape.c;
import com.luciad.transformation.i;
import com.luciad.util.aM;
import com.luciad.view.F;
import com.luciad.view.gxy.R;
import com.luciad.view.lightspeed.transform.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts domain objects to clusters.
 */
class ClusterAssembler {

  private final ClusterStrategy strategy;
  /**
   * The index is kept across calls so groups from an earlier run can be reused as the starting
   * groups of the next run.
   */
  private final ClusterIndex bookkeeper = new ClusterIndex();

  public ClusterAssembler() {
    this(new CompositeClusterStrategy());
  }

  public ClusterAssembler(ClusterStrategy strategy) {
    this.strategy = strategy;
  }

  List<Cluster<Object>> createClusters(com.luciad.model.ILcdModel model, Map<String, Set<Object>> elementMap, ParameterResolver parameterMapping,
                                              Z view, List<Object> nonClusteredResult) {
    List<Cluster<Object>> result = new ArrayList<>();

    for (Map.Entry<String, Set<Object>> element : elementMap.entrySet()) {
      String classification = element.getKey();
      Iterable<Object> objects = element.getValue();

      List<ClusterElement> elements = new ArrayList<>();
      // project the given objects
      for (Object object : objects) {
        try {
          // Objects without a single point are passed through unclustered instead of being
          // dropped.
          ILcdPoint worldPoint = toPoint(object);
          if (worldPoint == null) {
            // no single point: the object is not clustered
            nonClusteredResult.add(object);
            continue;
          }
          aj worldNode = new aj();
          // Projection and view transformation throw aM for unsupported targets; such objects are
          // skipped silently and end up in neither result list.
          projectToView(model.getModelReference(), view.dHO(), worldPoint, worldNode);
          aj node = new aj();
          transformToView(view.dJa(), worldNode, node);

          elements.add(new ClusterElement(node, worldNode, worldPoint, object));
        } catch (aM e) {
          //in case of exception: don't include object in cluster
        }
      }

      //the settings are looked up per classification, so each classification gets its own context
      ClusterSettings clusterSettings = parameterMapping.getParameters(classification);
      ClusterContext context = new ClusterContext(clusterSettings, view);

      Collection<ClusterGroup> groups;
      // Without both a reference and a 3D layer the visibility test cannot run, so all elements
      // are clustered in one pass.
      if (context.getReference() == null || context.getLayer() == null) {
        //no reference or 3D transformation: cluster all elements together
        groups = clusterWith(elements, strategy, context);
      } else {
        //elements that pass the visibility test are clustered separately from the others
        List<ClusterElement> inserted = new ArrayList<>(elements.size());
        List<ClusterElement> notInserted = new ArrayList<>(elements.size());


        //SPLIT OPERATION
        for (ClusterElement node : elements) {
          // Elements that are not clusterable still go into a clustered set; this split only keeps
          // them apart from the elements that pass the test.
          if (!node.isClusterable()) {
            notInserted.add(node);
            continue;
          }

          // Elements are split by this test and the two sets are clustered separately, so a
          // cluster never mixes elements from both sides.
          if (!com.luciad.internal.view.e.b.a.a(context.getReference(), context.getLayer(), node.getViewPoint())) {
            inserted.add(node);
          } else {
            notInserted.add(node);
          }
        }

        //CLUSTER BOTH
        //Now we have two sets (inserted and notInserted), we can cluster both sets separately
        groups = clusterWith(inserted, strategy, context);
        // addAll relies on the strategy returning a mutable collection.
        groups.addAll(clusterWith(notInserted, strategy, context));
      }

      //ASSEMBLE clusters
      for (ClusterGroup group : groups) {
        Set<ClusterElement> groupMembers = group.getElements();
        Set<Object> objectsInGroup = new com.luciad.util.a.z(groupMembers.size());
        for (ClusterElement clusterElement : groupMembers) {
          objectsInGroup.add(clusterElement.getObject());
        }

        L shape = createShape(clusterSettings, groupMembers, objectsInGroup, model);
        try {
          // The shape is normalized here; the IllegalArgumentException is wrapped with a message
          // about which shapes a provider may return.
          shape = I.an(shape);
        } catch (IllegalArgumentException e) {
          throw new IllegalArgumentException("The shape provided by the ILcdClusterShapeProvider should either\n" +
                                             "  - be a Luciad-provided shape implementation from the com.luciad.shape.shape2D (or shape3D) package, OR\n" +
                                             "  - not implement ILcd2DEditableShape\n" +
                                             shape.getClass().getName() + " however is not a standard shape but does implement ILcd2DEditableShape.", e);
        }
        result.add(Cluster.create(shape, classification, objectsInGroup));
      }

      // Update the ungrouped List. all elements that have not been grouped, should be in this list
      for (ClusterElement element1 : elements) {
        // Elements left without a group after clustering are reported as unclustered, so each
        // clustered object appears in exactly one of the two outputs.
        if (element1.getGroup() == null) {
          nonClusteredResult.add(element1.getObject());
        }
      }
    }

    return result;
  }

  /**
   * Clusters the elements with the given strategy in the given context.
   *
   * @param elements the elements to cluster.
   * @param strategy the strategy to use for clustering.
   * @param context the context to cluster with.
   * @return the resulting groups.
   */
  private Collection<ClusterGroup> clusterWith(List<ClusterElement> elements, ClusterStrategy strategy, ClusterContext context) {
    //the bookkeeper fills in the groups it already has for these elements
    List<ClusterGroup> existingGroups = new ArrayList<>();
    // The existing groups must be collected before clustering and the assignments updated after
    // it, so the next call starts from this result.
    bookkeeper.groupItems(elements, existingGroups);

    //apply the clustering algorithm
    Collection<ClusterGroup> groups = strategy.cluster(elements, existingGroups, context);
    bookkeeper.updateAssignments(elements, groups);

    return groups;
  }


  private L createShape(ClusterSettings parameters, Set<ClusterElement> elements, Set<Object> properties, com.luciad.model.ILcdModel model) {
    Clusterer shapeProvider = parameters.getClusterer();
    // AbstractClusterer derives the shape from the elements themselves; any other clusterer builds
    // it from the domain objects and the model.
    if (shapeProvider instanceof AbstractClusterer) {
      AbstractClusterer impl = (AbstractClusterer) shapeProvider;
      return impl.computeCenter(elements);
    } else {
      return shapeProvider.createShape(properties, model);
    }
  }

  private static void projectToView(ILcdModelReference modelReference, Object target, ILcdPoint worldPoint, x result) throws aM {
    if (target instanceof F) {
      F modelPresentation = (F) target;
      i transformer = new i(modelReference, modelPresentation);
      transformer.c(worldPoint, result);
    } else {
      throw new aM();
    }
  }

  private static void transformToView(Object target, ILcdPoint worldPoint, x result) throws aM {
    if (target instanceof R) {
      R modelZTransformer = (R) target;
      modelZTransformer.b(worldPoint, result);
    } else if (target instanceof b_2) {
      b_2 rainbowParameters = (b_2) target;
      rainbowParameters.o(worldPoint, result);
    } else {
      throw new aM();
    }
  }

  /**
   * Returns the single point of the shape of the given domain object, descending into shape lists that
   * contain exactly one shape.
   *
   * @param domainObject A domain object to get a point from.
   * @return the point, or null if no point can be found.
   */
  private static ILcdPoint toPoint(Object domainObject) {
    // A shape list is only followed when it holds exactly one shape, and the recursion goes down
    // through nested single-shape lists.
    L shape = c.fromDomainObject(domainObject);
    if (shape instanceof ILcdPoint) {
      return (ILcdPoint) shape;
    } else if (shape instanceof E && ((E) shape).getPointCount() == 1) {
      return ((E) shape).getPoint(0);
    } else if (shape instanceof M && ((M) shape).aB() == 1) {
      Object child = ((M) shape).ac(0);
      return toPoint(child);
    }
    return null;
  }

  public void clear() {
    bookkeeper.clear();
  }

  public void removeObjects(Collection<Object> objects) {
    for (Object object : objects) {
      bookkeeper.remove(object);
    }
  }
}
