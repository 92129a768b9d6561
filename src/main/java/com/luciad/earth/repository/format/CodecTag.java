package com.luciad.earth.repository.format;

/**
 * Package-private interface with no methods or constants; nothing in it constrains implementors.
 */
interface CodecTag {
}
