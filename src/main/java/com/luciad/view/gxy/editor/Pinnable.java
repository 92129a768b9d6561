/*
 * Declares a package-private interface that has no members.
 */
package com.luciad.view.gxy.editor;

interface Pinnable {
}
