/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenrirex.mergelife.common;

public final class Placeholder {
}
