/*
 * Immutable holder of what DatasetMassager.massage produces: the model entries, the set of mesh
 * keys and the dataset descriptor. The collections are stored and returned as given, so callers
 * share them with the massager.
 */
package com.luciad.internal.massaging;

import com.luciad.internal.mesh.massaging.settings.DatasetDescriptor;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.ModelEntry;

import java.util.Collection;
import java.util.Set;

public class MassagingResult {

  private final Collection<ModelEntry> entries;
  private final Set<MeshKey> meshKeys;

  private final DatasetDescriptor descriptor;

  public MassagingResult(Collection<ModelEntry> entries, Set<MeshKey> meshKeys, DatasetDescriptor descriptor) {
    this.entries = entries;
    this.meshKeys = meshKeys;
    this.descriptor = descriptor;
  }

  public Collection<ModelEntry> getEntries() {
    return entries;
  }

  public Set<MeshKey> getMeshKeys() {
    return meshKeys;
  }

  public DatasetDescriptor getDescriptor() {
    return descriptor;
  }
}
