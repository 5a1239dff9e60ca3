/*
 * Declares an empty final class that holds no constants or members.
 */
package com.fenrirex.mergelife;

public final class MergeLifeConstants {

}
