/*
 * Holds four static, write-once accessors that reach into ModelMetadata: one reads its optional
 * image configuration, one reads its component metadata set, and two yield consumers that set that
 * set either directly or through a Callable. Each setter throws IllegalStateException if its field
 * is already assigned. Each getter, when its field is still null, loads ModelMetadata by name so
 * that class's static initialization runs, then returns the field as it stands afterwards. The
 * convenience methods at the end go through these getters, so the first use of any of them may
 * trigger that loading.
 */
package com.luciad.internal.model;

import com.luciad.band.ImageConfiguration;
import com.luciad.internal.util.ValueAccessor;
import com.luciad.model.ModelMetadata;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class ModelSpiRegistry {

  /**
   * Maps a metadata object to its optional image configuration.
   */
  private static ValueAccessor<ModelMetadata, Optional<ImageConfiguration>> imageConfigGetter;

  /**
   * Maps a metadata object to a consumer that stores a given set as its component metadata.
   */
  private static ValueAccessor<ModelMetadata, Consumer<Set<ModelMetadata>>> componentMetadataSetter;

  /**
   * Maps a metadata object to a consumer that takes a Callable producing its component metadata
   * set.
   */
  private static ValueAccessor<ModelMetadata, Consumer<Callable<Set<ModelMetadata>>>> componentMetadataSupplierSetter;

  private static ValueAccessor<ModelMetadata, Set<ModelMetadata>> componentMetadataGetter;

  /**
   * A second call throws even if it passes the same accessor; passing null leaves the field null,
   * so a later call is still accepted.
   */
  public static void setImageConfigGetter(ValueAccessor<ModelMetadata, Optional<ImageConfiguration>> accessor) {
    if (imageConfigGetter != null) {
      throw new IllegalStateException("Image configuration getter already set");
    }
    imageConfigGetter = accessor;
  }

  public static ValueAccessor<ModelMetadata, Optional<ImageConfiguration>> getImageConfigGetter() {
    // Trigger the ModelMetadata static block in case the image config getter hasn't been assigned yet.
    if (imageConfigGetter == null) {
      try {
        // Class.forName with one argument initializes the class if that has not happened yet; if
        // the field is still null afterwards, null is returned.
        Class.forName(ModelMetadata.class.getName());
      } catch (ClassNotFoundException e) {
        // Only a ClassNotFoundException reaches this branch, and it is reported as the getter not
        // being set.
        throw new IllegalStateException("Image configuration getter not set");
      }
    }

    return imageConfigGetter;
  }

  public static Optional<ImageConfiguration> getImageConfiguration(ModelMetadata metadata) {
    return getImageConfigGetter().access(metadata);
  }

  public static void setComponentMetadataSetter(ValueAccessor<ModelMetadata, Consumer<Set<ModelMetadata>>> accessor) {
    if (componentMetadataSetter != null) {
      throw new IllegalStateException("Component metadata setter already set");
    }
    componentMetadataSetter = accessor;
  }

  public static void setComponentMetadataSupplierSetter(ValueAccessor<ModelMetadata, Consumer<Callable<Set<ModelMetadata>>>> accessor) {
    if (componentMetadataSupplierSetter != null) {
      throw new IllegalStateException("Component metadata supplier setter already set");
    }
    componentMetadataSupplierSetter = accessor;
  }

  public static ValueAccessor<ModelMetadata, Consumer<Set<ModelMetadata>>> getComponentMetadataSetter() {
    // Trigger the ModelMetadata static block in case the component metadata accessors hasn't been assigned yet.
    if (componentMetadataSetter == null) {
      try {
        Class.forName(ModelMetadata.class.getName());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("Component metadata setter not set");
      }
    }

    return componentMetadataSetter;
  }

  public static ValueAccessor<ModelMetadata, Consumer<Callable<Set<ModelMetadata>>>> getComponentMetadataSupplierSetter() {
    // Trigger the ModelMetadata static block in case the component metadata accessors hasn't been assigned yet.
    if (componentMetadataSupplierSetter == null) {
      try {
        Class.forName(ModelMetadata.class.getName());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("Component metadata supplier setter not set");
      }
    }

    return componentMetadataSupplierSetter;
  }

  public static void setComponentMetadataGetter(ValueAccessor<ModelMetadata, Set<ModelMetadata>> accessor) {
    if (componentMetadataGetter != null) {
      throw new IllegalStateException("Component metadata getter already set");
    }
    componentMetadataGetter = accessor;
  }

  public static ValueAccessor<ModelMetadata, Set<ModelMetadata>> getComponentMetadataGetter() {
    // Trigger the ModelMetadata static block in case the component metadata accessors hasn't been assigned yet.
    if (componentMetadataGetter == null) {
      try {
        Class.forName(ModelMetadata.class.getName());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("Component metadata getter not set");
      }
    }

    return componentMetadataGetter;
  }

  public static void setComponentMetadata(ModelMetadata metadata, Set<ModelMetadata> components) {
    // Two steps: the accessor yields a consumer bound to this metadata, and that consumer then
    // receives the components.
    getComponentMetadataSetter().access(metadata).accept(components);
  }

  public static void setComponentMetadataSupplier(ModelMetadata metadata, Callable<Set<ModelMetadata>> metadataSupplier) {
    // The supplier is handed over as is; nothing here calls it.
    getComponentMetadataSupplierSetter().access(metadata).accept(metadataSupplier);
  }

  public static Set<ModelMetadata> getComponentMetadata(ModelMetadata metadata) {
    // The set comes straight from the accessor, with no copy made here.
    return getComponentMetadataGetter().access(metadata);
  }

}
