/*
 * Event type with no members; only its class carries meaning.
 */
package com.dravaren.common.event;

public class MarkerEvent {


}
