/*
 * Empty marker interface that IAcitivityBase extends.
 */
package com.dravaren.common.base;

public interface IBase {
}
