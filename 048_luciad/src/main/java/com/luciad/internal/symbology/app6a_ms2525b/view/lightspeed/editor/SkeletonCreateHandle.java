/*
 * Creation handle that can supply one extra style target provider for the skeleton, given at
 * construction, on top of those of the base create handle.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

/**
 * Static create handle that adds an optional skeleton style target provider.
 */
class SkeletonCreateHandle extends TLspStaticCreateHandle {

  /**
   * May be null, in which case the handle's providers are exactly those of the base class.
   */
  private ALspStyleTargetProvider skeletonStp;

  public SkeletonCreateHandle(Object aDomainObject, Collection<ALspEditHandle> aEditHandles, ALspStyleTargetProvider aSkeletonStp) {
    super(aDomainObject, aEditHandles);
    skeletonStp = aSkeletonStp;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aHandleGeometryType) {
    // The skeleton provider is appended after the base class's entries, for every handle geometry
    // type, by adding it to the list the base class returns.
    List<ALspStyleTargetProvider> stpList = super.getStyleTargetProviders(aHandleGeometryType);
    if (skeletonStp != null) {
      stpList.add(skeletonStp);
    }
    return stpList;
  }
}
