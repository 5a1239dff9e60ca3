/*
 * Connection states the monitor screen moves through.
 */
package com.fenrirex.mergelife.activity;

enum MonitorState {

    Ready, Requesting, Connecting, Failed, Interrupt, Success, Occupied
}
