package com.luciad.internal.fusion.client;

/**
 * Holder for the client environment instance.
 */
class ClientEnvironmentHolder {

  private ClientEnvironmentHolder() {
  }

  /**
   * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
   * creation without locking.
   */
  static final ClientEnvironment INSTANCE = new ClientEnvironment(com.luciad.internal.fusion.core.n.cKg());

}
