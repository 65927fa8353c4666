/*
 * Empty marker type bounding the view parameter of presenters.
 */
package com.dravaren.common.base;

public interface IMvpBaseView {
}
