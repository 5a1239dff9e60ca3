/*
 * Chooses which button id CustomDialog uses for the negative button.
 */
package com.fenrirex.mergelife.dialog;

public enum ButtonSide
{
  LEFT,
  RIGHT
}
