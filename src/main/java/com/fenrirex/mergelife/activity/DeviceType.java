/*
 * Device categories. DeviceListAdapter picks a row layout, action codes and icons for each value.
 */
package com.fenrirex.mergelife.activity;

enum DeviceType {
    LAMP,
    CURTAIN,
    AIRCOND,
    ALARM,
    EQUIP,
    MONITOR
}
