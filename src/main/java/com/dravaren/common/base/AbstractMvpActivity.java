/*
 * Base activity that drives a BaseMvpProxy, which holds the presenter, from Android lifecycle
 * callbacks. In onCreate, any saved presenter state goes to the proxy first. The activity then
 * attaches itself as the view if it implements IMvpBaseView. Later callbacks pass straight to the
 * proxy: start and resume after super, and pause, stop and destroy before super. Factory and
 * presenter access also go through the proxy.
 */
package com.dravaren.common.base;

import android.os.Bundle;
import android.util.Log;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.dravaren.common.base.factory.BaseMvpProxy;
import com.dravaren.common.base.factory.PresenterMvpFactory;
import com.dravaren.common.base.factory.PresenterMvpFactoryImpl;
import com.dravaren.common.base.factory.PresenterProxyInterface;

public abstract class AbstractMvpActivity<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> extends RxAppCompatActivity implements
    PresenterProxyInterface<V, P> {

  /**
   * Key of the nested bundle holding presenter state. onSaveInstanceState writes it and onCreate
   * reads it, so both must use this one value.
   */
  private static final String KEY_SAVE_PRESENTER = "key_save_presenter";
  private static final String TAG_LOG = "Super-mvp";

  /**
   * Shared with AbstractMvpDialogFragment; while false, logInfo makes no Log calls.
   */
  public static final boolean DEBUG = false;

  //onSaveInstanceState()之后为true,下次onResume()时重置为false.
  protected boolean afterOnSavedInstanceState = false;
  /**
   * Built during construction, where getClass() already gives the concrete subclass, so the
   * factory is created from that subclass.
   */
  private BaseMvpProxy<V, P> mMvpProxy = new BaseMvpProxy<>(PresenterMvpFactoryImpl.createFactory(getClass()));
  private final String activityName = getClass().getName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    logInfo(activityName + " V onCreate...");
    logInfo(activityName + " V onCreate... mProxy=" + mMvpProxy);
    logInfo(activityName + " V onCreate... this=" + this.hashCode());
    // A first launch has no bundle and skips the restore. Otherwise the state reaches the proxy
    // before the view is attached below.
    if (savedInstanceState != null) {
      mMvpProxy.onRestoreInstanceState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
    }

    // Raw cast, since this class implements only PresenterProxyInterface. Subclasses that are not
    // IMvpBaseView never attach a view.
    if (this instanceof IMvpBaseView) {
      ((BaseMvpProxy) mMvpProxy).onCreate((IMvpBaseView) this, savedInstanceState);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    logInfo(activityName + " V onStart...");
    mMvpProxy.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    logInfo(activityName + " V onResume...");
    mMvpProxy.onResume();
    // Cleared only here, so the flag stays true from a save until the next resume.
    afterOnSavedInstanceState = false;
  }

  @Override
  protected void onPause() {
    // The proxy hears of the pause before super runs; stop and destroy keep the same order.
    mMvpProxy.onPause();
    super.onPause();
    logInfo(activityName + " V onPause...");
  }

  @Override
  protected void onStop() {
    mMvpProxy.onStop();
    super.onStop();
    logInfo(activityName + " V onStop...");
  }

  @Override
  protected void onDestroy() {
    mMvpProxy.onDestroy();
    super.onDestroy();
    logInfo(activityName + " V onDestroy...");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    logInfo(activityName + " V onSaveInstanceState...");
    // Whatever bundle the proxy returns is stored under the key read back in onCreate.
    outState.putBundle(KEY_SAVE_PRESENTER, mMvpProxy.onSaveInstanceState());
    afterOnSavedInstanceState = true;
  }

  @Override
  public void setPresenterFactory(PresenterMvpFactory<V, P> mPresenterFactory) {
    logInfo(activityName + " V setPresenterFactory...");
    mMvpProxy.setPresenterFactory(mPresenterFactory);
  }

  @Override
  public PresenterMvpFactory<V, P> getPresenterFactory() {
    logInfo(activityName + " V getPresenterFactory...");
    return mMvpProxy.getPresenterFactory();
  }

  @Override
  public P getMvpPresenter() {
    logInfo(activityName + " V getMvpPresenter...");
    return mMvpProxy.getMvpPresenter();
  }

  private void logInfo(String info){
    if(DEBUG){
      Log.d(TAG_LOG,info);
    }
  }
}
