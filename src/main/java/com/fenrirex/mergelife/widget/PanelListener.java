package com.fenrirex.mergelife.widget;

/**
 * The listener type a Panel is given with setOnPanelListener. Its users declare no methods.
 */
public interface PanelListener {
}
