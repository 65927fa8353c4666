package com.evveza.personal;

/**
 * Posted on RxBus when a fan was removed from one's fans.
 */
public class PersonalPlaceholder {
}
