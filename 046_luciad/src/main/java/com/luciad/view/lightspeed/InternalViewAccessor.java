/*
 * Lets generic Accessor callers reach a LightspeedView3's package-private internal view; access
 * casts its argument to LightspeedView3, so any other type throws ClassCastException.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.util.Accessor;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;

class InternalViewAccessor implements Accessor<LightspeedView3, LightspeedViewImpl>{

	public LightspeedViewImpl getInternalView( LightspeedView3 view ) {
		return view.getInternalView();
	}

	@Override
	public Object access( Object view ) {
		return getInternalView( (LightspeedView3) view );
	}

}
