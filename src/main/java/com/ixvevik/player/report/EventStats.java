package com.ixvevik.player.report;

/**
 * Player event statistics; SqmManager holds one, unused so far.
 */
public class EventStats {
}
