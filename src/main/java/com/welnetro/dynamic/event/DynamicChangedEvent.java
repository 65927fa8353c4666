package com.welnetro.dynamic.event;

/**
 * The dynamics of a list changed (a refresh or a deletion); pages showing their counts reload.
 */
public class DynamicChangedEvent {
}
