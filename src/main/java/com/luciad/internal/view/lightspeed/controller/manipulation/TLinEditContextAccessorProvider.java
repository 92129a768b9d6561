package com.luciad.internal.view.lightspeed.controller.manipulation;

import com.luciad.view.lightspeed.editor.TLspEditContext;

public class TLinEditContextAccessorProvider {

  /**
   * Null until registerAccessorProvider runs. getAccessor throws NullPointerException before that,
   * so registration must come first.
   */
  private static ILinEditContextAccessor.InterfaceProvider accessorProvider = null;

  public static ILinEditContextAccessor getAccessor(TLspEditContext aAbstractController) {
    // accessorProvider should always be set
    return accessorProvider.getAccessor(aAbstractController);
  }

  /**
   * Registers the provider used by {@link #getAccessor(TLspEditContext)}.
   *
   * @param aInterfaceProvider a custom interface provider
   */
  public static void registerAccessorProvider(ILinEditContextAccessor.InterfaceProvider aInterfaceProvider) {
    // A later registration replaces the earlier one for all callers.
    accessorProvider = aInterfaceProvider;
  }

}
