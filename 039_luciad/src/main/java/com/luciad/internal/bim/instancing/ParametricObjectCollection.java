package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.mesh2.PolyMesh;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.material.TextureProvider;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A collection of parametric objects, grouped by feature ID.
 * Its bounds can be requested; they are derived from the bounds of the objects.
 */
public class ParametricObjectCollection {

  private final List<BimGeometry> objects;
  private final Map<Integer, FeatureGroup> featureGroups;
  private final TLcdXYZBounds bounds;
  private final MaterialPalette materials;
  private final AtomicInteger maxFeatureId;
  /**
   * Once one flat object is added this stays true, and InstanceDetector then returns the
   * collection unchanged.
   */
  private boolean instancesPresent = false;

  /**
   * Creates an empty collection.
   */
  public ParametricObjectCollection() {
    // materials is created before addDefaultMaterial runs, because that call needs it.
    // featureGroups is assigned later, so nothing before that line may touch the groups.
    objects = new ArrayList<>();
    bounds = new TLcdXYZBounds();
    materials = new MaterialPalette();
    // The default material is added first, so it precedes every object material in the palette
    // order.
    addDefaultMaterial(BimMaterial.builder().build());
    featureGroups = new HashMap<>();
    // getMaxFeatureId reports -1 while the collection is empty.
    maxFeatureId = new AtomicInteger(-1);
  }

  protected Map<Integer, FeatureGroup> getFeatureGroups() {
    // This is the live map, so changes to it show in this collection.
    return this.featureGroups;
  }

  /**
   * Returns true if there are any instances in this collection.
   */
  protected boolean hasInstances() {
    return this.instancesPresent;
  }

  /**
   * Adds a default material to the collection
   *
   * @param material the material to add.
   */
  public void addDefaultMaterial(BimMaterial material) {
    materials.addMaterial(material);
  }

  /**
   * Adds the material.
   *
   * @param material The material to add. Can be reused by several objects.
   */
  public void addMaterial(BimMaterial material) {
    materials.addMaterial(material);
  }

  /**
   * Adds a parametric object and expands the bounds of the collection.
   *
   * @param object The object  to add.
   */
  public void add(BimGeometry object) {
    objects.add(object);
    instancesPresent |= object.isFlat();
    bounds.setTo3DUnion(object.getObjectBounds());
    registerMaterials(object);
    maxFeatureId.getAndAccumulate(object.getFeatureId(), Math::max);
    // Groups are keyed by the object's own feature ID, so the ID check in FeatureGroup.addObject
    // always passes here.
    featureGroups.computeIfAbsent(object.getFeatureId(), FeatureGroup::new).addObject(object);
  }

  /**
   * Holes contribute only their materials; they are never added to objects, bounds or feature
   * groups. The palette drops duplicates.
   */
  private void registerMaterials(BimGeometry object) {
    // The object's own material first, then those of its holes
    materials.addMaterial(object.getMaterial());
    for (BimGeometry hole : object.getHoles()) {
      registerMaterials(hole);
    }
    // A PolyMesh carries further materials beyond the one returned by getMaterial.
    if (object instanceof PolyMesh) {
      ((PolyMesh) object).getMaterials().forEach(materials::addMaterial);
    }
  }

  /**
   * Returns the maximum feature ID.
   *
   * @return The maximum feature ID of the objects.
   */
  public int getMaxFeatureId() {
    return this.maxFeatureId.get();
  }

  @Override
  public String toString() {
    return "TLinParametricObjectCollection{" + objects.size() + " objects}";
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Obtains a stream of all the individual objects
   *
   * @return The stream through all the individual objects.
   */
  public Stream<BimGeometry> streamObjects() {
    return objects.stream();
  }

  /**
   * Obtains the palette with all the materials of the objects.
   *
   * @return The material palette.
   */
  public TextureProvider getMaterialPalette() {
    return materials;
  }

  /**
   * Builds a parametric object collection from a bunch of collections.
   *
   * @param collections A collection of parametric object collections.
   * @param predicate   Object-filter, if it should be included.
   * @return The new parametric object collection.
   */
  public static ParametricObjectCollection filter(Collection<ParametricObjectCollection> collections, Predicate<? super BimGeometry> predicate) {
    return filter(collections.stream(), predicate);
  }

  /**
   * Builds a parametric object collection from a bunch of collections.
   *
   * @param streams   A stream of parametric object collections.
   * @param predicate Object-filter, if it should be included.
   * @return The new parametric object collection.
   */
  public static ParametricObjectCollection filter(Stream<ParametricObjectCollection> streams, Predicate<? super BimGeometry> predicate) {
    // Kept objects are re-added one by one, so bounds, max feature ID, groups, materials and the
    // flat flag are rebuilt from them alone. A material of a source collection that no kept object
    // uses is not carried over.
    ParametricObjectCollection collection = new ParametricObjectCollection();
    streams.flatMap(ParametricObjectCollection::streamObjects)
        .filter(predicate).forEach(collection::add);
    return collection;
  }

  public List<BimGeometry> getObjectsForFeature(int key) {
    // A miss returns the list of the shared EMPTY group, so callers must not modify it.
    return this.featureGroups.getOrDefault(key, FeatureGroup.EMPTY).getObjects();
  }

  public boolean isEmpty() {
    return objects.isEmpty();
  }
}
