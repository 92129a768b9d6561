package com.luciad.internal.view.overlay;

import com.luciad.view.graphics.BasicGXYView;

/**
 * <p><b>This API is subject to change and should not be used in client code. It is used internally only.</b></p>
 * End users should not rely on any APIs in the <code>internal</code> package.
 */
class DefaultAccessor extends BasicGXYView {
}
