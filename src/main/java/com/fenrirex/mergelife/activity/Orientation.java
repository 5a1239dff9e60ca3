/*
 * Three layout orientations; Unknown is first, so its ordinal is 0.
 */
package com.fenrirex.mergelife.activity;

enum Orientation {
    Unknown,
    Vertical,
    Horizontal
}
