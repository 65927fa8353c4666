/*
 * A single callback telling the registration screen to move on once registration finishes.
 */
package com.welnetro.login.view;

import com.dravaren.common.base.IMvpBaseView;

public interface PersonalInformationRegistrationView extends IMvpBaseView {

    void navigateAfterRegistration();
}
