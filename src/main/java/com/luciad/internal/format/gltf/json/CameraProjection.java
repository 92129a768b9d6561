/*
 * An empty marker interface inside this package.
 */
package com.luciad.internal.format.gltf.json;

interface CameraProjection {
}
