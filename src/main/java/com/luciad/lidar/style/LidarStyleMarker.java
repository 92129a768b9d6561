/*
 * Package-private and without members.
 */
package com.luciad.lidar.style;

/**
 * Only visible inside com.luciad.lidar.style.
 */
interface LidarStyleMarker {
}
