/*
 * A static create handle that exposes one extra style target provider next to those of its child
 * handles, so an additional skeleton figure can be styled while the given handles drive the
 * creation.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

class SkeletonCreateHandle extends TLspStaticCreateHandle{
  private ALspStyleTargetProvider skeletonStp;

  public SkeletonCreateHandle( Object aObject, Collection<ALspEditHandle> aHandles, ALspStyleTargetProvider aSkeletonStp) {
    super( aObject, aHandles );
    skeletonStp = aSkeletonStp;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    List<ALspStyleTargetProvider> stpList = super.getStyleTargetProviders( aType );
    // A null provider is allowed and adds nothing; otherwise the list returned by the parent is
    // extended in place and returned for every geometry type.
    if (skeletonStp != null) {
      stpList.add(skeletonStp);
    }
    return stpList;
  }
}
