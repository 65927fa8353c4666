package com.evveza.personal.view.activity;

/**
 * The personal card's edit screen: edits the profile as DataEditActivity does.
 */
public class PersonEditActivity extends DataEditActivity {
}
