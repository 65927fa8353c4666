/*
 * Declares an empty class with no fields or methods, so only its type matters.
 */
package com.evveza.personal.view.bean;

public class UpdateReadBean {
}
