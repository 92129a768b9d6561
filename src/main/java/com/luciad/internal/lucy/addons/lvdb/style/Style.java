/*
 * Empty abstract base that area, line and selection styles extend.
 */
package com.luciad.internal.lucy.addons.lvdb.style;

public abstract class Style {
}
