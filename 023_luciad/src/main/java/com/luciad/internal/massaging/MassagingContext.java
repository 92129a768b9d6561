/*
 * Immutable holder of the model reference, reference decoder and massaging settings;
 * DatasetMassager.massage reads all three, the first two for dataset analysis and the settings for
 * per-file pre-transforms.
 */
package com.luciad.internal.massaging;

import com.luciad.internal.mesh.massaging.settings.MassagingSettings;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;

public class MassagingContext {

  private final ILcdModelReference reference;
  private final ILcdModelReferenceDecoder decoder;
  private final MassagingSettings settings;

  public MassagingContext(ILcdModelReference reference, ILcdModelReferenceDecoder decoder, MassagingSettings settings) {
    this.reference = reference;
    this.decoder = decoder;
    this.settings = settings;
  }

  public ILcdModelReference getReference() {
    return reference;
  }

  public ILcdModelReferenceDecoder getDecoder() {
    return decoder;
  }

  public MassagingSettings getSettings() {
    return settings;
  }
}
