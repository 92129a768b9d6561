/*
 * Empty package-private class with no members or behaviour.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

class Placeholder {
}
