package com.fenrirex.mergelife.widget;

/**
 * Type of MenuActivity's menu field; the screens' options menu itself is MenuActivity's.
 */
public class MenuWidget {
}
