package com.luciad.lucy.addons.tea.lineofsight;

/**
 * Bridge that gives internal code access to the package-private model of a {@link LosState}.
 */
class LosStateBridge implements com.luciad.internal.lucy.addons.tea.c.a.d {

  /**
   * Plain forwarding to the package-private accessors, with no checks.
   */
  @Override
  public com.luciad.internal.samples.tea.lightspeed.los.model.a a(LosState aState) {
    return aState.getModel();
  }

  /**
   * Replaces the model without firing a property change.
   */
  @Override
  public void a(LosState aState,
                com.luciad.internal.samples.tea.lightspeed.los.model.a aModel) {
    aState.setModel(aModel);
  }
}
