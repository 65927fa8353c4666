/*
 * Serializable marker type with no fields, so it carries no data.
 */
package com.netease.nim.uikit.expand.bean;

import java.io.Serializable;

public class Avatar implements Serializable {
}
