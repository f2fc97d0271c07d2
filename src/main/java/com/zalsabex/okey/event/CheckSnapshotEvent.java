package com.zalsabex.okey.event;

/**
 * Asks the activity to sign in silently and load the cloud snapshot.
 */
public class CheckSnapshotEvent {
}
