package com.luciad.fusion.tilestore.descriptor;

import com.luciad.format.metadata.model.iso.IsoMetadata;
import com.luciad.ogc.sld.style.FeatureTypeStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for descriptors or models describing tile sets and tile stores.
 */
public abstract class AssetDescriptor {
  /** The default namespace of LTS files. */
  public static final String LTS_NAMESPACE = "http://www.vendor.example/lts/1.1.1";
  public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";
  public static final String GMD_NAMESPACE = "http://www.isotc211.org/2005/gmd";
  public static final String GCO_NAMESPACE = "http://www.isotc211.org/2005/gco";

  public static final long NO_REVISION = 0;

  private final String id;
  private final String name;
  private final String description;
  private final long capacity;
  private final IsoMetadata metadata;
  private final long revision;

  AssetDescriptor(String id, String name, String description, long capacity, long revision, IsoMetadata metadata) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.capacity = capacity;
    this.metadata = metadata;
    this.revision = revision;
  }

  /**
   * Returns the tile source identifier. Use this as unique key.
   * @return the tile source identifier
   */
  public final String getId() {
    return id;
  }
  
  /**
   * Returns the tile source name.
   * @return the tile source name
   */
  public final String getName() {
    return name;
  }
  
  /**
   * Returns the tile source description.
   * @return the tile source description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Returns the capacity of this tile source.
   *
   * @return the capacity of this tile source
   */
  public final long getCapacity() {
    return capacity;
  }

  /**
   * Returns (optional) metadata associated with this tile source.
   * @return (optional) metadata associated with this tile source
   */
  public IsoMetadata getMetadata() {
    return metadata;
  }

  /**
   * Returns the revision.
   *
   * @return the revision
   */
  public final long getRevision() {
    return revision;
  }

  /**
   * Only the exact same class can be equal, so a subclass instance never equals a base instance.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AssetDescriptor that = (AssetDescriptor) o;
    return equalsFields(that);
  }

  /**
   * @hidden
   */
  boolean equalsFields(AssetDescriptor that) {
    // id must not be null. The other fields may be null and are compared null-safely.
    if (capacity != that.capacity) return false;
    if (!id.equals(that.id)) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    if (description != null ? !description.equals(that.description) : that.description != null) return false;
    if (revision != that.revision) return false;
    if (metadata != null ? !metadata.equals(that.metadata) : that.metadata != null) return false;
    
    return true;
  }

  /**
   * This uses a subset of the fields compared in equalsFields, so equal descriptors always get
   * equal hashes.
   */
  @Override
  public int hashCode() {
    int result = id.hashCode();
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (description != null ? description.hashCode() : 0);
    // This folds the two halves of the long into an int, the same way Long.hashCode does.
    result = 31 * result + (int) (capacity ^ (capacity >>> 32));
    result = 31 * result + (metadata != null ? metadata.hashCode() : 0);
    return result;
  }

  /**
   * Returns the identifier of this tile source.
   * @return The identifier of this tile source
   */
  @Override
  public final String toString() {
    return id;
  }

  /**
   * The visitor accept method.
   *
   * @param visitor The visitor to use
   */
  public abstract void accept(InfoVisitor visitor);

  /**
   * Create a builder from this object.
   * @return a builder
   */
  public abstract InfoBase<?> createInfo();


  /**
   * Null gives null and no items give the shared empty list. Otherwise the items are copied, null
   * elements included.
   */
  static <E> List<E> unmodifiableListOf(E... items) {
    if (items == null) {
      return null;
    }
    if (items.length == 0) {
      return Collections.emptyList();
    }
    ArrayList<E> list = new ArrayList<E>(items.length);
    for (E item : items) {
      list.add(item);
    }
    return Collections.unmodifiableList(list);
  }

  static <E> List<E> unmodifiableListCopy(Collection<? extends E> collection) {
    if (collection == null) {
      return null;
    }
    if (collection.isEmpty()) {
      return Collections.emptyList();
    }
    ArrayList<E> list = new ArrayList<E>(collection.size());
    list.addAll(collection);
    return Collections.unmodifiableList(list);
  }

  /**
   * A LinkedHashMap keeps the iteration order of the source map.
   */
  static <K, V> Map<K, V> unmodifiableMapCopy(Map<? extends K, ? extends V> map) {
    if (map == null) {
      return null;
    }
    if (map.isEmpty()) {
      return Collections.emptyMap();
    }
    Map<K, V> result = new LinkedHashMap<K, V>(map.size());
    result.putAll(map);
    return Collections.unmodifiableMap(result);
  }

  /**
   * Wrap the supplied array in an {@code Arrays.asList}, unless
   * {@code null} was passed, in which case {@code null} is returned, or an empty
   * array was passed, in which case we return {@code Collections.emptyList()}.
   */
  static <E> List<E> asListOrNull(E... items) {
    // The result is backed by the array, so later writes to the array show through it.
    if (items == null) {
      return null;
    }
    if (items.length == 0) {
      return Collections.emptyList();
    }
    return Arrays.asList(items);
  }

  /**
   * The list must not be null. An empty list is returned as the same instance. Otherwise each
   * style is cloned and null entries are dropped.
   */
  static List<FeatureTypeStyle> cloneList(List<FeatureTypeStyle> list) {
    List<FeatureTypeStyle> result = list;
    if (!list.isEmpty()) {
      result = new ArrayList<FeatureTypeStyle>(list.size());
      if (!list.isEmpty()) {
        for (FeatureTypeStyle style : list) {
          if (style != null) {
            result.add((FeatureTypeStyle) style.clone());
          }
        }
      }
    }
    return result;
  }
}
